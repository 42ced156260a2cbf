/*
 * Reuses the picture grid with at most eight images in four columns, so two full rows, and drops
 * the tap-to-browse action while editable is set.
 */
package com.melmevex.edu.functionModule.main.circle.controls.eightgrid;

import android.content.Context;
import android.util.AttributeSet;

import com.melmevex.edu.functionModule.main.circle.controls.ninegrid.NineGridZlLayout;

import java.util.List;

/**
 * 个人主页的相册格子：四列两行，最多八张；不可编辑时点图片进大图浏览
 */
public class EightGridZlLayout extends NineGridZlLayout {

    private boolean editable;

    public EightGridZlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set in the constructor because setUrlList reads these limits when it builds the
        // children.
        setGrid(8, 4);
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setImages(List<String> images) {
        setUrlList(images);
    }

    @Override
    protected void onImageClick(int index) {
        if (!editable) {
            super.onImageClick(index);
        }
    }
}
