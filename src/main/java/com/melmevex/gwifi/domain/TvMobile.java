/*
 * A Serializable live TV channel with an id, name, logo and two url strings, filled through
 * setters. Because several urls share one string, a caller has to split liveUrls or liveSourceUrls
 * to use a single url.
 */
package com.melmevex.gwifi.domain;

import java.io.Serializable;

/**
 * 电视直播频道. liveUrls / liveSourceUrls hold the URL lists joined into one string;
 * needMember 1 marks a channel open to members only.
 */
public class TvMobile implements Serializable {

    private Integer sid;
    private String name;
    private String logoUrl;
    private String liveUrls;
    private String liveSourceUrls;
    /**
     * needMember is an int that starts at 0. A channel built without setNeedMember therefore never
     * carries the members-only value 1.
     */
    private int needMember;

    /**
     * sid has a setter but no getter here.
     */
    public void setSid(Integer sid) {
        this.sid = sid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getLiveUrls() {
        return liveUrls;
    }

    public void setLiveUrls(String liveUrls) {
        this.liveUrls = liveUrls;
    }

    public String getLiveSourceUrls() {
        return liveSourceUrls;
    }

    public void setLiveSourceUrls(String liveSourceUrls) {
        this.liveSourceUrls = liveSourceUrls;
    }

    public int getNeedMember() {
        return needMember;
    }

    public void setNeedMember(int needMember) {
        this.needMember = needMember;
    }
}
