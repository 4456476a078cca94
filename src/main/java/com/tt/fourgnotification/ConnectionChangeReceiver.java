/*
 * Reacts to connectivity broadcasts by working out what kind of network is active, recording when
 * each kind was last seen in the default-named private preferences, and posting or clearing a
 * notification. onReceive first assigns the preferences and notificationManager fields that
 * recordNetworkType, isInSleepHours and notifyForNetwork read, so those methods must not run
 * before it. notifyForNetwork maps the returned label to a numeric type and a preference suffix.
 * buildNotification turns that pair into sound, vibration, lights, icons and text.
 * postNotification posts the result under a fixed tag with the type as its id.
 */
package com.tt.fourgnotification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ConnectionChangeReceiver extends BroadcastReceiver {
	/**
	 * Assigned on each onReceive; recordNetworkType and notifyForNetwork cancel notifications
	 * through it.
	 */
	private NotificationManager notificationManager;
	private SharedPreferences preferences = null;

	/**
	 * Opened in onReceive and used there for the key migration and the ConnectionChanged toggle.
	 */
	SharedPreferences.Editor editor;

	/**
	 * Posts only while no "PreviousNetwork" key is stored; when that key is present, the
	 * notification that was built is dropped.
	 */
	@SuppressLint({ "InlinedApi", "CommitPrefEdits" })
	@SuppressWarnings("deprecation")
	private static void postNotification(Context context, Notification notification, int NetworkType,
			String PreferenceName) {

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// Clearing defaults leaves only the sound, vibration and lights set on the builder, so no
		// system default alert is added.
		notification.defaults = 0;

		SharedPreferences settings = context.getSharedPreferences((String) null, Context.MODE_PRIVATE);

		if (!settings.contains("PreviousNetwork")) {

			SharedPreferences.Editor editor = settings.edit();

			// If the notification type is not the same as the last notification
			// raised, destroy all old notifications.
			if (settings.getInt("Last_Connection_notification", 999) != NetworkType) {
				// The fallback 999 matches none of the types notifyForNetwork passes (0, 3, 4, 10,
				// 11), so the very first post also clears everything.
				notificationManager.cancelAll();
			}

			editor.putInt("Last_Connection_notification", NetworkType);
			// commit writes synchronously, so the stored type is in place before the notification
			// is posted.
			editor.commit();

			// The same tag and id for a type replace that type's earlier notification instead of
			// stacking a second one.
			notificationManager.notify("4G notification", NetworkType, notification);
		}

	}

	/**
	 * Builds the notification for one network type. Type 4 reads unsuffixed keys; the other types
	 * append PreferenceName. For example, type 10 with "WiFi" reads Vibration_WiFi,
	 * LEDEnabled_WiFi, LEDColor_WiFi and ring_tone_pref_WiFi.
	 */
	private static void buildNotification(Context context, String notificationTitle, int NetworkType,
			String PreferenceName) {
		Resources res = context.getResources();
		SharedPreferences globalSettings = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences settings = context.getSharedPreferences((String) null, Context.MODE_PRIVATE);

		boolean VibrationEnabled = false;
		long[] pattern = null;

		// Vibration is on when the key was never stored. The pattern waits 250 ms and then
		// vibrates for 500 ms.
		if (NetworkType == 4) {
			if (settings.getBoolean("Vibration", true))
				VibrationEnabled = true;

		} else {
			if (settings.getBoolean("Vibration_" + PreferenceName, true))
				VibrationEnabled = true;
		}

		if (VibrationEnabled)
			pattern = new long[] { 250, 500 };

		// Types 1 and 2 keep this generic tone; every other type listed below reads its own tone
		// key again.
		String ringtonePref = globalSettings.getString("ring_tone_pref", "DEFAULT_SOUND");
		Uri soundUri = Uri.parse(ringtonePref);
		// With no tone stored, the notification gets the default notification sound.
		if (ringtonePref.equals("DEFAULT_SOUND"))
			soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

		Intent appIntent = new Intent(context, Main.class).putExtra("ConfiguringNetwork", NetworkType)
				.putExtra("OpenedViaNotification", true);
		// FLAG_UPDATE_CURRENT replaces the extras of a pending intent already held under this
		// request code, so ConfiguringNetwork names the latest type.
		PendingIntent appIntentIntent = PendingIntent.getActivity(context, 3365, appIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		Intent disableNotificationsIntent = new Intent(context, DisableNotificationsService.class);
		// The second notification action starts DisableNotificationsService, which switches
		// notifications off.
		PendingIntent disableNotificationsPendingIntent = PendingIntent.getService(context, 3366,
				disableNotificationsIntent, 0);

		String NotificationTitle = "BLANK";
		String NotificationBigMessage = "BLANK";
		int DrawableResIDConnection = R.drawable.ic_stat_small_icon_mobile;

		Bitmap Icon = BitmapFactory.decodeResource(res, R.mipmap.mobile);

		// Every branch below (types 0 to 4, 10 and 11) overwrites this title with the app name, so
		// the parameter survives only for other types.
		NotificationTitle = notificationTitle;
		NotificationBigMessage = res.getString(R.string.Notification_SubTitle);

		// Lights default to this color, blinking 500 ms on and 500 ms off. Types 1 and 2 keep
		// these values; the other branches use the stored color or turn the lights off.
		int color = 0xFF269197;
		int OnMS = 500, OffMS = 500;

		if (NetworkType == 4) {

			// With LEDs disabled, a zero color and zero on and off times keep the lights dark.
			if (settings.getBoolean("LEDEnabled", false)) {
				color = settings.getInt("LEDColor", 0xFF269197);
			} else {
				color = 0x00000000;
				OnMS = 0;
				OffMS = 0;
			}

			NotificationTitle = res.getString(R.string.app_name);
			NotificationBigMessage = NotificationBigMessage + " Mobile data";
			Icon = BitmapFactory.decodeResource(res, R.mipmap.mobile);
			DrawableResIDConnection = R.drawable.ic_stat_small_icon_mobile;
			ringtonePref = globalSettings.getString("ring_tone_pref", "DEFAULT_SOUND");
			soundUri = Uri.parse(ringtonePref);

			if (ringtonePref.equals("DEFAULT_SOUND"))
				soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		}

		// A stored tone string is parsed as a URI, while the marker DEFAULT_SOUND falls back to
		// the system notification sound.
		if (NetworkType == 3) {

			if (settings.getBoolean("LEDEnabled_" + PreferenceName, false)) {
				color = settings.getInt("LEDColor_" + PreferenceName, 0xFF269197);
			} else {
				color = 0x00000000;
				OnMS = 0;
				OffMS = 0;
			}

			NotificationTitle = res.getString(R.string.app_name);
			NotificationBigMessage = NotificationBigMessage + " Bluetooth";
			Icon = BitmapFactory.decodeResource(res, R.mipmap.bluetooth);
			DrawableResIDConnection = R.drawable.ic_stat_small_icon_bluetooth;
			ringtonePref = globalSettings.getString("ring_tone_pref_Bluetooth", "DEFAULT_SOUND");
			soundUri = Uri.parse(ringtonePref);

			if (ringtonePref.equals("DEFAULT_SOUND"))
				soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		}

		// For no data the subtitle is swapped for its own string instead of having a network name
		// appended.
		if (NetworkType == 0) {

			if (settings.getBoolean("LEDEnabled_" + PreferenceName, false)) {
				color = settings.getInt("LEDColor_" + PreferenceName, 0xFF269197);
			} else {
				color = 0x00000000;
				OnMS = 0;
				OffMS = 0;
			}

			NotificationTitle = res.getString(R.string.app_name);
			NotificationBigMessage = res.getString(R.string.Notification_SubTitle_No_Data);
			Icon = BitmapFactory.decodeResource(res, R.mipmap.nodata);
			DrawableResIDConnection = R.drawable.ic_stat_small_icon_nodata;
			ringtonePref = globalSettings.getString("ring_tone_pref_NoData", "DEFAULT_SOUND");
			soundUri = Uri.parse(ringtonePref);

			if (ringtonePref.equals("DEFAULT_SOUND"))
				soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		}

		if (NetworkType == 10) {

			if (settings.getBoolean("LEDEnabled_" + PreferenceName, false)) {
				color = settings.getInt("LEDColor_" + PreferenceName, 0xFF269197);
			} else {
				color = 0x00000000;
				OnMS = 0;
				OffMS = 0;
			}

			NotificationTitle = res.getString(R.string.app_name);
			NotificationBigMessage = NotificationBigMessage + " Wi-Fi";
			Icon = BitmapFactory.decodeResource(res, R.mipmap.wifi);
			DrawableResIDConnection = R.drawable.ic_stat_small_icon_wifi;
			ringtonePref = globalSettings.getString("ring_tone_pref_WiFi", "DEFAULT_SOUND");
			soundUri = Uri.parse(ringtonePref);

			if (ringtonePref.equals("DEFAULT_SOUND"))
				soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		}

		if (NetworkType == 11) {

			if (settings.getBoolean("LEDEnabled_" + PreferenceName, false)) {
				color = settings.getInt("LEDColor_" + PreferenceName, 0xFF269197);
			} else {
				color = 0x00000000;
				OnMS = 0;
				OffMS = 0;
			}

			NotificationTitle = res.getString(R.string.app_name);
			NotificationBigMessage = NotificationBigMessage + " Ethernet";
			Icon = BitmapFactory.decodeResource(res, R.mipmap.ethernet);
			DrawableResIDConnection = R.drawable.ic_stat_small_icon_ethernet;
			ringtonePref = globalSettings.getString("ring_tone_pref_Ethernet", "DEFAULT_SOUND");
			soundUri = Uri.parse(ringtonePref);

			if (ringtonePref.equals("DEFAULT_SOUND"))
				soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		}

		// Types 1 and 2 change only the text and icons; their lights, sound and suffixed vibration
		// key stay as set above.
		if (NetworkType == 1) {

			NotificationTitle = res.getString(R.string.app_name);
			NotificationBigMessage = NotificationBigMessage + " Bluetooth";
			DrawableResIDConnection = R.drawable.ic_stat_small_icon_bluetooth;
			Icon = BitmapFactory.decodeResource(res, R.mipmap.bluetooth);
		}

		if (NetworkType == 2) {

			NotificationTitle = res.getString(R.string.app_name);
			NotificationBigMessage = NotificationBigMessage + " nodata";
			DrawableResIDConnection = R.drawable.ic_stat_small_icon_bluetooth;
			Icon = BitmapFactory.decodeResource(res, R.mipmap.bluetooth);
		}

		NotificationCompat.Builder mNotifyBuilder;
		Notification mNotification;

		// Low priority, cancelled on tap, private on the lock screen. Tapping the content and the
		// first action share one pending intent into Main, and setOnlyAlertOnce silences re-posts
		// while a notification is still showing.
		mNotifyBuilder = new NotificationCompat.Builder(context).setPriority(NotificationCompat.PRIORITY_LOW)
				.setAutoCancel(true).setColor(ContextCompat.getColor(context, R.color.accent))
				.setSmallIcon(DrawableResIDConnection).setLargeIcon(Icon).setContentText(NotificationBigMessage)
				.setContentTitle(NotificationTitle).setLights(color, OnMS, OffMS).setSound(soundUri)
				.setVibrate(pattern).setVisibility(NotificationCompat.VISIBILITY_PRIVATE).setTicker(NotificationBigMessage)
				.setContentIntent(appIntentIntent)
				.addAction(R.drawable.ic_stat_button_1, res.getString(R.string.action_settings), appIntentIntent)
				.addAction(R.drawable.ic_stat_button_2, res.getString(R.string.Notification_Button2),
						disableNotificationsPendingIntent)
				.setOnlyAlertOnce(true);

		mNotification = mNotifyBuilder.build();

		// Issue the notification
		postNotification(context, mNotification, NetworkType, PreferenceName);

	}

	/**
	 * Returns "Ethernet", "Wi-Fi", "Bluetooth", "4G" or "Unknown" and stores a
	 * "<type>DetectedBefore" flag with a timestamp. It cancels all notifications when the matching
	 * "Notifications_" key is false. Every call writes preferences.
	 */
	@SuppressLint("CommitPrefEdits")
	String recordNetworkType(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// This is null when there is no default network; that case and a network that is not yet
		// connected both go to the no-data branch.
		NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();

		// Reads the preferences field, which is null on a fresh receiver until onReceive assigns
		// it.
		SharedPreferences.Editor editor = preferences.edit();

		Date currentDate = Calendar.getInstance().getTime();
		// Locale.UK fixes the stored date and time layout whatever the device language is.
		DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, Locale.UK);
		String formattedDate = dateFormat.format(currentDate);

		if (activeNetwork != null && activeNetwork.isConnected()) {

			if (activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET) {
				editor.putString("EthernetDetectedBeforeDate", formattedDate);
				editor.putBoolean("EthernetDetectedBefore", true);
				editor.commit();

				return "Ethernet";

			} else if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI
					|| activeNetwork.getType() == ConnectivityManager.TYPE_WIMAX) {

				// WiMAX is recorded and reported exactly like Wi-Fi.
				editor.putString("WiFiDetectedBeforeDate", formattedDate);
				editor.putBoolean("WiFiDetectedBefore", true);
				editor.commit();

				// With Wi-Fi notifications switched off, any notification already showing is
				// cleared here, before notifyForNetwork decides whether to post.
				if (preferences.getBoolean("Notifications_WiFi", true) == false)
					notificationManager.cancelAll();

				return "Wi-Fi";
			} else if (activeNetwork.getType() == ConnectivityManager.TYPE_BLUETOOTH) {

				editor.putString("BluetoothDetectedBeforeDate", formattedDate);
				editor.putBoolean("BluetoothDetectedBefore", true);
				editor.commit();

				return "Bluetooth";

			} else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
				// Every connected subtype counts as "4G", 5G and others unlisted too. UNKNOWN counts as
				// no data.
				switch (activeNetwork.getSubtype()) {
				case TelephonyManager.NETWORK_TYPE_1xRTT:
				case TelephonyManager.NETWORK_TYPE_CDMA:
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
				case TelephonyManager.NETWORK_TYPE_EHRPD:
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_HSPA:
				case TelephonyManager.NETWORK_TYPE_HSPAP:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
				case TelephonyManager.NETWORK_TYPE_IDEN:
				case TelephonyManager.NETWORK_TYPE_LTE:
				default:

					editor.putString("4GDetectedBeforeDate", formattedDate);
					editor.putBoolean("4GDetectedBefore", true);
					editor.commit();

					return "4G";

				// A switch matches labels regardless of order, so UNKNOWN lands here even though
				// default appears above it.
				case TelephonyManager.NETWORK_TYPE_UNKNOWN:

					editor.putString("NoDataDetectedBeforeDate", formattedDate);
					editor.putBoolean("NoDataDetectedBefore", true);
					editor.commit();

					if (preferences.getBoolean("Notifications_NoData", true) == false)
						notificationManager.cancelAll();

					return "Unknown";
				}

			}

			// Reached for connected types other than Ethernet, Wi-Fi, WiMAX, Bluetooth and mobile;
			// unlike the no-data paths, it commits nothing.
			return "Unknown";
		} else {

			// An absent or disconnected network is recorded as no data.
			editor.putString("NoDataDetectedBeforeDate", formattedDate);
			editor.putBoolean("NoDataDetectedBefore", true);
			editor.commit();

			if (preferences.getBoolean("Notifications_NoData", true) == false)
				notificationManager.cancelAll();

			return "Unknown";
		}

	}

	/**
	 * Returns true when sleep mode is on (default on) and the current hour lies from
	 * StartSleepHour (default 22) up to but not including FinishSleepHour (default 8). For
	 * example, 23 and 7 are inside, 8 is not, and equal start and finish hours give an empty
	 * window.
	 */
	@SuppressLint("WrongConstant")
	boolean isInSleepHours(){
		Calendar c = Calendar.getInstance(); 
		int SleepStartTime = preferences.getInt("StartSleepHour", 22);
		int SleepFinishTime = preferences.getInt("FinishSleepHour", 8);		
		// HOUR_OF_DAY runs from 0 to 23, so the stored hours are compared on the 24-hour clock.
		int hour = c.get(Calendar.HOUR_OF_DAY);
		// Hours that pass midnight (22 to 8) count from the start to midnight and on to the finish.
		boolean inHours = SleepStartTime <= SleepFinishTime
				? hour >= SleepStartTime && hour < SleepFinishTime
				: hour >= SleepStartTime || hour < SleepFinishTime;

		if(preferences.getBoolean("SleepModeEnabled", true) == true && inHours)
			return true;

	return false;
	}

	/**
	 * Takes the first label whose notifications switch is on (each defaults to on) and builds that
	 * type's notification; otherwise it clears everything. Each test calls recordNetworkType
	 * again, so the network is read and its date written once per test reached.
	 */
	void notifyForNetwork(Context context) {
		if (recordNetworkType(context).equals("4G")
				&& preferences.getBoolean("Notifications", true) == true) {
			// Mobile data is type 4 with suffix LTE, but buildNotification reads unsuffixed keys
			// for type 4.
			String preferenceName = "LTE";
			int connectionType = 4;
			buildNotification(context, context.getString(R.string.app_name), connectionType,
					preferenceName);
			Log.v("Sam", "4");
		}

		else if (recordNetworkType(context).equals("Bluetooth")
				&& preferences.getBoolean("Notifications_Bluetooth", true) == true) {
			String preferenceName = "Bluetooth";
			int connectionType = 3; // Bluetooth
			buildNotification(context, context.getString(R.string.app_name), connectionType,
					preferenceName);
			Log.v("Sam", "3");
		}

		else if (recordNetworkType(context).equals("Unknown")
				&& preferences.getBoolean("Notifications_NoData", true) == true) {
			String preferenceName = "NoData";
			int connectionType = 0; // No data
			buildNotification(context, context.getString(R.string.app_name), connectionType,
					preferenceName);
			Log.v("Sam", "0");
		} else if (recordNetworkType(context).equals("Wi-Fi")
				&& preferences.getBoolean("Notifications_WiFi", true) == true) {
			String preferenceName = "WiFi";
			int connectionType = 10; // Wi-Fi
			buildNotification(context, context.getString(R.string.app_name), connectionType,
					preferenceName);
			Log.v("Sam", "10");
		} else if (recordNetworkType(context).equals("Ethernet")
				&& preferences.getBoolean("Notifications_Ethernet", true) == true) {
			String preferenceName = "Ethernet";
			int connectionType = 11; // Ethernet
			buildNotification(context, context.getString(R.string.app_name), connectionType,
					preferenceName);
			Log.v("Sam", "11");
		}

		else{
			// Reached when notifications for the current network's label are switched off.
			notificationManager.cancelAll();
		}
	}
	
	@SuppressLint("CommitPrefEdits")
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.v("Sam", "onReceive");

		// This is the same default-named private store that buildNotification, postNotification
		// and DisableNotificationsService open.
		preferences = context.getSharedPreferences((String) null, Context.MODE_PRIVATE);

		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		editor = preferences.edit();

		// Moves the older EnableBluetoothNotifications value into Notifications_Bluetooth and
		// deletes the old key, so this runs only once.
		if (preferences.contains("EnableBluetoothNotifications")) {
			boolean t = preferences.getBoolean("EnableBluetoothNotifications", true);
			editor.putBoolean("Notifications_Bluetooth", t);
			editor.remove("EnableBluetoothNotifications");
			editor.commit();
		}

		// While notifications are disabled or sleep hours apply, the network is still recorded so
		// its last-seen date stays current, but nothing is shown.
		if (preferences.getBoolean("DisableNotifications", false) == true || isInSleepHours()) {
			recordNetworkType(context);
			notificationManager.cancelAll();
		} else {

			notifyForNetwork(context);
		}

		// The presence of "ConnectionChanged" flips on every broadcast, once the network is
		// recorded, so an open Main reads the new date.
		if (preferences.contains("ConnectionChanged")) {
			editor.remove("ConnectionChanged");
			editor.commit();
		} else {
			editor.putBoolean("ConnectionChanged", true);
			editor.commit();
		}
	}
}
