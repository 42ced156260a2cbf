/*
 * Robolectric tests of CirclePointActivity, the screen for tipping points to another user. Each
 * test starts a StubServer and the IM connection, logs in through the SDK, then opens the screen
 * for a target uid and waits for the balance line. The tests check three things: a preset amount
 * above the balance is refused without a /pointTip request, an accepted tip lowers the balance and
 * shows in the reward record, and a custom amount is refused either for lack of points or for
 * being too long to parse.
 */
package com.melmevex.edu.functionModule.main.circle.activitys;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.melmevex.edu.EduTestSupport;
import com.melmevex.edu.R;
import com.melmevex.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static com.melmevex.stub.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The 1000dp height keeps the preset buttons and the record rows on screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class CirclePointActivityTest {

	@Test
	public void tooFewPointsAreRefusedAndATipWithinThemMovesThemIntoTheRecord() throws Exception {
		StubServer server = StubServer.start();
		EduTestSupport.startIm(server);
		EduTestSupport.loginThroughSdk("13800000001", "123456");
		// 张明 (100 points) tips 李华's post from its detail screen
		Intent intent = new Intent().putExtra("tUid", 1002).putExtra("activity", 501)
				.putExtra("activityCreateTime", 1544400000).putExtra("remark", "androidCircle");
		CirclePointActivity point = Robolectric.buildActivity(CirclePointActivity.class, intent).setup().get();
		TextView mine = (TextView) point.findViewById(R.id.circle_point_num_tv);
		// The balance line is filled only after the points query returns; this account starts with
		// 100 points.
		waitFor(() -> "当前可用积分为：100分".equals(mine.getText().toString()));

		// The second preset button's amount is more than the 100 available, so the refusal dialog
		// appears instead of a request.
		point.findViewById(R.id.circle_point_num2_btn).performClick();
		Dialog refused = ShadowDialog.getLatestDialog();
		assertEquals("积分不足，无法打赏", ((TextView) refused.findViewById(R.id.dialog_tv)).getText().toString());
		// Refusal happens on the client: no tip request reaches the server.
		assertNull(server.last("/pointTip"));
		refused.dismiss();

		// The first preset asks for confirmation; the positive button sends the tip.
		point.findViewById(R.id.circle_point_num1_btn).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A 10-point tip from 100 leaves 100 − 10 = 90, and the label is refreshed from the
		// server's answer.
		waitFor(() -> "当前可用积分为：90分".equals(mine.getText().toString()));
		assertEquals("当前可用积分为：90分", mine.getText().toString());
		assertEquals("打赏成功，已送出10积分", ShadowToast.getTextOfLatestToast());

		// The reward record is a separate activity that loads on its own, so it shows whatever the
		// server kept from the tip.
		CircleRewardRecordActivity record = Robolectric.buildActivity(CircleRewardRecordActivity.class).setup().get();
		RecyclerView rewards = (RecyclerView) record.findViewById(R.id.reward_recyclerview);
		waitFor(() -> rewards.getChildCount() == 1);
		assertEquals("李华", ((TextView) rewards.getChildAt(0).findViewById(R.id.point_reward_record_truename_tv)).getText().toString());
		// The record lists the recipient's name and the spent amount as a negative number, −10.
		assertEquals("-10", ((TextView) rewards.getChildAt(0).findViewById(R.id.point_reward_record_content)).getText().toString());
	}

	@Test
	public void withoutPointsTheBalanceReadsZeroAndACustomAmountIsRefusedToo() throws Exception {
		StubServer server = StubServer.start();
		EduTestSupport.startIm(server);
		EduTestSupport.loginThroughSdk("13800000003", "111111");
		// An account with no points is opened with only a target uid; the other extras are
		// optional for the balance check.
		CirclePointActivity point = Robolectric.buildActivity(CirclePointActivity.class, new Intent().putExtra("tUid", 1001)).setup().get();
		TextView mine = (TextView) point.findViewById(R.id.circle_point_num_tv);
		// A zero balance must still be written as 0, not left blank.
		waitFor(() -> "当前可用积分为：0分".equals(mine.getText().toString()));
		assertEquals("当前可用积分为：0分", mine.getText().toString());

		point.findViewById(R.id.circle_point_custom_tv).performClick();
		AlertDialog custom = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) custom.findViewById(R.id.point_et)).setText("5");
		custom.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the looper lets the click's posted work run, so the refusal dialog exists before
		// it is read.
		ShadowLooper.idleMainLooper();
		// 5 exceeds a balance of 0, so the same refusal shows and nothing is sent.
		assertEquals("积分不足，无法打赏", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv)).getText().toString());
		assertNull(server.last("/pointTip"));
	}

	@Test
	public void aCustomAmountTooLongForANumberAsksForOneAgain() throws Exception {
		StubServer server = StubServer.start();
		EduTestSupport.startIm(server);
		EduTestSupport.loginThroughSdk("13800000001", "123456");
		CirclePointActivity point = Robolectric.buildActivity(CirclePointActivity.class, new Intent().putExtra("tUid", 1002)).setup().get();
		TextView mine = (TextView) point.findViewById(R.id.circle_point_num_tv);
		waitFor(() -> "当前可用积分为：100分".equals(mine.getText().toString()));

		point.findViewById(R.id.circle_point_custom_tv).performClick();
		AlertDialog custom = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) custom.findViewById(R.id.point_et)).setText("99999999999");
		// 99999999999 has 11 digits, more than Java's int maximum of 2,147,483,647, so it is
		// answered like an invalid amount.
		custom.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("请输入大于0的积分数", ShadowToast.getTextOfLatestToast());
		// The entry field is cleared so a new amount can be typed, and no tip is sent.
		assertEquals("", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.point_et)).getText().toString());
		assertNull(server.last("/pointTip"));
	}
}
