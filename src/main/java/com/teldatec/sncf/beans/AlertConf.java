/*
 * Holds one line's alert subscription: an active flag, two hour windows and a flag per weekday,
 * with defaults of 7–9 and 17–19 on weekdays. It is built either from a line id alone, which keeps
 * those defaults, or from a JSON object whose typed keys override them. isSubscribByDate checks a
 * moment against the windows and days. equals and clone compare and copy the settings, and
 * createRequestMap writes them into an HttpRequest as string entries. isPending is a separate flag
 * kept apart from the schedule.
 */
package com.teldatec.sncf.beans;

import com.teldatec.cache.HttpRequest;
import com.teldatec.utils.Logger;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class AlertConf implements Serializable, Cloneable {

    private static final long serialVersionUID = -1903505468405383496L;

    private String idLigne;
    private boolean active = false;
    /**
     * Hour bounds are hours of the day compared inclusively, so begin1 7 and end1 9 cover every
     * time from 7:00 up to 9:59.
     */
    private int begin1 = 7;
    private int end1 = 9;
    private int begin2 = 17;
    private int end2 = 19;
    private boolean monday = true;
    private boolean tuesday = true;
    private boolean wednesday = true;
    private boolean thursday = true;
    private boolean friday = true;
    private boolean saturday = false;
    private boolean sunday = false;

    /**
     * This flag is not read from JSON, not sent by createRequestMap and not compared by equals.
     * Only setPending changes it.
     */
    private boolean isPending = false;

    public AlertConf(String new_idLigne) {
        idLigne = new_idLigne;
    }

    public AlertConf(JSONObject json) {
        init(json);
    }

    private void init(JSONObject json) {
        try {
            // A missing or non-string line becomes the empty string. A missing active key makes
            // the alert active, unlike the false field default kept by the String constructor.
            idLigne = (json.has("line") && json.get("line") instanceof String ? (String) json.get("line") : "");
            active = (json.has("active") && json.get("active") instanceof Boolean ? (Boolean) json.get("active") : true);
            // Each remaining key falls back to the current field value, that is the declared
            // default, when the key is absent or holds another JSON type.
            begin1 = (json.has("begin") && json.get("begin") instanceof Integer ? (Integer) json.get("begin") : begin1);
            begin2 = (json.has("begin2") && json.get("begin2") instanceof Integer ? (Integer) json.get("begin2") : begin2);
            end1 = (json.has("end") && json.get("end") instanceof Integer ? (Integer) json.get("end") : end1);
            end2 = (json.has("end2") && json.get("end2") instanceof Integer ? (Integer) json.get("end2") : end2);
            monday = (json.has("monday") && json.get("monday") instanceof Boolean ? (Boolean) json.get("monday") : monday);
            tuesday = (json.has("tuesday") && json.get("tuesday") instanceof Boolean ? (Boolean) json.get("tuesday") : tuesday);
            wednesday = (json.has("wednesday") && json.get("wednesday") instanceof Boolean ? (Boolean) json.get("wednesday") : wednesday);
            thursday = (json.has("thursday") && json.get("thursday") instanceof Boolean ? (Boolean) json.get("thursday") : thursday);
            friday = (json.has("friday") && json.get("friday") instanceof Boolean ? (Boolean) json.get("friday") : friday);
            saturday = (json.has("saturday") && json.get("saturday") instanceof Boolean ? (Boolean) json.get("saturday") : saturday);
            sunday = (json.has("sunday") && json.get("sunday") instanceof Boolean ? (Boolean) json.get("sunday") : sunday);
        } catch (Exception e) {
            Logger.error("Transilien", "[AlertConf] ERROR lors du parsing du AlertConf idLigne=[" + idLigne + "]");
        }
    }

    public boolean isPending() {
        return isPending;
    }

    public void setPending(boolean pending) {
        isPending = pending;
    }

    public String getIdLigne() {
        return idLigne;
    }

    public void setIdLigne(String idLigne) {
        this.idLigne = idLigne;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public int getBegin1() {
        return begin1;
    }

    public void setBegin1(int begin1) {
        this.begin1 = begin1;
    }

    public int getEnd1() {
        return end1;
    }

    public void setEnd1(int end1) {
        this.end1 = end1;
    }

    public int getBegin2() {
        return begin2;
    }

    public void setBegin2(int begin2) {
        this.begin2 = begin2;
    }

    public int getEnd2() {
        return end2;
    }

    public void setEnd2(int end2) {
        this.end2 = end2;
    }

    public boolean isMonday() {
        return monday;
    }

    public void setMonday(boolean monday) {
        this.monday = monday;
    }

    public boolean isTuesday() {
        return tuesday;
    }

    public void setTuesday(boolean tuesday) {
        this.tuesday = tuesday;
    }

    public boolean isWednesday() {
        return wednesday;
    }

    public void setWednesday(boolean wednesday) {
        this.wednesday = wednesday;
    }

    public boolean isThursday() {
        return thursday;
    }

    public void setThursday(boolean thursday) {
        this.thursday = thursday;
    }

    public boolean isFriday() {
        return friday;
    }

    public void setFriday(boolean friday) {
        this.friday = friday;
    }

    public boolean isSaturday() {
        return saturday;
    }

    public void setSaturday(boolean saturday) {
        this.saturday = saturday;
    }

    public boolean isSunday() {
        return sunday;
    }

    public void setSunday(boolean sunday) {
        this.sunday = sunday;
    }

    /**
     * The result starts from active, is narrowed by the hour test, then by the flag for the date's
     * weekday. For example, with the defaults and active true, a Saturday at 8:30 gives hour 8,
     * inside 7–9, but saturday is false, so the result is false. A Monday at 20:05 gives hour 20,
     * outside both windows, so also false. Hour and day come from the device's default time zone.
     */
    public boolean isSubscribByDate(Date date) {

        boolean isSubscrib = active;

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int index = calendar.get(Calendar.HOUR_OF_DAY);
        // The two windows are joined with OR, so being inside either one is enough.
        isSubscrib &= (((index >= begin1) && (index <= end1)) | ((index >= begin2) && (index <= end2)));

        index = calendar.get(Calendar.DAY_OF_WEEK);
        if (index == Calendar.MONDAY) isSubscrib &= monday;
        if (index == Calendar.TUESDAY) isSubscrib &= tuesday;
        if (index == Calendar.WEDNESDAY) isSubscrib &= wednesday;
        if (index == Calendar.THURSDAY) isSubscrib &= thursday;
        if (index == Calendar.FRIDAY) isSubscrib &= friday;
        if (index == Calendar.SATURDAY) isSubscrib &= saturday;
        if (index == Calendar.SUNDAY) isSubscrib &= sunday;

        return isSubscrib;
    }

    @Override
    public String toString() {
        return "AlertConf = {"
                + "idLigne=[" + idLigne + "]"
                + " - active=[" + active + "]"
                + " - begin1=[" + begin1 + "]"
                + " - end1=[" + end1 + "]"
                + " - begin2=[" + begin2 + "]"
                + " - end2=[" + end2 + "]"
                + " - semaine=["
                + (monday ? "1" : "0")
                + (tuesday ? "1" : "0")
                + (wednesday ? "1" : "0")
                + (thursday ? "1" : "0")
                + (friday ? "1" : "0")
                + (saturday ? "1" : "0")
                + (sunday ? "1" : "0")
                + "]"
                + "}";
    }

    @Override
    public AlertConf clone() {
        AlertConf newAlertConf = null;
        try {
            // super.clone copies every field, including isPending, which the assignments below
            // leave as copied.
            newAlertConf = (AlertConf) super.clone();

            newAlertConf.active = active;
            newAlertConf.begin1 = begin1;
            newAlertConf.end1 = end1;
            newAlertConf.begin2 = begin2;
            newAlertConf.end2 = end2;
            newAlertConf.monday = monday;
            newAlertConf.tuesday = tuesday;
            newAlertConf.wednesday = wednesday;
            newAlertConf.thursday = thursday;
            newAlertConf.friday = friday;
            newAlertConf.saturday = saturday;
            newAlertConf.sunday = sunday;
            newAlertConf.idLigne = idLigne;
        } catch (CloneNotSupportedException e) {
            Logger.error("Transilien", "[AlertConf] ERROR clone");
        }

        return newAlertConf;
    }

    @Override
    public boolean equals(Object o) {
        // Two configurations are equal when the line id and every schedule field match; isPending
        // is not compared. The id is compared by calling equals on this object's idLigne.
        if (o != null && o instanceof AlertConf) {
            return idLigne.equals(((AlertConf) o).getIdLigne())
                    && active == ((AlertConf) o).isActive()
                    && begin1 == ((AlertConf) o).getBegin1()
                    && end1 == ((AlertConf) o).getEnd1()
                    && begin2 == ((AlertConf) o).getBegin2()
                    && end2 == ((AlertConf) o).getEnd2()
                    && monday == ((AlertConf) o).isMonday()
                    && tuesday == ((AlertConf) o).isTuesday()
                    && wednesday == ((AlertConf) o).isWednesday()
                    && thursday == ((AlertConf) o).isThursday()
                    && friday == ((AlertConf) o).isFriday()
                    && saturday == ((AlertConf) o).isSaturday()
                    && sunday == ((AlertConf) o).isSunday();
        }
        return false;
    }

    /**
     * Adds one string entry per setting under fixed keys, with hours as decimal text and day flags
     * as "true" or "false". alerteTravaux is always sent as "false".
     */
    public void createRequestMap(HttpRequest request) {
        request.addMapEntry("ligne", idLigne);
        request.addMapEntry("active", active ? "false" : "true");
        request.addMapEntry("alerteTravaux", "false");
        request.addMapEntry("begin1", begin1 + "");
        request.addMapEntry("begin2", begin2 + "");
        request.addMapEntry("end1", end1 + "");
        request.addMapEntry("end2", end2 + "");
        request.addMapEntry("monday", monday ? "true" : "false");
        request.addMapEntry("tuesday", tuesday ? "true" : "false");
        request.addMapEntry("wednesday", wednesday ? "true" : "false");
        request.addMapEntry("thursday", thursday ? "true" : "false");
        request.addMapEntry("friday", friday ? "true" : "false");
        request.addMapEntry("saturday", saturday ? "true" : "false");
        request.addMapEntry("sunday", sunday ? "true" : "false");
    }

}
