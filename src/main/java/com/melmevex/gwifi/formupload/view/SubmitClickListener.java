/*
 * Submit button handler that disables the button before calling submit, so repeated taps cannot
 * trigger another submit; UploadResultListener enables it again.
 */
package com.melmevex.gwifi.formupload.view;

import android.view.View;

class SubmitClickListener
  implements View.OnClickListener
{
  final FormActivity activity;

  SubmitClickListener(FormActivity activity)
  {
    this.activity = activity;
  }

  @Override
public void onClick(View view)
  {
    this.activity.submitButton.setEnabled(false);
    this.activity.submit();
  }
}
