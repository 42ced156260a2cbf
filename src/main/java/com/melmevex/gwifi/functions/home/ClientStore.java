/*
 * Routes each click on the home screen to its destination by view id. Most branches first record a
 * click statistic, then build an Intent and start an activity through the fragment. Video category
 * entries read tag ids the fragment has loaded, while product and video tiles carry their ids on
 * the view's tags. Hot entries and live channels hand off to fragment methods, and any unmatched
 * id falls through to banner handling.
 */
package com.melmevex.gwifi.functions.home;

import android.content.Intent;
import android.view.View;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.app.GBApplication;
import com.melmevex.gwifi.domain.TvMobile;
import com.melmevex.gwifi.functions.temp.AppActivity;
import com.melmevex.gwifi.functions.temp.AppSpecialActivity;
import com.melmevex.gwifi.functions.temp.GameActivity;
import com.melmevex.gwifi.functions.temp.GameSpecialActivity;
import com.melmevex.gwifi.functions.temp.VideoActivity_new;
import com.melmevex.gwifi.functions.temp.VideoNewTvActivity;
import com.melmevex.gwifi.util.AccountRequests;
import com.melmevex.gwifi.util.ClickStatUtil;
import com.melmevex.gwifi.util.PlayIntentHelper;

// 首页各入口点击处理
class ClientStore implements View.OnClickListener {
    
    /**
     * Supplies the activity context, tag ids, label views and channel list that each branch reads.
     */
    final HomePostFragment fragment;
    
    ClientStore(HomePostFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The error view acts as a retry: it refreshes the points balance and then reloads the
            // home data.
            case R.id.data_err:
                AccountRequests.getLeftIntegral(HomePostFragment.TAG);
                fragment.loadHomeData();
                break;
            case R.id.app_ll:
            {
                // Entries without a tag id guard open their activity directly after counting.
                ClickStatUtil.countHomeEntryClick(GBApplication.getInstance(), "应用");
                Intent intentApp = new Intent(fragment.getActivity(), AppSpecialActivity.class);
                fragment.startActivity(intentApp);
                break;
            }
            case R.id.cartoon_ll:// 更多动漫
                ClickStatUtil.countHomeEntryClick(GBApplication.getInstance(), "更多动漫");
                // The click is counted even when no cartoon tag id has loaded yet; a null or empty
                // id ends the branch without navigating.
                if (fragment.cartoonTagId == null || fragment.cartoonTagId.length() <= 0) {
                    break;
                }
                Intent intent4 = new Intent(fragment.getActivity(), VideoActivity_new.class);
                // The list screen receives both the tag id and a display name.
                intent4.putExtra("tagId", fragment.cartoonTagId);
                intent4.putExtra("tagName", "动漫");
                fragment.startActivity(intent4);
                break;
            case R.id.game_ll:
            {
                ClickStatUtil.countHomeEntryClick(GBApplication.getInstance(), "游戏");
                Intent intentGame = new Intent(fragment.getActivity(), GameSpecialActivity.class);
                fragment.startActivity(intentGame);
                break;
            }
            case R.id.movie_ll:// 电影
                ClickStatUtil.countHomeEntryClick(GBApplication.getInstance(), "更多电影");
                // Same guard as the cartoon entry: without a movie tag id, nothing opens.
                if (fragment.movieTagId == null || fragment.movieTagId.length() <= 0) {
                    break;
                }
                Intent intent5 = new Intent(fragment.getActivity(), VideoActivity_new.class);
                intent5.putExtra("tagId", fragment.movieTagId);
                intent5.putExtra("tagName", "电影");
                fragment.startActivity(intent5);
                break;
            case R.id.tv_ll:// 电视剧
                // Counting happens before the guard, as in the other video entries.
                ClickStatUtil.countHomeEntryClick(GBApplication.getInstance(), "更多电视剧");
                if (fragment.tvTagId == null || fragment.tvTagId.length() <= 0) {
                    break;
                }
                Intent intent2 = new Intent(fragment.getActivity(), VideoActivity_new.class);
                intent2.putExtra("tagId", fragment.tvTagId);
                intent2.putExtra("tagName", "电视剧");
                fragment.startActivity(intent2);
                break;
            case R.id.variety_ll:// 综艺
                ClickStatUtil.countHomeEntryClick(GBApplication.getInstance(), "更多综艺");
                if (fragment.varietyTagId == null || fragment.varietyTagId.length() <= 0) {
                    break;
                }
                Intent intent3 = new Intent(fragment.getActivity(), VideoActivity_new.class);
                intent3.putExtra("tagId", fragment.varietyTagId);
                intent3.putExtra("tagName", "综艺");
                fragment.startActivity(intent3);
                break;
            case R.id.app_layout:
                // Product tiles carry the product name for statistics in tag_second and the
                // Integer product id in tag_first; the false argument is passed unchanged to the
                // click counter.
                ClickStatUtil.countAppClick(GBApplication.getInstance(), (String) v.getTag(R.id.tag_second), false);// 统计应用点击并进入应用详情
                // Builds the Intent from the application context rather than the fragment's
                // activity.
                final Intent intentTv = new Intent(GBApplication.getInstance(), AppActivity.class);
                intentTv.putExtra("productId", (Integer) v.getTag(R.id.tag_first));
                fragment.startActivity(intentTv);
                break;
            case R.id.game_layout:
                ClickStatUtil.countGameClick(GBApplication.getInstance(), (String) v.getTag(R.id.tag_second), false);// 统计游戏点击并进入游戏详情
                final Intent intent = new Intent(GBApplication.getInstance(), GameActivity.class);
                intent.putExtra("productId", (Integer) v.getTag(R.id.tag_first));
                fragment.startActivity(intent);
                break;
            case R.id.hot_earn_points:// 如何赚积分
                // The label text shown on screen serves both as the statistic name and as the key
                // that handleCategoryAction acts on, so changing the label changes both.
                ClickStatUtil.countHomeEntryClick(GBApplication.getInstance(), fragment.earnName.getText().toString());
                fragment.handleCategoryAction(fragment.earnName.getText().toString());
                break;
            case R.id.hot_points_for:// 可以用积分干嘛
                ClickStatUtil.countHomeEntryClick(GBApplication.getInstance(), fragment.forName.getText().toString());
                fragment.handleCategoryAction(fragment.forName.getText().toString());
                break;
            case R.id.hot_buy_time:
                ClickStatUtil.countHomeEntryClick(GBApplication.getInstance(), fragment.buyName.getText().toString());
                fragment.handleCategoryAction(fragment.buyName.getText().toString());
                break;
            case R.id.hot_live1_layout:// 直播中间的3个频道
                // Channel tiles map to the fixed indices 0, 1 and 2 of tvMobiles, so each tile's
                // index must exist in the list, or get throws.
                ClickStatUtil.countHomeEntryClick(GBApplication.getInstance(), fragment.tvMobiles.get(0).getName());
                fragment.openTvChannel(fragment.tvMobiles.get(0));
                break;
            case R.id.hot_live2_layout:
                ClickStatUtil.countHomeEntryClick(GBApplication.getInstance(), fragment.tvMobiles.get(1).getName());
                fragment.openTvChannel(fragment.tvMobiles.get(1));
                break;
            case R.id.hot_live3_layout:
                ClickStatUtil.countHomeEntryClick(GBApplication.getInstance(), fragment.tvMobiles.get(2).getName());
                fragment.openTvChannel(fragment.tvMobiles.get(2));
                break;
            case R.id.video_layout:
                // tag_first must hold an Integer; a null tag fails on unboxing.
                final int bandId = (Integer) v.getTag(R.id.tag_first);
                // The helper builds the play Intent for VideoNewTvActivity from this id.
                Intent newVideoOnClick = PlayIntentHelper.createPlayIntent(GBApplication.getInstance(), VideoNewTvActivity.class, bandId);
                fragment.startActivity(newVideoOnClick);
                break;
            default:
                // Any view id not listed above is treated as a banner whose plain tag is its
                // Integer position; for example, tag 2 calls onBannerClick(2).
                final int pos = (Integer) v.getTag();
                fragment.onBannerClick(pos);
                break;
        }
    }
}
