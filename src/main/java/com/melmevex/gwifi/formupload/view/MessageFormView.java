/*
 * Display-only form row that shows a title and takes no input. It reports null for name, value and
 * result callback, leaves the upload map unchanged, and its validate always returns false; only
 * getType carries information.
 */
package com.melmevex.gwifi.formupload.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.callback.ActivityResultCallback;

import java.util.HashMap;

public class MessageFormView extends BaseFormView
{
  private Context context;
  private LayoutInflater inflater;
  private TextView nameView;
  private String title;
  private int type;

  public MessageFormView(Context context, String title, int type)
  {
    super(context);
    this.context = context;
    this.title = title;
    this.type = type;
    init();
  }

  private void init()
  {
    this.inflater = LayoutInflater.from(this.context);
    // Unlike the other rows, it has no divider line and no ender handling.
    View view = this.inflater.inflate(R.layout.message_form_view, null);
    this.nameView = ((TextView)view.findViewById(R.id.name));
    this.nameView.setText(this.title);
    addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
  }

  @Override
public String getName()
  {
    // There is no key to submit under, so the name is null.
    return null;
  }

  @Override
public Object getValue()
  {
    return null;
  }

  @Override
public boolean validate()
  {
    return false;
  }

  @Override
public ActivityResultCallback getResultCallback()
  {
    return null;
  }

  @Override
public int getType()
  {
    return this.type;
  }

  @Override
public void putValue(HashMap<String, Object> map)
  {
  }
}
