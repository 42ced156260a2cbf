/*
 * Receives activity results for an ImageFormView and ignores any whose request code differs from
 * the row's; a matching result's data Uri is passed to showImage.
 */
package com.melmevex.gwifi.formupload.view;

import android.content.Intent;

import com.melmevex.gwifi.base.callback.ActivityResultCallback;

class ImageResultCallback
  implements ActivityResultCallback
{
  final ImageFormView owner;

  ImageResultCallback(ImageFormView owner)
  {
    this.owner = owner;
  }

  @Override
public void onResult(Object data, int requestCode)
  {
    if (this.owner.requestCode == requestCode)
      this.owner.showImage(((Intent)data).getData());
  }
}
