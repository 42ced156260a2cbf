/*
 * Receives paged video search responses for VideoListFragment. A success for the fragment's
 * current request parses the JSON, advances page, converts each product map not seen before into a
 * Video, and refreshes the adapter. Failures and error codes show a refresh or load-more failure,
 * depending on whether page is still 0. loading is cleared so loadNextPage can send the next
 * request.
 */
package com.melmevex.gwifi.functions.home;

import com.melmevex.gwifi.http.ResponseCallback;
import okhttp3.Request;
import com.melmevex.gwifi.domain.Video;
import com.melmevex.gwifi.util.JsonUtil;
import com.melmevex.gwifi.util.ResultMessages;
import com.melmevex.gwifi.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

class VideoListCallback extends ResponseCallback<String> {
    final VideoListFragment page;

    VideoListCallback(VideoListFragment page) {
        this.page = page;
    }

    @Override
    public void onStart(Request request) {

    }

    @Override
    public void onFailure(Request request, Exception ex) {
        // Skipped once the fragment is detached, so a late response does not touch the list view.
        if (page.isAdded()) {
            page.loading = false;
            // A failure for a request that is no longer current always reports a load-more
            // failure.
            if(page.request == request){
                if (page.page == 0) {
                    page.listView.showRefreshFailed();
                } else {
                    page.listView.showLoadMoreFailed();
                }
            }else{
                page.listView.showLoadMoreFailed();
            }
        }
    }


    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(Request request, String result) {
        // Stale responses are dropped without clearing loading.
        if (page.isAdded() && page.request == request) {
            page.loading = false;
            HashMap<String, Object> resultMap = JsonUtil.parseMap(result.getBytes());
            if (resultMap != null) {
                if (ResultMessages.isSuccess((Integer) resultMap.get("resultCode"))) {
                    page.listView.stopLoading();
                    // Incremented only on success, so after a refresh succeeds page is 1 and
                    // loadNextPage asks for page 2 next.
                    ++page.page;
                    HashMap<String, Object> dataMap = (HashMap<String, Object>) resultMap.get("data");
                    ArrayList<HashMap<String, Object>> productList = (ArrayList<HashMap<String, Object>>) dataMap.get("products");

                    for (HashMap<String, Object> productMap : productList) {
                        Integer productId =  (Integer) productMap.get("productId");
                        // loadedIds starts as "," and grows like ",7,15,". Searching for ",id,"
                        // keeps id 1 from matching 15 and skips repeats across pages.
                        if (!page.loadedIds.contains("," + productId + ",")) {
                            page.loadedIds += productId + ",";

                            Video video = new Video();
                            video.setTitle((String) productMap.get("productName"));
                            video.setImageUrl((String) productMap.get("imgUrl"));
                            video.setDownloadCount((Integer) productMap.get("downloadCount"));
                            video.setSid((Integer) productMap.get("productId"));
                            // Sizes are scaled by 1024 and truncated, e.g. 2.5 gives 2560.
                            video.setFileTotalSize((long) ((Double) productMap.get("fileTotalSize") * 1024));
                            // Only videoSet 2 marks the video as TV; a missing videoSet throws
                            // when unboxed.
                            video.setTV((Integer)productMap.get("videoSet") == 2);
                            video.setSid((Integer) productMap.get("productId"));
                            video.setSpeed((Integer) productMap.get("isSpeed"));
                            video.setTags(StringUtil.tagsToString((ArrayList<HashMap<String,String>>)productMap.get("tags")));

                            page.videos.add(video);
                        }
                    }

                    page.adapter.notifyDataSetChanged();
                }else{
                    // A non-success code uses the same page-0 rule as onFailure.
                    if (page.page == 0) {
                        page.listView.showRefreshFailed();
                    } else {
                        page.listView.showLoadMoreFailed();
                    }
                }
            }else{
                if (page.page == 0) {
                    page.listView.showRefreshFailed();
                } else {
                    page.listView.showLoadMoreFailed();
                }
            }
        }
    }

    @Override
    public void onProgress(Request request, long count, long current) {

    }
};
