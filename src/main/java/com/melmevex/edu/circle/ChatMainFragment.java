/*
 * Hosts a three-page chat screen (messages, notices, contacts) in a ViewPager with three tab
 * buttons, plus a "+" button that opens a popup menu. Tab clicks and page swipes both go through
 * selectTab, which moves the pager and resets every tab button to its plain look before the chosen
 * one is highlighted. A broadcast with the action "MESSAGE_NOT_BROADCASTRECEIVER" jumps the pager
 * to the notice page; the receiver is registered while the views are built and unregistered in
 * onDestroy. A popup choice is turned into an activity class name by string building and started
 * by reflection.
 */
package com.melmevex.edu.circle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.adapter.TabPagerAdapter;
import com.melmevex.edu.functionModule.main.bean.OptionItem;
import com.melmevex.edu.functionModule.main.chat.controls.ChatPopupMenu;
import com.melmevex.edu.functionModule.main.chat.fragment.ChatMainContactFragment;
import com.melmevex.edu.functionModule.main.chat.fragment.ChatMainMsgFragment;
import com.melmevex.edu.functionModule.main.chat.fragment.ChatMainNoticeFragment;

import java.util.ArrayList;
import java.util.List;

public class ChatMainFragment extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener{
    private RelativeLayout headerLayout;
    RequestQueue helper;
    private ListView listView;
    private TextView moreButton;//更多按钮
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private Button msgButton,noticeButton,contactButton;
    /**
     * These indices are used both as pager positions and as switch labels, so they must match the
     * order in which initViewPager adds the page fragments.
     */
    private final int msgTab = 0, noticeTab = 1,contactTab = 2;//各个tab的序号

    //-------------弹出菜单相关参数----------
    private int [] popupIcons = {R.drawable.popwindow_add_icon1,R.drawable.popwindow_add_icon2,R.drawable.popwindow_add_icon3,R.drawable.popwindow_add_icon4};
    /**
     * popupTitles and popupActivities are read with the same index as popupIcons, so all three
     * arrays must keep the same length and order; the clicked popup position selects the activity
     * name.
     */
    int[] popupTitles = {R.string.im_chat_popupwindow_menu_newgroup,R.string.im_chat_popupwindow_menu_addfriend,R.string.im_chat_popupwindow_menu_scanit,R.string.im_chat_popupwindow_menu_feedback};
    String[] popupActivities = {"NewGroup", "ChatAddFriend", "ScanIt", "Feedback"};
    List<OptionItem> popupItems = new ArrayList<OptionItem>();
    /**
     * Scratch reference for the build loop in initViews; each pass assigns a new OptionItem to it.
     */
    OptionItem popupItem = null;
    //弹出菜单
    ChatPopupMenu popupMenu = null;


    /**
     * Any broadcast that matches the filter in registerReceiver2 switches to the notice page; the
     * intent's extras are not read.
     */
    private BroadcastReceiver messageReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            showNoticeTab();
        }
    };
    private void registerReceiver2() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("MESSAGE_NOT_BROADCASTRECEIVER");
        // The receiver is registered on the hosting activity, so onDestroy must unregister it from
        // that same activity.
        getActivity().registerReceiver(messageReceiver, intentFilter);
    }
    private void showNoticeTab() {
        // Position 1 is noticeTab.
        viewPager.setCurrentItem(1);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        //注销广播监听
        getActivity().unregisterReceiver(messageReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_chat_main, container,false);
        // initViews must run first: initViewPager selects page 1 after attaching the page-change
        // listener, and that listener styles the tab buttons looked up here.
        initViews(view);
        initViewPager(view);
        return view;
    }
    private void initViews(View view){
        msgButton = (Button)view.findViewById(R.id.chat_main_msg_btn);
        noticeButton = (Button)view.findViewById(R.id.chat_main_notice_btn);
        contactButton = (Button)view.findViewById(R.id.chat_main_contact_btn);
        moreButton = (TextView)view.findViewById(R.id.chat_main_more_btn);
        moreButton.setText("+");//+号的字体太小，设置大一些
        // setTextSize with a bare number uses scaled pixels, so this is 30sp.
        moreButton.setTextSize(30);
        //注册消息广播监听
        registerReceiver2();
        msgButton.setOnClickListener(this);
        noticeButton.setOnClickListener(this);
        contactButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);


        //---------右上角弹出框初始化----------
        popupItems.clear();
        for(int i=0;i<popupIcons.length;i++){
            popupItem = new OptionItem();
            // The index holds the drawable resource id, not the loop position.
            popupItem.setIndex(popupIcons[i]);
            popupItem.setLabel(this.getResources().getString(popupTitles[i]));
            popupItems.add(popupItem);
        }
        popupMenu = new ChatPopupMenu(getActivity(),popupItems);
    }

    private void initViewPager(View view) {
        viewPager = (ViewPager)view.findViewById(R.id.chat_main_container);
        // Cleared for the same reason as popupItems: the field survives view recreation.
        fragments.clear();
        fragments.add(new ChatMainMsgFragment());//消息Fragment
        fragments.add(new ChatMainNoticeFragment());//聊天通知Fragment
        fragments.add(new ChatMainContactFragment());//通讯录Fragment
        //自定义适配器
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(),fragments);
        viewPager.setAdapter(pagerAdapter);
        // Three pages means at most two are ever off screen, so a limit of 3 keeps every created
        // page fragment alive while swiping.
        viewPager.setOffscreenPageLimit(3);//这里设置屏幕外的tab数
        viewPager.addOnPageChangeListener(pageChangeListener);
        // The listener is already attached, so this change from page 0 to 1 runs onPageSelected(1)
        // and highlights the notice button.
        viewPager.setCurrentItem(1);//默认显示通知
    }

    /**
     * Only moves the pager and resets all three buttons to transparent background and black text;
     * each caller applies the highlight for the chosen tab afterwards.
     */
    private void selectTab(int index){
        viewPager.setCurrentItem(index);
        msgButton.setBackgroundColor(Color.TRANSPARENT);
        noticeButton.setBackgroundColor(Color.TRANSPARENT);
        contactButton.setBackgroundColor(Color.TRANSPARENT);
        msgButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.circle_text_black));
        noticeButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.circle_text_black));
        contactButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.circle_text_black));
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            // The adapter holds exactly three pages, so i is 0, 1 or 2 and matches one of the tab
            // constants.
            switch (i){
                case msgTab:
                    selectTab(i);
                    viewPager.setCurrentItem(msgTab);
                    msgButton.setTextColor(ContextCompat.getColor(getActivity(),R.color.circle_color_red));
                    msgButton.setBackgroundResource(R.drawable.fragment_chat_main_tab_btn);
                    break;
                case noticeTab:
                    selectTab(i);
                    viewPager.setCurrentItem(noticeTab);
                    noticeButton.setTextColor(ContextCompat.getColor(getActivity(),R.color.circle_color_red));
                    noticeButton.setBackgroundResource(R.drawable.fragment_chat_main_tab_btn);
                    break;
                case contactTab:
                    selectTab(i);
                    viewPager.setCurrentItem(contactTab);
                    contactButton.setTextColor(ContextCompat.getColor(getActivity(),R.color.circle_color_red));
                    contactButton.setBackgroundResource(R.drawable.fragment_chat_main_tab_btn);
                    break;
                default:
                    break;
            }
        }
        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    @Override
    public void onViewCreated(View view,Bundle savedInstanceState){
        super.onViewCreated(view,savedInstanceState);
    }
    @Override
    public void onClick(View v){
        // A button click changes the page, which triggers onPageSelected and gives the red text
        // colour; this branch sets only the highlighted background.
        if(v.getId() == R.id.chat_main_msg_btn){
            selectTab(msgTab);
            viewPager.setCurrentItem(msgTab);
            msgButton.setBackgroundResource(R.drawable.fragment_chat_main_tab_btn);
        }else if(v.getId() == R.id.chat_main_notice_btn){
            selectTab(noticeTab);
            viewPager.setCurrentItem(noticeTab);
            noticeButton.setBackgroundResource(R.drawable.fragment_chat_main_tab_btn);
        }else if(v.getId() == R.id.chat_main_contact_btn){
            selectTab(contactTab);
            viewPager.setCurrentItem(contactTab);
            contactButton.setBackgroundResource(R.drawable.fragment_chat_main_tab_btn);
        }else if(v.getId() == R.id.chat_main_more_btn){
            // The item listener is attached on every click, just before the menu is shown under
            // the "+" button.
            popupMenu.setOnItemClick(popupItemClickListener);
            popupMenu.showChatPopupMenu(moreButton);
        }
    }
    // 创建弹出菜单的点击事件
    AdapterView.OnItemClickListener popupItemClickListener = new AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
            // arg2 is the position in the popup list, so position 1 builds
            // "com.melmevex.edu.functionModule.main.chat.activitys.ChatAddFriendActivity".
            String classStr = "com.melmevex.edu.functionModule.main.chat.activitys." +popupActivities[arg2]+"Activity";
            // The menu is dismissed before the class lookup, so it closes even when the lookup
            // fails.
            popupMenu.dismiss();
            Class activity;
            try {
                activity = Class.forName(classStr);
                Intent intent = new Intent(getActivity(),activity);
                startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    };
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

    }
	@Override
    public void onResume()
	{
		super.onResume();
	}

}
