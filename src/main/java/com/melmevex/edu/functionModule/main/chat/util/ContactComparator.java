/*
 * Orders name strings so that names starting with a letter come first, compared
 * case-insensitively, before all others.
 */
package com.melmevex.edu.functionModule.main.chat.util;

import java.util.Comparator;
import java.util.Locale;

/**
 * 联系人按姓名拼音排序：以字母开头的按字母顺序在前，其余（归入“#”）在后
 */
public class ContactComparator implements Comparator<String> {

    @Override
    public int compare(String o1, String o2) {
        boolean letter1 = startsWithLetter(o1);
        boolean letter2 = startsWithLetter(o2);
        if (letter1 && !letter2) {
            return -1;
        }
        if (!letter1 && letter2) {
            return 1;
        }
        // When both are in the same group they are compared by their English upper-case forms, so
        // "bob" sorts after "Alice".
        return o1.toUpperCase(Locale.ENGLISH).compareTo(o2.toUpperCase(Locale.ENGLISH));
    }

    /**
     * A null or empty string, or a first character outside A to Z after upper-casing, counts as
     * not a letter.
     */
    private boolean startsWithLetter(String s) {
        if (s == null || s.length() == 0) {
            return false;
        }
        char c = Character.toUpperCase(s.charAt(0));
        return c >= 'A' && c <= 'Z';
    }
}
