/*
 * Holds static chat state shared across the process. chatName holds the key of the conversation
 * currently open, or "" when none is open; ChatTransDataEventImpl compares it with incoming
 * conversation keys to decide whether to notify.
 */
package com.melmevex.edu.functionModule.main.chat;

import com.melmevex.edu.functionModule.main.chat.bean.GroupListBean;
import com.melmevex.edu.functionModule.main.chat.bean.MessageListBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 全局变量存放处
 */
public class GlobalParams {
    public static List<MessageListBean> mDatas = new ArrayList<>(); //聊天列表数据源
    public static String chatName = "";
    public static ArrayList<HashMap<String, Object>> msgDatas = new ArrayList<>();
    public static List<GroupListBean> mGroupList = new ArrayList<>();
    public static List<GroupListBean> mPublicGroupList = new ArrayList<>();
    public static List<GroupListBean> mSearchGroupList = new ArrayList<>();
}
