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

/**
 * Password text row. The second constructor argument is stored in value and is used as the
 * parameter key.
 */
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

  public PasswordFormView(Context paramContext)
  {
    super(paramContext);
  }

  public PasswordFormView(Context paramContext, String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, int paramInt, boolean paramBoolean)
  {
    super(paramContext);
    this.context = paramContext;
    this.title = paramString1;
    // This string is what getName returns, not the field's content.
    this.value = paramString2;
    this.defaultValue = paramString3;
    this.required = paramString4;
    this.pattern = paramString5;
    this.type = paramInt;
    this.ender = paramBoolean;
    init();
  }

  private void init()
  {
    this.inflater = LayoutInflater.from(this.context);
    View localView = this.inflater.inflate(R.layout.password_form_view, null);
    this.nameView = ((TextView)localView.findViewById(R.id.name));
    this.inputView = ((EditText)localView.findViewById(R.id.value));
    this.nameView.setText(this.title);
    this.inputView.setText(this.defaultValue);
    this.lineView = ((ImageView)localView.findViewById(R.id.line));
    if (this.ender)
      this.lineView.setVisibility(View.GONE);
    addView(localView, new LinearLayout.LayoutParams(-1, -2));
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
    boolean bool = true;
    if (this.required.equals("0"))
    {
      // When optional, empty input passes, and any other input must match pattern.
      if ((this.inputView.getText().toString().equals("")) || (Pattern.compile(this.pattern).matcher(this.inputView.getText().toString()).find()))
        return bool;
    }
    else
    {
      // When required, empty input is reported as "不能为空" before pattern is checked.
      if (this.inputView.getText().toString().equals(""))
      {
        String str1 = this.title + "不能为空";
        Toast.makeText(this.context, str1, 0).show();
        return false;
      }
      // find() accepts a match anywhere, so pattern needs ^ and $ to constrain the whole input.
      // For example, "\\d{6}" passes "ab1234567".
      if (Pattern.compile(this.pattern).matcher(this.inputView.getText().toString()).find())
        return bool;
    }
    String str2 = this.title + "不符合规范";
    Toast.makeText(this.context, str2, 0).show();
    return false;
  }

  @Override
public int getType()
  {
    return this.type;
  }

  @Override
public void putValue(HashMap<String, Object> paramHashMap)
  {
    // Always adds the entry, sending an empty string when nothing was typed.
    paramHashMap.put(getName(), getValue());
  }

  @Override
public ActivityResultCallback getResultCallback()
  {
    return null;
  }
}
