/*
 * Gives every RecyclerView item the same top, bottom, left and right offsets in pixels, read by
 * key from the map passed in at construction; a missing key yields 0.
 */
package com.melmevex.edu.functionModule.main.circle.controls;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.HashMap;

/**
 * RecyclerView条目间距: 按"top_decoration"、"bottom_decoration"、"left_decoration"、"right_decoration"
 * 给每个条目的上下左右留出间距(像素), 未给的为0
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Held by reference, not copied, so changes the caller makes to the map show up on the next
     * layout pass.
     */
    private final HashMap<String, Integer> spaces;

    public SpaceItemDecoration(HashMap<String, Integer> spaces) {
        this.spaces = spaces;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = space("top_decoration");
        outRect.bottom = space("bottom_decoration");
        outRect.left = space("left_decoration");
        outRect.right = space("right_decoration");
    }

    private int space(String key) {
        Integer value = spaces.get(key);
        return value == null ? 0 : value;
    }
}
