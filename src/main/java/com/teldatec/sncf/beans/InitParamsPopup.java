/*
 * Carries the settings of one alert popup, read once from a JSON object and then passed between
 * Android components as a Parcelable. The JSON constructor copies each key that is present and
 * non-null, parsing numbers, a comma-separated rubric list, a boolean and an expiry timestamp.
 * Absent keys leave Java defaults (0, false, null). writeToParcel and the Parcel constructor must
 * keep the same field order, because a Parcel stores no field names. Getters expose the stored
 * values and the class has no setters.
 */
package com.teldatec.sncf.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class InitParamsPopup  implements Parcelable {

    private int NS_alertePopupRepetition;
    private String NS_alertePopupButton;
    private int[] NS_alertePopupRubrics;
    private String NS_alertePopupTitle;
    private String NS_alertePopupUrl;
    private Date NS_popupExpiry;
    private boolean NS_alertePopup;
    private String NS_alertePopupContent;
    private String NS_alertePopupKeyword;
    private long NS_alertePopupId;


    /**
     * JSON key names. The expiry key ends in ExpiryDate even though its field is NS_popupExpiry.
     */
    private static final String K_REPETITION         = "NS_alertePopupRepetition";
    private static final String K_BUTTON             = "NS_alertePopupButton";
    private static final String K_RUBRICS            = "NS_alertePopupRubrics";
    private static final String K_TITLE              = "NS_alertePopupTitle";
    private static final String K_URL                = "NS_alertePopupUrl";
    private static final String K_POPUP              = "NS_alertePopup";
    private static final String K_POPUP_CONTENT      = "NS_alertePopupContent";
    private static final String K_POPUP_KEYWORD      = "NS_alertePopupKeyword";
    private static final String K_POPUP_ID           = "NS_alertePopupId";
    private static final String K_POPUP_EXPIRY       = "NS_alertePopupExpiryDate";

    /**
     * Fields are filled in the order below, so a JSONException or ParseException stops parsing at
     * that key, is printed, and leaves every later field at its default. A non-numeric repetition,
     * rubric or id throws NumberFormatException, which this catch does not handle, so it reaches
     * the caller.
     */
    public InitParamsPopup(JSONObject data) {

        try {

            // Both has and isNull are checked so that an explicit JSON null is treated like an
            // absent key and never reaches getString.
            if (data.has(K_REPETITION) && !data.isNull(K_REPETITION))
                this.NS_alertePopupRepetition = Integer.valueOf(data.getString(K_REPETITION));

            if (data.has(K_BUTTON) && !data.isNull(K_BUTTON))
                this.NS_alertePopupButton = data.getString(K_BUTTON);

            if (data.has(K_RUBRICS) && !data.isNull(K_RUBRICS)) {
                // Example: "3,7,12" gives {3, 7, 12}. Integer.valueOf does not trim, so "3, 7" or
                // an empty string throws NumberFormatException.
                String[] stringArray = data.getString(K_RUBRICS).split(",");
                int[] intArray = new int[stringArray.length];
                int i = 0;
                for (String numberAsString : stringArray) {
                    intArray[i++] = Integer.valueOf(numberAsString);
                }
                this.NS_alertePopupRubrics = intArray;
            }

            if (data.has(K_TITLE) && !data.isNull(K_TITLE))
                this.NS_alertePopupTitle = data.getString(K_TITLE);

            if (data.has(K_URL) && !data.isNull(K_URL))
                this.NS_alertePopupUrl = data.getString(K_URL);

            // Only the exact lowercase text true sets the flag. Any other value, including TRUE,
            // gives false.
            if (data.has(K_POPUP) && !data.isNull(K_POPUP))
                this.NS_alertePopup = data.getString(K_POPUP).equals("true");

            if (data.has(K_POPUP_CONTENT) && !data.isNull(K_POPUP_CONTENT))
                this.NS_alertePopupContent = data.getString(K_POPUP_CONTENT);

            if (data.has(K_POPUP_KEYWORD) && !data.isNull(K_POPUP_KEYWORD))
                this.NS_alertePopupKeyword = data.getString(K_POPUP_KEYWORD);

            if (data.has(K_POPUP_ID) && !data.isNull(K_POPUP_ID))
                this.NS_alertePopupId = Long.valueOf(data.getString(K_POPUP_ID));

            if (data.has(K_POPUP_EXPIRY) && !data.isNull(K_POPUP_EXPIRY)) {
                String dateStr = data.getString(K_POPUP_EXPIRY);
                // The timestamp must match yyyy-MM-dd HH:mm:ss and is interpreted in the device's
                // default time zone. An unparseable value throws ParseException, which leaves the
                // expiry null.
                this.NS_popupExpiry = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.FRANCE).parse(dateStr);
            }

        } catch (JSONException | ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding a field means changing
     * both methods in step, or every later field is read from the wrong bytes.
     */
    protected InitParamsPopup(Parcel in) {
        NS_alertePopupRepetition = in.readInt();
        NS_alertePopupButton = in.readString();
        // createIntArray returns null when writeIntArray was given a null array, so a popup
        // without rubrics still has null rubrics after the round trip.
        NS_alertePopupRubrics = in.createIntArray();
        NS_alertePopupTitle = in.readString();
        NS_alertePopupUrl = in.readString();
        // The boolean travels as a single byte: 1 for true, 0 for false.
        NS_alertePopup = in.readByte() != 0;
        NS_alertePopupContent = in.readString();
        NS_alertePopupKeyword = in.readString();
        NS_alertePopupId = in.readLong();
        // The Date goes through Java serialization, so a null expiry comes back as null.
        NS_popupExpiry = (Date) in.readSerializable();


    }

    /**
     * Android rebuilds instances and arrays through this static CREATOR, so it must stay public,
     * static and named CREATOR.
     */
    public static final Creator<InitParamsPopup> CREATOR = new Creator<InitParamsPopup>() {
        @Override
        public InitParamsPopup createFromParcel(Parcel in) {
            return new InitParamsPopup(in);
        }

        @Override
        public InitParamsPopup[] newArray(int size) {
            return new InitParamsPopup[size];
        }
    };

    public int getNS_alertePopupRepetition() {
        return NS_alertePopupRepetition;
    }

    public String getNS_alertePopupButton() {
        return NS_alertePopupButton;
    }

    /**
     * Returns the stored array itself, so changes made by the caller alter this popup.
     */
    public int[] getNS_alertePopupRubrics() {
        return NS_alertePopupRubrics;
    }

    public String getNS_alertePopupTitle() {
        return NS_alertePopupTitle;
    }

    public String getNS_alertePopupUrl() {
        return NS_alertePopupUrl;
    }

    public boolean isNS_alertePopup() {
        return NS_alertePopup;
    }

    public String getNS_alertePopupKeyword() {
        return NS_alertePopupKeyword;
    }

    public String getNS_alertePopupContent() {
        return NS_alertePopupContent;
    }

    public long getNS_alertePopupId() {
        return NS_alertePopupId;
    }

    public Date getNS_PopupExpiry() {
        return NS_popupExpiry;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(NS_alertePopupRepetition);
        dest.writeString(NS_alertePopupButton);
        dest.writeIntArray(NS_alertePopupRubrics);
        dest.writeString(NS_alertePopupTitle);
        dest.writeString(NS_alertePopupUrl);
        dest.writeByte((byte) (NS_alertePopup ? 1 : 0));
        dest.writeString(NS_alertePopupContent);
        dest.writeString(NS_alertePopupKeyword);
        dest.writeLong(NS_alertePopupId);
        dest.writeSerializable(NS_popupExpiry);
    }
}
