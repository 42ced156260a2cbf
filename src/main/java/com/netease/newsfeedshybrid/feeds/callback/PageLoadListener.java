/*
 * Callbacks a page host gets as a web page starts loading, progresses, fails or completes.
 */
package com.netease.newsfeedshybrid.feeds.callback;

public interface PageLoadListener {

    void onLoadStart();

    void onProgress(int progress);

    void onLoadError();

    void showProgressBar();

    void onLoadComplete();
}
