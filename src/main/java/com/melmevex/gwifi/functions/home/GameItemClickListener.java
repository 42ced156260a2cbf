/*
 * Dispatches clicks on GameListFragment row views by view id. The row opens GameActivity for the
 * tagged product id, the progress bar and download icon go to GameListFragment helpers, and two
 * buttons post delayed messages to the page's handlers.
 */
package com.melmevex.gwifi.functions.home;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.app.GBApplication;
import com.melmevex.gwifi.functions.temp.GameActivity;

class GameItemClickListener implements View.OnClickListener {

    final GameListFragment page;

    GameItemClickListener(GameListFragment page){
        this.page = page;
    }
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.game_item_rl:
            Intent intent = new Intent(GBApplication.getInstance(), GameActivity.class);
            // The row's tag must be an Integer product id, or the cast throws.
            intent.putExtra("productId", (Integer)v.getTag());
            page.startActivity(intent);
            break;
        case R.id.game_pb:
            GameListFragment.handlePauseClick(page, v);
            break;
        case R.id.game_downing_pause:
            // Removing any pending message 7 for this same view first means taps within 300 ms
            // collapse into one delayed message.
            page.refreshHandler.removeMessages(7, v);
            Message resumeMsg = page.refreshHandler.obtainMessage(7, v);
            page.refreshHandler.sendMessageDelayed(resumeMsg,300);
            break;
        case R.id.game_download_iv:
            // 点击下载
            GameListFragment.handleDownloadClick(page,v);
            break;
        case R.id.game_open_btn:
            // Uses the same collapsing as above, with message 6 and a 200 ms delay.
            page.updateHandler.removeMessages(6, v);
            Message updateMsg = page.updateHandler.obtainMessage(6, v);
            page.updateHandler.sendMessageDelayed(updateMsg,200);
            break;
        }
    }
    
}
