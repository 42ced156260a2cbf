/*
 * A RecyclerView scroll listener that pauses Glide and Universal Image Loader requests while the
 * list moves and resumes them when it stops. It also asks a subclass to load more rows once the
 * last item is fully visible during a scroll. The scrolling flag set in onScrollStateChanged is
 * what onScrolled reads.
 */
package com.melmevex.edu.functionModule.main.circle.listener;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.melmevex.edu.functionModule.main.circle.helper.ImageLoaderUtils;


public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    private boolean scrolling = false;

    private RecyclerView.LayoutManager layoutManager;

    private int lastVisibleItem;
    private int totalItemCount;
    private Context context;

    public EndlessRecyclerOnScrollListener(Context context) {
        this.context = context;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // scrolling is true while dragging or settling and false once idle.
        if(newState == RecyclerView.SCROLL_STATE_DRAGGING ||
                newState == RecyclerView.SCROLL_STATE_SETTLING){
            scrolling = true;
        }else{
            scrolling = false;
        }

        //滑动停止
        if(newState == RecyclerView.SCROLL_STATE_IDLE){
            try{
                if(null != context){
                    Glide.with(context).resumeRequests();
                    ImageLoaderUtils.getImageLoader(context).resume();
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }else{
            // Any state other than idle pauses both loaders, so images are fetched only while the
            // list is still.
            try{
                if(null != context){
                    Glide.with(context).pauseRequests();
                    ImageLoaderUtils.getImageLoader(context).pause();
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        // Counts update only for LinearLayoutManager and its subclasses; other managers leave the
        // previous values, initially 0.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            layoutManager = recyclerView.getLayoutManager();
            totalItemCount = layoutManager.getItemCount();
            lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
        }

        // Fires when the last completely visible position is the final index, e.g. 20 items with
        // position 19 visible, and again on each later scroll event that meets the same test. With
        // 0 items and nothing fully visible (-1), the test also passes and loadMore(0, -1) is
        // called.
        if(scrolling && totalItemCount != lastVisibleItem){
            if(lastVisibleItem == totalItemCount - 1){
                loadMore(totalItemCount, lastVisibleItem);
            }
        }
    }

    protected abstract void loadMore(int itemCount, int lastItem);
}
