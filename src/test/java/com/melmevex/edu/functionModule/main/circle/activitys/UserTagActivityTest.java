/*
 * Opens the tag picker with no tags passed in. The test taps the second item of the all-tags grid
 * and checks that it moves into the chosen grid. On save, it checks the result is RESULT_OK with a
 * list of maps under "data", whose "item_text" holds the tag. The tall-screen qualifier lets both
 * grids lay out their items.
 */
package com.melmevex.edu.functionModule.main.circle.activitys;

import android.app.Activity;
import android.widget.GridView;
import android.widget.TextView;

import com.melmevex.edu.R;
import com.melmevex.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

import static com.melmevex.stub.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class UserTagActivityTest {

	@Test
	public void openedWithNoTagsATappedTagIsWhatItSaves() throws Exception {
		// Only the stub server is started: the tag screen needs no login here.
		StubServer.start();
		UserTagActivity tags = Robolectric.buildActivity(UserTagActivity.class).setup().get();
		GridView all = (GridView) tags.findViewById(R.id.all_tag_gv);
		GridView chosen = (GridView) tags.findViewById(R.id.select_tag_gv);
		// More than one item must be shown, because position 1 is tapped next.
		waitFor(() -> all.getChildCount() > 1);

		all.performItemClick(all.getChildAt(1), 1, 1);
		waitFor(() -> chosen.getChildCount() == 1);
		assertEquals("旅行", ((TextView) chosen.getChildAt(0).findViewById(R.id.item_text)).getText().toString());

		tags.findViewById(R.id.txt_right_title).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(tags).getResultCode());
		// The extra is serializable and read back unchecked as a list of maps.
		List<Map<String, Object>> saved = (List<Map<String, Object>>) shadowOf(tags).getResultIntent().getSerializableExtra("data");
		assertEquals(1, saved.size());
		assertEquals("旅行", saved.get(0).get("item_text"));
	}
}
