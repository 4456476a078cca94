/*
 * Edits, for each connection type, the on/off flags for notifications, vibration and LED, the LED
 * color and the notification tone, plus sleep hours and a global off switch. It also shows the
 * current connection and when each type was last seen. onCreate loads both preference stores into
 * the views, then initSwitchListeners binds every switch and spinner to its key and clears
 * startingUp, which the color buttons wait for. All tone pickers share request code 5, so
 * configuringNetwork, set just before launch, tells onActivityResult which card and key to update.
 * Scrolling drives updateTitleOnScroll, and a ConnectionChanged write in the private store
 * refreshes the subtitle and dates.
 */
package com.tt.fourgnotification;

import android.Manifest;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.InputDevice;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.PointerIcon;
import android.view.View;
import android.view.View.OnLayoutChangeListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Settings screen with one card per connection type (4G, Wi-Fi, Bluetooth, Ethernet, no data),
 * plus a sleep-mode card and a disable-all card. Switch states, LED colors and sleep hours go to
 * getSharedPreferences((String) null, MODE_PRIVATE). Tone URIs go to the default shared preferences
 * instead. Code that reads one kind of setting has to use the matching store.
 */
public class Main extends AppCompatActivity implements OnSharedPreferenceChangeListener {

	/**
	 * Window size in px and display density; adjustGridColumns refreshes them on each layout pass
	 * it handles, and the narrow card width and updateTitleOnScroll read density.
	 */
	float screenWidth = 0;
	float screenHeight = 0;
	float density = 0;
	/**
	 * Scale for title text sizes and paddings: 1 normally, 0.7 when the desktopMode boolean
	 * resource is true, set in onCreate before the layout is inflated.
	 */
	float desktopScale = 1;

	RelativeLayout titleLayout;
	LinearLayout whiteBackground;

	LinearLayout scrollBody;
	private CardView fourGCard;
	private CardView bluetoothCard;
	private CardView noDataCard;
	private CardView ethernetCard;
	private CardView wifiCard;
	private CardView sleepModeCard;
	private CardView disableCard;

	ImageButton overflowButton;
	ImageButton backButton;

	ScrollView mainScrollView;
	GridLayout buttonGrid;
	Toolbar toolbar;
	TextView titleView;
	TextView subtitleView;

	ViewGroup.LayoutParams gridLayoutParams = null;

	/**
	 * Scroll offset and space left below the viewport from the previous scroll event, so the
	 * haptic tick fires only on the event that reaches the top or bottom, not on every event while
	 * there. lastScrollBottom starts at 2 so that the first arrival at the bottom already counts
	 * as a change.
	 */
	int lastScrollY = 0;
	int lastScrollBottom = 2;

	/**
	 * Both refer to the unnamed private store opened in onCreate; one editor is shared by every
	 * listener and dialog, and each put is followed by commit, so every change is written
	 * synchronously.
	 */
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;

	/**
	 * Tone label being updated after a pick; set in onActivityResult and read again by the
	 * fade-out's end callback, which swaps its text.
	 */
	TextView currentToneView;

	/**
	 * Becomes true on the first generic motion event from a mouse; nothing in this class sets it
	 * back.
	 */
	boolean mouseInput = false;
	/**
	 * Length in ms of every fade-out and fade-in of the subtitle, tone and last-detected labels.
	 */
	int animDuration = 500;

	/**
	 * Working values of updateTitleOnScroll, recomputed from the current scroll offset on each
	 * call; lastScrollMargin, titleCompact and the two elevation flags are the ones that carry
	 * state from one call to the next.
	 */
	int scrollPos = 0;
	int lastScrollMargin = 0;
	int lastScroll = 0;
	float titleAlpha = 1;
	int scrollOffset;
	int scrollMax;
	int visibleRows;
	float maxScrollPercent;
	int scrollRange;
	float scrollRatio;
	int scrollMargin;
	float smallTitlePadding = 0;
	float titleBaseSize = 0;
	float paddingBase = 0;
	int iconOffset = 0;
	int marginOffset = 0;
	int subtitleOffset = 0;
	/**
	 * Guards for the toolbar elevation animations, so a raise or a drop starts once when the
	 * scroll crosses 85 dp instead of on every scroll event.
	 */
	boolean elevationAnimating = false;
	boolean elevationReset = false;
	/**
	 * True while the compact, top-left title layout is applied; flips when the scroll crosses 20
	 * dp.
	 */
	boolean titleCompact = false;

	private ArrayList<String> drawerItems;
	private CharSequence title;
	private CharSequence drawerTitle;
	private String[] navDrawerArray;

	/**
	 * Set by each tone button just before the picker opens; onResume clears it on the return from
	 * the picker.
	 */
	private boolean isRingtonePicking = false;
	private boolean resumeSkip = false;
	private boolean orientationChanging = false;
	/**
	 * Raw ConfiguringNetwork int from a notification intent, kept across recreation through the
	 * saved instance state.
	 */
	private int lastNotificationIndex = 0;
	private boolean firstOpen = true;
	/**
	 * Which card's tone picker is open: LTE, Bluetooth, WiFi, NoData or Ethernet. onActivityResult
	 * uses it to pick the label and build the preference key, so each value other than LTE must
	 * equal the suffix of that card's ring_tone_pref_ key; LTE maps to the unsuffixed key.
	 */
	private String configuringNetwork = "LTE";
	/**
	 * Readable label last passed to showConnectionStatus, such as HSDPA or Wi-Fi, as opposed to
	 * the coarser category getNetworkStatus returns.
	 */
	private String networkTypeName;
	private int startupAnimStep = 1;
	/**
	 * True from onCreate until initSwitchListeners finishes; the LED color buttons only give
	 * haptic feedback while it is true.
	 */
	private boolean startingUp = true;
	private int pauseAnimRunning = 0;
	private int pauseAnim2Running = 0;
	private com.google.android.gms.common.api.c googleClient;

	/**
	 * Category string returned by getNetworkStatus, such as 3G, 4G or Wi-Fi, saved and restored
	 * with the instance state.
	 */
	private String displayedNetwork;

	/**
	 * Pre-API-16 name of the removal call; setupLayoutObserver picks between this and
	 * removeLayoutListenerApi16 by SDK level.
	 */
	private void removeLayoutListener(ViewTreeObserver vto, OnGlobalLayoutListener listener) {
		vto.removeGlobalOnLayoutListener(listener);
	}

	/**
	 * Converts dp to px with the application's display metrics and truncates toward zero; for
	 * example 20 dp at density 2.75 gives 55, and 8 dp at density 1.5 gives 12.
	 */
	private int dpToPx(int dp) {
		Resources r = getApplicationContext().getResources();
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void removeLayoutListenerApi16(ViewTreeObserver vto, OnGlobalLayoutListener listener) {
		vto.removeOnGlobalLayoutListener(listener);
	}

	/**
	 * Click handler for the Bluetooth LED row; it only flips the switch, with haptic feedback. The
	 * switch's listener, attached in initSwitchListeners, commits LEDEnabled_Bluetooth, so tapping
	 * the row and tapping the switch persist through the same path.
	 */
	public void Bluetooth_EnableLEDButton(View view) {
		final SwitchCompat s = (SwitchCompat) findViewById(R.id.Bluetooth_LED_Switch);
		view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
		if (s.isChecked()) {
			s.setChecked(false);
		} else {
			s.setChecked(true);
		}
	}

	/**
	 * Flips the Bluetooth notification switch; its listener commits Notifications_Bluetooth.
	 */
	public void Bluetooth_EnableNotificationButton(View view) {
		final SwitchCompat s = (SwitchCompat) findViewById(R.id.Bluetooth_Notifications_Switch);
		view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
		if (s.isChecked()) {
			s.setChecked(false);
		} else {
			s.setChecked(true);
		}
	}

	/**
	 * Flips the Bluetooth vibration switch; its listener commits Vibration_Bluetooth.
	 */
	public void Bluetooth_EnableVibrationButton(View view) {
		final SwitchCompat s = (SwitchCompat) findViewById(R.id.Bluetooth_Vibration_Switch);
		view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
		if (s.isChecked()) {
			s.setChecked(false);
		} else {
			s.setChecked(true);
		}
	}

	/**
	 * Opens a color dialog seeded with the saved LEDColor_Bluetooth, or the ARGB default below
	 * when none is saved, and commits the chosen color under the same key in the private store.
	 * Clicks that arrive before initSwitchListeners has finished only give haptic feedback.
	 */
	public void Bluetooth_LED_Color_Picker(View view) {
		view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
		if (!startingUp) {
			int defaultColor = prefs.getInt("LEDColor_Bluetooth", 0xff0026ff);
			new ColorPickerDialog(Main.this, defaultColor, new ColorPickerDialog.ColorSelectedListener() {
				@Override
				public void onColorSelected(int color) {
					prefsEditor.putInt("LEDColor_Bluetooth", color);
					prefsEditor.commit();
				}
			}).show();
		}
	}

	/**
	 * Opens the system notification tone picker for the Bluetooth card. configuringNetwork is set
	 * first because all five tone buttons use request code 5, and onActivityResult tells them
	 * apart only by that field. The current choice is read from the default preferences, not the
	 * private store; with none saved, the text DEFAULT_SOUND is parsed as the existing URI.
	 */
	public void Bluetooth_NotificationSound(View view) {
		isRingtonePicking = true;
		configuringNetwork = "Bluetooth";
		view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		String existingValue = sharedPrefs.getString("ring_tone_pref_Bluetooth", "DEFAULT_SOUND");

		Uri existingUri = Uri.parse(existingValue);
		Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE,
				getResources().getString(R.string.SelectNotificationTone));
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, existingUri);

		// Default and Silent entries are hidden, so the list offers only concrete tones.
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false);

		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);

		startActivityForResult(intent, 5);
	}

	/**
	 * Flips the global disable switch; its listener commits DisableNotifications.
	 */
	public void DisableAllNotifications(View view) {
		final SwitchCompat s = (SwitchCompat) findViewById(R.id.Disable_Notifications_Switch);
		view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
		if (s.isChecked()) {
			s.setChecked(false);
		} else {
			s.setChecked(true);
		}
	}

	/**
	 * Flips the sleep mode switch; its listener commits SleepModeEnabled.
	 */
	public void EnableSleepModeButton(View view) {
		view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
		final SwitchCompat s = (SwitchCompat) findViewById(R.id.SleepMode_Notifications_Switch);
		if (s.isChecked()) {
			s.setChecked(false);
		} else {
			s.setChecked(true);
		}
	}

	/**
	 * Opens the end-hour spinner's dropdown as if the spinner itself had been tapped, so the whole
	 * row acts as the spinner; the chosen hour is committed by the listener from
	 * initSwitchListeners.
	 */
	public void End_SleepMode_DropDown(View view) {
		Spinner spin = (Spinner) findViewById(R.id.Finish_Sleep_Mode_Spinner);
		spin.performClick();
	}

	/**
	 * Flips the Ethernet LED switch; its listener commits LEDEnabled_Ethernet.
	 */
	public void Ethernet_EnableLEDButton(View view) {
		final SwitchCompat s = (SwitchCompat) findViewById(R.id.Ethernet_LED_Switch);
		view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
		if (s.isChecked()) {
			s.setChecked(false);
		} else {
			s.setChecked(true);
		}
	}

	/**
	 * Flips the Ethernet notification switch; its listener commits Notifications_Ethernet.
	 */
	public void Ethernet_EnableNotificationButton(View view) {
		final SwitchCompat s = (SwitchCompat) findViewById(R.id.Ethernet_Notifications_Switch);
		view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
		if (s.isChecked()) {
			s.setChecked(false);
		} else {
			s.setChecked(true);
		}
	}

	/**
	 * Flips the Ethernet vibration switch; its listener commits Vibration_Ethernet.
	 */
	public void Ethernet_EnableVibrationButton(View view) {
		final SwitchCompat s = (SwitchCompat) findViewById(R.id.Ethernet_Vibration_Switch);
		view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
		if (s.isChecked()) {
			s.setChecked(false);
		} else {
			s.setChecked(true);
		}
	}

	/**
	 * Same dialog flow as the Bluetooth color button, stored under LEDColor_Ethernet with its own
	 * ARGB default.
	 */
	public void Ethernet_LED_Color_Picker(View view) {
		view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
		if (!startingUp) {
			int defaultColor = prefs.getInt("LEDColor_Ethernet", 0xff00ff21);
			new ColorPickerDialog(Main.this, defaultColor, new ColorPickerDialog.ColorSelectedListener() {
				@Override
				public void onColorSelected(int color) {
					prefsEditor.putInt("LEDColor_Ethernet", color);
					prefsEditor.commit();
				}
			}).show();
		}
	}

	/**
	 * Same picker flow as Bluetooth_NotificationSound for the Ethernet card; the suffix Ethernet
	 * must match what onActivityResult appends when it saves the pick.
	 */
	public void Ethernet_NotificationSound(View view) {
		isRingtonePicking = true;
		configuringNetwork = "Ethernet";
		view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		String existingValue = sharedPrefs.getString("ring_tone_pref_Ethernet", "DEFAULT_SOUND");

		Uri existingUri = Uri.parse(existingValue);

		Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE,
				getResources().getString(R.string.SelectNotificationTone));
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, existingUri);

		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false);

		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);

		startActivityForResult(intent, 5);
	}

	/**
	 * The 4G card uses unsuffixed keys, so this switch's listener commits plain LEDEnabled.
	 */
	public void FourG_EnableLEDButton(View view) {
		final SwitchCompat s = (SwitchCompat) findViewById(R.id.FourG_LED_Switch);
		view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
		if (s.isChecked()) {
			s.setChecked(false);
		} else {
			s.setChecked(true);
		}
	}

	/**
	 * Flips the 4G notification switch; its listener commits the unsuffixed Notifications key.
	 */
	public void FourG_EnableNotificationButton(View view) {
		final SwitchCompat s = (SwitchCompat) findViewById(R.id.FourG_Notifications_Switch);
		view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
		if (s.isChecked()) {
			s.setChecked(false);
		} else {
			s.setChecked(true);
		}
	}

	/**
	 * Flips the 4G vibration switch; its listener commits the unsuffixed Vibration key.
	 */
	public void FourG_EnableVibrationButton(View view) {
		final SwitchCompat s = (SwitchCompat) findViewById(R.id.FourG_Vibration_Switch);
		view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
		if (s.isChecked()) {
			s.setChecked(false);
		} else {
			s.setChecked(true);
		}
	}

	/**
	 * The 4G color is stored under plain LEDColor, while the other cards append their name to the
	 * key.
	 */
	public void FourG_LED_Color_Picker(View view) {
		view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
		if (!startingUp) {
			int defaultColor = prefs.getInt("LEDColor", 0xff1aaac1);
			new ColorPickerDialog(Main.this, defaultColor, new ColorPickerDialog.ColorSelectedListener() {
				@Override
				public void onColorSelected(int color) {
					prefsEditor.putInt("LEDColor", color);
					prefsEditor.commit();
				}
			}).show();
		}
	}

	/**
	 * Sets configuringNetwork to LTE, which onActivityResult maps back to the unsuffixed
	 * ring_tone_pref key read here.
	 */
	public void FourG_NotificationSound(View view) {
		isRingtonePicking = true;
		configuringNetwork = "LTE";
		view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		String existingValue = sharedPrefs.getString("ring_tone_pref", "DEFAULT_SOUND");

		Uri existingUri = Uri.parse(existingValue);

		Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE,
				getResources().getString(R.string.SelectNotificationTone));
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, existingUri);

		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false);

		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);

		startActivityForResult(intent, 5);
	}

	/**
	 * Flips the no-data LED switch; its listener commits LEDEnabled_NoData.
	 */
	public void NoData_EnableLEDButton(View view) {
		final SwitchCompat s = (SwitchCompat) findViewById(R.id.NoData_LED_Switch);
		view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
		if (s.isChecked()) {
			s.setChecked(false);
		} else {
			s.setChecked(true);
		}
	}

	/**
	 * Flips the no-data notification switch; its listener commits Notifications_NoData.
	 */
	public void NoData_EnableNotificationButton(View view) {
		final SwitchCompat s = (SwitchCompat) findViewById(R.id.NoData_Notifications_Switch);
		view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
		if (s.isChecked()) {
			s.setChecked(false);
		} else {
			s.setChecked(true);
		}
	}

	/**
	 * Flips the no-data vibration switch; its listener commits Vibration_NoData.
	 */
	public void NoData_EnableVibrationButton(View view) {
		final SwitchCompat s = (SwitchCompat) findViewById(R.id.NoData_Vibration_Switch);
		view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
		if (s.isChecked()) {
			s.setChecked(false);
		} else {
			s.setChecked(true);
		}
	}

	/**
	 * Same dialog flow as the other color buttons, stored under LEDColor_NoData with its own ARGB
	 * default.
	 */
	public void NoData_LED_Color_Picker(View view) {
		view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
		if (!startingUp) {
			int defaultColor = prefs.getInt("LEDColor_NoData", 0xffff0000);
			new ColorPickerDialog(Main.this, defaultColor, new ColorPickerDialog.ColorSelectedListener() {
				@Override
				public void onColorSelected(int color) {
					prefsEditor.putInt("LEDColor_NoData", color);
					prefsEditor.commit();
				}
			}).show();
		}
	}

	/**
	 * Same picker flow for the no-data card; onActivityResult saves the pick under
	 * ring_tone_pref_NoData.
	 */
	public void NoData_NotificationSound(View view) {
		isRingtonePicking = true;
		configuringNetwork = "NoData";
		view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		String existingValue = sharedPrefs.getString("ring_tone_pref_NoData", "DEFAULT_SOUND");

		Uri existingUri = Uri.parse(existingValue);

		Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE,
				getResources().getString(R.string.SelectNotificationTone));
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, existingUri);

		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false);

		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);

		startActivityForResult(intent, 5);
	}

	/**
	 * Opens the start-hour spinner's dropdown, so the whole row acts as the spinner; the listener
	 * from initSwitchListeners commits StartSleepHour.
	 */
	public void Start_SleepMode_DropDown(View view) {
		Spinner spin = (Spinner) findViewById(R.id.Start_Sleep_Mode_Spinner);
		spin.performClick();
	}

	/**
	 * Flips the Wi-Fi LED switch; its listener commits LEDEnabled_WiFi.
	 */
	public void WiFi_EnableLEDButton(View view) {
		final SwitchCompat s = (SwitchCompat) findViewById(R.id.WiFi_LED_Switch);
		view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
		if (s.isChecked()) {
			s.setChecked(false);
		} else {
			s.setChecked(true);
		}
	}

	/**
	 * Flips the Wi-Fi notification switch; its listener commits Notifications_WiFi.
	 */
	public void WiFi_EnableNotificationButton(View view) {
		final SwitchCompat s = (SwitchCompat) findViewById(R.id.WiFi_Notifications_Switch);
		view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
		if (s.isChecked()) {
			s.setChecked(false);
		} else {
			s.setChecked(true);
		}
	}

	/**
	 * Flips the Wi-Fi vibration switch; its listener commits Vibration_WiFi.
	 */
	public void WiFi_EnableVibrationButton(View view) {
		final SwitchCompat s = (SwitchCompat) findViewById(R.id.WiFi_Vibration_Switch);
		view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
		if (s.isChecked()) {
			s.setChecked(false);
		} else {
			s.setChecked(true);
		}
	}

	/**
	 * Same dialog flow as the other color buttons, stored under LEDColor_WiFi with its own ARGB
	 * default.
	 */
	public void WiFi_LED_Color_Picker(View view) {
		view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
		if (!startingUp) {
			int defaultColor = prefs.getInt("LEDColor_WiFi", 0xff0094ff);
			new ColorPickerDialog(Main.this, defaultColor, new ColorPickerDialog.ColorSelectedListener() {
				@Override
				public void onColorSelected(int color) {
					prefsEditor.putInt("LEDColor_WiFi", color);
					prefsEditor.commit();
				}
			}).show();
		}
	}

	/**
	 * Same picker flow for the Wi-Fi card; the value WiFi, without a hyphen, is the key suffix,
	 * unlike the Wi-Fi label getNetworkStatus shows.
	 */
	public void WiFi_NotificationSound(View view) {
		isRingtonePicking = true;
		configuringNetwork = "WiFi";
		view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		String existingValue = sharedPrefs.getString("ring_tone_pref_WiFi", "DEFAULT_SOUND");

		Uri existingUri = Uri.parse(existingValue);
		Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE,
				getResources().getString(R.string.SelectNotificationTone));
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, existingUri);

		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false);

		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
		startActivityForResult(intent, 5);
	}

	/**
	 * Classifies the active network and, as a side effect, updates the subtitle through
	 * showConnectionStatus with a readable label. The returned category is coarser than the label:
	 * an HSDPA subtype shows HSDPA but returns 3G, and LTE shows LTE but returns 4G. No network,
	 * or one not connected, shows the DataDisconnected text and returns Unknown. Types are checked
	 * in the order Ethernet, Bluetooth, Wi-Fi, WiMAX, mobile.
	 */
	String getNetworkStatus(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no default network, hence the null check
		// before isConnected.
		if (activeInfo == null || !activeInfo.isConnected()) {
			// We aren't connected to the internet
			networkTypeName = getResources().getString(R.string.DataDisconnected);
			showConnectionStatus(networkTypeName);
			return "Unknown";
		}
		if (activeInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
			networkTypeName = "Ethernet";
			showConnectionStatus(networkTypeName);
			return "Ethernet";
		}
		if (activeInfo.getType() == ConnectivityManager.TYPE_BLUETOOTH) {
			networkTypeName = "Bluetooth";
			showConnectionStatus(networkTypeName);
			return "Bluetooth";
		}
		if (activeInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			networkTypeName = "Wi-Fi";
			showConnectionStatus(networkTypeName);
			return "Wi-Fi";
		}

		if (activeInfo.getType() == ConnectivityManager.TYPE_WIMAX) {
			networkTypeName = "WiMax";
			showConnectionStatus(networkTypeName);
			return "WiMax";
		}
		if (activeInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
			// Each subtype shows its own name: 2G subtypes return "2G", 3G ones "3G", LTE "4G".
			switch (activeInfo.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_UNKNOWN:
				networkTypeName = getResources().getString(R.string.DataDisconnected);
				showConnectionStatus(networkTypeName);
				break;
			case TelephonyManager.NETWORK_TYPE_GPRS:
				networkTypeName = "GPRS";
				showConnectionStatus(networkTypeName);
				// GSM (2G) network. Code: 1
				return "2G";
			case TelephonyManager.NETWORK_TYPE_EDGE:
				networkTypeName = "EDGE";
				showConnectionStatus(networkTypeName);
				// EDGE (2G) network. Code: 2
				return "2G";
			case TelephonyManager.NETWORK_TYPE_CDMA:
				networkTypeName = "CDMA";
				showConnectionStatus(networkTypeName);
				// CDMA (2G) network. Code: 4
				return "2G";
			case TelephonyManager.NETWORK_TYPE_1xRTT:
				networkTypeName = "1xRTT";
				showConnectionStatus(networkTypeName);
				return "2G";
			case TelephonyManager.NETWORK_TYPE_IDEN:
				networkTypeName = "IDEN";
				showConnectionStatus(networkTypeName);
				// iDen (2G) network. Code: 11
				return "2G";
			case TelephonyManager.NETWORK_TYPE_UMTS:
				networkTypeName = "UMTS";
				showConnectionStatus(networkTypeName);
				// UMTS (3G) network. Code: 3
				return "3G";
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
				networkTypeName = "EVDO_0";
				showConnectionStatus(networkTypeName);
				// EVDO revision 0 (3G) network. Code: 5
				return "3G";
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
				networkTypeName = "EVDO_A";
				showConnectionStatus(networkTypeName);
				// EVDO revision A (3G) network. Code: 6
				return "3G";
			case TelephonyManager.NETWORK_TYPE_HSDPA:
				networkTypeName = "HSDPA";
				showConnectionStatus(networkTypeName);
				// HSDPA (3G) network. Code: 8
				return "3G";
			case TelephonyManager.NETWORK_TYPE_HSUPA:
				networkTypeName = "HSUPA";
				showConnectionStatus(networkTypeName);
				// HSUPA (3G) network. Code: 9
				return "3G";
			case TelephonyManager.NETWORK_TYPE_HSPA:
				networkTypeName = "HSPA";
				showConnectionStatus(networkTypeName);
				// HSPA (3G) network. Code: 10
				return "3G";
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
				networkTypeName = "EVDO_B";
				showConnectionStatus(networkTypeName);
				// EVDO revision B. Code: 12
				return "3G";
			case TelephonyManager.NETWORK_TYPE_EHRPD:
				networkTypeName = "EHRPD";
				showConnectionStatus(networkTypeName);
				// eHRPD (3G) network. Code: 14
				return "3G";
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				networkTypeName = "HSPA+";
				showConnectionStatus(networkTypeName);
				// HSPA+ (3G) network. Code: 15
				return "3G";
			case TelephonyManager.NETWORK_TYPE_LTE:
				networkTypeName = "LTE";
				showConnectionStatus(networkTypeName);
				// LTE (4G) network. Code: 13
				return "4G";
			// Mobile subtypes not listed here, including ones newer than this switch, show and
			// return Unknown.
			default:
				networkTypeName = "Unknown";
				showConnectionStatus(networkTypeName);
				return "Unknown";
			}
			// Only NETWORK_TYPE_UNKNOWN breaks out of the switch, so it ends here with the
			// DataSuspended text.
			networkTypeName = getResources().getString(R.string.DataSuspended);
			showConnectionStatus(networkTypeName);
			return "Data disabled";
		}
		// Reached by connected types that match none of the checks above.
		networkTypeName = "Unknown";
		showConnectionStatus(networkTypeName);
		return "Unknown";
	}

	/**
	 * Runs updateTitleOnScroll on every scroll change of the given view. onCreate adds a second
	 * scroll listener for haptic ticks to the same observer, so both run on each event.
	 */
	public void addScrollListener(ScrollView sv) {
		sv.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
			@Override
			public void onScrollChanged() {
				updateTitleOnScroll();
			}
		});
	}

	/**
	 * Cross-fades the subtitle to the connected sentence for status, skipping the animation when
	 * the subtitle already contains that exact sentence, so repeated calls with an unchanged
	 * network change nothing visible. For status LTE the target is the CurrentlyConnected string,
	 * a space, LTE and a period. The text is swapped only when the 500 ms fade-out ends, and
	 * setFillAfter keeps the view transparent until the fade-in starts.
	 */
	public void showConnectionStatus(final String status) {
		if (!subtitleView.getText().toString().contains(
				getResources().getString(R.string.CurrentlyConnected) + " " + status +
						".")) {
			AlphaAnimation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
			fadeOutAnimation.setDuration(animDuration);
			fadeOutAnimation.setFillAfter(true);
			fadeOutAnimation.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					// The literal status Data disabled shows the DataDisabled string instead of
					// the connected sentence.
					if (!status.equals("Data disabled")) {
						subtitleView.setText(getResources().getString(R.string.CurrentlyConnected) + " " +
								status +
								".");
					} else {
						subtitleView.setText(getResources().getString(R.string.DataDisabled));
					}
					AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
					fadeInAnimation.setDuration(animDuration);
					fadeInAnimation.setFillAfter(true);
					subtitleView.startAnimation(fadeInAnimation);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationStart(Animation animation) {
				}
			});
			subtitleView.startAnimation(fadeOutAnimation);
		}
	}

	/**
	 * Switches to night or day mode with a transition, and only when the system mode is not
	 * already the requested one, so a repeated pick does nothing. It saves NightMode as 1 or 0 and
	 * sets isChangingTheme, which onCreate reads to shorten the entry animation and then removes,
	 * and which updateTitleOnScroll checks before fading the subtitle. setNightMode runs in the
	 * grid fade's end action, after the 175 ms delay and 500 ms fade, so the mode changes once the
	 * cards are invisible.
	 */
	public void applyNightMode(final boolean nightMode) {
		final UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
		if (nightMode && uiModeManager.getNightMode() != UiModeManager.MODE_NIGHT_YES) {
			// Enable night mode
			prefsEditor.putInt("NightMode", 1);
			prefsEditor.putBoolean("isChangingTheme", true);
			prefsEditor.commit();
			// Brings the page back to the top over 100 ms, which also returns the title to its
			// large layout through the scroll listener.
			ObjectAnimator anim = ObjectAnimator.ofInt(mainScrollView, "scrollY", 0);
			anim.setDuration(100);
			anim.start();
			subtitleView.animate().alpha(0f).setStartDelay(175).setDuration(500).start();
			buttonGrid.animate().alpha(0f).setStartDelay(175).setDuration(500)
					.setInterpolator(new AccelerateDecelerateInterpolator())
					.withEndAction(new Runnable() {
						@Override
						public void run() {
							uiModeManager.setNightMode(UiModeManager.MODE_NIGHT_YES);
						}
					}).start();
			// The grid also slides down 100 px over 375 ms, the reverse of the slide-up onCreate
			// plays on entry.
			buttonGrid.animate().translationY(100f).setStartDelay(175)
					.setDuration(375)
					.setInterpolator(new AccelerateDecelerateInterpolator()).start();
			// Background color tween from the day to the night color resource, on the same delay
			// and length as the fade; ArgbEvaluator blends each color channel separately.
			int colorFrom = ContextCompat.getColor(this, R.color.dayMode);
			int colorTo = ContextCompat.getColor(this, R.color.nightMode);
			ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
			colorAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
			colorAnimation.setDuration(500).setStartDelay(175);
			colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animator) {
					whiteBackground.setBackgroundColor((Integer) animator.getAnimatedValue());
				}

			});
			colorAnimation.start();
		} else if (!nightMode && uiModeManager.getNightMode() != UiModeManager.MODE_NIGHT_NO) {
			// Disable Night Mode - Restore Day Mode
			prefsEditor.putInt("NightMode", 0);
			prefsEditor.putBoolean("isChangingTheme", true);
			prefsEditor.commit();
			// The day branch repeats the night branch step for step with the color tween reversed
			// and setNightMode given MODE_NIGHT_NO.
			ObjectAnimator anim = ObjectAnimator.ofInt(mainScrollView, "scrollY", 0);
			anim.setDuration(100);
			anim.start();
			subtitleView.animate().alpha(0f).setStartDelay(175).setDuration(500).start();
			buttonGrid.animate().alpha(0f).setDuration(500).setStartDelay(175)
					.setInterpolator(new AccelerateDecelerateInterpolator())
					.withEndAction(new Runnable() {
						@Override
						public void run() {
							uiModeManager.setNightMode(UiModeManager.MODE_NIGHT_NO);
						}
					}).start();
			buttonGrid.animate().translationY(100f).setDuration(375).setStartDelay(175)
					.setInterpolator(new AccelerateDecelerateInterpolator()).start();
			int colorFrom = ContextCompat.getColor(this, R.color.nightMode);
			int colorTo = ContextCompat.getColor(this, R.color.dayMode);
			ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
			colorAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
			colorAnimation.setDuration(500).setStartDelay(175);
			colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animator) {
					whiteBackground.setBackgroundColor((Integer) animator.getAnimatedValue());
				}

			});
			colorAnimation.start();
		}
	}

	/**
	 * Opens the toolbar's overflow menu from the separate overflow button in the layout, since
	 * onCreate's layout observer removes the toolbar's own overflow icon.
	 */
	public void clickOverflow(View view) {
		toolbar.showOverflowMenu();
	}

	/**
	 * Records mouse use and then passes the event on unchanged, so normal dispatch is not
	 * affected.
	 */
	@Override
	public boolean dispatchGenericMotionEvent(MotionEvent ev) {
		if (ev.isFromSource(InputDevice.SOURCE_MOUSE)) {
			// mouse event detected
			mouseInput = true;
		}

		return super.dispatchGenericMotionEvent(ev);
	}

	/**
	 * Gives every card and the overflow button the hand pointer. SDK_INT > M means API 24 and
	 * above, where View.setPointerIcon and PointerIcon exist; on older versions nothing happens.
	 */
	public void applyPointerIcons() {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
			fourGCard.setPointerIcon(PointerIcon.getSystemIcon(this, PointerIcon.TYPE_HAND));
			wifiCard.setPointerIcon(PointerIcon.getSystemIcon(this, PointerIcon.TYPE_HAND));
			ethernetCard.setPointerIcon(PointerIcon.getSystemIcon(this, PointerIcon.TYPE_HAND));
			bluetoothCard.setPointerIcon(PointerIcon.getSystemIcon(this, PointerIcon.TYPE_HAND));
			noDataCard.setPointerIcon(PointerIcon.getSystemIcon(this, PointerIcon.TYPE_HAND));
			sleepModeCard.setPointerIcon(PointerIcon.getSystemIcon(this, PointerIcon.TYPE_HAND));
			disableCard.setPointerIcon(PointerIcon.getSystemIcon(this, PointerIcon.TYPE_HAND));
			overflowButton.setPointerIcon(PointerIcon.getSystemIcon(this, PointerIcon.TYPE_HAND));
		}
	}

	/**
	 * Chooses how many cards fit side by side and applies it to the grid. It runs from the
	 * one-shot global layout listener and again on every layout change of the grid, where
	 * exceptions are swallowed. The width comes from the decor view, so it follows the activity's
	 * window rather than the full display.
	 */
	public void adjustGridColumns() {
		final DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = getWindowManager();
		wm.getDefaultDisplay().getMetrics(metrics);
		screenWidth = getWindow().getDecorView().getWidth();
		screenHeight = metrics.heightPixels;

		float columnsThatFit = 1;
		float sWidth = 0;
		float cardSlotWidth = 1;

		density = getResources().getDisplayMetrics().density;
		sWidth = screenWidth / density;
		float cardWidth = fourGCard.getWidth();
		// cardSlotWidth is the card width in dp plus 7.6 * density, and the floor of the screen width
		// divided by it is the column count. Example: a 2560 px window at density 2 is 1280 dp,
		// and a 600 px card gives 300 + 15.2 = 315.2, so 4 columns. Before the card is measured
		// its width is 0, the divisor is just 7.6 * density, and the count comes out large.
		cardSlotWidth = cardWidth / density + 7.6f * density;

		columnsThatFit = sWidth / cardSlotWidth;
		Log.w("Oskar", "columnsThatFit: " + columnsThatFit);
		// The cast truncates, so 3.9 columns become 3; the clamp below keeps at least one column.
		int columnCount = (int) columnsThatFit;
		if (columnCount < 1)
			columnCount = 1;
		Log.w("Oskar", "buttonWidth = " + columnCount);
		// Default margins, alignment to cell bounds and unpreserved order let GridLayout place the
		// cards into whatever column count is set.
		buttonGrid.setUseDefaultMargins(true);
		buttonGrid.setAlignmentMode(GridLayout.ALIGN_BOUNDS);
		buttonGrid.setColumnOrderPreserved(false);
		buttonGrid.setRowOrderPreserved(false);
		// A failure from setColumnCount is caught and logged so the layout callback that called
		// this keeps running.
		try {
			buttonGrid.setColumnCount(columnCount);
			Log.e("Oskar", "6");
		} catch (Exception e) {
			Log.e("Oskar", "Exception: " + e);
			try {
				Log.e("Oskar", "7");
			} catch (Exception ee) {
				Log.e("Oskar", "Exception2: " + ee);
			}
		}
		Log.w("Oskar", "Window width: " + screenWidth);
		Log.w("Oskar", "gridLayout width: " + buttonGrid.getWidth());

		// Below 322 dp of window width each card gets its own row in column 0 and a fixed width of
		// the window less 8 dp: a 720 px window at density 2.25 is 320 dp, so each card becomes
		// 720 - 18 = 702 px wide.
		if (sWidth < 322) {
			GridLayout.Spec columnSpec = GridLayout.spec(0);
			GridLayout.Spec rowSpec0 = GridLayout.spec(0);
			GridLayout.Spec rowSpec1 = GridLayout.spec(1);
			GridLayout.Spec rowSpec2 = GridLayout.spec(2);
			GridLayout.Spec rowSpec3 = GridLayout.spec(3);
			GridLayout.Spec rowSpec4 = GridLayout.spec(4);
			GridLayout.Spec rowSpec5 = GridLayout.spec(5);
			GridLayout.Spec rowSpec6 = GridLayout.spec(6);

			GridLayout.LayoutParams glp0 = new GridLayout.LayoutParams(rowSpec0, columnSpec);
			GridLayout.LayoutParams glp1 = new GridLayout.LayoutParams(rowSpec1, columnSpec);
			GridLayout.LayoutParams glp2 = new GridLayout.LayoutParams(rowSpec2, columnSpec);
			GridLayout.LayoutParams glp3 = new GridLayout.LayoutParams(rowSpec3, columnSpec);
			GridLayout.LayoutParams glp4 = new GridLayout.LayoutParams(rowSpec4, columnSpec);
			GridLayout.LayoutParams glp5 = new GridLayout.LayoutParams(rowSpec5, columnSpec);
			GridLayout.LayoutParams glp6 = new GridLayout.LayoutParams(rowSpec6, columnSpec);

			final int fullCardWidth = (int) ((sWidth * density) - 4 * 2 * density);
			glp0.width = fullCardWidth;
			glp1.width = fullCardWidth;
			glp2.width = fullCardWidth;
			glp3.width = fullCardWidth;
			glp4.width = fullCardWidth;
			glp5.width = fullCardWidth;
			glp6.width = fullCardWidth;

			fourGCard.setLayoutParams(glp0);
			wifiCard.setLayoutParams(glp1);
			bluetoothCard.setLayoutParams(glp2);
			noDataCard.setLayoutParams(glp3);
			ethernetCard.setLayoutParams(glp4);
			sleepModeCard.setLayoutParams(glp5);
			disableCard.setLayoutParams(glp6);
		}
	}

	/**
	 * Adds a global layout listener to the 4G card that does its work on the first layout pass and
	 * then removes itself, since card and window widths are known only after layout. That pass
	 * jumps to the top with a zero-length animation, sizes the grid, and clears the toolbar's own
	 * title, subtitle and overflow icon so only the layout's title views and overflow button show.
	 * Without the removal the work would repeat on every layout. If the observer is no longer
	 * alive nothing is registered.
	 */
	@SuppressWarnings("deprecation")
	public void setupLayoutObserver() {
		Log.e("Oskar", "onGlobalLayout() 1");
		ViewTreeObserver observer = fourGCard.getViewTreeObserver();
		if (observer.isAlive()) {
			observer.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					Log.e("Oskar", "onGlobalLayout() 2");
					// Ensure we start at the top of the page
					ObjectAnimator anim2 = ObjectAnimator.ofInt(
							mainScrollView,
							"scrollY",
							0);
					anim2.setDuration(0);
					anim2.start();
					adjustGridColumns();
					toolbar.setTitle("");
					toolbar.setSubtitle("");
					toolbar.setOverflowIcon(null);

					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
						removeLayoutListener(
								fourGCard.getViewTreeObserver(),
								this);
					} else {
						removeLayoutListenerApi16(
								fourGCard
										.getViewTreeObserver(),
								this);
					}
					TranslateAnimation anim = new TranslateAnimation(0, 0, 0, 0);
					anim.setDuration(500);
					anim.setFillAfter(true);
					anim.setFillEnabled(true);
					anim.setRepeatCount(Animation.INFINITE);
					anim.setRepeatMode(Animation.REVERSE);
					anim.setAnimationListener(new AnimationListener() {
						@Override
						public void onAnimationEnd(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationStart(Animation animation) {
						}
					});
				}
			});
		}
	}

	/**
	 * Requests ACCESS_NETWORK_STATE when not yet granted, with request code 1, which
	 * onRequestPermissionsResult handles. It runs from onCreate and again from every onResume, so
	 * a permission still missing is asked for each time the screen returns. requestPermissions is
	 * the Activity method added in API 23.
	 */
	public void requestNetworkPermission() {
		if (ContextCompat.checkSelfPermission(Main.this,
				Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {

			if (shouldShowRequestPermissionRationale(
					Manifest.permission.ACCESS_NETWORK_STATE)) {
			}

			requestPermissions(
				new String[] {
					Manifest.permission.ACCESS_NETWORK_STATE },
				1);
		}

	}

	/**
	 * Loads each switch and spinner from the private store and binds it so every change commits
	 * straight back. The disable and sleep switches get their state before their listener, so
	 * loading them writes nothing; the per-network switches get their listener first, so a stored
	 * state that differs from the layout's is committed again with the same value. Missing keys
	 * default to on, except DisableNotifications, which defaults to off.
	 */
	public void initSwitchListeners() {

		final SwitchCompat fourGNotificationsSwitch = (SwitchCompat) findViewById(R.id.FourG_Notifications_Switch);
		final SwitchCompat fourGVibrationSwitch = (SwitchCompat) findViewById(R.id.FourG_Vibration_Switch);
		final SwitchCompat fourGLedSwitch = (SwitchCompat) findViewById(R.id.FourG_LED_Switch);

		final SwitchCompat bluetoothNotificationsSwitch = (SwitchCompat) findViewById(R.id.Bluetooth_Notifications_Switch);
		final SwitchCompat bluetoothVibrationSwitch = (SwitchCompat) findViewById(R.id.Bluetooth_Vibration_Switch);
		final SwitchCompat bluetoothLedSwitch = (SwitchCompat) findViewById(R.id.Bluetooth_LED_Switch);

		final SwitchCompat noDataNotificationsSwitch = (SwitchCompat) findViewById(R.id.NoData_Notifications_Switch);
		final SwitchCompat noDataVibrationSwitch = (SwitchCompat) findViewById(R.id.NoData_Vibration_Switch);
		final SwitchCompat noDataLedSwitch = (SwitchCompat) findViewById(R.id.NoData_LED_Switch);

		final SwitchCompat wifiNotificationsSwitch = (SwitchCompat) findViewById(R.id.WiFi_Notifications_Switch);
		final SwitchCompat wifiVibrationSwitch = (SwitchCompat) findViewById(R.id.WiFi_Vibration_Switch);
		final SwitchCompat wifiLedSwitch = (SwitchCompat) findViewById(R.id.WiFi_LED_Switch);

		final SwitchCompat ethernetNotificationsSwitch = (SwitchCompat) findViewById(R.id.Ethernet_Notifications_Switch);
		final SwitchCompat ethernetVibrationSwitch = (SwitchCompat) findViewById(R.id.Ethernet_Vibration_Switch);
		final SwitchCompat ethernetLedSwitch = (SwitchCompat) findViewById(R.id.Ethernet_LED_Switch);

		final SwitchCompat sleepModeSwitch = (SwitchCompat) findViewById(R.id.SleepMode_Notifications_Switch);
		final SwitchCompat disableNotificationsSwitch = (SwitchCompat) findViewById(R.id.Disable_Notifications_Switch);

		if (prefs.getBoolean("DisableNotifications", false)) {
			disableNotificationsSwitch.setChecked(true);
		} else {
			disableNotificationsSwitch.setChecked(false);
		}
		disableNotificationsSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@SuppressLint("CommitPrefEdits")
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					prefsEditor.putBoolean("DisableNotifications", true);
					prefsEditor.commit();
				} else {
					prefsEditor.putBoolean("DisableNotifications", false);
					prefsEditor.commit();
				}
			}
		});
		if (prefs.getBoolean("SleepModeEnabled", true)) {
			sleepModeSwitch.setChecked(true);
		} else {
			sleepModeSwitch.setChecked(false);
		}
		sleepModeSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@SuppressLint("CommitPrefEdits")
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					prefsEditor.putBoolean("SleepModeEnabled", true);
					prefsEditor.commit();
				} else {
					prefsEditor.putBoolean("SleepModeEnabled", false);
					prefsEditor.commit();
				}
			}
		});
		// 4G keys have no suffix: Notifications, Vibration and LEDEnabled. The other cards append
		// _Bluetooth, _NoData, _WiFi or _Ethernet.
		fourGNotificationsSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@SuppressLint("CommitPrefEdits")
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					prefsEditor.putBoolean("Notifications", true);
					prefsEditor.commit();
				} else {
					prefsEditor.putBoolean("Notifications", false);
					prefsEditor.commit();
				}
			}
		});
		if (!prefs.getBoolean("Notifications", true))
			fourGNotificationsSwitch.setChecked(false);
		else
			fourGNotificationsSwitch.setChecked(true);
		bluetoothNotificationsSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@SuppressLint("CommitPrefEdits")
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					prefsEditor.putBoolean("Notifications_Bluetooth", true);
					prefsEditor.commit();
				} else {
					prefsEditor.putBoolean("Notifications_Bluetooth", false);
					prefsEditor.commit();
				}
			}
		});
		if (!prefs.getBoolean("Notifications_Bluetooth", true))
			bluetoothNotificationsSwitch.setChecked(false);
		else
			bluetoothNotificationsSwitch.setChecked(true);
		noDataNotificationsSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@SuppressLint("CommitPrefEdits")
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					prefsEditor.putBoolean("Notifications_NoData", true);
					prefsEditor.commit();
				} else {
					prefsEditor.putBoolean("Notifications_NoData", false);
					prefsEditor.commit();
				}
			}
		});
		if (!prefs.getBoolean("Notifications_NoData", true))
			noDataNotificationsSwitch.setChecked(false);
		else
			noDataNotificationsSwitch.setChecked(true);
		wifiNotificationsSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@SuppressLint("CommitPrefEdits")
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					prefsEditor.putBoolean("Notifications_WiFi", true);
					prefsEditor.commit();
				} else {
					prefsEditor.putBoolean("Notifications_WiFi", false);
					prefsEditor.commit();
				}
			}
		});
		if (!prefs.getBoolean("Notifications_WiFi", true))
			wifiNotificationsSwitch.setChecked(false);
		else
			wifiNotificationsSwitch.setChecked(true);
		ethernetNotificationsSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@SuppressLint("CommitPrefEdits")
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					prefsEditor.putBoolean("Notifications_Ethernet", true);
					prefsEditor.commit();
				} else {
					prefsEditor.putBoolean("Notifications_Ethernet", false);
					prefsEditor.commit();
				}
			}
		});
		if (!prefs.getBoolean("Notifications_Ethernet", true))
			ethernetNotificationsSwitch.setChecked(false);
		else
			ethernetNotificationsSwitch.setChecked(true);
		fourGVibrationSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@SuppressLint("CommitPrefEdits")
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					prefsEditor.putBoolean("Vibration", true);
					prefsEditor.commit();
				} else {
					prefsEditor.putBoolean("Vibration", false);
					prefsEditor.commit();
				}
			}
		});
		if (!prefs.getBoolean("Vibration", true))
			fourGVibrationSwitch.setChecked(false);
		else
			fourGVibrationSwitch.setChecked(true);

		bluetoothVibrationSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@SuppressLint("CommitPrefEdits")
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					prefsEditor.putBoolean("Vibration_Bluetooth", true);
					prefsEditor.commit();
				} else {
					prefsEditor.putBoolean("Vibration_Bluetooth", false);
					prefsEditor.commit();
				}
			}
		});
		if (!prefs.getBoolean("Vibration_Bluetooth", true))
			bluetoothVibrationSwitch.setChecked(false);
		else
			bluetoothVibrationSwitch.setChecked(true);

		noDataVibrationSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@SuppressLint("CommitPrefEdits")
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					prefsEditor.putBoolean("Vibration_NoData", true);
					prefsEditor.commit();
				} else {
					prefsEditor.putBoolean("Vibration_NoData", false);
					prefsEditor.commit();
				}
			}
		});
		if (!prefs.getBoolean("Vibration_NoData", true))
			noDataVibrationSwitch.setChecked(false);
		else
			noDataVibrationSwitch.setChecked(true);

		wifiVibrationSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@SuppressLint("CommitPrefEdits")
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					prefsEditor.putBoolean("Vibration_WiFi", true);
					prefsEditor.commit();
				} else {
					prefsEditor.putBoolean("Vibration_WiFi", false);
					prefsEditor.commit();
				}
			}
		});
		if (!prefs.getBoolean("Vibration_WiFi", true))
			wifiVibrationSwitch.setChecked(false);
		else
			wifiVibrationSwitch.setChecked(true);

		ethernetVibrationSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@SuppressLint("CommitPrefEdits")
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					prefsEditor.putBoolean("Vibration_Ethernet", true);
					prefsEditor.commit();
				} else {
					prefsEditor.putBoolean("Vibration_Ethernet", false);
					prefsEditor.commit();
				}
			}
		});
		if (!prefs.getBoolean("Vibration_Ethernet", true))
			ethernetVibrationSwitch.setChecked(false);
		else
			ethernetVibrationSwitch.setChecked(true);

		fourGLedSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@SuppressLint("CommitPrefEdits")
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					prefsEditor.putBoolean("LEDEnabled", true);
					prefsEditor.commit();
				} else {
					prefsEditor.putBoolean("LEDEnabled", false);
					prefsEditor.commit();
				}
			}
		});
		if (!prefs.getBoolean("LEDEnabled", true))
			fourGLedSwitch.setChecked(false);
		else
			fourGLedSwitch.setChecked(true);

		bluetoothLedSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@SuppressLint("CommitPrefEdits")
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					prefsEditor.putBoolean("LEDEnabled_Bluetooth", true);
					prefsEditor.commit();
				} else {
					prefsEditor.putBoolean("LEDEnabled_Bluetooth", false);
					prefsEditor.commit();
				}
			}
		});
		if (!prefs.getBoolean("LEDEnabled_Bluetooth", true))
			bluetoothLedSwitch.setChecked(false);
		else
			bluetoothLedSwitch.setChecked(true);

		noDataLedSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@SuppressLint("CommitPrefEdits")
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					prefsEditor.putBoolean("LEDEnabled_NoData", true);
					prefsEditor.commit();
				} else {
					prefsEditor.putBoolean("LEDEnabled_NoData", false);
					prefsEditor.commit();
				}
			}
		});
		if (!prefs.getBoolean("LEDEnabled_NoData", true))
			noDataLedSwitch.setChecked(false);
		else
			noDataLedSwitch.setChecked(true);

		wifiLedSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@SuppressLint("CommitPrefEdits")
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					prefsEditor.putBoolean("LEDEnabled_WiFi", true);
					prefsEditor.commit();
				} else {
					prefsEditor.putBoolean("LEDEnabled_WiFi", false);
					prefsEditor.commit();
				}
			}
		});
		if (!prefs.getBoolean("LEDEnabled_WiFi", true))
			wifiLedSwitch.setChecked(false);
		else
			wifiLedSwitch.setChecked(true);

		ethernetLedSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@SuppressLint("CommitPrefEdits")
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					prefsEditor.putBoolean("LEDEnabled_Ethernet", true);
					prefsEditor.commit();
				} else {
					prefsEditor.putBoolean("LEDEnabled_Ethernet", false);
					prefsEditor.commit();
				}
			}
		});
		if (!prefs.getBoolean("LEDEnabled_Ethernet", true))
			ethernetLedSwitch.setChecked(false);
		else
			ethernetLedSwitch.setChecked(true);

		// The spinner index is the stored hour; missing keys start at 20 for the start and 8 for
		// the end. Sound effects are off because each selection already gives haptic feedback.
		Spinner StartSleep = (Spinner) findViewById(R.id.Start_Sleep_Mode_Spinner);
		StartSleep.setSoundEffectsEnabled(false);
		StartSleep.setSelection(prefs.getInt("StartSleepHour", 20), true);
		Spinner EndSleep = (Spinner) findViewById(R.id.Finish_Sleep_Mode_Spinner);
		EndSleep.setSoundEffectsEnabled(false);
		EndSleep.setSelection(prefs.getInt("FinishSleepHour", 8), true);
		StartSleep.setOnItemSelectedListener(new OnItemSelectedListener() {
			@SuppressLint("CommitPrefEdits")
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
				// Index 24 is stored as 0, so both ends of the list mean hour 0: picking index 24
				// commits StartSleepHour 0, and on reload the spinner shows index 0.
				if (position == 24)
					position = 0;
				prefsEditor.putInt("StartSleepHour", position);
				prefsEditor.commit();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				parent.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
			}

		});
		EndSleep.setOnItemSelectedListener(new OnItemSelectedListener() {
			@SuppressLint("CommitPrefEdits")
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
				if (position == 24)
					position = 0;
				prefsEditor.putInt("FinishSleepHour", position);
				prefsEditor.commit();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				parent.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
			}
		});
		// From here on the LED color buttons open their dialogs.
		startingUp = false;
	}

	/**
	 * Reads the last-seen text for each connection type from the private store, with Never when a
	 * key is missing, and cross-fades each label whose text differs. Unchanged labels are left
	 * alone, so the frequent calls from onCreate, onResume and the ConnectionChanged preference
	 * change nothing visible when nothing is new. Each label swaps its text at the end of a 500 ms
	 * fade-out and then fades back in.
	 */
	public void refreshLastDetectedInfo() {
		SharedPreferences settings = getSharedPreferences((String) null, MODE_PRIVATE);
		final String fourGDate = settings.getString("4GDetectedBeforeDate", "Never");
		final TextView fourGInfo = (TextView) findViewById(R.id.FourG_LastDetected_Info);

		final String bluetoothDate = settings.getString("BluetoothDetectedBeforeDate", "Never");
		final TextView bluetoothInfo = (TextView) findViewById(R.id.Bluetooth_LastDetected_Info);

		final String wifiDate = settings.getString("WiFiDetectedBeforeDate", "Never");
		final TextView wifiInfo = (TextView) findViewById(R.id.WiFi_LastDetected_Info);

		final String ethernetDate = settings.getString("EthernetDetectedBeforeDate", "Never");
		final TextView ethernetInfo = (TextView) findViewById(R.id.Ethernet_LastDetected_Info);

		final String noDataDate = settings.getString("NoDataDetectedBeforeDate", "Never");
		final TextView noDataInfo = (TextView) findViewById(R.id.NoData_LastDetected_Info);
		if (!fourGInfo.getText().toString().equals(fourGDate)) {
			AlphaAnimation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
			fadeOutAnimation.setDuration(animDuration);
			fadeOutAnimation.setFillAfter(true);
			fadeOutAnimation.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					fourGInfo.setText(fourGDate);
					AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
					fadeInAnimation.setDuration(animDuration);
					fadeInAnimation.setFillAfter(true);
					fourGInfo.startAnimation(fadeInAnimation);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationStart(Animation animation) {
				}
			});
			fourGInfo.startAnimation(fadeOutAnimation);
		}
		if (!bluetoothInfo.getText().toString().equals(bluetoothDate)) {
			AlphaAnimation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
			fadeOutAnimation.setDuration(animDuration);
			fadeOutAnimation.setFillAfter(true);
			fadeOutAnimation.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					bluetoothInfo.setText(bluetoothDate);
					AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
					fadeInAnimation.setDuration(animDuration);
					fadeInAnimation.setFillAfter(true);
					bluetoothInfo.startAnimation(fadeInAnimation);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationStart(Animation animation) {
				}
			});
			bluetoothInfo.startAnimation(fadeOutAnimation);
		}
		if (!wifiInfo.getText().toString().equals(wifiDate)) {
			AlphaAnimation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
			fadeOutAnimation.setDuration(animDuration);
			fadeOutAnimation.setFillAfter(true);
			fadeOutAnimation.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					wifiInfo.setText(wifiDate);
					AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
					fadeInAnimation.setDuration(animDuration);
					fadeInAnimation.setFillAfter(true);
					wifiInfo.startAnimation(fadeInAnimation);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationStart(Animation animation) {
				}
			});
			wifiInfo.startAnimation(fadeOutAnimation);
		}
		if (!ethernetInfo.getText().toString().equals(ethernetDate)) {
			AlphaAnimation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
			fadeOutAnimation.setDuration(animDuration);
			fadeOutAnimation.setFillAfter(true);
			fadeOutAnimation.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					ethernetInfo.setText(ethernetDate);
					AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
					fadeInAnimation.setDuration(animDuration);
					fadeInAnimation.setFillAfter(true);
					ethernetInfo.startAnimation(fadeInAnimation);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationStart(Animation animation) {
				}
			});
			ethernetInfo.startAnimation(fadeOutAnimation);
		}
		if (!noDataInfo.getText().toString().equals(noDataDate)) {
			AlphaAnimation fadeOutAnimation = new AlphaAnimation(1.f, 0.f);
			fadeOutAnimation.setDuration(animDuration);
			fadeOutAnimation.setFillAfter(true);
			fadeOutAnimation.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					noDataInfo.setText(noDataDate);
					AlphaAnimation fadeInAnimation = new AlphaAnimation(0f, 1f);
					fadeInAnimation.setDuration(animDuration);
					fadeInAnimation.setFillAfter(true);
					noDataInfo.startAnimation(fadeInAnimation);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationStart(Animation animation) {
				}
			});
			noDataInfo.startAnimation(fadeOutAnimation);
		}
	}

	/**
	 * Handles the tone picker's result. Only request code 5 with RESULT_OK is acted on, so a
	 * cancelled picker leaves both label and preference unchanged. configuringNetwork, set by the
	 * button that opened the picker, chooses which card's label is updated.
	 */
	@SuppressLint("CommitPrefEdits")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (resultCode == Activity.RESULT_OK && requestCode == 5) {
			final Uri uri = intent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);

			final String ringtoneTitle = RingtoneManager.getRingtone(this, uri).getTitle(this);

			if (configuringNetwork.equals("LTE")) {
				currentToneView = (TextView) findViewById(R.id.FourG_Notifications_Tone_Current);
			}
			if (configuringNetwork.equals("Bluetooth")) {
				currentToneView = (TextView) findViewById(R.id.Bluetooth_Notifications_Tone_Current);
			}
			if (configuringNetwork.equals("WiFi")) {
				currentToneView = (TextView) findViewById(R.id.WiFi_Notifications_Tone_Current);
			}
			if (configuringNetwork.equals("NoData")) {
				currentToneView = (TextView) findViewById(R.id.NoData_Notifications_Tone_Current);
			}
			if (configuringNetwork.equals("Ethernet")) {
				currentToneView = (TextView) findViewById(R.id.Ethernet_Notifications_Tone_Current);
			}

			if (uri != null) {
				final SharedPreferences.Editor editor = PreferenceManager
						.getDefaultSharedPreferences(getApplicationContext()).edit();
				// The label is animated only when it does not already show the picked title; the
				// preference below is written either way.
				if (!currentToneView.getText().toString().contains(ringtoneTitle)) {
					AlphaAnimation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
					fadeOutAnimation.setDuration(animDuration);
					fadeOutAnimation.setFillAfter(true);
					fadeOutAnimation.setAnimationListener(new AnimationListener() {
						@Override
						public void onAnimationEnd(Animation animation) {
							currentToneView.setText(ringtoneTitle);
							AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
							fadeInAnimation.setDuration(animDuration);
							fadeInAnimation.setFillAfter(true);
							currentToneView.startAnimation(fadeInAnimation);
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationStart(Animation animation) {
						}
					});
					currentToneView.startAnimation(fadeOutAnimation);
				}

				// The URI goes to the default preferences under ring_tone_pref for LTE and
				// ring_tone_pref_ plus the network name otherwise, so a WiFi pick writes
				// ring_tone_pref_WiFi, the key WiFi_NotificationSound and onCreate read.
				if (configuringNetwork.equals("LTE")) {
					editor.putString("ring_tone_pref", uri.toString());
					editor.commit();
				} else {
					editor.putString("ring_tone_pref_" + configuringNetwork, uri.toString());
					editor.commit();
				}
			}
		}
	}

	/**
	 * Back, and the layout's back button through onBackPressed, go through closeActivity so the
	 * preference listener is removed before finishing.
	 */
	@Override
	public void onBackPressed() {
		closeActivity();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.i("Oskar", "onConfigurationChanged" + newConfig);

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
		}
		// The toolbar is looked up again and set as the action bar after each configuration change this
		// activity handles itself.
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
	}

	/**
	 * Order matters here: the private store and night mode are set before setContentView, views
	 * are looked up only after it, and initSwitchListeners runs after the tone labels and subtitle
	 * are filled, since it ends the startingUp phase.
	 */
	@SuppressLint({ "InlinedApi", "AppCompatMethod" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The null name opens the same private store that refreshLastDetectedInfo, the listener
		// registration below and closeActivity open again.
		prefs = getSharedPreferences((String) null, MODE_PRIVATE);
		prefsEditor = prefs.edit();

		// Desktop mode writes 0.7 into the density of this activity's resource display metrics
		// before the layout is inflated, and sets desktopScale for the title code.
		if (getResources().getBoolean(R.bool.desktopMode)) {
			desktopScale = 0.7f;
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			metrics.density = desktopScale;
			getResources().getDisplayMetrics().setTo(metrics);
			Log.e("Oskar", "Desktop mode - DPI: " + density);
		}

		final UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
		// NightMode 1 forces night, 0 forces day, and any other value, including the missing-key
		// default 2, uses the automatic mode; these are the values applyNightMode and the menu
		// write.
		if (prefs.getInt("NightMode", 2) == 1) {
			uiModeManager.setNightMode(UiModeManager.MODE_NIGHT_YES);
		} else if (prefs.getInt("NightMode", 2) == 0) {
			uiModeManager.setNightMode(UiModeManager.MODE_NIGHT_NO);
		} else {
			uiModeManager.setNightMode(UiModeManager.MODE_NIGHT_AUTO);
		}
		startingUp = true;

		requestNetworkPermission();

		// A notification can open the screen with an int that selects the card being configured: 0
		// NoData, 3 Bluetooth, 4 LTE, 10 WiFi, 11 Ethernet. A missing extra counts as 4, and any
		// other number leaves configuringNetwork at its starting value LTE.
		if (getIntent().hasExtra("OpenedViaNotification")) {
			int setting = getIntent().getIntExtra("ConfiguringNetwork", 4);
			if (setting == 0)
				configuringNetwork = "NoData";
			if (setting == 3)
				configuringNetwork = "Bluetooth";
			if (setting == 4)
				configuringNetwork = "LTE";
			if (setting == 10)
				configuringNetwork = "WiFi";
			if (setting == 11)
				configuringNetwork = "Ethernet";

			lastNotificationIndex = setting;
			firstOpen = false;
			displayedNetwork = "LTE";
		}
		// On recreation the saved configuringNetwork replaces the one taken from the intent, so a
		// tone pick in progress still lands on the right card.
		if (savedInstanceState != null) {
			orientationChanging = true;
			try {
				configuringNetwork = savedInstanceState.getString("ConfiguringNetwork");
			} catch (Exception e) {
				//
			}
		} else {
			orientationChanging = false;
		}
		// Views exist only after this inflation, so every findViewById below must follow it.
		setContentView(R.layout.activity_main);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		titleView = (TextView) findViewById(R.id.Title);
		smallTitlePadding = dpToPx((int) (titleView.getTextSize() * desktopScale));
		titleBaseSize = dpToPx((int) (titleView.getTextSize() * desktopScale));
		subtitleView = (TextView) findViewById(R.id.SubTitle);
		refreshLastDetectedInfo();

		whiteBackground = (LinearLayout) findViewById(R.id.whiteBackground);
		mainScrollView = (ScrollView) findViewById(R.id.Main_ScrollView);
		titleLayout = (RelativeLayout) findViewById(R.id.Title_Layout);

		addScrollListener(mainScrollView);
		buttonGrid = (GridLayout) findViewById(R.id.gridLayout);
		gridLayoutParams = buttonGrid.getLayoutParams();
		scrollBody = (LinearLayout) findViewById(R.id.MainScrollViewsBody);

		fourGCard = (CardView) findViewById(R.id.FourG_Layout);
		wifiCard = (CardView) findViewById(R.id.WiFi_Layout);
		bluetoothCard = (CardView) findViewById(R.id.Bluetooth_Layout);
		noDataCard = (CardView) findViewById(R.id.NoData_Layout);
		ethernetCard = (CardView) findViewById(R.id.Ethernet_Layout);
		sleepModeCard = (CardView) findViewById(R.id.SleepMode_Layout);
		disableCard = (CardView) findViewById(R.id.Disable_Layout);
		overflowButton = (ImageButton) findViewById(R.id.overflowButton);
		backButton = (ImageButton) findViewById(R.id.backButton);

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		// Registered before the first layout, so the grid is sized during the first layout pass.
		setupLayoutObserver();

		// The grid starts invisible and is faded and slid into place near the end of onCreate.
		buttonGrid.setAlpha(0);
		// Every layout change of the grid recomputes the column count; exceptions are dropped so a
		// failed resize does not interrupt layout.
		buttonGrid.addOnLayoutChangeListener(new OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
					int oldTop, int oldRight, int oldBottom) {
				try {
					adjustGridColumns();
				} catch (Exception e) {
					//
				}
			}

		});
		final DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = getWindowManager();
		wm.getDefaultDisplay().getMetrics(metrics);

		// Only the private store is observed, so tone changes in the default preferences never
		// reach onSharedPreferenceChanged. The listener is removed only in closeActivity.
		getSharedPreferences((String) null, MODE_PRIVATE).registerOnSharedPreferenceChangeListener(this);
		// A transparent action bar background lets the layout's own header show through the
		// toolbar.
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

		TextView currentTone = (TextView) findViewById(R.id.FourG_Notifications_Tone_Current);
		TextView currentToneBluetooth = (TextView) findViewById(R.id.Bluetooth_Notifications_Tone_Current);
		TextView currentToneWiFi = (TextView) findViewById(R.id.WiFi_Notifications_Tone_Current);
		TextView currentToneEthernet = (TextView) findViewById(R.id.Ethernet_Notifications_Tone_Current);
		TextView currentToneNoData = (TextView) findViewById(R.id.NoData_Notifications_Tone_Current);
		try {
			assert savedInstanceState != null;
			configuringNetwork = savedInstanceState.getString("ConfiguringNetwork");
		} catch (Exception e) {
		}
		// Tone labels read the default preferences; a missing key falls back to the default_text
		// string, which is parsed as a URI, and any exception while building the title leaves
		// default_text as the label.
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		try {
			currentTone.setText(RingtoneManager.getRingtone(this,
					Uri.parse(sharedPrefs.getString("ring_tone_pref",
							getResources().getString(R.string.default_text)))).getTitle(this));
		} catch (Exception e) {
			currentTone.setText(getResources().getString(R.string.default_text));
		}
		try {
			currentToneBluetooth.setText(RingtoneManager.getRingtone(this,
					Uri.parse(
							sharedPrefs.getString("ring_tone_pref_Bluetooth",
									getResources().getString(R.string.default_text)))).getTitle(this));
		} catch (Exception e) {
			currentToneBluetooth.setText(getResources().getString(R.string.default_text));
		}
		try {
			currentToneWiFi.setText(RingtoneManager.getRingtone(this,
					Uri.parse(sharedPrefs.getString("ring_tone_pref_WiFi",
							getResources().getString(R.string.default_text)))).getTitle(this));
		} catch (Exception e) {
			currentToneWiFi.setText(getResources().getString(R.string.default_text));
		}
		try {
			currentToneEthernet.setText(RingtoneManager.getRingtone(this,
					Uri.parse(
							sharedPrefs.getString("ring_tone_pref_Ethernet",
									getResources().getString(R.string.default_text)))).getTitle(this));
		} catch (Exception e) {
			currentToneEthernet.setText(getResources().getString(R.string.default_text));
		}
		try {
			currentToneNoData.setText(RingtoneManager.getRingtone(this,
					Uri.parse(
							sharedPrefs.getString("ring_tone_pref_NoData",
									getResources().getString(R.string.default_text)))).getTitle(this));
		} catch (Exception e) {
			currentToneNoData.setText(getResources().getString(R.string.default_text));
		}
		getNetworkStatus(this);
		displayedNetwork = getNetworkStatus(this);
		// Must run after the views are found and the labels are filled; it is the step that clears
		// startingUp.
		initSwitchListeners();
		// One fade-in instance is started on four tone labels, so those labels animate in step.
		AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
		fadeInAnimation.setDuration(animDuration);
		fadeInAnimation.setFillAfter(true);
		currentTone.startAnimation(fadeInAnimation);
		currentToneBluetooth.startAnimation(fadeInAnimation);
		currentToneWiFi.startAnimation(fadeInAnimation);
		currentToneNoData.startAnimation(fadeInAnimation);
		final Handler h = new Handler();
		Timer timer = new Timer();
		TimerTask tt = new TimerTask() {
			@Override
			public void run() {
				h.post(new Runnable() {
					@Override
					public void run() {
					}
				});
			}
		};
		timer.schedule(tt, 100);
		// Second scroll listener, for haptic ticks at the ends of the page. diff is the space left
		// below the viewport: the last child's bottom minus viewport height, scroll offset and the
		// body's bottom padding. With bottom 2000, height 1200, padding 10 and scrollY 790, diff
		// is 0, so a tick fires if the previous diff was positive. Reaching scrollY 0 from above
		// ticks the same way.
		mainScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
			@Override
			public void onScrollChanged() {
				int scrollY = mainScrollView.getScrollY();
				View view = mainScrollView.getChildAt(mainScrollView.getChildCount() - 1);
				int diff = (view.getBottom() - (mainScrollView.getHeight() + mainScrollView.getScrollY() +
						scrollBody.getPaddingBottom()));
				if (scrollY < 1 && lastScrollY > 0) {
					mainScrollView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
				}
				if (diff < 1 && lastScrollBottom > 0) {
					mainScrollView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
				}
				lastScrollY = scrollY;
				lastScrollBottom = diff;
			}
		});

		// After a theme change the entry animation is 250 ms shorter: the fade takes 750 ms and
		// the slide 500 ms instead of 1000 and 750.
		int delay = 0;
		if (prefs.contains("isChangingTheme")) {
			delay = 250;
		}
		buttonGrid.animate().alpha(1f).setDuration(1000 - delay)
				.setInterpolator(new AccelerateDecelerateInterpolator())
				.withEndAction(new Runnable() {
					@Override
					public void run() {
					}
				}).start();
		// Starts 100 px lower so the grid slides up into place.
		buttonGrid.setTranslationY(100f);
		buttonGrid.animate().translationY(0f).setDuration(750 - delay)
				.setInterpolator(new AccelerateDecelerateInterpolator()).start();
		// The flag is removed once its shorter timing has been used, so the next ordinary start
		// gets the full animation.
		prefsEditor.remove("isChangingTheme");
		prefsEditor.commit();

		googleClient = new com.google.android.gms.common.api.c.a(this).a(com.google.android.gms.a.b.a_4)
				.b();
		applyPointerIcons();
	}

	/**
	 * The menu is inflated only when SDK_INT > LOLLIPOP_MR1, that is API 23 and above; below that
	 * the separate overflow button is hidden because there is no menu for it to open. Returning
	 * true lets the menu display.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
			// Inflate the menu; this adds items to the action bar if it is present.
			getMenuInflater().inflate(R.menu.menu, menu);
		} else {
			// Hide button view
			overflowButton.setVisibility(View.GONE);
		}
		return true;
	}

	/**
	 * Auto writes NightMode 2 and applies it at once, with no transition; Yes and No go through
	 * applyNightMode, which does nothing when the system is already in that mode.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle presses on the action bar items
		switch (item.getItemId()) {
		case R.id.nightModeAuto:
			UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
			prefsEditor.putInt("NightMode", 2);
			prefsEditor.commit();
			uiModeManager.setNightMode(UiModeManager.MODE_NIGHT_AUTO);
			return true;
		case R.id.nightModeYes:
			applyNightMode(true);
			return true;
		case R.id.nightModeNo:
			applyNightMode(false);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	/**
	 * Handles request code 1 from requestNetworkPermission. A cancelled request gives empty
	 * arrays, which fails the length check and shows the denied toast. Other codes go to the
	 * superclass.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case 1: {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length == 1
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Toast.makeText(Main.this, "ACCESS_NETWORK_STATE permission granted", Toast.LENGTH_SHORT).show();

			} else {
				Toast.makeText(Main.this, "ACCESS_NETWORK_STATE permission denied", Toast.LENGTH_SHORT).show();
			}
			break;
		}
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			break;
		}
	}

	/**
	 * Reads the keys onSaveInstanceState writes. It runs after onCreate, so its values replace
	 * those set there, such as configuringNetwork taken from the intent.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		configuringNetwork = savedInstanceState.getString("ConfiguringNetwork");
		orientationChanging = savedInstanceState.getBoolean("OrientationChange");
		drawerItems = savedInstanceState.getStringArrayList("mArrayList");
		navDrawerArray = savedInstanceState.getStringArray("NavDrawerArray");
		lastNotificationIndex = savedInstanceState.getInt("LastConfiguredNotificationIndex");
		firstOpen = savedInstanceState.getBoolean("FirstOpen");
		networkTypeName = savedInstanceState.getString("NetworkTypeName");
		displayedNetwork = savedInstanceState.getString("DisplayedNetwork");
		startupAnimStep = savedInstanceState.getInt("StartUpAnimStep");
		pauseAnimRunning = savedInstanceState.getInt("PauseAnimRunning");
		pauseAnim2Running = savedInstanceState.getInt("PauseAnim2Running");
		drawerTitle = savedInstanceState.getCharSequence("mDrawerTitle");
		title = savedInstanceState.getCharSequence("mTitle");
	}

	/**
	 * Refreshes the last-seen labels each time the screen comes back, including the return from
	 * the tone picker, and asks for the network permission again if it is still missing.
	 */
	@Override
	public void onResume() {
		super.onResume();
		refreshLastDetectedInfo();
		if (!isRingtonePicking && resumeSkip) {
			resumeSkip = false;
		} else {
			isRingtonePicking = false;
		}
		requestNetworkPermission();
	}

	/**
	 * Keys here must match those read in onRestoreInstanceState and in onCreate; super is called
	 * after this class's values are stored.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("OrientationChange", orientationChanging);
		outState.putStringArrayList("mArrayList", drawerItems);
		outState.putStringArray("NavDrawerArray", navDrawerArray);
		outState.putInt("LastConfiguredNotificationIndex", lastNotificationIndex);
		outState.putBoolean("FirstOpen", firstOpen);
		outState.putString("ConfiguringNetwork", configuringNetwork);
		outState.putString("NetworkTypeName", networkTypeName);
		outState.putString("DisplayedNetwork", displayedNetwork);
		outState.putInt("StartUpAnimStep", startupAnimStep);
		outState.putBoolean("StartingUp", startingUp);
		outState.putInt("PauseAnimRunning", pauseAnimRunning);
		outState.putInt("PauseAnim2Running", pauseAnim2Running);
		outState.putCharSequence("mDrawerTitle", drawerTitle);
		outState.putCharSequence("mTitle", title);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Only the ConnectionChanged key triggers work: it re-reads the last-seen dates and re-checks
	 * the network, which updates the subtitle. Writes from this screen's own switches and spinners
	 * also arrive here, because they use the same store.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		if (key.equals("Notifications")) {
			if (prefs.getBoolean(key, true) == false) {
				//
			}
		}

		if (key.equals("ConnectionChanged")) {
			refreshLastDetectedInfo();
			getNetworkStatus(Main.this);
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		googleClient.c();
		com.google.android.gms.a.a viewAction = com.google.android.gms.a.a.a(
				"http://schema.org/ViewAction",
				"Main Page",
				Uri.parse("http://host/path"),
				Uri.parse("android-app://com.tt.fourgnotification/http/host/path"));
		com.google.android.gms.a.b.c.a(googleClient, viewAction);
	}

	/**
	 * Passes the same action arguments as onStart, so the calls made in the two methods pair up
	 * over the visible period.
	 */
	@Override
	public void onStop() {
		super.onStop();

		com.google.android.gms.a.a viewAction = com.google.android.gms.a.a.a(
				"http://schema.org/ViewAction",
				"Main Page",
				Uri.parse("http://host/path"),
				Uri.parse("android-app://com.tt.fourgnotification/http/host/path"));
		com.google.android.gms.a.b.c.b(googleClient, viewAction);
		googleClient.d();
	}

	/**
	 * Unregisters from the private store before finishing, so no preference change reaches this
	 * activity after it is closed.
	 */
	void closeActivity() {
		getSharedPreferences((String) null, MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(this);
		finish();
	}

	/**
	 * Adjusts the header on each scroll event. Past 20 dp the title switches once to the compact
	 * layout, 24 sp times desktopScale, top-left with 24 dp left padding, and at 20 dp or less
	 * back to the large centered one, 28 sp with 64 dp top padding, each swap hidden behind a 100
	 * ms fade. Past 85 dp the toolbar is raised by 16 dp of translationZ and scrollPos is clamped;
	 * below, the raise is dropped at once. Last, the toolbar is shifted up in proportion to the
	 * clamped scroll.
	 */
	public void updateTitleOnScroll() {
		paddingBase = dpToPx((int) (8 * desktopScale));
		scrollOffset = mainScrollView.getScrollY();
		scrollMax = 0;
		visibleRows = (int) (mainScrollView.getHeight() / density);

		lastScroll = scrollOffset;
		scrollPos = scrollOffset;
		maxScrollPercent = 100;
		scrollRange = 255 * 100;
		// The ratio is scrollPos * 100 / 25500, that is scrollPos / 255; at 51 px it is 0.2, so
		// titleAlpha becomes 0.8.
		scrollRatio = (float) (scrollPos * maxScrollPercent) / (float) (scrollRange);
		if (scrollPos >= dpToPx(42)) {

		}
		// titleCompact makes each layout swap run once per crossing of the 20 dp threshold rather
		// than on every scroll event.
		if (scrollPos > dpToPx(20)) {
			if (titleCompact == false) {

				titleCompact = true;
				subtitleView.animate().alpha(0f).setDuration(100).start();
				titleView.animate().alpha(0f).setDuration(100)
						.withEndAction(new Runnable() {
							@Override
							public void run() {
								titleView.setTextSize(24 * desktopScale);
								titleView.setGravity(Gravity.TOP | Gravity.LEFT);
								titleView.setPadding(dpToPx(6 * 4), dpToPx(4), 0, 0);
								titleView.setLayoutParams(
										new RelativeLayout.LayoutParams(
												ViewGroup.LayoutParams.WRAP_CONTENT,
												ViewGroup.LayoutParams.WRAP_CONTENT));
								subtitleView.setGravity(Gravity.TOP | Gravity.LEFT);
								subtitleView.setTop(titleView.getBottom());
								subtitleView.setPadding(dpToPx(6 * 4), 0, 0, 0);
								titleView.animate().alpha(1f).setDuration(100).start();
								subtitleView.animate().alpha(1f).setDuration(100).start();
							}
						}).start();
			}
		} else {
			if (titleCompact == true) {
				titleCompact = false;
				// While a theme change is in progress the subtitle is left at the alpha
				// applyNightMode's fade gave it.
				if (!prefs.contains("isChangingTheme")) {
					subtitleView.animate().alpha(0f).setDuration(100).start();
				}
				titleView.animate().alpha(0f).setDuration(100)
						.withEndAction(new Runnable() {
							@Override
							public void run() {
								titleView.setTextSize(28 * desktopScale);
								titleView.setGravity(Gravity.CENTER_HORIZONTAL);
								titleView.setPadding(0, dpToPx(64), 0, 0);
								titleView.setLayoutParams(
										new RelativeLayout.LayoutParams(
												ViewGroup.LayoutParams.MATCH_PARENT,
												ViewGroup.LayoutParams.WRAP_CONTENT));
								subtitleView.setGravity(Gravity.CENTER_HORIZONTAL);
								subtitleView.setTop(titleView.getBottom());
								subtitleView.setPadding(0, 0, 0, 0);
								titleView.animate().alpha(1f).setDuration(100).start();
								if (!prefs.contains("isChangingTheme")) {
									subtitleView.animate().alpha(1f).setDuration(100).start();
								}
							}
						}).start();
			}
		}

		float maxElevation = 85;
		// At density 2 the limit is 170 px: beyond it scrollPos is clamped to 170 and the ratio
		// recomputed to about 0.667. elevationAnimating, cleared when the 150 ms raise ends, keeps
		// the raise from restarting on each event while it runs.
		if (scrollPos > dpToPx((int) maxElevation)) {
			scrollPos = dpToPx((int) maxElevation);
			if (!elevationAnimating) {
				elevationAnimating = true;
				elevationReset = false;
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
					titleLayout.setTranslationZ(4 * 4 * density);
					toolbar.clearAnimation();
					toolbar.animate().translationZ(4 * 4 * density)
							.setDuration(150)
							.setInterpolator(new AccelerateDecelerateInterpolator())
							.withEndAction(new Runnable() {
								@Override
								public void run() {
									elevationAnimating = false;
								}
							}).start();
				}
			}
			scrollRatio = (float) (scrollPos * maxScrollPercent) / (float) (scrollRange);
		} else {
			// Drops the elevation instantly; the end action clears elevationReset again once the
			// zero-length animation finishes.
			if (elevationReset == false) {
				elevationReset = true;
				elevationAnimating = false;
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
					toolbar.clearAnimation();
					toolbar.animate().translationZ(0 * density)
							.setInterpolator(new AccelerateDecelerateInterpolator())
							.setDuration(0)
							.withEndAction(new Runnable() {
								@Override
								public void run() {
									elevationReset = false;
								}
							}).start();
				}
			}
		}

		if (scrollPos < 0) {
			scrollPos = 0;
			scrollRatio = (float) (scrollPos * maxScrollPercent) / (float) (scrollRange);
		}
		titleAlpha = 1f - scrollRatio;
		float paddingMultiplier = 1.5f;
		// The toolbar moves up 1.5 px per px of clamped scroll: at scrollPos 100 its top margin
		// becomes -150. Layout params are rebuilt only when the value changes, which avoids a
		// relayout on every event.
		scrollMargin = (int) (paddingMultiplier * scrollPos);
		// Changes made when scrolling
		if (scrollMargin != lastScrollMargin) {
			lastScrollMargin = scrollMargin;

			MarginLayoutParams mlp = (MarginLayoutParams) toolbar.getLayoutParams();
			mlp.topMargin = 0 - scrollMargin;
			toolbar.setLayoutParams(mlp);

			smallTitlePadding = (int) ((titleBaseSize - (scrollMargin / 10)) * desktopScale);

			// subtitleOffset is -scrollMargin / 30 with integer division, and scrollMargin - 115
			// from 115 on: margin 60 gives -2, margin 150 gives 35.
			subtitleOffset = 0 - (scrollMargin / 30);
			if (scrollMargin >= 115) {
				subtitleOffset = scrollMargin - 115;
			}

			// iconOffset is 100 from margin 90 up and -3 times the margin below that; margin 30
			// gives -90.
			if (scrollMargin >= 90) {
				iconOffset = 100;
			} else {
				if (scrollMargin < 100) {
					iconOffset = 0 - (3 * scrollMargin);
				}
			}

			if (marginOffset < -245 || marginOffset == 83) {
				marginOffset = -245;
			}
			int minTitlePadding = 20;
			titleBaseSize = 30 * desktopScale;
			paddingBase = minTitlePadding * desktopScale;
			if (smallTitlePadding >= paddingBase && smallTitlePadding <= titleBaseSize) {
			}
		}
	}
}
