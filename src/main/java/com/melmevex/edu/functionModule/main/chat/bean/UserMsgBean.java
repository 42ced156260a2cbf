/*
 * Holds one conversation summary row: a uid, the last user name and nickname, a head image, the
 * last message text with its int time, a chat type and the sender's user name. It is a plain
 * mutable holder with one getter and setter per field and no checks, so strings start null and
 * ints start at 0 until set.
 */
package com.melmevex.edu.functionModule.main.chat.bean;

public class UserMsgBean {
    private int uid;
    private String lastUserName;
    private String lastNickName;
    private String headImage;
    private String lastMessage;
    /**
     * Same int type as createTime in MessageListBean; this class fixes no unit for it.
     */
    private int lastMessageTime;
    private int chatType;
    private String  fromUserName;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getLastUserName() {
        return lastUserName;
    }

    /**
     * The parameter is named userName but fills lastUserName.
     */
    public void setLastUserName(String userName) {
        this.lastUserName = userName;
    }

    public String getLastNickName() {
        return lastNickName;
    }

    public void setLastNickName(String lastNickName) {
        this.lastNickName = lastNickName;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public int getLastMessageTime() {
        return lastMessageTime;
    }

    public void setLastMessageTime(int lastMessageTime) {
        this.lastMessageTime = lastMessageTime;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    @Override
    public String toString() {
        // Lists all eight fields for logging; unset strings print as null.
        return "UserMsgBean{" +
                "uid=" + uid +
                ", lastUserName='" + lastUserName + '\'' +
                ", lastNickName='" + lastNickName + '\'' +
                ", headImage='" + headImage + '\'' +
                ", lastMessage='" + lastMessage + '\'' +
                ", lastMessageTime=" + lastMessageTime +
                ", chatType=" + chatType +
                ", fromUserName='" + fromUserName + '\'' +
                '}';
    }
}
