/*
 * Holds one train's listing read from a JSON object: number, mission code, terminus, scheduled
 * hour, lane, dock, mention, source and a one-letter type. The JSON constructor hands off to init,
 * which reads each key separately, so a missing or unreadable key affects only its own field. The
 * setters let callers overwrite any field afterwards. isOnQuai and isOnVoie derive flags from the
 * dock and lane text, and isTheoric and isReel derive them from the type.
 */
package com.teldatec.sncf.beans;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Train implements Serializable {

    private String trainNumber;
    private String trainMissionCode;
    private String trainTerminus;
    private Date trainHour;
    private String trainLane;
    private String trainDock;
    private String type;
    private String trainMention;
	private String source;

    public Train() {
    }

    public Train(JSONObject jsonObject) {
        init(jsonObject);
    }

    /**
     * Each string key falls back to an empty string when getString throws, except lane and dock.
     * Those two are read through isNull and optString and stay null when the key is absent or JSON
     * null, so callers must treat null and empty alike for them.
     */
    private void init(JSONObject jsonObject) {

        try {
            trainNumber = jsonObject.getString("trainNumber");
        } catch (JSONException ignore) {
            trainNumber = "";
        }
        try {
            trainMissionCode = jsonObject.getString("trainMissionCode");
        } catch (JSONException ignore) {
            trainMissionCode = "";
        }
        try {
            trainTerminus = jsonObject.getString("trainTerminus");
        } catch (JSONException ignore) {
            trainTerminus = "";
        }

        if (!jsonObject.isNull("trainLane")) {
            trainLane = jsonObject.optString("trainLane");
        }

        if (!jsonObject.isNull("trainDock")) {
            trainDock = jsonObject.optString("trainDock");
        }

        try {
            trainMention = jsonObject.getString("trainMention");
        } catch (JSONException ignore) {
            trainMention = "";
        }

        try {
            String stringDate = jsonObject.getString("trainHour");
            // The kk pattern takes hours 1 to 24, so a time written as 24:00 parses as midnight of
            // that day. A missing key or text that does not fit day/month/year hour:minute leaves
            // trainHour null, so users of getTrainHour must handle null.
            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy kk:mm", Locale.FRANCE);
            trainHour = format.parse(stringDate);
        } catch (JSONException | ParseException ignore) {
            trainHour = null;
        }

        try {
            type = jsonObject.getString("type");
        } catch (JSONException ignore) {
            type = "";
        }

		try {
			source = jsonObject.getString("source");
		} catch (JSONException ignore) {
			source = "";
		}
    }

    public String getTrainNumber() {
        return trainNumber;
    }

    public void setTrainNumber(String trainNumber) {
        this.trainNumber = trainNumber;
    }

    public String getTrainMissionCode() {
        return trainMissionCode;
    }

    public void setTrainMissionCode(String trainMissionCode) {
        this.trainMissionCode = trainMissionCode;
    }

    public String getTrainTerminus() {
        return trainTerminus;
    }

    public void setTrainTerminus(String trainTerminus) {
        this.trainTerminus = trainTerminus;
    }

    public String getTrainLane() {
        return trainLane;
    }

    public void setTrainLane(String trainLane) {
        this.trainLane = trainLane;
    }

    public String getTrainDock() {
        return trainDock;
    }

    public void setTrainDock(String trainDock) {
        this.trainDock = trainDock;
    }

    public Date getTrainHour() {
        return trainHour;
    }

    public void setTrainHour(Date trainHour) {
        this.trainHour = trainHour;
    }

    /**
     * True only for type "T". With the empty default that init sets for a missing key, both this
     * and isReel return false.
     */
    public boolean isTheoric() {
        return "T".equals(type);
    }

    public boolean isReel() {
        return "R".equals(type);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTrainMention() {
        return trainMention;
    }

    public void setTrainMention(String trainMention) {
        this.trainMention = trainMention;
    }

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

    /**
     * Both this and isOnVoie accept any non-empty text. A null value (key absent or JSON null) and
     * an empty string both give false.
     */
    public boolean isOnQuai() {
        return (getTrainDock() != null) && (getTrainDock().length() > 0);
    }

    public boolean isOnVoie() {
        return (getTrainLane() != null) && (getTrainLane().length() > 0);
    }

    /**
     * Dock, mention and source are not part of this text.
     */
    @Override
    public String toString() {
        return "Train = {trainNumber=[" + trainNumber + "] - trainHour=[" + trainHour + "] - trainLane=[" + trainLane + "] - trainTerminus=[" + trainTerminus + "] - trainMissionCode=[" + trainMissionCode + "] - type=[" + type + "]}";
    }
}
