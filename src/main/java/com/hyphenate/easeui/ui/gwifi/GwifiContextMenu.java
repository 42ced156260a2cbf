/*
 * Shows a menu activity for one chat message, passed in as the intent extras "type" (an enum
 * ordinal) and "message". The menu layout is inflated only for text messages, any touch that
 * reaches the activity closes it, and copy puts the text body on the clipboard before closing.
 */
package com.hyphenate.easeui.ui.gwifi;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.ui.EaseBaseActivity;

public class GwifiContextMenu extends EaseBaseActivity {
    int type;
    EMMessage message;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The type arrives as an ordinal, so it is compared with TXT's ordinal; a missing extra
        // gives -1, which equals no ordinal, so no layout is set.
        int TXTType = EMMessage.Type.TXT.ordinal();

        type = getIntent().getIntExtra("type", -1);

        //只对文本消息做处理
        message = getIntent().getParcelableExtra("message");
        if(type==TXTType) {
            setContentView(R.layout.gwifi_context_menu_for_text);
        }
    }

    // 点击任意位置后直接关闭（finish）
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }

    /**
     * 复制
     * @param view
     */
    public void copy(View view) {
        int d = EMMessage.Type.TXT.ordinal();
        if (type == d) {
            // 复制消息
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // The cast holds because this branch runs only when the type is TXT, whose body is an
            // EMTextMessageBody.
            ClipData clip = ClipData.newPlainText("", ((EMTextMessageBody) message.getBody()).getMessage());
            clipboard.setPrimaryClip(clip);
        }
        finish();
    }

}
