/*
 * Builds the "me" tab. A header opens the user centre through UserCenterClickListener, and below
 * it is a column of rows generated from three parallel arrays of title, icon and target activity.
 * Each row's Intent is made once when the view is created and reused on every tap. The nickname
 * and avatar are read from AppPreferences in onResume, so they are refreshed each time the tab
 * comes back into view.
 */
package com.melmevex.gwifi.functions.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.app.GBApplication;
import com.melmevex.gwifi.functions.suggest.SuggestActivity;
import com.melmevex.gwifi.functions.temp.DeviceTestActivity;
import com.melmevex.gwifi.functions.temp.DownedTvActivity;
import com.melmevex.gwifi.functions.temp.PlayHistoryActivity;
import com.melmevex.gwifi.functions.temp.ProtocolActivity;
import com.melmevex.gwifi.functions.temp.SpeedTestActivity;
import com.melmevex.gwifi.functions.temp.UserLevelActivity;
import com.melmevex.gwifi.util.AppPreferences;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * "我的"标签: 头像和昵称, 点击进入用户中心; 下面一行一个界面(关注、下载、播放记录、反馈、检测、测速、等级、协议)
 */
public class UserCenterFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.user_fragment_new_again, container, false);
    }

    /**
     * rowTitles, rowIcons and rowScreens are matched by index, and the loop runs over
     * rowScreens.length, so all three arrays must keep the same length and order.
     */
    private final String[] rowTitles = { "我的关注", "我的下载", "播放记录", "意见反馈", "终端检测", "网络测速", "用户等级",
            "用户协议" };
    private final int[] rowIcons = { R.drawable.user_attention, R.drawable.user_download, R.drawable.user_record,
            R.drawable.user_suggest, R.drawable.device_test, R.drawable.speed, R.drawable.vip_icon,
            R.drawable.about_protocol };
    private final Class<?>[] rowScreens = { AttentionActivity.class, DownedTvActivity.class, PlayHistoryActivity.class,
            SuggestActivity.class, DeviceTestActivity.class, SpeedTestActivity.class, UserLevelActivity.class,
            ProtocolActivity.class };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.user_layout).setOnClickListener(new UserCenterClickListener(this));
        // 每行一个界面, 标题也作为该界面的标题(extra title)
        for (int i = 0; i < rowScreens.length; i++) {
            // Inflated against the root to get its layout params but not attached; the root view
            // must be a ViewGroup, because rows are added to it directly.
            View row = getLayoutInflater().inflate(R.layout.user_item, (ViewGroup) view, false);
            ((ImageView) row.findViewById(R.id.icon)).setImageResource(rowIcons[i]);
            ((TextView) row.findViewById(R.id.title)).setText(rowTitles[i]);
            // Index 6, for example, opens UserLevelActivity with that row's title as its "title"
            // extra.
            final Intent screen = new Intent(getActivity(), rowScreens[i]).putExtra("title", rowTitles[i]);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(screen);
                }
            });
            ((ViewGroup) view).addView(row);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // getView is not null here, because onCreateView always returns a view.
        View view = getView();
        ((TextView) view.findViewById(R.id.user_truename)).setText(AppPreferences.getInstance().getNickName());
        ImageLoader.getInstance().displayImage(AppPreferences.getInstance().getHeadUrl(),
                (ImageView) view.findViewById(R.id.user_headimg_iv), GBApplication.getInstance().avatarImageOptions);
    }
}
