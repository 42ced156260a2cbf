/*
 * Orders Integers from largest to smallest: a larger first value returns -1, so sorting 3, 5, 1
 * gives 5, 3, 1.
 */
package com.melmevex.gwifi.functions.home;

import java.util.Comparator;

// Integer降序比较
class DescendingIntegerComparator implements Comparator {
    
    final HomePostFragment fragment;
    
    DescendingIntegerComparator(HomePostFragment fragment) {
        this.fragment = fragment;
    }
    
    /**
     * Non-Integer arguments fail the cast, and null values fail on unboxing.
     */
    @Override
    public int compare(Object o1, Object o2) {
        return compareDescending((Integer) o1, (Integer) o2);
    }
    
    public int compareDescending(Integer thisValue, Integer anotherValue) {
        return ((thisValue > anotherValue) ? -1 : (thisValue < anotherValue) ? 1 : 0);
    }
}
