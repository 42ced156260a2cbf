/*
 * Closes the ImageFormView's popup when its background is tapped, leaving the popup object in
 * place so showPopup can show it again.
 */
package com.melmevex.gwifi.formupload.view;

import android.view.View;

class PopupDismissListener
  implements View.OnClickListener
{
  final ImageFormView owner;

  PopupDismissListener(ImageFormView owner)
  {
    this.owner = owner;
  }

  @Override
public void onClick(View view)
  {
    this.owner.popup.dismiss();
  }
}
