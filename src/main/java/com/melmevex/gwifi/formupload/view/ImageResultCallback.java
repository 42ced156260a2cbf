package com.melmevex.gwifi.formupload.view;

import android.content.Intent;

import com.melmevex.gwifi.base.callback.ActivityResultCallback;

/**
 * Forwards a result to the ImageFormView only when its request code matches. The Intent data is
 * the picked Uri.
 */
class ImageResultCallback
  implements ActivityResultCallback
{
  final ImageFormView owner;

  ImageResultCallback(ImageFormView paramImageFormView)
  {
    this.owner = paramImageFormView;
  }

  @Override
public void onResult(Object paramObject, int paramInt)
  {
    if (this.owner.requestCode == paramInt)
      this.owner.showImage(((Intent)paramObject).getData());
  }
}
