/*
 * Checks that tapping start turns the dial needle and that it ends at a rotation of 122 degrees,
 * within 0.01.
 */
package com.melmevex.gwifi.functions.temp;

import com.melmevex.gwifi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SpeedTestActivityTest {

	@Test
	public void startButtonSweepsTheDial() {
		SpeedTestActivity activity = Robolectric.buildActivity(SpeedTestActivity.class).setup().get();

		activity.findViewById(R.id.speed_start_btn).performClick();
		// 3.1 seconds of main-looper time is expected to take the sweep to its end, so a final
		// rotation is read.
		ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);

		assertEquals(122f, activity.findViewById(R.id.point).getRotation(), 0.01f);
	}
}
