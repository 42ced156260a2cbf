/*
 * Tests a download started from the app list. setUp opens AppSpecialActivity, waits for rows from
 * StubServer and taps the first row's download button, which makes the app call startService.
 * deliverStartedService then hands that intent to a DownloadService built through a
 * ServiceController, which is kept in a field so later deliveries reach the same service. Progress
 * and completion are read from DownloadManager broadcasts for URL, and the saved state from the
 * DownloadTask row in the database. The file for URL is deleted first so that every run downloads
 * from zero.
 */
package com.melmevex.gwifi.functions.download;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.db.DatabaseHelper;
import com.melmevex.gwifi.functions.temp.AppSpecialActivity;
import com.melmevex.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import static com.melmevex.stub.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

	private static final String URL = "http://download.wifiportal.example/files/p101.apk";

	private Application app;
	private ListView list;
	private ServiceController<DownloadService> service;

	/** The first app's row, as the list shows it now. */
	private View row() {
		// EXACTLY specs lay the list out at 480×800 so that its first row exists; each call lays
		// it out again, giving the row as it is bound now.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list.getChildAt(0);
	}

	/** Hands the intent the app gave startService to the download service, as Android would. */
	private void deliverStartedService() {
		Intent intent = shadowOf(app).getNextStartedService();
		// Asserts that the app sent an intent scoped to its own package before it is delivered.
		assertEquals(app.getPackageName(), intent.getPackage());
		if (service == null) {
			service = Robolectric.buildService(DownloadService.class, intent).create();
		}
		// Every delivery uses startId 1; a second call passes the next started intent, for example
		// the pause request, to the same service instance.
		service.withIntent(intent).startCommand(0, 1);
	}

	private boolean broadcast(int type) {
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			// Matching action, type and url together keeps broadcasts of other kinds or for other
			// URLs from counting.
			if (DownloadManager.ACTION_DOWNLOAD_RECEIVER.equals(intent.getAction())
					&& intent.getIntExtra("type", -1) == type && URL.equals(intent.getStringExtra("url"))) {
				return true;
			}
		}
		return false;
	}

	private DownloadTask task() throws Exception {
		// get(0) throws if the tap in setUp saved no task for URL.
		return DatabaseHelper.getHelper(app).getDao(DownloadTask.class).queryForEq("url", URL).get(0);
	}

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		app = RuntimeEnvironment.getApplication();
		DownloadManager.fileFor(URL).delete();
		AppSpecialActivity activity = Robolectric.buildActivity(AppSpecialActivity.class).setup().get();
		list = (ListView) activity.findViewById(R.id.app_list_lv);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() > 0;
			}
		});
		row().findViewById(R.id.app_download_iv).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void downloadRunsToDoneAndBroadcastsProgress() throws Exception {
		deliverStartedService();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return broadcast(DownloadManager.TYPE_COMPLETE);
			}
		});
		assertTrue(broadcast(DownloadManager.TYPE_PROGRESS));
		Intent last = null;
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if (intent.getIntExtra("type", -1) == DownloadManager.TYPE_PROGRESS) {
				last = intent;
			}
		}
		// Takes the last progress broadcast; its process_progress extra is a string, which reads
		// "100" when the download ends.
		assertEquals("100", last.getStringExtra("process_progress"));
		// The downloaded file must have its full length of 262144 bytes (256 KiB), and
		// pausingStopsTheDownload uses the same figure as its upper bound.
		assertEquals(262144, DownloadManager.fileFor(URL).length());
		// The finished task is recorded, the apk goes to the installer and the row offers to open it.
		assertEquals(Integer.valueOf(DownloadManager.STATE_FINISHED),
				task().getStateId());
		assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());
		assertEquals(View.VISIBLE, row().findViewById(R.id.app_open_btn).getVisibility());
	}

	@Test
	public void pausingStopsTheDownload() throws Exception {
		// The pause is tapped while the download is still waiting for the server's answer.
		row().findViewById(R.id.app_downing_pause).performClick();
		// The two deliveries after this hand the service the start request and then the pause
		// request, in the order the app started them.
		ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
		deliverStartedService();
		deliverStartedService();
		// About a second of real time, with the looper idled throughout, lets the download thread
		// react to the pause. The checks then expect no completion broadcast, a partial file and
		// the task marked unfinished.
		for (int i = 0; i < 20; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		assertFalse(broadcast(DownloadManager.TYPE_COMPLETE));
		assertTrue(DownloadManager.fileFor(URL).length() < 262144);
		assertEquals(Integer.valueOf(DownloadManager.STATE_UNFINISHED),
				task().getStateId());
		assertEquals("继续", ((TextView) row().findViewById(R.id.app_downing_pause)).getText().toString());
	}
}
