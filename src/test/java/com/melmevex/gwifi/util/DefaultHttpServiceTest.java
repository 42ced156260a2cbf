/*
 * Checks that two requests issued back to back on one DefaultHttpService each report to their own
 * listener. Heard counts a success and a failure alike, so after the main looper drains, each
 * counter must be exactly 1. A mix-up between the two requests would show as 2 and 0.
 */
package com.melmevex.gwifi.util;

import com.melmevex.gwifi.net.http.HttpRequest;
import com.melmevex.gwifi.net.http.HttpResponse2;
import com.melmevex.gwifi.task.RequestListener;
import com.melmevex.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DefaultHttpServiceTest {

	/** Counts the results it hears. */
	static class Heard implements RequestListener<HttpRequest, HttpResponse2> {
		int results;
		public void onStart(HttpRequest request) { }
		public void onProgress(HttpRequest request, long progress, long length) { }
		public void onSuccess(HttpRequest request, HttpResponse2 response) { results++; }
		public void onFailure(HttpRequest request, HttpResponse2 response) { results++; }
	}

	@Test
	public void eachRequestsResultReachesItsOwnListener() throws Exception {
		StubServer.start();
		// The service is built on the application context, with null as its second argument.
		DefaultHttpService service = new DefaultHttpService(RuntimeEnvironment.getApplication(), null);
		Heard first = new Heard(), second = new Heard();
		// Distinct paths and distinct listeners; the last argument is null for both calls.
		service.request("http://portal.example/a", new HashMap<String, Object>(), first, null);
		service.request("http://portal.example/b", new HashMap<String, Object>(), second, null);
		ShadowLooper.idleMainLooper();
		assertEquals(1, first.results);
		assertEquals(1, second.results);
	}
}
