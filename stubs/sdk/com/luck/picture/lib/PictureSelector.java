/*
 * Stand-in for PictureSelector v2 (com.luck.picture.lib, LuckSiege, served only through JitPack):
 * create(Activity).openGallery/openCamera(...) starts the picker screen (PictureSelectorActivity) for
 * a result; obtainMultipleResult reads the chosen media back out of the result Intent.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
	private final Activity activity;

	private PictureSelector(Activity activity) {
		this.activity = activity;
	}

	public static PictureSelector create(Activity activity) {
		return new PictureSelector(activity);
	}

	/** The gallery, showing media of the given kind (PictureMimeType.ofImage() ...). */
	public PictureSelectionModel openGallery(int mimeType) {
		return new PictureSelectionModel(this, false);
	}

	/** The camera alone, taking one picture. */
	public PictureSelectionModel openCamera(int mimeType) {
		return new PictureSelectionModel(this, true);
	}

	Activity getActivity() {
		return activity;
	}

	/** The media chosen in the picker, from the Intent given to onActivityResult; empty if none. */
	public static List<LocalMedia> obtainMultipleResult(Intent data) {
		List<LocalMedia> result = new ArrayList<LocalMedia>();
		if (data != null) {
			List<LocalMedia> list = data.getParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION);
			if (list != null) {
				result.addAll(list);
			}
		}
		return result;
	}

	/** The result Intent the picker hands back for the given media. */
	public static Intent putIntentResult(List<LocalMedia> data) {
		return new Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION,
				new ArrayList<LocalMedia>(data));
	}
}
