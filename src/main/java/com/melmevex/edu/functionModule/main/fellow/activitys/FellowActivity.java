/*
 * Shows a paged list of other users, filtered by sex and home region and fetched from a server,
 * with popups for choosing filters and two buttons that open region group chats. onCreate parses
 * the login user's city and home strings and only builds the views, starts the city-option load
 * and requests page one when a home province was found. loadUsers sends the current filter fields
 * and page on a background thread, and its callback parses the JSON and passes results as messages
 * to FellowHandler. FellowHandler then changes the list on the main thread. Filter changes reset
 * pageNumber and loadState before reloading. The scroll listener raises pageNumber for later
 * pages, guarded by canLoadMore. Missing or malformed profile data opens a dialog that leads to
 * the profile editor and closes this screen.
 */
package com.melmevex.edu.functionModule.main.fellow.activitys;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.activity.BaseActivity;
import com.melmevex.edu.functionModule.main.chat.activitys.ChatWindowActivity;
import com.melmevex.edu.functionModule.main.chat.bean.GroupListBean;
import com.melmevex.edu.functionModule.main.chat.db.GroupDao;
import com.melmevex.edu.functionModule.main.chat.dialog.LoadingDialog;
import com.melmevex.edu.functionModule.main.chat.util.OkHttpManager;
import com.melmevex.edu.functionModule.main.chat.util.Utils;
import com.melmevex.edu.functionModule.main.circle.activitys.EditUserDetailActivity;
import com.melmevex.edu.functionModule.main.circle.listener.EndlessRecyclerOnScrollListener;
import com.melmevex.edu.functionModule.main.circle.helper.CircleUtils;
import com.melmevex.edu.functionModule.main.fellow.adapter.FellowAdapter;
import com.melmevex.edu.functionModule.main.fellow.adapter.FellowPopupAdapter;
import com.melmevex.edu.functionModule.main.fellow.bean.FellowBean;
import com.melmevex.edu.functionModule.main.fellow.controls.CityLoadTask;
import com.melmevex.edu.functionModule.main.fellow.helper.FellowHelper;
import com.melmevex.edu.util.AppConstants;
import com.google.gson.Gson;

import okhttp3.Request;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is the click listener for the five filter and group views that bindClickListeners
 * registers.
 */
public class FellowActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Sent when a first-page request returns a status other than 200; the handler swaps the list
     * for the empty view.
     */
    private static final int MSG_EMPTY = 0;
    /**
     * Sent when a request for page two or later returns a status other than 200; the handler marks
     * the list as ended.
     */
    private static final int MSG_NO_MORE = 1812241128;           //没有更多
    /**
     * Carries the parsed page of users in msg.obj from the network callback to FellowHandler.
     */
    public static final int MSG_DATA_LOADED = 1812241130;            //数据加载完成
    public static final int MSG_REFRESH = 1812241131;

    /**
     * Static, so addGroupUser's thread reads it as FellowActivity.userId; set from the "uid" login
     * value in loadLoginInfo.
     */
    private static int userId;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private FellowAdapter adapter;
    private Dialog loadingDialog;
    private List<FellowBean> users;
    private List<String> cityOptions;
    private ImageView provinceArrow;
    private ImageView cityArrow;
    private TextView allButton;
    private TextView sexView;
    private TextView cityView;
    /**
     * -1 means no filter, 0 is chosen by popup position 1 and 1 by position 2; sent as the "sex"
     * request parameter.
     */
    private int sexFilter = -1;
    /**
     * Rebuilt on every successful response on the callback thread and handed to the handler as the
     * message object.
     */
    private List<FellowBean> fetchedUsers;
    private String cityProvince;
    /**
     * Region id maps from FellowHelper.getCityIds. The group-chat buttons need keys pId, pName,
     * cId and cName and return early while these maps are null, which they stay when the profile
     * is incomplete.
     */
    private Map<String, String> homeRegion = null;
    private Map<String, String> loginRegion = null;
    private int loginSex;
    private String loginCity, loginHome;
    private String cityName, cityDistrict;
    /**
     * homeFilter is the "home" request parameter: homeProvince by default, or a city picked in the
     * city popup.
     */
    private String homeProvince, homeCity, homeDistrict, homeFilter;

    /**
     * Raised by the scroll listener before a request and lowered again by the failure callback.
     */
    private int pageNumber = 1;       //数据加载的页数 初始为1
    /**
     * Taken from the item count of the first page and used as the page length when later pages are
     * inserted.
     */
    private int pageSize = 0;           //每页最模式能显示的数据条数（后台返回的数据条数）
    /**
     * Cleared when loadMore fires and set again by every handler message and by request failure,
     * so a new load-more waits for the previous answer.
     */
    private boolean canLoadMore = true;      //当前是否可以加载更多
    private int loadState = AppConstants.OPTION_ZERO;      //底部加载更多的状态
    private int loadStateEnd = AppConstants.OPTION_TWO;    //底部加载更多的状态（没有更多）


    /**
     * Created in a field initializer, so the Handler binds to the main thread's looper and exists
     * before initViews starts the first load.
     */
    private final FellowHandler handler = new FellowHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // loadLoginInfo must run before the homeProvince check below, because it is the only place
        // that sets homeProvince.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fellow_activity);
        initToolbar();
        loadLoginInfo();
        // homeProvince is set only when the home string splits into exactly three parts. Otherwise
        // no views are bound, no data is loaded and the profile dialog is already showing.
        if (homeProvince != null && !TextUtils.isEmpty(homeProvince)) {
            initViews();
            // Loads the city names of the home province in the background. An empty result opens
            // the same profile dialog, and a result fills the city popup options.
            new CityLoadTask(this, new CityLoadTask.CityLoadListener() {
                @Override
                public void onEmpty() {
                    showPerfectInfoDialog(FellowActivity.this, userId, getString(R.string.fellow_perfect_tips), EditUserDetailActivity.class);

                }

                @Override
                public void onCitiesLoaded(ArrayList<String> cities) {
                    cityOptions = cities;
                    // Index 0 becomes the "all cities" label, which the city popup maps back to
                    // the whole home province.
                    cityOptions.add(0, getResources().getString(R.string.city_type));
                }
            }).execute(homeProvince);
        }
    }

    public void showCityPopup(View anchorView) {
        // Dims the screen behind the popup and flips the arrow. The dismiss listener below
        // restores both.
        setWindowAlpha(0.2f);
        setDrawableArrow(cityView, R.drawable.fellow_up_arrow);
        View popupView = LayoutInflater.from(this).inflate(R.layout.fellow_list_popupwindow, null, false);

        // 创建 PopupWindow 对象
        PopupWindow popupWindow = new PopupWindow(popupView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(00000000));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        // Heights are in pixels: one option gives 120 and three to five options give size × 100,
        // so four options give 400. Other counts keep the wrap-content height from the
        // constructor.
        if (cityOptions.size() == 1) {
            popupWindow.setHeight(cityOptions.size() * 120);
        } else if (cityOptions.size() == 2) {
            if (cityOptions.size() == 1) {
                popupWindow.setHeight(cityOptions.size() * 110);
            }
        } else if (cityOptions.size() < 6) {
            popupWindow.setHeight(cityOptions.size() * 100);
        }
        View popView = LayoutInflater.from(this).inflate(R.layout.fellow_activity, null);
        // Drops the popup directly below the anchor with no offset.
        popupWindow.showAsDropDown(anchorView, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
                setDrawableArrow(cityView, R.drawable.fellow_down_arrow);
            }
        });

        RecyclerView recycler = popupView.findViewById(R.id.data_recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setNestedScrollingEnabled(false);
        FellowPopupAdapter popupAdapter = new FellowPopupAdapter(this, cityOptions);
        recycler.setAdapter(popupAdapter);

        popupAdapter.setOnItemClickListener(new FellowPopupAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Position 0 is the all-cities label inserted in onCreate, so it filters by the
                // home province. Any other position filters by that city's name.
                cityView.setText(cityOptions.get(position));
                if (position == 0) {
                    homeFilter = homeProvince;
                } else {
                    homeFilter = cityOptions.get(position);
                }
                // Resetting page and load state makes the handler replace the list instead of
                // appending, and lets load-more run again after an earlier end state.
                pageNumber = 1;
                loadState = AppConstants.OPTION_ZERO;
                loadUsers(pageNumber);
                // Dismissing fires the listener above, which restores the window alpha and the
                // down arrow.
                popupWindow.dismiss();
            }
        });

    }

    /**
     * Puts the drawable to the right of the text and clears the left, top and bottom drawables.
     */
    private void setDrawableArrow(TextView view, int drawable) {
        Drawable arrow = getResources().getDrawable(drawable);
        view.setCompoundDrawablesWithIntrinsicBounds(null, null, arrow, null);
    }

    /**
     * Offers three fixed choices in a popup of fixed 310-pixel height; the chosen one sets
     * sexFilter and reloads page one.
     */
    public void showSexPopup(View anchorView) {
        setWindowAlpha(0.2f);
        setDrawableArrow(sexView, R.drawable.fellow_up_arrow);
        View popupView = LayoutInflater.from(this).inflate(R.layout.fellow_list_popupwindow, null, false);

        // 创建 PopupWindow 对象
        PopupWindow popupWindow = new PopupWindow(popupView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(00000000));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setHeight(310);

        popupWindow.showAsDropDown(anchorView, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
                setDrawableArrow(sexView, R.drawable.fellow_down_arrow);
            }
        });

        final List<String> sexs = new ArrayList<>();
        sexs.add(getResources().getString(R.string.sex_type));
        sexs.add("男");
        sexs.add("女");
        RecyclerView recycler = popupView.findViewById(R.id.data_recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setNestedScrollingEnabled(false);
        FellowPopupAdapter adapter = new FellowPopupAdapter(this, sexs);
        recycler.setAdapter(adapter);

        adapter.setOnItemClickListener(new FellowPopupAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                sexView.setText(sexs.get(position));
                if (position == 0) {
                    // Example: picking "女" (position 2) sets sexFilter to 1, picking "男" sets 0,
                    // and the first label clears the filter with -1.
                    sexFilter = -1;
                } else {
                    sexFilter = position == 2 ? 1 : 0;
                }
                pageNumber = 1;
                loadState = AppConstants.OPTION_ZERO;
                loadUsers(pageNumber);
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Sets the alpha of the whole activity window: 0.2 while a popup is open and 1 once it is
     * dismissed.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }


    /**
     * A ListPopupWindow variant anchored to sexView. Choosing an item only dismisses it and leaves
     * sexFilter unchanged.
     */
    public void showSexListPopup(View view) {
        final List<String> sexs = new ArrayList<>();
        sexs.add("性别");
        sexs.add("男");
        sexs.add("女");
        ListPopupWindow popup = new ListPopupWindow(this);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.fellow_list_item, sexs);
        popup.setAdapter(adapter);
        popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // These fixed sizes of 100 by 50 replace the wrap-content values set just above.
        popup.setWidth(100);
        popup.setHeight(50);
        popup.setAnchorView(sexView);        // 设置相对于哪个View为基准
        popup.setDropDownGravity(Gravity.START);
        popup.setHorizontalOffset(50);
        popup.setVerticalOffset(20);
        popup.setModal(true);                    // 设置为模态后，ListPopupWindow展开后RecyclerView的事件将被拦截
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popup.dismiss();
            }
        });
        popup.show();
    }

    private void initToolbar() {
        // left_tv and main_tv come from BaseActivity. The size is applied in raw pixels because
        // getDimension already returns pixels.
        left_tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        main_tv.setTextColor(ContextCompat.getColor(this, R.color.save_blue_btn));
        main_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.circle_font19));
        setTooBarTitle(getResources().getString(R.string.fellow_title));
    }

    private void initViews() {
        recyclerView = findViewById(R.id.data_recycler);
        emptyView = findViewById(R.id.data_empty);
        provinceArrow = findViewById(R.id.province_iv);
        cityArrow = findViewById(R.id.city_iv);
        allButton = findViewById(R.id.all_tv);
        sexView = findViewById(R.id.sex_tv);
        cityView = findViewById(R.id.city_tv);

        // The same list object is shared with the adapter, so the handler's clear and addAll calls
        // change what the adapter shows.
        users = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(true);
        adapter = new FellowAdapter(this, users);
        // Kept invisible until the first page arrives; the handler makes it visible on data.
        recyclerView.setVisibility(View.INVISIBLE);
        recyclerView.setAdapter(adapter);
        bindClickListeners();
        // Must run after the recycler and adapter exist, because it attaches the scroll listener
        // and sends the first request.
        initScrollListener();
    }

    private void initScrollListener() {
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(this) {
            @Override
            protected void loadMore(int currentPage, int totals) {
                // When loadState is already at the end, this still clears canLoadMore but sends no
                // request. Further scrolls then do nothing until a filter reload's response sets
                // it true again.
                if (canLoadMore) {
                    canLoadMore = false;
                    if (adapter != null && loadState != loadStateEnd) {
                        adapter.setLoadState(AppConstants.OPTION_ONE);
                    }
                    if (loadState != loadStateEnd) {
                        // The page number is raised inside the delayed runnable, 500 ms later on
                        // the main thread, and then that page is requested.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pageNumber = pageNumber + 1;
                                loadUsers(pageNumber);
                            }
                        }, 500);
                    }
                }

            }
        });
        // First request, for page 1, once the listener is attached.
        loadUsers(pageNumber);
    }

    private void bindClickListeners() {
        provinceArrow.setOnClickListener(this);
        cityArrow.setOnClickListener(this);
        allButton.setOnClickListener(this);
        sexView.setOnClickListener(this);
        cityView.setOnClickListener(this);
    }

    /**
     * Returns a one-element list holding null, which the empty-result path gives to the adapter in
     * place of real rows.
     */
    private List<FellowBean> emptyUserList() {
        List<FellowBean> users = new ArrayList<>();
        users.add(0, null);
        return users;
    }

    private void loadLoginInfo() {
        // Each value is read again from Utils.getLoginUser. parseInt throws NumberFormatException
        // when "uid" or the sex value is not a number.
        userId = Integer.parseInt(Utils.getLoginUser(this).get("uid").toString());
        loginSex = Integer.parseInt(Utils.getLoginUser(this).get("SHARE_LOGIN_SEX").toString());
        loginCity = Utils.getLoginUser(this).get("SHARE_LOGIN_CITY").toString();
        loginHome = Utils.getLoginUser(this).get("SHARE_LOGIN_HOME").toString();
        FellowHelper.sendScrollStatistics(this, AppConstants.CODE_10);
        // An empty value or the literal text "null" counts as missing and opens the profile
        // dialog.
        if (!TextUtils.isEmpty(loginCity) && loginCity != null && !loginCity.equals("null")) {
            String[] city = loginCity.split("-");
            // Expects "province-city-district", for example "A-B-C" gives three parts. Any other
            // part count leaves cityName null, and cityName is sent as the "city" parameter.
            if (city != null && city.length == 3) {
                cityProvince = city[0];
                cityName = city[1];
                cityDistrict = city[2];
            }
            if (!TextUtils.isEmpty(loginHome) && loginHome != null && !loginHome.equals("null")) {
                String[] home = loginHome.split("-");
                if (home != null && home.length == 3) {
                    homeProvince = home[0];
                    homeCity = home[1];
                    homeDistrict = home[2];
                    // The first filter is the whole home province, the same value the all button
                    // restores.
                    homeFilter = homeProvince;
                    if (TextUtils.isEmpty(homeProvince) || TextUtils.isEmpty(homeCity) || TextUtils.isEmpty(homeDistrict) || TextUtils.isEmpty(loginCity)) {
                        showPerfectInfoDialog(FellowActivity.this, userId, getString(R.string.fellow_perfect_tips), EditUserDetailActivity.class);
                    } else {
                        // Only a fully parsed profile reaches the region id lookups that the
                        // group-chat buttons depend on.
                        CircleUtils.checkUserInfo(this);
                        if (loginHome != null && !TextUtils.isEmpty(loginHome) && !loginHome.equals("null")) {
                            homeRegion = FellowHelper.getCityIds(this, loginHome);
                            loginRegion = FellowHelper.getCityIds(this, loginCity);
                        } else {
                            showPerfectInfoDialog(FellowActivity.this, userId, getString(R.string.fellow_perfect_tips), EditUserDetailActivity.class);
                        }
                    }
                } else {
                    showPerfectInfoDialog(FellowActivity.this, userId, getString(R.string.fellow_perfect_tips), EditUserDetailActivity.class);
                }
            } else {
                showPerfectInfoDialog(FellowActivity.this, userId, getString(R.string.fellow_perfect_tips), EditUserDetailActivity.class);
            }
        } else {
            showPerfectInfoDialog(FellowActivity.this, userId, getString(R.string.fellow_perfect_tips), EditUserDetailActivity.class);
        }
    }


    @Override
    public void onClick(View v) {
        // Clears both filters and their labels, then reloads page one for the whole home province.
        if (v.getId() == R.id.all_tv) {
            sexView.setText(getResources().getString(R.string.sex_type));
            cityView.setText(getResources().getString(R.string.city_type));
            pageNumber = 1;
            sexFilter = -1;
            loadState = AppConstants.OPTION_ZERO;
            homeFilter = homeProvince;
            loadUsers(pageNumber);
        } else if (v.getId() == R.id.sex_tv) {
            FellowHelper.sendScrollStatistics(this, AppConstants.CODE_12);
            showSexPopup(sexView);


        } else if (v.getId() == R.id.city_tv) {
            FellowHelper.sendScrollStatistics(this, AppConstants.CODE_13);
            // The city list is filled asynchronously by CityLoadTask, so until it arrives a tap
            // only shows a toast.
            if (cityOptions != null && cityOptions.size() > 0) {
                showCityPopup(cityView);
            } else {
                showToast(getResources().getString(R.string.city_empty));
            }
        } else if (v.getId() == R.id.province_iv) {
            FellowHelper.sendScrollStatistics(this, AppConstants.CODE_15);
            // Returns silently unless both region maps exist with the needed ids and names, which
            // happens only for a complete profile.
            if (loginRegion == null || loginRegion.get("pId") == null || homeRegion == null || homeRegion.get("pId") == null || homeRegion.get("pName") == null || homeRegion.get("cId") == null || homeRegion.get("cName") == null) {
                return;
            }
            GroupDao instance = new GroupDao(this);
            // The group key joins the takeFirstFour results of the login province id and the home
            // province id; the city button below uses the home city id instead.
            GroupListBean groupBean = instance.getFellowGroupInfo(FellowHelper.takeFirstFour(loginRegion.get("pId")) + FellowHelper.takeFirstFour(homeRegion.get("pId")));
            if (groupBean != null) {
                // The join request is sent only for a positive group id, but the chat opens for
                // any group found.
                if (groupBean.getGroupID() > 0) {
                    addGroupUser(groupBean.getGroupID());
                }
                Intent i = new Intent(this, ChatWindowActivity.class);
                // Opens the chat as type 2, passing the group id as a string and the group name
                // for display.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra(AppConstants.TYPE_EXTRA_KEY, 2);
                i.putExtra(AppConstants.NAME_EXTRA_KEY, String.valueOf(groupBean.getGroupID()));
                i.putExtra(AppConstants.IM_TRUE_NAME_KEY, groupBean.getGroupName());
                startActivity(i);
            }
        } else if (v.getId() == R.id.city_iv) {
            FellowHelper.sendScrollStatistics(this, AppConstants.CODE_14);
            if (loginRegion == null || loginRegion.get("pId") == null || homeRegion == null || homeRegion.get("pId") == null || homeRegion.get("pName") == null || homeRegion.get("cId") == null || homeRegion.get("cName") == null) {
                return;
            }
            GroupDao instance = new GroupDao(this);
            // Same flow as the province button, except that the key's second half comes from the
            // home city id.
            GroupListBean groupBean = instance.getFellowGroupInfo(FellowHelper.takeFirstFour(loginRegion.get("pId")) + FellowHelper.takeFirstFour(homeRegion.get("cId")));
            if (groupBean != null) {
                if (groupBean.getGroupID() > 0) {
                    addGroupUser(groupBean.getGroupID());
                }
                Intent i = new Intent(this, ChatWindowActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra(AppConstants.TYPE_EXTRA_KEY, 2);
                i.putExtra(AppConstants.NAME_EXTRA_KEY, String.valueOf(groupBean.getGroupID()));
                i.putExtra(AppConstants.IM_TRUE_NAME_KEY, groupBean.getGroupName());
                startActivity(i);
            }
        }

    }

    private void showToast(String string) {
        Toast.makeText(FellowActivity.this, string, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    private void addGroupUser(final int groupId) {
        // Runs on its own thread and posts a join request for the login user to the given group;
        // the callbacks take no action.
        new Thread() {
            @Override
            public void run() {
                super.run();
                String orgId = Utils.getLoginUser(FellowActivity.this).get("orgId").toString();
                String username = Utils.getLoginUser(FellowActivity.this).get("username").toString();

                // The user list is a JSON object mapping the username to itself, for example a
                // user "u1" gives {"u1":"u1"}.
                Map uMap = new HashMap();
                uMap.put(username, username);

                Gson jp = new Gson();
                String userList = jp.toJson(uMap);

                Map<String, String> params = new HashMap<>();
                params.put("uid", String.valueOf(FellowActivity.userId));
                params.put("orgId", orgId);
                params.put("isLord", "false");
                params.put("groupId", String.valueOf(groupId));
                params.put("userList", userList);
                OkHttpManager.postAsync(Utils.getServerAddress(FellowActivity.this.getApplicationContext(), "http://203.0.113.10:8080/imserver/addGroupUser"), params, new OkHttpManager.DataCallBack() {
                    @Override
                    public void requestFailure(Request request, IOException e) {
                    }

                    @Override
                    public void requestSuccess(String result) throws Exception {

                    }
                });
            }
        }.start();
    }

    private void loadUsers(final int page) {
        // A new loading dialog is stored in the field on each call, and both callbacks close
        // whatever that field holds when they run.
        loadingDialog = LoadingDialog.createLoadingDialog(this, this.getString(R.string.follow_on_tips));
        new Thread() {
            @Override
            public void run() {
                super.run();
                // The parameters read sexFilter, cityName and homeFilter when the thread runs, not
                // when loadUsers was called.
                Map<String, String> params = new HashMap<>();
                params.put("uid", String.valueOf(userId));
                params.put("sex", String.valueOf(sexFilter));
                params.put("city", cityName);
                params.put("home", homeFilter);
                params.put("page", String.valueOf(page));
                // Page 2 is the first load-more page, so this statistic marks the first scroll
                // past the initial page.
                if (page == 2) {
                    FellowHelper.sendScrollStatistics(FellowActivity.this, AppConstants.CODE_11);
                }
                OkHttpManager.postAsync(Utils.getServerAddress(getApplicationContext(), "http://203.0.113.10:8080/imserver/fellow/userList"), params, new OkHttpManager.DataCallBack() {
                    @Override
                    public void requestFailure(Request request, IOException e) {
                        // The failure callback may run off the main thread, so paging state is
                        // changed through the handler.
                        LoadingDialog.closeDislog(loadingDialog);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                canLoadMore = true;
                                // Undoes the scroll listener's increment so the next scroll asks
                                // for the same page again: a failed page 3 puts pageNumber back to
                                // 2. The equality check skips this when a filter reset has already
                                // moved pageNumber to 1.
                                if (page > 1 && pageNumber == page) {
                                    pageNumber = page - 1;
                                }
                                if (adapter != null) {
                                    adapter.setLoadState(AppConstants.OPTION_ZERO);
                                }
                            }
                        });
                    }

                    @Override
                    public void requestSuccess(String result) throws Exception {
                        LoadingDialog.closeDislog(loadingDialog);
                        // Only status 200 is read as data; any other status ends paging or empties
                        // the list, depending on the page.
                        JSONObject datas = new JSONObject(result);
                        int status = datas.getInt("status");
                        if (status == 200) {
                            fetchedUsers = new ArrayList<>();
                            JSONArray data = datas.getJSONArray("data");
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject fellow = (JSONObject) data.get(i);
                                FellowBean bean = new FellowBean();
                                // The numeric fields uid, sex and user_school_id go through
                                // parseInt. When one is missing, the "" default throws
                                // NumberFormatException out of requestSuccess and no message is
                                // sent.
                                bean.setUid(Integer.parseInt(Utils.getJsonDataFromField(fellow, "uid", "")));
                                bean.setSex(Integer.parseInt(Utils.getJsonDataFromField(fellow, "sex", "")));
                                bean.setUsername(Utils.getJsonDataFromField(fellow, "username", ""));
                                // The display name comes from the "user_name" field, while
                                // "username" holds the account name.
                                bean.setNickname(Utils.getJsonDataFromField(fellow, "user_name", ""));

                                bean.setAvatar(Utils.getJsonDataFromField(fellow, "avatar", ""));
                                bean.setCity(Utils.getJsonDataFromField(fellow, "user_city", ""));
                                bean.setHome(Utils.getJsonDataFromField(fellow, "user_hometown", ""));
                                bean.setSignature(Utils.getJsonDataFromField(fellow, "user_signature", ""));
                                bean.setOrgId(Integer.parseInt(Utils.getJsonDataFromField(fellow, "user_school_id", "")));
                                bean.setOrgName(Utils.getJsonDataFromField(fellow, "orgname", ""));
                                fetchedUsers.add(bean);
                            }
                            // Results go through the handler so that the shared users list and the
                            // adapter change only on the main thread.
                            Message msg = new Message();
                            msg.what = FellowActivity.MSG_DATA_LOADED;
                            msg.obj = fetchedUsers;
                            handler.sendMessage(msg);
                        } else {
                            // A failing status on a later page means the list has ended, while on
                            // page 1 it means there are no results at all.
                            if (page > 1) {
                                handler.sendEmptyMessage(MSG_NO_MORE);
                            } else {
                                handler.sendEmptyMessage(MSG_EMPTY);
                            }
                        }
                    }
                });
            }
        }.start();
    }


    /**
     * The dialog cannot be cancelled. Confirming opens clazz with the id under the "userId" extra,
     * and closing only dismisses it; both paths finish this activity.
     */
    public void showPerfectInfoDialog(Context context, final int friendId, String tips, final Class<?> clazz) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View promptDialog = LayoutInflater.from(context).inflate(R.layout.prompt_dialog, null);
        TextView dialogTitle = (TextView) promptDialog.findViewById(R.id.dialog_title);
        // The title always comes from the same string resource, and only the body text varies with
        // tips.
        dialogTitle.setText(context.getString(R.string.im_chat_allow_verify_tips));
        builder.setView(promptDialog);
        final Button confirmBtn = (Button) promptDialog.findViewById(R.id.confirmBtn);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, clazz);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("userId", friendId);
                context.startActivity(intent);
                FellowActivity.this.finish();
            }
        });

        TextView dialogTV = (TextView) promptDialog.findViewById(R.id.dialog_tv);
        dialogTV.setText(tips);
        builder.setCancelable(false);
        // The background is set after show, because the window is only created when the dialog is
        // shown.
        final AlertDialog dialog = builder.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(00000000));
        ImageButton dialogCloseBtn = (ImageButton) promptDialog.findViewById(R.id.dialog_close_btn);
        dialogCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                FellowActivity.this.finish();
            }
        });
    }

    /**
     * The handler holds the activity weakly and skips every message once the activity has been
     * collected.
     */
    private class FellowHandler extends Handler {
        private final WeakReference<FellowActivity> activity;

        private FellowHandler(FellowActivity instance) {
            activity = new WeakReference<FellowActivity>(instance);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FellowActivity instance = activity.get();
            if (instance == null) {
                return;
            }
            // On data the empty view is hidden and paging is re-enabled before the list is
            // updated.
            if (msg.what == FellowActivity.MSG_DATA_LOADED) {
                emptyView.setVisibility(View.GONE);
                canLoadMore = true;
                if (adapter != null) {
                    adapter.setLoadState(AppConstants.OPTION_ZERO);
                }
                List<FellowBean> data = (List<FellowBean>) msg.obj;
                if (data != null && data.size() > 0) {
                    // pageNumber below 2 means a first page or a filter reload: the list is
                    // replaced, pageSize is recorded and a new adapter is set. The scroll listener
                    // reaches the new adapter through the field.
                    if (pageNumber < 2) {
                        users.clear();
                        users.addAll(data);
                        pageSize = data.size();
                        adapter = new FellowAdapter(FellowActivity.this, users);
                        recyclerView.setVisibility(View.VISIBLE);
                        recyclerView.setAdapter(adapter);
                    } else {
                        users.addAll(data);
                        // Later pages are inserted after the rows already shown, using the first
                        // page's size as the page length. For example, with pageSize 10 and
                        // pageNumber 3 the range starts at (3 - 1) * 10 = 20.
                        int currentPos = (pageNumber - 1) * pageSize;
                        adapter.notifyItemRangeInserted(currentPos, data.size());
                    }
                } else {
                    // A 200 response with an empty array only shows a toast. canLoadMore is
                    // already true, so the next scroll asks for the following page number.
                    Toast.makeText(FellowActivity.this, getString(R.string.circle_refresh_data_is_gone), Toast.LENGTH_SHORT).show();
                }
            } else if (msg.what == FellowActivity.MSG_NO_MORE) {
                canLoadMore = true;
                if (adapter != null) {
                    // Once loadState equals loadStateEnd, loadMore stops requesting pages. The
                    // city and sex popups and the all button set loadState back to OPTION_ZERO.
                    loadState = loadStateEnd;
                    adapter.setLoadState(loadStateEnd);
                }
            } else if (msg.what == FellowActivity.MSG_EMPTY) {
                // A first-page failure replaces the rows with the single null entry, hides the
                // list and shows the empty view. A later successful first page reverses both
                // visibility changes.
                canLoadMore = true;
                users.clear();
                users.addAll(emptyUserList());
                adapter.setData(users);
                recyclerView.setVisibility(View.INVISIBLE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }
}
