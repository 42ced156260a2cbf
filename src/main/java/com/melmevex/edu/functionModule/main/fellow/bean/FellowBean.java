/*
 * Plain mutable data holder for one user's public profile: numeric uid and sex, username,
 * nickname, avatar, city, home, signature, and the id and name of the user's organisation. It has
 * no logic beyond getters, setters and a debug string. No field is validated, so the int fields
 * read 0 and the strings read null until they are set.
 */
package com.melmevex.edu.functionModule.main.fellow.bean;

public class FellowBean {
    private int uid;
    private int sex;
    private String username;
    private String nickname;
    private String avatar;
    private String city;
    private String home;
    private String signature;
    private int orgId;
    private String orgName;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getHome() {
        return home;
    }

    public void setHome(String home) {
        this.home = home;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getOrgId() {
        return orgId;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    @Override
    public String toString() {
        // Prints every field in declaration order, with strings in single quotes, and a null
        // string shows as the text null. The prefix is spelled Fellowbean with a lowercase b,
        // which matters when searching logs.
        return "Fellowbean{" +
                "uid=" + uid +
                ", sex=" + sex +
                ", username='" + username + '\'' +
                ", nickname='" + nickname + '\'' +
                ", avatar='" + avatar + '\'' +
                ", city='" + city + '\'' +
                ", home='" + home + '\'' +
                ", signature='" + signature + '\'' +
                ", orgId=" + orgId +
                ", orgName='" + orgName + '\'' +
                '}';
    }
}
