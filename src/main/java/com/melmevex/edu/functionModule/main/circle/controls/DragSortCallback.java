/*
 * Lets the user reorder album images by long-press dragging in a RecyclerView, while the data
 * change is left to the adapter. ItemTouchHelper asks this callback which directions are allowed,
 * and each time the dragged item passes another, onMove hands both adapter positions to the
 * ItemMoveListener. Swiping is turned off, so the only gesture handled is the drag.
 */
package com.melmevex.edu.functionModule.main.circle.controls;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * 相册排序：长按拖动一张图换位置，由适配器交换数据
 */
public class DragSortCallback extends ItemTouchHelper.Callback {

    /**
     * 适配器实现：把from位置的图挪到to，并通知列表
     */
    public interface ItemMoveListener {
        /**
         * Called once for each step a dragged item passes over another, so a drag across three
         * cells gives three calls.
         */
        void onItemMove(int fromPosition, int toPosition);
    }

    private ItemMoveListener listener;

    public DragSortCallback(ItemMoveListener listener) {
        this.listener = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags;
        // A grid can move items in all four directions, while a linear list allows only up and
        // down.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
        // The second argument 0 gives no swipe directions, which matches isItemViewSwipeEnabled
        // returning false.
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Positions are read at the moment of the move, so the listener must update its data and
        // notify the adapter before the next step.
        listener.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        // Returning true tells ItemTouchHelper that the item has moved, so later moves start from
        // the new position.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Drag starts from a long press on any item, with no separate drag handle needed.
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }
}
