/*
 * Checks that HttpRequester.getOnlineTime delivers its result code to a ResultCallback declared
 * with its own type argument, Integer. The SettingsManager instance is cleared first so that state
 * from other tests does not carry over, the stub server answers, and idleUntil polls until code
 * leaves its "none" start value.
 */
package com.melmevex.gwifi.http;

import com.melmevex.gwifi.http.callback.ResultCallback;
import com.melmevex.gwifi.util.HttpRequester;
import com.melmevex.gwifi.util.SettingsManager;
import com.melmevex.stub.StubServer;
import com.melmevex.stub.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ResultCallbackTest {

	/**
	 * "none" marks that the callback has not run yet; the stub's answer must set it to "0".
	 */
	private String code = "none";

	@Test
	public void aCallbackWithItsOwnTypeArgumentStillGetsTheAnswer() throws Exception {
		TestSupport.clearInstances(SettingsManager.class);
		StubServer.start();
		HttpRequester.getOnlineTime(RuntimeEnvironment.getApplication(), new ResultCallback<Integer>() {
			@Override
			public void doResultCallback(String resultCode, HashMap<String, Object> hashMap) {
				code = resultCode;
			}
		}, null);
		TestSupport.idleUntil(() -> !"none".equals(code));
		assertEquals("0", code);
	}
}
