package com.melmevex.gwifi.functions.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.app.GBApplication;
import com.melmevex.gwifi.util.AppPreferences;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * "我的"标签: 头像和昵称, 点击进入用户中心
 */
public class UserCenterFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.user_fragment_new_again, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.user_layout).setOnClickListener(new UserCenterClickListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        View view = getView();
        ((TextView) view.findViewById(R.id.user_truename)).setText(AppPreferences.getInstance().getNickName());
        ImageLoader.getInstance().displayImage(AppPreferences.getInstance().getHeadUrl(),
                (ImageView) view.findViewById(R.id.user_headimg_iv), GBApplication.getInstance().avatarImageOptions);
    }
}
