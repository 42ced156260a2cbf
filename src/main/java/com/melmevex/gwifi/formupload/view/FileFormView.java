/*
 * Form row that lets the user pick one file through the system content chooser and submits it as a
 * File under its key. A click on the value text calls chooseFile, which starts the chooser with
 * requestCode. The hosting activity's result reaches FileResultCallback, which checks that code
 * and calls showFile to store the path and display it. validate and putValue then read the stored
 * file.
 */
package com.melmevex.gwifi.formupload.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.callback.ActivityResultCallback;
import com.melmevex.gwifi.util.FileUtils;

import java.io.File;
import java.util.HashMap;

public class FileFormView extends BaseFormView
{
  private Activity activity;
  private ActivityResultCallback callback;
  private String defaultValue;
  private boolean ender;
  private String extra;
  private LayoutInflater inflater;
  private String key;
  private ImageView lineView;
  private TextView nameView;
  private String pattern;
  /**
   * Package-visible so FileResultCallback can compare incoming results against it; two rows
   * sharing a code would both react to the same result.
   */
  int requestCode;
  private String required;
  private File selectedFile;
  private String title;
  private int type;
  private TextView valueView;

  public FileFormView(Context context)
  {
    super(context);
  }

  public FileFormView(Activity activity, String title, String key, String defaultValue, String required, String pattern, int requestCode, int type, boolean ender)
  {
    super(activity);
    this.activity = activity;
    this.title = title;
    this.key = key;
    this.defaultValue = defaultValue;
    this.required = required;
    this.pattern = pattern;
    this.requestCode = requestCode;
    this.type = type;
    this.ender = ender;
    init();
  }

  private void init()
  {
    this.inflater = LayoutInflater.from(this.activity);
    View view = this.inflater.inflate(R.layout.file_form_view, null);
    this.nameView = ((TextView)view.findViewById(R.id.name));
    this.valueView = ((TextView)view.findViewById(R.id.value));
    this.callback = new FileResultCallback(this);
    this.nameView.setText(this.title);
    this.valueView.setOnClickListener(new FileClickListener(this));
    this.lineView = ((ImageView)view.findViewById(R.id.line));
    // When ender is set, the divider below this row is hidden.
    if (this.ender)
      this.lineView.setVisibility(View.GONE);
    addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
  }

  final void chooseFile()
  {
    // GET_CONTENT with any MIME type and the OPENABLE category limits results to content that can
    // be opened as a stream.
    Intent intent = new Intent("android.intent.action.GET_CONTENT");
    intent.setType("*/*");
    intent.addCategory("android.intent.category.OPENABLE");
    try
    {
      this.activity.startActivityForResult(Intent.createChooser(intent, "请选择一个要上传的文件"), this.requestCode);
      return;
    }
    catch (ActivityNotFoundException e)
    {
      // No app can handle the chooser intent, so a toast is shown and nothing is started.
      Toast.makeText(this.activity, "请安装文件管理器", Toast.LENGTH_SHORT).show();
    }
  }

  void showFile(Uri uri)
  {
    // Resolves the content Uri to a filesystem path; the displayed text and the submitted File
    // both come from that path, and a later pick replaces the earlier one.
    String path = FileUtils.getPath(this.activity, uri);
    this.selectedFile = new File(path);
    this.valueView.setText(path);
  }

  @Override
public String getName()
  {
    return this.key;
  }

  @Override
public Object getValue()
  {
    return this.selectedFile;
  }

  @Override
public boolean validate()
  {
    boolean bool = true;
    // Any required value other than the string "0" makes the row mandatory, so a null selection
    // fails with a toast naming the title.
    if ((!this.required.equals("0")) && (this.selectedFile == null))
    {
      Toast.makeText(this.activity, this.title + "不能为空", Toast.LENGTH_SHORT).show();
      bool = false;
    }
    return bool;
  }

  @Override
public ActivityResultCallback getResultCallback()
  {
    return this.callback;
  }

  @Override
public int getType()
  {
    return this.type;
  }

  @Override
public void putValue(HashMap<String, Object> map)
  {
    // With nothing picked, the key is left out of the map entirely rather than mapped to null.
    if (getValue() != null)
      map.put(getName(), getValue());
  }
}
