/*
 * Carries one navigation entry (logo, title and colour, subtitle, source and product fields, WAP
 * URL) as a Serializable value object. It has only the nine-argument constructor and no
 * no-argument one, so code that creates instances by calling a no-argument constructor cannot
 * build it. Every field has a setter except product_id, which is fixed once constructed.
 */
package com.melmevex.gwifi.domain;

import java.io.Serializable;

public class WifiNavigation implements Serializable {

    /**
     * Pinned to 1L so serialized instances stay readable after compatible edits; it should change
     * when a field change breaks older streams.
     */
    private static final long serialVersionUID = 1L;
    private String logo_url;
    private String title;
    private String title_color;
    private String sub_title;
    private int source_type;
    private String product_type;
    private int product_id;
    private String product_tag;
    private String wap_url;


    /**
     * Several neighbouring parameters are Strings (title, title_color, sub_title), so swapping two
     * of them compiles silently and puts text in the wrong field.
     */
    public WifiNavigation(String logo_url, String title, String title_color, String sub_title, int source_type, String product_type, int product_id, String product_tag, String wap_url) {
        this.logo_url = logo_url;
        this.title = title;
        this.title_color = title_color;
        this.sub_title = sub_title;
        this.source_type = source_type;
        this.product_type = product_type;
        this.product_id = product_id;
        this.product_tag = product_tag;
        this.wap_url = wap_url;
    }

    public String getLogo_url() {
        return logo_url;
    }

    public void setLogo_url(String logo_url) {
        this.logo_url = logo_url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle_color() {
        return title_color;
    }

    public void setTitle_color(String title_color) {
        this.title_color = title_color;
    }

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public int getSource_type() {
        return source_type;
    }

    public void setSource_type(int source_type) {
        this.source_type = source_type;
    }

    public String getProduct_type() {
        return product_type;
    }

    public void setProduct_type(String product_type) {
        this.product_type = product_type;
    }

    /**
     * There is no matching setter, so this value can only come from the constructor.
     */
    public int getProduct_id() {
        return product_id;
    }

    public String getProduct_tag() {
        return product_tag;
    }

    public void setProduct_tag(String product_tag) {
        this.product_tag = product_tag;
    }

    public String getWap_url() {
        return wap_url;
    }

    public void setWap_url(String wap_url) {
        this.wap_url = wap_url;
    }
}
