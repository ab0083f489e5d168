/*
 * Wraps the list of popups carried by a WireMessage whose data is a JSON array, building one
 * InitParamsPopup per element, and parcels that list so it can pass between Android components.
 */
package com.teldatec.sncf.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.teldatec.cache.WireMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class InitParamsRequest implements Parcelable {
	
	List<InitParamsPopup> object = new ArrayList<>();

	protected InitParamsRequest(Parcel in) {
		// Replaces the initial empty list with the list rebuilt through InitParamsPopup.CREATOR.
		object = in.createTypedArrayList(InitParamsPopup.CREATOR);
	}

	public InitParamsRequest(WireMessage message) {
		// The cast requires the message data to be a JSONArray. On a JSONException the popups
		// built so far are kept.
		JSONArray jparamsPopupArray = (JSONArray) message.getData();
		try {
			for (int i = 0; i < jparamsPopupArray.length(); i++) {
				object.add(new InitParamsPopup(jparamsPopupArray.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}


	}

	public static final Creator<InitParamsRequest> CREATOR = new Creator<InitParamsRequest>() {
		@Override
		public InitParamsRequest createFromParcel(Parcel in) {
			return new InitParamsRequest(in);
		}

		@Override
		public InitParamsRequest[] newArray(int size) {
			return new InitParamsRequest[size];
		}
	};

	public List<InitParamsPopup> getObject() {
		return object;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Must mirror createTypedArrayList in the Parcel constructor.
		dest.writeTypedList(object);
	}
}
