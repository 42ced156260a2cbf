package com.melmevex.gwifi.task;

/**
 * 唯一键
 *
 */
public interface Keyed {

    /**
     * 唯一标识
     *
     * @return
     */
    public String getKey();
}
