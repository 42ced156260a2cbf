/*
 * Lays out a list of image URLs as equal square cells in a fixed number of columns, with a "+N"
 * text laid over the last shown cell when some images are held back. setUrlList rebuilds the child
 * views, onMeasure derives the cell size from the available width, and onLayout places cells row
 * by row. The overlay is always the last child, which imageCount relies on. setShowAll and setGrid
 * must be called before setUrlList, since the visible count is fixed there.
 */
package com.melmevex.edu.functionModule.main.circle.controls.ninegrid;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmevex.edu.functionModule.main.circle.activitys.CircleImageBrowseActivity;
import com.melmevex.edu.functionModule.main.circle.helper.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 文章图片墙：三列方格，不显示全部时最多九张，多出的张数盖在第九张上（+N）；点图片进大图浏览
 */
public class NineGridZlLayout extends ViewGroup {

    private int maxCount = 9;
    private int columnCount = 3;
    private int gap;
    private int gridSize;
    private boolean showAll = false;
    private List<String> urlList = new ArrayList<String>();
    /**
     * Created once and reused; removeAllViews in setUrlList detaches it so it can be added again
     * without already having a parent.
     */
    private TextView moreText;

    public NineGridZlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        moreText = new TextView(context);
        moreText.setGravity(Gravity.CENTER);
        moreText.setTextColor(Color.WHITE);
        moreText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        moreText.setBackgroundColor(Color.parseColor("#66000000"));
    }

    /**
     * 格子的最多张数和列数（相册格子用）
     */
    protected void setGrid(int maxCount, int columnCount) {
        this.maxCount = maxCount;
        this.columnCount = columnCount;
    }

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
    }

    public void setIsShowAll(boolean showAll) {
        setShowAll(showAll);
    }

    public void setImageUrls(List<String> urls) {
        setUrlList(urls);
    }

    public void setDataList(List<String> urls) {
        setUrlList(urls);
    }

    public void setUrlList(List<String> urls) {
        // Copied so later changes to the caller's list do not shift the indexes sent to the image
        // browser.
        urlList = new ArrayList<String>(urls);
        removeAllViews();
        // Example: 12 URLs with maxCount 9 and showAll false give 9 cells, and the overlay reads
        // "+3".
        int count = showAll ? urlList.size() : Math.min(urlList.size(), maxCount);
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Each listener captures its own index so a tap opens the browser at that image.
            final int index = i;
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onImageClick(index);
                }
            });
            ImageLoaderUtils.displayImage2(getContext(), imageView, urlList.get(i), ImageLoaderUtils.defaultDisplayOptions());
            addView(imageView);
        }
        if (count < urlList.size()) {
            moreText.setText("+" + (urlList.size() - count));
            addView(moreText);
        }
        requestLayout();
    }

    /**
     * 大图浏览，从点的那张开始
     */
    protected void onImageClick(int index) {
        Intent intent = new Intent(getContext(), CircleImageBrowseActivity.class);
        intent.putExtra("index", index);
        // The full list is sent, including images hidden behind the overlay, so the browser can
        // reach them.
        intent.putStringArrayListExtra("imgList", new ArrayList<String>(urlList));
        getContext().startActivity(intent);
    }

    private int imageCount() {
        // Subtracts the overlay only when it is attached, so it never counts as a cell.
        return moreText.getParent() == this ? getChildCount() - 1 : getChildCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int count = imageCount();
        // Example: width 330 px, no padding, gap 12 px and 3 columns give (330 - 24) / 3 = 102 px
        // per cell; clamped at 0 for tiny widths.
        gridSize = Math.max(0, (width - getPaddingLeft() - getPaddingRight() - gap * (columnCount - 1)) / columnCount);
        // Ceiling division: 7 images in 3 columns need 3 rows.
        int rows = (count + columnCount - 1) / columnCount;
        int childSpec = MeasureSpec.makeMeasureSpec(gridSize, MeasureSpec.EXACTLY);
        // Measures the overlay too, at the same cell size it will cover.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childSpec, childSpec);
        }
        int height = rows == 0 ? 0 : gridSize * rows + gap * (rows - 1);
        setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = imageCount();
        for (int i = 0; i < count; i++) {
            int left = getPaddingLeft() + (gridSize + gap) * (i % columnCount);
            int top = getPaddingTop() + (gridSize + gap) * (i / columnCount);
            getChildAt(i).layout(left, top, left + gridSize, top + gridSize);
        }
        if (count > 0 && moreText.getParent() == this) {
            // 盖在最后一张上
            View last = getChildAt(count - 1);
            moreText.layout(last.getLeft(), last.getTop(), last.getRight(), last.getBottom());
        }
    }
}
