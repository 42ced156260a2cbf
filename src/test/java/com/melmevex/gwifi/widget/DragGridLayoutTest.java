/*
 * Checks that a child added to DragGridLayout through addChildViews passes its click to the
 * listener set with setClickListener, and that the listener receives that same view instance. The
 * listener is set before the child is added.
 */
package com.melmevex.gwifi.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class DragGridLayoutTest {

	@Test
	public void tappingAnItemReachesTheItemClickListener() {
		Context context = RuntimeEnvironment.getApplication();
		DragGridLayout grid = new DragGridLayout(context);
		View[] tapped = new View[1];
		grid.setClickListener(item -> tapped[0] = item);
		TextView item = new TextView(context);
		grid.addChildViews(Collections.<View>singletonList(item));
		item.performClick();
		assertSame(item, tapped[0]);
	}
}
