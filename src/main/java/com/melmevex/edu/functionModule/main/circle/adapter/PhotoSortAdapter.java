/*
 * Reorders album photos by drag: onItemMove shifts the photo through the caller's list and reports
 * one move, and rows use their own sort layout.
 */
package com.melmevex.edu.functionModule.main.circle.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.circle.controls.DragSortCallback;

import java.util.Collections;

/**
 * 相册排序 适配器: 相册广场的图片每张一行(没有添加格), 拖动时直接调整调用者列表中的顺序
 */
public class PhotoSortAdapter extends PhotoSquareAdapter implements DragSortCallback.ItemMoveListener {

    public PhotoSortAdapter(Context context) {
        super(context);
    }

    /**
     * 把fromPosition的图片移到toPosition
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Swapping neighbours shifts every photo in between by one place, like remove then insert;
        // e.g. moving 0 to 3 on [a,b,c,d] gives [b,c,d,a].
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(photos, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(photos, i, i - 1);
            }
        }
        // One notifyItemMoved matches the net effect of all the swaps, so RecyclerView animates a
        // single move.
        notifyItemMoved(fromPosition, toPosition);
    }

    @NonNull
    @Override
    public PhotoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PhotoHolder(inflater.inflate(R.layout.photo_sort_recycler_item, parent, false));
    }
}
