/*
 * Handles message intents started by the wakeful broadcast receiver. onHandleIntent sorts intents
 * by GCM message type and passes only regular messages to handlePush, then releases the receiver's
 * wake lock. handlePush drops a message when no valid registration id is stored; otherwise it
 * sends a reception ack with code 0 for the message's nid. It then either hands the extras to a
 * service in this app that answers the RECEIVE_PUSH action, or builds and posts a notification
 * from the extras itself.
 */
package com.teldatec.pushnotifs;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.List;

public class TeldatecGcmIntentService extends IntentService {
    public TeldatecGcmIntentService() {
        super("TeldatecGcmIntentService");
    }
	
	private void handlePush(Bundle arg) {
		try {
			String regId = PushManager.getInstance().getRegistrationId(this);
			
			// getRegistrationId also returns empty after an app update, so pushes that arrive
			// before re-registration are dropped here.
			if(regId == null || regId.length() == 0){
				PushLog.logDebug("Received a push but we have no registered id stored => no display\nextras : "+arg.toString());
				return;
			}
		} catch (PushException e1) {
			e1.printStackTrace();
			return;
		}
		
		String nid = arg.getString("nid");
		
		try {
			PushLog.logDebug("Sending pngv reception ack");
		} catch (PushException e) {
			e.printStackTrace();
		}
        // With a missing nid, sendAck only logs a warning; the message is still forwarded or
        // displayed.
        PushManager.getInstance().sendAck(this, nid, "0");
		
		Intent intent = new Intent("com.teldatec.pushnotifs.RECEIVE_PUSH").putExtras(arg); 
		// setPackage limits the lookup and the start to services inside this app.
		intent.setPackage(getApplicationContext().getPackageName()); 
		// An app that declares a service for RECEIVE_PUSH takes over display completely, and the
		// default notification below is skipped.
		if(resolvesToService(this, intent)) {
			startService(intent);
		} else {
			//prepare an intent to launch the app when the notification is clicked
			Intent launchIntent = getPackageManager().getLaunchIntentForPackage(
					getApplicationContext().getPackageName());
			PendingIntent contentIntent = null;
			// contentIntent stays null when the app has no launch activity, and then tapping the
			// notification opens nothing.
			if(launchIntent != null) {
				// The nid reaches the launched activity under EXTRA_TELDATEC_PUSHNOTIF_NID.
				launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
						.putExtra("EXTRA_TELDATEC_PUSHNOTIF_NID", nid);
				contentIntent = PendingIntent
						.getActivity(this, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			}

			// Short fields are preferred for the collapsed view and long ones for the expanded
			// view. For example, shortMessage absent and message "Hello" gives "Hello" as both
			// caption and big text.
			String caption = arg.getString("shortMessage");
			String message = arg.getString("message");
			if(caption == null) {
				caption = message;
			}
			String title= arg.getString("shortTitle");
			String longTitle= arg.getString("title");
			if(title == null) {
				title = longTitle;
			}
			
			// setDefaults(-1) sets every default bit, that is sound, vibration and lights.
			NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
					.setContentTitle(title)
					.setContentText(caption)
					.setContentIntent(contentIntent)
					.setAutoCancel(true)
					.setStyle(new NotificationCompat.BigTextStyle()
							.bigText(message)
							.setBigContentTitle(longTitle)
							.setSummaryText(arg.getString("summary")))
					.setDefaults(-1);
			
			String rpackage = getApplicationContext().getPackageName();
			// The icon is looked up by reflection on the app's R$drawable class, so img_small must
			// name an existing drawable field. Without img_small the name teldatec_pushnotif_img is
			// used.
			String rclass = rpackage+".R$drawable";
			String resname = arg.getString("img_small");
			if(resname == null) {
				resname =  "teldatec_pushnotif_img";
			}
			try {
				PushLog.logInfo("Looking for drawable named : "+resname+" in : "+rclass);
				int id = Class.forName(rclass).getField(resname).getInt(null);
				builder.setSmallIcon(id);
			} catch (Exception e) {
				// Falls back to the app icon, or to the platform default icon when the app icon id
				// is 0.
				int appIcon = getApplicationInfo().icon;
				builder.setSmallIcon(appIcon != 0 ? appIcon : android.R.drawable.sym_def_app_icon);
				try {
					PushLog.logWarnError("The image "+resname+" has not been found in "+rclass+". Maybe it doesn't exists or proguard didn't kept the class unmodified.", e);
					PushLog.logDebug("If the image is in your res/drawable folder, try adding the following code to your proguard config :\n"+
							"-keepclassmembers class **.R$* \n{\n" +
							"public static <fields>;\n" +
							"}\n" +
							"-keep class **.R$*");
				} catch (PushException e1) {
					e1.printStackTrace();
					e.printStackTrace();
				}
				
			}

			Notification notification = builder.build();
			NotificationManager mNotificationManager =
					(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// The key becomes the notification id, and a new notification with the same id
			// replaces the old one. When collapse_key is missing or not numeric the id is 0, so
			// all such notifications replace each other.
			int collapseKey = 0;
			try {
				collapseKey = Integer.parseInt(arg.getString("collapse_key"));
			} catch(Exception e) {
				e.printStackTrace();
			}
			mNotificationManager.notify(collapseKey, notification);
		}
	}
	
	/**
	 * True when at least one service matches the intent.
	 */
	public static boolean resolvesToService(Context context, Intent i) {
	    PackageManager pm = context.getPackageManager();
	    List<ResolveInfo> services = pm.queryIntentServices(i,PackageManager.GET_RESOLVED_FILTER);
	    return services.size() > 0;
	}
	
    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your
        // BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        // isEmpty forces the Bundle to unparcel. An empty bundle skips all handling but still
        // reaches the wake lock release below.
        if (!extras.isEmpty()) { // has effect of unparcelling Bundle
            /*
             * Filter messages based on message type. Since it is likely that
             * GCM will be extended in the future with new message types, just
             * ignore any message types you're not interested in, or that you
             * don't recognize.
             */
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
            	try {
					PushLog.logDebug("Send error: " + extras.toString());
				} catch (PushException e) {
					e.printStackTrace();
				}
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
            	try {
					PushLog.logDebug("Deleted messages on server: " + extras.toString());
				} catch (PushException e) {
					e.printStackTrace();
				}

                // If it's a regular GCM message, handle it
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {

            	try {
					PushLog.logDebug("Received: " + extras.toString());
				} catch (PushException e) {
					e.printStackTrace();
				}
            	handlePush(extras);
            }
        }
        // Releases the wake lock taken by startWakefulService in the receiver; it is reached for
        // every message type.
        TeldatecGcmBroadcastReceiver.completeWakefulIntent(intent);
    }
}
