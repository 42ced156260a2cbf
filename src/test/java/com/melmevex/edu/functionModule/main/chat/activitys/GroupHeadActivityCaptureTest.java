/*
 * Checks that photo capture and sharing go through the app's FileProvider authorities. A camera
 * activity is registered in the package manager so the capture intent from GroupHeadActivity
 * resolves. The Uri it hands to the camera must belong to the app's file provider, and writing
 * through that Uri must land in Pictures/take_photo/temp_photo.jpg under the app's external files.
 * A second check writes a file into the public Pictures folder and reads it back through the
 * article provider's authority.
 */
package com.melmevex.edu.functionModule.main.chat.activitys;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.melmevex.edu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupHeadActivityCaptureTest {

	@Test
	public void theCameraWritesThroughTheFileProvidersTheCaptureAsksFor() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Camera permission is granted up front so the capture starts without a permission prompt.
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
		IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
		capture.addCategory(Intent.CATEGORY_DEFAULT);
		// The filter carries CATEGORY_DEFAULT because implicit startActivity only matches filters
		// with that category.
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, capture);
		GroupHeadActivity head = Robolectric.buildActivity(GroupHeadActivity.class).setup().get();

		head.findViewById(R.id.chat_group_camera_layout).performClick();
		// The capture intent is the last one started for a result; EXTRA_OUTPUT holds where the
		// camera must write.
		Uri output = shadowOf(head).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("com.melmevex.edu.fileProvider", output.getAuthority());
		// the camera app saves its photo through the Uri: it lands in the file the screen crops from
		try (OutputStream photo = app.getContentResolver().openOutputStream(output)) {
			photo.write("jpeg".getBytes(StandardCharsets.US_ASCII));
		}
		// The file path the provider mapped the Uri to; reading it back proves the mapping.
		File taken = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "take_photo/temp_photo.jpg");
		assertEquals("jpeg", new String(Files.readAllBytes(taken.toPath()), StandardCharsets.US_ASCII));

		// CircleAddArticleActivity's capture (Matisse, public) saves into the public pictures (on a device the storage's
		// Pictures; Robolectric puts getExternalStoragePublicDirectory elsewhere), served under the authority it names
		File shot = new File(new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES), "JPEG_1.jpg");
		// The public Pictures folder may not exist yet, so it is created first.
		shot.getParentFile().mkdirs();
		Files.write(shot.toPath(), "shot".getBytes(StandardCharsets.US_ASCII));
		// getUriForFile throws IllegalArgumentException if the file lies outside every path
		// configured for that authority, so this call also checks the configuration.
		Uri served = FileProvider.getUriForFile(app, "com.melmevex.edu.ArticleFileProvider", shot);
		try (InputStream in = app.getContentResolver().openInputStream(served)) {
			// Reads exactly four bytes, the length of what was written.
			assertEquals("shot", new String(new byte[]{(byte) in.read(), (byte) in.read(), (byte) in.read(), (byte) in.read()},
					StandardCharsets.US_ASCII));
		}
	}
}
