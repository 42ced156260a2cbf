/*
 * Boots the app under Robolectric with native graphics. It follows the app from its launcher
 * activity through each activity that starts and reports the screen it ends on. start() first
 * launches StubServer, plus EduImServer and an IM host preference when the launcher property is
 * edu. It then resolves a launch Intent and builds that activity. For twenty rounds it advances
 * the main looper and follows any activity the current one starts. collectText walks the final
 * decor view for shown, non-empty text, and the same view is drawn into a bitmap saved as a PNG.
 */
package com.melmevex.gwifi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melmevex.edu.functionModule.main.manager.IMClientManager;
import com.melmevex.stub.EduImServer;
import com.melmevex.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.fail;

/**
 * The start command (see README): boots the app as Android does, from the manifest's Application class and
 * launcher activity, with the backend stand-in running; lets the launch screen run its course; prints the
 * screen that shows and its visible text, and saves a PNG of it to target/start.png.
 * With -Dlauncher=edu it starts the edu module from its own launcher entry (edu LoginActivity) instead, with
 * the IM server stand-in running too and the IM host setting pointed at it.
 * Run only by that command, not by the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		StubServer server = StubServer.start();
		Intent launch;
		// Calling equals on the literal keeps a missing launcher property from throwing; any other
		// value takes the default launcher branch.
		if ("edu".equals(System.getProperty("launcher"))) {
			EduImServer.start(server);
			// The IM host is written before the edu activity is built, so it is already stored
			// when that activity starts; commit() writes synchronously rather than queueing the
			// write.
			RuntimeEnvironment.getApplication().getSharedPreferences("EDU_SHARE_LOGIN_TAG", 0).edit()
					.putString(IMClientManager.SHARE_IM_HOST, "127.0.0.1").commit();
			launch = eduLaunchIntent();
		} else {
			launch = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		}
		if (launch == null) {
			fail("The manifest names no launcher activity in the build yet (see README: what is still out).");
		}
		// The class is loaded by name because the intent carries only a component name; asSubclass
		// throws ClassCastException if that class is not an Activity.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		// let the launch screen run its course: its timers and the requests it makes
		for (int i = 0; i < 20; i++) {
			ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
			// Idling the looper only runs work already queued on the main thread; the real sleep
			// gives background threads, such as requests to StubServer, time to post their results
			// back. Twenty rounds bound the walk at 10 s of looper time and about 2 s of real
			// time.
			Thread.sleep(100);
			Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
			// An intent without a component, that is an implicit one, is skipped rather than
			// followed.
			if (next != null && next.getComponent() != null) {
				Class<? extends Activity> nextClass = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
				activity = Robolectric.buildActivity(nextClass, next).setup().get();
			}
		}
		ShadowLooper.idleMainLooper();
		View root = activity.getWindow().getDecorView();
		System.out.println("Screen showing: " + activity.getClass().getName());
		StringBuilder text = new StringBuilder();
		collectText(root, text);
		System.out.println("Visible text:" + text);
		// Math.max(1, ...) keeps createBitmap from getting a zero size; for example, a decor view
		// that was never laid out to any size gives a 1×1 image.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The relative path is resolved against the working directory, so a target directory must
		// exist there.
		FileOutputStream out = new FileOutputStream("target/start.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Saved target/start.png");
	}

	/** The manifest's MAIN/LAUNCHER entry of the edu module, or null. */
	private static Intent eduLaunchIntent() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Queries every MAIN/LAUNCHER activity of this package and returns the first whose class
		// lies under the edu package, so the order of the query result decides which one wins if
		// several match.
		for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0)) {
			if (info.activityInfo.name.startsWith("com.melmevex.edu.")) {
				return new Intent(main).setClassName(info.activityInfo.packageName, info.activityInfo.name);
			}
		}
		return null;
	}

	private static void collectText(View view, StringBuilder into) {
		// isShown is false when this view or any ancestor is not VISIBLE, so a hidden subtree is
		// pruned at its root.
		if (!view.isShown()) {
			return;
		}
		// Empty text is skipped so blank labels add no lines; each non-empty text gets its own
		// indented line, in depth-first order.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			into.append("\n  ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectText(group.getChildAt(i), into);
			}
		}
	}
}
