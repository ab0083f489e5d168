/*
 * Shows a system notification for each push that the ad4push SDK does not handle, while no user
 * migration is in progress. The push extras "titre", "message", "url" and "nid" build the
 * notification. A push whose url has the authority "infotrafic" is shown only when the stored
 * alert configuration of its "ligne" query parameter is active. It also gets an id derived from
 * the traffic state and line, so a repeat replaces the earlier notification instead of stacking.
 */
package com.teldatec.sncf.pushnotifs;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.teldatec.sncf.R;
import com.teldatec.sncf.application.TransilienEtMoi;
import com.teldatec.sncf.beans.AlertConf;
import com.teldatec.sncf.database.DatabaseHelper;

/**
 * Service displaying the push notifs that are not handled by the ad4push SDK.
 * 
 */
public class PushReceiver extends IntentService {

	public PushReceiver() {
		super("PushReceiver");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Pushes carrying an "a4sid" extra are left to the SDK, and nothing is shown while a
		// migration has started on the app and has not finished.
		if (!intent.hasExtra("a4sid") && !(TransilienEtMoi.getInstance().isUserMigrationOnApp() && !TransilienEtMoi.getInstance().isUserMigrationFinished())) {
			
			// check preferences
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			// The preference defaults to true, so the push is shown until the user has explicitly
			// stored false.
			if (!prefs.getBoolean("com.teldatec.sncf.pref_user_checked_geoloc", true))
				return;
			
			// here it means we should handle this push notif manually
			Log.d("PushReceiver", "onHandleIntent, we received a push notif we have to handle it manually");
			Intent notificationIntent = getApplicationContext().getPackageManager().getLaunchIntentForPackage(getPackageName());
			// The truncated clock value gives successive pushes different ids, so each one appears
			// as a separate notification.
			int notifId = (int) System.currentTimeMillis();
			if (intent.getExtras().getString("url") != null) {
				// push containing an url
				// traffic info pushes are skipped when the line has no active alert
                Uri url = Uri.parse(intent.getExtras().getString("url"));
				notificationIntent = new Intent(Intent.ACTION_VIEW, url);
				String authority = url.getAuthority();
				if (null != authority && authority.equals("infotrafic")) {
					AlertConf conf = DatabaseHelper.getInstance(getApplicationContext()).getAlertConf(url.getQueryParameter("ligne"));
					if (null == conf || !conf.isActive()) {
						// do not notify the user for this line
						return;
					}
					// Example: traficStateId "42" with ligne "A" hashes "42A"; a missing parameter
					// concatenates as "null", so "42" with no ligne hashes "42null".
					notifId = (url.getQueryParameter("traficStateId") + url.getQueryParameter("ligne")).hashCode();
				}
			}
			notificationIntent.setFlags(1 << 30);
			notificationIntent.putExtra("EXTRA_TELDATEC_PUSHNOTIF_NID", intent.getExtras().getString("nid"));
			// The request code changes on each push, so an older pending intent is not overwritten
			// by a newer one whose extras differ.
			PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this).setContentTitle(intent.getExtras().getString("titre")).setContentText(intent.getExtras().getString("message")).setContentIntent(pendingIntent).setAutoCancel(true).setDefaults(-1);
			// The big text style lets a long message expand beyond the single line set by
			// setContentText.
			NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle().bigText(intent.getExtras().getString("message"));
			mBuilder.setStyle(style);
			mBuilder.setSmallIcon(R.drawable.icon_push);
			Notification notif = mBuilder.build();
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.notify(notifId, notif);
		}
	}
}
