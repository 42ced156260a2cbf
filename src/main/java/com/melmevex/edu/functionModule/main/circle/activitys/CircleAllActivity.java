/*
 * A screen that lists all circles by category. It fetches the category list for the logged-in user
 * in the background and shows one tab and one CircleAllFragment page per category. The pager
 * starts with an empty adapter built in initViews. When the list arrives, the handler installs a
 * new adapter over the fetched categories and wires the tabs again. A non-200 reply leaves the
 * empty pager in place, and only transport failures show an error toast.
 */
package com.melmevex.edu.functionModule.main.circle.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.chat.controls.IMViewPager;
import com.melmevex.edu.functionModule.main.chat.util.OkHttpManager;
import com.melmevex.edu.functionModule.main.chat.util.Utils;
import com.melmevex.edu.functionModule.main.circle.article.CircleAllFragment;
import com.melmevex.edu.functionModule.main.circle.article.CircleInterestFragment;
import com.melmevex.edu.functionModule.main.circle.bean.CircleType;
import com.melmevex.edu.functionModule.main.circle.helper.CircleUtils;

import okhttp3.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CircleAllActivity extends AppCompatActivity {
    private static final String TAG = CircleInterestFragment.class.getSimpleName();

    /**
     * Message codes sent by the category request and matched in the handler.
     */
    private final static int MSG_TYPES_LOADED = 1801301748;
    private final static int MSG_TYPES_FAILED = 1801301824;

    private View titleBar; // 标题栏视图
    private TextView titleView; // 标题栏文字
    private ImageButton backButton; // 返回按钮

    private TabLayout tabLayout; // 选项卡
    private IMViewPager viewPager; // 视图
    private CircleTypePagerAdapter pagerAdapter; // 适配器
    private String[] tabTitles = new String[]{"摄影天地", "美食", "三年二班", "学生会", "二手交易", "我最美", "段子手", "交友", "吃喝玩乐"};

    /**
     * The categories behind the current adapter; this list is empty until the handler replaces it
     * with the fetched one.
     */
    private List<CircleType> circleTypes = null; // 圈子类别
    private List<CircleType> fetchedTypes = null; // 从网络获取到的圈子类别

    /**
     * This handler runs on the main thread that created the activity, so view and adapter changes
     * caused by the network reply happen here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_TYPES_LOADED) {
                // A new adapter is built because each adapter keeps its own list reference.
                // setupWithViewPager makes the tabs follow the adapter that setAdapter installs
                // next.
                circleTypes = (List<CircleType>) msg.obj;
                pagerAdapter = new CircleTypePagerAdapter(getSupportFragmentManager(), circleTypes);
                tabLayout.setupWithViewPager(viewPager);
                tabLayout.addOnTabSelectedListener(tabSelectedListener);
                viewPager.setAdapter(pagerAdapter);
                viewPager.setNoScroll(false);
            } else if (msg.what == MSG_TYPES_FAILED) {
                // 获取失败时不做处理
            }
        }
    };


    // 返回点击事件
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    // Tab选项卡点击监听器
    private TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            viewPager.setCurrentItem(tab.getPosition(), true);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_all_activity);
        // The fetch starts before initViews, but its message is only handled on this main thread
        // after onCreate returns, by which time the views exist.
        loadCircleTypes();
        initViews();
    }

    // 加载圈子类别数据
    private void loadCircleTypes() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                // The request is keyed by the uid from the stored login data.
                String uid = Utils.getLoginUser(CircleAllActivity.this).get("uid").toString();
                Map<String, String> params = new HashMap<String, String>();
                params.put("uid", uid);
                OkHttpManager.postAsync(Utils.getServerAddress(CircleAllActivity.this.getApplicationContext(),
                        "http://203.0.113.10:8080/GIeduIM/getCircleTypeList"), params, new OkHttpManager.DataCallBack() {

                    @Override
                    public void requestFailure(Request request, IOException e) {
                        if (e != null && e.getMessage() != null) {
                            CircleUtils.showErrorToast(CircleAllActivity.this, e.getMessage().toString());
                        }
                    }

                    @Override
                    public void requestSuccess(String result) throws Exception {
                        Log.d(TAG, result);
                        JSONObject responsJson = new JSONObject(result);
                        int status = responsJson.getInt("status");
                        // typeId is parsed from a text field whose default is empty, so a missing
                        // typeId throws NumberFormatException out of requestSuccess before any
                        // message is sent.
                        if (status == 200) {
                            fetchedTypes = new ArrayList<>();
                            JSONArray array = responsJson.getJSONArray("data");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject item = (JSONObject) array.get(i);
                                CircleType circleType = new CircleType();
                                circleType.setTypeId(Integer.parseInt(Utils.getJsonDataFromField(item, "typeId", "")));
                                circleType.setTypeName(Utils.getJsonDataFromField(item, "typeName", ""));
                                fetchedTypes.add(circleType);
                            }
                            Message msg = new Message();
                            msg.what = MSG_TYPES_LOADED;
                            // The fetched list travels to the handler in msg.obj and becomes
                            // circleTypes there.
                            msg.obj = fetchedTypes;
                            handler.sendMessage(msg);
                        } else {
                            handler.sendEmptyMessage(MSG_TYPES_FAILED);
                        }
                    }
                });
            }
        }.start();
    }


    private void initViews() {
        titleBar = findViewById(R.id.circle_bar_back_layout);
        titleView = (TextView) findViewById(R.id.bar_title);
        backButton = (ImageButton) findViewById(R.id.bar_back);
        backButton.setOnClickListener(backClickListener);
        titleBar.setAlpha(1.0f);
        titleView.setText(getString(R.string.circle_all_text));

        tabLayout = (TabLayout) findViewById(R.id.all_circle_tablayout);
        viewPager = (IMViewPager) findViewById(R.id.all_circle_viewpager);

        // The list starts empty, so getCount is 0 and no page or tab is created until the
        // categories arrive.
        circleTypes = new ArrayList<>();
        pagerAdapter = new CircleTypePagerAdapter(getSupportFragmentManager(), circleTypes);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
        viewPager.setOffscreenPageLimit(1); // 左右各保留1个页面

        viewPager.setAdapter(pagerAdapter);
        viewPager.setNoScroll(false);
    }

    // 圈子类别分页适配器
    private class CircleTypePagerAdapter extends FragmentPagerAdapter {

        /**
         * This is the adapter's own reference, separate from the activity field, so a new list
         * needs a new adapter.
         */
        private List<CircleType> circleTypes = null;

        public CircleTypePagerAdapter(FragmentManager fm, List<CircleType> circleTypes) {
            super(fm);
            this.circleTypes = circleTypes;
        }

        @Override
        public Fragment getItem(int position) {
            // Each call creates a new CircleAllFragment for the position and passes the category's
            // typeId as its argument. FragmentPagerAdapter calls this only when it holds no
            // fragment for that position yet.
            Fragment fragment = new CircleAllFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("typeId", circleTypes.get(position).getTypeId());
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            // A null list counts as no pages rather than failing.
            return circleTypes != null ? circleTypes.size() : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Each tab is labelled with its category name, at the same position as its page.
            return circleTypes.get(position).getTypeName();
        }
    }
}
