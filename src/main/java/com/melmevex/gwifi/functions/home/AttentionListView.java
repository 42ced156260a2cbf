/*
 * List of followed videos loaded from AttentionManager, one row each with title, cached icon and
 * checkbox. The adapter and the view share one selectedFiles list. The listeners made by
 * checkListener act on it, and getView reads it to restore checkbox state. removeSelected removes
 * those files through AttentionManager, clears the list and reloads. AttentionGridView reuses the
 * adapter and the static removeSelected and overrides only checkListener.
 */
package com.melmevex.gwifi.functions.home;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.db.dao.AttentionManager;
import com.melmevex.gwifi.domain.AttentionFile;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注的文件列表: the followed videos, one row each with a checkbox; the checked ones can be removed.
 */
public class AttentionListView extends ListView {

    final List<AttentionFile> selectedFiles = new ArrayList<AttentionFile>();

    public AttentionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new AttentionAdapterItem(this, selectedFiles, context));
    }

    /** Stops following the checked files and shows the rest. */
    public void removeSelected() {
        removeSelected(this, selectedFiles);
    }

    /**
     * Works for either view because both install an AttentionAdapterItem; the cast fails for any
     * other adapter.
     */
    static void removeSelected(android.widget.AbsListView view, List<AttentionFile> selectedFiles) {
        for (AttentionFile file : selectedFiles) {
            AttentionManager.getInstance().remove(view.getContext(), file);
        }
        // Cleared before the reload, so the redrawn rows start unchecked.
        selectedFiles.clear();
        ((AttentionAdapterItem) view.getAdapter()).reload(view.getContext());
    }

    static class AttentionAdapterItem extends BaseAdapter {

        final AttentionListView holder;
        final List<AttentionFile> selected;
        /**
         * Replaced wholesale by each reload.
         */
        List<AttentionFile> files;

        AttentionAdapterItem(AttentionListView holder, List<AttentionFile> selected, Context context) {
            this.holder = holder;
            this.selected = selected;
            reload(context);
        }

        void reload(Context context) {
            files = AttentionManager.getInstance().findAll(context);
            notifyDataSetChanged();
        }

        /**
         * Hook that AttentionGridView overrides to supply its own listener type.
         */
        CompoundButton.OnCheckedChangeListener checkListener(AttentionFile file) {
            return new AttentionFileCheckListener(this, file);
        }

        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public Object getItem(int position) {
            return files.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.attention_item, parent, false);
            }
            AttentionFile file = files.get(position);
            ((TextView) convertView.findViewById(R.id.video_name)).setText(file.getTitle());
            // A missing cached icon clears the image, so a recycled row does not keep the previous
            // row's picture.
            byte[] icon = file.getCacheIcon();
            ((ImageView) convertView.findViewById(R.id.video_icon)).setImageBitmap(icon == null ? null
                    : BitmapFactory.decodeByteArray(icon, 0, icon.length));
            CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.video_cb);
            // The old listener is removed first, so restoring a recycled row's checked state does
            // not fire the previous file's listener and change the selection.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(selected.contains(file));
            checkBox.setOnCheckedChangeListener(checkListener(file));
            return convertView;
        }
    }
}
