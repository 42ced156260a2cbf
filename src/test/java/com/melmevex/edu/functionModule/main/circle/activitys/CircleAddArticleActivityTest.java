/*
 * Posts an article from the circle tab end to end: permissions granted, two gallery images made
 * available, the all page loaded, then the add screen is opened, given a topic from the topic
 * screen and two images from MatisseActivity, and sent. Results travel back through receiveResult
 * as the system would deliver them. Sending only queues the upload in a started service, so the
 * test runs it, then checks the addArticle request, the reloaded all list and the topic's own
 * page.
 */
package com.melmevex.edu.functionModule.main.circle.activitys;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melmevex.edu.EduTestSupport;
import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.activity.MainActivity2;
import com.melmevex.stub.StubServer;
import com.zhihu.matisse.Gallery;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static com.melmevex.stub.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CircleAddArticleActivityTest {

	/** The picked topic as the editor inserts it, then the text typed. */
	private static final String POST = "#考研#  期中考试结束啦";

	@Test
	public void postWithTopicAndTwoImagesShowsInTheAllTabAndInItsTopic() throws Exception {
		final StubServer server = EduTestSupport.logIn("13800000001", "123456");
		// Granting camera and storage up front lets the image picker open without stopping at a
		// permission request.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Gallery.give makes these two files the ones the picker returns.
		Gallery.give(image("sunset.png"), image("library.png"));
		// the circle tab's all page is open
		MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
		((FragmentTabHost) main.findViewById(R.id.fragmentTabHost)).setCurrentTabByTag("circle");
		// Idling lets the tab switch attach the circle fragments before their views are searched.
		ShadowLooper.idleMainLooper();
		main.findViewById(R.id.circle_all_btn).performClick();
		ViewPager pager = (ViewPager) main.findViewById(R.id.circle_container);
		// The all page is the pager's fourth item; its list is kept to watch for the reload.
		final RecyclerView all = (RecyclerView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(3).getView()
				.findViewById(R.id.circle_country_article_recyclerview);
		// The initial load must finish first, or it could land after the new post and race the
		// later check.
		waitFor(() -> all.getAdapter().getItemCount() > 1);
		main.findViewById(R.id.post_btn).performClick();
		CircleAddArticleActivity add = Robolectric.buildActivity(CircleAddArticleActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();

		// the topic is picked on the topic screen
		add.findViewById(R.id.add_article_topic_layout).performClick();
		// The for-result request is kept so its intent can be matched when the topic screen's
		// result is handed back.
		ShadowActivity.IntentForResult topicRequest = shadowOf(add).getNextStartedActivityForResult();
		final CircleSearchTopicActivity topics = Robolectric.buildActivity(CircleSearchTopicActivity.class,
				topicRequest.intent).setup().get();
		final RecyclerView topicList = (RecyclerView) topics.findViewById(R.id.circle_topic_search_recycler);
		waitFor(() -> topicList.getAdapter().getItemCount() == 2);
		// Laying out the screen creates the list's rows so the first topic can be clicked.
		layout(topics);
		topicList.getChildAt(0).performClick();
		shadowOf(add).receiveResult(topicRequest.intent, shadowOf(topics).getResultCode(), shadowOf(topics).getResultIntent());
		EditText content = (EditText) add.findViewById(R.id.article_content);
		content.append("期中考试结束啦");
		// The picked topic is inserted as the topic text followed by two spaces, ahead of anything
		// typed.
		assertEquals(POST, content.getText().toString());

		// two images from the gallery
		layout(add);
		((RecyclerView) add.findViewById(R.id.article_img_recycler)).getChildAt(0).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
		MatisseActivity gallery = Robolectric.buildActivity(MatisseActivity.class, pick.intent).setup().get();
		shadowOf(add).receiveResult(pick.intent, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
		// Three items: the two picked images plus the add tile.
		assertEquals(3, ((RecyclerView) add.findViewById(R.id.article_img_recycler)).getAdapter().getItemCount());

		add.findViewById(R.id.bar_button_tv).performClick();
		assertTrue(add.isFinishing());
		// The article is sent from a started service, so it is run explicitly before the request
		// can appear.
		EduTestSupport.runStartedServices();
		waitFor(() -> server.last("/GIeduIM/addArticle") != null);
		assertEquals(POST, server.last("/GIeduIM/addArticle").param("content"));

		// the all page reloads on the new article's broadcast and lists it first, with both images
		waitFor(() -> POST.equals(firstRow(all).getText().toString()));
		// The nine-grid shows one child per uploaded image.
		assertEquals(2, ((ViewGroup) all.getChildAt(0).findViewById(R.id.nine_grid_layout)).getChildCount());
		String image = server.last("/GIeduIM/addArticle").param("img2");
		// img2 is an http URL, so images are uploaded and their server addresses sent, not local
		// paths.
		assertEquals("http", Uri.parse(image).getScheme());

		// and so does the topic's page
		Intent topicPage = new Intent(RuntimeEnvironment.getApplication(), CircleTopicDetailActivity.class)
				.putExtra("keywords", "#考研#");
		final CircleTopicDetailActivity topic = Robolectric.buildActivity(CircleTopicDetailActivity.class, topicPage).setup().get();
		// Layout runs on each poll so the topic page's rows are created once its list arrives.
		waitFor(() -> {
			layout(topic);
			return topic.findViewById(R.id.article_content_tv) != null;
		});
		// The topic page loads its list through getArticleList with this exact type value.
		assertEquals("3105", server.last("/GIeduIM/getArticleList").param("type"));
		assertEquals(POST, ((TextView) topic.findViewById(R.id.article_content_tv)).getText().toString());
	}

	private static TextView firstRow(RecyclerView list) {
		// Null while the list has no rows yet.
		return list.getChildCount() == 0 ? null : (TextView) list.getChildAt(0).findViewById(R.id.article_content_tv);
	}

	private static File image(String name) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		// ImageIO writes a real 64x48 PNG on the JVM, so the picker returns a readable image.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", file);
		return file;
	}

	private static void layout(Activity activity) {
		android.view.View root = activity.getWindow().getDecorView();
		// The decor view is measured and laid out at 720x1280 so lists create their children under
		// Robolectric.
		root.measure(android.view.View.MeasureSpec.makeMeasureSpec(720, android.view.View.MeasureSpec.EXACTLY),
				android.view.View.MeasureSpec.makeMeasureSpec(1280, android.view.View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
	}
}
