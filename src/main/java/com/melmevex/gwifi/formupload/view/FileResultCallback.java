package com.melmevex.gwifi.formupload.view;

import android.content.Intent;

import com.melmevex.gwifi.base.callback.ActivityResultCallback;

/**
 * Forwards a result to the FileFormView only when its request code matches. Other codes are
 * ignored.
 */
class FileResultCallback
  implements ActivityResultCallback
{
  final FileFormView owner;

  FileResultCallback(FileFormView paramFileFormView)
  {
    this.owner = paramFileFormView;
  }

  @Override
public void onResult(Object paramObject, int paramInt)
  {
    if (this.owner.requestCode == paramInt)
      this.owner.showFile(((Intent)paramObject).getData());
  }
}
