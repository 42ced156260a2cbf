/*
 * Holds one topic as mutable fields filled by setters and read by getters, with no checks. The
 * topic text is stored only once, in keywords.
 */
package com.melmevex.edu.functionModule.main.circle.bean;

/**
 * A #topic# (JSON of getTopicList and getTopicDetail: topicId, keywords, summary, headimg, hot,
 * articlenums, createdTime). getTitle is another name of keywords.
 */
public class CircleTopic {
    private int topicId;
    /**
     * The topic's text.
     */
    private String keywords;
    private String summary;
    private String headImg;
    /**
     * Kept as a String, not a number, so ordering topics by it compares text. For example, "9"
     * sorts after "10".
     */
    private String hot;
    /**
     * The article count as an int; it reads as 0 until setArticleNums is called.
     */
    private int articleNums;
    private int createdTime;

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public String getKeywords() {
        return keywords;
    }

    /**
     * Returns keywords itself, so setKeywords("a") makes both getTitle() and getKeywords() return
     * "a".
     */
    public String getTitle() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getHot() {
        return hot;
    }

    public void setHot(String hot) {
        this.hot = hot;
    }

    public int getArticleNums() {
        return articleNums;
    }

    public void setArticleNums(int articleNums) {
        this.articleNums = articleNums;
    }

    public void setCreatedTime(int createdTime) {
        this.createdTime = createdTime;
    }
}
