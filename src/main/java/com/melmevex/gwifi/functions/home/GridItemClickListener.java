/*
 * Opens whatever a tapped hot-area cell points to, reading the item from HomePostFragment.areaList
 * at the tapped position.
 */
package com.melmevex.gwifi.functions.home;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.melmevex.gwifi.base.activity.BaseActivity;
import com.melmevex.gwifi.base.app.GBApplication;
import com.melmevex.gwifi.functions.temp.AppSpecialActivity;
import com.melmevex.gwifi.functions.temp.GameSpecialActivity;
import com.melmevex.gwifi.functions.temp.VideoActivity_new;
import com.melmevex.gwifi.util.ClickStatUtil;
import com.melmevex.gwifi.util.StringUtil;
import com.melmevex.gwifi.util.model.HotAreaItem;

/**
 * 热门区点击: 有网址的打开网页; 否则按产品类型打开视频分类("01"), 应用("03")或游戏专区
 */
class GridItemClickListener implements AdapterView.OnItemClickListener {
    final HomePostFragment fragment;

    GridItemClickListener(HomePostFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HotAreaItem item = fragment.areaList.get(position);
        // The click is counted before any branching, so every click is counted, web links
        // included.
        ClickStatUtil.countHomeEntryClick(GBApplication.getInstance(), item.getTitle());
        // A non-empty wap URL takes precedence over the product type, and the activity branches
        // below are skipped.
        if (!StringUtil.isEmpty(item.getWapUrl())) {
            BaseActivity.openWebPage(item.getWapUrl(), item.getTitle());
            return;
        }
        Intent intent;
        // Only type "01" carries extras, namely the product tag and the title. Type "03" opens the
        // app area, and every other type, e.g. "02", opens the game area; both go without extras.
        if ("01".equals(item.getProductType())) {
            intent = new Intent(fragment.getActivity(), VideoActivity_new.class);
            intent.putExtra("tagId", item.getProductTag());
            intent.putExtra("tagName", item.getTitle());
        } else if ("03".equals(item.getProductType())) {
            intent = new Intent(fragment.getActivity(), AppSpecialActivity.class);
        } else {
            intent = new Intent(fragment.getActivity(), GameSpecialActivity.class);
        }
        fragment.startActivity(intent);
    }
}
