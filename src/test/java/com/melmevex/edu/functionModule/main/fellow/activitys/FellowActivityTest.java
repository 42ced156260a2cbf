/*
 * These tests check the fellow (老乡) screen. One test seeds extra accounts with chosen hometowns
 * and cities, logs in as account 1002, and narrows the list through the sex and city popups. The
 * other checks that a user whose hometown is unset gets a dialog, and that confirming it sends
 * them to the profile editor. Popup rows and list rows are given a fixed layout by hand, so their
 * children exist to read and click.
 */
package com.melmevex.edu.functionModule.main.fellow.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melmevex.edu.EduTestSupport;
import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.circle.activitys.EditUserDetailActivity;
import com.melmevex.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static com.melmevex.stub.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FellowActivityTest {

	@Test
	public void theFellowsOfYourHometownAreFilteredBySexAndCity() throws Exception {
		StubServer server = StubServer.start();
		EduTestSupport.startIm(server);
		// 李华 (1002) is from 湖南-长沙 and lives in 深圳; so do they, but for 吴婷, who lives in 广州
		fellow(server, 1011, "赵强", "1", "湖南-长沙-芙蓉区", "广东-深圳-福田区");
		fellow(server, 1012, "孙丽", "2", "湖南-长沙-岳麓区", "广东-深圳-南山区");
		fellow(server, 1013, "周敏", "2", "湖南-株洲-天元区", "广东-深圳-南山区");
		fellow(server, 1014, "吴婷", "2", "湖南-长沙-岳麓区", "广东-广州-天河区");
		// This logs in as the second seeded account, not the one the other test uses.
		assertEquals(Collections.singletonList(200), EduTestSupport.loginThroughSdk("13800000002", "654321"));
		FellowActivity fellows = Robolectric.buildActivity(FellowActivity.class).setup().get();
		RecyclerView list = (RecyclerView) fellows.findViewById(R.id.data_recycler);
		// Everyone who shares the hometown city and lives in the same city is listed. The fellow
		// living in another city is not.
		assertEquals(Arrays.asList("赵强", "孙丽", "周敏"), shown(list, 3));

		fellows.findViewById(R.id.sex_tv).performClick();
		choose("女");
		// Choosing "女" removes the one fellow whose seeded sex is "1".
		assertEquals(Arrays.asList("孙丽", "周敏"), shown(list, 2));
		fellows.findViewById(R.id.city_tv).performClick();
		// Choosing "长沙" removes the fellow whose hometown city is 株洲, so this filter goes by
		// hometown city.
		choose("长沙");
		assertEquals(Collections.singletonList("孙丽"), shown(list, 1));
	}

	@Test
	public void anUnsetHomeAsksYouToFillInTheProfile() throws Exception {
		// The seeded account has no hometown, so the screen asks for the profile as soon as it
		// opens.
		EduTestSupport.logIn("13800000001", "123456");
		FellowActivity fellows = Robolectric.buildActivity(FellowActivity.class).setup().get();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals(fellows.getString(R.string.fellow_perfect_tips), ((TextView) ask.findViewById(R.id.dialog_tv)).getText().toString());
		ask.findViewById(R.id.confirmBtn).performClick();
		Intent edit = shadowOf(fellows).getNextStartedActivity();
		assertEquals(EditUserDetailActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(1001, edit.getIntExtra("userId", 0));
		// Confirming opens the editor for user 1001 and closes the fellow screen.
		assertTrue(fellows.isFinishing());
	}

	/**
	 * Adds an account to the stub seed. The username is "139000" plus the id, so 1011 gives
	 * "1390001011". Sex uses the codes "1" and "2", and home and city use the three-part "-" form
	 * that the editor saves.
	 */
	private static void fellow(StubServer server, int uid, String name, String sex, String home, String city) {
		JsonObject account = new JsonObject();
		account.addProperty("username", "139000" + uid);
		account.addProperty("userId", uid);
		account.addProperty("orgId", "2");
		account.addProperty("user_name", name);
		account.addProperty("sex", sex);
		account.addProperty("headimage", "");
		account.addProperty("user_hometown", home);
		account.addProperty("user_city", city);
		server.seed("edu").getAsJsonArray("accounts").add(account);
	}

	/** Picks the option of the popup showing. */
	private static void choose(String option) {
		// The popup's list is given a 480 by 800 layout, so its rows exist. Every row whose text
		// equals the option is clicked.
		RecyclerView options = (RecyclerView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.data_recycler);
		options.measure(0, 0);
		options.layout(0, 0, 480, 800);
		for (int i = 0; i < options.getChildCount(); i++) {
			if (option.equals(((TextView) options.getChildAt(i)).getText().toString())) {
				options.getChildAt(i).performClick();
			}
		}
	}

	/** The names on the list once it shows as many rows. */
	private static List<String> shown(final RecyclerView list, final int rows) throws Exception {
		// Polls until exactly the expected number of names is visible, then reads them once more
		// to return.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return names(list).size() == rows;
			}
		});
		return names(list);
	}

	/**
	 * The list is laid out at 480 by 1600, so all its rows exist. A hidden list yields no names,
	 * and rows without a visible name view are skipped.
	 */
	private static List<String> names(RecyclerView list) {
		list.measure(0, 0);
		list.layout(0, 0, 480, 1600);
		List<String> names = new ArrayList<String>();
		for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.item_name_tv);
			if (name != null && name.isShown()) {
				names.add(name.getText().toString());
			}
		}
		return names;
	}
}
