/*
 * Tests that AddContactActivity reads the phone's contacts, uploads them to the server and offers
 * those with an account, either as already a friend or as addable. A small ContentProvider
 * registered under the contacts authority keeps raw contact rows and phone data rows in lists. The
 * test fills those lists through the ContentResolver before opening the screen from
 * ChatAddFriendActivity's contact entry.
 */
package com.melmevex.edu.functionModule.main.chat.activitys;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.melmevex.edu.EduTestSupport;
import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.chat.adapter.AddContactAdapter;
import com.melmevex.edu.functionModule.main.chat.bean.AddContactBean;
import com.melmevex.stub.StubServer;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static com.melmevex.stub.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddContactActivityTest {

	/** The phone's contacts: raw_contacts (_id, display_name, phonebook_label) and their data rows. */
	public static class Contacts extends ContentProvider {
		/**
		 * Two in-memory tables whose rows are the inserted ContentValues themselves, kept in
		 * insert order.
		 */
		private final List<ContentValues> rawContacts = new ArrayList<ContentValues>(), data = new ArrayList<ContentValues>();

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Any path other than /raw_contacts goes to the data table.
			List<ContentValues> table = uri.getPath().equals("/raw_contacts") ? rawContacts : data;
			table.add(values);
			// The returned id is the table's new size, counting from 1, not the _id the row
			// carries.
			return Uri.withAppendedPath(uri, String.valueOf(table.size()));
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			boolean raw = uri.getPath().equals("/raw_contacts");
			// Queries ignore the projection and sort order and always return these three columns.
			String[] columns = raw ? new String[]{"_id", "display_name", "phonebook_label"} : new String[]{"raw_contact_id", "mimetype", "data1"};
			MatrixCursor cursor = new MatrixCursor(columns);
			for (ContentValues row : raw ? rawContacts : data) {
				// Data queries must pass the raw contact id as the first selection argument. Raw
				// contact queries return every row.
				if (raw || row.getAsString("raw_contact_id").equals(args[0])) {
					cursor.addRow(new Object[]{row.get(columns[0]), row.get(columns[1]), row.get(columns[2])});
				}
			}
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static void addContact(String id, String name, String phone) {
		ContentValues contact = new ContentValues();
		contact.put("_id", id);
		contact.put("display_name", name);
		// phonebook_label is the first character of the name.
		contact.put("phonebook_label", name.substring(0, 1));
		RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://com.android.contacts/raw_contacts"), contact);
		ContentValues number = new ContentValues();
		number.put("raw_contact_id", id);
		// Stored with the standard phone mimetype, so a reader that filters data rows by it finds
		// the number.
		number.put("mimetype", "vnd.android.cursor.item/phone_v2");
		number.put("data1", phone);
		RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://com.android.contacts/data"), number);
	}

	@Test
	public void phoneContactsAreUploadedAndTheOnesWithAnAccountOffered() throws Exception {
		final StubServer server = EduTestSupport.logIn("13800000002", "654321");
		// Registers the provider under the contacts authority so the content URIs used by
		// addContact resolve to it.
		Robolectric.buildContentProvider(Contacts.class).create("com.android.contacts");
		// Granted before the screen opens so it can read the contacts.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
		// This number contains spaces; the upload check below expects it as digits only.
		addContact("1", "王芳", "138 0000 0003");
		addContact("2", "张明", "13800000001");
		addContact("3", "妈妈", "13912345678");

		ChatAddFriendActivity menu = Robolectric.buildActivity(ChatAddFriendActivity.class).setup().get();
		menu.findViewById(R.id.chat_add_friend_contact_layout).performClick();
		Robolectric.buildActivity(AddContactActivity.class, shadowOf(menu).getNextStartedActivity()).setup();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The wait ends once the adapter's static resultList has more than two entries.
				return AddContactAdapter.resultList != null && AddContactAdapter.resultList.size() > 2;
			}
		});

		JSONArray uploaded = new JSONArray(server.last("/GIeduIM/getContactList").param("contactList"));
		assertEquals(3, uploaded.length());
		// The first uploaded entry is the first inserted contact, with the spaces removed from its
		// number.
		assertEquals("13800000003", uploaded.getJSONObject(0).getString("mPhone"));
		assertEquals("王芳", uploaded.getJSONObject(0).getString("mContactName"));
		List<String> offered = new ArrayList<String>();
		for (AddContactBean bean : AddContactAdapter.resultList) {
			// Entries without a uid have no account and are left out, so only two of the three
			// contacts are offered.
			if (bean.getmUid() != null && !bean.getmUid().isEmpty()) {
				offered.add(bean.getmContactName() + (bean.isFriend() ? " 好友" : " 可添加"));
			}
		}
		assertEquals(Arrays.asList("王芳 可添加", "张明 好友"), offered);
	}
}
