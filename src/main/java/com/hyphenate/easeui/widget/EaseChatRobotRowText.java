/*
 * Draws a chat row for a robot menu message. The "choice" object inside the "msgtype" JSON
 * attribute gives a title for the bubble and a "list" of option strings, and each option becomes a
 * tappable TextView that hands its string to the EaseSendMessage callback. The base row calls
 * these methods in a fixed order: inflation picks the received or sent layout, view lookup binds
 * the text view and menu container, and onSetUpView builds the menu and then updates send status
 * or read acks.
 */
package com.hyphenate.easeui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.DensityUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EaseChatRobotRowText extends EaseChatRow{

    private TextView contentView;
    private LinearLayout robot_layout;
    /**
     * Comes from the constructor; each menu option passes its own label to send when tapped.
     */
    EaseChatFragment.EaseSendMessage easeSendMessage;



    public EaseChatRobotRowText(Context context, EMMessage message, int position, BaseAdapter adapter,EaseChatFragment.EaseSendMessage easeSendMessage) {
        super(context, message, position, adapter);
        this.easeSendMessage = easeSendMessage;
    }

    @Override
    protected void onInflatView() {
        // The direction picks the bubble layout, and onFindViewById then looks up tv_chatcontent
        // and robot_layout in whichever layout was inflated here.
        inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ?
                R.layout.ease_row_received_message : R.layout.ease_row_sent_message, this);
    }

    @Override
    protected void onFindViewById() {
        contentView = (TextView) findViewById(R.id.tv_chatcontent);
        // 添加菜单布局
        robot_layout = (LinearLayout) findViewById(R.id.robot_layout);
    }

    @Override
    public void onSetUpView() {
        EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
        EaseSmileUtils.getSmiledText(context, txtBody.getMessage());
        handleRobotMenuMessage(message);
    }
    private void handleRobotMenuMessage(EMMessage message){
        try {
            // Any failure while reading the attribute, the title or the list is caught and
            // printed, and the title and menu are left as they were. Status handling runs only
            // from setRobotMenuMessageLayout, so it is reached only after a choice object with a
            // list was read.
            JSONObject objbody = message.getJSONObjectAttribute("msgtype");
            if (objbody.has("choice")) {
                JSONObject obj =  objbody.getJSONObject("choice");
                String title = obj.getString("title");
                contentView.setText(title, TextView.BufferType.SPANNABLE);
                setRobotMenuMessageLayout(robot_layout,obj.getJSONArray("list"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    private void setRobotMenuMessageLayout(LinearLayout robot_layout,JSONArray jsonArray){
        try {
            // Clearing first means setting up the row again replaces the options instead of adding
            // a second copy of them.
            robot_layout.removeAllViews();
            for (int i = 0; i < jsonArray.length(); i++) {
                // Kept final so each click listener captures its own label; tapping the second
                // option sends the second string.
                final String tv = jsonArray.getString(i);
                TextView textView = new TextView(context);
                textView.setText(tv);
                textView.setTextSize(15);
                try {
                    // A color state list lets the text change color with the view state; if
                    // loading it fails, the option keeps the default text color.
                    @SuppressLint("ResourceType") XmlResourceParser parser = context.getResources().getXml(R.drawable.menu_msg_text_color);
                    textView.setTextColor(ColorStateList.createFromXml(context.getResources(), parser));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                textView.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        easeSendMessage.send(tv);
                    }
                });
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The 3dp margins above and below are converted to pixels for the screen density,
                // so options are spaced evenly on any screen.
                params.bottomMargin = DensityUtil.dip2px(context, 3);
                params.topMargin = DensityUtil.dip2px(context, 3);
                robot_layout.addView(textView, params);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
       handleTextMessage();
    }

    protected void handleTextMessage() {
        // For sent messages the send callback is registered, and the status sets both indicators:
        // CREATE and FAIL show the status icon, INPROGRESS shows the progress bar, and SUCCESS
        // hides both.
        if (message.direct() == EMMessage.Direct.SEND) {
            setMessageSendCallback();
            switch (message.status()) {
                case CREATE:
                    progressBar.setVisibility(View.GONE);
                    statusView.setVisibility(View.VISIBLE);
                    break;
                case SUCCESS:
                    progressBar.setVisibility(View.GONE);
                    statusView.setVisibility(View.GONE);
                    break;
                case FAIL:
                    progressBar.setVisibility(View.GONE);
                    statusView.setVisibility(View.VISIBLE);
                    break;
                case INPROGRESS:
                    progressBar.setVisibility(View.VISIBLE);
                    statusView.setVisibility(View.GONE);
                    break;
            }
        }else{
            // A received one-to-one message that is not yet acked sends a read ack to its sender.
            // Group messages get no ack here, and a failed ack is only printed.
            if(!message.isAcked() && message.getChatType() == EMMessage.ChatType.Chat){
                try {
                    EMClient.getInstance().chatManager().ackMessageRead(message.getFrom(), message.getMsgId());
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onUpdateView() {
        // An update redraws the whole list through the adapter rather than this row alone.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onBubbleClick() {

    }
}
