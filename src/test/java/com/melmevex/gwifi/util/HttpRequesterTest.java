/*
 * Checks HttpRequester and VideoDataLoader requests end to end against StubServer. The shared
 * callback appends one record per answer: the method name, the Request, the result, and whether it
 * ran on the main thread. waitForAnswer() runs the looper until any record exists, while answer()
 * waits for a record of the given request and parses its body. The tests cover three cases: a
 * layout request answered once, on the main thread, with the same Request object; list and video
 * requests whose answers depend on their arguments; and a 500 reply reaching onFailure.
 */
package com.melmevex.gwifi.util;

import android.content.Context;
import android.os.Looper;

import com.melmevex.gwifi.http.ResponseCallback;
import com.melmevex.stub.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import static com.melmevex.stub.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HttpRequesterTest {

	/** What the callback heard: the method, the request, the result, and whether it ran on the main thread. */
	private final List<Object[]> heard = new ArrayList<Object[]>();

	private final ResponseCallback<String> callback = new ResponseCallback<String>() {
		@Override
		public void onSuccess(Request request, String response) {
			// The main-thread check is recorded, so the tests can assert that callbacks are
			// delivered on the main looper and not on the thread that did the request.
			heard.add(new Object[] {"success", request, response, Looper.myLooper() == Looper.getMainLooper()});
		}

		@Override
		public void onFailure(Request request, Exception e) {
			heard.add(new Object[] {"failure", request, e, Looper.myLooper() == Looper.getMainLooper()});
		}
	};

	private void waitForAnswer() throws Exception {
		idleUntil(() -> !heard.isEmpty());
	}

	@Test
	public void answerComesBackParsedOnTheMainThread() throws Exception {
		StubServer server = StubServer.start();

		Request request = HttpRequester.requestLayoutData(RuntimeEnvironment.getApplication(), 1, callback, "home");
		waitForAnswer();

		assertEquals(1, heard.size());
		assertEquals("success", heard.get(0)[0]);
		// assertSame: the callback must get the very Request object that requestLayoutData
		// returned, not an equal copy.
		assertSame(request, heard.get(0)[1]);
		assertTrue((Boolean) heard.get(0)[3]);
		JSONObject answer = new JSONObject((String) heard.get(0)[2]);
		assertEquals(0, answer.getInt("resultCode"));
		assertEquals("娱乐", answer.getJSONObject("data").getString("tab_title"));
		StubServer.Request sent = server.last("/template/layout");
		// The stub records the Host of the request, so this pins where the app sends layout
		// requests.
		assertEquals("login.wifiportal.example", sent.host);
		assertEquals("1", sent.param("templateType"));
	}

	/** The answer to the request, once it has come. */
	private JSONObject answer(Request request) throws Exception {
		// Matches by identity on the last record only, so earlier answers in heard are passed
		// over. Each call in listsAnswerByWhatTheAppAsks therefore waits for its own answer.
		idleUntil(() -> !heard.isEmpty() && heard.get(heard.size() - 1)[1] == request);
		// The record is assumed to be a success. For a failure record, slot 2 holds the Exception,
		// and the String cast throws a ClassCastException.
		return new JSONObject((String) heard.get(heard.size() - 1)[2]);
	}

	private int notices(Request request) throws Exception {
		// The number of entries in data.notify_list of the answer.
		return answer(request).getJSONObject("data").getJSONArray("notify_list").length();
	}

	@Test
	public void listsAnswerByWhatTheAppAsks() throws Exception {
		StubServer.start();
		Context app = RuntimeEnvironment.getApplication();

		// Layout type 2 gets resultCode 1 from the stub, where type 1 in the first test gets 0.
		assertEquals(1, answer(HttpRequester.requestLayoutData(app, 2, callback, "home")).getInt("resultCode"));
		// Traced numbers: requestNotifyList with 0 gives 2 notices and with 2 gives none;
		// requestAllNotify with 1 gives 2 and with 2 gives none.
		assertEquals(2, notices(HttpRequester.requestNotifyList(0, callback, "", app)));
		assertEquals(0, notices(HttpRequester.requestNotifyList(2, callback, "", app)));
		assertEquals(2, notices(HttpRequester.requestAllNotify(1, callback, "", app)));
		assertEquals(0, notices(HttpRequester.requestAllNotify(2, callback, "", app)));
		// Steps through every sort from SORT_NEW to SORT_DOWN inclusive. This relies on the
		// TextFormat sort constants being consecutive ints, with SORT_HOT among them.
		for (int sort = TextFormat.SORT_NEW; sort <= TextFormat.SORT_DOWN; sort++) {
			JSONObject first = answer(VideoDataLoader.requestVideoList(app, "11", sort, 1, callback, ""))
					.getJSONObject("data").getJSONArray("productList").getJSONObject(0);
			// Only the hot sort puts a different product first; every other sort must start with
			// the same one.
			assertEquals(sort == TextFormat.SORT_HOT ? "仙剑奇侠传" : "武林外传", first.getString("productName"));
		}
	}

	@Test
	public void serverErrorReachesOnFailure() throws Exception {
		StubServer server = StubServer.start();
		// Replaces the layout handler for this test only, with an HTTP 500 and a plain-text body.
		server.route("/template/layout", new StubServer.Handler() {
			@Override
			public StubServer.Reply handle(StubServer.Request request) {
				return new StubServer.Reply(500, "text/plain", "down".getBytes(StandardCharsets.UTF_8));
			}
		});

		Request request = HttpRequester.requestLayoutData(RuntimeEnvironment.getApplication(), 3, callback, "home");
		waitForAnswer();

		// Exactly one record: the error reply must not also be reported as a success.
		assertEquals(1, heard.size());
		assertEquals("failure", heard.get(0)[0]);
		assertSame(request, heard.get(0)[1]);
		assertTrue((Boolean) heard.get(0)[3]);
	}
}
