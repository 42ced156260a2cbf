/*
 * Receives activity results for a FileFormView and ignores any whose request code differs from the
 * row's; a matching result's data Uri is passed to showFile.
 */
package com.melmevex.gwifi.formupload.view;

import android.content.Intent;

import com.melmevex.gwifi.base.callback.ActivityResultCallback;

class FileResultCallback
  implements ActivityResultCallback
{
  final FileFormView owner;

  FileResultCallback(FileFormView owner)
  {
    this.owner = owner;
  }

  @Override
public void onResult(Object data, int requestCode)
  {
    if (this.owner.requestCode == requestCode)
      this.owner.showFile(((Intent)data).getData());
  }
}
