/*
 * Handles clicks on video rows for VideoListFragment. Both the row and its detail button open
 * VideoNewTvActivity for the product id stored in the view's tag; any other id is ignored.
 */
package com.melmevex.gwifi.functions.home;

import android.view.View;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.app.GBApplication;
import com.melmevex.gwifi.functions.temp.VideoNewTvActivity;
import com.melmevex.gwifi.util.PlayIntentHelper;

class VideoItemClickListener implements View.OnClickListener {

    final VideoListFragment page;

    VideoItemClickListener(VideoListFragment page){
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch(id){
            case R.id.video_item_rl:
            case R.id.detail_btn:
                // The tag is set to the video sid in VideoAdapter.getView and must be an Integer.
                int productId = (Integer)v.getTag();
                page.startActivity(PlayIntentHelper.createPlayIntent(GBApplication.getInstance(),VideoNewTvActivity.class,productId));
                break;
            default:
                break;
        }
    }
}
