/*
 * A click handler for an ImageFormView's popup, holding its owner, which starts the camera and
 * asks it to save the picture to a fixed file.
 */
package com.melmevex.gwifi.formupload.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;

/**
 * The popup's photo choice: takes a picture with the camera into clip_temp.jpg on external storage,
 * which FormActivity reads when the result carries no data.
 */
class PhotoClickListener implements View.OnClickListener {
	final ImageFormView owner;

	PhotoClickListener(ImageFormView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.popup.dismiss();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Every capture writes to the same file name, clip_temp.jpg, so each new photo replaces
		// the previous one. FormActivity must read the file before another capture starts,
		// whatever field asked for it.
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "clip_temp.jpg")));
		owner.activity.startActivityForResult(intent, owner.requestCode);
	}
}
