/*
 * Read-only record of one member, set once through the constructor. The argument order is uid,
 * icon, name, username, usertype, and because four of them are Strings, a swapped argument still
 * compiles.
 */
package com.melmevex.edu.functionModule.main.chat.bean;

/**
 * 组织架构分组中的一个成员
 */
public class MyOrgChildBean {
    private int uid;            //用户 id
    private String icon;        //头像地址
    private String name;        //用户昵称
    private String username;    //用户名
    private String usertype;    //用户类型

    public MyOrgChildBean(int uid, String icon, String name, String username, String usertype) {
        this.uid = uid;
        this.icon = icon;
        this.name = name;
        this.username = username;
        this.usertype = usertype;
    }

    public int getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getUsertype() {
        return usertype;
    }
}
