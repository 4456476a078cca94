/*
 * Runs the whole app once: one CONNECTIVITY_CHANGE for the network named by -Dnetwork (wifi by
 * default), then Main opened from the launcher. It prints each notification, or a line when none
 * was posted, then the subtitle and each card's last-detected date and tone.
 */
package com.tt.fourgnotification;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, left out of the plain test run: Robolectric plays the phone. It sets the active
 * network from -Dnetwork, sends CONNECTIVITY_CHANGE to the receiver that the manifest registers,
 * starts the launcher activity and prints the posted notification and what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Phone.connect(System.getProperty("network", "wifi"));
		for (Notification n : shadowOf(Phone.notifications()).getAllNotifications()) {
			System.out.println("Notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " - "
					+ n.extras.getCharSequence(Notification.EXTRA_TEXT));
		}

		if (shadowOf(Phone.notifications()).size() == 0) {
			System.out.println("Notification: none (switched off, disabled or in sleep hours)");
		}

		Main main = Phone.open(Phone.launcher()).get();
		System.out.println("Subtitle: " + ((TextView) main.findViewById(R.id.SubTitle)).getText());
		for (String card : new String[] { "FourG", "WiFi", "Bluetooth", "NoData", "Ethernet" }) {
			System.out.println(card + ": last detected " + text(main, card + "_LastDetected_Info") + ", tone "
					+ text(main, card + "_Notifications_Tone_Current"));
		}
	}

	private static CharSequence text(Main main, String id) throws Exception {
		// The view id is looked up by field name in R.id, so a card name without matching views
		// fails with NoSuchFieldException.
		return ((TextView) main.findViewById(R.id.class.getField(id).getInt(null))).getText();
	}
}
