/*
 * Grid counterpart of the list check listener: a checked box adds the bound attention file to the
 * grid holder's selection, and an unchecked one removes it.
 */
package com.melmevex.gwifi.functions.home;

import android.widget.CompoundButton;

import com.melmevex.gwifi.domain.AttentionFile;

// 关注文件勾选状态处理
class AttentionGridFileCheckListener implements CompoundButton.OnCheckedChangeListener {
    
    /**
     * Grid item whose holder's selectedFiles collects the files the user has ticked.
     */
    final AttentionGridView.AttentionGridAdapterItem item;
    final AttentionFile file;
    
    AttentionGridFileCheckListener(AttentionGridView.AttentionGridAdapterItem item, AttentionFile file) {
        this.item = item;
        this.file = file;
    }
    
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            item.holder.selectedFiles.add(file);
        } else {
            item.holder.selectedFiles.remove(file);
        }
    }
}
