/*
 * Shows the circle screen: four article pages (follow, featured, school, all) in a ViewPager with
 * matching tab buttons, and a post button that opens the add-article activity. Tab clicks and page
 * swipes both call selectTab, which moves the pager and resets every tab to the normal colour, the
 * circle_font16 size and a transparent background; the chosen tab is then restyled with the
 * current colour, circle_font19 and the tab background drawable. The third tab's label is swapped
 * when the configured server URL equals the alternate one. The class also holds a background POST
 * of the user's view type, and helpers that save and load a spinner position in SharedPreferences.
 */
package com.melmevex.edu.circle;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.melmevex.edu.R;
import com.melmevex.edu.config.ServerUrls;
import com.melmevex.edu.functionModule.main.chat.util.OkHttpManager;
import com.melmevex.edu.functionModule.main.chat.util.Utils;
import com.melmevex.edu.functionModule.main.circle.activitys.CircleAddArticleActivity;
import com.melmevex.edu.functionModule.main.circle.adapter.CirclePagerAdapter;
import com.melmevex.edu.functionModule.main.circle.article.ArticleListFragment;
import com.melmevex.edu.functionModule.main.circle.article.ArticleListFragment2;
import com.melmevex.edu.functionModule.main.circle.article.ArticleListFragment3;
import com.melmevex.edu.functionModule.main.circle.article.CircleHomeFragment;
import com.melmevex.edu.functionModule.main.circle.controls.ZlSpinner;

import okhttp3.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 圈子Fragment
 */
public class CircleFragment extends Fragment implements View.OnClickListener {
    private ViewPager viewPager;
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private Button followButton, hotButton, schoolButton, allButton;
    private ImageView postButton;
    private CirclePagerAdapter pagerAdapter;
    private ZlSpinner hotSpinner;
    private List<String> titles;
    private int currentTab;
    /**
     * These values serve as pager positions and switch labels, so they must match the order in
     * which initViewPager adds the fragments.
     */
    private final int followTab = 0, hotTab = 1, schoolTab = 2, allTab = 3;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.circle_fragment, container, false);
        // initViews must run first, because initViewPager calls selectTab, which touches every tab
        // button.
        initViews(view);
        initViewPager(view);

        return view;
    }

    private void initViews(View view) {
        followButton = (Button) view.findViewById(R.id.circle_follow_btn);
        hotButton = (Button) view.findViewById(R.id.circle_hot_btn);
        schoolButton = (Button) view.findViewById(R.id.circle_school_btn);
        allButton = (Button) view.findViewById(R.id.circle_all_btn);
        hotSpinner = (ZlSpinner) view.findViewById(R.id.circle_hot_spinner_btn);
        postButton = (ImageView) view.findViewById(R.id.post_btn);
        followButton.setOnClickListener(this);
        hotButton.setOnClickListener(this);
        schoolButton.setOnClickListener(this);
        allButton.setOnClickListener(this);
        postButton.setOnClickListener(this);

        // When the active edu server URL is the eduUrlF one, the third tab shows the factory label
        // instead of the layout's text.
        if (ServerUrls.eduUrl.equals(ServerUrls.eduUrlF)) {
            schoolButton.setText(getActivity().getResources().getString(R.string.circle_factory_btn_text));
        }

    }

    /**
     * Starts a plain thread that reads the logged-in user's uid and posts it with the given type
     * through OkHttpManager.postAsync; the outcome is only logged, and a failed request is
     * ignored.
     */
    private void loadUserView(final Context context, final int type) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                String uid = Utils.getLoginUser(context).get("uid").toString();
                Map<String, String> parameters = new HashMap<String, String>();
                parameters.put("uid", uid);
                // The type is sent as a decimal string, so 2 becomes "2".
                parameters.put("type", String.valueOf(type));
                OkHttpManager.postAsync(Utils.getServerAddress(context, "http://203.0.113.10:8080/im/userView"), parameters, new OkHttpManager.DataCallBack() {
                    @Override
                    public void requestFailure(Request request, IOException e) {

                    }

                    @Override
                    public void requestSuccess(String result) throws Exception {
                        JSONObject jsonObject = new JSONObject(result);
                        // getInt throws a JSONException when "status" is missing or not numeric;
                        // requestSuccess declares throws Exception, so the error goes back to
                        // OkHttpManager.
                        if (jsonObject.getInt("status") == 200) {
                            Log.d("aaa","initUserView===>200");
                        } else {
                            Log.d("aaa","initUserView===>fail");
                        }
                    }
                });
            }
        }.start();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 初始化ViewPager
     *
     * @param view
     */
    private void initViewPager(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.circle_container);
        fragments.clear();
        // The add order fixes the positions 0 to 3 that the tab constants and the click handler
        // rely on.
        fragments.add(new ArticleListFragment2());//关注
        fragments.add(new CircleHomeFragment());//精选
        fragments.add(new ArticleListFragment3());//学校/工会
        fragments.add(new ArticleListFragment());//全部
        //自定义适配器
        pagerAdapter = new CirclePagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // Four pages means at most three are ever off screen, so a limit of 3 keeps every page
        // fragment alive once created.
        viewPager.setOffscreenPageLimit(3);//这里设置屏幕外的tab数
        viewPager.addOnPageChangeListener(pageChangeListener);

        // The listener is attached before this call, so moving to page 1 can also run
        // onPageSelected; the hot tab is styled here as well, so it is highlighted either way.
        selectTab(1);
        hotButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.circle_fragment_tab_current_text));
        // getDimension already returns pixels, so COMPLEX_UNIT_PX applies the value as is; the
        // default sp unit would scale it a second time.
        hotButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.circle_font19));
        hotButton.setBackgroundResource(R.drawable.circle_fragment_tab_btn);
    }


    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(int i) {
            // The adapter holds exactly four pages, so i is 0 to 3 and matches one of the tab
            // constants.
            switch (i) {
                case followTab:
                    selectTab(i);
                    followButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.circle_fragment_tab_current_text));
                    followButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.circle_font19));
                    followButton.setBackgroundResource(R.drawable.circle_fragment_tab_btn);
                    break;
                case hotTab:
                    selectTab(i);
                    hotButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.circle_fragment_tab_current_text));
                    hotButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.circle_font19));
                    hotButton.setBackgroundResource(R.drawable.circle_fragment_tab_btn);
                    break;
                case schoolTab:
                    selectTab(i);
                    schoolButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.circle_fragment_tab_current_text));
                    schoolButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.circle_font19));
                    schoolButton.setBackgroundResource(R.drawable.circle_fragment_tab_btn);
                    break;
                case allTab:
                    selectTab(i);
                    allButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.circle_fragment_tab_current_text));
                    allButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.circle_font19));
                    allButton.setBackgroundResource(R.drawable.circle_fragment_tab_btn);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    };

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.circle_hot_spinner_btn) {
            //下拉按钮不做处理
        } else if (view.getId() == R.id.circle_follow_btn) {
            // Clicks style the chosen tab directly; when the page actually changes, onPageSelected
            // applies the same styling again.
            selectTab(0);
            followButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.circle_fragment_tab_current_text));
            followButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.circle_font19));
            followButton.setBackgroundResource(R.drawable.circle_fragment_tab_btn);
        } else if (view.getId() == R.id.circle_hot_btn) {
            selectTab(1);
            hotButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.circle_fragment_tab_current_text));
            hotButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.circle_font19));
            hotButton.setBackgroundResource(R.drawable.circle_fragment_tab_btn);
        } else if (view.getId() == R.id.circle_school_btn) {
            selectTab(2);
            schoolButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.circle_fragment_tab_current_text));
            schoolButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.circle_font19));
            schoolButton.setBackgroundResource(R.drawable.circle_fragment_tab_btn);
        } else if (view.getId() == R.id.circle_all_btn) {
            selectTab(3);
            allButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.circle_fragment_tab_current_text));
            allButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.circle_font19));
            allButton.setBackgroundResource(R.drawable.circle_fragment_tab_btn);
        } else if (view.getId() == R.id.post_btn) {
            // The post button opens the add-article screen from the hosting activity.
            Intent intent = new Intent(getActivity(), CircleAddArticleActivity.class);
            getActivity().startActivity(intent);
        }
    }

    /**
     * Only resets all four tabs to normal colour, size and transparent background after moving the
     * pager; each caller highlights the chosen tab afterwards.
     */
    private void selectTab(int index) {
        viewPager.setCurrentItem(index);
        followButton.setBackgroundColor(Color.TRANSPARENT);
        hotButton.setBackgroundColor(Color.TRANSPARENT);
        schoolButton.setBackgroundColor(Color.TRANSPARENT);
        allButton.setBackgroundColor(Color.TRANSPARENT);
        followButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.circle_fragment_tab_normal_text));
        hotButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.circle_fragment_tab_normal_text));
        schoolButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.circle_fragment_tab_normal_text));
        allButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.circle_fragment_tab_normal_text));
        // getDimension returns pixels, so the sizes are set with COMPLEX_UNIT_PX to avoid scaling
        // them twice.
        followButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.circle_font16));
        hotButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.circle_font16));
        schoolButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.circle_font16));
        allButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.circle_font16));
    }

    /**
     * 保存当前选中的spinner位置
     *
     * @param typeIndex 类型标签的索引
     */
    private void saveSpinnerPosition(int typeIndex) {

        // The preference file name and key must match loadSpinnerPosition; commit writes
        // synchronously, and its boolean result is ignored.
        SharedPreferences preferences = getActivity().getSharedPreferences("EDU_SHARE_SPINNER_TAG", Context.MODE_PRIVATE);
        preferences.edit().putInt("EDU_SHARE_CIRCLE_SPINNER", typeIndex).commit();
    }

    private int loadSpinnerPosition() {
        SharedPreferences preferences = getActivity().getSharedPreferences("EDU_SHARE_SPINNER_TAG", Context.MODE_PRIVATE);

        // When nothing has been saved yet, the position falls back to 0.
        int position = preferences.getInt("EDU_SHARE_CIRCLE_SPINNER", 0);
        return position;
    }


}
