/*
 * Turns incoming cloud messages into status-bar notifications. onHandleIntent reads the "message"
 * and numeric "type" extras, chooses the text by message kind and passes it to sendNotification,
 * which builds and posts the notification unless the user has switched notifications off. The type
 * is also the notification id, so a newer message of a given type replaces the shown one.
 */
package rs.dorbevia.selvavik.android.notification;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.UserPreferences;
import rs.dorbevia.selvavik.android.gui.LoadingActivity;

public class GcmIntentService extends IntentService {
		public static final String TAG = "GCM Service";
		NotificationCompat.Builder builder;
		
		public GcmIntentService() {
			super("GcmIntentService");
		}

		private NotificationManager mNotificationManager;

		@Override
		protected void onHandleIntent(Intent intent) {
			Bundle extras = intent.getExtras();
			GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
			// The getMessageType() intent parameter must be the intent you
			// received
			// in your BroadcastReceiver.
			String messageType = gcm.getMessageType(intent);

			String msg = extras.getString("message");
			String myTypeString = extras.getString("type");
			int myType;
			try {
				// A missing or non-numeric "type" throws here, so handling stops before any
				// notification is posted.
				myType = Integer.valueOf(myTypeString);
			} catch (NumberFormatException e) {
				return;
			}
			

			Log.i("GCMService", "received msg");
			if (!extras.isEmpty()) { 
				if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
					// Send-error and deleted notices both post with id 0, so each replaces the
					// other and any message whose type is 0.
					sendNotification("Send error: " + extras.toString(), 0);
				} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
						.equals(messageType)) {
					sendNotification(
							"Deleted messages on server: " + extras.toString(),
							0);
				} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
						.equals(messageType)) {

					sendNotification(msg, myType);
				}
			}
			// Release the wake lock provided by the WakefulBroadcastReceiver.
			GcmBroadcastReceiver.completeWakefulIntent(intent);
		}

		@SuppressWarnings("deprecation")
		private void sendNotification(String msg, int type) {

			UserPreferences pref = new UserPreferences(getApplication());
			// With notifications switched off, nothing is built or posted.
			if (pref.getSettingsNotif() == UserPreferences.SettingOff)
				return;
			mNotificationManager = (NotificationManager) this
					.getSystemService(Context.NOTIFICATION_SERVICE);

			// Tapping the notification opens LoadingActivity.
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
					new Intent(this, LoadingActivity.class), PendingIntent.FLAG_IMMUTABLE);

			 NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
					this)
					.setSmallIcon(R.drawable.small_icon)
					.setContentTitle(
							getResources().getString(R.string.app_name))
					.setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
					.setContentText(msg)
					.setSound(Uri.parse("android.resource://"+getPackageName()+"/"+R.raw.notification))
					.setLargeIcon(((BitmapDrawable)getResources().getDrawable(R.drawable.ic_launcher)).getBitmap());

			mBuilder.setContentIntent(contentIntent);

			Notification notification = mBuilder.build();
			// Auto-cancel clears the notification from the status bar once it is tapped.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;

			// Using the type as the id means two messages with type 3 leave only the second one
			// showing.
			mNotificationManager.notify(type, notification);
		}
	}
