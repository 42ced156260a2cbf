/*
 * Holds the response for one child layout: scalar layout fields for ids, link type, product,
 * titles and URLs, plus a list of nested ElementsBean entries that each carry their own display
 * and link fields. The outer and nested classes are plain mutable beans with no logic, so every
 * getter returns whatever was last set, and nothing validates or converts values. Int fields read
 * 0 and object fields read null until set, so a caller cannot tell an absent numeric value from a
 * real zero.
 */
package com.melmevex.gwifi.domain;

import java.util.List;

public class ImageRotationWithTitleBuilderResponse {

    /**
     * Like the other int fields, this starts at 0 rather than null, so 0 is also what an unset
     * value looks like.
     */
    private int child_layout_cat_id;
    private String child_layout_id;
    private int child_layout_link_type;
    /**
     * The local and plain WAP URLs are separate, independent strings; nothing here picks between
     * them or checks their format.
     */
    private String child_layout_local_wap_url;
    private int child_layout_product_id;
    private String child_layout_product_tag;
    private String child_layout_product_type;
    private String child_layout_sub_title;
    private String child_layout_title;
    private String child_layout_wap_url;
    /**
     * Stays null until setElements is called, so callers must guard for null as well as for an
     * empty list.
     */
    private List<ElementsBean> elements;

    public int getChild_layout_cat_id() {
        return child_layout_cat_id;
    }

    public void setChild_layout_cat_id(int child_layout_cat_id) {
        this.child_layout_cat_id = child_layout_cat_id;
    }

    public String getChild_layout_id() {
        return child_layout_id;
    }

    public void setChild_layout_id(String child_layout_id) {
        this.child_layout_id = child_layout_id;
    }

    public int getChild_layout_link_type() {
        return child_layout_link_type;
    }

    public void setChild_layout_link_type(int child_layout_link_type) {
        this.child_layout_link_type = child_layout_link_type;
    }

    public String getChild_layout_local_wap_url() {
        return child_layout_local_wap_url;
    }

    public void setChild_layout_local_wap_url(String child_layout_local_wap_url) {
        this.child_layout_local_wap_url = child_layout_local_wap_url;
    }

    public int getChild_layout_product_id() {
        return child_layout_product_id;
    }

    public void setChild_layout_product_id(int child_layout_product_id) {
        this.child_layout_product_id = child_layout_product_id;
    }

    public String getChild_layout_product_tag() {
        return child_layout_product_tag;
    }

    public void setChild_layout_product_tag(String child_layout_product_tag) {
        this.child_layout_product_tag = child_layout_product_tag;
    }

    public String getChild_layout_product_type() {
        return child_layout_product_type;
    }

    public void setChild_layout_product_type(String child_layout_product_type) {
        this.child_layout_product_type = child_layout_product_type;
    }

    public String getChild_layout_sub_title() {
        return child_layout_sub_title;
    }

    public void setChild_layout_sub_title(String child_layout_sub_title) {
        this.child_layout_sub_title = child_layout_sub_title;
    }

    public String getChild_layout_title() {
        return child_layout_title;
    }

    public void setChild_layout_title(String child_layout_title) {
        this.child_layout_title = child_layout_title;
    }

    public String getChild_layout_wap_url() {
        return child_layout_wap_url;
    }

    public void setChild_layout_wap_url(String child_layout_wap_url) {
        this.child_layout_wap_url = child_layout_wap_url;
    }

    /**
     * Returns the stored list itself, so adding or removing entries through it changes this
     * object's contents.
     */
    public List<ElementsBean> getElements() {
        return elements;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes the caller makes to
     * that list show up here.
     */
    public void setElements(List<ElementsBean> elements) {
        this.elements = elements;
    }

    /**
     * Static, so entries can be created without an outer instance; each one is a single item in
     * the elements list.
     */
    public static class ElementsBean {

        private int cat_id;
        /**
         * Kept as raw text and never parsed here, so any date format check or comparison falls to
         * the caller.
         */
        private String end_time;
        private String icon_url;
        private String local_wap_url;
        private int product_id;
        private String product_tag;
        private String product_type;
        /**
         * Both type codes are bare ints with no range check; an unset one reads 0.
         */
        private int score_wall_type;
        private int source_type;
        private String sub_title;
        /**
         * Colours are stored as given and not parsed, so a malformed value passes through
         * unchanged.
         */
        private String tag_bg_color;
        private String tag_name;
        private String title;
        private String title_color;
        private String wap_url;

        public int getCat_id() {
            return cat_id;
        }

        public void setCat_id(int cat_id) {
            this.cat_id = cat_id;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public String getIcon_url() {
            return icon_url;
        }

        public void setIcon_url(String icon_url) {
            this.icon_url = icon_url;
        }

        public String getLocal_wap_url() {
            return local_wap_url;
        }

        public void setLocal_wap_url(String local_wap_url) {
            this.local_wap_url = local_wap_url;
        }

        public int getProduct_id() {
            return product_id;
        }

        public void setProduct_id(int product_id) {
            this.product_id = product_id;
        }

        public String getProduct_tag() {
            return product_tag;
        }

        public void setProduct_tag(String product_tag) {
            this.product_tag = product_tag;
        }

        public String getProduct_type() {
            return product_type;
        }

        public void setProduct_type(String product_type) {
            this.product_type = product_type;
        }

        public int getScore_wall_type() {
            return score_wall_type;
        }

        public void setScore_wall_type(int score_wall_type) {
            this.score_wall_type = score_wall_type;
        }

        public int getSource_type() {
            return source_type;
        }

        public void setSource_type(int source_type) {
            this.source_type = source_type;
        }

        public String getSub_title() {
            return sub_title;
        }

        public void setSub_title(String sub_title) {
            this.sub_title = sub_title;
        }

        public String getTag_bg_color() {
            return tag_bg_color;
        }

        public void setTag_bg_color(String tag_bg_color) {
            this.tag_bg_color = tag_bg_color;
        }

        public String getTag_name() {
            return tag_name;
        }

        public void setTag_name(String tag_name) {
            this.tag_name = tag_name;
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

        public String getWap_url() {
            return wap_url;
        }

        public void setWap_url(String wap_url) {
            this.wap_url = wap_url;
        }
    }
}
