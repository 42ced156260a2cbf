/*
 * Arranges child views in a fixed-column grid, sizing each child from the screen width, and
 * optionally lets the user reorder children by long-pressing one and dragging it. A long press
 * starts a platform drag and remembers the pressed child. When the drag starts, the layout
 * snapshots every child's bounds. Each location event then moves the remembered child to the index
 * whose snapshot rectangle is under the pointer. Reordering is plain removeView/addView, animated
 * by the layout transition, so getChildTexts reads the children back in their current order.
 */
package com.melmevex.gwifi.widget;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class DragGridLayout extends GridLayout {

    private int columnCount;

    /**
     * Child picked by the last drag-starting long press; it stays set after the drag ends.
     */
    private View draggedView;

    private boolean dragEnabled;

    /**
     * Bounds of each child, indexed by child position, captured when a drag starts and not
     * refreshed while children move, so index i keeps meaning the grid cell the i-th child filled
     * at that moment.
     */
    private Rect[] childRects;

    private ItemClickListener clickListener;

    private ItemLongClickListener longClickListener;

    /**
     * 拖动事件监听者,监听当前位置与开始拖动时位置的不同
     */
    private OnDragListener dragListener = new OnDragListener() {

        @Override
        public boolean onDrag(View v, DragEvent event) {
            switch (event.getAction()) {
                case DragEvent.ACTION_DRAG_STARTED:// 拖动开始监听,保存子视图所在位置(支持拖动交换)
                    // Taken once per drag, before any reordering, so hit-testing uses stable cell
                    // positions rather than positions that shift as children are moved.
                    saveChildRects();
                    break;
                case DragEvent.ACTION_DRAG_ENDED:
                    if (draggedView != null) {
                        // Undoes the setEnabled(false) done when the long press began the drag.
                        draggedView.setEnabled(true);
                    }
                    break;
                case DragEvent.ACTION_DRAG_LOCATION:
                    int newIndex = findDropIndex(event);
                    // Example: dragging child 1 over cell 3 removes it, so old children 2 and 3
                    // slide to 1 and 2, then inserts it at 3. The identity check avoids a
                    // remove/add on every location event while the pointer stays over the dragged
                    // child's own cell. An index of -1 means the pointer is between cells.
                    if (newIndex > -1 && draggedView != null && draggedView != getChildAt(newIndex)) {
                        removeView(draggedView);
                        addView(draggedView, newIndex);
                    }
                    break;
                case DragEvent.ACTION_DROP:
                    break;
            }
            // Returning true, in particular for ACTION_DRAG_STARTED, keeps this layout receiving
            // the rest of the drag's events.
            return true;
        }
    };

    private OnLongClickListener dragStartListener = new OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            // No clip data or local state is passed, so the drag is tracked only through
            // draggedView, and the child stays disabled until ACTION_DRAG_ENDED.
            v.startDrag(null, new View.DragShadowBuilder(v), null, 0);
            v.setEnabled(false);
            draggedView = v;
            if (longClickListener != null) {
                longClickListener.onItemLongClick(v);
            }
            return false;
        }
    };

    public DragGridLayout(Context context) {
        this(context, null);
    }

    public DragGridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.DragGridLayout);
        // Styleable index 0 gives the column count, or 4 when the attribute is absent.
        columnCount = a.getInteger(0, 4);
        initLayout();
    }

    private void initLayout() {
        this.setColumnCount(columnCount);
        this.setLayoutTransition(new LayoutTransition());
    }

    /**
     * 添加子视图
     *
     * @param childViews 子元素列表
     */
    public void addChildViews(List<View> childViews) {
        for (View child : childViews) {
            applyChildLayout(child);
            this.addView(child);
        }
    }

    /**
     * 设置子视图布局
     *
     * @param child 子视图
     */
    public void applyChildLayout(View child) {
        LayoutParams llp = new LayoutParams();
        // Usable width is the screen width minus 10dp twice and 2dp twice, split over the columns;
        // height subtracts the 2dp term once and takes 80 percent. With a 1080 px screen, dpToPx
        // giving 30 and 6, and 4 columns: width (1080-60-12)/4 = 252, height (1080-60-6)/4 = 253,
        // times 0.8 = 202.
        int itemWidth = (getResources().getDisplayMetrics().widthPixels - ScreenUtil.dpToPx(this.getContext(), 10.0F) * 2
                - ScreenUtil.dpToPx(this.getContext(), 2) * 2) / columnCount;
        llp.width = itemWidth;
        llp.height = (int) (((getResources().getDisplayMetrics().widthPixels - ScreenUtil.dpToPx(this.getContext(), 10.0F) * 2
                - ScreenUtil.dpToPx(this.getContext(), 2))
                / columnCount) * 0.8);
        // Margins are raw pixels, not converted from dp.
        llp.setMargins(2, 2, 2, 2);
        child.setLayoutParams(llp);
        // clickListener and dragEnabled are read when each child is added, so setClickListener and
        // setDragEnabled must be called before addChildViews to reach the children.
        if (clickListener != null) {
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onItemClick(v);
                }
            });
        }
        if (dragEnabled) {
            // One shared listener serves every child; it records whichever child was pressed.
            child.setOnLongClickListener(dragStartListener);
        } else {
            child.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (longClickListener != null) {
                        longClickListener.onItemLongClick(v);
                    }
                    return false;
                }
            });
        }
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
        if (this.dragEnabled) {
            this.setOnDragListener(dragListener);
        } else {
            this.setOnDragListener(null);
        }
    }

    /**
     * 在拖动开始的时候保存其子视图的矩形,实现拖动交换的数据来源
     */
    private void saveChildRects() {
        childRects = new Rect[this.getChildCount()];
        for (int i = 0; i < this.getChildCount(); i++) {
            View child = this.getChildAt(i);
            Rect rect = new Rect(
                    child.getLeft(), child.getTop(),
                    child.getRight(), child.getBottom()
            );
            childRects[i] = rect;
        }
    }

    /**
     * Returns the first snapshot rectangle containing the drag point, or -1 when none contains it.
     * For location events the point is in this layout's coordinates, like the child bounds.
     */
    private int findDropIndex(DragEvent event) {
        int newIndex = -1;
        for (int i = 0; i < childRects.length; i++) {
            if (childRects[i].contains(((int) event.getX()), (int) event.getY())) {
                newIndex = i;
                break;
            }
        }
        return newIndex;
    }

    public List<String> getChildTexts() {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < this.getChildCount(); i++) {
            // Every child must be a TextView, or the cast throws ClassCastException.
            texts.add(((TextView) this.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setLongClickListener(ItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View item);
    }

    public interface ItemLongClickListener {
        void onItemLongClick(View item);
    }
}
