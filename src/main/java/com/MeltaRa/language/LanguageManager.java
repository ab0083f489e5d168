package com.MeltaRa.language;

import android.content.Context;

import java.util.Locale;

/**
 * Texts and settings of the scanner, read from the string resources of the host app
 * (so they follow the device language).
 */
public class LanguageManager {

	private static final String VALUE_TRUE = "true";

	private static LanguageManager mInstance = null;

	private final Context mContext;

	public static synchronized LanguageManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new LanguageManager(context.getApplicationContext());
		}
		return mInstance;
	}

	private LanguageManager(Context context) {
		mContext = context;
	}

	/**
	 * @return true when the string resource (a configuration flag such as conf_zxing) reads "true"
	 */
	public static boolean isStringSetTrue(Context context, int resId) {
		try {
			return VALUE_TRUE.equalsIgnoreCase(context.getString(resId).trim());
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * @return the string resource, or defaultValue when the app does not define it
	 */
	public String getString(int id, String defaultValue) {
		try {
			return mContext.getString(id);
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/**
	 * @return the two-letter code of the current language, sent to the resolver
	 */
	public String getLanguage() {
		return Locale.getDefault().getLanguage();
	}
}
