/*
 * Click handler on a file row's value text that hands off to the owner's chooseFile to open a file
 * picker.
 */
package com.melmevex.gwifi.formupload.view;

import android.view.View;

class FileClickListener
  implements View.OnClickListener
{
  final FileFormView owner;

  FileClickListener(FileFormView owner)
  {
    this.owner = owner;
  }

  @Override
public void onClick(View view)
  {
    this.owner.chooseFile();
  }
}
