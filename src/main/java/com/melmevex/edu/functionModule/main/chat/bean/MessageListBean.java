/*
 * Models one chat message (database and message ids, text content or file path, recording length,
 * sender uid and names, receiver name, creation time and int codes for data type, direction, chat
 * type and status) and defines its sort order. The constructor fixes the id and codes, then one of
 * the create*Message methods or createTips fills in the payload, sender and receiver fields for
 * that kind of message. compareTo orders messages by createTime and, on a tie, by msgId, both
 * ascending, so a sorted list puts the smallest createTime first.
 */
package com.melmevex.edu.functionModule.main.chat.bean;

public class MessageListBean implements Comparable<MessageListBean>{
    int id; //数据库记录Id
    int msgId;  //消息Id
    int orgId;
    /**
     * Recording length, set only by createRecorderMessage or setTime; stays 0.0 for other message
     * kinds.
     */
    float time;
    String filePath;  //文件路径
    String absoluteFilePath;    //文件绝对路径
    String content;   //聊天的内容
    int createTime;   //创建日期
    int fromUid;     //发件人用户Id
    String fromUsername;   //发件人对应的用户名
    String toUsername;  //收件人的用户名
    int dataType;     //消息的类型
    int direct;       //消息的方向
    int chatType;     //聊天类型
    int status;
    int sendStatus;

    /**
     * Sets only the five given values; id, orgId, status, createTime, time and every string keep
     * their defaults (0, 0.0f, null) until a create method or setter fills them.
     */
    public MessageListBean(int msgId,int chatType, int dataType,int direct, int sendStatus) {
        this.msgId = msgId;
        this.dataType = dataType;
        this.chatType = chatType;
        this.direct = direct;
        this.sendStatus = sendStatus;
    }

    /**
     * Stores the first argument in chatType and the second in dataType, leaves direct untouched,
     * and returns this so a create*Message call can be chained on.
     */
    public MessageListBean createSendMessage(int type,int directType) {
        this.dataType = directType;
        this.chatType = type;
        return this;
    }
    /**
     * Same assignments as createSendMessage: first argument to chatType, second to dataType,
     * returning this for chaining.
     */
    public MessageListBean createReceiveMessage(int type, int directType) {
        this.dataType = directType;
        this.chatType = type;
        return this;
    }
    /**
     * Text payload; filePath and time are left as they were.
     */
    public void createTxtMessage(String content, int fromUid, String fromUsername, String toUsername, int createTime) {
        this.content = content;
        this.fromUid = fromUid;
        this.fromUsername = fromUsername;
        this.toUsername = toUsername;
        this.createTime = createTime;
    }

    /**
     * Voice payload: stores the file path and its length in time, while content is left as it was.
     */
    public void createRecorderMessage(String filePath,float time, int fromUid, String fromUsername, String toUsername,int createTime) {
        this.filePath = filePath;
        this.time = time;
        this.fromUid = fromUid;
        this.fromUsername = fromUsername;
        this.toUsername = toUsername;
        this.createTime = createTime;
    }

    /**
     * Image payload: stores the path plus the sender, receiver and time fields; content and time
     * are left as they were.
     */
    public void createImageMessage(String filePath,boolean isSend,int fromUid,String fromUsername,String toUsername ,int createTime) {
        this.filePath = filePath;
        this.fromUid = fromUid;
        this.fromUsername = fromUsername;
        this.toUsername = toUsername;
        this.createTime = createTime;
    }

    public void createFileMessage(String filePath, int fromUid, String fromUsername, String toUsername, int createTime) {
        this.filePath = filePath;
        this.fromUid = fromUid;
        this.fromUsername = fromUsername;
        this.toUsername = toUsername;
        this.createTime = createTime;
    }

    /**
     * Sets the same fields as createTxtMessage, with the tip text going into content.
     */
    public void createTips(String content, int fromUid, String fromUsername, String toUsername, int createTime) {
        this.content = content;
        this.fromUid = fromUid;
        this.fromUsername = fromUsername;
        this.toUsername = toUsername;
        this.createTime = createTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getOrgId() {
        return orgId;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public float getTime() {
        return time;
    }

    public void setTime(float time) {
        this.time = time;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getAbsoluteFilePath() {
        return absoluteFilePath;
    }

    public void setAbsoluteFilePath(String absoluteFilePath) {
        this.absoluteFilePath = absoluteFilePath;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public int getDirect() {
        return direct;
    }

    public void setDirect(int direct) {
        this.direct = direct;
    }

    public String getToUsername() {
        return toUsername;
    }

    public String getFromUsername() {
        return fromUsername;
    }

    public int getFromUid() {
        return fromUid;
    }

    public void setFromUid(int fromUid) {
        this.fromUid = fromUid;
    }

    public void setFromUsername(String fromUsername) {
        this.fromUsername = fromUsername;
    }

    public void setToUsername(String toUsername) {
        this.toUsername = toUsername;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public int getCreateTime() {
        return createTime;
    }

    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }

    @Override
    public int compareTo(MessageListBean another) {
        // Difference of creation times: 100 against 90 gives 10, so this message sorts after the
        // other.
        int status = this.createTime - another.createTime;
        // Equal times fall back to msgId: ids 5 and 7 give -2, so id 5 comes first.
        if (status == 0){
            return this.getMsgId() - another.getMsgId();   //升序排列
        }else {
            return status;
        }
    }

    @Override
    public String toString() {
        return "MessageListBean{" +
                "id=" + id +
                ", msgId=" + msgId +
                ", orgId=" + orgId +
                ", time=" + time +
                ", filePath='" + filePath + '\'' +
                ", absoluteFilePath='" + absoluteFilePath + '\'' +
                ", content='" + content + '\'' +
                ", createTime=" + createTime +
                ", fromUid=" + fromUid +
                ", fromUsername='" + fromUsername + '\'' +
                ", toUsername='" + toUsername + '\'' +
                ", dataType=" + dataType +
                ", direct=" + direct +
                ", chatType=" + chatType +
                ", status=" + status +
                ", sendStatus=" + sendStatus +
                '}';
    }
}
