/*
 * A click handler for an ImageFormView's popup, holding its owner, which opens the system gallery.
 */
package com.melmevex.gwifi.formupload.view;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

/**
 * The popup's local choice: picks a picture from the gallery; the result comes back to FormActivity
 * with the field's request code.
 */
class LocalImageClickListener implements View.OnClickListener {
	final ImageFormView owner;

	LocalImageClickListener(ImageFormView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// The popup is dismissed first, so it does not remain over the screen when the user comes
		// back from the gallery.
		owner.popup.dismiss();
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		// The owner's requestCode comes back with the result, so FormActivity can tell which image
		// field the picture belongs to.
		owner.activity.startActivityForResult(intent, owner.requestCode);
	}
}
