/*
 * Checks that the app list in AppSpecialActivity loads a first page of ten apps from StubServer.
 * It then checks that bringing the last row into view requests page two and appends it, for twenty
 * rows in all.
 */
package com.melmevex.gwifi.functions.home;

import android.view.View;
import android.widget.ListView;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.domain.App;
import com.melmevex.gwifi.functions.temp.AppSpecialActivity;
import com.melmevex.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static com.melmevex.stub.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AppListFragmentTest {

	@Test
	public void scrollingToTheEndAppendsPageTwo() throws Exception {
		StubServer server = StubServer.start();
		AppSpecialActivity activity = Robolectric.buildActivity(AppSpecialActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.app_list_lv);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() == 10;
			}
		});
		assertEquals(10, list.getAdapter().getCount());
		assertEquals("1", server.last("/product/list").param("page"));

		// Selecting index 9, the tenth row, brings the last loaded row into view. Laying the list
		// out again inside the wait lets it notice the scroll and ask for the next page, whose
		// first item is the eleventh app.
		list.setSelection(9);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
						View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
				list.layout(0, 0, 480, 800);
				return list.getAdapter().getCount() > 10;
			}
		});
		assertEquals("2", server.last("/product/list").param("page"));
		assertEquals(20, list.getAdapter().getCount());
		assertEquals("应用11", ((App) list.getAdapter().getItem(10)).getTitle());
	}
}
