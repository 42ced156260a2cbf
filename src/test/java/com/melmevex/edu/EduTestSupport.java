/*
 * Shared by the edu tests: the IM server stand-in beside the HTTP one, the edu singletons an earlier test leaves,
 * logging in through the host-app API, the services the app starts (Robolectric only records startService) and
 * what they store.
 */
package com.melmevex.edu;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.melmevex.edu.functionModule.main.chat.bean.MessageListBean;
import com.melmevex.edu.functionModule.main.chat.db.DBOpenHelper;
import com.melmevex.edu.functionModule.main.chat.db.MessageDao;
import com.melmevex.edu.functionModule.main.chat.db.UserDao;
import com.melmevex.edu.functionModule.main.manager.IMClientManager;
import com.melmevex.edu.functionModule.main.manager.SDKUserManager;
import com.melmevex.edu.util.AppConstants;
import com.melmevex.stub.EduImServer;
import com.melmevex.stub.StubServer;
import com.melmevex.stub.TestSupport;

import net.openmob.mobileimsdk.android.core.LocalUDPSocketProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public final class EduTestSupport {

	private EduTestSupport() {
	}

	/**
	 * Starts the IM server stand-in with the HTTP one's state and points the IM settings at it (host 127.0.0.1,
	 * the port as an earlier login stored it); clears the singletons holding an earlier test's Application, binds
	 * the database helper to this test's at once (an earlier test's late answers would bind it to theirs) and
	 * closes the IM socket it left open.
	 */
	public static EduImServer startIm(StubServer server) throws Exception {
		EduImServer im = EduImServer.start(server);
		TestSupport.clearInstances(IMClientManager.class);
		Field helper = DBOpenHelper.class.getDeclaredField("mDBOpenHelper");
		helper.setAccessible(true);
		helper.set(null, null);
		DBOpenHelper.getInstance(RuntimeEnvironment.getApplication());
		LocalUDPSocketProvider.getInstance().closeLocalUDPSocket();
		RuntimeEnvironment.getApplication().getSharedPreferences("EDU_SHARE_LOGIN_TAG", Context.MODE_PRIVATE).edit()
				.putString(IMClientManager.SHARE_IM_HOST, "127.0.0.1")
				.putString("SHARE_IM_PORT", String.valueOf(im.port())).commit();
		return im;
	}

	/** Starts both stand-ins and logs the account in through the host-app API (SDKUserManager.login). */
	public static StubServer logIn(String username, String password) throws Exception {
		StubServer server = StubServer.start();
		startIm(server);
		assertEquals(Collections.singletonList(200), loginThroughSdk(username, password));
		return server;
	}

	/** Logs in through the host-app API (SDKUserManager.login) and waits for its result codes: [200] when logged in. */
	public static List<Integer> loginThroughSdk(String username, String password) throws Exception {
		List<Integer> codes = new ArrayList<Integer>();
		new SDKUserManager(RuntimeEnvironment.getApplication()).login("device-1", username, password, 1, 2, "", recording(codes));
		return waitForCodes(codes);
	}

	/** A callback of the host-app API that adds each code it gets to the list. */
	public static SDKUserManager.UpdateCallback recording(final List<Integer> codes) {
		return new SDKUserManager.UpdateCallback() {
			@Override
			public void onProgress(int code) {
				codes.add(code);
			}

			@Override
			public void onResult(int code) {
				codes.add(code);
			}
		};
	}

	/** Waits until the list has a code, and returns it. */
	public static List<Integer> waitForCodes(final List<Integer> codes) throws Exception {
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !codes.isEmpty();
			}
		});
		return codes;
	}

	/** Runs each service the app has started since the last call, with its intent. */
	public static void runStartedServices() throws Exception {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		int startId = 1;
		for (Intent intent = app.getNextStartedService(); intent != null; intent = app.getNextStartedService()) {
			Class<? extends Service> service = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
			Robolectric.buildService(service, intent).create().startCommand(0, startId++);
		}
	}

	/** The usernames of the logged-in user's friends in the contact store, sorted. */
	public static List<String> contacts(String me) {
		List<String> usernames = new ArrayList<String>();
		for (HashMap<String, Object> user : new UserDao(RuntimeEnvironment.getApplication())
				.getContactList(me, String.valueOf(AppConstants.ROLE_THREE))) {
			usernames.add(String.valueOf(user.get(UserDao.COLUMN_USERNAME)));
		}
		Collections.sort(usernames);
		return usernames;
	}

	/** The stored messages of a conversation (type 1 with a user, 2 in a group), newest first. */
	public static List<String> messages(int type, String me, String talker) {
		List<String> contents = new ArrayList<String>();
		for (MessageListBean message : new MessageDao(RuntimeEnvironment.getApplication()).getIMDataList(type, me, talker, 1)) {
			contents.add(message.getContent());
		}
		return contents;
	}

	/** Drags a finger down the view from one height to another and lifts it there, as a pull-to-refresh gesture. */
	public static void drag(View view, int fromY, int toY) {
		long down = SystemClock.uptimeMillis();
		for (int[] move : new int[][]{{MotionEvent.ACTION_DOWN, fromY}, {MotionEvent.ACTION_MOVE, toY}, {MotionEvent.ACTION_UP, toY}}) {
			view.onTouchEvent(MotionEvent.obtain(down, down, move[0], 100, move[1], 0));
		}
	}
}
