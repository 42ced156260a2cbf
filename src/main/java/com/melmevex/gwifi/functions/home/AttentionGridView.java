/*
 * Grid form of the followed-videos list. It reuses AttentionListView's adapter and removal logic
 * and swaps in its own check listener. Checked files collect in selectedFiles, which the adapter
 * shares, and removeSelected deletes them and reloads.
 */
package com.melmevex.gwifi.functions.home;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.GridView;

import com.melmevex.gwifi.domain.AttentionFile;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注的文件宫格: the followed videos as a grid, each cell with a checkbox; the checked ones can be removed.
 */
public class AttentionGridView extends GridView {

    final List<AttentionFile> selectedFiles = new ArrayList<AttentionFile>();

    public AttentionGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new AttentionGridAdapterItem(this, context));
    }

    /** Stops following the checked files and shows the rest. */
    public void removeSelected() {
        AttentionListView.removeSelected(this, selectedFiles);
    }

    static class AttentionGridAdapterItem extends AttentionListView.AttentionAdapterItem {

        final AttentionGridView holder;

        AttentionGridAdapterItem(AttentionGridView holder, Context context) {
            // The base adapter's holder is typed as AttentionListView, so null is passed there and
            // this grid is kept in its own field; selectedFiles is passed by reference, so checks
            // land in the grid's list.
            super(null, holder.selectedFiles, context);
            this.holder = holder;
        }

        @Override
        CompoundButton.OnCheckedChangeListener checkListener(AttentionFile file) {
            return new AttentionGridFileCheckListener(this, file);
        }
    }
}
