/*
 * Turns one page of the product-list response into App objects for AppListFragment and switches
 * its page view between content, empty and error. Nothing is done once the fragment is no longer
 * added. A success is applied only while the request is still currentRequest, so a replaced
 * request cannot append stale items. pageIndex counts the pages loaded so far and decides between
 * the empty and error states. loadedIds keeps a product repeated across pages from being added
 * twice.
 */
package com.melmevex.gwifi.functions.home;

import com.melmevex.gwifi.http.ResponseCallback;
import okhttp3.Request;
import com.melmevex.gwifi.domain.App;
import com.melmevex.gwifi.util.JsonUtil;
import com.melmevex.gwifi.util.ResultMessages;
import com.melmevex.gwifi.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

class ProductListCallback extends ResponseCallback<String>
{
    final AppListFragment fragment;

    ProductListCallback(AppListFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Request httpRequest, Exception exception)
    {
        if(!fragment.isAdded())
        {
            return;
        }
        fragment.isLoading = false;
        // With nothing loaded yet (pageIndex 0), a failure of the current request shows the empty
        // state. In every other case, including a failure of a replaced request, the error view is
        // shown.
        if(fragment.currentRequest == httpRequest && fragment.pageIndex == 0)
        {
            fragment.pageView.showEmpty();
        } else
        {
            fragment.pageView.showError();
        }
    }

    @Override
    public void onProgress(Request httpRequest, long l, long l1)
    {
    }

    @Override
    public void onSuccess(Request httpRequest, String s)
    {
        if(!fragment.isAdded())
        {
            return;
        }
        // Ignore responses to requests that have since been replaced
        if(fragment.currentRequest != httpRequest)
        {
            return;
        }
        fragment.isLoading = false;
        // A response that fails to parse or has a non-success resultCode falls through to the
        // empty-or-error choice after this block.
        HashMap hashmap = JsonUtil.parseMap(s.getBytes());
        if(hashmap != null && ResultMessages.isSuccess((Integer)hashmap.get("resultCode")))
        {
            fragment.pageView.showContent();
            // The page count goes up before the items are read, so the next request can ask for
            // the following page.
            fragment.pageIndex = 1 + fragment.pageIndex;
            Iterator iterator = ((ArrayList)((HashMap)hashmap.get("data")).get("products")).iterator();
            // This loop ends only when the products run out, and the adapter is then refreshed
            // once for the whole batch.
            do
            {
                if(!iterator.hasNext())
                {
                    fragment.adapter.notifyDataSetChanged();
                    return;
                }
                HashMap hashmap1 = (HashMap)iterator.next();
                Integer integer = (Integer)hashmap1.get("productId");
                // Skip products already added to the list
                if(!fragment.loadedIds.contains((new StringBuilder(",")).append(integer).append(",").toString()))
                {
                    Iterator iterator1;
                    App app;
                    fragment.addLoadedId((new StringBuilder()).append(integer).append(",").toString());
                    app = new App();
                    app.setTitle((String)hashmap1.get("productName"));
                    app.setImageUrl((String)hashmap1.get("imgUrl"));
                    int i;
                    // A missing reward becomes 0 instead of failing on unboxing.
                    if((Integer)hashmap1.get("appPointsReward") == null)
                    {
                        i = 0;
                    } else
                    {
                        i = ((Integer)hashmap1.get("appPointsReward")).intValue();
                    }
                    app.setAppPointsReward(i);
                    app.setDownloadCount((Integer)hashmap1.get("downloadCount"));
                    app.setSid((Integer)hashmap1.get("productId"));
                    // The size is scaled by 1024 and truncated, so 2.5 becomes 2560.
                    app.setFileTotalSize((long)(1024D * ((Double)hashmap1.get("fileTotalSize")).doubleValue()));
                    app.setSid((Integer)hashmap1.get("productId"));
                    app.setSpeed((Integer)hashmap1.get("isSpeed"));
                    app.setTags(StringUtil.join((ArrayList)hashmap1.get("tags")));
                    app.setPackageName((String)hashmap1.get("appPackage"));
                    // Each entry overwrites fileUrl, so the last download entry's URL is kept; an
                    // empty list leaves it unset.
                    iterator1 = ((ArrayList)hashmap1.get("downloads")).iterator();
                    while(iterator1.hasNext()) 
                    {
                        app.setFileUrl((String)((HashMap)iterator1.next()).get("fileUrl"));
                    }
                    fragment.apps.add(app);
                }
            } while(true);
        }
        // When the first page fails this way, the empty view is shown; after that, the error view.
        if(fragment.pageIndex == 0)
        {
            fragment.pageView.showEmpty();
            return;
        } else
        {
            fragment.pageView.showError();
            return;
        }
    }

    @Override
    public void onStart(Request httpRequest)
    {
    }
}
