/*
 * Robolectric test that a long press in CircleImageBrowseActivity saves the shown image. It makes
 * a small PNG, seeds it into the StubServer's uploads under the path the image URL points at, and
 * opens the browser on that one URL. Once the picture is drawn, the test holds a touch down past
 * the long-press timeout and taps the download button in the dialog that appears. It then expects
 * exactly one insert into the content resolver.
 */
package com.melmevex.edu.functionModule.main.circle.activitys;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.melmevex.edu.EduTestSupport;
import com.melmevex.edu.R;
import com.melmevex.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import static com.melmevex.stub.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode lets the PNG bytes be decoded into a real bitmap, so the ImageView gets a
 * drawable.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CircleImageBrowseActivityTest {

	@Test
	public void longPressSavesTheImageIntoTheGallery() throws Exception {
		StubServer server = EduTestSupport.logIn("13800000001", "123456");
		// an image a post uploaded earlier
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 64×48 RGB image with no pixels set, so only its encoding matters to the test.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", png);
		JsonObject uploads = new JsonObject();
		// ISO-8859-1 maps each byte 0–255 to one char, so the PNG bytes round-trip through a JSON
		// string without loss.
		uploads.addProperty("/GIeduIM/upload/article/1_sunset.png", new String(png.toByteArray(), StandardCharsets.ISO_8859_1));
		server.seed("edu").add("uploads", uploads);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CircleImageBrowseActivity.class)
				.putStringArrayListExtra("imgList", new ArrayList<String>(Collections.singletonList(
						"http://203.0.113.10:8080/GIeduIM/upload/article/1_sunset.png")));
		CircleImageBrowseActivity browse = Robolectric.buildActivity(CircleImageBrowseActivity.class, intent).setup().get();

		ViewPager pager = (ViewPager) browse.findViewById(R.id.circle_image_browse_viewpager);
		// the picture answers touches once it is shown
		waitFor(() -> ((ImageView) pager.getChildAt(0)).getDrawable() != null);
		long now = SystemClock.uptimeMillis();
		// Only ACTION_DOWN is sent, with no ACTION_UP, so the view sees a press being held.
		pager.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 600, 0));
		// Advancing the main looper a full second passes the platform long-press timeout, which
		// fires the long-click handler and shows its dialog.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		ShadowDialog.getLatestDialog().findViewById(R.id.article_down_btn).performClick();
		// The save is asynchronous, so the test waits for the content resolver to record one
		// insert; the assertion after it pins the count at exactly one.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements().size() == 1);
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements().size());
	}
}
