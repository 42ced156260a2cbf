/*
 * A plain NoScrollGridView for one page of the face panel, adding only the inflation constructor.
 */
package com.melmevex.edu.functionModule.main.chat.controls;

import android.content.Context;
import android.util.AttributeSet;

import com.melmevex.gwifi.widget.NoScrollGridView;

/**
 * 表情面板一页的表情格子，不滚动，高度随内容展开
 */
public class FaceGridView extends NoScrollGridView {

    public FaceGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
