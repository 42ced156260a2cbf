/*
 * One org group: a fixed id and name, plus a member list that can be replaced. The list is stored
 * as given, so any change made through getChildren also changes this bean.
 */
package com.melmevex.edu.functionModule.main.chat.bean;

import java.util.List;

/**
 * 组织架构中的一个分组及其成员
 */
public class MyOrgBean {
    private String orgGroupId;      //分组 id
    private String orgGroupName;    //分组名称
    private List<MyOrgChildBean> children;  //分组成员

    public MyOrgBean(String orgGroupId, String orgGroupName, List<MyOrgChildBean> children) {
        this.orgGroupId = orgGroupId;
        this.orgGroupName = orgGroupName;
        this.children = children;
    }

    public String getOrgGroupId() {
        return orgGroupId;
    }

    public String getOrgGroupName() {
        return orgGroupName;
    }

    public List<MyOrgChildBean> getChildren() {
        return children;
    }

    public void setChildren(List<MyOrgChildBean> children) {
        this.children = children;
    }
}
