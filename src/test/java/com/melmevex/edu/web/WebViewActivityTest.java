/*
 * Tests WebViewActivity opening a portal module page with the values the edu login stored. The
 * page is requested with the org id, the username, the MD5 of the password, the project type and
 * the MAC address, and it carries the stored session cookie and a Referer header. Robolectric's
 * WebView only records loads, so fetch replays the last load against the StubServer. The scan test
 * checks that the page's doScan URL starts ScanItActivity, and that the decoded code comes back to
 * the page as a qrCodeScan JavaScript call.
 */
package com.melmevex.edu.web;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.zxing.client.android.camera.CameraManager;
import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.chat.activitys.ScanItActivity;
import com.melmevex.edu.functionModule.main.chat.util.QrCodeUtil;
import com.melmevex.edu.functionModule.main.manager.NetManager;
import com.melmevex.stub.StubServer;
import com.melmevex.stub.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebViewActivityTest {

	/** The module page a host app opens: the portal's freshman check-in (迎新). */
	private static final String MODULE = "http://portal.school-net.example/index.php/Yingxin/index";
	/** The session cookie the portal sets at login, as LoginActivity stores it (rawCookie). */
	private static final String RAW_COOKIE = "PHPSESSID=5f2b7c1e9a0d4c36b8e1f0a2d7c9e413; path=/";

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		// Each test gets a new server, started before the login values are stored.
		server = StubServer.start();
		// What the edu login stores (LoginActivity.saveLoginInfo, and the portal's Set-Cookie as rawCookie).
		RuntimeEnvironment.getApplication().getSharedPreferences("EDU_SHARE_LOGIN_TAG", Context.MODE_PRIVATE).edit()
				.putString("EDU_SHARE_LOGIN_UNAME", "13800000001").putString("EDU_SHARE_LOGIN_PWD", "123456")
				.putString("SHARE_LOGIN_ORGID", "1").putString("rawCookie", RAW_COOKIE).commit();
	}

	private WebViewActivity open() {
		return Robolectric.buildActivity(WebViewActivity.class,
				new Intent().putExtra("chooseModel", MODULE).putExtra("title", "迎新报到")).setup().get();
	}

	@Test
	public void modulePageLoadsWithTheLoginsParametersAndCookie() throws Exception {
		WebViewActivity activity = open();
		// The title bar shows the "title" extra.
		assertEquals("迎新报到", ((TextView) activity.findViewById(R.id.common_title_text)).getText().toString());

		String page = fetch((WebView) activity.findViewById(R.id.view2));

		// The page served for the module names qrCodeScan, the function that the scan result is
		// later loaded into.
		assertTrue(page.contains("qrCodeScan"));
		StubServer.Request asked = server.last("/index.php/Yingxin/index");
		assertEquals("portal.school-net.example", asked.host);
		assertEquals("1", asked.param("orgId"));
		// The password is sent as its MD5 digest, in 32 lower-case hex characters.
		assertEquals(md5("123456"), asked.param("reqpass"));
		assertEquals("13800000001", asked.param("requsername"));
		assertEquals("Android", asked.param("projectType"));
		assertEquals(NetManager.getMacAddress(), asked.param("phonemac"));
		// Only the name=value part of the stored rawCookie arrives; the path attribute stays
		// inside CookieManager.
		assertEquals("PHPSESSID=5f2b7c1e9a0d4c36b8e1f0a2d7c9e413", asked.headers.get("Cookie").get(0));
		// The Referer is the module URL's scheme and host, with no path.
		assertEquals("http://portal.school-net.example", asked.headers.get("Referer").get(0));
	}

	@Test
	public void aUsernameInInternationalFormReachesThePortalAsStored() throws Exception {
		// Only the username is overwritten; the other values come from setUp.
		RuntimeEnvironment.getApplication().getSharedPreferences("EDU_SHARE_LOGIN_TAG", Context.MODE_PRIVATE).edit()
				.putString("EDU_SHARE_LOGIN_UNAME", "+8613800000001").commit();
		fetch((WebView) open().findViewById(R.id.view2));
		// The leading plus reaches the server unchanged.
		assertEquals("+8613800000001", server.last("/index.php/Yingxin/index").param("requsername"));
	}

	@Test
	public void doScanOpensTheScannerAndItsCodeReachesThePage() throws Exception {
		WebViewActivity activity = open();
		WebView webView = (WebView) activity.findViewById(R.id.view2);
		WebViewClient client = shadowOf(webView).getWebViewClient();

		// Returning true means the WebView does not load doScan itself; the activity starts the
		// scanner for a result instead.
		assertTrue(client.shouldOverrideUrlLoading(webView, "http://portal.school-net.example/index.php/Yingxin/doScan"));
		ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(ScanItActivity.class.getName(), scan.intent.getComponent().getClassName());

		// The camera sees a check-in code; the scanner returns it to the page's screen.
		String code = "http://portal.school-net.example/index.php/Yingxin/checkin?module=Yingxin&place=3";
		// The code is written as a 300-pixel QR PNG, and CameraManager is given that file as its
		// frame, so the scanner decodes it.
		File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "checkin.png");
		try (OutputStream out = new FileOutputStream(image)) {
			QrCodeUtil.createQRCode(code, 300).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		CameraManager.setFrameImage(image.getPath());
		final ScanItActivity scanner = Robolectric.buildActivity(ScanItActivity.class, scan.intent).setup().get();
		// The scanner finishes itself after decoding, and its result is then handed to the web
		// activity by hand with receiveResult.
		TestSupport.waitFor(() -> scanner.isFinishing());
		shadowOf(activity).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());

		// The code is followed by the stored username and org id, each after a "|", and the whole
		// string is wrapped in a qrCodeScan call.
		assertEquals("javascript:qrCodeScan('" + code + "|username=13800000001|orgId=1')",
				shadowOf(webView).getLastLoadedUrl());
	}

	/**
	 * What Android's WebView does with loadUrl(url, headers), which Robolectric's only records: asks for the page
	 * with those headers and the cookies CookieManager keeps for its address. Returns the page.
	 */
	private static String fetch(WebView webView) throws Exception {
		ShadowWebView shadow = shadowOf(webView);
		String url = shadow.getLastLoadedUrl();
		// The request goes to the URL the activity last loaded, including its query parameters.
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		for (Map.Entry<String, String> header : shadow.getLastAdditionalHttpHeaders().entrySet()) {
			connection.setRequestProperty(header.getKey(), header.getValue());
		}
		// The cookies come from whatever the activity put into CookieManager for this URL.
		connection.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(url));
		// Any answer other than 200 fails the test here.
		assertEquals(200, connection.getResponseCode());
		ByteArrayOutputStream page = new ByteArrayOutputStream();
		try (InputStream in = connection.getInputStream()) {
			byte[] buffer = new byte[8192];
			// The body is copied in 8 KB chunks until the end of the stream.
			for (int n; (n = in.read(buffer)) > 0; ) {
				page.write(buffer, 0, n);
			}
		}
		return new String(page.toByteArray(), StandardCharsets.UTF_8);
	}

	private static String md5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		// A signum of 1 keeps the number positive, and %032x restores leading zeros, so a digest
		// that starts with byte 0x0a still begins with "0a".
		return String.format("%032x", new BigInteger(1, digest));
	}
}
