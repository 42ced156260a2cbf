/*
 * Click handler that opens CheckBoxActivity for a checkbox form row, passing the row's values and
 * keys lists as extras along with the row's request code, so the result that comes back can be
 * matched to this row.
 */
package com.melmevex.gwifi.formupload.view;

import android.content.Intent;
import android.view.View;

class CheckBoxClickListener
  implements View.OnClickListener
{
  final CheckBoxFormView owner;

  CheckBoxClickListener(CheckBoxFormView owner)
  {
    this.owner = owner;
  }

  @Override
public void onClick(View view)
  {
    Intent intent = new Intent(this.owner.activity, CheckBoxActivity.class);
    intent.putStringArrayListExtra("list", this.owner.values);
    intent.putStringArrayListExtra("keyList", this.owner.keys);
    this.owner.activity.startActivityForResult(intent, this.owner.requestCode);
  }
}
