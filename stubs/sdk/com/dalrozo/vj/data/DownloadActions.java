/**
 * Stand-in for the ad SDK's download module (com.dalrozo.vj, a renamed vendor SDK, not on Maven Central): the broadcast actions that tell an ad's download state.
 */
package com.dalrozo.vj.data;

import android.content.Context;
import android.os.Message;

public class DownloadActions {

	private static String action(Context context, String adId, String what) {
		return context.getPackageName() + ".vj." + what + "." + adId;
	}

	public static String getDownloadAction(Context context, String adId) {
		return action(context, adId, "download");
	}

	public static String getFailAction(Context context, String adId) {
		return action(context, adId, "fail");
	}

	public static String getErrorAction(Context context, String adId) {
		return action(context, adId, "error");
	}

	public static String getTurnOffAction(Context context, String adId) {
		return action(context, adId, "turnoff");
	}

	public static void markMessage(Context context, Message msg, boolean failed) {
	}
}
