package com.melmevex.gwifi.formupload.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class WrapContentListView extends ListView
{
  public WrapContentListView(Context context)
  {
    super(context);
  }

  public WrapContentListView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  // measure with the largest AT_MOST height so all rows are laid out
  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    // 536870911 is Integer.MAX_VALUE >> 2, the largest size a MeasureSpec holds. The width spec
    // passes through unchanged.
    super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(536870911, View.MeasureSpec.AT_MOST));
  }
}
