/*
 * Builds a list of next-departure entries from a wire message whose data is a JSON array, and
 * carries that list between Android components as a Parcelable. The message constructor wraps each
 * array element in a NextDepartureObject. The parcel constructor and writeToParcel move the same
 * single list, so the two must stay in step.
 */
package com.teldatec.sncf.beans.bus_substitution;

import android.os.Parcel;
import android.os.Parcelable;

import com.teldatec.cache.WireMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class RequestNextDepartureBus implements Parcelable {

    /**
     * Created in both constructors, so getDepartures returns a list, possibly empty, rather than
     * null.
     */
    List<NextDepartureObject> departures;

    public RequestNextDepartureBus(WireMessage wireMessage) {

        departures = new ArrayList<>();

        // If a JSONException occurs partway through, the loop stops, and the entries already added
        // stay in the list.
        try {

            JSONArray json_array = (JSONArray) wireMessage.getData();

            for (int i = 0; i < json_array.length(); i++) {
                departures.add(new NextDepartureObject(json_array.getJSONObject(i)));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    protected RequestNextDepartureBus(Parcel in) {
        departures = new ArrayList<>();
        // Reads back the one list written by writeToParcel; anything added to the parcel there
        // must be read here in the same order.
        in.readList(departures, null);
    }

    public static final Creator<RequestNextDepartureBus> CREATOR = new Creator<RequestNextDepartureBus>() {
        @Override
        public RequestNextDepartureBus createFromParcel(Parcel in) {
            return new RequestNextDepartureBus(in);
        }

        @Override
        public RequestNextDepartureBus[] newArray(int size) {
            return new RequestNextDepartureBus[size];
        }
    };

    public List<NextDepartureObject> getDepartures() {
        return departures;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(departures);
    }

}
