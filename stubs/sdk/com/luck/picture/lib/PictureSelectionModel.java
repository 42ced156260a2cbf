/*
 * Stand-in for PictureSelector v2's com.luck.picture.lib.PictureSelectionModel: the builder the
 * callers chain after openGallery/openCamera. The options that change the result (single or multiple
 * choice, how many, crop, image format) go to the picker screen; the ones about the picker's own
 * look (grid, zoom, preview, crop grid) change nothing here.
 */
package com.luck.picture.lib;

import android.content.Intent;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class PictureSelectionModel {
	private final PictureSelector selector;
	private final boolean camera;
	private int selectionMode = PictureConfig.MULTIPLE;
	private int maxSelectNum = 9;
	private String imageFormat = PictureMimeType.JPEG;
	private boolean enableCrop;

	PictureSelectionModel(PictureSelector selector, boolean camera) {
		this.selector = selector;
		this.camera = camera;
	}

	public PictureSelectionModel selectionMode(int selectionMode) {
		this.selectionMode = selectionMode;
		return this;
	}

	public PictureSelectionModel maxSelectNum(int maxSelectNum) {
		this.maxSelectNum = maxSelectNum;
		return this;
	}

	public PictureSelectionModel imageSpanCount(int imageSpanCount) {
		return this;
	}

	public PictureSelectionModel previewImage(boolean previewImage) {
		return this;
	}

	public PictureSelectionModel isCamera(boolean isCamera) {
		return this;
	}

	public PictureSelectionModel isZoomAnim(boolean zoomAnim) {
		return this;
	}

	public PictureSelectionModel imageFormat(String imageFormat) {
		this.imageFormat = imageFormat;
		return this;
	}

	public PictureSelectionModel glideOverride(int width, int height) {
		return this;
	}

	public PictureSelectionModel enableCrop(boolean enableCrop) {
		this.enableCrop = enableCrop;
		return this;
	}

	public PictureSelectionModel withAspectRatio(int aspectRatioX, int aspectRatioY) {
		return this;
	}

	public PictureSelectionModel selectionMedia(List<LocalMedia> selectionMedia) {
		return this;
	}

	public PictureSelectionModel showCropGrid(boolean showCropGrid) {
		return this;
	}

	public PictureSelectionModel scaleEnabled(boolean scaleEnabled) {
		return this;
	}

	/** Opens the picker; its choice comes back to the activity's onActivityResult with requestCode. */
	public void forResult(int requestCode) {
		Intent intent = new Intent(selector.getActivity(), PictureSelectorActivity.class);
		intent.putExtra(PictureSelectorActivity.EXTRA_CAMERA, camera);
		intent.putExtra(PictureSelectorActivity.EXTRA_MAX_SELECT_NUM,
				selectionMode == PictureConfig.SINGLE ? 1 : maxSelectNum);
		intent.putExtra(PictureSelectorActivity.EXTRA_ENABLE_CROP, enableCrop);
		intent.putExtra(PictureSelectorActivity.EXTRA_IMAGE_FORMAT, imageFormat);
		selector.getActivity().startActivityForResult(intent, requestCode);
	}
}
