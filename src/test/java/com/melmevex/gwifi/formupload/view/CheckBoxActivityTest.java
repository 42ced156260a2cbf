/*
 * Checks CheckBoxActivity, which takes parallel list (labels) and keyList (keys) extras: a row's
 * checked state must survive a redraw, and the title action must return the chosen entry.
 */
package com.melmevex.gwifi.formupload.view;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.melmevex.gwifi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CheckBoxActivityTest {

	private static void layOut(ListView list) {
		// A measure spec of 0 is UNSPECIFIED, and the fixed 480×800 layout then makes the ListView
		// create its row children, so that getChildAt returns a row.
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
	}

	@Test
	public void aCheckedRowStaysCheckedWhenRedrawnAndIsReturnedOnce() throws Exception {
		Intent intent = new Intent().putStringArrayListExtra("list", new ArrayList<String>(Arrays.asList("一楼", "二楼")))
				.putStringArrayListExtra("keyList", new ArrayList<String>(Arrays.asList("1", "2")));
		CheckBoxActivity activity = Robolectric.buildActivity(CheckBoxActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		layOut(list);
		((CheckBox) list.getChildAt(0).findViewById(R.id.check_box)).setChecked(true);
		// invalidateViews rebinds the rows from the adapter, so the re-check proves the checked
		// state is held by the activity's data and not only by the CheckBox view.
		list.invalidateViews();
		layOut(list);
		assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.check_box)).isChecked());

		activity.findViewById(R.id.title_edit_tv).performClick();
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// The pairs cross over: currentValue holds the key "1" and currentKey holds the label of
		// row 0. Each is a single-item list even though the row was bound twice.
		assertEquals(Collections.singletonList("1"), result.getStringArrayListExtra("currentValue"));
		assertEquals(Collections.singletonList("一楼"), result.getStringArrayListExtra("currentKey"));
	}
}
