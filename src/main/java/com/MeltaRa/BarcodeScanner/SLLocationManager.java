/*
 * Finds a coarse device location to append to request strings. start() reads a recent last-known
 * fix from GPS, then from the network provider, and registers listeners on every enabled provider.
 * The first acceptable update replaces the fix, is saved to default shared preferences and stops
 * all updates. getCurrentLocation returns the live fix or rebuilds one from the saved values, and
 * getCurrentLocationString formats it as query parameters. One shared instance keeps the system
 * LocationManager from its first context, while the context used for preferences is replaced on
 * every getInstance call.
 */
package com.MeltaRa.BarcodeScanner;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;

public class SLLocationManager {
	
	public static int LOCATION_START_SUCCESSFUL = 0;
	/**
	 * Returned by start() when neither the GPS nor the network provider is enabled.
	 */
	public static int LOCATION_DISABLE = 1;
	
	
	private static final String CACHE_KEY_LAT 	= "lat";
	private static final String CACHE_KEY_LON 	= "lon";

	//Maximum allowed age of a last known location
	private static int LOCATION_AGE_ALLOWED 			= 1000 * 60 * 30; 	//half an hour
	/**
	 * Live updates must be within this accuracy (<=), while last-known fixes must be strictly
	 * better (<).
	 */
	private static int LOCATION_ACCURACY_ALLOWED 	= 2414; //accuracy in meters
	private static int LOCATION_UPDATE_FREQUENCY 	= 1000 * 60; 	//once per minute
	
	//Singleton instance
	private static SLLocationManager mLocationManager = null;
	//Instance of the Android LocationManager
	private static LocationManager mAndroidLocationManager = null;
	private static Context mContext = null;

	private Location mLastUpdatedLocation = null;
	private boolean mIsGpsEnabled = false;
	private boolean mIsNetworkEnabled = false;
	/**
	 * Set by getCurrentLocation and read by getCurrentLocationString to flag cached coordinates.
	 */
	private boolean mIsCache = false;
	
	private SLLocationManager() {
	
	}
	
	/**
	 * The system service is fetched only on the first call, but every call replaces mContext.
	 */
	public static synchronized SLLocationManager getInstance(Context activity) {
		if (mLocationManager == null) {
			mLocationManager = new SLLocationManager();
			mAndroidLocationManager = (LocationManager)activity.getSystemService(Context.LOCATION_SERVICE);
		}
		
		mContext = activity;
		
		return mLocationManager;
	}
	
	private LocationListener mGpsListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			locationUpdateHelper(location);
		}
		public void onProviderDisabled(String provider) {	}
		public void onProviderEnabled(String provider) { }
		public void onStatusChanged(String provider, int status, Bundle extras) { }
	};
	
	private LocationListener mNetworkListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			locationUpdateHelper(location);
		}
		public void onProviderDisabled(String provider) {	}
		public void onProviderEnabled(String provider) { }
		public void onStatusChanged(String provider, int status, Bundle extras) { }
	};
	
	/**
	 * Example: a fix at latitude 0 or with an accuracy of 3000 m is ignored and listening
	 * continues; an accepted fix is stored, cached and ends updates.
	 */
	private void locationUpdateHelper(Location location)
	{
		if(location != null) {
			//reject out of range coordinates, zero coordinates and poor accuracy
			if( !(location.getLatitude() >= -90 && location.getLatitude() <= 90 && 
					location.getLongitude() >= -180 && location.getLongitude() <= 180 &&
					location.getLatitude() != 0 && location.getLongitude() != 0 && //zero coordinates are common bad data
					location.getAccuracy() <= LOCATION_ACCURACY_ALLOWED))				//Don't take any fix with poor accuracy
				return;		
			
					
			mLastUpdatedLocation = location; //set current location
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit(); //record in cache
			// Coordinates are stored as decimal strings, which getCurrentLocation parses back into
			// doubles.
			editor.putString(CACHE_KEY_LAT, ((Double)mLastUpdatedLocation.getLatitude()).toString());
			editor.putString(CACHE_KEY_LON, ((Double)mLastUpdatedLocation.getLongitude()).toString());
			editor.commit();
			//stop location updates
			removeLocationUpdates();
		}
	}
	
	private Location getLastKnownLocation(String locationProviderId)
	{
		Location lastKnownLocation = mAndroidLocationManager.getLastKnownLocation(locationProviderId);

		if (lastKnownLocation != null) {
			// Example: a fix 40 minutes old has an age of 2,400,000 ms, which is over the
			// 1,800,000 ms limit, so null is returned.
			long age = System.currentTimeMillis() - lastKnownLocation.getTime();

			//check the age and accuracy
			if ((age < LOCATION_AGE_ALLOWED) && (lastKnownLocation.getAccuracy() < LOCATION_ACCURACY_ALLOWED))
				return lastKnownLocation;
		}
		return null;
	}

	
	/**
	 * The enabled flags also mark which listeners are registered, so each one is removed once and
	 * its flag cleared.
	 */
	private void removeLocationUpdates() {
		if(mIsGpsEnabled)
		{
			mAndroidLocationManager.removeUpdates(mGpsListener);
			mIsGpsEnabled = false;
		}
		if(mIsNetworkEnabled)
		{
			mAndroidLocationManager.removeUpdates(mNetworkListener);
			mIsNetworkEnabled = false;
		}
	}

	/**
	 * Resets the live fix and may seed it from a last-known location. Updates are requested at
	 * most once per minute with no minimum distance.
	 */
	public int start()
	{
		int status = LOCATION_START_SUCCESSFUL;
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_COARSE);
			
		//Check which location providers are enabled
		mIsGpsEnabled = mAndroidLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		mIsNetworkEnabled = mAndroidLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		
		//Check the GPS provider first, then the Network provider
		mLastUpdatedLocation = null;
		if(mIsGpsEnabled) {
			mLastUpdatedLocation = getLastKnownLocation(LocationManager.GPS_PROVIDER);
		}
		
		if(mLastUpdatedLocation == null && mIsNetworkEnabled) {
			mLastUpdatedLocation = getLastKnownLocation(LocationManager.NETWORK_PROVIDER);	
		}
		
		if(mIsGpsEnabled == true && mIsNetworkEnabled == true)
		{
			mAndroidLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, LOCATION_UPDATE_FREQUENCY, 0, mGpsListener);
			mAndroidLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, LOCATION_UPDATE_FREQUENCY, 0, mNetworkListener);
		}
		else if(mIsGpsEnabled == true && mIsNetworkEnabled == false)
			mAndroidLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, LOCATION_UPDATE_FREQUENCY, 0, mGpsListener);
		else if(mIsNetworkEnabled == true && mIsGpsEnabled == false)
			mAndroidLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, LOCATION_UPDATE_FREQUENCY, 0, mNetworkListener);
		else
			status = LOCATION_DISABLE;
		
		return status;
	}
	
	public void stop()
	{
		//Remove the listeners previously added
		removeLocationUpdates();
	}
	
	public Location getCurrentLocation()
	{
		Location currentLocation = mLastUpdatedLocation;	//try using the current location
		// Reset on every call, so the flag describes only the location returned last.
		mIsCache = false;
		if(currentLocation == null) //if current location is Null, try cache
		{
			String latitude	= PreferenceManager.getDefaultSharedPreferences(mContext).getString(CACHE_KEY_LAT, null);
			String longitude = PreferenceManager.getDefaultSharedPreferences(mContext).getString(CACHE_KEY_LON, null);			
			
			if(latitude != null && longitude != null)
			{				 
				 // The rebuilt location has only latitude and longitude set and is labelled as a
				 // network fix.
				 currentLocation = new Location(LocationManager.NETWORK_PROVIDER);
				 currentLocation.setLatitude(new Double(latitude));
				 currentLocation.setLongitude(new Double(longitude));
				 mIsCache = true;
			}
		}
		return currentLocation;
	}
	
	
	public String getCurrentLocationString()
	{
		String locString = "";
		Location curLoc = getCurrentLocation();
		if(curLoc != null)
		{
			// For example, this produces "&latitude=52.5&longitude=13.4", plus "&locCache=true"
			// for cached values. The result is an empty string when no location exists.
			locString = "&latitude=" + curLoc.getLatitude() + "&longitude=" + curLoc.getLongitude();
			if(mIsCache)
				locString += "&locCache=true";
		}
		
		return locString;
	}
}
