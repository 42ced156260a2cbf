/*
 * Mutable record of one group's details plus three UI state flags, filled and read through setters
 * and getters. id and identify have setters but no getters in this class, so their values cannot
 * be read back through it. None of the fields are checked or derived from each other; for example,
 * groupNumber is not kept in step with any member list.
 */
package com.melmevex.edu.functionModule.main.chat.bean;

/**
 * 群组信息
 */
public class GroupListBean {
    private int id;                 //本地表 id
    private int groupID;            //群 id
    private String groupName;       //群名称
    private String groupIcon;       //群头像地址
    private String groupSummary;    //群简介
    private String groupNotice;     //群公告
    private int groupNumber;        //群人数
    private String groupQRCode;     //群二维码
    private int createTime;         //创建时间
    private int uid;                //创建者 id
    private int orgId;
    private String identify;
    /**
     * Like isChecked and isExtend, this defaults to false and changes only through its setter.
     */
    private boolean isShow;
    private boolean isChecked;
    private boolean isExtend;

    public void setId(int id) {
        this.id = id;
    }

    public int getGroupID() {
        return groupID;
    }

    public void setGroupID(int groupID) {
        this.groupID = groupID;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupIcon() {
        return groupIcon;
    }

    public void setGroupIcon(String groupIcon) {
        this.groupIcon = groupIcon;
    }

    public String getGroupSummary() {
        return groupSummary;
    }

    public void setGroupSummary(String groupSummary) {
        this.groupSummary = groupSummary;
    }

    public String getGroupNotice() {
        return groupNotice;
    }

    public void setGroupNotice(String groupNotice) {
        this.groupNotice = groupNotice;
    }

    public int getGroupNumber() {
        return groupNumber;
    }

    public void setGroupNumber(int groupNumber) {
        this.groupNumber = groupNumber;
    }

    public String getGroupQRCode() {
        return groupQRCode;
    }

    public void setGroupQRCode(String groupQRCode) {
        this.groupQRCode = groupQRCode;
    }

    public int getCreateTime() {
        return createTime;
    }

    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getOrgId() {
        return orgId;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public void setIdentify(String identify) {
        this.identify = identify;
    }

    public boolean isShow() {
        return isShow;
    }

    /**
     * Setter names drop the is prefix (setShow, setChecked, setExtend) while getters keep it,
     * which follows the JavaBeans pattern for boolean properties named show, checked and extend.
     */
    public void setShow(boolean show) {
        isShow = show;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean isExtend() {
        return isExtend;
    }

    public void setExtend(boolean extend) {
        isExtend = extend;
    }
}
