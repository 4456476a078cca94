/*
 * Lays the wheel out at 400 px square, with its centre at (200, 200), and sends single touches at
 * offsets from that centre. After each touch it reads the picked colour back as hue, saturation
 * and value.
 */
package com.tt.fourgnotification;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColorPickerViewTest {

	private static float[] touch(ColorPickerView wheel, int x, int y) {
		wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		float[] hsv = new float[3];
		Color.colorToHSV(wheel.getColor(), hsv);
		return hsv;
	}

	@Test
	public void theDiscPicksHueAndSaturationAndTheRightHalfOfTheRingPicksValue() {
		ColorPickerView wheel = new ColorPickerView(Phone.app());
		// 400 px: the colour disc has a radius of 116, the value ring runs from 136 to 176.
		wheel.layout(0, 0, 400, 400);

		touch(wheel, 200 - 116, 200);
		assertEquals(Color.RED, wheel.getColor());
		// 58 px is half of the 116 px disc radius, so this touch should give saturation 0.5 and a
		// hue of 180 degrees, opposite the red at the left edge.
		float[] hsv = touch(wheel, 200 + 58, 200);
		assertEquals(180, hsv[0], 1);
		assertEquals(0.5, hsv[1], 0.01);

		assertEquals(0, touch(wheel, 200, 200 - 150)[2], 0.01);
		assertEquals(1, touch(wheel, 200, 200 + 150)[2], 0.01);
		assertEquals(0.5, touch(wheel, 200 + 150, 200)[2], 0.01);
		// The expected 0.5 is what the touch on the right of the ring left behind.
		assertEquals("the left half of the ring picks nothing", 0.5, touch(wheel, 200 - 150, 200)[2], 0.01);
	}
}
