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
import com.melmevex.edu.functionModule.main.circle.bean.CircleCommonBean;
import com.melmevex.edu.util.AppConstants;
import com.melmevex.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static com.melmevex.stub.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScratchCircleTest {

	private static void idle() throws Exception {
		for (int i = 0; i < 20; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(50);
		}
	}

	private static void layout(Activity activity) {
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
	}

	private static void step(String name) {
		System.out.println("STEP " + name);
	}

	@Test
	public void asOther() throws Exception {
		ShadowLog.stream = System.out;
		final StubServer server = StubServer.start();
		EduTestSupport.startIm(server);
		EduTestSupport.loginThroughSdk("13800000002", "654321");
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, CircleArticleDetailActivity.class).putExtra("articleId", 501)
				.putExtra("articleUid", 1001).putExtra("articleCreateTime", 1544400000);
		CircleArticleDetailActivity detail = Robolectric.buildActivity(CircleArticleDetailActivity.class, intent).setup().get();
		idle();
		layout(detail);
		step("like");
		detail.findViewById(R.id.article_like_iv).performClick();
		idle();
		step("follow");
		detail.findViewById(R.id.user_follow_btn).performClick();
		idle();
		step("landlord");
		detail.findViewById(R.id.circle_article_landlord_layout).performClick();
		idle();
		detail.findViewById(R.id.circle_article_landlord_layout).performClick();
		idle();
		step("order");
		detail.findViewById(R.id.circle_article_order_layout).performClick();
		idle();
		step("comment btn");
		detail.findViewById(R.id.circle_article_comment_btn_layout).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.dialog_comment_et)).setText("我也觉得");
		dialog.findViewById(R.id.dialog_send_tv).performClick();
		idle();
		layout(detail);
		step("share");
		detail.findViewById(R.id.article_share_layout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.article_share_qq_btn).performClick();
		idle();
		step("long press own comment");
		RecyclerView comments = (RecyclerView) detail.findViewById(R.id.circle_common_recycler);
		layout(detail);
		System.out.println("STEP comments " + comments.getChildCount());
		for (int i = 0; i < comments.getChildCount(); i++) {
			comments.getChildAt(i).performLongClick();
		}
		idle();
		step("topic click");
		TextView content = (TextView) detail.findViewById(R.id.article_content_tv);
		android.text.style.ClickableSpan[] spans = ((android.text.Spanned) content.getText()).getSpans(0, content.length(), android.text.style.ClickableSpan.class);
		System.out.println("STEP spans " + spans.length);
		if (spans.length > 0) spans[0].onClick(content);
		System.out.println("STEP started " + shadowOf(detail).getNextStartedActivity());
		System.out.println("STEP started " + shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		step("liked list");
		Intent liked = new Intent(app, CircleArticleListActivity.class).putExtra("type", 3107);
		Activity list = Robolectric.buildActivity(CircleArticleListActivity.class, liked).setup().get();
		idle();
		layout(list);
		step("mine list");
		Activity mine = Robolectric.buildActivity(CircleArticleListActivity.class, new Intent(app, CircleArticleListActivity.class).putExtra("type", 3103)).setup().get();
		idle();
		layout(mine);

		step("browse");
		Intent browse = new Intent(app, CircleImageBrowseActivity.class).putExtra("index", 1)
				.putStringArrayListExtra("imgList", new ArrayList<String>(Arrays.asList("http://203.0.113.10:8080/GIeduIM/upload/article/1_a.png", "http://203.0.113.10:8080/GIeduIM/upload/article/2_b.png")));
		Activity b = Robolectric.buildActivity(CircleImageBrowseActivity.class, browse).setup().get();
		idle();
		layout(b);

		step("comment activity");
		CircleCommonBean bean = new CircleCommonBean();
		bean.setCommentId(7001);
		bean.setArticleId(501);
		bean.setUserId(1002);
		bean.setContent("写得真好！");
		bean.setTrueName("李华");
		bean.setReplyList(new ArrayList<>());
		Intent ci = new Intent(app, CircleArticleCommentActivity.class).putExtra(AppConstants.ARTICLE_COMMENT_REPLY_KEY, bean)
				.putExtra("articleCreateTime", 1544400000).putExtra("articleUid", 1001).putExtra("isGlobal", true);
		Activity ca = Robolectric.buildActivity(CircleArticleCommentActivity.class, ci).setup().get();
		idle();
		layout(ca);

		step("search topic");
		Activity st = Robolectric.buildActivity(CircleSearchTopicActivity.class).setup().get();
		idle();
		((EditText) st.findViewById(R.id.circle_topic_search_et)).setText("考");
		idle();
		layout(st);
		RecyclerView tl = (RecyclerView) st.findViewById(R.id.circle_topic_search_recycler);
		System.out.println("STEP topics " + tl.getAdapter().getItemCount());
		tl.getChildAt(0).performClick();
		System.out.println("STEP started " + shadowOf(st).getNextStartedActivity());

		step("topic detail");
		Activity td = Robolectric.buildActivity(CircleTopicDetailActivity.class, new Intent(app, CircleTopicDetailActivity.class).putExtra("keywords", "考研")).setup().get();
		idle();
		layout(td);
		for (StubServer.Request r : server.received) System.out.println("REQ " + r.path + " " + r.params);
		step("end");
	}

	@Test
	public void asAuthor() throws Exception {
		ShadowLog.stream = System.out;
		final StubServer server = StubServer.start();
		EduTestSupport.startIm(server);
		EduTestSupport.loginThroughSdk("13800000001", "123456");
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, CircleArticleDetailActivity.class).putExtra("articleId", 501)
				.putExtra("articleUid", 1001).putExtra("articleCreateTime", 1544400000);
		CircleArticleDetailActivity detail = Robolectric.buildActivity(CircleArticleDetailActivity.class, intent).setup().get();
		idle();
		layout(detail);
		RecyclerView comments = (RecyclerView) detail.findViewById(R.id.circle_common_recycler);
		step("reply to comment");
		comments.getChildAt(0).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.dialog_comment_et)).setText("谢谢");
		dialog.findViewById(R.id.dialog_send_tv).performClick();
		idle();
		layout(detail);
		RecyclerView replies = (RecyclerView) comments.getChildAt(0).findViewById(R.id.comment_reply_recycler);
		System.out.println("STEP replies " + replies.getAdapter().getItemCount() + " children " + replies.getChildCount());
		step("reply click -> reply to reply");
		replies.getChildAt(0).performClick();
		dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.dialog_comment_et)).setText("不客气");
		dialog.findViewById(R.id.dialog_send_tv).performClick();
		idle();
		layout(detail);
		replies = (RecyclerView) comments.getChildAt(0).findViewById(R.id.comment_reply_recycler);
		System.out.println("STEP replies " + replies.getAdapter().getItemCount() + " children " + replies.getChildCount());
		step("long press reply -> delete");
		replies.getChildAt(0).performLongClick();
		Dialog del = ShadowDialog.getLatestDialog();
		System.out.println("STEP dialog " + del);
		if (del.findViewById(R.id.article_comment_del_btn) != null) del.findViewById(R.id.article_comment_del_btn).performClick();
		idle();
		layout(detail);
		step("long press comment -> delete");
		comments.getChildAt(0).performLongClick();
		del = ShadowDialog.getLatestDialog();
		if (del.findViewById(R.id.article_comment_del_btn) != null) del.findViewById(R.id.article_comment_del_btn).performClick();
		idle();
		layout(detail);
		System.out.println("STEP comments " + comments.getAdapter().getItemCount());
		step("menu delete article");
		detail.findViewById(R.id.bar_button).performClick();
		del = ShadowDialog.getLatestDialog();
		del.findViewById(R.id.article_del_btn).performClick();
		idle();
		System.out.println("STEP finishing " + detail.isFinishing());
		for (StubServer.Request r : server.received) System.out.println("REQ " + r.path + " " + r.params);
		step("end");
	}

	@Test
	public void commentScreen() throws Exception {
		ShadowLog.stream = System.out;
		final StubServer server = StubServer.start();
		EduTestSupport.startIm(server);
		EduTestSupport.loginThroughSdk("13800000001", "123456");
		Context app = RuntimeEnvironment.getApplication();
		CircleCommonBean bean = new CircleCommonBean();
		bean.setCommentId(7001);
		bean.setArticleId(501);
		bean.setUserId(1002);
		bean.setFloor(1);
		bean.setContent("写得真好！");
		bean.setTrueName("李华");
		Intent ci = new Intent(app, CircleArticleCommentActivity.class).putExtra(AppConstants.ARTICLE_COMMENT_REPLY_KEY, bean)
				.putExtra("articleCreateTime", 1544400000).putExtra("articleUid", 1001).putExtra("isGlobal", false);
		Activity ca = Robolectric.buildActivity(CircleArticleCommentActivity.class, ci).setup().get();
		idle();
		layout(ca);
		step("like");
		ca.findViewById(R.id.comment_like_layout).performClick();
		idle();
		step("reply");
		ca.findViewById(R.id.article_comment_detail_btn_layout).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dialog_expression_btn).performClick();
		idle();
		((EditText) dialog.findViewById(R.id.dialog_comment_et)).setText("谢谢支持");
		dialog.findViewById(R.id.dialog_send_tv).performClick();
		idle();
		layout(ca);
		RecyclerView replies = (RecyclerView) ca.findViewById(R.id.comment_reply_recycler);
		System.out.println("STEP replies " + (replies.getAdapter() == null ? "none" : replies.getAdapter().getItemCount()));
		step("delete reply");
		if (replies.getChildCount() > 0) {
			replies.getChildAt(0).performLongClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.article_comment_del_btn).performClick();
			idle();
		}
		for (StubServer.Request r : server.received) System.out.println("REQ " + r.path + " " + r.params);
		step("end");
	}

	@Test
	public void rows() throws Exception {
		ShadowLog.stream = System.out;
		final StubServer server = StubServer.start();
		EduTestSupport.startIm(server);
		EduTestSupport.loginThroughSdk("13800000003", "111111");
		Context app = RuntimeEnvironment.getApplication();
		com.melmevex.edu.functionModule.main.activity.MainActivity2 main = Robolectric.buildActivity(com.melmevex.edu.functionModule.main.activity.MainActivity2.class).setup().get();
		((android.support.v4.app.FragmentTabHost) main.findViewById(R.id.fragmentTabHost)).setCurrentTabByTag("circle");
		idle();
		for (int tab : new int[]{R.id.circle_follow_btn, R.id.circle_school_btn, R.id.circle_all_btn}) {
			main.findViewById(tab).performClick();
			idle();
		}
		layout(main);
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) main.findViewById(R.id.circle_container);
		RecyclerView all = (RecyclerView) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(3).getView().findViewById(R.id.circle_country_article_recyclerview);
		layout(main);
		View row = all.getChildAt(0);
		step("row like");
		row.findViewById(R.id.article_like_layout).performClick();
		idle();
		step("row share");
		row.findViewById(R.id.article_share_iv).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		System.out.println("STEP dialog " + d);
		if (d != null && d.findViewById(R.id.article_share_weibo_btn) != null) d.findViewById(R.id.article_share_weibo_btn).performClick();
		idle();
		step("row click");
		row.findViewById(R.id.article_content_tv).performClick();
		System.out.println("STEP started " + shadowOf(main).getNextStartedActivity());
		step("topic detail");
		CircleTopicDetailActivity td = Robolectric.buildActivity(CircleTopicDetailActivity.class, new Intent(app, CircleTopicDetailActivity.class).putExtra("keywords", "#校园风景#")).setup().get();
		idle();
		layout(td);
		td.findViewById(R.id.bar_button).performClick();
		d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.article_share_qq_btn).performClick();
		idle();
		td.findViewById(R.id.topic_detail_btn).performClick();
		System.out.println("STEP started " + shadowOf(td).getNextStartedActivity());
		RecyclerView tr = (RecyclerView) td.findViewById(R.id.circle_topic_recycler);
		layout(td);
		System.out.println("STEP topic rows " + tr.getAdapter().getItemCount() + " " + tr.getChildCount());
		if (tr.getChildCount() > 0) {
			View r0 = tr.getChildAt(0);
			View like = r0.findViewById(R.id.article_like_layout);
			if (like != null) like.performClick();
			idle();
			r0.performClick();
			System.out.println("STEP started " + shadowOf(td).getNextStartedActivity());
		}
		for (StubServer.Request r : server.received) if (!r.path.contains("Offline") && !r.path.contains("Friend")) System.out.println("REQ " + r.path + " " + r.params);
		step("end");
	}

	@Test
	public void commentPaging() throws Exception {
		ShadowLog.stream = System.out;
		final StubServer server = StubServer.start();
		EduTestSupport.startIm(server);
		EduTestSupport.loginThroughSdk("13800000001", "123456");
		Context app = RuntimeEnvironment.getApplication();
		com.google.gson.JsonObject a = (com.google.gson.JsonObject) server.seed("edu").getAsJsonArray("articles").get(0);
		for (int i = 0; i < 12; i++) {
			com.google.gson.JsonObject c = new com.google.gson.JsonObject();
			c.addProperty("commentId", 7100 + i); c.addProperty("userId", 1002 + i % 2); c.addProperty("parentId", 0);
			c.addProperty("content", "第" + i + "条"); c.addProperty("pircture", ""); c.addProperty("createdTime", 1544500100 + i);
			c.add("likes", new com.google.gson.JsonArray());
			a.getAsJsonArray("comments").add(c);
		}
		Intent intent = new Intent(app, CircleArticleDetailActivity.class).putExtra("articleId", 501)
				.putExtra("articleUid", 1001).putExtra("articleCreateTime", 1544400000);
		CircleArticleDetailActivity detail = Robolectric.buildActivity(CircleArticleDetailActivity.class, intent).setup().get();
		idle();
		layout(detail);
		RecyclerView comments = (RecyclerView) detail.findViewById(R.id.circle_common_recycler);
		System.out.println("STEP comments " + comments.getAdapter().getItemCount());
		com.handmark.pulltorefresh.library.PullToRefreshScrollView sv = (com.handmark.pulltorefresh.library.PullToRefreshScrollView) detail.findViewById(R.id.circle_article_detail_scrollview);
		sv.getRefreshableView().fullScroll(View.FOCUS_DOWN);
		sv.getRefreshableView().scrollTo(0, 100000);
		layout(detail);
		long t = android.os.SystemClock.uptimeMillis();
		sv.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 300, 900, 0));
		for (int y = 880; y > 200; y -= 40) sv.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_MOVE, 300, y, 0));
		sv.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 300, 200, 0));
		idle();
		layout(detail);
		System.out.println("STEP comments " + comments.getAdapter().getItemCount());
		for (StubServer.Request r : server.received) if (r.path.contains("Comment")) System.out.println("REQ " + r.path + " " + r.params);
		step("end");
	}

	@Test
	public void browse() throws Exception {
		ShadowLog.stream = System.out;
		final StubServer server = StubServer.start();
		EduTestSupport.startIm(server);
		EduTestSupport.loginThroughSdk("13800000001", "123456");
		Context app = RuntimeEnvironment.getApplication();
		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
		com.google.gson.JsonObject up = new com.google.gson.JsonObject();
		up.addProperty("/GIeduIM/upload/article/1_a.png", new String(png.toByteArray(), java.nio.charset.StandardCharsets.ISO_8859_1));
		server.seed("edu").add("uploads", up);
		Intent browse = new Intent(app, CircleImageBrowseActivity.class).putExtra("index", 0)
				.putStringArrayListExtra("imgList", new ArrayList<String>(Arrays.asList("http://203.0.113.10:8080/GIeduIM/upload/article/1_a.png")));
		Activity b = Robolectric.buildActivity(CircleImageBrowseActivity.class, browse).setup().get();
		idle();
		layout(b);
		android.support.v4.view.ViewPager vp = null;
		java.util.ArrayDeque<View> q = new java.util.ArrayDeque<>(); q.add(b.getWindow().getDecorView());
		while (!q.isEmpty()) { View v = q.poll(); if (v instanceof android.support.v4.view.ViewPager) vp = (android.support.v4.view.ViewPager) v; if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) q.add(((android.view.ViewGroup) v).getChildAt(i)); }
		System.out.println("STEP pager " + vp + " children " + (vp == null ? -1 : vp.getChildCount()));
		vp.getChildAt(0).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.article_down_btn).performClick();
		idle();
		idle();
		System.out.println("STEP toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		System.out.println("STEP media " + shadowOf(app.getContentResolver()).getInsertStatements().size());
		for (StubServer.Request r : server.received) if (r.path.contains("upload")) System.out.println("REQ " + r.path + " " + r.params);
		step("end");
	}
}
