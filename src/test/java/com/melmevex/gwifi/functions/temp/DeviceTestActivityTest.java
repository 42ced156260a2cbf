package com.melmevex.gwifi.functions.temp;

import android.content.Intent;
import android.widget.TextView;

import com.melmevex.gwifi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceTestActivityTest {

	@Test
	public void reportRowOpensItsDetail() {
		DeviceTestActivity activity = Robolectric.buildActivity(DeviceTestActivity.class).setup().get();

		activity.findViewById(R.id.lanxun).performClick();

		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(DeviceTestDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(2, detail.getIntExtra("type", 0));
		DeviceTestDetailActivity shown = Robolectric.buildActivity(DeviceTestDetailActivity.class, detail).setup().get();
		assertEquals("域名解析检测", ((TextView) shown.findViewById(R.id.title_main_tv)).getText().toString());
	}
}
