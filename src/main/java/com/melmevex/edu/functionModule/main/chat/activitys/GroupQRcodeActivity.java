/*
 * Shows a group's name and a QR code that encodes "group" followed by the group id. onCreate reads
 * the id and name from the launching intent, binds the views and then fills them, so getParams_2
 * has to run before setViewData. The code's size follows the screen width, and the back layout
 * closes the activity.
 */
package com.melmevex.edu.functionModule.main.chat.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.chat.util.QrCodeUtil;
import com.melmevex.edu.functionModule.main.chat.util.Utils;
import com.google.zxing.WriterException;

import java.util.Map;

/**
 * 群组二维码
 */
public class GroupQRcodeActivity extends Activity {
    /**
     * TextView chat_title_text,标题
     */
    private TextView chat_title_text, group_name;

    /**
     * 群二维码，和群Id
     */
    private ImageView grop_qrcode;
    /**
     * Taken from the groupId extra, defaulting to 0 when absent, which encodes as group0.
     */
    private int groupId;
    private String groupName;

    /**
     * 返回按钮布局
     */
    private RelativeLayout chat_back_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_group_qrcode);
        getParams_2();
        chat_title_text = (TextView) findViewById(R.id.common_title_text);
        chat_back_layout = (RelativeLayout) findViewById(R.id.common_back_layout);
        group_name = (TextView) findViewById(R.id.group_name);
        grop_qrcode = (ImageView) findViewById(R.id.grop_qrcode);
        chat_back_layout.setOnClickListener(chatBack);

        setViewData();
    }

    /**
     * 获取传过来的值
     */
    private void getParams_2() {
        Intent intent = getIntent();
        groupId = intent.getIntExtra("groupId", 0);
        groupName = intent.getStringExtra("groupName");
    }

    /**
     * 给控件赋值
     */
    private void setViewData() {
        group_name.setText(groupName);
        chat_title_text.setText(R.string.im_chat_group_qrcode_title);
        String qrCodeInfo = "group" + groupId;
        Map<String, String> map = Utils.getScreenWidthAndHeight(GroupQRcodeActivity.this);
        int len = 0;
        // A width above 200 pixels gives width minus 40, so 1080 becomes 1040; otherwise the size
        // is 200.
        len = Integer.valueOf(map.get("width")) > 200 ?Integer.valueOf(map.get("width")) - 40: 200;
        try {
            Bitmap qRCode = QrCodeUtil.createQRCode(qrCodeInfo, len);
            grop_qrcode.setImageBitmap(qRCode);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * 返回
     */
    View.OnClickListener chatBack = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };
}
