/*
 * Adds the id, author uid, creation time and text of the circle's latest article to the
 * InterestCircle fields, each stored by its own setter.
 */
package com.melmevex.edu.functionModule.main.circle.bean;

/**
 * A row of the all-circles list (JSON of /im/getCircleList type 5): an interest circle, shown as a
 * search result is, and its latest article.
 */
public class CircleAll extends InterestCircle {
    private int articleId;
    private int articleUid;
    private int articleCreateTime;
    private String articleContent;

    /**
     * Forwards to the inherited setName, so a value arriving as circleName ends up in the same
     * field that setName writes, not in a field of this class.
     */
    public void setCircleName(String circleName) {
        setName(circleName);
    }

    public void setArticleId(int articleId) {
        this.articleId = articleId;
    }

    public void setArticleUid(int articleUid) {
        this.articleUid = articleUid;
    }

    public void setArticleCreateTime(int articleCreateTime) {
        this.articleCreateTime = articleCreateTime;
    }

    public void setArticleContent(String articleContent) {
        this.articleContent = articleContent;
    }
}
