/*
 * Form row for choosing an image. It first shows the picture at url through the shared image
 * loader, and a tap on it toggles a bottom popup with local and photo options. The chosen image
 * comes back through ImageResultCallback, which matches requestCode and calls showImage to record
 * the File and display the bitmap. validate, getValue and putValue then work from that File, not
 * from the initial url.
 */
package com.melmevex.gwifi.formupload.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.app.GBApplication;
import com.melmevex.gwifi.base.callback.ActivityResultCallback;
import com.melmevex.gwifi.util.BitmapUtil;
import com.melmevex.gwifi.util.FileUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.HashMap;

public class ImageFormView extends BaseFormView
{
  public static final int DEFAULT_TYPE = 0;
  /**
   * Package-visible, like popup and requestCode, so the listener and callback classes in this
   * package can reach it.
   */
  Activity activity;
  private ActivityResultCallback callback;
  private boolean ender;
  private String extra;
  private String key;
  private ImageView lineView;
  private LayoutInflater inflater;
  private TextView nameView;
  /**
   * Null until the first showPopup; showPopup also sets it back to null after dismissing a showing
   * popup, so the next call builds a fresh one.
   */
  PopupWindow popup;
  private String pattern;
  int requestCode;
  private String required;
  private File selectedFile;
  private String title;
  private int type;
  private String url;
  private ImageView valueView;

  public ImageFormView(Context context)
  {
    super(context);
  }

  public ImageFormView(Activity activity, String title, String key, String url, String required, String pattern, int requestCode, int type, boolean ender)
  {
    super(activity);
    this.activity = activity;
    this.title = title;
    this.key = key;
    this.url = url;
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
    View view = this.inflater.inflate(R.layout.image_form_view, null);
    this.nameView = ((TextView)view.findViewById(R.id.name));
    this.valueView = ((ImageView)view.findViewById(R.id.value));
    this.callback = new ImageResultCallback(this);
    this.nameView.setText(this.title);
    this.valueView.setOnClickListener(new ImageClickListener(this));
    this.lineView = ((ImageView)view.findViewById(R.id.line));
    if (this.ender)
      this.lineView.setVisibility(View.GONE);
    // The initial url is only displayed and is not stored as the value, so a required row still
    // fails validate until a new image is chosen.
    ImageLoader.getInstance().displayImage(this.url, this.valueView, GBApplication.getInstance().displayOptions);
    addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
  }

  void showImage(Uri uri)
  {
    String path = FileUtils.getPath(this.activity, uri);
    // An unresolvable Uri leaves the previous selection and picture untouched.
    if (path != null)
    {
      int degree = BitmapUtil.readPictureDegree(path);
      Bitmap bitmap = BitmapUtil.decodeFile(path);
      // The File is recorded even if decoding fails; in that case the old picture stays on screen
      // while the new file is submitted.
      this.selectedFile = new File(path);
      if (bitmap != null)
      {
        // show the picture upright when it was saved with a rotation
        if (degree == 0)
          this.valueView.setImageBitmap(bitmap);
        else
          this.valueView.setImageBitmap(BitmapUtil.rotateBitmap(degree, bitmap));
      }
    }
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
    // Picking is optional only when required equals "0"; otherwise a missing File shows a toast
    // and fails.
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
    // Omits the key when no image was picked.
    if (getValue() != null)
      map.put(getName(), getValue());
  }

  /**
   * Has three states: with no popup, it builds one and shows it at the bottom; a showing popup is
   * dismissed and discarded; an existing hidden popup, for example one closed by
   * PopupDismissListener, is shown again without being rebuilt.
   */
  final void showPopup()
  {
    if (this.popup == null)
    {
      ViewGroup popupView = (ViewGroup)LayoutInflater.from(this.activity).inflate(R.layout.pop_head_menu, null, true);
      // Focusable true lets it take key and outside touch events.
      this.popup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
      this.popup.setTouchable(true);
      ((TextView)popupView.findViewById(R.id.local_tv)).setOnClickListener(new LocalImageClickListener(this));
      ((TextView)popupView.findViewById(R.id.photo_tv)).setOnClickListener(new PhotoClickListener(this));
      // A tap on the popup's root view, outside the two options, closes it through
      // PopupDismissListener.
      popupView.setOnClickListener(new PopupDismissListener(this));
      // An empty background drawable is set because PopupWindow on older Android releases handles
      // outside touches and back presses only when it has a background.
      this.popup.setBackgroundDrawable(new BitmapDrawable());
      this.popup.showAtLocation(this, Gravity.BOTTOM, 0, 0);
      this.popup.update();
    }
    else if (this.popup.isShowing())
    {
      this.popup.dismiss();
      this.popup = null;
    }
    else
    {
      this.popup.showAtLocation(this, Gravity.BOTTOM, 0, 0);
    }
  }
}
