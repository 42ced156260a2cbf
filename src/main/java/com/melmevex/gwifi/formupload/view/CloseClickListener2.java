/*
 * Close handler for FormActivity: it broadcasts the form upload callback action with code -1,
 * which differs from the 0 and 1 that UploadResultListener sends, and then finishes the activity.
 */
package com.melmevex.gwifi.formupload.view;

import android.content.Intent;
import android.view.View;

class CloseClickListener2
  implements View.OnClickListener
{
  final FormActivity activity;

  CloseClickListener2(FormActivity activity)
  {
    this.activity = activity;
  }

  @Override
public void onClick(View view)
  {
    Intent intent = new Intent("com.giwifi.form_upload_callback");
    intent.putExtra("code", -1);
    this.activity.sendBroadcast(intent);
    this.activity.finish();
  }
}
