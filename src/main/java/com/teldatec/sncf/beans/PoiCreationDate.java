package com.teldatec.sncf.beans;

import java.io.Serializable;

/**
 * Date de création d'un point de service, telle que le fichier des services la donne : un objet
 * aux champs d'un java.sql.Timestamp (time en millisecondes depuis 1970, puis ses parties).
 */
public class PoiCreationDate implements Serializable {

    private long time;
    private int date;
    private int day;
    private int hours;
    private int minutes;
    private int month;
    private int nanos;
    private int seconds;
    private int timezoneOffset;
    private int year;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getDate() {
        return date;
    }

    public int getDay() {
        return day;
    }

    public int getHours() {
        return hours;
    }

    public int getMinutes() {
        return minutes;
    }

    public int getMonth() {
        return month;
    }

    public int getNanos() {
        return nanos;
    }

    public int getSeconds() {
        return seconds;
    }

    public int getTimezoneOffset() {
        return timezoneOffset;
    }

    public int getYear() {
        return year;
    }
}
