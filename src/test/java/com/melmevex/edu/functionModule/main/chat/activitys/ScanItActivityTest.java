/*
 * Tests the QR scanner by feeding it a saved frame through CameraManager.setFrameImage instead of
 * a camera. A code drawn by the group QR screen decodes into a group search with the id filled in,
 * a code whose URL carries the Yingxin module is returned to the caller, and any other code is
 * refused with a toast. NATIVE graphics mode gives bitmaps real pixels, so codes survive being
 * encoded, compressed and decoded.
 */
package com.melmevex.edu.functionModule.main.chat.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.zxing.client.android.camera.CameraManager;
import com.melmevex.edu.EduTestSupport;
import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.chat.util.QrCodeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanItActivityTest {

	/** Shows the code to the camera and starts the scanner, which takes the frame at once. */
	private static ScanItActivity scan(Bitmap code) throws Exception {
		// Every scan writes to the same cache file, so a second scan in one test replaces the
		// earlier frame.
		File frame = new File(RuntimeEnvironment.getApplication().getCacheDir(), "frame.png");
		try (FileOutputStream out = new FileOutputStream(frame)) {
			code.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The frame path is set before the activity is built, since the scanner takes the frame as
		// soon as it starts.
		CameraManager.setFrameImage(frame.getPath());
		ScanItActivity scanner = Robolectric.buildActivity(ScanItActivity.class).setup().get();
		// Idling the main looper runs the posted decode result, so callers can assert on
		// finishing, results and toasts straight away.
		ShadowLooper.idleMainLooper();
		return scanner;
	}

	@Test
	public void groupQrCodeIsDecodedAndOpensTheGroupSearchForIt() throws Exception {
		EduTestSupport.logIn("13800000001", "123456");
		Intent show = new Intent(RuntimeEnvironment.getApplication(), GroupQRcodeActivity.class)
				.putExtra("groupId", 2001).putExtra("groupName", "软件1班");
		ImageView qr = (ImageView) Robolectric.buildActivity(GroupQRcodeActivity.class, show).setup().get()
				.findViewById(R.id.grop_qrcode);

		// The bitmap is taken from the ImageView's drawable, the exact pixels the group QR screen
		// shows.
		Intent next = shadowOf(scan(((BitmapDrawable) qr.getDrawable()).getBitmap())).getNextStartedActivity();
		assertEquals(GroupSearchActivity.class.getName(), next.getComponent().getClassName());
		GroupSearchActivity search = Robolectric.buildActivity(GroupSearchActivity.class, next).setup().get();
		assertEquals("2001", ((EditText) search.findViewById(R.id.chat_main_search_edit)).getText().toString());
	}

	@Test
	public void yingxinCodeGoesBackToTheCallerAndAnyOtherCodeIsRefused() throws Exception {
		ScanItActivity scanner = scan(QrCodeUtil.createQRCode("http://portal.school-net.example/index.php?module=Yingxin&sid=7", 300));
		// An accepted code finishes the scanner with RESULT_OK and the scanned text, unchanged, in
		// the "result" extra.
		assertTrue(scanner.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
		assertEquals("http://portal.school-net.example/index.php?module=Yingxin&sid=7",
				shadowOf(scanner).getResultIntent().getStringExtra("result"));

		scanner = scan(QrCodeUtil.createQRCode("http://example.com/other", 300));
		// A refused code keeps the scanner open so another code can be scanned.
		assertFalse(scanner.isFinishing());
		assertEquals(scanner.getString(R.string.im_chat_scanit_not_group), ShadowToast.getTextOfLatestToast());
	}
}
