package com.melmevex.edu.functionModule.main.chat.bean;

import java.util.HashMap;

/**
 * 消息列表的一行，即 MessageDao 放进 GlobalParams.msgDatas 的键值表（truename 等）
 */
public class ChatContentBean extends HashMap<String, Object> {
}
