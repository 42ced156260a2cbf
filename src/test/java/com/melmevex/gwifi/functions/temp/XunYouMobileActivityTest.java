/*
 * Checks that when the stubbed /xunyou/login route answers with result code 1,
 * XunYouMobileActivity's loading view reaches its retry state. The route is set before the
 * activity is built, so its first login request gets the refusal, and idleUntil polls until the
 * retry button shows.
 */
package com.melmevex.gwifi.functions.temp;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.widget.LoadingView;
import com.melmevex.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.melmevex.stub.TestSupport.idleUntil;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class XunYouMobileActivityTest {

	@Test
	public void refusedLoginOffersRetryInsteadOfLoadingForever() throws Exception {
		StubServer.start().route("/xunyou/login", request -> StubServer.Reply.result(1, "", null));
		XunYouMobileActivity activity = Robolectric.buildActivity(XunYouMobileActivity.class).setup().get();
		LoadingView loading = (LoadingView) activity.findViewById(R.id.loadingview);
		idleUntil(() -> loading.isRetryButtonVisible());
		assertTrue(loading.isRetryButtonVisible());
	}
}
