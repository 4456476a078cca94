package com.tt.fourgnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	private static String text(Main main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	@Test
	public void opensWithItsCardsAndTheActiveNetwork() {
		Phone.setNetwork("wifi", 0);
		Main main = Phone.open(Phone.launcher()).get();

		for (int card : new int[] { R.id.FourG_Layout, R.id.WiFi_Layout, R.id.Bluetooth_Layout, R.id.NoData_Layout,
				R.id.Ethernet_Layout, R.id.SleepMode_Layout, R.id.Disable_Layout }) {
			assertNotNull(main.findViewById(card));
		}
		assertEquals("Currently connected to Wi-Fi.", text(main, R.id.SubTitle));
		assertEquals("Never", text(main, R.id.WiFi_LastDetected_Info));
		assertEquals("Default", text(main, R.id.WiFi_Notifications_Tone_Current));
	}
}
