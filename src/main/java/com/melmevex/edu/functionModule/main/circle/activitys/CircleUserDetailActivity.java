/*
 * Shows one user's circle profile and, when the viewer is that user, lets them manage it: a header
 * with avatar, name, sign, sex, school, birth month, circles and album, plus follow, private-chat
 * and add-friend actions and a paged article list. onCreate binds the views, reads the intent to
 * decide whether the profile is the viewer's own, and starts background loads. Each load runs on a
 * new Thread and calls OkHttpManager.postAsync. The callbacks turn the JSON reply into a Message
 * whose what code picks a branch in messageHandler, and that branch updates the views on the main
 * thread. State shared across these paths includes userBean, followStatus, albumPaths (slot 0 is a
 * null "add photo" cell), articleList (slot 0 is a null header) and the paging fields currentPage,
 * pageSize and canLoadMore.
 */
package com.melmevex.edu.functionModule.main.circle.activitys;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.chat.activitys.ChatWindowActivity;
import com.melmevex.edu.functionModule.main.chat.bean.ContactListBean;
import com.melmevex.edu.functionModule.main.chat.controls.IMViewPager;
import com.melmevex.edu.functionModule.main.chat.db.UserDao;
import com.melmevex.edu.functionModule.main.chat.dialog.LoadingDialog;
import com.melmevex.edu.functionModule.main.chat.util.OkHttpManager;
import com.melmevex.edu.functionModule.main.chat.util.Utils;
import com.melmevex.edu.functionModule.main.circle.adapter.CircleArticleAdapter;
import com.melmevex.edu.functionModule.main.circle.adapter.CirclePagerAdapter2;
import com.melmevex.edu.functionModule.main.circle.adapter.PhotoSquareAdapter;
import com.melmevex.edu.functionModule.main.circle.article.UserArticleListFragment;
import com.melmevex.edu.functionModule.main.circle.article.UserDetailFragment;
import com.melmevex.edu.functionModule.main.circle.bean.ArticleBean;
import com.melmevex.edu.functionModule.main.circle.bean.ArticleUserBean;
import com.melmevex.edu.functionModule.main.circle.bean.CircleUserBean;
import com.melmevex.edu.functionModule.main.circle.bean.UserAlbumBean;
import com.melmevex.edu.functionModule.main.circle.controls.eightgrid.EightGridZlLayout;
import com.melmevex.edu.functionModule.main.circle.helper.CircleUtils;
import com.melmevex.edu.functionModule.main.circle.helper.DisplayUtil;
import com.melmevex.edu.functionModule.main.circle.listener.EndlessRecyclerOnScrollListener;
import com.melmevex.edu.util.AppConstants;
import com.melmevex.edu.util.ImageUtils2;
import com.melmevex.edu.util.PopupHelper;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.openmob.mobileimsdk.android.core.LocalUDPDataSender;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the single View.OnClickListener for most header widgets; onClick tells them apart by
 * view id, while a few widgets get their own anonymous listeners declared as fields below.
 */
public class CircleUserDetailActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Request code passed to startActivityForResult when opening UserAlbumOrderActivity;
     * onActivityResult matches it in the same switch as the gallery code 188 and the avatar code
     * 167, so it must stay distinct from both.
     */
    public static final int ALBUM_ORDER_REQUEST       = 65531;

    /**
     * Album image paths shown in the read-only grid when viewing someone else; cleared and
     * refilled from userBean.getAlbumList() on each USER_INFO_LOADED and, unlike albumPaths, it
     * has no leading null slot.
     */
    private List<String> nineGridImages = new ArrayList<>();


    /**
     * 没有更多文章
     */
    private static final int ARTICLE_LIST_EMPTY       = 1803011523;

    /**
     * 用户详情数据加载出错
     */
    private static final int USER_INFO_FAILED         = 1812181015;

    /**
     * 成功加载所有文章
     */
    private static final int LOAD_MORE_END            = 1809271450;

    /**
     * 用户详情加载成功
     */
    private static final int USER_INFO_LOADED         = 180117111;


    /**
     * Sent by loadFollowStatus when the server answers status 203; the handler then treats the
     * user as not followed and makes the follow button unclickable.
     */
    private static final int FOLLOW_BLOCKED           = 1810181448;

    /**
     * 已关注
     */
    private static final int FOLLOW_SUCCESS           = 1810181515;

    /**
     * 关注成功
     */
    private static final int FOLLOW_PENDING           = 1810181449;

    /**
     * 未关注，取消关注
     */
    private static final int UNFOLLOWED               = 1810181616;

    /**
     * 关注数量加载成功，更新关注数量
     */
    private static final int FOLLOW_COUNT_UPDATED     = 10191453;

    /**
     * 积分加载失败
     */
    private static int POINT_FAILED                   = 1804251742;

    /**
     * 积分加载成功
     */
    private static int POINT_LOADED                   = 1804251352;


    /**
     * 屏蔽失败
     */
    private static final int BAN_FAILURE              = 2576;

    /**
     * 屏蔽成功
     */
    private static final int BAN_SUCCESS              = 169;

    /**
     * 修改头像Path失败
     */
    private static final int AVATAR_UPLOAD_FAILED     = 168;

    /**
     * 修改头像Path成功
     */
    private static final int AVATAR_UPDATED           = 167;


    /**
     * 删除相册图片失败
     */
    private static final int DELETE_FAILURE           = 166;

    /**
     * 删除相册图片成功
     */
    private static final int DELETE_SUCCESS           = 165;

    /**
     * 上传图片成功
     */
    private static final int UPLOAD_SUCCESS           = 1811270941;

    /**
     * 上传图片失败
     */
    private static final int UPLOAD_FAILURE           = 1811270900;

    /**
     * Log tag used by every Log call in this activity, including the raw JSON dumps of server
     * replies.
     */
    private final static String TAG                   = CircleUserDetailActivity.class.getSimpleName();

    /**
     * 与目标用户关注状态
     */
    private int                 followStatus              = AppConstants.CHANNEL_ZERO;

    /**
     * 全屏顶部简介头像ImageView
     */
    private ImageView           avatarImageView;

    /**
     * Header background; USER_INFO_LOADED sets one drawable for the viewer's own profile and
     * another for anyone else.
     */
    private ImageView           backgroundImageView;

    /**
     * 分类: "动态" "资料" 按钮
     */
    private Button              dynamicTabButton;

    /**
     * "资料" tab button; together with dynamicTabButton it gets font size, color and background
     * swapped whenever the pager page changes or either tab is tapped.
     */
    private Button              dataTabButton;


    /**
     * 默认头像资源
     */
    private int                 avatarResId;

    /**
     * Filled from userBean.getTrueName() each time user details arrive.
     */
    private TextView            trueNameView;

    /**
     * Shows the user's sign, or a fixed string resource when the sign is empty.
     */
    private TextView            signView;

    /**
     * Sex icon: female drawable for sex 1, male drawable for every other value.
     */
    private ImageView           sexView;

    /**
     * Shows userBean.getSchoolId() turned into a string, not a school name.
     */
    private TextView            schoolView;

    /**
     * Shows only the first two dash-separated parts of the birth field; left unchanged when the
     * birth value does not split into exactly three parts.
     */
    private TextView            sourceView;

    /**
     * Prefixed "find" label plus an entry from AppConstants.FRIEND_LABELS picked by
     * userBean.getFind().
     */
    private TextView            findView;

    /**
     * Shows userBean.getCircleList() as returned by the server.
     */
    private TextView            addCircleView;

    /**
     * Opens showAddFriendDialog through addFriendClickListener.
     */
    private TextView            addFriendButton;


    /**
     * Both are hidden by initFromIntent on the viewer's own profile, so their clicks only happen
     * when viewing another user.
     */
    private ImageButton         followButton, privateChatButton;

    /**
     * Holds the article and detail fragments once initViewPager has run; until then it has no
     * adapter.
     */
    private IMViewPager         contentPager;

    /**
     * Stays null until the first user-detail reply (success or failure) reaches the handler, and
     * is used as the "pager already built" check so initViewPager runs once.
     */
    private CirclePagerAdapter2 pagerAdapter;

    /**
     * Receives the two pages in initViewPager; index 0 is the article list and index 1 the detail
     * page, matching TAB_DYNAMIC and TAB_DATA.
     */
    private List<Fragment>      fragments                 = new ArrayList<Fragment>();

    /**
     * Page indexes tested in onPageSelected; they must match the order fragments are added in
     * initViewPager.
     */
    private final int           TAB_DYNAMIC               = 0, TAB_DATA = TAB_DYNAMIC + 1;

    /**
     * Id of the logged-in user, parsed from the "uid" entry of Utils.getLoginUser; compared with
     * userBean.getUserId() to decide own-profile behavior.
     */
    private int                 loginUserId;

    /**
     * Read from the login map in initFromIntent; the value "1" gives the right title a menu icon
     * opening the ban popup when viewing another user. Because onCreate runs initFromIntent before
     * loadUserDetail, it is set before the handler reads it.
     */
    private String              delArticlePermission;

    /**
     * targetUserId is the profile being shown (equal to loginUserId for the viewer's own profile);
     * PERMISSION_REQUEST_CODE ties requestPermissions to onRequestPermissionsResult.
     */
    private int                 targetUserId, PERMISSION_REQUEST_CODE = 808;

    /**
     * Replaced wholesale by the gallery result in onActivityResult; each entry's path becomes one
     * upload.
     */
    private List<LocalMedia>    selectedMedia             = new ArrayList<>();

    /**
     * Backing list for the own-profile album grid: index 0 is always a null placeholder that the
     * adapter shows as the add cell, and real paths start at index 1. The add check, the pick
     * limit, the browse and order intents and delete-by-position all rely on that offset.
     */
    private List<String>        albumPaths                = new ArrayList<>();

    /**
     * userBean is the profile currently on screen and is only assigned on the main thread in the
     * handler; loadedUserBean is built on the network callback and handed over through
     * Message.obj.
     */
    private CircleUserBean      userBean                  = null, loadedUserBean = null;

    /**
     * 文章列表
     */
    private List<ArticleBean>   articleList, loadedArticles;

    /**
     * currentPage is the last page requested (page numbers start at 1); pageSize is the item count
     * of the first page and is used to compute where later pages are inserted.
     */
    private int                 currentPage               = 1, pageSize = 0;

    /**
     * Flipped only after the ban request returns status 200; it decides both the popup label and
     * the type sent to the server.
     */
    private boolean             isBanned                  = false;

    /**
     * Actionbar样式
     */
    private boolean             isTitleTransparent        = true;


    /**
     * 当前列表的加载状态，为了防止上拉多次触发 loadMore，需要使用该变量进行加载状态的改变、手势判断
     */
    private int                 listLoadState             = AppConstants.OPTION_ZERO;

    /**
     * 已加载全部数据
     */
    private int                 listEndState              = AppConstants.OPTION_TWO;

    /**
     * 防止loadMore被多次触发的判断
     */
    private boolean             canLoadMore               = true;

    /**
     * Handler消息处理
     */
    private Handler             messageHandler            = new Handler() {

                                                              @Override
                                                              public void handleMessage(Message msg) {
                                                                  super.handleMessage(msg);

                                                                  // Every message, whatever its kind, ends the
                                                                  // swipe-refresh spinner.
                                                                  if (refreshLayout.isRefreshing()) {//
                                                                                                     // 关闭下拉刷新
                                                                      refreshLayout.setRefreshing(false);
                                                                  }

                                                                  // Builds the header from the freshly parsed bean;
                                                                  // the pager is created on the first such reply so
                                                                  // the fragments receive this bean as their
                                                                  // arguments.
                                                                  if (msg.what == USER_INFO_LOADED) {// 用户详情
                                                                                                     // 数据加载
                                                                                                     // 和显示
                                                                      userBean = (CircleUserBean) msg.obj;
                                                                      // Guard so repeated detail loads (refresh, each
                                                                      // load-more, the user-data broadcast) do not add the
                                                                      // fragments again.
                                                                      if (pagerAdapter == null) {
                                                                          initViewPager();
                                                                      }

                                                                      avatarResId = R.drawable.avatar_male;
                                                                      if (userBean.getSex() == 1) {
                                                                          avatarResId = R.drawable.avatar_female;
                                                                      }
                                                                      // Loads the avatar from the head image URL, falling
                                                                      // back to the sex-based default resource.
                                                                      ImageUtils2.loadImage(CircleUserDetailActivity.this, Uri.parse(userBean.getHeadImg()), avatarImageView, 0, avatarResId);


                                                                      DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loading) // 设置图片在下载期间显示的图片
                                                                              .showImageForEmptyUri(R.drawable.circle_zl_circle_bg_default)// 设置图片Uri为空或是错误的时候显示的图片
                                                                              .showImageOnFail(R.drawable.circle_zl_circle_bg_default) // 设置图片加载/解码过程中错误时候显示的图片
                                                                              .imageScaleType(ImageScaleType.EXACTLY)// 表明缩放做多少,
                                                                              .cacheInMemory(false)// 设置下载的图片是否缓存在内存中
                                                                              .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                                                                              .displayer(new RoundedBitmapDisplayer(0)) // 显示图片进行处理
                                                                              .build();

                                                                      // All three branches end alike: the viewer's own
                                                                      // profile gets circle_zl_user_bg_default and other
                                                                      // profiles get circle_zl_user_bg_head, whatever
                                                                      // backImg or headImg hold.
                                                                      if (userBean.getBackImg() != null && !"".equals(userBean.getBackImg())) {
                                                                          if (userBean.getUserId() == loginUserId) {
                                                                              backgroundImageView.setBackground(ContextCompat.getDrawable(CircleUserDetailActivity.this, R.drawable.circle_zl_user_bg_default));
                                                                          } else {
                                                                              backgroundImageView.setBackground(ContextCompat.getDrawable(CircleUserDetailActivity.this, R.drawable.circle_zl_user_bg_head));
                                                                          }
                                                                      } else if (userBean.getHeadImg() != null && !"".equals(userBean.getHeadImg())) {
                                                                          String backanme = CircleUtils.getFileExtension(userBean.getHeadImg());
                                                                          if (backanme != null) {

                                                                          }

                                                                          if (userBean.getUserId() == loginUserId) {
                                                                              backgroundImageView.setBackground(ContextCompat.getDrawable(CircleUserDetailActivity.this, R.drawable.circle_zl_user_bg_default));
                                                                          } else {
                                                                              backgroundImageView.setBackground(ContextCompat.getDrawable(CircleUserDetailActivity.this, R.drawable.circle_zl_user_bg_head));
                                                                          }

                                                                      } else {
                                                                          if (userBean.getUserId() == loginUserId) {
                                                                              backgroundImageView.setBackground(ContextCompat.getDrawable(CircleUserDetailActivity.this, R.drawable.circle_zl_user_bg_default));
                                                                          } else {
                                                                              backgroundImageView.setBackground(ContextCompat.getDrawable(CircleUserDetailActivity.this, R.drawable.circle_zl_user_bg_head));
                                                                          }
                                                                      }


                                                                      trueNameView.setText(userBean.getTrueName());

                                                                      // An empty or null sign is replaced by the
                                                                      // user_info_sign_empty string so the view never
                                                                      // shows a blank.
                                                                      if (!TextUtils.isEmpty(userBean.getSign())) {
                                                                          signView.setText(userBean.getSign());

                                                                      } else {
                                                                          signView.setText(getResources().getString(R.string.user_info_sign_empty));

                                                                      }

                                                                      if (userBean.getSex() == 1) {//
                                                                          sexView.setImageResource(R.drawable.circle_zl_user_female);

                                                                      } else {
                                                                          sexView.setImageResource(R.drawable.circle_zl_user_male);
                                                                      }

                                                                      schoolView.setText(userBean.getSchoolId() + "");
                                                                      // For a birth value shaped "a-b-c" the view shows
                                                                      // "a-b"; any other shape leaves whatever text the
                                                                      // view held before.
                                                                      if (userBean != null && !TextUtils.isEmpty(userBean.getBirth())) {
                                                                          String[] splitDate = userBean.getBirth().split("-");
                                                                          if (userBean.getBirth().split("-") != null && splitDate.length == 3) {
                                                                              sourceView.setText(splitDate[0] + "-" + splitDate[1]);
                                                                          }


                                                                      }

                                                                      // A find value of -1 or one at or past
                                                                      // FRIEND_LABELS.length leaves the view unchanged;
                                                                      // for example find 2 shows the find prefix followed
                                                                      // by FRIEND_LABELS[2].
                                                                      if (userBean.getFind() != -1 && userBean.getFind() < AppConstants.FRIEND_LABELS.length) {
                                                                          findView.setText(getResources().getString(R.string.find) + AppConstants.FRIEND_LABELS[userBean.getFind()]);
                                                                      }

                                                                      addCircleView.setText(userBean.getCircleList());

                                                                      // 头像预览
                                                                      avatarImageView.setOnClickListener(CircleUserDetailActivity.this);

                                                                      // Own profile: the right title becomes a plain white
                                                                      // "edit" button handled by onClick, the editable
                                                                      // album grid replaces the read-only grid, and
                                                                      // albumPaths is rebuilt with the null add slot
                                                                      // first.
                                                                      if (userBean.getUserId() == loginUserId) {
                                                                          rightTitleText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                                                                          rightTitleText.setTextColor(ContextCompat.getColor(CircleUserDetailActivity.this, R.color.white));
                                                                          rightTitleText.setVisibility(View.VISIBLE);
                                                                          rightTitleText.setText(getResources().getString(R.string.edit_btn));
                                                                          rightTitleText.setOnClickListener(CircleUserDetailActivity.this);
                                                                          albumRecycler.setVisibility(View.VISIBLE);
                                                                          nineGridLayout.setVisibility(View.GONE);

                                                                          // Clearing and re-adding the null slot keeps the
                                                                          // index-0 placeholder rule true even after refreshes
                                                                          // or server-side changes to the album.
                                                                          albumPaths.clear();
                                                                          albumPaths.add(null);
                                                                          for (int i = 0; i < userBean.getAlbumList().size(); i++) {
                                                                              albumPaths.add(userBean.getAlbumList().get(i).getImgPath());
                                                                          }
                                                                          albumAdapter.setPhotos(albumPaths);
                                                                      } else {
                                                                          // Another user's profile: users whose login
                                                                          // permission value is "1" get the menu icon that
                                                                          // opens the ban popup; everyone else gets no
                                                                          // right-hand button.
                                                                          if (delArticlePermission.equals("1")) {//
                                                                              Drawable drawable = getResources().getDrawable(R.drawable.circle_zl_menu_black);
                                                                              rightTitleText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                                                                              rightTitleText.setTextColor(ContextCompat.getColor(CircleUserDetailActivity.this, R.color.white));
                                                                              rightTitleText.setVisibility(View.VISIBLE);
                                                                              rightTitleText.setOnClickListener(moreMenuClickListener);
                                                                          } else {
                                                                              rightTitleText.setVisibility(View.GONE);
                                                                          }
                                                                          albumRecycler.setVisibility(View.GONE);
                                                                          nineGridLayout.setVisibility(View.VISIBLE);
                                                                          // The read-only grid is used for other users, so
                                                                          // editing is switched off before the images are set.
                                                                          nineGridLayout.setEditable(false);

                                                                          // Rebuilt from scratch each time so a refresh does
                                                                          // not duplicate images.
                                                                          nineGridImages.clear();
                                                                          // 加载新的图片内容

                                                                          for (int i = 0; i < userBean.getAlbumList().size(); i++) {
                                                                              String path = userBean.getAlbumList().get(i).getImgPath();
                                                                              nineGridImages.add(path);
                                                                          }
                                                                          nineGridLayout.setImages(nineGridImages);

                                                                      }

                                                                  } else if (msg.what == USER_INFO_FAILED) { // 用户详情
                                                                                                             // 加载出错
                                                                      if (pagerAdapter == null) {
                                                                          initViewPager();
                                                                      }
                                                                  } else if (msg.what == ARTICLE_LIST_EMPTY) {// 文章列表为空
                                                                      // Server reported no articles on the first page:
                                                                      // reset the list to just the header so the adapter
                                                                      // shows an empty feed.
                                                                      canLoadMore = true;
                                                                      articleList.clear();
                                                                      articleList.addAll(createArticleListWithHeader());

                                                                      if (articleAdapter != null) {
                                                                          // setSelf is driven by whether the shown profile is
                                                                          // the viewer's own; when userBean is still null
                                                                          // (detail not loaded yet) it is false.
                                                                          if (userBean != null && userBean.getUserId() == loginUserId) {
                                                                              articleAdapter.setSelf(true);
                                                                          } else {
                                                                              articleAdapter.setSelf(false);
                                                                          }
                                                                      }
                                                                      articleAdapter.setArticles(articleList);
                                                                  } else if (msg.what == 3103) {// 文章列表加载成功
                                                                      // A page arrived: re-enable scrolling load-more and
                                                                      // clear the footer before merging the new items.
                                                                      canLoadMore = true;

                                                                      if (articleAdapter != null) {
                                                                          articleAdapter.setFooterState(AppConstants.OPTION_ZERO);
                                                                      }

                                                                      List<ArticleBean> newArticleList = (List<ArticleBean>) msg.obj;

                                                                      // An empty page is treated as data that has gone
                                                                      // away: a toast is shown and the list is left as it
                                                                      // was.
                                                                      if (newArticleList != null && newArticleList.size() > 0) {
                                                                          emptyArticleView.setVisibility(View.GONE);
                                                                          articleRecycler.setVisibility(View.VISIBLE);

                                                                          // Page 1 (from refresh or the broadcast) rebuilds
                                                                          // the list as header plus these items and installs a
                                                                          // new adapter, which also drops the old adapter's
                                                                          // footer state.
                                                                          if (currentPage < 2) {
                                                                              articleList.clear();
                                                                              articleList.addAll(createArticleListWithHeader());
                                                                              articleList.addAll(newArticleList);
                                                                              // pageSize comes from the first page only; later
                                                                              // pages assume the same size when computing their
                                                                              // insert position.
                                                                              pageSize = newArticleList.size();
                                                                              articleAdapter = new CircleArticleAdapter(CircleUserDetailActivity.this, articleList);
                                                                              articleRecycler.setAdapter(articleAdapter);

                                                                          } else {
                                                                              articleList.addAll(newArticleList);
                                                                              // The +1 skips the header at position 0. Example:
                                                                              // pageSize 10 and currentPage 3 gives (3 - 1) * 10 +
                                                                              // 1 = 21, the first position after the header and
                                                                              // two full pages.
                                                                              int startIndex = (currentPage - 1) * pageSize + 1;
                                                                              articleAdapter.notifyItemRangeInserted(startIndex, newArticleList.size());
                                                                          }

                                                                          if (articleAdapter != null) {
                                                                          }

                                                                      } else { // 数据已经不存在了
                                                                          Toast.makeText(CircleUserDetailActivity.this, getString(R.string.circle_refresh_data_is_gone), Toast.LENGTH_SHORT).show();
                                                                      }
                                                                  } else if (msg.what == LOAD_MORE_END) {// 文章加载结束
                                                                      // No more pages: storing listEndState in
                                                                      // listLoadState makes later loadMore calls skip both
                                                                      // the footer change and the request, and the footer
                                                                      // shows the end state.
                                                                      canLoadMore = true;
                                                                      if (articleAdapter != null) {
                                                                          listLoadState = listEndState;
                                                                          articleAdapter.setFooterState(listEndState);
                                                                      }
                                                                  } else if (msg.what == FOLLOW_SUCCESS) {// 已关注
                                                                      // Server status 200 from the follow endpoints:
                                                                      // followed icon, status CHANNEL_THREE, then other
                                                                      // screens are told through the broadcast.
                                                                      followButton.setImageResource(R.drawable.circle_zl_user_attention_btn);
                                                                      followStatus = AppConstants.CHANNEL_THREE;
                                                                      sendFollowStatusBroadcast();
                                                                  } else if (msg.what == FOLLOW_PENDING) {// 关注成功
                                                                      // Server status 201: same followed icon but status
                                                                      // CHANNEL_ONE; both ONE and THREE count as following
                                                                      // elsewhere in this class.
                                                                      followButton.setImageResource(R.drawable.circle_zl_user_attention_btn);
                                                                      followStatus = AppConstants.CHANNEL_ONE;
                                                                      sendFollowStatusBroadcast();
                                                                  } else if (msg.what == UNFOLLOWED) {// 取消关注
                                                                      // Any other follow reply: plain icon, status
                                                                      // CHANNEL_ZERO, so the next tap on the follow button
                                                                      // sends a follow request again.
                                                                      followButton.setImageResource(R.drawable.circle_zl_user_attention_nor_btn);
                                                                      followStatus = AppConstants.CHANNEL_ZERO;// 未关注
                                                                      sendFollowStatusBroadcast();
                                                                  } else if (msg.what == FOLLOW_BLOCKED) {
                                                                      // Status 203: shown as not followed, and the button
                                                                      // no longer responds to taps for the rest of this
                                                                      // screen's life.
                                                                      followStatus = AppConstants.CHANNEL_ZERO;// 未关注
                                                                      followButton.setImageResource(R.drawable.circle_zl_user_attention_nor_btn);
                                                                      followButton.setClickable(false);
                                                                      sendFollowStatusBroadcast();
                                                                  } else if (msg.what == FOLLOW_COUNT_UPDATED) {// 更新关注数量和收听数量
                                                                      // followingCount and fansCount were written by
                                                                      // loadFollowTotal's callback just before this
                                                                      // message was sent; only shown on the viewer's own
                                                                      // profile.
                                                                      followCountView.setText(followingCount + "");
                                                                      fansCountView.setText(fansCount + "");
                                                                  } else if (msg.what == POINT_LOADED) {
                                                                      // Only thumbNum from the loadPoint bundle is
                                                                      // displayed; the bundle also carries point and
                                                                      // articleNum.
                                                                      int likeCount = msg.getData().getInt("thumbNum");
                                                                      likeCountView.setText(likeCount + "");
                                                                  } else if (msg.what == POINT_FAILED) {

                                                                  } else if (msg.what == UPLOAD_SUCCESS) {
                                                                      // The message carries the full image URL built by
                                                                      // addAlbumPhoto; it is appended after the existing
                                                                      // photos, keeping the null slot at index 0.
                                                                      String thumbMediumUrl = (String) msg.obj;
                                                                      albumPaths.add(thumbMediumUrl);
                                                                      albumAdapter.setPhotos(albumPaths);
                                                                      Toast.makeText(CircleUserDetailActivity.this, getResources().getString(R.string.upload_success), Toast.LENGTH_SHORT).show();
                                                                  } else if (msg.what == UPLOAD_FAILURE) {
                                                                      Toast.makeText(CircleUserDetailActivity.this, getResources().getString(R.string.upload_failure), Toast.LENGTH_SHORT).show();
                                                                  } else if (msg.what == DELETE_SUCCESS) {
                                                                      // The position is the adapter position of the
                                                                      // deleted photo, which equals its albumPaths index
                                                                      // because of the shared null slot at 0.
                                                                      int position = (int) msg.obj;
                                                                      albumPaths.remove(position);
                                                                      albumAdapter.notifyDataSetChanged();
                                                                      Toast.makeText(CircleUserDetailActivity.this, getResources().getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
                                                                  } else if (msg.what == DELETE_FAILURE) {
                                                                      Toast.makeText(CircleUserDetailActivity.this, getResources().getString(R.string.delete_failure), Toast.LENGTH_SHORT).show();
                                                                  } else if (msg.what == AVATAR_UPDATED) {
                                                                      // updateAvatarPath sends the server's relative path;
                                                                      // it is turned into a full URL here by prefixing the
                                                                      // server base before being stored in userBean and
                                                                      // displayed. An empty path changes nothing.
                                                                      String path = (String) msg.obj;
                                                                      if (!TextUtils.isEmpty(path)) {
                                                                          path = "http://203.0.113.10:8080/GIeduIM" + path;

                                                                          userBean.setHeadImg(path);

                                                                          avatarResId = R.drawable.avatar_male;
                                                                          if (userBean.getSex() == 1) {
                                                                              avatarResId = R.drawable.avatar_female;
                                                                          }

                                                                          ImageUtils2.loadImage(CircleUserDetailActivity.this, Uri.parse(path), avatarImageView, 0, avatarResId);

                                                                      }

                                                                  } else if (msg.what == AVATAR_UPLOAD_FAILED) {

                                                                  } else if (msg.what == BAN_SUCCESS) {
                                                                      // isBanned has already been flipped by the network
                                                                      // callback, so true here means the user has just
                                                                      // been banned and false that they have just been
                                                                      // unbanned.
                                                                      if (isBanned) {
                                                                          Toast.makeText(CircleUserDetailActivity.this, getString(R.string.banned_success), Toast.LENGTH_SHORT).show();
                                                                      } else {
                                                                          Toast.makeText(CircleUserDetailActivity.this, getString(R.string.unbanned_success), Toast.LENGTH_SHORT).show();
                                                                      }

                                                                  } else if (msg.what == BAN_FAILURE) {
                                                                      Toast.makeText(CircleUserDetailActivity.this, getString(R.string.banned_failure), Toast.LENGTH_SHORT).show();

                                                                  }
                                                              }
                                                          };

    /**
     * 文章Adapter
     */
    private CircleArticleAdapter articleAdapter;

    /**
     * 文章没有内容
     */
    private TextView             emptyArticleView;

    /**
     * 动态文章Recycler
     */
    private RecyclerView         articleRecycler;

    /**
     * Header跟底部按钮
     */
    private View                 headerBarView;

    private TextView             backTitleView;

    private ImageButton          backButton;

    private ImageView            menuIconView;
    /**
     * CoordinatorLayout 布局的滚动监听AppBar偏移
     *
     */
    private AppBarLayout         appBarLayout;

    /**
     * 九宫格
     */
    private EightGridZlLayout    nineGridLayout;


    /**
     * Returns a new list whose only element is null at index 0, the header slot the article
     * adapter expects. Every reset of articleList goes through here, so article k of the feed
     * always sits at adapter position k + 1, which the insert offset in the handler relies on.
     */
    private List<ArticleBean> createArticleListWithHeader() {
        List<ArticleBean> articles = new ArrayList<ArticleBean>();
        articles.add(0, null);
        return articles;
    }

    /**
     * 监听动态和资料页切换
     */
    private ViewPager.OnPageChangeListener pageChangeListener         = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            switch (position) {
            case TAB_DYNAMIC:

                // Restyling here mirrors the main_dynamic_btn branch of onClick, so a swipe and a
                // tap leave the tabs looking the same.
                contentPager.setCurrentItem(position);

                dynamicTabButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.circle_font19));
                dataTabButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.circle_font16));
                dynamicTabButton.setTextColor(ContextCompat.getColor(CircleUserDetailActivity.this, R.color.circle_user_detail_tab_current));
                dataTabButton.setTextColor(ContextCompat.getColor(CircleUserDetailActivity.this, R.color.circle_user_detail_tab_default));
                dynamicTabButton.setBackgroundResource(R.drawable.circle_user_detail_fragment_tab_btn);
                dataTabButton.setBackgroundColor(Color.TRANSPARENT);

                break;
            case TAB_DATA:
                contentPager.setCurrentItem(position);
                dynamicTabButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.circle_font16));
                dataTabButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.circle_font19));
                dynamicTabButton.setTextColor(ContextCompat.getColor(CircleUserDetailActivity.this, R.color.circle_user_detail_tab_default));
                dataTabButton.setTextColor(ContextCompat.getColor(CircleUserDetailActivity.this, R.color.circle_user_detail_tab_current));
                dynamicTabButton.setBackgroundColor(Color.TRANSPARENT);
                dataTabButton.setBackgroundResource(R.drawable.circle_user_detail_fragment_tab_btn);
                break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * 更多信息菜单
     */
    private View.OnClickListener    moreMenuClickListener    = new View.OnClickListener() {
                                                                 @Override
                                                                 public void onClick(View view) {
                                                                     showMoreMenu();
                                                                 }
                                                             };

    /**
     * 返回监听
     */
    private View.OnClickListener    backClickListener        = new View.OnClickListener() {

                                                                 @Override
                                                                 public void onClick(View view) {
                                                                     finish();
                                                                 }
                                                             };

    /**
     * Right Option menu listener
     */
    private View.OnClickListener    optionClickListener      = new View.OnClickListener() {
                                                                 @Override
                                                                 public void onClick(View view) {
                                                                     CircleUtils.checkUserInfo(CircleUserDetailActivity.this);

                                                                 }
                                                             };

    /**
     * 添加好友的监听
     */
    private View.OnClickListener    addFriendClickListener   = new View.OnClickListener() {

                                                                 @Override
                                                                 public void onClick(View view) {
                                                                     showAddFriendDialog(CircleUserDetailActivity.this);
                                                                 }
                                                             };
    private int                     scrollRange;
    private int                     scrollOffset;

    /**
     * Written on a network callback thread in loadFollowTotal and read on the main thread after
     * FOLLOW_COUNT_UPDATED is handled.
     */
    private int                     followingCount, fansCount;

    /**
     * Five-column editable album grid, attached to albumAdapter only on the viewer's own profile.
     */
    private RecyclerView            albumRecycler;

    /**
     * Created in initViews for all profiles but given listeners and attached to albumRecycler only
     * in the own-profile branch of initFromIntent.
     */
    private PhotoSquareAdapter      albumAdapter;

    private TextView                fansCountView, likeCountView, followCountView;

    /**
     * followTotalLayout holds the follow, like and fans counters and is visible only on the
     * viewer's own profile; the three inner layouts open the follow list, liked articles and fans
     * list.
     */
    private LinearLayout            followTotalLayout, followLayout, likeLayout, fansLayout;

    private TextView                articleCountView;

    /**
     * Pull-to-refresh scroll view used by initPullLabels and RefreshDelayTask.
     */
    private PullToRefreshScrollView pullRefreshView;

    private ScrollView              scrollView;

    private int                             albumCount;

    private LinearLayoutManager             articleLayoutManager;

    private LinearLayout                    bottomLayout;

    /**
     * Outer swipe-to-refresh; enabled only while the app bar is fully expanded, and its spinner is
     * stopped on any handler message.
     */
    private SwipeRefreshLayout              refreshLayout;

    /**
     * Title bar texts whose color, icon and visibility follow the app bar collapse state.
     */
    private TextView                        leftTitleText, mainTitleText, rightTitleText;

    /**
     * Receives CIRCLE_NEW_ARTICLE_BROADCASTRECEIVER and reloads the feed from page 1, resetting
     * the end-of-list state so load-more works again.
     */
    private BroadcastReceiver               newArticleReceiver = new BroadcastReceiver() {
                                                                   @Override
                                                                   public void onReceive(Context context, Intent intent) {
                                                                       currentPage = 1;
                                                                       listLoadState = AppConstants.OPTION_ZERO;
                                                                       loadArticleList(currentPage);
                                                                   }
                                                               };

    /**
     * Receives UPDATE_USER_DATA_BROADCASTRECEIVER and reloads the profile header without touching
     * the article paging.
     */
    private BroadcastReceiver               userDataReceiver   = new BroadcastReceiver() {
                                                                   @Override
                                                                   public void onReceive(Context context, Intent intent) {
                                                                       loadUserDetail();
                                                                   }
                                                               };

    /**
     * 加载对话框
     */
    private Dialog                          loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: the album placeholder goes in first, views exist before
        // initFromIntent touches them, and the user ids are known before the loads read
        // targetUserId.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_user_detail_activity_new);
        // Seeds the null add slot so the own-profile grid shows its add cell before the first
        // detail reply rebuilds the list.
        albumPaths.add(null);


        registerReceivers();

        initViews();
        initFromIntent();

        // Header, points and follow status load in parallel; the article list is not requested
        // here but by refresh, the new-article broadcast or scrolling load-more.
        loadUserDetail();
        loadPoint();
        loadFollowStatus();

    }

    /**
     * Binds every view, sets up the collapsing toolbar, creates the article and album adapters,
     * then wires refresh and load-more through initListeners.
     */
    private void initViews() {

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
        leftTitleText = (TextView) findViewById(R.id.txt_left_title);
        mainTitleText = (TextView) findViewById(R.id.txt_main_title);
        rightTitleText = (TextView) findViewById(R.id.txt_right_title);
        leftTitleText.setOnClickListener(CircleUserDetailActivity.this);
        rightTitleText.setOnClickListener(CircleUserDetailActivity.this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setTitleTextColor(Color.TRANSPARENT);
        // The right title starts hidden with no icon; the handler decides its content once it
        // knows whose profile this is.
        rightTitleText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        rightTitleText.setVisibility(View.GONE);
        mainTitleText.setText(null);

        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_layout);
        collapsingToolbarLayout.setTitle("");

        // 收缩后标题颜色
        collapsingToolbarLayout.setCollapsedTitleTextColor(getResources().getColor(R.color.black));
        // 未收缩标题颜色
        collapsingToolbarLayout.setExpandedTitleColor(getResources().getColor(R.color.black));
        // This overrides the expanded color set just above, so the expanded title is transparent.
        collapsingToolbarLayout.setExpandedTitleColor(Color.TRANSPARENT);


        // offset is 0 when the app bar is fully expanded and goes down to -getTotalScrollRange()
        // when fully collapsed.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {


            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {

                // Toolbar alpha follows how far the bar has collapsed. Example: total range 300
                // and offset -150 gives 0.5, so white becomes alpha 127 (255 * 0.5 truncated).
                toolbar.setBackgroundColor(withAlpha(getResources().getColor(R.color.white), Math.abs(offset * 1.0f) / appBarLayout.getTotalScrollRange()));
                // Pull-to-refresh, both this layout and the one inside the current pager page
                // found by the same id, is allowed only at offset 0, so dragging down first
                // expands the app bar instead of starting a refresh.
                if (offset == 0) {
                    refreshLayout.setEnabled(true);
                    if (contentPager != null) {
                        SwipeRefreshLayout mSwipeRefreshLayout = (SwipeRefreshLayout) contentPager.findViewById(R.id.mSwipeRefreshLayout);
                        if (mSwipeRefreshLayout != null) {
                            mSwipeRefreshLayout.setEnabled(true);
                        }
                    }

                } else {
                    refreshLayout.setEnabled(false);
                    if (contentPager != null) {
                        SwipeRefreshLayout mSwipeRefreshLayout = (SwipeRefreshLayout) contentPager.findViewById(R.id.mSwipeRefreshLayout);
                        if (mSwipeRefreshLayout != null) {
                            mSwipeRefreshLayout.setEnabled(false);
                        }
                    }

                }

                // Fully collapsed: black back icon and title text, the screen title appears and
                // the right-hand button is hidden.
                if (Math.abs(offset) >= appBarLayout.getTotalScrollRange()) {

                    Drawable drawable = getResources().getDrawable(R.drawable.circle_common_icon_back_black);
                    leftTitleText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    leftTitleText.setTextColor(ContextCompat.getColor(CircleUserDetailActivity.this, R.color.black));
                    mainTitleText.setTextColor(ContextCompat.getColor(CircleUserDetailActivity.this, R.color.black));

                    rightTitleText.setVisibility(View.GONE);
                    mainTitleText.setText(getResources().getString(R.string.user_info_title));
                } else {
                    // Any offset short of full collapse restores the white styling, clears the
                    // title and makes the right title visible.
                    collapsingToolbarLayout.setTitle("");
                    Drawable drawable = getResources().getDrawable(R.drawable.circle_common_icon_back_white);
                    leftTitleText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    leftTitleText.setTextColor(ContextCompat.getColor(CircleUserDetailActivity.this, R.color.white));
                    mainTitleText.setTextColor(ContextCompat.getColor(CircleUserDetailActivity.this, R.color.white));
                    rightTitleText.setTextColor(ContextCompat.getColor(CircleUserDetailActivity.this, R.color.white));
                    rightTitleText.setVisibility(View.VISIBLE);
                    mainTitleText.setText(null);
                }
            }
        });

        backgroundImageView = (ImageView) findViewById(R.id.user_top_iv);
        avatarImageView = (ImageView) findViewById(R.id.user_headimg_iv);
        trueNameView = (TextView) findViewById(R.id.user_truename);
        signView = (TextView) findViewById(R.id.sign_tv);
        sexView = (ImageView) findViewById(R.id.user_sex);
        schoolView = (TextView) findViewById(R.id.user_school_tv);
        sourceView = (TextView) findViewById(R.id.user_source_tv);
        findView = (TextView) findViewById(R.id.user_find_tv);
        addCircleView = (TextView) findViewById(R.id.user_add_circle_tv);

        bottomLayout = (LinearLayout) findViewById(R.id.float_bottom_layout);

        addFriendButton = (TextView) findViewById(R.id.user_add_friend_btn);
        followButton = (ImageButton) findViewById(R.id.user_follow_btn);
        privateChatButton = (ImageButton) findViewById(R.id.user_private_btn);

        followTotalLayout = (LinearLayout) findViewById(R.id.follow_total_layout);
        followLayout = (LinearLayout) findViewById(R.id.follow_layout);
        likeLayout = (LinearLayout) findViewById(R.id.like_layout);
        fansLayout = (LinearLayout) findViewById(R.id.fans_layout);

        followCountView = (TextView) findViewById(R.id.total_follow_count);
        likeCountView = (TextView) findViewById(R.id.total_like_count);
        fansCountView = (TextView) findViewById(R.id.total_fans_count);

        addFriendButton.setOnClickListener(addFriendClickListener);
        followButton.setOnClickListener(this);
        privateChatButton.setOnClickListener(this);
        followLayout.setOnClickListener(this);
        likeLayout.setOnClickListener(this);
        fansLayout.setOnClickListener(this);

        contentPager = (IMViewPager) findViewById(R.id.main_viewpager);
        dynamicTabButton = (Button) findViewById(R.id.main_dynamic_btn);
        dataTabButton = (Button) findViewById(R.id.main_data_btn);

        emptyArticleView = (TextView) findViewById(R.id.article_list_empty);
        articleRecycler = (RecyclerView) findViewById(R.id.article_list_recycler);
        // The list starts as just the null header so the adapter has its header row before any
        // article arrives.
        articleList = new ArrayList<ArticleBean>();
        articleLayoutManager = new LinearLayoutManager(this);
        articleLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        articleRecycler.setLayoutManager(articleLayoutManager);
        articleRecycler.setHasFixedSize(true);
        articleRecycler.setNestedScrollingEnabled(true);
        articleList.addAll(createArticleListWithHeader());

        articleAdapter = new CircleArticleAdapter(CircleUserDetailActivity.this, articleList);
        articleRecycler.setAdapter(articleAdapter);


        // The album adapter exists for every profile so the handler can call setPhotos without a
        // null check; it is only shown on the viewer's own profile.
        albumAdapter = new PhotoSquareAdapter(this);
        albumRecycler = (RecyclerView) findViewById(R.id.img_recycler);

        nineGridLayout = (EightGridZlLayout) findViewById(R.id.nine_grid_layout);


        initListeners();
    }

    /**
     * Keeps the RGB of origin and scales its existing alpha by the factor. Example: opaque white
     * (alpha 255) with factor 0.25 gives alpha 63.
     */
    private int withAlpha(int origin, float alpha) {
        int r = Color.red(origin);
        int g = Color.green(origin);
        int b = Color.blue(origin);

        int a = (int) (Color.alpha(origin) * alpha);

        return Color.argb(a, r, g, b);
    }

    private void initListeners() {

        refreshLayout.setProgressBackgroundColorSchemeResource(R.color.white);

        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light);

        // The spinner's end position is 24dp converted to pixels for the current screen density.
        refreshLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        // Lets the refresh gesture start only when the header row at position 0 is fully visible;
        // any other value, including -1 when no item is fully visible, counts as "child can scroll
        // up".
        refreshLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(@NonNull SwipeRefreshLayout parent, @Nullable View child) {
                if (articleRecycler != null) {
                    return ((LinearLayoutManager) articleRecycler.getLayoutManager()).findFirstCompletelyVisibleItemPosition() != 0;
                }

                return false;
            }
        });
        // The spinner is stopped at once and the reload runs 500 ms later on messageHandler, so
        // onDestroy's removeCallbacksAndMessages also cancels a pending refresh.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(false);
                messageHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Page 1 and a cleared end state mean the reply goes through the rebuild
                        // path in the handler.
                        currentPage = 1;
                        listLoadState = AppConstants.OPTION_ZERO;
                        loadUserDetail();
                        loadArticleList(currentPage);
                    }
                }, 500);

            }
        });

        // Load-more from the article list: canLoadMore lets only one request through until a reply
        // or failure resets it.
        articleRecycler.addOnScrollListener(new EndlessRecyclerOnScrollListener(CircleUserDetailActivity.this) {
            @Override
            protected void loadMore(int mCurrentItemCount, int mLastVisibleItem) {
                if (canLoadMore) {

                    if (articleAdapter != null) {
                        // The loading footer is shown only while more pages may exist.
                        if (listLoadState != listEndState) {

                            // loading up
                            articleAdapter.setFooterState(AppConstants.OPTION_ONE);

                        }
                    }

                    // Cleared even when the end state blocks the request; in that case it stays
                    // false until the next article reply, such as the one after a refresh or
                    // broadcast reload.
                    canLoadMore = false;
                    if (listLoadState != listEndState) {
                        messageHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The page counter advances before the request; the failure
                                // callback in loadArticleList steps it back so the same page is
                                // retried on the next scroll.
                                currentPage++;
                                // Each load-more also reloads the profile header.
                                loadUserDetail();
                                loadArticleList(currentPage);
                            }
                        }, 500);

                    }
                }
            }
        });
    }

    /**
     * Opens the centered menu popup for another user; the ban item's label reflects the current
     * isBanned value.
     */
    private void showMoreMenu() {

        final PopupHelper popup = new PopupHelper.Builder().setContext(CircleUserDetailActivity.this).setLayoutId(R.layout.circle_user_right_popup).setFocusable(true).setOutsideTouchable(true).setAnimationStyle(R.style.popup_anim_style).setActivityAlpha(this, 0.4f).build().showAtLocation(R.layout.circle_user_detail_activity_new, Gravity.CENTER, 0, 0);

        TextView tvBanned = (TextView) popup.findView(R.id.pop_banned);
        if (isBanned) {
            tvBanned.setText(R.string.unbanned_btn);
        } else {
            tvBanned.setText(R.string.banned_btn);
        }
        popup.setClickListener(R.id.pop_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup.dismiss();
            }
        });

        popup.setClickListener(R.id.pop_banned, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current isBanned value is passed so the request asks for the opposite state.
                setBanned(loginUserId, targetUserId, isBanned, popup);
            }
        });

    }

    /**
     * Toggles the ban on otherUserId for userId: type 0 is sent when isBanned is true and 1 when
     * it is false. The popup is dismissed from either callback, and the result arrives as
     * BAN_SUCCESS or BAN_FAILURE.
     */
    private void setBanned(final int userId, final int otherUserId, final boolean isBanned, final PopupHelper popup) {

        new Thread() {
            @Override
            public void run() {
                super.run();
                int type = isBanned ? 0 : 1;

                Map<String, String> params = new HashMap<String, String>();
                params.put("uid", String.valueOf(userId));
                params.put("otherUid", String.valueOf(otherUserId));
                params.put("type", String.valueOf(type));

                String url = "http://203.0.113.10:8080/GIeduIM/user/setBanned";
                OkHttpManager.postAsync(Utils.getServerAddress(getApplicationContext(), url), params, new OkHttpManager.DataCallBack() {
                    @Override
                    public void requestFailure(Request request, IOException e) {
                        popup.dismiss();
                        messageHandler.sendEmptyMessage(BAN_FAILURE);
                    }

                    @Override
                    public void requestSuccess(String result) throws Exception {
                        try {

                            popup.dismiss();
                            Log.d(TAG, result);
                            JSONObject resultObject0 = new JSONObject(result);
                            int status = resultObject0.getInt("status");
                            // Only status 200 flips the activity field (the parameter shadows it,
                            // hence the qualified name); any other status or a JSON error leaves
                            // it unchanged and reports BAN_FAILURE.
                            if (status == 200) {
                                if (isBanned) {
                                    CircleUserDetailActivity.this.isBanned = false;
                                } else {
                                    CircleUserDetailActivity.this.isBanned = true;
                                }
                                messageHandler.sendEmptyMessage(BAN_SUCCESS);
                            } else {
                                messageHandler.sendEmptyMessage(BAN_FAILURE);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            messageHandler.sendEmptyMessage(BAN_FAILURE);
                        }

                    }
                });
            }
        }.start();
    }

    /**
     * 处理界面
     */
    @Override
    public void onClick(View view) {
        // Single click handler for views registered with this activity; each branch checks one
        // view id.
        if (view.getId() == R.id.txt_left_title) {
            finish();
        } else if (view.getId() == R.id.user_private_btn) {

            // Private chat needs the profile to be loaded and the viewer to be following
            // (CHANNEL_ONE or CHANNEL_THREE); otherwise a toast asks the viewer to follow first.
            if (userBean != null) {
                if (followStatus == AppConstants.CHANNEL_ONE || followStatus == AppConstants.CHANNEL_THREE) {// 已经关注用户时候，可以为他私聊发言
                    // 跳转到私聊界面
                    String strLoginName = Utils.getLoginUser(this).get("username").toString();

                    // The target user is stored as a chat contact before the chat window opens,
                    // reusing the viewer's own user type looked up locally by login username.
                    UserDao dao = new UserDao(this);
                    ContactListBean contactListBean = dao.getUserDetail(strLoginName);

                    dao.saveUserInfo(this, AppConstants.CHAT_USER_TYPE, userBean.getUserId(), userBean.getUserName(), // 用户名
                            userBean.getTrueName(), userBean// 昵称
                                    .getHeadImg(), "0",// 头像
                            "", "",
                            "", "", "", "", contactListBean.getmUserType());

                    // The chat window receives the chat type, the target's name and id, the
                    // current follow status and the display name.
                    Intent intent2 = new Intent(CircleUserDetailActivity.this, ChatWindowActivity.class);
                    intent2.putExtra(AppConstants.EXTRA_CHAT_TYPE, 1);// chatType
                    intent2.putExtra(AppConstants.EXTRA_USER_NAME, userBean.getUserName());// 用户名
                    intent2.putExtra(AppConstants.EXTRA_USER_ID, userBean.getUserId());// id
                    intent2.putExtra(AppConstants.EXTRA_FOLLOW_STATUS, followStatus);// 关注状态
                    intent2.putExtra(AppConstants.EXTRA_TRUE_NAME, userBean.getTrueName());// 用户昵称
                    startActivity(intent2);
                } else {
                    Toast.makeText(this, getResources().getString(R.string.follow_private_chat_first_tips), Toast.LENGTH_SHORT).show();
                }
            }
        } else if (view.getId() == R.id.user_follow_btn) {
            // The value sent is the desired state, CHANNEL_ZERO to unfollow and CHANNEL_ONE to
            // follow; the final icon and status come from the reply handled in the messageHandler.
            if (followStatus == AppConstants.CHANNEL_ONE || followStatus == AppConstants.CHANNEL_THREE) {// 已经关注用户
                follow(AppConstants.CHANNEL_ZERO);
            } else {// 未关注
                follow(AppConstants.CHANNEL_ONE);
            }

        } else if (view.getId() == R.id.like_layout) {// 点赞
            // Opens the article list activity with the type extra 3107.
            Intent intent = new Intent(this, CircleArticleListActivity.class);
            intent.putExtra("type", 3107);
            startActivity(intent);

        } else if (view.getId() == R.id.follow_layout) {// 关注列表
            // Follow list and fans list open the same activity for targetUserId; only the mode
            // extra differs, FILTER_ZERO for following and FILTER_ONE for fans.
            Intent intent = new Intent(this, FollowActivity.class);
            intent.putExtra("uid", targetUserId);
            intent.putExtra("type", AppConstants.MARK_ZERO);
            intent.putExtra("mode", AppConstants.FILTER_ZERO);
            intent.putExtra("status", AppConstants.CHANNEL_ONE);
            startActivity(intent);
        } else if (view.getId() == R.id.fans_layout) {// 我的粉丝列表
            Intent intent = new Intent(this, FollowActivity.class);
            intent.putExtra("uid", targetUserId);
            intent.putExtra("type", AppConstants.MARK_ZERO);
            intent.putExtra("mode", AppConstants.FILTER_ONE);
            intent.putExtra("status", AppConstants.CHANNEL_ONE);
            startActivity(intent);
        } else if (view.getId() == R.id.main_dynamic_btn) {
            // Tapping a tab switches the page and applies the same styling onPageSelected applies
            // on swipe.
            contentPager.setCurrentItem(0);
            dynamicTabButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.circle_font19));
            dataTabButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.circle_font16));
            dynamicTabButton.setTextColor(ContextCompat.getColor(CircleUserDetailActivity.this, R.color.circle_user_detail_tab_current));
            dataTabButton.setTextColor(ContextCompat.getColor(CircleUserDetailActivity.this, R.color.circle_user_detail_tab_default));
            dynamicTabButton.setBackgroundResource(R.drawable.circle_user_detail_fragment_tab_btn);
            dataTabButton.setBackgroundColor(Color.TRANSPARENT);
        } else if (view.getId() == R.id.main_data_btn) {
            contentPager.setCurrentItem(1);
            dynamicTabButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.circle_font16));
            dataTabButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.circle_font19));
            dynamicTabButton.setTextColor(ContextCompat.getColor(CircleUserDetailActivity.this, R.color.circle_user_detail_tab_default));
            dataTabButton.setTextColor(ContextCompat.getColor(CircleUserDetailActivity.this, R.color.circle_user_detail_tab_current));
            dynamicTabButton.setBackgroundColor(Color.TRANSPARENT);
            dataTabButton.setBackgroundResource(R.drawable.circle_user_detail_fragment_tab_btn);
        } else if (view.getId() == R.id.txt_right_title) {
            // 自己
            Intent intent = new Intent(this, EditUserDetailActivity.class);
            intent.putExtra("userId", loginUserId);
            startActivity(intent);
        }else if (view.getId() == R.id.user_headimg_iv) {
            // Avatar taps are wired only after user details load, so userBean is set when the
            // popup reads it.
            showAvatarPopup();
        }

    }

    /**
     * 注册新文章和用户资料更新的广播
     */
    private void registerReceivers() {
        // Both receivers are registered here and unregistered in onDestroy; the two must stay
        // paired or unregisterReceiver throws for a receiver that was never registered.
        IntentFilter filter = new IntentFilter();
        filter.addAction("CIRCLE_NEW_ARTICLE_BROADCASTRECEIVER");
        registerReceiver(newArticleReceiver, filter);

        IntentFilter filterUserData = new IntentFilter();
        filterUserData.addAction("UPDATE_USER_DATA_BROADCASTRECEIVER");
        registerReceiver(userDataReceiver, filterUserData);
    }

    /**
     * 设置全透明状态栏
     */
    private void setTransparentStatusBar() {
        // On Lollipop and later, drops the translucent bar flags, lays content out behind the
        // status and navigation bars and makes both bars transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        // On Marshmallow and later, this call replaces the whole visibility flag set, leaving
        // fullscreen layout plus dark status-bar icons; the stable and hide-navigation layout
        // flags set above are no longer applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

    }

    private void emptyHook() {

    }

    /**
     * A true argument makes the header opaque with black back text and icon, and false makes it
     * fully transparent with the white icon. The field is stored inverted, so passing the field
     * back in toggles the style.
     */
    private void setTitleBarStyle(boolean isTitleTransparent) {
        if (isTitleTransparent) {
            this.isTitleTransparent = false;
            headerBarView.setAlpha(1.0f);
            backTitleView.setTextColor(Color.BLACK);
            backButton.setImageResource(R.drawable.circle_common_icon_back_black);

        } else {
            this.isTitleTransparent = true;
            headerBarView.setAlpha(0.0f);
            backTitleView.setTextColor(Color.TRANSPARENT);
            backButton.setImageResource(R.drawable.circle_common_icon_back_white);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * getLoadingLayoutProxy(true, false) addresses the pull-down (start) labels and (false, true)
     * the pull-up (end) labels.
     */
    private void initPullLabels() {
        ILoadingLayout upLabels = pullRefreshView.getLoadingLayoutProxy(true, false);
        upLabels.setPullLabel(getString(R.string.circle_refresh_down_text));
        upLabels.setRefreshingLabel(getString(R.string.circle_refresh_loading_text));
        upLabels.setReleaseLabel(getString(R.string.circle_refresh_unlock_text));

        ILoadingLayout downLabels = pullRefreshView.getLoadingLayoutProxy(false, true);
        downLabels.setPullLabel(getString(R.string.circle_refresh_up_text));
        downLabels.setRefreshingLabel(getString(R.string.circle_refresh_up_loading_text));
        downLabels.setReleaseLabel(getString(R.string.circle_refresh_up_empty_text));
    }

    /**
     * Works out whose profile this is and prepares the own-profile or other-profile layout. A
     * userId extra of 0 together with userName "me" means the viewer's own profile; callers
     * passing 0 must supply userName because it is compared directly.
     */
    private void initFromIntent() {

        Intent intent = getIntent();
        targetUserId = intent.getIntExtra("userId", 0);
        String userName = intent.getStringExtra("userName");

        if (targetUserId == 0 && userName.equals("me")) {// 为自己的信息
            loginUserId = Integer.parseInt(Utils.getLoginUser(this).get("uid").toString());
            targetUserId = loginUserId;
        } else {
            loginUserId = Integer.parseInt(Utils.getLoginUser(this).get("uid").toString());
        }

        // Permission value consumed when the handler builds the right title for other users.
        delArticlePermission = Utils.getLoginUser(CircleUserDetailActivity.this).get("SHARE_LOGIN_DEL_ARTICLE").toString();

        // Own profile: show and load follow totals, hide the follow, chat and bottom bar actions,
        // and attach the editable five-column album grid.
        if (loginUserId == targetUserId) {
            followTotalLayout.setVisibility(View.VISIBLE);
            loadFollowTotal();

            bottomLayout.setVisibility(View.GONE);
            followButton.setVisibility(View.GONE);
            privateChatButton.setVisibility(View.GONE);

            albumRecycler.setVisibility(View.VISIBLE);
            nineGridLayout.setVisibility(View.GONE);// 本人更换成图片广场
            albumRecycler.setLayoutManager(new GridLayoutManager(this, 5));
            albumRecycler.setHasFixedSize(true);
            albumRecycler.setAdapter(albumAdapter);


            albumAdapter.setOnItemClickListener(new PhotoSquareAdapter.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // View type 1 is the add cell: the picker opens only while albumPaths (which
                    // includes the null slot) has at most FILTER_TWENTY entries; otherwise a
                    // "full" toast is shown.
                    int viewType = albumAdapter.getItemViewType(position);
                    if (viewType == 1) {
                        if (albumPaths != null && albumPaths.size() <= AppConstants.FILTER_TWENTY) {
                            checkPermissionsThenPick();
                        } else {
                            Toast.makeText(CircleUserDetailActivity.this, getResources().getString(R.string.user_info_album_full), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Every other view type goes to showAlbumMenu, which only reacts to type
                        // 2.
                        showAlbumMenu(position);
                    }
                }
            });

            albumAdapter.setOnItemLongClickListener(new PhotoSquareAdapter.ItemLongClickListener() {
                @Override
                public void onItemLongClick(View view, int position) {
                    // A long press opens the same menu as a tap on a photo.
                    showAlbumMenu(position);
                    if (albumAdapter.isEditMode()) {

                    } else {

                    }

                }
            });
        } else {// 非本人
            // Other users see only the read-only grid; the album adapter is never attached in this
            // case.
            followTotalLayout.setVisibility(View.GONE);
            albumRecycler.setVisibility(View.GONE);
            nineGridLayout.setVisibility(View.VISIBLE);
        }
    }

    // 查看相册
    private void showAlbumMenu(final int position) {
        // Only photo cells (view type 2) get the menu; the add cell and any other type do nothing
        // here.
        int viewType = albumAdapter.getItemViewType(position);
        if (viewType == 2) {
            final PopupHelper popup = new PopupHelper.Builder().setContext(this).setLayoutId(R.layout.circle_album_popup).setFocusable(true).setOutsideTouchable(true).setAnimationStyle(R.style.popup_anim_style).setActivityAlpha(this, 0.4f).build().showAtLocation(R.layout.circle_user_detail_activity_new, Gravity.CENTER, 0, 0);
            popup.setClickListener(R.id.pop_click, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popup.dismiss();
                    // Size above 1 means at least one real photo besides the null slot; the copy
                    // starts at index 1 to skip it.
                    if (albumPaths.size() > 1) {
                        List<String> paths = new ArrayList<String>();
                        for (int i = 1; i < albumPaths.size(); i++) {
                            String p = albumPaths.get(i);
                            paths.add(p);
                        }
                        Intent browseIntent = new Intent(CircleUserDetailActivity.this, CircleImageBrowseActivity.class);
                        // The adapter position is shifted down by one for the copied list.
                        // Example: tapping position 3 opens the browser at index 2, the same
                        // photo.
                        browseIntent.putExtra("index", position - 1);
                        browseIntent.putStringArrayListExtra("imgList", (ArrayList<String>) paths);
                        startActivity(browseIntent);
                    } else {
                        Toast.makeText(CircleUserDetailActivity.this, "没有图片呢！", Toast.LENGTH_SHORT).show();
                    }

                }
            });

            popup.setClickListener(R.id.pop_cancel, new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    popup.dismiss();
                }
            });

            popup.setClickListener(R.id.pop_order, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popup.dismiss();
                    // Same null-slot skip as browsing; the reordered list comes back to
                    // onActivityResult under ALBUM_ORDER_REQUEST.
                    if (albumPaths.size() > 1) {
                        List<String> paths = new ArrayList<String>();
                        for (int i = 1; i < albumPaths.size(); i++) {
                            String p = albumPaths.get(i);
                            paths.add(p);
                        }
                        Intent browseIntent = new Intent(CircleUserDetailActivity.this, UserAlbumOrderActivity.class);
                        browseIntent.putExtra("uid", loginUserId);
                        browseIntent.putStringArrayListExtra("data", (ArrayList<String>) paths);
                        startActivityForResult(browseIntent, ALBUM_ORDER_REQUEST);
                    } else {
                        Toast.makeText(CircleUserDetailActivity.this, "没有图片呢！", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            popup.setClickListener(R.id.pop_delete, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popup.dismiss();
                    // Delete album photo
                    String path = albumPaths.get(position);
                    deleteAlbumPhoto(position, path);
                }
            });

        }
    }

    // 查看头像
    private void showAvatarPopup() {
        // Full-screen avatar preview; the change-avatar button appears only on the viewer's own
        // profile.
        final PopupHelper popup = new PopupHelper.Builder().setContext(CircleUserDetailActivity.this).setLayoutId(R.layout.circle_avatar_popup).setOutsideTouchable(true).setFocusable(true).setActivityAlpha(CircleUserDetailActivity.this, 0.2f).build().showAtLocation(R.layout.circle_user_detail_activity_new, Gravity.CENTER, 0, 0);

        ImageView avatarIv = (ImageView) popup.findView(R.id.avatar_iv);
        ImageUtils2.loadImage(CircleUserDetailActivity.this, Uri.parse(userBean.getHeadImg()), avatarIv, 2, avatarResId);
        ViewGroup.LayoutParams viewGroup = avatarIv.getLayoutParams();
        // The image is sized to four fifths of the screen height. Example: a 1920-pixel screen
        // gives 1920 / 5 * 4 = 1536.
        viewGroup.height = Math.round(DisplayUtil.getScreenHeight(CircleUserDetailActivity.this) / 5) * 4;
        avatarIv.setLayoutParams(viewGroup);
        avatarIv.setMaxHeight(DisplayUtil.getScreenHeight(CircleUserDetailActivity.this));
        Button btAvatar = (Button) popup.findView(R.id.avatar_btn);
        if (userBean.getUserId() == loginUserId) {
            btAvatar.setVisibility(View.VISIBLE);
            btAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popup.dismiss();
                    // Single-image picker with camera and a square crop; its result returns under
                    // request code 167, where the cropped file is uploaded as the avatar.
                    PictureSelector.create(CircleUserDetailActivity.this).openGallery(PictureMimeType.ofImage()).imageSpanCount(4).selectionMode(1).previewImage(false).isCamera(true).isZoomAnim(true).imageFormat(".png").glideOverride(160, 160).enableCrop(true).withAspectRatio(1, 1).selectionMedia(null).showCropGrid(true).scaleEnabled(true).forResult(167);
                }
            });
        } else {
            btAvatar.setVisibility(View.GONE);
        }


    }

    /**
     * Init viewPager
     */
    private void initViewPager() {
        // Builds the two pages once; the article page gets the target id through its bundle.
        UserArticleListFragment articleListFragment = new UserArticleListFragment();
        Bundle articleListBundle = new Bundle();
        articleListBundle.putInt("userId", targetUserId);
        articleListFragment.setArguments(articleListBundle);

        UserDetailFragment userDetailFragment = new UserDetailFragment();
        Bundle userDetailBundle = new Bundle();
        // userBean is added to articleListBundle, and that bundle is also given to the detail
        // page, so both fragments receive userId and userData. When called from USER_INFO_FAILED,
        // userBean may still be null.
        articleListBundle.putParcelable("userData", userBean);
        userDetailFragment.setArguments(articleListBundle);

        fragments.add(articleListFragment);
        fragments.add(userDetailFragment);

        pagerAdapter = new CirclePagerAdapter2(getSupportFragmentManager(), fragments, 2);
        contentPager.setAdapter(pagerAdapter);
        // With only two pages, a limit of 1 keeps both fragments alive when switching tabs.
        contentPager.setOffscreenPageLimit(1);
        contentPager.addOnPageChangeListener(pageChangeListener);
        contentPager.setNoScroll(false);
        contentPager.setCurrentItem(0);
        dynamicTabButton.setOnClickListener(this);
        dataTabButton.setOnClickListener(this);
        // Initial styling marks the "动态" tab as current because page 0 is selected first.
        dynamicTabButton.setTextColor(ContextCompat.getColor(CircleUserDetailActivity.this, R.color.circle_user_detail_tab_current));
        dynamicTabButton.setBackgroundResource(R.drawable.circle_user_detail_fragment_tab_btn);
    }

    /**
     * Load user detail info
     *
     * @method loadUserDetail
     */
    private void loadUserDetail() {
        // Fetches the profile of targetUserId as seen by the logged-in user and posts
        // USER_INFO_LOADED with a new CircleUserBean, or USER_INFO_FAILED on a network failure.
        new Thread() {
            @Override
            public void run() {
                super.run();
                String loginUid = Utils.getLoginUser(CircleUserDetailActivity.this).get("uid").toString();

                Map<String, String> params = new HashMap<String, String>();
                params.put("uid", loginUid);
                params.put("otherUid", String.valueOf(targetUserId));
                String url = "http://203.0.113.10:8080/GIeduIM/getUserDetail";

                OkHttpManager.postAsync(Utils.getServerAddress(getApplicationContext(), url), params, new OkHttpManager.DataCallBack() {
                    @Override
                    public void requestFailure(Request request, IOException e) {
                        if (e != null && e.getMessage() != null) {
                        }
                        // On failure the handler still builds the pager, so the tabs work without
                        // profile data.
                        messageHandler.sendEmptyMessage(USER_INFO_FAILED);
                    }

                    @Override
                    public void requestSuccess(String result) throws Exception {

                        Log.d(TAG, result);
                        JSONObject resultObject0 = new JSONObject(result);

                        int status = resultObject0.getInt("status");
                        if (status == 200) {// 获取用户详情成功
                            JSONObject dataObject = resultObject0.getJSONObject("data");
                            loadedUserBean = new CircleUserBean();
                            // Integer fields whose default is "" (tableId, userId, userLevel,
                            // uOrgId, uEmotion, uFind) make Integer.parseInt throw when absent, so
                            // no message reaches the handler; uSex falls back to "0".
                            loadedUserBean.setTableId(Integer.parseInt(Utils.getJsonDataFromField(dataObject, "tableId", "")));
                            loadedUserBean.setUserId(Integer.parseInt(Utils.getJsonDataFromField(dataObject, "userId", "")));
                            loadedUserBean.setSex(Integer.parseInt(Utils.getJsonDataFromField(dataObject, "uSex", "0")));
                            loadedUserBean.setUserLevel(Integer.parseInt(Utils.getJsonDataFromField(dataObject, "userLevel", "")));
                            loadedUserBean.setBackImg(Utils.getJsonDataFromField(dataObject, "backImg", ""));
                            loadedUserBean.setTrueName(Utils.getJsonDataFromField(dataObject, "uTrueName", ""));
                            loadedUserBean.setUserName(Utils.getJsonDataFromField(dataObject, "uUserName", ""));
                            loadedUserBean.setOrgId(Integer.parseInt(Utils.getJsonDataFromField(dataObject, "uOrgId", "")));
                            loadedUserBean.setOrgName(Utils.getJsonDataFromField(dataObject, "uOrgName", ""));
                            loadedUserBean.setHeadImg(Utils.getJsonDataFromField(dataObject, "uHeadImg", ""));
                            loadedUserBean.setBirth(Utils.getJsonDataFromField(dataObject, "uBirth", ""));
                            loadedUserBean.setHome(Utils.getJsonDataFromField(dataObject, "uHome", ""));
                            loadedUserBean.setCity(Utils.getJsonDataFromField(dataObject, "uCity", ""));
                            loadedUserBean.setEmotion(Integer.parseInt(Utils.getJsonDataFromField(dataObject, "uEmotion", "")));
                            loadedUserBean.setFind(Integer.parseInt(Utils.getJsonDataFromField(dataObject, "uFind", "")));
                            loadedUserBean.setSign(Utils.getJsonDataFromField(dataObject, "uSign", ""));
                            loadedUserBean.setTags(Utils.getJsonDataFromField(dataObject, "uTags", ""));
                            loadedUserBean.setCircleList(Utils.getJsonDataFromField(dataObject, "uCricleList", ""));

                            List<UserAlbumBean> albumList = new ArrayList<UserAlbumBean>();
                            // uAlbum must be present; getJSONArray throws when it is missing. Each
                            // entry becomes a UserAlbumBean with id, path and sort defaulting to
                            // 0.
                            JSONArray albumArray = dataObject.getJSONArray("uAlbum");
                            for (int i = 0; i < albumArray.length(); i++) {
                                JSONObject albumObject = (JSONObject) albumArray.get(i);
                                UserAlbumBean albumBean = new UserAlbumBean();
                                albumBean.setUserId(Integer.parseInt(Utils.getJsonDataFromField(albumObject, "user_id", "0")));
                                albumBean.setImgPath(Utils.getJsonDataFromField(albumObject, "user_img_path", ""));
                                albumBean.setSort(Integer.parseInt(Utils.getJsonDataFromField(albumObject, "user_img_sort", "0")));
                                albumList.add(albumBean);
                            }
                            loadedUserBean.setAlbumList(albumList);
                            loadedUserBean.setFriend(Integer.parseInt(Utils.getJsonDataFromField(dataObject, "isFriend", "0")));

                            // The bean is built off the main thread and passed through
                            // Message.obj; only the handler assigns it to userBean.
                            Message msg = new Message();
                            msg.what = USER_INFO_LOADED;
                            msg.obj = loadedUserBean;
                            messageHandler.sendMessage(msg);

                        } else {
                            // A non-200 reply shows the server's msg and sends no handler message,
                            // so the refresh spinner stays on and the pager is not built by this
                            // reply.
                            String msg = resultObject0.getString("msg");
                            Toast.makeText(CircleUserDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }

                    }

                });
            }
        }.start();
    }

    /**
     * 获取用户文章
     *
     * @param page
     */
    private void loadArticleList(final int page) {
        // Requests one page of the target user's articles. Here uid carries the profile owner and
        // targetUid the viewer, the reverse of loadUserDetail and loadFollowStatus.
        new Thread() {
            @Override
            public void run() {
                super.run();
                String loginUid = Utils.getLoginUser(CircleUserDetailActivity.this).get("uid").toString();
                String orgId = Utils.getLoginUser(CircleUserDetailActivity.this).get("orgId").toString();

                Map<String, String> params = new HashMap<String, String>();
                params.put("uid", String.valueOf(targetUserId));
                params.put("targetUid", loginUid);
                params.put("orgId", orgId);
                // The same 3103 is the what code used for a successful page below and matched in
                // the handler.
                params.put("type", String.valueOf(3103));
                params.put("circleId", "0");
                params.put("page", String.valueOf(page));
                System.out.println("===loadpage==" + page);
                String url = "http://203.0.113.10:8080/GIeduIM/getArticleList";

                OkHttpManager.postAsync(Utils.getServerAddress(getApplicationContext(), url), params, new OkHttpManager.DataCallBack() {
                    @Override
                    public void requestFailure(Request request, IOException e) {
                        // The failure callback posts to the handler so the paging fields are
                        // changed on the main thread.
                        messageHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                canLoadMore = true;
                                // The page counter is rolled back only for a load-more page that
                                // is still the latest request. Example: page 3 fails while
                                // currentPage is 3, so currentPage becomes 2 and the next scroll
                                // asks for page 3 again; a failed page 1 leaves it alone.
                                if (page > 1 && page == currentPage) {
                                    currentPage--;
                                }
                                if (articleAdapter != null) {
                                    articleAdapter.setFooterState(AppConstants.OPTION_ZERO);
                                }
                            }
                        });
                    }

                    @Override
                    public void requestSuccess(String result) throws Exception {

                        Log.d(TAG, result);
                        JSONObject resultObject0 = new JSONObject(result);

                        int status = resultObject0.getInt("status");
                        if (status == 200) {
                            loadedArticles = new ArrayList<ArticleBean>();
                            JSONArray articleArray = resultObject0.getJSONArray("data");

                            // Each article is copied into an ArticleBean; fields with "" defaults
                            // must be numeric in the reply or Integer.parseInt throws and the page
                            // is lost.
                            for (int i = 0; i < articleArray.length(); i++) {
                                JSONObject articleObject = (JSONObject) articleArray.get(i);

                                ArticleBean articleBean = new ArticleBean();
                                articleBean.setArticleId(Integer.parseInt(Utils.getJsonDataFromField(articleObject, "articleId", "")));
                                articleBean.setCircleId(Integer.parseInt(Utils.getJsonDataFromField(articleObject, "circleId", "")));
                                articleBean.setComments(Integer.parseInt(Utils.getJsonDataFromField(articleObject, "comments", "")));
                                articleBean.setContent(Utils.getJsonDataFromField(articleObject, "content", ""));
                                articleBean.setCreatedTime(Integer.parseInt(Utils.getJsonDataFromField(articleObject, "createdTime", "")));
                                articleBean.setImage1(Utils.getJsonDataFromField(articleObject, "image1", ""));
                                articleBean.setImage2(Utils.getJsonDataFromField(articleObject, "image2", ""));
                                articleBean.setImage3(Utils.getJsonDataFromField(articleObject, "image3", ""));
                                articleBean.setImage4(Utils.getJsonDataFromField(articleObject, "image4", ""));
                                articleBean.setImage5(Utils.getJsonDataFromField(articleObject, "image5", ""));
                                articleBean.setImage6(Utils.getJsonDataFromField(articleObject, "image6", ""));
                                articleBean.setImage7(Utils.getJsonDataFromField(articleObject, "image7", ""));
                                articleBean.setImage8(Utils.getJsonDataFromField(articleObject, "image8", ""));
                                articleBean.setImage9(Utils.getJsonDataFromField(articleObject, "image9", ""));
                                articleBean.setIsTop(Integer.parseInt(Utils.getJsonDataFromField(articleObject, "isTop", "")));
                                articleBean.setPermission(Integer.parseInt(Utils.getJsonDataFromField(articleObject, "permission", "")));
                                articleBean.setShares(Integer.parseInt(Utils.getJsonDataFromField(articleObject, "shares", "0")));
                                articleBean.setThumbs(Integer.parseInt(Utils.getJsonDataFromField(articleObject, "thumbs", "0")));
                                articleBean.setHits(Integer.parseInt(Utils.getJsonDataFromField(articleObject, "hits", "0")));
                                articleBean.setUid(Integer.parseInt(Utils.getJsonDataFromField(articleObject, "uid", "")));
                                articleBean.setAnonymous(Integer.parseInt(Utils.getJsonDataFromField(articleObject, "anonymous", "0")));
                                articleBean.setArticleType(Integer.parseInt(Utils.getJsonDataFromField(articleObject, "articleType", "0")));
                                articleBean.setUpdatedTime(Integer.parseInt(Utils.getJsonDataFromField(articleObject, "updatedTime", "")));
                                articleBean.setTrueName(Utils.getJsonDataFromField(articleObject, "trueName", ""));
                                articleBean.setSex(Integer.parseInt(Utils.getJsonDataFromField(articleObject, "sex", "")));
                                articleBean.setHeadImg(Utils.getJsonDataFromField(articleObject, "headImg", ""));
                                articleBean.setOrgName(Utils.getJsonDataFromField(articleObject, "orgName", ""));
                                articleBean.setCircleName(Utils.getJsonDataFromField(articleObject, "circleName", ""));
                                articleBean.setIsThumb(Integer.parseInt(Utils.getJsonDataFromField(articleObject, "isThumb", "")));

                                // userList must be present for every article; each entry becomes
                                // an ArticleUserBean in the article's user list.
                                JSONArray userListArray = articleObject.getJSONArray("userList");
                                List<ArticleUserBean> userLikeList = new ArrayList<ArticleUserBean>();
                                for (int j = 0; j < userListArray.length(); j++) {
                                    JSONObject userObject = (JSONObject) userListArray.get(j);
                                    ArticleUserBean userBean = new ArticleUserBean();

                                    userBean.setUid(Integer.parseInt(Utils.getJsonDataFromField(userObject, "uid", "")));
                                    userBean.setUserName(Utils.getJsonDataFromField(userObject, "userName", ""));
                                    userBean.setTrueName(Utils.getJsonDataFromField(userObject, "trueName", ""));
                                    userBean.setSex(Integer.parseInt(Utils.getJsonDataFromField(userObject, "sex", "")));
                                    userBean.setHeadImg(Utils.getJsonDataFromField(userObject, "headImg", ""));
                                    userBean.setOrgName(Utils.getJsonDataFromField(userObject, "orgName", ""));
                                    userLikeList.add(userBean);
                                }
                                articleBean.setUserList(userLikeList);
                                loadedArticles.add(articleBean);
                            }

                            Message msg = new Message();
                            msg.what = 3103;
                            msg.obj = loadedArticles;
                            messageHandler.sendMessage(msg);
                        } else {
                            // Any non-200 status is treated as "no data": the end footer when past
                            // page 1, or the empty feed on page 1. The check reads the shared
                            // currentPage, not the page this request asked for.
                            if (currentPage > 1) {
                                messageHandler.sendEmptyMessage(LOAD_MORE_END);
                            } else {
                                messageHandler.sendEmptyMessage(ARTICLE_LIST_EMPTY);
                            }
                        }

                    }

                });
            }
        }.start();
    }

    /**
     * 获得与当前用户的关注状态
     */
    private void loadFollowStatus() {
        // Asks the server for the viewer's relation to targetUserId and maps the reply onto the
        // handler: 200 to FOLLOW_SUCCESS, 201 to FOLLOW_PENDING, 203 to FOLLOW_BLOCKED, anything
        // else to UNFOLLOWED. A network failure sends nothing, so followStatus keeps its previous
        // value.
        new Thread() {
            @Override
            public void run() {
                super.run();
                String loginUid = Utils.getLoginUser(CircleUserDetailActivity.this).get("uid").toString();

                Map<String, String> params = new HashMap<String, String>();
                params.put("uid", loginUid);
                params.put("follow_id", String.valueOf(targetUserId));
                params.put("type", String.valueOf(AppConstants.MARK_ZERO));
                String url = "http://203.0.113.10:8080/GIeduIM/followStatus";

                OkHttpManager.postAsync(Utils.getServerAddress(getApplicationContext(), url), params, new OkHttpManager.DataCallBack() {
                    @Override
                    public void requestFailure(Request request, IOException e) {
                        if (e != null && e.getMessage() != null) {
                        }
                    }

                    @Override
                    public void requestSuccess(String result) throws Exception {

                        Log.d(TAG, result);
                        JSONObject resultObject0 = new JSONObject(result);

                        int status = resultObject0.getInt("status");
                        if (status == 200) {// 已关注
                            messageHandler.sendEmptyMessage(FOLLOW_SUCCESS);
                        } else if (status == 201) {
                            messageHandler.sendEmptyMessage(FOLLOW_PENDING);
                        } else if (status == 203) {
                            messageHandler.sendEmptyMessage(FOLLOW_BLOCKED);
                        } else {// 未关注
                            messageHandler.sendEmptyMessage(UNFOLLOWED);
                        }

                    }

                });
            }
        }.start();
    }

    /**
     * 获取关注和收听的总数
     *
     * @method loadFollowTotal
     */
    private void loadFollowTotal() {
        // Loads the following and fans counts for targetUserId; called only from the own-profile
        // branch of initFromIntent.
        new Thread() {
            @Override
            public void run() {
                super.run();


                Map<String, String> params = new HashMap<String, String>();
                params.put("uid", String.valueOf(targetUserId));
                params.put("type", String.valueOf(AppConstants.MARK_ZERO));
                params.put("status", String.valueOf(AppConstants.CHANNEL_ONE));
                String url = "http://203.0.113.10:8080/GIeduIM/followTotal";

                OkHttpManager.postAsync(Utils.getServerAddress(getApplicationContext(), url), params, new OkHttpManager.DataCallBack() {
                    @Override
                    public void requestFailure(Request request, IOException e) {
                        if (e != null && e.getMessage() != null) {
                        }
                    }

                    @Override
                    public void requestSuccess(String result) throws Exception {

                        JSONObject resultObject0 = new JSONObject(result);

                        int status = resultObject0.getInt("status");
                        if (status == 200) {
                            JSONObject dataObject = resultObject0.getJSONObject("data");
                            // Missing count fields fall back to 0; the values are stored in fields
                            // before the message so the handler can read them.
                            followingCount = Integer.parseInt(Utils.getJsonDataFromField(dataObject, "me_follow", "0"));
                            fansCount = Integer.parseInt(Utils.getJsonDataFromField(dataObject, "follow_me", "0"));

                            messageHandler.sendEmptyMessage(FOLLOW_COUNT_UPDATED);
                        }

                    }

                });
            }
        }.start();
    }

    /**
     * 关注或取消关注
     *
     * @param type 提交的关注状态
     */

    private void follow(final int type) {

        // Shows a loading dialog, then posts the desired status; both callbacks close the dialog.
        // Reply 200 maps to FOLLOW_SUCCESS, 201 to FOLLOW_PENDING, and every other status to
        // UNFOLLOWED.
        loadingDialog = LoadingDialog.createLoadingDialog(CircleUserDetailActivity.this, getString(R.string.follow_on_tips));
        new Thread() {
            @Override
            public void run() {
                super.run();
                String loginUid = Utils.getLoginUser(CircleUserDetailActivity.this).get("uid").toString();

                Map<String, String> params = new HashMap<String, String>();
                params.put("uid", loginUid);
                params.put("follow_id", String.valueOf(targetUserId));
                params.put("type", String.valueOf(AppConstants.MARK_ZERO));
                params.put("status", String.valueOf(type));
                String url = "http://203.0.113.10:8080/GIeduIM/follow";

                OkHttpManager.postAsync(Utils.getServerAddress(getApplicationContext(), url), params, new OkHttpManager.DataCallBack() {
                    @Override
                    public void requestFailure(Request request, IOException e) {
                        LoadingDialog.closeDislog(loadingDialog);

                    }

                    @Override
                    public void requestSuccess(String result) throws Exception {
                        Log.d(TAG, result);
                        LoadingDialog.closeDislog(loadingDialog);
                        JSONObject resultObject0 = new JSONObject(result);

                        int status = resultObject0.getInt("status");
                        if (status == 200) {
                            messageHandler.sendEmptyMessage(FOLLOW_SUCCESS);
                        } else if (status == 201) {
                            messageHandler.sendEmptyMessage(FOLLOW_PENDING);
                        } else if (status == 202) {
                            messageHandler.sendEmptyMessage(UNFOLLOWED);
                        } else { // 取消关注或异常
                            messageHandler.sendEmptyMessage(UNFOLLOWED);

                        }
                    }

                });
            }
        }.start();
    }

    /**
     * 获取积分
     */
    private void loadPoint() {

        // Loads point totals keyed by the login username, sent as the phone parameter, and posts
        // POINT_LOADED with a bundle of point, articleNum and thumbNum, or POINT_FAILED with the
        // server message.
        new Thread() {
            @Override
            public void run() {
                super.run();
                String countryCode = Utils.getLoginUser(CircleUserDetailActivity.this).get("username").toString();
                Map<String, String> params = new HashMap<String, String>();
                params.put("phone", countryCode);

                String url = "http://203.0.113.10:8080/GIeduIM/getPoint";
                OkHttpManager.postAsync(Utils.getServerAddress(CircleUserDetailActivity.this, url), params, new OkHttpManager.DataCallBack() {

                    @Override
                    public void requestFailure(Request request, IOException e) {
                        if (e != null && e.getMessage() != null) {
                        }
                    }

                    @Override
                    public void requestSuccess(String result) throws Exception {
                        JSONObject resultObject0 = new JSONObject(result);
                        int status = resultObject0.getInt("status");
                        // msg is read for every reply, so a reply without it throws before any
                        // message is sent.
                        String message = resultObject0.getString("msg");
                        Message msg = new Message();
                        if (status == 200) {
                            JSONObject dataObject = resultObject0.getJSONObject("data");
                            msg.what = POINT_LOADED;
                            Bundle bundle = new Bundle();
                            bundle.putString("point", dataObject.getString("point"));
                            bundle.putInt("articleNum", dataObject.getInt("articleNum"));
                            bundle.putInt("thumbNum", dataObject.getInt("thumbNum"));
                            msg.setData(bundle);
                        } else {
                            msg.what = POINT_FAILED;
                            msg.obj = message;
                        }
                        messageHandler.sendMessage(msg);

                    }

                });
            }
        }.start();

    }

    /**
     * 添加好友dialog
     *
     * @param context
     */
    private void showAddFriendDialog(final Context context) {
        // Asks for a verification text and sends a friend request to the shown user. An empty text
        // shows a toast and sends nothing.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final View dialogView = LayoutInflater.from(context).inflate(R.layout.circle_add_friend_dialog, null);
        builder.setTitle(context.getString(R.string.im_chat_add_friend_verify_title));
        builder.setView(dialogView);
        builder.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                EditText userNameEditText = (EditText) dialogView.findViewById(R.id.circle_add_frend_et);
                String friendContent = userNameEditText.getText().toString().trim();
                if (TextUtils.isEmpty(friendContent)) {
                    Toast.makeText(context, context.getString(R.string.im_chat_add_friend_verify_submit_content), Toast.LENGTH_SHORT).show();
                } else {
                    // The loading dialog is closed by the send task's onPostExecute, or here if
                    // building the JSON fails.
                    loadingDialog = LoadingDialog.createLoadingDialog(context, context.getString(R.string.im_chat_add_friend_add_in));
                    JSONObject addFriendObj = new JSONObject();
                    try {
                        addFriendObj.put("username", Utils.getLoginUser(CircleUserDetailActivity.this).get("username").toString());
                        addFriendObj.put("create_time", Utils.getTime());
                        addFriendObj.put("friend_uid", userBean.getUserId());
                        addFriendObj.put("friend_username", userBean.getUserName());
                        addFriendObj.put("friend_content", friendContent.trim());

                    } catch (JSONException e) {
                        e.printStackTrace();
                        LoadingDialog.closeDislog(loadingDialog);
                    }

                    // Runs even after a JSONException; in that case the object holds only the
                    // fields put before the error.
                    sendAddFriendRequest(CircleUserDetailActivity.this, addFriendObj);
                }
            }
        });
        builder.setNegativeButton(context.getString(R.string.cancel), null);
        builder.show();
    }

    /**
     * Sends the JSON through LocalUDPDataSender.SendCommonDataAsync with code CODE_2002 and
     * reports the outcome. An empty object is never sent, and then the loading dialog is left
     * open.
     */
    private void sendAddFriendRequest(Context context, JSONObject addFriendObj) {
        // Send add friend request
        if (addFriendObj.length() > 0) {
            LocalUDPDataSender.SendCommonDataAsync sendCammonDataAsync = new LocalUDPDataSender.SendCommonDataAsync(context, addFriendObj.toString(), "0", AppConstants.CODE_2002) {
                @Override
                protected void onPostExecute(Integer code) {
                    LoadingDialog.closeDislog(loadingDialog);
                    // A return code of 0 counts as success; any other code shows the failure
                    // toast.
                    if (code == 0) {
                        Toast.makeText(CircleUserDetailActivity.this, R.string.im_chat_add_friend_request_success, Toast.LENGTH_SHORT).show();// 请求成功
                    } else {
                        Toast.makeText(CircleUserDetailActivity.this, R.string.im_chat_add_friend_request_failed, Toast.LENGTH_SHORT).show();// 请求失败
                    }
                }
            };

            sendCammonDataAsync.execute();
        }

    }

    /**
     * Tells other screens that the follow state changed; the intent carries no extras, so
     * receivers have to reload the state themselves.
     */
    private void sendFollowStatusBroadcast() {
        Intent followStatusIntent = new Intent("ARTICLE_FOLLOW_STATUS_BROADCASTRECEIVER");
        sendBroadcast(followStatusIntent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receivers added in registerReceivers, then drops pending messages and
        // delayed refresh or load-more runnables so none run after the activity is gone.
        unregisterReceiver(newArticleReceiver);
        unregisterReceiver(userDataReceiver);
        messageHandler.removeCallbacksAndMessages(null);
        currentPage = 1;
        canLoadMore = true;
    }

    /**
     * Opens the multi-image picker for album uploads with a limit equal to the free slots. Because
     * albumPaths includes the null slot, the limit is FILTER_TWENTY + 1 - albumPaths.size(): with
     * the slot plus 5 photos (size 6) it is FILTER_TWENTY - 5, and it stays 0 when the list is
     * larger.
     */
    private void openGalleryPicker() {
        int maxSelectNum = 0;

        if (albumPaths != null && albumPaths.size() <= AppConstants.FILTER_TWENTY + 1) {
            maxSelectNum = AppConstants.FILTER_TWENTY + 1 - albumPaths.size();
        }

        PictureSelector.create(CircleUserDetailActivity.this).openGallery(PictureMimeType.ofImage()).maxSelectNum(maxSelectNum).imageSpanCount(4).selectionMode(1).previewImage(false).isCamera(true).isZoomAnim(true).imageFormat(".png").glideOverride(160, 160).withAspectRatio(1, 1).selectionMedia(null).showCropGrid(true).scaleEnabled(true).forResult(188);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
        case 188: // 图库
            // 返回的结果集
            selectedMedia = PictureSelector.obtainMultipleResult(data);
            for (int i = 0; i < selectedMedia.size(); i++) {

                String filePath = selectedMedia.get(i).getPath();
                String backImgUrl = AppConstants.IMG_PREFIX + i;
                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                hashMap.put(backImgUrl, new File(filePath));
                uploadImages(hashMap, false);
            }
            break;
        case ALBUM_ORDER_REQUEST:// 调整顺序
            // The reordered list replaces the album, with the null slot put back at index 0; an
            // empty result keeps the current album.
            List<String> data_new = data.getStringArrayListExtra("data");
            if (data_new.size() > 0) {
                albumPaths.clear();
                albumPaths.add(null);
                albumPaths.addAll(data_new);
                albumAdapter.setPhotos(albumPaths);
            }
            break;
        case 167:
            // Only the first result is used, and its cropped file is uploaded as the avatar.
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            LocalMedia media = selectList.get(0);
            String cropPath = media.getCutPath();//
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            paramsMap.put(AppConstants.IMG_PREFIX, new File(cropPath));
            uploadImages(paramsMap, true);
            break;
        }
    }

    /**
     * Needs camera and storage write access before the picker opens; on Marshmallow and later it
     * asks for whichever is missing and continues in onRequestPermissionsResult.
     */
    private void checkPermissionsThenPick() {
        // Handle permissions for Android 6+ devices
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int cameraPermission = ContextCompat.checkSelfPermission(CircleUserDetailActivity.this, Manifest.permission.CAMERA);
            int externalStoragePermission = ContextCompat.checkSelfPermission(CircleUserDetailActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (cameraPermission != PackageManager.PERMISSION_GRANTED || externalStoragePermission != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(CircleUserDetailActivity.this, new String[] { android.Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE }, PERMISSION_REQUEST_CODE);
            } else {
                // Start openGalleryPicker
                openGalleryPicker();
            }
        } else {
            // openGalleryPicker
            openGalleryPicker();

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission received
        if (requestCode == PERMISSION_REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openGalleryPicker();
        }
    }

    /**
     *
     * @param params 参数
     * @param isAvatar 是否为头像 true
     * @param <T>
     */
    public <T> void uploadImages(final HashMap<String, Object> params, final boolean isAvatar) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                String url = "";
                if (isAvatar) {
                    url = "http://203.0.113.10:8080/GIeduIM/upload/avatar";
                } else {
                    url = "http://203.0.113.10:8080/GIeduIM/upload/album";
                }

                try {
                    OkHttpClient httpClient = new OkHttpClient();

                    MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM);

                    for (String key : params.keySet()) {
                        Object object = params.get(key);
                        if (!(object instanceof File)) {
                            multipartBodyBuilder.addFormDataPart(key, object.toString());
                        } else {
                            File file = (File) object;
                            multipartBodyBuilder.addFormDataPart(key, file.getName(), RequestBody.create(null, file));
                        }
                    }

                    MultipartBody multipartBody = multipartBodyBuilder.build();

                    Request request = new Request.Builder()
                            .url(Utils.getServerAddress(CircleUserDetailActivity.this.getApplicationContext(), url))
                            .post(multipartBody)
                            .build();

                    // A client derived from httpClient with a 50-second write timeout runs the
                    // call; a failed call or a non-200 reply is only logged, and the handler gets
                    // no message.
                    httpClient.newBuilder().writeTimeout(50, TimeUnit.SECONDS)
                            .build().newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.e(TAG, e.toString());
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            String result = response.body().string();
                            JSONObject object = null;

                            try {
                                object = new JSONObject(result);

                                int status = object.getInt("status");
                                if (status == 200) {
                                    JSONArray jsonArray = object.getJSONArray("data");
                                    // Every returned path triggers its own registration request,
                                    // so uploading several album images yields one UPLOAD_SUCCESS
                                    // per path.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        if (isAvatar) {
                                            updateAvatarPath(jsonArray.get(i).toString());
                                        } else {
                                            addAlbumPhoto(jsonArray.get(i).toString());
                                        }

                                    }
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }

        }.start();

    }

    /**
     * Registers an uploaded relative path in the viewer's album and, on status 200, sends
     * UPLOAD_SUCCESS with the full URL (server base plus the path) for the grid.
     */
    private void addAlbumPhoto(final String path) {
        new Thread() {
            @Override
            public void run() {
                super.run();

                Map<String, String> params = new HashMap<String, String>();
                params.put("uid", String.valueOf(loginUserId));
                params.put("path", path);
                String addAlbumUrl = "http://203.0.113.10:8080/GIeduIM/user/putAlbum";
                OkHttpManager.postAsync(Utils.getServerAddress(getApplicationContext(), addAlbumUrl), params, new OkHttpManager.DataCallBack() {
                    @Override
                    public void requestFailure(Request request, IOException e) {
                        if (e != null && e.getMessage() != null) {
                            CircleUtils.showErrorToast(CircleUserDetailActivity.this, e.getMessage().toString());
                        }
                    }

                    @Override
                    public void requestSuccess(String result) throws Exception {

                        JSONObject resultObject0 = new JSONObject(result);
                        int status = resultObject0.getInt("status");
                        String msg = resultObject0.getString("msg");
                        if (status == 200) {
                            Message message = new Message();
                            message.obj = "http://203.0.113.10:8080/GIeduIM" + path;
                            message.what = UPLOAD_SUCCESS;
                            messageHandler.sendMessage(message);
                        } else {
                            messageHandler.sendEmptyMessage(UPLOAD_FAILURE);
                        }
                    }

                });
            }
        }.start();

    }

    /**
     * Saves an uploaded relative path as the viewer's avatar; on status 200 the handler gets the
     * path unchanged and adds the server base itself.
     */
    private void updateAvatarPath(final String path) {
        new Thread() {
            @Override
            public void run() {
                super.run();

                Map<String, String> params = new HashMap<String, String>();
                params.put("uid", String.valueOf(loginUserId));
                params.put("path", path);
                String addAlbumUrl = "http://203.0.113.10:8080/GIeduIM/user/putAvatar";
                OkHttpManager.postAsync(Utils.getServerAddress(getApplicationContext(), addAlbumUrl), params, new OkHttpManager.DataCallBack() {
                    @Override
                    public void requestFailure(Request request, IOException e) {
                        if (e != null && e.getMessage() != null) {
                            CircleUtils.showErrorToast(CircleUserDetailActivity.this, e.getMessage().toString());
                        }
                    }

                    @Override
                    public void requestSuccess(String result) throws Exception {

                        JSONObject resultObject0 = new JSONObject(result);
                        int status = resultObject0.getInt("status");
                        String msg = resultObject0.getString("msg");
                        if (status == 200) {
                            Message message = new Message();
                            message.obj = path;
                            message.what = AVATAR_UPDATED;
                            messageHandler.sendMessage(message);
                        } else {
                            messageHandler.sendEmptyMessage(AVATAR_UPLOAD_FAILED);
                        }
                    }

                });
            }
        }.start();

    }

    /**
     * Asks the server to remove one album path for the viewer; on status 200 DELETE_SUCCESS
     * carries the position so the handler removes that albumPaths entry.
     */
    private void deleteAlbumPhoto(final int position, final String path) {
        loadingDialog = LoadingDialog.createLoadingDialog(this, getString(R.string.load_working));

        new Thread() {
            @Override
            public void run() {
                super.run();

                Map<String, String> params = new HashMap<String, String>();
                params.put("uid", String.valueOf(loginUserId));
                params.put("path", path);
                String addAlbumUrl = "http://203.0.113.10:8080/GIeduIM/user/delAlbum";
                OkHttpManager.postAsync(Utils.getServerAddress(getApplicationContext(), addAlbumUrl), params, new OkHttpManager.DataCallBack() {
                    @Override
                    public void requestFailure(Request request, IOException e) {
                        LoadingDialog.closeDislog(loadingDialog);
                        if (e != null && e.getMessage() != null) {
                            CircleUtils.showErrorToast(CircleUserDetailActivity.this, e.getMessage().toString());
                        }
                    }

                    @Override
                    public void requestSuccess(String result) throws Exception {
                        // The dialog is closed before the JSON is read, so it also closes when the
                        // reply cannot be parsed.
                        LoadingDialog.closeDislog(loadingDialog);
                        JSONObject resultObject0 = new JSONObject(result);
                        int status = resultObject0.getInt("status");

                        if (status == 200) {
                            Message message = new Message();
                            message.obj = position;
                            message.what = DELETE_SUCCESS;
                            messageHandler.sendMessage(message);
                        } else {
                            messageHandler.sendEmptyMessage(DELETE_FAILURE);
                        }
                    }

                });
            }
        }.start();

    }

    /**
     * Waits about one second in the background, then ends the pull-to-refresh animation on the
     * main thread.
     */
    private class RefreshDelayTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            pullRefreshView.onRefreshComplete();
        }
    }

}
