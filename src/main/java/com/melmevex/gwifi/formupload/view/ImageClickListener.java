/*
 * Click handler on an image row's picture that toggles the owner's option popup.
 */
package com.melmevex.gwifi.formupload.view;

import android.view.View;

class ImageClickListener
  implements View.OnClickListener
{
  final ImageFormView owner;

  ImageClickListener(ImageFormView owner)
  {
    this.owner = owner;
  }

  @Override
public void onClick(View view)
  {
    this.owner.showPopup();
  }
}
