package com.melmevex.gwifi.task;

/**
 * 响应事件
 *
 */
public interface RequestListener<T extends Keyed, R extends Response> {

    /**
     * 开始
     *
     * @param request
     */
    public void onStart(T request);

    /**
     * 进度
     *
     * @param progress
     * @param length
     */
    public void onProgress(T request, long progress, long length);

    /**
     * 成功
     *
     * @param R
     */
    public void onSuccess(T request, R R);

    /**
     * 失败
     *
     * @param R
     */
    public void onFailure(T request, R R);

}
