package com.MeltaRa.coresdk;

/**
 * The id of the app built with the SDK, sent as appid with every resolver request. Like the ids of
 * the built-in licence, it is set when the SDK is built for an app.
 */
public class AppIdHelper {

	private static final String APP_ID = "YOUR_APP_ID";

	public static String getAppID() {
		return APP_ID;
	}
}
