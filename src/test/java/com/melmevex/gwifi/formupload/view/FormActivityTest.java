/*
 * Exercises FormActivity, which builds input rows from a form JSON passed in the data extra. The
 * first test submits with a required field left empty and expects a toast and no request at
 * StubServer. It then fills the field and checks the posted parameters, the cookie header, the
 * activity finishing and the result broadcast. The second test checks that a type 5 field opens
 * CheckBoxActivity with the options from field_select_value.
 */
package com.melmevex.gwifi.formupload.view;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melmevex.gwifi.R;
import com.melmevex.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.melmevex.stub.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FormActivityTest {

	/**
	 * Declares one required text field (field_type 1, field_is_must "1") with a permissive rule
	 * and an empty starting value. The params object is sent along with the field values, as the
	 * formId check below shows.
	 */
	private static final String FORM = "{\"title\":\"报修\",\"action\":\"http://login.wifiportal.example/form/submit\","
			+ "\"params\":{\"formId\":\"7\"},\"fields\":[{\"field_label\":\"宿舍\",\"field_name\":\"room\","
			+ "\"field_type\":1,\"field_value\":\"\",\"field_is_must\":\"1\",\"field_rule\":\".*\"}]}";

	@Test
	public void requiredFieldIsCheckedThenTheFormIsPostedAndReported() throws Exception {
		StubServer server = StubServer.start();
		FormActivity activity = Robolectric.buildActivity(FormActivity.class,
				new Intent().putExtra("data", FORM).putExtra("cookie", "sid=1")).setup().get();
		TextView done = (TextView) activity.findViewById(R.id.title_edit_tv);

		done.performClick();

		assertEquals("宿舍不能为空", ShadowToast.getTextOfLatestToast());
		// A null from last() shows that validation stops the submit before any request is made.
		assertNull(server.last("/form/submit"));

		LinearLayout fields = (LinearLayout) activity.findViewById(R.id.layout);
		((EditText) fields.getChildAt(0).findViewById(R.id.value)).setText("3号楼201");
		done.performClick();
		// The submit completes off the main thread, so the test polls until the activity is
		// finishing, which marks the answer as handled.
		idleUntil(() -> activity.isFinishing());

		StubServer.Request sent = server.last("/form/submit");
		assertEquals("3号楼201", sent.param("room"));
		assertEquals("7", sent.param("formId"));
		assertEquals("sid=1", sent.headers.get("Cookie").get(0));
		assertTrue(activity.isFinishing());
		List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The last broadcast is taken as the form's result; for this successful submit the
		// activity reports code 0.
		Intent result = broadcasts.get(broadcasts.size() - 1);
		assertEquals("com.giwifi.form_upload_callback", result.getAction());
		assertEquals(0, result.getIntExtra("code", -1));
	}

	@Test
	public void theCheckboxFieldOpensAPickerListingItsOptions() throws Exception {
		// field_select_value is itself a JSON string that maps keys to labels, hence the double
		// escaping. This form has no action, so nothing is posted.
		String form = "{\"title\":\"报修\",\"fields\":[{\"field_label\":\"楼层\",\"field_name\":\"floor\",\"field_type\":5,"
				+ "\"field_value\":\"\",\"field_select_value\":\"{\\\"1\\\":\\\"一楼\\\"}\",\"field_is_must\":\"1\",\"field_rule\":\".*\"}]}";
		FormActivity activity = Robolectric.buildActivity(FormActivity.class, new Intent().putExtra("data", form)).setup().get();
		((LinearLayout) activity.findViewById(R.id.layout)).getChildAt(0).findViewById(R.id.value).performClick();

		// The picker intent is handed to a new CheckBoxActivity to check that the extras it
		// carries show up as rows.
		Intent picker = shadowOf(activity).getNextStartedActivity();
		ListView list = (ListView) Robolectric.buildActivity(CheckBoxActivity.class, picker).setup().get()
				.findViewById(android.R.id.list);
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		assertEquals("一楼", ((TextView) list.getChildAt(0).findViewById(R.id.text)).getText().toString());
	}
}
