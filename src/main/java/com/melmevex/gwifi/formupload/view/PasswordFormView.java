/*
 * Text-entry form row that pre-fills an EditText with defaultValue. On submit, it checks the entry
 * against pattern before putting it into the map under the name passed in as value. Optional and
 * required rows differ only in how they treat empty input; any non-empty entry must contain a
 * match of the regex.
 */
package com.melmevex.gwifi.formupload.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.callback.ActivityResultCallback;

import java.util.HashMap;
import java.util.regex.Pattern;

public class PasswordFormView extends BaseFormView
{
  private boolean ender;
  private Context context;
  private String defaultValue;
  private String extra;
  private LayoutInflater inflater;
  private ImageView lineView;
  private TextView nameView;
  private EditText inputView;
  private String pattern;
  private String required;
  private String title;
  private int type;
  private String value;

  public PasswordFormView(Context context)
  {
    super(context);
  }

  public PasswordFormView(Context context, String title, String value, String defaultValue, String required, String pattern, int type, boolean ender)
  {
    super(context);
    this.context = context;
    this.title = title;
    // This string is what getName returns, not the field's content.
    this.value = value;
    this.defaultValue = defaultValue;
    this.required = required;
    this.pattern = pattern;
    this.type = type;
    this.ender = ender;
    init();
  }

  private void init()
  {
    this.inflater = LayoutInflater.from(this.context);
    View view = this.inflater.inflate(R.layout.password_form_view, null);
    this.nameView = ((TextView)view.findViewById(R.id.name));
    this.inputView = ((EditText)view.findViewById(R.id.value));
    this.nameView.setText(this.title);
    this.inputView.setText(this.defaultValue);
    this.lineView = ((ImageView)view.findViewById(R.id.line));
    if (this.ender)
      this.lineView.setVisibility(View.GONE);
    addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
  }

  @Override
public String getName()
  {
    return this.value;
  }

  @Override
public Object getValue()
  {
    return this.inputView.getText().toString();
  }

  @Override
public boolean validate()
  {
    // Uses find, so unless the regex is anchored it only has to match somewhere in the text: "\\d"
    // accepts "ab1". With required "0", empty input passes; otherwise empty input fails with its
    // own toast. Example: required "1", pattern "^\\d{6}$" and input "12345" are not empty and do
    // not match, so control falls to the final toast and false.
    if (this.required.equals("0"))
    {
      if ((this.inputView.getText().toString().equals("")) || (Pattern.compile(this.pattern).matcher(this.inputView.getText().toString()).find()))
        return true;
    }
    else
    {
      if (this.inputView.getText().toString().equals(""))
      {
        Toast.makeText(this.context, this.title + "不能为空", Toast.LENGTH_SHORT).show();
        return false;
      }
      if (Pattern.compile(this.pattern).matcher(this.inputView.getText().toString()).find())
        return true;
    }
    // Both branches reach this point when non-empty input has no match.
    Toast.makeText(this.context, this.title + "不符合规范", Toast.LENGTH_SHORT).show();
    return false;
  }

  @Override
public int getType()
  {
    return this.type;
  }

  @Override
public void putValue(HashMap<String, Object> map)
  {
    // Unlike the file and image rows, the entry is always put, even as an empty string.
    map.put(getName(), getValue());
  }

  @Override
public ActivityResultCallback getResultCallback()
  {
    return null;
  }
}
