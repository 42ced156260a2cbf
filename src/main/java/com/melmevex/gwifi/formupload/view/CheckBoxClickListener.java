package com.melmevex.gwifi.formupload.view;

import android.content.Intent;
import android.view.View;

/**
 * Opens CheckBoxActivity for the owning CheckBoxFormView. The result comes back to the owner's
 * activity under the owner's requestCode.
 */
class CheckBoxClickListener
  implements View.OnClickListener
{
  final CheckBoxFormView owner;

  CheckBoxClickListener(CheckBoxFormView paramCheckBoxFormView)
  {
    this.owner = paramCheckBoxFormView;
  }

  @Override
public void onClick(View paramView)
  {
    Intent localIntent = new Intent(this.owner.activity, CheckBoxActivity.class);
    localIntent.putStringArrayListExtra("list", this.owner.values);
    localIntent.putStringArrayListExtra("keyList", this.owner.keys);
    this.owner.activity.startActivityForResult(localIntent, this.owner.requestCode);
  }
}
