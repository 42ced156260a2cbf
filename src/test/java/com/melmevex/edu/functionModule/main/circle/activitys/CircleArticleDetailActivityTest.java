/*
 * Robolectric test of one article detail flow with a like, a comment and a reply. It logs in as
 * the author, then sends a like and a comment from user 1002 as plain HTTP form posts. The
 * author's local CommentNoticeDao must pick up both notices. The test then opens the article in
 * CircleArticleDetailActivity, checks the like count, the liker list and the comment row, and
 * posts a reply through the comment dialog. The reply must show inside that row without adding a
 * notice. The layout, commentText and replies helpers turn the activity's RecyclerView into
 * something the assertions can read.
 */
package com.melmevex.edu.functionModule.main.circle.activitys;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melmevex.edu.EduTestSupport;
import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.chat.db.CommentNoticeDao;
import com.melmevex.edu.functionModule.main.circle.bean.CommentsNotice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static com.melmevex.stub.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CircleArticleDetailActivityTest {

	@Test
	public void anotherAccountsLikeAndCommentReachTheAuthorAndShowOnTheDetailWhereTheAuthorReplies() throws Exception {
		final Context app = RuntimeEnvironment.getApplication();
		// The article's author is the account logged in on this device; the like and the comment
		// below reach it only through the server, never through this activity.
		EduTestSupport.logIn("13800000001", "123456");

		// 李华 (1002), on her own device, likes and comments on 张明's article 501
		post("http://203.0.113.10:8080/imserver/thumbArticle", "uid=1002&articleId=501&articleCreateTime=1544400000");
		// The comment is URL-encoded as UTF-8 so the Chinese text survives form decoding on the
		// server side.
		post("http://203.0.113.10:8080/imserver/addComment",
				"uid=1002&articleId=501&articleCreateTime=1544400000&pid=0&content=" + URLEncoder.encode("周末一起去看晚霞吧", "UTF-8"));
		final CommentNoticeDao notices = new CommentNoticeDao(app);
		// Notices arrive asynchronously, so the test waits until both lists, read with false and
		// with true, hold exactly one entry before reading either.
		waitFor(() -> notices.getNotice(false).size() == 1 && notices.getNotice(true).size() == 1);
		CommentsNotice comment = notices.getNotice(false).get(0);
		assertEquals("周末一起去看晚霞吧", comment.getContent());
		assertEquals("李华", comment.getTrueName());
		assertEquals(501, comment.getArticleId());
		assertEquals("李华", notices.getNotice(true).get(0).getTrueName());

		Intent intent = new Intent(app, CircleArticleDetailActivity.class).putExtra("articleId", 501)
				.putExtra("articleUid", 1001).putExtra("articleCreateTime", 1544400000);
		// setup() drives the activity through create, start and resume, so its data requests go
		// out at once.
		final CircleArticleDetailActivity detail = Robolectric.buildActivity(CircleArticleDetailActivity.class, intent).setup().get();
		final RecyclerView comments = (RecyclerView) detail.findViewById(R.id.circle_common_recycler);
		// Layout is forced on every poll because the RecyclerView only creates child rows during a
		// layout pass, and the comment data lands after setup.
		waitFor(() -> {
			layout(detail);
			return comments.getChildCount() == 2;
		});
		assertEquals("2", ((TextView) detail.findViewById(R.id.article_like_num_tv)).getText().toString());
		assertEquals(2, ((RecyclerView) detail.findViewById(R.id.article_user_list_recyclerView)).getAdapter().getItemCount());
		assertEquals("周末一起去看晚霞吧", commentText(comments, 1));

		// the author replies to it
		comments.getChildAt(1).performClick();
		// The click on comment row 1 opens the reply dialog, which is the most recent dialog.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.dialog_comment_et)).setText("好啊，六点操场见");
		dialog.findViewById(R.id.dialog_send_tv).performClick();
		// The reply may be drawn in a nested view of the row, so the whole subtree's text is
		// searched rather than one known TextView.
		waitFor(() -> {
			layout(detail);
			return replies(comments, 1).contains("好啊，六点操场见");
		});
		// The author's own reply must not add a comment notice; the count stays at the single one
		// from user 1002.
		assertEquals(1, notices.getNotice(false).size());
	}

	/**
	 * Reads the comment body of an already laid-out row; it throws if that row index has no child.
	 */
	private static String commentText(RecyclerView comments, int row) {
		return ((TextView) comments.getChildAt(row).findViewById(R.id.comment_content)).getText().toString();
	}

	/**
	 * Joins every TextView's text in the row, one per line, so a contains() check finds the text
	 * wherever it is nested.
	 */
	private static String replies(RecyclerView comments, int row) {
		StringBuilder text = new StringBuilder();
		collect(comments.getChildAt(row), text);
		return text.toString();
	}

	/**
	 * Walks the view tree depth first; EditTexts count as TextViews, and views that are neither
	 * TextView nor ViewGroup add nothing.
	 */
	private static void collect(View view, StringBuilder text) {
		if (view instanceof TextView) {
			text.append(((TextView) view).getText()).append('\n');
		} else if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				collect(((android.view.ViewGroup) view).getChildAt(i), text);
			}
		}
	}

	/** A form post from another account's device, through the proxy setting to the stand-in. */
	private static void post(String url, String form) throws Exception {
		// Sends a form POST on behalf of a second device, independent of the app's own networking.
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = connection.getOutputStream()) {
			// The body is written as UTF-8 bytes, matching the UTF-8 used for URL-encoding the
			// comment.
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		// Any status other than 200 fails the test at once, before the notices are waited on.
		assertEquals(200, connection.getResponseCode());
		// Reading and closing the response stream finishes the exchange so the connection can be
		// released.
		connection.getInputStream().close();
	}

	/**
	 * Measures the whole window at exactly 720×1280 pixels and lays it out, which makes
	 * RecyclerViews bind and attach their visible rows.
	 */
	private static void layout(Activity activity) {
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
	}
}
