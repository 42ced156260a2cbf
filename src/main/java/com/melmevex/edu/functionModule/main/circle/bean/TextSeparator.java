/*
 * Pairs a piece of editor text with the separator string that marks it off, so the two can be
 * handled together; both are plain strings set and read through getters and setters.
 */
package com.melmevex.edu.functionModule.main.circle.bean;

/**
 * A piece of text with the separator that marks it off (a #topic# in the article editor).
 */
public class TextSeparator {
    private String text;
    private String separator;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getSeparator() {
        return separator;
    }

    public void setSeparator(String separator) {
        this.separator = separator;
    }
}
