package com.melmevex.gwifi.formupload.view;

import android.view.View;

/**
 * Tapping the popup backdrop hides it but keeps the instance for reuse.
 */
class PopupDismissListener
  implements View.OnClickListener
{
  final ImageFormView owner;

  PopupDismissListener(ImageFormView paramImageFormView)
  {
    this.owner = paramImageFormView;
  }

  @Override
public void onClick(View paramView)
  {
    this.owner.popup.dismiss();
  }
}
