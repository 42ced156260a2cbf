/*
 * Checks that the state button starts the frame animation used as the state image's background.
 * The animation is stopped after setup, and after the click the test polls until it runs rather
 * than asserting at once.
 */
package com.melmevex.gwifi.functions.temp;

import android.graphics.drawable.AnimationDrawable;

import com.melmevex.gwifi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.melmevex.stub.TestSupport.idleUntil;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WifiStateCloseActivityTest {

	@Test
	public void buttonStartsTheStateAnimation() throws Exception {
		WifiStateCloseActivity activity = Robolectric.buildActivity(WifiStateCloseActivity.class).setup().get();
		AnimationDrawable animation = (AnimationDrawable) activity.findViewById(R.id.wifi_state_iv).getBackground();
		assertFalse(animation.isRunning());
		activity.findViewById(R.id.wifi_state_bt).performClick();
		idleUntil(() -> animation.isRunning());
		assertTrue(animation.isRunning());
	}
}
