package com.melmevex.gwifi.formupload.view;

import android.content.Intent;
import android.view.View;

class CloseClickListener2
  implements View.OnClickListener
{
  final FormActivity activity;

  CloseClickListener2(FormActivity paramFormActivity)
  {
    this.activity = paramFormActivity;
  }

  @Override
public void onClick(View paramView)
  {
    // Code -1 marks the form as closed without upload, apart from the 0 and 1 sent after an
    // upload.
    Intent localIntent = new Intent("com.giwifi.form_upload_callback");
    localIntent.putExtra("code", -1);
    this.activity.sendBroadcast(localIntent);
    this.activity.finish();
  }
}
