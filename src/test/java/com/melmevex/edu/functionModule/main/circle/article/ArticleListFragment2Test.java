package com.melmevex.edu.functionModule.main.circle.article;

import android.support.v4.app.FragmentActivity;

import com.melmevex.edu.EduTestSupport;
import com.melmevex.gwifi.http.HttpDispatcher;
import com.melmevex.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ArticleListFragment2Test {

	/** An empty page that answers after the followed list has been closed is dropped. */
	@Test
	public void aPageAnsweringAfterTheListHasGoneIsDropped() throws Exception {
		StubServer server = EduTestSupport.logIn("13800000001", "123456");
		server.route("/GIeduIM/getArticleList", request -> new StubServer.Reply(200, "application/json",
				"{\"status\":200,\"msg\":\"\",\"data\":[]}".getBytes(StandardCharsets.UTF_8)));
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ArticleListFragment2 list = new ArticleListFragment2();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
		// the answer is read while the main looper is held, then the list goes before it is handed over
		for (int i = 0; i < 250 && (server.last("/getArticleList") == null
				|| HttpDispatcher.getInstance().getClient().dispatcher().runningCallsCount() > 0); i++) {
			Thread.sleep(20);
		}
		host.getSupportFragmentManager().beginTransaction().remove(list).commitNow();
		ShadowLooper.idleMainLooper();
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
