/*
 * Drives the connectivity receiver through Phone.connect, which changes the active network and
 * sends CONNECTIVITY_CHANGE. Each test then inspects the shadow notification manager and the
 * preference store. The checks cover the notification posted for each type (text, icons, LED,
 * vibration, sound and intents), the date key written for the type, and the switches that keep
 * anything from being posted.
 */
package com.tt.fourgnotification;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ConnectionChangeReceiverTest {

	private final SharedPreferences prefs = Phone.prefs();
	private final ShadowNotificationManager shade = shadowOf(Phone.notifications());

	/**
	 * Turns sleep mode off before each test, so that the clock's hour cannot fall inside a stored
	 * sleep window and hold notifications back.
	 */
	@Before
	public void awake() {
		prefs.edit().putBoolean("SleepModeEnabled", false).commit();
	}

	private static String text(Notification n) {
		return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	@Test
	public void wifiPostsOneNotificationThatOpensMainOrDisables() {
		Phone.connect("wifi");

		assertEquals(1, shade.size());
		Notification n = Phone.posted(10);
		assertEquals(Phone.app().getString(R.string.app_name), n.extras.getCharSequence(Notification.EXTRA_TITLE));
		assertEquals("Connected to Wi-Fi", text(n));
		assertEquals(R.drawable.ic_stat_small_icon_wifi, n.getSmallIcon().getResId());
		assertNotNull(n.getLargeIcon());
		assertEquals(0, n.ledOnMS);
		assertArrayEquals(new long[] { 250, 500 }, n.vibrate);
		assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, n.sound);
		assertTrue(prefs.contains("WiFiDetectedBeforeDate"));
		assertTrue(prefs.getBoolean("ConnectionChanged", false));

		assertEquals("Settings", n.actions[0].title);
		// The Settings action and a tap on the notification carry an equal PendingIntent, which
		// opens Main with the notification id 10 as ConfiguringNetwork.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(Main.class.getName(), open.getComponent().getClassName());
		assertEquals(10, open.getIntExtra("ConfiguringNetwork", -1));
		assertTrue(open.getBooleanExtra("OpenedViaNotification", false));
		assertEquals(n.contentIntent, n.actions[0].actionIntent);
		assertEquals("Disable", n.actions[1].title);
		assertEquals(DisableNotificationsService.class.getName(),
				shadowOf(n.actions[1].actionIntent).getSavedIntent().getComponent().getClassName());

		// A second wifi broadcast is expected to remove ConnectionChanged, which the first one set
		// to true.
		Phone.connect("wifi");
		assertFalse(prefs.contains("ConnectionChanged"));
	}

	@Test
	public void eachTypeHasItsIdTextIconKeysAndCard() {
		SharedPreferences tones = PreferenceManager.getDefaultSharedPreferences(Phone.app());
		// The columns are the network, the notification id, the text, the small icon, the suffix
		// of the per-type pref keys, the prefix of the date key and the ConfiguringNetwork string
		// that Main saves. Mobile has an empty suffix, so its keys are the bare LEDEnabled,
		// LEDColor, Vibration and ring_tone_pref.
		Object[][] types = { { "mobile", 4, "Connected to Mobile data", R.drawable.ic_stat_small_icon_mobile, "", "4G", "LTE" },
				{ "bluetooth", 3, "Connected to Bluetooth", R.drawable.ic_stat_small_icon_bluetooth, "_Bluetooth", "Bluetooth", "Bluetooth" },
				{ "none", 0, "No data connection", R.drawable.ic_stat_small_icon_nodata, "_NoData", "NoData", "NoData" },
				{ "ethernet", 11, "Connected to Ethernet", R.drawable.ic_stat_small_icon_ethernet, "_Ethernet", "Ethernet", "Ethernet" },
				{ "wifi", 10, "Connected to Wi-Fi", R.drawable.ic_stat_small_icon_wifi, "_WiFi", "WiFi", "WiFi" } };
		for (Object[] type : types) {
			int id = (Integer) type[1];
			String keys = (String) type[4];
			// The tone and the LED colour both carry the id, so each type's values differ; for
			// wifi the colour is 0xFF00000A.
			Uri tone = Uri.parse("content://media/internal/audio/media/" + id);
			prefs.edit().putBoolean("LEDEnabled" + keys, true).putInt("LEDColor" + keys, 0xFF000000 + id)
					.putBoolean("Vibration" + keys, false).commit();
			tones.edit().putString("ring_tone_pref" + keys, tone.toString()).commit();

			Phone.connect((String) type[0]);

			// Each row's network differs from the one before it, so the expected count of 1 shows
			// that the previous type's notification was cancelled.
			assertEquals("the old type is cancelled", 1, shade.size());
			Notification n = Phone.posted(id);
			assertEquals(type[2], text(n));
			assertEquals(type[3], n.getSmallIcon().getResId());
			assertEquals(0xFF000000 + id, n.ledARGB);
			assertEquals(500, n.ledOnMS);
			assertEquals(500, n.ledOffMS);
			assertNull(n.vibrate);
			assertEquals(tone, n.sound);
			assertTrue(prefs.contains(type[5] + "DetectedBeforeDate"));

			Bundle state = new Bundle();
			Phone.open(shadowOf(n.contentIntent).getSavedIntent()).saveInstanceState(state);
			assertEquals(type[6], state.getString("ConfiguringNetwork"));
		}
	}

	@Test
	public void everyConnectedMobileSubtypeIsMobileData() {
		for (int subtype : new int[] { TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_NR }) {
			// The key is removed first, so each subtype must write the date key on its own; UMTS
			// and NR both still count as mobile data with id 4.
			prefs.edit().remove("4GDetectedBeforeDate").commit();
			Phone.connect("mobile", subtype);
			assertEquals("Connected to Mobile data", text(Phone.posted(4)));
			assertTrue(prefs.contains("4GDetectedBeforeDate"));
		}
	}

	@Test
	public void aTypeSwitchedOffOrDisabledPostsNothing() {
		// Connecting mobile first makes the wifi broadcast a change of type. With wifi switched
		// off, the count of 0 means the mobile notification was cancelled and no wifi one was
		// posted.
		Phone.connect("mobile");
		prefs.edit().putBoolean("Notifications_WiFi", false).commit();
		Phone.connect("wifi");
		assertEquals(0, shade.size());

		prefs.edit().putBoolean("DisableNotifications", true).commit();
		Phone.connect("mobile");
		assertEquals(0, shade.size());
		assertTrue(prefs.contains("4GDetectedBeforeDate"));
	}

	@Test
	public void theOldBluetoothKeyMovesToTheNewOne() {
		// The old key's false value is copied to Notifications_Bluetooth and the old key is
		// removed, so bluetooth stays silent.
		prefs.edit().putBoolean("EnableBluetoothNotifications", false).commit();
		Phone.connect("bluetooth");
		assertFalse(prefs.contains("EnableBluetoothNotifications"));
		assertFalse(prefs.getBoolean("Notifications_Bluetooth", true));
		assertEquals(0, shade.size());
	}

	@Test
	public void sleepHoursCountAcrossMidnight() {
		// At 10 o'clock, for example, the window runs from 12 through midnight to 11. The test
		// expects the date key to be written even though nothing is posted.
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// From two hours on, past midnight, up to the next hour: the current hour is inside.
		prefs.edit().putBoolean("SleepModeEnabled", true).putInt("StartSleepHour", (hour + 2) % 24)
				.putInt("FinishSleepHour", (hour + 1) % 24).commit();
		Phone.connect("wifi");
		assertEquals(0, shade.size());
		assertTrue(prefs.contains("WiFiDetectedBeforeDate"));

		// The window is now 11 to 10, so at 10 o'clock this is the finish hour, in which the test
		// expects a notification to be posted again.
		prefs.edit().putInt("StartSleepHour", (hour + 1) % 24).putInt("FinishSleepHour", hour).commit();
		Phone.connect("wifi");
		assertNotNull(Phone.posted(10));
	}

	@Test
	public void theDisableActionStopsNotifications() throws Exception {
		Phone.connect("wifi");
		// Sending the action only starts the service, which Robolectric records but does not run,
		// so the test builds and creates the service from the recorded intent.
		Phone.posted(10).actions[1].actionIntent.send();
		Intent started = shadowOf(Phone.app()).getNextStartedService();
		ServiceController<DisableNotificationsService> service = Robolectric
				.buildService(DisableNotificationsService.class, started).create();

		assertTrue(prefs.getBoolean("DisableNotifications", false));
		// The service is expected to close the shade with ACTION_CLOSE_SYSTEM_DIALOGS, cancel the
		// wifi notification, set DisableNotifications and stop itself.
		assertEquals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS,
				shadowOf(Phone.app()).getBroadcastIntents().get(1).getAction());
		assertEquals(0, shade.size());
		assertTrue(shadowOf(service.get()).isStoppedBySelf());

		Phone.connect("mobile");
		assertEquals(0, shade.size());
	}
}
