/*
 * Drives the emulated phone. setNetwork swaps the active NetworkInfo on the shadow
 * ConnectivityManager, connect adds the CONNECTIVITY_ACTION broadcast and a frame, and idle moves
 * the main looper's clock on in 16 ms steps. open and recreate build Main on a paused
 * Choreographer and give it about two seconds of frames. prefs, notifications and posted read back
 * what the app stored and posted.
 */
package com.tt.fourgnotification;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

/** Plays the phone's part for the start and the tests: the active network and its broadcast. */
final class Phone {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** wifi, mobile (LTE unless another subtype is given), bluetooth, ethernet or none. */
	static void setNetwork(String network, int mobileSubtype) {
		// For none the info stays null, so the shadow reports no active network at all.
		NetworkInfo info = null;
		switch (network) {
		case "wifi":
			info = connected(ConnectivityManager.TYPE_WIFI, 0);
			break;
		case "mobile":
			info = connected(ConnectivityManager.TYPE_MOBILE, mobileSubtype);
			break;
		case "bluetooth":
			info = connected(ConnectivityManager.TYPE_BLUETOOTH, 0);
			break;
		case "ethernet":
			info = connected(ConnectivityManager.TYPE_ETHERNET, 0);
			break;
		case "none":
			break;
		default:
			throw new IllegalArgumentException("network: wifi, mobile, bluetooth, ethernet or none");
		}
		shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
	}

	private static NetworkInfo connected(int type, int subtype) {
		// Builds a network that is connected and available, with the given type and subtype; types
		// other than mobile pass subtype 0.
		return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true,
				NetworkInfo.State.CONNECTED);
	}

	/** Sets the network and sends CONNECTIVITY_CHANGE as the connectivity service would. */
	static void connect(String network) {
		connect(network, TelephonyManager.NETWORK_TYPE_LTE);
	}

	static void connect(String network, int mobileSubtype) {
		setNetwork(network, mobileSubtype);
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// The broadcast is delivered on the main looper, so one frame runs the receiver before
		// connect returns.
		idle(0);
	}

	/**
	 * Lets time pass in 16 ms frames, as the display would, at least one: a layout that waits for
	 * its frame holds back the messages behind it.
	 */
	static void idle(int millis) {
		// t runs 0, 16, and so on up to millis, so idle(0) is one frame, idle(1100) is 69 frames
		// or 1104 ms, and idle(2000) is 126 frames or 2016 ms.
		for (int t = 0; t <= millis; t += 16) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		}
	}

	/** The launcher's intent for this app, as the manifest declares it. */
	static Intent launcher() {
		return app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
	}

	/**
	 * Starts Main from the intent and lets its start-up animations end. Main lays its grid out
	 * again on every frame, so frames come from the clock rather than at once.
	 */
	static ActivityController<Main> open(Intent intent) {
		return open(intent, null);
	}

	private static ActivityController<Main> open(Intent intent, Bundle state) {
		// With the Choreographer paused, frame callbacks run only when the looper clock moves,
		// which idle does.
		ShadowChoreographer.setPaused(true);
		ActivityController<Main> main = Robolectric.buildActivity(Main.class, intent);
		if (state == null) {
			main.setup();
		} else {
			main.setup(state);
		}
		idle(2000);
		return main;
	}

	/** Recreates Main as a configuration change does: its saved state goes to the new one. */
	static ActivityController<Main> recreate(ActivityController<Main> main) {
		Bundle state = new Bundle();
		// The state is saved before the old screen is destroyed, then handed to setup of the new
		// one along with the same intent.
		main.saveInstanceState(state).pause().stop().destroy();
		return open(main.getIntent(), state);
	}

	/** The store of switches, colours, hours and dates. */
	static SharedPreferences prefs() {
		// Opens the store by a null name, not the default preference store, which holds tones.
		return app().getSharedPreferences((String) null, Context.MODE_PRIVATE);
	}

	static NotificationManager notifications() {
		return app().getSystemService(NotificationManager.class);
	}

	static Notification posted(int id) {
		// Every notification is looked up by the tag 4G notification and its type's id; the result
		// is null if none is posted.
		return shadowOf(notifications()).getNotification("4G notification", id);
	}
}
