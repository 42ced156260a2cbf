/*
 * Arranges up to nine images as square tiles inside a square group. setImageList chooses the grid
 * shape and reuses, adds or removes child ImageViews to match the list. It then asks the
 * ImageLoader2 adapter to fill each tile. onMeasure derives one tile size from the width, and
 * onLayout centres the block vertically and each row horizontally. setAdapter must be called
 * before the first non-empty list, because child views are created through the adapter.
 */
package com.melmevex.edu.util;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 群九宫格头像：最多九张图拼成一个方块，1张占满，2到4张两列，5到9张三列，图片由ImageLoader2加载
 */
public class NineGridImageView<T> extends ViewGroup {

    /**
     * Lists longer than this keep only their first nine items.
     */
    private static final int MAX_SIZE = 9;

    private ImageLoader2<T> mAdapter;
    private List<T> mImgDataList;
    private int mGap;
    private int mColumnCount;
    private int mRowCount;
    private int mGridSize;

    public NineGridImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The gap between tiles is 2dp converted to pixels, so it looks the same on every screen
        // density.
        mGap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
    }

    public void setAdapter(ImageLoader2<T> adapter) {
        mAdapter = adapter;
    }

    public void setImageList(List<T> lists) {
        // An empty or null list drops every tile, but mColumnCount and mRowCount keep their last
        // values; with no children, onLayout returns at once.
        if (lists == null || lists.isEmpty()) {
            removeAllViews();
            mImgDataList = lists;
            return;
        }
        if (lists.size() > MAX_SIZE) {
            // subList returns a view over the caller's list, so mImgDataList still reads through
            // to it.
            lists = lists.subList(0, MAX_SIZE);
        }
        int count = lists.size();
        // One image uses 1 column, 2 to 4 images use 2, and 5 to 9 use 3; for example, 5 images
        // give 3 columns.
        mColumnCount = count == 1 ? 1 : (count <= 4 ? 2 : 3);
        // This is the ceiling of count divided by columns; for 5 images and 3 columns, (5 + 2) / 3
        // = 2 rows.
        mRowCount = (count + mColumnCount - 1) / mColumnCount;

        // Existing children are reused and only the surplus or shortfall changes, so a repeated
        // call does not rebuild every view.
        while (getChildCount() > count) {
            removeViewAt(getChildCount() - 1);
        }
        while (getChildCount() < count) {
            addView(mAdapter.generateImageView(getContext()));
        }
        mImgDataList = lists;
        for (int i = 0; i < count; i++) {
            mAdapter.onDisplayImage(getContext(), (ImageView) getChildAt(i), lists.get(i));
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        if (mColumnCount > 0) {
            // The tile size is the content width, minus the gaps, divided by the columns; for
            // example, (300 - 6 * 2) / 3 = 96 at a width of 300 and a gap of 6. Until a non-empty
            // list sets mColumnCount, no child is measured.
            mGridSize = (width - mGap * (mColumnCount - 1)) / mColumnCount;
            int childSpec = MeasureSpec.makeMeasureSpec(mGridSize, MeasureSpec.EXACTLY);
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).measure(childSpec, childSpec);
            }
        }
        // 正方形
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        // Because the group is square, the content width also serves as the height. With 2 rows of
        // 96 and a gap of 6, the first row starts (300 - 198) / 2 = 51 below the top padding.
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // 行数少于列数时上下居中
        int top0 = getPaddingTop() + (contentWidth - (mGridSize * mRowCount + mGap * (mRowCount - 1))) / 2;
        for (int i = 0; i < count; i++) {
            int row = i / mColumnCount;
            int column = i % mColumnCount;
            // 最后一行不满时居中
            int inRow = row == mRowCount - 1 ? count - row * mColumnCount : mColumnCount;
            // A short last row is centred on its own; 2 tiles of 96 in a 300 width start (300 -
            // 198) / 2 = 51 from the left padding.
            int left0 = getPaddingLeft() + (contentWidth - (mGridSize * inRow + mGap * (inRow - 1))) / 2;
            int left = left0 + (mGridSize + mGap) * column;
            int top = top0 + (mGridSize + mGap) * row;
            View child = getChildAt(i);
            child.layout(left, top, left + mGridSize, top + mGridSize);
        }
    }
}
