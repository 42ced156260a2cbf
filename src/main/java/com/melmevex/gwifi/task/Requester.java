package com.melmevex.gwifi.task;

/**
 * 执行任务
 *
 * @param <T>
 * @param <R>
 */
public interface Requester<T extends Keyed, R extends Response> {

    /**
     * 执行同步任务
     *
     * @param request
     * @return
     */
     R execute(T request);

     /**
      * 异步执行任务
      * @param request
      * @param listener
      */
     void executeAsync(T request, RequestListener<T, R> listener);
     /**
      * 异步执行任务
      * @param request
      * @param listener
      * @param flag
      */
     void executeAsyncFlagged(T request, RequestListener<T, R> listener, boolean flag);
}
