/*
 * Result of a request, with separate success data and error; EMPTY is null.
 */
package com.melmevex.gwifi.task;

public interface Response {

    public static final Object EMPTY = null;

    /**
     * 成功结果
     *
     * @return
     */
    public Object getData();

    /**
     * 错误结果
     *
     * @return
     */
    public Object getError();

}
