/*
 * Tests Main, the settings screen, through Robolectric. Each test opens it with Phone.open from
 * the launcher intent and works its card rows, dialogs, menu, spinners and scroll view. It then
 * checks the views and what lands in the two preference stores: the app's own store and the
 * default one that holds tones. Several tests close the loop by sending a connection broadcast and
 * reading the notification that is posted.
 */
package com.tt.fourgnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.UiModeManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	private final SharedPreferences prefs = Phone.prefs();
	/**
	 * Tones are kept in the default shared preferences, apart from the store that holds switches,
	 * colours and hours.
	 */
	private final SharedPreferences tones = PreferenceManager.getDefaultSharedPreferences(Phone.app());

	@Before
	public void awake() {
		prefs.edit().putBoolean("SleepModeEnabled", false).commit();
		// setNetwork sends no broadcast, so this only sets what the screen reads as the current
		// network.
		Phone.setNetwork("wifi", 0);
		// Gives every data source an empty media info, because the shadow media player rejects a
		// source it has no info for.
		ShadowMediaPlayer.setMediaInfoProvider(tone -> new ShadowMediaPlayer.MediaInfo());
	}

	private static String text(Activity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private static CompoundButton switchOf(Activity main, int id) {
		return (CompoundButton) main.findViewById(id);
	}

	/** The card row that holds the view: its android:onClick is Main's handler. */
	private static View rowOf(Activity main, int id) {
		return (View) main.findViewById(id).getParent();
	}

	/** The row after the one that holds the view. */
	private static View rowAfter(Activity main, int id) {
		View row = rowOf(main, id);
		ViewGroup card = (ViewGroup) row.getParent();
		// getChildAt returns null when the row is the last one in its card.
		return card.getChildAt(card.indexOfChild(row) + 1);
	}

	@Test
	public void opensWithItsCardsAndTheStoredValues() {
		// This value is stored before the screen opens, so the unchecked Wi-Fi switch shows that
		// the screen reads stored values; Bluetooth, with nothing stored, shows checked.
		prefs.edit().putBoolean("Notifications_WiFi", false).commit();
		Main main = Phone.open(Phone.launcher()).get();

		for (int card : new int[] { R.id.FourG_Layout, R.id.WiFi_Layout, R.id.Bluetooth_Layout, R.id.NoData_Layout,
				R.id.Ethernet_Layout, R.id.SleepMode_Layout, R.id.Disable_Layout }) {
			assertNotNull(main.findViewById(card));
		}
		assertEquals("Currently connected to Wi-Fi.", text(main, R.id.SubTitle));
		// A type that was never detected reads Never, and a tone that was never picked reads
		// Default.
		assertEquals("Never", text(main, R.id.WiFi_LastDetected_Info));
		assertEquals("Default", text(main, R.id.WiFi_Notifications_Tone_Current));
		assertFalse(switchOf(main, R.id.WiFi_Notifications_Switch).isChecked());
		assertTrue(switchOf(main, R.id.Bluetooth_Notifications_Switch).isChecked());
		assertFalse(switchOf(main, R.id.SleepMode_Notifications_Switch).isChecked());
	}

	@Test
	public void switchRowsFlipTheirSwitchAndStoreIt() {
		Main main = Phone.open(Phone.launcher()).get();

		// A click on the row, not on the switch, flips it. With Wi-Fi off, a wifi broadcast posts
		// nothing, and a second click turns it back on.
		rowOf(main, R.id.WiFi_Notifications_Switch).performClick();
		assertFalse(switchOf(main, R.id.WiFi_Notifications_Switch).isChecked());
		assertFalse(prefs.getBoolean("Notifications_WiFi", true));
		Phone.connect("wifi");
		assertEquals(0, shadowOf(Phone.notifications()).size());
		rowOf(main, R.id.WiFi_Notifications_Switch).performClick();
		assertTrue(prefs.getBoolean("Notifications_WiFi", false));

		// The 4G card's keys have no suffix; the other cards' keys end in their type, as in
		// LEDEnabled_Ethernet.
		rowOf(main, R.id.FourG_Vibration_Switch).performClick();
		assertFalse(prefs.getBoolean("Vibration", true));
		rowOf(main, R.id.Ethernet_LED_Switch).performClick();
		assertFalse(prefs.getBoolean("LEDEnabled_Ethernet", true));
		rowOf(main, R.id.Disable_Notifications_Switch).performClick();
		assertTrue(switchOf(main, R.id.Disable_Notifications_Switch).isChecked());
		assertTrue(prefs.getBoolean("DisableNotifications", false));
	}

	/**
	 * Searches the view tree depth-first and returns the first wheel found, or null when there is
	 * none.
	 */
	private static ColorPickerView pickerIn(View view) {
		if (view instanceof ColorPickerView) {
			return (ColorPickerView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ColorPickerView found = pickerIn(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Touches the dialog's wheel, which opens on the Wi-Fi card's default colour. */
	private static ColorPickerView touchWheel(AlertDialog dialog) {
		ColorPickerView wheel = pickerIn(dialog.getWindow().getDecorView());
		assertEquals(0xff0094ff, wheel.getColor());
		// 400 px gives the same geometry as ColorPickerViewTest. The touch at (100, 200) is 100 px
		// left of centre, inside the 116 px disc and towards the red edge, so the colour must
		// change.
		wheel.layout(0, 0, 400, 400);
		wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0));
		return wheel;
	}

	@Test
	public void theLedColourIsPickedStoredAndLit() {
		Main main = Phone.open(Phone.launcher()).get();

		// The LED colour row is the one after the row that holds the LED switch.
		rowAfter(main, R.id.WiFi_LED_Switch).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		ColorPickerView wheel = touchWheel(dialog);
		assertNotEquals(0xff0094ff, wheel.getColor());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// One frame lets what the button click posted run before the store is read; Cancel must
		// leave no colour stored.
		Phone.idle(0);
		assertFalse(prefs.contains("LEDColor_WiFi"));

		rowAfter(main, R.id.WiFi_LED_Switch).performClick();
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		int picked = touchWheel(dialog).getColor();
		// OK stores exactly the wheel's colour, and the next wifi notification lights the LED in
		// that colour.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Phone.idle(0);
		assertEquals(picked, prefs.getInt("LEDColor_WiFi", 0));

		Phone.connect("wifi");
		assertEquals(picked, Phone.posted(10).ledARGB);
	}

	@Test
	public void thePickedToneIsStoredShownAndPlayed() {
		Main main = Phone.open(Phone.launcher()).get();
		// The tone row starts the system ringtone picker with request code 5. While no tone is
		// stored, it passes the literal DEFAULT_SOUND as the existing tone.
		rowOf(main, R.id.WiFi_Notifications_Tone_Current).performClick();
		ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.getAction());
		assertEquals(5, picker.requestCode);
		assertEquals(Uri.parse("DEFAULT_SOUND"), picker.intent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI));

		// A cancelled pick stores nothing.
		shadowOf(main).receiveResult(picker.intent, Activity.RESULT_CANCELED, new Intent());
		assertFalse(tones.contains("ring_tone_pref_WiFi"));

		Uri tone = Uri.parse("content://media/internal/audio/media/12");
		shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK,
				new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
		// The store and the shown title are read after more than a second of frames; the shown
		// title is expected to be the ringtone's own.
		Phone.idle(1100);
		assertEquals(tone.toString(), tones.getString("ring_tone_pref_WiFi", null));
		assertEquals(RingtoneManager.getRingtone(main, tone).getTitle(main),
				text(main, R.id.WiFi_Notifications_Tone_Current));

		Phone.connect("wifi");
		assertEquals(tone, Phone.posted(10).sound);
	}

	@Test
	public void aToneLandsOnItsCardAfterTheScreenIsRecreated() {
		ActivityController<Main> controller = Phone.open(Phone.launcher());
		rowOf(controller.get(), R.id.Bluetooth_Notifications_Tone_Current).performClick();
		Intent picker = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
		// The screen is recreated between the picker's start and its result. The result reaches
		// the new screen and must still land under the Bluetooth key.
		controller = Phone.recreate(controller);

		Uri tone = Uri.parse("content://media/internal/audio/media/3");
		shadowOf(controller.get()).receiveResult(picker, Activity.RESULT_OK,
				new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
		assertEquals(tone.toString(), tones.getString("ring_tone_pref_Bluetooth", null));
	}

	@Test
	public void sleepModeAndItsHoursAreStored() {
		Main main = Phone.open(Phone.launcher()).get();
		rowOf(main, R.id.SleepMode_Notifications_Switch).performClick();
		assertTrue(prefs.getBoolean("SleepModeEnabled", false));

		((Spinner) main.findViewById(R.id.Start_Sleep_Mode_Spinner)).setSelection(24);
		((Spinner) main.findViewById(R.id.Finish_Sleep_Mode_Spinner)).setSelection(6);
		// Position 24 is expected to store hour 0, and position 6 hour 6. The selection listeners
		// run from the main looper, so frames must pass before the store is read.
		Phone.idle(100);
		assertEquals(0, prefs.getInt("StartSleepHour", -1));
		assertEquals(6, prefs.getInt("FinishSleepHour", -1));

		// A fresh screen shows the stored hours, so hour 0 comes back as position 0, not 24.
		main = Phone.open(Phone.launcher()).get();
		assertEquals(0, ((Spinner) main.findViewById(R.id.Start_Sleep_Mode_Spinner)).getSelectedItemPosition());
		assertEquals(6, ((Spinner) main.findViewById(R.id.Finish_Sleep_Mode_Spinner)).getSelectedItemPosition());
	}

	/**
	 * Picks a mode from the menu; once its fade ends the system changes mode and recreates the
	 * screen in the theme of that mode.
	 */
	private ActivityController<Main> pickMode(ActivityController<Main> controller, int item, int stored, int mode,
			String qualifier, int background) {
		// NightMode is stored at once, as 1 for night, 0 for day and 2 for automatic, while the
		// UiModeManager change waits for the fade. setQualifiers then plays the system's
		// configuration change before the screen is recreated.
		shadowOf(controller.get()).clickMenuItem(item);
		assertEquals(stored, prefs.getInt("NightMode", -1));
		Phone.idle(1000);
		assertEquals(mode, Phone.app().getSystemService(UiModeManager.class).getNightMode());
		RuntimeEnvironment.setQualifiers(qualifier);
		controller = Phone.recreate(controller);
		// The window background must match the theme colour of the new mode.
		assertEquals(Phone.app().getColor(background),
				((ColorDrawable) controller.get().getWindow().getDecorView().getBackground()).getColor());
		return controller;
	}

	@Test
	public void theMenuSwitchesNightAndDayMode() {
		ActivityController<Main> controller = Phone.open(Phone.launcher());
		controller.get().findViewById(R.id.overflowButton).performClick();
		// The overflow menu shows after one frame.
		Phone.idle(0);
		assertTrue(((Toolbar) controller.get().findViewById(R.id.toolbar)).isOverflowMenuShowing());

		controller = pickMode(controller, R.id.nightModeYes, 1, UiModeManager.MODE_NIGHT_YES, "+night", R.color.nightMode);
		controller = pickMode(controller, R.id.nightModeNo, 0, UiModeManager.MODE_NIGHT_NO, "+notnight", R.color.dayMode);
		// Automatic mode is checked only through the stored value and the UiModeManager mode, with
		// no recreate.
		shadowOf(controller.get()).clickMenuItem(R.id.nightModeAuto);
		assertEquals(2, prefs.getInt("NightMode", -1));
		assertEquals(UiModeManager.MODE_NIGHT_AUTO, Phone.app().getSystemService(UiModeManager.class).getNightMode());
	}

	@Test
	public void aConnectionChangeRefreshesTheOpenScreen() {
		Main main = Phone.open(Phone.launcher()).get();
		Phone.connect("ethernet");
		// The broadcast refreshes the open screen, and the Ethernet card shows the date string
		// exactly as it is kept in EthernetDetectedBeforeDate.
		Phone.idle(1100);
		assertEquals("Currently connected to Ethernet.", text(main, R.id.SubTitle));
		assertEquals(prefs.getString("EthernetDetectedBeforeDate", null), text(main, R.id.Ethernet_LastDetected_Info));
	}

	@Test
	public void eachMobileSubtypeShowsItsOwnName() {
		Main main = Phone.open(Phone.launcher()).get();
		Object[][] subtypes = { { TelephonyManager.NETWORK_TYPE_GPRS, "2G", "GPRS" },
				{ TelephonyManager.NETWORK_TYPE_1xRTT, "2G", "1xRTT" },
				{ TelephonyManager.NETWORK_TYPE_HSDPA, "3G", "HSDPA" },
				{ TelephonyManager.NETWORK_TYPE_HSPAP, "3G", "HSPA+" },
				{ TelephonyManager.NETWORK_TYPE_LTE, "4G", "LTE" },
				{ TelephonyManager.NETWORK_TYPE_UMTS, "3G", "UMTS" } };
		for (Object[] subtype : subtypes) {
			Phone.setNetwork("mobile", (Integer) subtype[0]);
			// setNetwork sends no broadcast, yet the subtitle is expected to follow within 1100 ms
			// of frames. getNetworkStatus gives the generation, for example HSPAP as 3G, while the
			// subtitle names the subtype, HSPA+.
			assertEquals(subtype[1], main.getNetworkStatus(main));
			Phone.idle(1100);
			assertEquals("Currently connected to " + subtype[2] + ".", text(main, R.id.SubTitle));
		}
	}

	@Test
	public void networkStatePermissionIsAskedUntilGranted() {
		Main main = Phone.open(Phone.launcher()).get();
		// Main asks for ACCESS_NETWORK_STATE with request code 1 when it opens and toasts each
		// answer. Once the permission is granted, a new screen asks nothing.
		ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
		assertEquals(1, asked.requestCode);
		assertEquals(Manifest.permission.ACCESS_NETWORK_STATE, asked.requestedPermissions[0]);

		main.onRequestPermissionsResult(1, asked.requestedPermissions, new int[] { PackageManager.PERMISSION_GRANTED });
		assertEquals("ACCESS_NETWORK_STATE permission granted", ShadowToast.getTextOfLatestToast());
		main.onRequestPermissionsResult(1, asked.requestedPermissions, new int[] { PackageManager.PERMISSION_DENIED });
		assertEquals("ACCESS_NETWORK_STATE permission denied", ShadowToast.getTextOfLatestToast());

		shadowOf(Phone.app()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
		assertNull(shadowOf(Phone.open(Phone.launcher()).get()).getLastRequestedPermission());
	}

	/** Scrolls as a finger would; the display's next draw tells the scroll listeners. */
	private static void scrollTo(ScrollView scroll, int y) {
		scroll.scrollTo(0, y);
		// No draw happens in the test, so the hidden dispatchOnScrollChanged is called by
		// reflection; 500 ms of frames then let the title and toolbar settle.
		ReflectionHelpers.callInstanceMethod(scroll.getViewTreeObserver(), "dispatchOnScrollChanged");
		Phone.idle(500);
	}

	@Test
	public void scrollingCompactsTheTitleAndRaisesTheToolbar() {
		Main main = Phone.open(Phone.launcher()).get();
		ScrollView scroll = (ScrollView) main.findViewById(R.id.Main_ScrollView);
		TextView title = (TextView) main.findViewById(R.id.Title);
		Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);

		// Scrolling 200 px down is expected to shrink the title text from 28 to 24 px and raise
		// the toolbar by 16; back at the top, both return.
		scrollTo(scroll, 200);
		assertEquals(24, title.getTextSize(), 0.1);
		assertEquals(16, toolbar.getTranslationZ(), 0.1);
		scrollTo(scroll, 0);
		assertEquals(28, title.getTextSize(), 0.1);
		assertEquals(0, toolbar.getTranslationZ(), 0.1);
	}

	@Test
	public void theGridTakesAsManyColumnsAsTheWindowHolds() {
		Main narrow = Phone.open(Phone.launcher()).get();
		assertEquals(1, ((GridLayout) narrow.findViewById(R.id.gridLayout)).getColumnCount());
		// The default test screen gives one column, and a window 1280 dp wide gives four.
		RuntimeEnvironment.setQualifiers("w1280dp-h800dp");
		Main wide = Phone.open(Phone.launcher()).get();
		assertEquals(4, ((GridLayout) wide.findViewById(R.id.gridLayout)).getColumnCount());
	}

	@Test
	public void backClosesTheScreenThroughItsLifecycle() {
		ActivityController<Main> controller = Phone.open(Phone.launcher());
		controller.get().findViewById(R.id.backButton).performClick();
		assertTrue(controller.get().isFinishing());
		// The back button only finishes Main, so the controller runs the rest of the lifecycle,
		// and a throw during teardown would fail the test.
		controller.pause().stop().destroy();

		Main main = Phone.open(Phone.launcher()).get();
		// Both key events are sent because the activity acts on back when the key goes up after a
		// tracked down.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}
}
