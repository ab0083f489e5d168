/*
 * Holds the fields of an appointment request form as plain strings plus one parsed Date, and is
 * Serializable so an instance can be passed around whole, for example between Android components.
 * Callers fill it through setters. The date is supplied as separate day and hour strings, which
 * setDate combines and parses. toString dumps every field, one per line, for logging.
 */
package com.teldatec.sncf.beans;

import android.util.Log;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RDVForm implements Serializable
{

    private String concernedGare;
    private String motifRDV;
    private String name;
    private String surmane;
    private String phoneNumber;
    private String mail;
    private String message;


    private Date dateRDV;


    public String getConcernedGare()
    {
        return concernedGare;
    }

    public void setConcernedGare(String concernedGare)
    {
        this.concernedGare = concernedGare;
    }

    public String getMotifRDV()
    {
        return motifRDV;
    }

    public void setMotifRDV(String motifRDV)
    {
        this.motifRDV = motifRDV;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getSurmane()
    {
        return surmane;
    }

    public void setSurmane(String surmane)
    {
        this.surmane = surmane;
    }

    public String getPhoneNumber()
    {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber)
    {
        this.phoneNumber = phoneNumber;
    }

    public String getMail()
    {
        return mail;
    }

    public void setMail(String mail)
    {
        this.mail = mail;
    }

    public String getMessage()
    {
        return message;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }


    /**
     * Joins the two parts with a hyphen and parses the result with a French-locale pattern: the
     * date must be dd/MM/yyyy and the hour written like "14h30", so the parsed text reads
     * dd/MM/yyyy-14h30. On a ParseException the error and stack trace are logged, and dateRDV
     * keeps its previous value, which is null if setDate never succeeded.
     */
    public void setDate(String date, String hour)
    {

        String dString = date + "-" + hour;
        SimpleDateFormat dateformat = new SimpleDateFormat("dd/MM/yyyy-kk'h'mm", Locale.FRANCE);

        try
        {
            this.dateRDV = dateformat.parse(dString);
        }
        catch (ParseException e)
        {
            Log.e("RDVForm : setDate", "Error when parsing [" + dString + "]");
            e.printStackTrace();
        }

    }

    public Date getDateRDV()
    {
        return dateRDV;
    }


    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("concernedGare : ").append(concernedGare).append("\n");
        sb.append("motifRDV : ").append(motifRDV).append("\n");
        sb.append("name : ").append(name).append("\n");
        sb.append("surmane : ").append(surmane).append("\n");
        sb.append("phoneNumber : ").append(phoneNumber).append("\n");
        sb.append("mail : ").append(mail).append("\n");
        sb.append("message : ").append(message).append("\n");
        // Calls toString on dateRDV, so setDate must have parsed successfully before this method
        // is used.
        sb.append("date : ").append(dateRDV.toString());
        return sb.toString();
    }
}
