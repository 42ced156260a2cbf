/*
 * Robolectric test that a topic tag in an article opens that topic. It opens article 501 as
 * another account and finds the single ClickableSpan in the content text, which must cover the tag
 * with its hash marks. It calls the span's onClick and checks that CircleTopicDetailActivity was
 * started. It then builds that activity from the recorded intent and waits until the topic's
 * keywords and two posts have both loaded.
 */
package com.melmevex.edu.functionModule.main.circle.activitys;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.melmevex.edu.EduTestSupport;
import com.melmevex.edu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import static com.melmevex.stub.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CircleTopicDetailActivityTest {

	@Test
	public void topicTappedInAPostOpensItsPageWithItsPosts() throws Exception {
		EduTestSupport.logIn("13800000002", "654321");
		// The viewer is not the article's author, uid 1001, so the page is the ordinary reader
		// view.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CircleArticleDetailActivity.class)
				.putExtra("articleId", 501).putExtra("articleUid", 1001).putExtra("articleCreateTime", 1544400000);
		final CircleArticleDetailActivity detail = Robolectric.buildActivity(CircleArticleDetailActivity.class, intent).setup().get();
		final TextView content = (TextView) detail.findViewById(R.id.article_content_tv);
		waitFor(() -> content.getText().length() > 0);

		Spanned text = (Spanned) content.getText();
		// Exactly one clickable span is expected, so the hash-wrapped tag is the only link in the
		// text.
		ClickableSpan[] topics = text.getSpans(0, text.length(), ClickableSpan.class);
		assertEquals(1, topics.length);
		assertEquals("#校园风景#", text.subSequence(text.getSpanStart(topics[0]), text.getSpanEnd(topics[0])).toString());
		// Calling onClick directly runs the span's action without hit-testing the text layout.
		topics[0].onClick(content);
		Intent opened = shadowOf(detail).getNextStartedActivity();
		assertEquals(CircleTopicDetailActivity.class.getName(), opened.getComponent().getClassName());

		final CircleTopicDetailActivity topic = Robolectric.buildActivity(CircleTopicDetailActivity.class, opened).setup().get();
		final RecyclerView posts = (RecyclerView) topic.findViewById(R.id.circle_topic_recycler);
		final TextView keywords = (TextView) topic.findViewById(R.id.topic_detail_keywords_tv);
		// the topic and its posts come in two answers
		waitFor(() -> posts.getAdapter() != null && posts.getAdapter().getItemCount() == 2 && keywords.getText().length() > 0);
		// Removing '#' makes the check indifferent to whether the keyword label is drawn with hash
		// marks.
		assertEquals("校园风景", keywords.getText().toString().replace("#", ""));
		// The post count comes from the adapter, but reading a row's text needs attached children,
		// hence the layout.
		layout(topic);
		assertEquals("#校园风景# 银杏大道的叶子黄了",
				((TextView) posts.getChildAt(0).findViewById(R.id.article_content_tv)).getText().toString());
	}

	/**
	 * Lays the window out at exactly 720×1280 so the RecyclerView attaches its first rows.
	 */
	private static void layout(Activity activity) {
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
	}
}
