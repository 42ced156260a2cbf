/*
 * Tests the reply screen for one comment floor, opened with the floor bean, the article's creation
 * time and its author's id. The first test replies to a floor whose reply list was never set and
 * checks the request and the new row. The second taps an existing reply and checks that the answer
 * goes to that reply's author and comment. Rows are built by calling createViewHolder and
 * bindViewHolder directly, so nothing depends on layout.
 */
package com.melmevex.edu.functionModule.main.circle.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.melmevex.edu.EduTestSupport;
import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.circle.bean.CircleCommonBean;
import com.melmevex.edu.functionModule.main.circle.bean.CircleCommonReplyBean;
import com.melmevex.edu.util.AppConstants;
import com.melmevex.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;

import static com.melmevex.stub.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CircleArticleCommentActivityTest {

	/** Floor 1 of article 501, written by 李华. */
	private static CircleCommonBean floor() {
		// Comment 7001 is what a reply to the floor itself must send as pid.
		CircleCommonBean floor = new CircleCommonBean();
		floor.setCommentId(7001);
		floor.setArticleId(501);
		floor.setUserId(1002);
		floor.setFloor(1);
		floor.setContent("写得真好！");
		floor.setTrueName("李华");
		return floor;
	}

	private static CircleArticleCommentActivity open(CircleCommonBean floor) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CircleArticleCommentActivity.class)
				.putExtra(AppConstants.ARTICLE_COMMENT_REPLY_KEY, floor).putExtra("articleCreateTime", 1544400000)
				.putExtra("articleUid", 1001);
		return Robolectric.buildActivity(CircleArticleCommentActivity.class, intent).setup().get();
	}

	/** A floor without replies (the detail leaves its reply list unset) takes the first reply, shown as just sent. */
	@Test
	public void firstReplyToAFloorWithoutRepliesIsSentAndListedWithItsTime() throws Exception {
		final StubServer server = EduTestSupport.logIn("13800000001", "123456");
		CircleArticleCommentActivity screen = open(floor());

		// The reply button opens the comment dialog; its send button posts the text.
		screen.findViewById(R.id.article_comment_detail_btn_layout).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.dialog_comment_et)).setText("谢谢支持");
		dialog.findViewById(R.id.dialog_send_tv).performClick();
		final RecyclerView replies = (RecyclerView) screen.findViewById(R.id.comment_reply_recycler);
		// The list must reach one item even though the floor came with no reply list, so the
		// screen has to create one.
		waitFor(() -> replies.getAdapter().getItemCount() == 1);
		assertEquals("7001", server.last("/GIeduIM/addComment").param("pid"));
		assertEquals("谢谢支持", server.last("/GIeduIM/addComment").param("content"));
		RecyclerView.ViewHolder row = replies.getAdapter().createViewHolder(replies, replies.getAdapter().getItemViewType(0));
		replies.getAdapter().bindViewHolder(row, 0);
		String shown = ((TextView) row.itemView.findViewById(R.id.reply_content)).getText().toString();
		// The shown text ends with the content, a tab, then the just-now time text, since the
		// reply was just sent.
		assertTrue(shown, shown.endsWith("谢谢支持\t" + screen.getString(R.string.edu_time_just_now)));
	}

	/** Tapping the first reply answers its author, not the floor's. */
	@Test
	public void aReplyToTheFirstReplyNamesThatReplysAuthor() throws Exception {
		final StubServer server = EduTestSupport.logIn("13800000001", "123456");
		CircleCommonReplyBean first = new CircleCommonReplyBean();
		first.setCommentId(7002);
		first.setUserId(1003);
		first.setUserTrueName("王芳");
		// This reply, comment 7002, answers the floor's author; tapping it should aim the next
		// reply at its own author instead.
		first.setReplyUserId(1002);
		first.setReplyUserTrueName("李华");
		first.setContent("同意");
		CircleCommonBean floor = floor();
		// The reply list is wrapped in an ArrayList because the screen appends the new reply, and
		// a singleton list cannot grow.
		floor.setReplyList(new ArrayList<CircleCommonReplyBean>(Collections.singletonList(first)));
		CircleArticleCommentActivity screen = open(floor);

		final RecyclerView replies = (RecyclerView) screen.findViewById(R.id.comment_reply_recycler);
		RecyclerView.ViewHolder tapped = replies.getAdapter().createViewHolder(replies, replies.getAdapter().getItemViewType(0));
		replies.getAdapter().bindViewHolder(tapped, 0);
		tapped.itemView.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.dialog_comment_et)).setText("一起去");
		dialog.findViewById(R.id.dialog_send_tv).performClick();
		waitFor(() -> replies.getAdapter().getItemCount() == 2);
		// pid is the tapped reply's id, 7002, not the floor's 7001.
		assertEquals("7002", server.last("/GIeduIM/addComment").param("pid"));
		RecyclerView.ViewHolder row = replies.getAdapter().createViewHolder(replies, replies.getAdapter().getItemViewType(1));
		replies.getAdapter().bindViewHolder(row, 1);
		String shown = ((TextView) row.itemView.findViewById(R.id.reply_content)).getText().toString();
		// The new row reads the logged-in user's name, the reply marker, the tapped reply's
		// author, a colon and the content.
		assertTrue(shown, shown.startsWith("张明回复王芳:一起去"));
	}
}
