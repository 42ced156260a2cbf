package com.melmevex.gwifi.formupload.view;

import android.view.View;

/**
 * Tapping the preview image toggles the source chooser popup.
 */
class ImageClickListener
  implements View.OnClickListener
{
  final ImageFormView owner;

  ImageClickListener(ImageFormView paramImageFormView)
  {
    this.owner = paramImageFormView;
  }

  @Override
public void onClick(View paramView)
  {
    this.owner.showPopup();
  }
}
