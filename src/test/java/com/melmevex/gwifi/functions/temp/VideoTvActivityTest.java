package com.melmevex.gwifi.functions.temp;

import android.content.Intent;

import com.melmevex.gwifi.R;
import com.melmevex.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.melmevex.stub.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoTvActivityTest {

	@Test
	public void videoDetailShowsAndItsCacheButtonOpensDownloads() throws Exception {
		StubServer.start();
		VideoTvActivity activity = Robolectric.buildActivity(VideoTvActivity.class,
				new Intent().putExtra("productId", 101)).setup().get();
		waitFor(() -> activity.episodeAdapter.getCount() > 0);

		assertEquals("仙剑奇侠传", activity.nameTv.getText().toString());
		assertEquals(3, activity.episodeAdapter.getCount());
		assertEquals(1, activity.recommendAdapter.getCount());
		activity.findViewById(R.id.download_iv).performClick();
		Intent cache = shadowOf(activity).getNextStartedActivity();
		assertEquals(DownLoadActivity.class.getName(), cache.getComponent().getClassName());
		assertEquals(101, cache.getIntExtra("productId", 0));
	}
}
