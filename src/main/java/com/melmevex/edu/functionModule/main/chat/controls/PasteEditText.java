/*
 * An EditText that takes over the paste action. It inserts the clipboard text through
 * SmileUtils.getSmiledText, so face codes in the text show as images.
 */
package com.melmevex.edu.functionModule.main.chat.controls;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.melmevex.edu.functionModule.main.chat.util.SmileUtils;

/**
 * 聊天输入框：粘贴的文字里的表情代码显示成表情图片，和表情面板输入的一样
 */
public class PasteEditText extends EditText {

    public PasteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste) {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = clipboard.getPrimaryClip();
            if (clip != null && clip.getItemCount() > 0) {
                String text = clip.getItemAt(0).coerceToText(getContext()).toString();
                // Selection ends are -1 when there is no cursor, so they are raised to 0; min and
                // max handle a selection made backwards. The pasted text replaces the selection,
                // or goes in at the cursor when both ends are equal.
                int start = Math.max(getSelectionStart(), 0);
                int end = Math.max(getSelectionEnd(), 0);
                getEditableText().replace(Math.min(start, end), Math.max(start, end),
                        SmileUtils.getSmiledText(getContext(), text));
            }
            // Paste is reported as handled even when the clipboard is empty, so the default paste
            // never runs.
            return true;
        }
        return super.onTextContextMenuItem(id);
    }
}
