/*
 * Receives paged game-list responses for GameListFragment. A success for the page's current
 * request parses the JSON, advances the page counter, turns each new product map into a Game
 * appended to page.games, and refreshes the adapter. Failures and error codes show a refresh or
 * load-more failure, depending on whether page is still 0. The loading flag is cleared on both
 * paths so the next request can start.
 */
package com.melmevex.gwifi.functions.home;

import com.melmevex.gwifi.http.ResponseCallback;
import okhttp3.Request;
import com.melmevex.gwifi.domain.Game;
import com.melmevex.gwifi.util.JsonUtil;
import com.melmevex.gwifi.util.ResultMessages;
import com.melmevex.gwifi.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

class GameListCallback extends ResponseCallback<String> {
    final GameListFragment page;

    GameListCallback(GameListFragment page) {
        this.page = page;
    }

    @Override
    public void onStart(Request request) {
    }

    @Override
    public void onFailure(Request request, Exception ex) {
        // Nothing is touched once the fragment is detached.
        if (page.isAdded()) {
            page.loading = false;
            // Only the current request chooses between refresh and load-more failure; a failure
            // for any other request always reports a load-more failure.
            if (page.request == request) {
                if (page.page == 0) {
                    page.listView.showRefreshFailed();
                } else {
                    page.listView.showLoadMoreFailed();
                }
            } else {
                page.listView.showLoadMoreFailed();
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(Request request, String result) {
        // Responses for any request other than page.request are dropped without clearing loading,
        // so a superseded query cannot append rows.
        if (page.isAdded() && page.request == request) {
            page.loading = false;
            HashMap<String, Object> resultMap = JsonUtil
                    .parseMap(result.getBytes());
            if (resultMap != null) {
                if (ResultMessages.isSuccess((Integer) resultMap
                        .get("resultCode"))) {
                    page.listView.stopLoading();
                    // Advanced only on a success code, so a failed load leaves page where it was.
                    ++page.page;
                    HashMap<String, Object> dataMap = (HashMap<String, Object>) resultMap
                            .get("data");
                    ArrayList<HashMap<String, Object>> productList = (ArrayList<HashMap<String, Object>>) dataMap
                            .get("products");

                    for (HashMap<String, Object> productMap : productList) {
                        Integer productId = (Integer) productMap.get("productId");
                        // Expects loadedIds to be comma-delimited with commas at both ends, e.g.
                        // ",12," after id 12. Wrapping the id in commas means id 1 looks for ",1,"
                        // and does not match 12; a repeated id is skipped.
                        if (!page.loadedIds.contains("," + productId + ",")) {
                            page.loadedIds += productId + ",";

                            Game game = new Game();
                            game.setTitle((String) productMap
                                    .get("productName"));
                            game.setImageUrl((String) productMap.get("imgUrl"));
                            // A missing reward becomes 0, while the other integer fields are
                            // stored as parsed.
                            game.setAppPointsReward( (Integer) productMap.get("appPointsReward") == null ?0:(Integer) productMap.get("appPointsReward"));
                            game.setDownloadCount((Integer) productMap
                                    .get("downloadCount"));
                            game.setSid((Integer) productMap.get("productId"));
                            // fileTotalSize is scaled by 1024 and truncated, e.g. 1.5 becomes
                            // 1536. The value must parse as a Double or the cast throws.
                            game.setFileTotalSize((long) ((Double) productMap
                                    .get("fileTotalSize") * 1024));
                            game.setSid((Integer) productMap.get("productId"));
                            game.setSpeed((Integer) productMap.get("isSpeed"));
                            game.setPackageName((String) productMap.get("appPackage"));
                            game.setTags(StringUtil.tagsToString((ArrayList<HashMap<String,String>>)productMap.get("tags")));

                            ArrayList<HashMap<String, Object>> downloads = (ArrayList<HashMap<String, Object>>) productMap
                                    .get("downloads");
                            // Each entry overwrites the URL, so the last download entry's fileUrl
                            // is kept; an empty list leaves it unset.
                            for (HashMap<String, Object> download : downloads) {
                                game.setFileUrl((String) download.get("fileUrl"));
                            }

                            page.games.add(game);
                        }
                    }

                    // Called once after the whole batch rather than once per row.
                    page.adapter.notifyDataSetChanged();
                } else {
                    // A non-success result code reports failure with the same page-0 rule as
                    // onFailure.
                    if (page.page == 0) {
                        page.listView.showRefreshFailed();
                    } else {
                        page.listView.showLoadMoreFailed();
                    }
                }
            } else {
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
