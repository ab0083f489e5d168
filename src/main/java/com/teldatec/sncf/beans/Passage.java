/*
 * Models one train passage at a station: train type, time, platform, mention and station code,
 * plus a station label and an end flag. It can be built empty, from values, or from a JSON object
 * read with the J_ keys. The JSON path rewrites the time separator for display.
 * getTrainHourWithoutDate trims the stored time to its last five characters.
 */
package com.teldatec.sncf.beans;

import com.teldatec.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class Passage {

    private static final String TAG = Passage.class.getSimpleName();
    /**
     * These are the JSON keys read by the JSON constructor.
     */
    private static final String J_TYPE = "typeTrain";
    private static final String J_HOUR = "time";
    private static final String J_LANE = "lane";
    private static final String J_MENTION = "mention";
    private static final String J_CODE = "codeGare";
    
    private String type;
    private String trainHour;
    private String trainLane;
    private String trainMention;
    private String codeGare;
    private String station;
    private boolean end;

    public Passage() {

        // Sets the text fields to "" but leaves station null and end false.
        super();
        this.codeGare = "";
        this.trainMention = "";
        this.trainLane = "";
        this.trainHour = "";
        this.type = "";
    }

    public Passage(String type, String trainHour, String trainLane, String trainMention, String codeGare) {

        super();
        this.type = type;
        this.trainHour = trainHour;
        this.trainLane = trainLane;
        this.trainMention = trainMention;
        this.codeGare = codeGare;
        this.station = "";
        this.end = false;
    }

    public Passage(JSONObject jsonObject) {

        try {
            // getString throws when a key is missing or null, so the error is logged and this
            // field and every one after it stay null, station included.
            this.type = jsonObject.getString(J_TYPE);
            // Replaces every colon with H, so "18:42" is stored as "18H42".
            this.trainHour = jsonObject.getString(J_HOUR).replace(':','H');
            this.trainLane = jsonObject.getString(J_LANE);
            this.trainMention = jsonObject.getString(J_MENTION);
            this.codeGare = jsonObject.getString(J_CODE);
            this.station = "";
            this.end = false;
        } catch (JSONException e) {
            Logger.error(TAG, e.getMessage());
        }
    }

    public String getType() {

        return type;
    }

    public void setType(String type) {

        this.type = type;
    }

    public String getTrainHour() {

        return trainHour;
    }
    public String getTrainHourWithoutDate() {
    	// Keeps the last five characters, so any stored value ending in "18H42" returns "18H42";
    	// null or shorter values come back unchanged.
    	if ((trainHour != null) && (trainHour.length() >= 5))
    		return trainHour.substring(trainHour.length() - 5);
    	else
    		return trainHour;
    }

    public void setTrainHour(String trainHour) {

        this.trainHour = trainHour;
    }

    public String getTrainLane() {

        return trainLane;
    }

    public void setTrainLane(String trainLane) {

        this.trainLane = trainLane;
    }

    public String getTrainMention() {

        return trainMention;
    }

    public void setTrainMention(String trainMention) {

        this.trainMention = trainMention;
    }

    public String getCodeGare() {

    	return codeGare;
    }
    
    public void setCodeGare(String codeGare) {
    	
    	this.codeGare = codeGare;
    }
    
    @Override
    public String toString() {

    	return "type=" + type + ", hour=" + trainHour + ", lane=" + trainLane + ", mention=" + trainMention + ", codeGare=" + codeGare; 
    }

    public void setStation(String station){
    	this.station = station;
    }

    public String getStation(){
    	return this.station;
    }

    public boolean isEnd(){
    	return end;
    }

    /**
     * The flag is one-way: nothing in the class clears it once set.
     */
    public void setEnd(){
    	this.end=true;
    }
}
