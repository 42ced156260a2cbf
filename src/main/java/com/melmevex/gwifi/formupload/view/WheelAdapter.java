package com.melmevex.gwifi.formupload.view;

/**
 * Adapter interface for the wheel view
 */
public interface WheelAdapter {

    /**
     * Returns number of items in wheel
     * 
     * @return the count of wheel items
     */
    public int getItemsCount();

    /**
     * Returns wheel item by index
     * 
     * @param index
     * @return the wheel item text
     */
    public String getItem(int index);

    /**
     * Returns maximum length of wheel items
     * 
     * @return the maximum length of wheel item
     */
    public int getMaxLength();
}
