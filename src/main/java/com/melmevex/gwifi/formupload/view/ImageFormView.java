package com.melmevex.gwifi.formupload.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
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

/**
 * Form row that picks an image through a popup with local and photo options. The chosen File is
 * sent under key.
 */
public class ImageFormView extends BaseFormView
{
  public static final int DEFAULT_TYPE = 0;
  Activity activity;
  private ActivityResultCallback callback;
  private boolean ender;
  private String extra;
  private String key;
  private ImageView lineView;
  private LayoutInflater inflater;
  private TextView nameView;
  PopupWindow popup;
  private String pattern;
  int requestCode;
  private String required;
  private File selectedFile;
  private String title;
  private int type;
  private String url;
  private ImageView valueView;

  public ImageFormView(Context paramContext)
  {
    super(paramContext);
  }

  public ImageFormView(Activity paramActivity, String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, int paramInt1, int paramInt2, boolean paramBoolean)
  {
    super(paramActivity);
    this.activity = paramActivity;
    this.title = paramString1;
    this.key = paramString2;
    // The third argument is an image URL used only for the preview.
    this.url = paramString3;
    this.required = paramString4;
    this.pattern = paramString5;
    this.requestCode = paramInt1;
    this.type = paramInt2;
    this.ender = paramBoolean;
    init();
  }

  private void init()
  {
    this.inflater = LayoutInflater.from(this.activity);
    View localView = this.inflater.inflate(R.layout.image_form_view, null);
    this.nameView = ((TextView)localView.findViewById(R.id.name));
    this.valueView = ((ImageView)localView.findViewById(R.id.value));
    this.callback = new ImageResultCallback(this);
    this.nameView.setText(this.title);
    this.valueView.setOnClickListener(new ImageClickListener(this));
    this.lineView = ((ImageView)localView.findViewById(R.id.line));
    if (this.ender)
      this.lineView.setVisibility(View.GONE);
    // The preview loads from url, but getValue stays null until a picture is picked.
    ImageLoader.getInstance().displayImage(this.url, this.valueView, GBApplication.getInstance().displayOptions);
    addView(localView, new LinearLayout.LayoutParams(-1, -2));
  }

  /**
   * A null path leaves the previous selection and preview unchanged.
   */
  void showImage(Uri paramUri)
  {
    String str1 = FileUtils.getPath(this.activity, paramUri);
    if (str1 != null)
    {
      int i = BitmapUtil.readPictureDegree(str1);
      String str2 = "file://" + str1;
      Bitmap localBitmap = BitmapUtil.decodeFile(str1);
      // The file is kept even if decoding fails, so an undecodable pick still passes validate and
      // is uploaded.
      this.selectedFile = new File(str1);
      if (localBitmap != null)
      {
        // show the picture upright when it was saved with a rotation
        if (i == 0)
          this.valueView.setImageBitmap(localBitmap);
        else
          this.valueView.setImageBitmap(BitmapUtil.rotateBitmap(i, localBitmap));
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
    // Any required value other than "0" makes a picked image mandatory.
    if ((!this.required.equals("0")) && (this.selectedFile == null))
    {
      String str = this.title + "不能为空";
      Toast.makeText(this.activity, str, 0).show();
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
public void putValue(HashMap<String, Object> paramHashMap)
  {
    // Nothing is added for the key when no image was picked.
    if (getValue() != null)
      paramHashMap.put(getName(), getValue());
  }

  /**
   * Toggles the chooser popup. The first call builds and shows it, a call while it is showing
   * dismisses and discards it, and a call while it is hidden shows it again.
   */
  final void showPopup()
  {
    if (this.popup == null)
    {
      ViewGroup localViewGroup = (ViewGroup)LayoutInflater.from(this.activity).inflate(R.layout.pop_head_menu, null, true);
      // -1, -1 make it fill the screen. Focusable true lets it take key and outside touch events.
      this.popup = new PopupWindow(localViewGroup, -1, -1, true);
      this.popup.setTouchable(true);
      ((TextView)localViewGroup.findViewById(R.id.local_tv)).setOnClickListener(new LocalImageClickListener(this));
      TextView localTextView = (TextView)localViewGroup.findViewById(R.id.photo_tv);
      localTextView.setOnClickListener(new PhotoClickListener(this));
      localViewGroup.setOnClickListener(new PopupDismissListener(this));
      // A non-null background lets outside touches dismiss the popup on older platform versions.
      this.popup.setBackgroundDrawable(new BitmapDrawable());
      // 80 is Gravity.BOTTOM.
      this.popup.showAtLocation(this, 80, 0, 0);
      this.popup.update();
    }
    else if (this.popup.isShowing())
    {
      this.popup.dismiss();
      // Dropping the instance makes the next call rebuild it with new listeners.
      this.popup = null;
    }
    else
    {
      this.popup.showAtLocation(this, 80, 0, 0);
    }
  }
}
