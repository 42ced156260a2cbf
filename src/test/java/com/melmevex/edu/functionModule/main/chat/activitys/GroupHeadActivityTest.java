/*
 * Walks GroupHeadActivity through album pick, crop and icon upload with the network unreachable.
 * The album result must start a crop of the picked picture, and the test writes the cropped output
 * itself. Pointing http.proxyPort at port 1 makes the upload fail, and the screen must show the
 * upload-failure toast and stay open. The finally block restores the proxy port to the stub
 * server.
 */
package com.melmevex.edu.functionModule.main.chat.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.melmevex.edu.R;
import com.melmevex.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;

import static com.melmevex.stub.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupHeadActivityTest {

	@Test
	public void anIconTheNetworkCannotTakeIsReportedAndTheScreenStays() throws Exception {
		// The server is started so that its port can be restored as the proxy once the failing
		// upload is done.
		StubServer server = StubServer.start();
		final GroupHeadActivity head = Robolectric.buildActivity(GroupHeadActivity.class).setup().get();
		// the album gives a picture, the cropper writes its square where the screen asks
		head.findViewById(R.id.chat_group_album_layout).performClick();
		ShadowActivity.IntentForResult album = shadowOf(head).getNextStartedActivityForResult();
		File picture = File.createTempFile("album", ".jpg");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// Returning the picture's file Uri as the album result makes the screen start the crop.
		shadowOf(head).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		ShadowActivity.IntentForResult crop = shadowOf(head).getNextStartedActivityForResult();
		assertEquals(Uri.fromFile(picture), crop.intent.getData());
		Uri cropped = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Copies the picture to the crop's EXTRA_OUTPUT path, writing what a cropper would.
		Files.copy(picture.toPath(), new File(cropped.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);

		// the network is down: the upload fails
		System.setProperty("http.proxyPort", "1");
		try {
			// The crop result starts the upload.
			shadowOf(head).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
			// Waits for any toast, since the failure is reported asynchronously.
			waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return ShadowToast.getTextOfLatestToast() != null;
				}
			});
		} finally {
			// Restored in finally so that a failed wait does not leave later tests cut off from
			// the server.
			System.setProperty("http.proxyPort", String.valueOf(server.port()));
		}
		assertEquals(head.getString(R.string.im_chat_group_upload_icon), ShadowToast.getTextOfLatestToast());
		// A failed upload keeps the screen open for another try.
		assertFalse(head.isFinishing());
	}
}
