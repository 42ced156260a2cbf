/*
 * Edits the signed-in user's profile on one screen. On create, the screen reads userId from the
 * launching intent and loads the profile from the server on a background thread. The parsed
 * CircleUserBean comes back to the main thread through ActivityHandler, which fills the shared
 * fields and views. Taps open option, date and address pickers or child activities, and each
 * result overwrites the same fields. A picked avatar is uploaded at once, and its reply sets
 * avatarUrl and avatarUploaded. The save button needs an uploaded avatar and a nickname, then
 * posts every field; on success the handler stores some values locally, notifies other components
 * and closes the screen.
 */
package com.melmevex.edu.functionModule.main.circle.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.picker.AddressPicker;
import cn.qqtheme.framework.picker.DatePicker;
import cn.qqtheme.framework.picker.OptionPicker;
import cn.qqtheme.framework.util.ConvertUtils;

import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.chat.dialog.LoadingDialog;
import com.melmevex.edu.functionModule.main.chat.service.CreateGroupService;
import com.melmevex.edu.functionModule.main.chat.util.OkHttpManager;
import com.melmevex.edu.functionModule.main.chat.util.Utils;
import com.melmevex.edu.functionModule.main.circle.bean.CircleUserBean;
import com.melmevex.edu.functionModule.main.circle.bean.UserAlbumBean;
import com.melmevex.edu.functionModule.main.circle.controls.AddressDataLoadTask;
import com.melmevex.edu.functionModule.main.circle.controls.AddressSelectTask;
import com.melmevex.edu.functionModule.main.fellow.helper.FellowHelper;
import com.melmevex.edu.util.AppConstants;
import com.melmevex.edu.util.ImageUtils2;
import com.melmevex.edu.util.PopupHelper;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 修改用户资料
 */

public class EditUserDetailActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Request codes for startActivityForResult, matched in onActivityResult. They must differ from
     * each other and from the literal 188 used for the avatar picker. Each stays within the lower
     * 16 bits that the support FragmentActivity accepts for request codes.
     */
    static public final int REQUEST_SIGN = 65535 ;//个性签名回调标志值
    static public final int REQUEST_TAGS = 65533 ;//个性标签回调标志值
    static public final int REQUEST_NICKNAME = 65532 ;//用户昵称回调标志值

    /**
     * Message.what values that the save callback posts to handler. They only need to be distinct
     * from each other and from the load codes.
     */
    static public final int MSG_SAVE_SUCCESS = 1811231800;//保存个人资料成功
    static public final int MSG_SAVE_FAILURE = 1811231801;//保存个人资料失败


    /**
     * Load results posted by loadUserDetail. On a non-200 status the failure message carries the
     * server's "msg" text in obj, but the handler shows a fixed string instead.
     */
    static public final int MSG_LOAD_SUCCESS = 1811232101;//加载用户详細信息成功
    static public final int MSG_LOAD_FAILURE = 1811232102;//加载用户详細信息失败

    /**
     * Shared by loadUserDetail and saveProfile, which each assign a new dialog here before
     * starting their request. Every network callback, including the avatar upload's, closes
     * whichever dialog is currently stored.
     */
    private Dialog loadingDialog;

    /**
     * Title bar: the left view finishes the screen, and the right view is restyled in initViews
     * into the save button.
     */
    private TextView leftTitleTv;//标题栏返回按钮
    private TextView mainTitleTv;//标题文字
    private TextView rightTitleTv;//标题区域保存按钮


    /**
     * Tapping this row opens the avatar popup; the image itself shows either the server head image
     * or the freshly cropped local file.
     */
    private LinearLayout avatarLayout;//头像修改区域
    private ImageView avatarIv;//用户头像
    private TextView nicknameTv;//用户昵称
    private TextView sexTv;//用户性别
    private TextView birthTv;//生日
    private TextView cityTv;//所在地
    private TextView emotionTv;//感情状态
    private TextView findTv;//找朋友要求
    private TextView signTv;//个性签名
    private TextView tagTv;//个性标签

    /**
     * Row containers whose clicks open the pickers; the matching TextViews inside show the chosen
     * value.
     */
    private LinearLayout birthLayout;//生日
    private LinearLayout homeLayout;//家乡
    private LinearLayout cityLayout;//所在地
    private LinearLayout emotionLayout;//感情状态
    private LinearLayout findLayout;//找朋友要求
    /**
     * 用户信息对象
     */
    private CircleUserBean userInfo = null;
    // 用户信息对象
    private CircleUserBean fetchedUser = null;

    private boolean avatarLoaded = false;//头像是否加载成功
    /**
     * 用户个性标签信息
     */
    private List<Map<String, Object>> tagList;
    // 用戶id
    private int userId;

    /**
     * 用户资料
     */
    private int sex=0;//用戶性別
    /**
     * Taken from the loaded profile when it is non-empty, or from UserNickNameActivity's result.
     * Save refuses to run while it is empty.
     */
    private String nickname;//用户昵称
    /**
     * Sent as "signature" on save. It stays null when the profile has no signature and nothing is
     * edited.
     */
    private String signature;
    /**
     * Index into AppConstants.PRIVACY_LABELS. It is set from the server unless the server value is
     * -1, and is otherwise changed only by the option picker of type 1.
     */
    private int emotion;//情感
    /**
     * Index into AppConstants.FRIEND_LABELS, filled the same way as emotion but through picker
     * type 2.
     */
    private int findType;//寻找朋友要求

    //家乡、所在地区等
    private String home;
    /**
     * Stored as "province-city-county" joined with hyphens; the same hyphenated form is sent to
     * the server and split back apart by fillUserInfo.
     */
    private String city;
    /**
     * Home and city as last loaded or as last passed to CreateGroupService. saveProfile and the
     * save handler compare against them to decide whether to send region ids and whether to start
     * the service.
     */
    private String savedHome;
    private String savedCity;

    /**
     * Initial selection handed to the home address picker. fillUserInfo resets it to fixed
     * defaults and then overwrites it only when the stored home splits into exactly three parts.
     */
    private String homeProvince;//省份
    private String homeCity;//城市
    private String homeCounty;//区域

    /**
     * Initial selection for the current-city picker, filled like the home fields above.
     */
    private String cityProvince;//省份
    private String cityCityName;//城市
    private String cityCounty;//区域
    /***个性标签***/
    private String tags;//要提交給後台的個性標簽字符串
    //生日时间
    private String birthday;
    /**
     * Preselected date for the birthday picker. Only fillUserInfo assigns these, by parsing a
     * non-empty server birthday.
     */
    private int birthYear;
    private int birthMonth;
    private int birthDay;

    //当前时间
    private int currentYear;
    /**
     * Captured once in initData; currentMonth is 1-based. They bound the birthday picker's range.
     */
    private int currentMonth;
    private int currentDay;

    //頭像
    private String avatarUrl;
    /**
     * Gate checked by the save button. It becomes true when the loaded profile already has a head
     * image, or when an upload reply has status 200 and at least one URL.
     */
    private boolean avatarUploaded;//头像是否已上传


    /**
     * 消息控制器
     */
    private final ActivityHandler handler = new ActivityHandler(this);

    /**
     * The handler is created in a field initializer, so it is bound to the main thread's looper.
     * Network callbacks therefore deliver their results here, where touching views is allowed.
     */
    private class ActivityHandler extends Handler{

        /**
         * Weak reference, so a queued message does not by itself keep a destroyed activity
         * reachable.
         */
        private final WeakReference<EditUserDetailActivity> activityRef;

        private ActivityHandler(EditUserDetailActivity activity) {
            activityRef = new WeakReference<EditUserDetailActivity>(activity);
        }

        @Override
        public void handleMessage(android.os.Message msg) {

            super.handleMessage(msg);

            final EditUserDetailActivity activity = activityRef.get();
            // A message that arrives after the activity has been collected is dropped.
            if (activity == null) return;
            //保存个人信息成功
            if(msg.what == MSG_SAVE_SUCCESS){
                if (TextUtils.isEmpty(nickname)) {
                    Toast.makeText(EditUserDetailActivity.this, "用户昵称不能为空！", Toast.LENGTH_SHORT).show();
                }
                // Persists the saved nickname and sex into the "EDU_SHARE_LOGIN_TAG" preferences
                // with mode 0 (private). Sex is stored as the string "0" or "1", and each commit
                // writes synchronously on the main thread.
                SharedPreferences settings = getSharedPreferences("EDU_SHARE_LOGIN_TAG",
                        0);
                settings.edit().putString("EDU_SHARE_TRUE_UNAME", nickname).commit();
                settings.edit().putString("SHARE_LOGIN_SEX", String.valueOf(sex)).commit();

                // City and home are written only when non-empty, so an unset value leaves the
                // previously stored one in place.
                if (!TextUtils.isEmpty(city)) {
                    settings.edit().putString("SHARE_LOGIN_CITY", city).commit();
                }
                if (!TextUtils.isEmpty(home)) {
                    settings.edit().putString("SHARE_LOGIN_HOME", home).commit();
                }

                //更新用户已加入群聊详情
                if((savedCity!=city && city!=null && !TextUtils.isEmpty(city))||(savedHome!=home && home!=null && !TextUtils.isEmpty(home))){
                    Intent intent = new Intent(EditUserDetailActivity.this, CreateGroupService.class);
                    intent.putExtra("city",city);
                    intent.putExtra("home",home);
                    startService(intent);
                    savedCity = city;
                    savedHome = home;
                }

                // Other screens listening for this action can reload the user's data. Finishing
                // afterwards ends the edit flow only on success.
                Intent intent = new Intent("UPDATE_USER_DATA_BROADCASTRECEIVER");
                sendBroadcast(intent);

                finish();

            }else if(msg.what == MSG_SAVE_FAILURE){
                // On failure the activity stays open with all edits intact, so the user can tap
                // save again.
                Toast.makeText(EditUserDetailActivity.this, getResources().getString(R.string.hint_setuserinfo_fail), Toast.LENGTH_SHORT).show();
            }else if(msg.what == MSG_LOAD_SUCCESS){
                // obj is the CircleUserBean that loadUserDetail built on its worker thread;
                // fillUserInfo then runs here on the main thread.
                userInfo = (CircleUserBean) msg.obj;
                fillUserInfo();
            }else if(msg.what == MSG_LOAD_FAILURE){
                Toast.makeText(EditUserDetailActivity.this, activity.getString(R.string.init_data_failure), Toast.LENGTH_SHORT).show();
            }
        }

    }


    /**
     * initData must run before loadUserDetail, because it sets userId. initViews must run before
     * any load result arrives, because fillUserInfo writes into the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_edit_user_detail_activity);
        initViews();
        initData();
        loadUserDetail(userId);
    }

    /**
     * A missing "userId" extra leaves userId at 0. Loading still sends a request with uid 0, but
     * saveProfile returns without doing anything for it.
     */
    private void initData() {
        Intent intent = getIntent();
        userId = intent.getIntExtra("userId", 0);

        // Calendar.MONTH is zero-based, so March reads as 2 and is stored as 3. Separate
        // getInstance calls each take the time again.
        currentYear = Calendar.getInstance().get(Calendar.YEAR);
        currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }



    /**
     * Looks up every view and routes all taps to onClick. The right title text view is turned into
     * a plain blue "save" label without drawables.
     */
    private void initViews() {
        //标题栏按钮
        leftTitleTv = (TextView) findViewById(R.id.txt_left_title);
        mainTitleTv = (TextView) findViewById(R.id.txt_main_title);
        rightTitleTv = (TextView) findViewById(R.id.txt_right_title);

        //头像修改区域
        avatarLayout = (LinearLayout) findViewById(R.id.avatar_layout);
        //用户头像
        avatarIv = (ImageView) findViewById(R.id.avatar_iv);
        //用户昵称
        nicknameTv = (TextView) findViewById(R.id.nickname_tv);
        //性别
        sexTv = (TextView) findViewById(R.id.sex_tv);
        //生日
        birthTv = (TextView) findViewById(R.id.birth_tv);
        //家乡
        homeTv = (TextView) findViewById(R.id.home_tv);
        //现居地
        cityTv = (TextView) findViewById(R.id.city_tv);
        //感情状态
        emotionTv = (TextView) findViewById(R.id.emotion_tv);
        //交友要求
        findTv = (TextView) findViewById(R.id.find_tv);
        //个性签名
        signTv = (TextView) findViewById(R.id.sign_tv);
        //个性标签
        tagTv = (TextView) findViewById(R.id.tag_tv);

        birthLayout = (LinearLayout) findViewById(R.id.birth_layout);
        homeLayout = (LinearLayout) findViewById(R.id.home_layout);
        cityLayout = (LinearLayout) findViewById(R.id.city_layout);
        emotionLayout = (LinearLayout) findViewById(R.id.emotion_layout);
        findLayout = (LinearLayout) findViewById(R.id.find_layout);

        leftTitleTv.setOnClickListener(this);
        avatarLayout.setOnClickListener(this);
        nicknameTv.setOnClickListener(this);
        sexTv.setOnClickListener(this);
        birthLayout.setOnClickListener(this);
        homeLayout.setOnClickListener(this);
        cityLayout.setOnClickListener(this);
        emotionLayout.setOnClickListener(this);
        findLayout.setOnClickListener(this);
        signTv.setOnClickListener(this);
        tagTv.setOnClickListener(this);

        mainTitleTv.setText(getResources().getString(R.string.user_info_edit_info));
        rightTitleTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        rightTitleTv.setTextColor(ContextCompat.getColor(this, R.color.save_blue_btn));
        rightTitleTv.setText(getResources().getString(R.string.btn_save));
        rightTitleTv.setOnClickListener(this);
    }


    /**
     * Dispatches on the clicked view's id. Every branch only opens an editor, except the save
     * branch, which validates and then calls saveProfile.
     */
    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.txt_left_title){
            finish();
        }else if(view.getId() == R.id.avatar_layout){
            // The popup fills the screen width at the bottom and dims the activity to 0.2 alpha
            // while it is shown. Its three buttons offer gallery, camera or cancel, and each one
            // dismisses the popup first.
            final PopupHelper ph = new PopupHelper.Builder().setContext(EditUserDetailActivity.this)
                    .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                    .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setLayoutId(R.layout.circle_avatar_update_popup)
                    .setFocusable(true)
                    .setOutsideTouchable(true)
                    .setActivityAlpha(EditUserDetailActivity.this, 0.2f)
                    .build().showAtLocation(R.layout.circle_edit_user_detail_activity, Gravity.BOTTOM, 0 , 0);
            ph.setClickListener(R.id.pop_pic, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ph.dismiss();
                    // Opens the gallery in single-selection mode with a forced 1:1 crop. Because
                    // cropping is on, the result's getCutPath holds the file that onActivityResult
                    // reads under request code 188.
                    PictureSelector.create(EditUserDetailActivity.this)
                            .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                            .imageSpanCount(4)// 每行显示个数
                            .selectionMode(1)
                            .previewImage(false)// 是否可预览图片
                            .isCamera(true)// 是否显示拍照按钮
                            .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                            .imageFormat(".png")// 拍照保存图片格式后缀,默认jpeg
                            .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                            .enableCrop(true)// 是否裁剪
                            .withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                            .selectionMedia(null)// 是否传入已选图片
                            .showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                            .scaleEnabled(true)// 裁剪是否可放大缩小图片
                            .forResult(188); //结果回调onActivityResult code
                }
            });
            ph.setClickListener(R.id.pop_camera, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ph.dismiss();
                    // The camera path uses the same crop settings and request code 188, so both
                    // sources share one result branch.
                    PictureSelector.create(EditUserDetailActivity.this)
                            .openCamera(PictureMimeType.ofImage())// 单独拍照，也可录像或也可音频 看你传入的类型是图片or视频
                            .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                            .imageFormat(".png")// 拍照保存图片格式后缀,默认jpeg
                            .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                            .enableCrop(true)// 是否裁剪
                            .withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                            .selectionMedia(null)// 是否传入已选图片
                            .showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                            .scaleEnabled(true)// 裁剪是否可放大缩小图片
                            .forResult(188); //结果回调onActivityResult code
                }
            });
            ph.setClickListener(R.id.pop_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ph.dismiss();
                }
            });
        }else if(view.getId() == R.id.nickname_tv){//昵称
            // Passes the current nickname, possibly null, under the "data" extra; the edited value
            // returns under the same key.
            Intent intent = new Intent(this, UserNickNameActivity.class);
            intent.putExtra("data", nickname);
            startActivityForResult(intent, REQUEST_NICKNAME);
        }else if(view.getId() == R.id.sex_tv){//性别
            // Index 0 is "男" and index 1 is "女", which matches fillUserInfo's mapping of sex 0 to
            // "男". The picked position is stored directly as sex.
            String[] sexs = {"男","女"};
            showOptionPicker(0,sexTv,sexs);
        }else if(view.getId() == R.id.birth_layout){
            showBirthPicker();
        }else if(view.getId() == R.id.home_layout){//家乡
            pickHomeAddress();
        }else if(view.getId() == R.id.city_layout){//所在地区
            pickCityAddress();
        }else if(view.getId() == R.id.emotion_layout){//感情状态
            showOptionPicker(1,emotionTv, AppConstants.PRIVACY_LABELS);
        }else if(view.getId() == R.id.find_layout){//找朋友要求
            showOptionPicker(2,findTv, AppConstants.FRIEND_LABELS);
        }else if(view.getId() == R.id.sign_tv){//签名
            Intent intent = new Intent(this, UserSignActivity.class);
            intent.putExtra("data", signature);
            startActivityForResult(intent, REQUEST_SIGN);
        }else if(view.getId() == R.id.tag_tv){//标签
            Intent intent = new Intent(this, UserTagActivity.class);
            // tagList holds the ArrayList of HashMaps built in fillUserInfo, so it can be
            // serialized. It is still null if the profile has not loaded yet.
            intent.putExtra("data", (Serializable)tagList);
            startActivityForResult(intent, REQUEST_TAGS);
        }else if(view.getId() == R.id.txt_right_title ){
            //检查图像是否上传成功
            if(!avatarUploaded){
                Toast.makeText(EditUserDetailActivity.this, getResources().getString(R.string.user_info_avatar_empty), Toast.LENGTH_SHORT).show();
                return;
            }

            //检查昵称是否为空
            if(TextUtils.isEmpty(nickname)){
                Toast.makeText(EditUserDetailActivity.this, getResources().getString(R.string.user_info_nickname_empty), Toast.LENGTH_SHORT).show();
                return;
            }
            saveProfile(userId);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child activity leaves every field unchanged. On RESULT_OK, data is
        // dereferenced without a null check.
        if (resultCode == RESULT_OK) {

            if(requestCode == REQUEST_SIGN){//个性签名标志
                // An empty result still overwrites signature, and the empty value is what save
                // then sends; the view only shows the placeholder text.
                signature = data.getStringExtra("data");
                if(!TextUtils.isEmpty(signature)){
                    signTv.setText(signature);
                }else{
                    signTv.setText(getResources().getString(R.string.user_info_no_sign));
                }
            }else if(requestCode == REQUEST_TAGS){
                //个性标签
                tagList = (List<Map<String, Object>>)data.getSerializableExtra("data");
                refreshTagText();
            }else if(requestCode == REQUEST_NICKNAME){
                nickname = data.getStringExtra("data");
                if(!TextUtils.isEmpty(nickname)){
                    nicknameTv.setText(nickname);
                }else{
                    nicknameTv.setText(getResources().getString(R.string.user_info_no_nick));
                }
            }else if(requestCode == 188){//头像
                // 图片选择结果回调
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                // Single-selection mode means only index 0 exists; the cropped copy's path is used
                // rather than the original.
                String path = selectList.get(0).getCutPath();
                // 使用path更新一下头像
                ImageUtils2.loadImage(EditUserDetailActivity.this,Uri.fromFile(new File(path)), avatarIv,0,
                        R.drawable.circle_zl_user_default);

                // uploadAvatar turns File values into file parts and all other values into text
                // parts, so this one entry yields a single file part under the
                // AppConstants.IMG_PREFIX key.
                HashMap<String, Object> paramHashMap = new HashMap<>();
                File file = new File(path);
                paramHashMap.put(AppConstants.IMG_PREFIX, file);
                uploadAvatar(paramHashMap);
            }

        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only forwards to the superclass; this screen handles no permission results itself.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * 从服务器获取后的用户信息填充至控件
     */
    private void fillUserInfo(){
        // A null userInfo produces the data_empty toast and leaves every field and view as it was.
        if(userInfo != null){
            /**
             * 用户头像
             **/
            if(!TextUtils.isEmpty(userInfo.getHeadImg())){
                avatarUploaded = true;
                avatarUrl = userInfo.getHeadImg();
                ImageUtils2.loadImage( EditUserDetailActivity.this, Uri.parse(userInfo.getHeadImg()), avatarIv, 0, R.drawable.circle_zl_user_default);
            }else{
                //显示默认头像
                avatarUploaded = false;
                avatarIv.setImageResource(R.drawable.circle_zl_user_default);
            }
            /**
             * 用户昵称
             **/
            if(!TextUtils.isEmpty(userInfo.getNickname())){
                nicknameTv.setText(userInfo.getNickname());
                // An empty server nickname leaves the nickname field unset, so save is blocked
                // until one is entered.
                nickname = userInfo.getNickname();
            }else{
                nicknameTv.setText(getResources().getString(R.string.user_info_no_nick));
            }


            /**
             * 性别
             **/
            sex = userInfo.getSex();
            // Any value other than 0 is shown as "女". When uSex is missing, the parser's default
            // "0" makes it "男".
            sexTv.setText(sex == 0 ? "男" : "女");
            /**
             * 生日
             **/
            if(userInfo.getBirth()!=null && !TextUtils.isEmpty(userInfo.getBirth())){
                birthday = userInfo.getBirth();

                if(!TextUtils.isEmpty(birthday)){
                    // Splits on "-" and parses each part; for example, "1990-05-12" gives 1990, 5
                    // and 12 as the picker's preselection. The raw string is displayed unchanged.
                    String[] tmp = birthday.split("-");
                    birthYear = Integer.valueOf(tmp[0]);
                    birthMonth = Integer.valueOf(tmp[1]);
                    birthDay = Integer.valueOf(tmp[2]);
                }else{
                    birthYear = currentYear;
                    birthMonth = currentMonth;
                    birthDay = currentDay;
                }

                birthTv.setText(birthday);
            }else{
                birthTv.setText(getResources().getString(R.string.user_info_no_birth));
            }


            // Defaults for the home picker, in place before the stored value is examined.
            homeProvince ="上海";
            homeCity = "上海";
            homeCounty="闵行区";

            /**
             * 老家所在地
             **/
            if(userInfo.getHome()!=null && !TextUtils.isEmpty(userInfo.getHome())){
                home = userInfo.getHome();
                savedHome = home;

                if(!TextUtils.isEmpty(home)){
                    // Only a value that splits into exactly three parts replaces the picker
                    // defaults; for example, "广东-广州-天河区" gives the province, city and county.
                    // Other shapes still display but keep the defaults.
                    String[] tmp = home.split("-");
                    if (tmp.length == 3) {
                        homeProvince = tmp[0];
                        homeCity = tmp[1];
                        homeCounty = tmp[2];
                    }
                }

                homeTv.setText(home);
            }else{
                homeTv.setText(getResources().getString(R.string.user_info_no_home));
            }

            // Same default selection for the current-city picker.
            cityProvince ="上海";
            cityCityName = "上海";
            cityCounty="闵行区";

            /**
             * 现居住地
             **/
            if(userInfo.getCity()!=null && !TextUtils.isEmpty(userInfo.getCity())){
                city = userInfo.getCity();
                savedCity = city;

                if(!TextUtils.isEmpty(city)){
                    String[] tmp = city.split("-");
                    if (tmp.length == 3) {
                        cityProvince = tmp[0];
                        cityCityName = tmp[1];
                        cityCounty = tmp[2];
                    }
                }
                cityTv.setText(city);
            }else{
                cityTv.setText(getResources().getString(R.string.user_info_no_city));
            }

            /**
             * 感情状态
             **/
            if(userInfo.getEmotion()!=-1){
                emotion = userInfo.getEmotion();
                emotionTv.setText(AppConstants.PRIVACY_LABELS[emotion]);
            }else{
                emotionTv.setText(getResources().getString(R.string.user_info_no_emotion));
            }

            /**
             * 找朋友要求
             **/
            if(userInfo.getFind()!=-1){
                // Same rule as emotion, indexing FRIEND_LABELS.
                findType = userInfo.getFind();
                findTv.setText(AppConstants.FRIEND_LABELS[findType]);
            }else{
                findTv.setText(getResources().getString(R.string.user_info_no_find));
            }

            /**
             * 个性签名
             **/
            if(userInfo.getSign()!=null && !TextUtils.isEmpty(userInfo.getSign())){
                signature = userInfo.getSign();
                signTv.setText(signature);
            }else{
                signTv.setText(getResources().getString(R.string.user_info_no_sign));
            }

            /**
             * 个性标签
             **/
            tagList = new ArrayList<Map<String, Object>>();
            if(userInfo.getTags()!=null && !TextUtils.isEmpty(userInfo.getTags())){
                String tagStr = userInfo.getTags();
                // Each comma-separated tag becomes a map under the key "item_text", the key
                // refreshTagText reads back. For example, "a,b" gives two maps and rebuilds "a,b".
                // With no tags, refreshTagText is skipped and the tags field stays null.
                String[] tags = tagStr.split(",");
                for(int i = 0; i<tags.length; i++){
                    Map<String, Object> tag = new HashMap<String, Object>();
                    tag.put("item_text", tags[i]);
                    tagList.add(tag);
                }
                refreshTagText();
            }else{
                tagTv.setText(getResources().getString(R.string.user_info_no_tag));
            }
        }else{
            Toast.makeText(EditUserDetailActivity.this, getResources().getString(R.string.data_empty), Toast.LENGTH_SHORT).show();
        }
    }

    //保存个人设置信息
    private void saveProfile(final int uid) {

        // A non-positive uid returns before any dialog is created, so the user gets no feedback.
        if (uid <= 0)
            return;
        loadingDialog = LoadingDialog.createLoadingDialog(this,getString(R.string.follow_on_tips));
        // Parameters are built on a new thread and posted with OkHttpManager.postAsync. Its
        // callbacks close the dialog and report success or failure to handler.
        new Thread(){
            @Override
            public void run() {
                super.run();
                Map<String, String> params = new HashMap<>();
                params.put("uid", String.valueOf(uid));
                params.put("avatar", avatarUrl);
                params.put("nickname", nickname);
                params.put("sex", String.valueOf(sex));
                params.put("birthday", birthday);
                params.put("hometown", home);
                params.put("city", city);
                params.put("emotion", String.valueOf(emotion));
                params.put("want", String.valueOf(findType));
                params.put("signature", signature);
                params.put("tags", tags);

                //更新同学录家乡以及目前所在地被修改
                if (!TextUtils.isEmpty(home) && home != null && !home.equals("null") && (savedHome!=home||savedCity!=city)) {
                    Map<String, String> cityMap = FellowHelper.getCityIds(EditUserDetailActivity.this,home);
                    if (cityMap != null && cityMap.get("pId")!=null&&cityMap.get("pName")!=null &&cityMap.get("cId")!=null&&cityMap.get("cName")!=null ) {
                        params.put("pId", cityMap.get("pId"));
                        params.put("cId", cityMap.get("cId"));
                    }
                }
                // The endpoint is resolved through Utils.getServerAddress using the application
                // context.
                OkHttpManager.postAsync(Utils.getServerAddress(EditUserDetailActivity.this.getApplicationContext(), "http://203.0.113.1:8080/GIeduIM/user/putProfile"), params, new OkHttpManager.DataCallBack() {
                    @Override
                    public void requestFailure(Request request, IOException e) {
                        // A transport failure only closes the dialog; no message is posted, so no
                        // toast appears and the screen stays open.
                        LoadingDialog.closeDislog(loadingDialog);
                    }

                    @Override
                    public void requestSuccess(String result) throws Exception {
                        LoadingDialog.closeDislog(loadingDialog);
                        JSONObject resultJsonObject = new JSONObject(result);
                        // Success is decided by the "status" field in the JSON body, not by the
                        // HTTP code.
                        if (resultJsonObject.getInt("status") == 200) {
                            Message msg = new Message();
                            msg.what = MSG_SAVE_SUCCESS;
                            handler.sendMessage(msg);
                        }else{
                            Message msg = new Message();
                            msg.what = MSG_SAVE_FAILURE;
                            handler.sendMessage(msg);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * 上传头像至服务器
     * @param params
     * @param <T>
     */
    private <T> void uploadAvatar(final HashMap<String, Object> params) {

        // Builds a multipart form on a worker thread and enqueues it. OkHttp then runs the
        // callbacks on its own threads, which is where avatarUrl and avatarUploaded are written.
        new Thread() {
            public void run() {
                super.run();
                try {

                    OkHttpClient client = new OkHttpClient();

                    MultipartBody.Builder builder = new MultipartBody.Builder();
                    builder.setType(MultipartBody.FORM);
                    for (String key : params.keySet()) {

                        Object object = params.get(key);
                        if (!(object instanceof File)) {
                            builder.addFormDataPart(key, object.toString());
                        } else {
                            File file = (File) object;
                            // A null media type means the part is sent without a declared content
                            // type; the file name becomes the part's filename.
                            builder.addFormDataPart(key, file.getName(), RequestBody.create(null, file));
                        }
                    }

                    MultipartBody requestBody = builder.build();

                    Request request = new Request.Builder()
                            .url(Utils.getServerAddress(EditUserDetailActivity.this.getApplicationContext(),"http://203.0.113.1:8080/GIeduIM/upload/avatar")).post(requestBody).build();

                    // A client derived from the new one gets a 50 second write timeout for this
                    // upload; the call runs asynchronously.
                    client.newBuilder().writeTimeout(50L, TimeUnit.SECONDS).build().newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            LoadingDialog.closeDislog(loadingDialog);
                            e.printStackTrace();
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // The body can be read only once, so it is consumed into a string
                            // before parsing.
                            LoadingDialog.closeDislog(loadingDialog);
                            String result = response.body().string();
                            JSONObject resultJsonObject = null;
                            try {
                                resultJsonObject = new JSONObject(result);
                                if (resultJsonObject.getInt("status") == 200) {
                                    JSONArray avatarJsonArray = resultJsonObject.getJSONArray("data");
                                    // Every element overwrites avatarUrl, so the last one wins;
                                    // for example, ["u1","u2"] leaves "u2". An empty array, a
                                    // non-200 status or bad JSON leaves the previous avatar state
                                    // in place.
                                    for (int i = 0; i < avatarJsonArray.length(); i++) {
                                        avatarUrl = avatarJsonArray.get(i).toString();
                                        avatarUploaded = true;
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    // Catches failures while building or enqueueing the request, such as an
                    // unreadable file.
                    LoadingDialog.closeDislog(loadingDialog);
                    e.printStackTrace();
                }
            }
        }.start();

    }

    /**
     * Runs the request on a worker thread and posts the result to handler. The dialog created here
     * is closed in both callbacks.
     */
    private void loadUserDetail(final int uid) {
        loadingDialog = LoadingDialog.createLoadingDialog(this,getString(R.string.follow_on_tips));
        new Thread() {
            @Override
            public void run() {
                super.run();
                Map<String, String> params = new HashMap<>();
                params.put("uid", String.valueOf(uid));
                // The same id is sent as both uid and otherUid, so the server returns the user's
                // own profile.
                params.put("otherUid", String.valueOf(uid));
                OkHttpManager.postAsync(Utils.getServerAddress(EditUserDetailActivity.this.getApplicationContext(),"http://203.0.113.1:8080/GIeduIM/getUserDetail"), params, new OkHttpManager.DataCallBack() {
                    @Override
                    public void requestFailure(Request request, IOException e) {
                        LoadingDialog.closeDislog(loadingDialog);
                        handler.sendEmptyMessage(MSG_LOAD_FAILURE);
                    }

                    @Override
                    public void requestSuccess(String result) throws Exception {
                        LoadingDialog.closeDislog(loadingDialog);
                        JSONObject resultJsonObject = new JSONObject(result);
                        int status = resultJsonObject.getInt("status");
                        if(status == 200){
                            JSONObject temp = resultJsonObject.getJSONObject("data");
                            fetchedUser = new CircleUserBean();
                            // Each field is read through Utils.getJsonDataFromField with the given
                            // default, and numeric fields go through Integer.parseInt.
                            fetchedUser.setTableId(Integer.parseInt(Utils.getJsonDataFromField(temp,"tableId","")));
                            fetchedUser.setUserId(Integer.parseInt(Utils.getJsonDataFromField(temp,"userId","")));
                            fetchedUser.setSex(Integer.parseInt(Utils.getJsonDataFromField(temp,"uSex","0")));
                            fetchedUser.setUserLevel(Integer.parseInt(Utils.getJsonDataFromField(temp,"userLevel","")));
                            fetchedUser.setBackImg(Utils.getJsonDataFromField(temp,"backImg",""));
                            fetchedUser.setTrueName(Utils.getJsonDataFromField(temp,"uTrueName",""));
                            fetchedUser.setUserName(Utils.getJsonDataFromField(temp,"uUserName",""));
                            fetchedUser.setOrgId(Integer.parseInt(Utils.getJsonDataFromField(temp,"uOrgId","")));
                            fetchedUser.setOrgName(Utils.getJsonDataFromField(temp, "uOrgName", ""));
                            fetchedUser.setHeadImg(Utils.getJsonDataFromField(temp, "uHeadImg", ""));
                            fetchedUser.setBirth(Utils.getJsonDataFromField(temp, "uBirth", ""));
                            fetchedUser.setHome(Utils.getJsonDataFromField(temp,"uHome",""));
                            fetchedUser.setCity(Utils.getJsonDataFromField(temp,"uCity",""));
                            fetchedUser.setEmotion(Integer.parseInt(Utils.getJsonDataFromField(temp,"uEmotion","")));
                            fetchedUser.setFind(Integer.parseInt(Utils.getJsonDataFromField(temp,"uFind","")));
                            fetchedUser.setSign(Utils.getJsonDataFromField(temp, "uSign", ""));
                            fetchedUser.setTags(Utils.getJsonDataFromField(temp, "uTags", ""));
                            fetchedUser.setCircleList(Utils.getJsonDataFromField(temp,"uCricleList",""));
                            List<UserAlbumBean> userAlbumBeanArrayList = new ArrayList<UserAlbumBean>();
                            // Each album entry becomes a UserAlbumBean with owner id, image path
                            // and sort order; the sort order defaults to 0.
                            JSONArray temp2 = temp.getJSONArray("uAlbum");
                            for (int j = 0; j < temp2.length(); j++) {
                                JSONObject temp3 = (JSONObject)temp2.get(j);
                                UserAlbumBean userAlbumBean = new UserAlbumBean();
                                userAlbumBean.setUserId(Integer.parseInt(Utils.getJsonDataFromField(temp3,"user_id","0")));
                                userAlbumBean.setImgPath(Utils.getJsonDataFromField(temp3,"user_img_path",""));
                                userAlbumBean.setImgSort(Integer.parseInt(Utils.getJsonDataFromField(temp3,"user_img_sort","0")));
                                userAlbumBeanArrayList.add(userAlbumBean);
                            }
                            fetchedUser.setAlbumList(userAlbumBeanArrayList);
                            //判断是否朋友关系
                            fetchedUser.setIsFriend(Integer.parseInt(Utils.getJsonDataFromField(temp,"isFriend","0")));

                            Message msg = new Message();
                            msg.what = MSG_LOAD_SUCCESS;
                            // The bean is passed in obj so the handler can assign it to userInfo
                            // on the main thread.
                            msg.obj = fetchedUser;
                            handler.sendMessage(msg);
                        }else{
                            String introInfo = resultJsonObject.getString("msg");
                            Message msg = new Message();
                            msg.what = MSG_LOAD_FAILURE;
                            msg.obj = introInfo;
                            handler.sendMessage(msg);
                        }
                    }
                });
            }
        }.start();
    }

    //刷新个性标签信息
    private void refreshTagText(){
        // Joins every map's "item_text" with commas and no trailing separator; for example, two
        // tags "读书" and "旅行" give "读书,旅行".
        StringBuffer sb = new StringBuffer();
        if(tagList != null && tagList.size() > 0){
            for(int i = 0; i<tagList.size(); i++){
                if(i < tagList.size() - 1){
                    sb.append(tagList.get(i).get("item_text")+",");
                }else{
                    sb.append(tagList.get(i).get("item_text"));
                }
            }
        }
        // A null or empty list leaves tags as an empty string and shows the no-tag placeholder.
        tags = sb.toString();
        if(TextUtils.isEmpty(sb.toString())){
            tagTv.setText(getResources().getString(R.string.user_info_no_tag));
        }else{
            tagTv.setText(sb);
        }
    }

    //弹出用户资料调整框
    private void showOptionPicker(final int type, final TextView view , final String[] datas) {
        // type chooses which field the picker edits: 0 for sex, 1 for emotion, 2 for findType. Any
        // other value only changes the text of the view passed in.
        OptionPicker picker = new OptionPicker(this, datas);
        picker.setCanceledOnTouchOutside(false);
        picker.setDividerRatio(0.0F);
        picker.setShadowColor(getResources().getColor(R.color.sex_text), 40);

        // The wheel starts at the field's current value; an unset field starts at index 0.
        if(type==0){
            picker.setSelectedIndex(sex);
        }else if(type==1){
            picker.setSelectedIndex(emotion);
        }else if(type==2){
            picker.setSelectedIndex(findType);
        }

        // Cycling is disabled, so the wheel stops at the first and last entries instead of
        // wrapping.
        picker.setCycleDisable(true);
        picker.setTextSize(21);
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int position, String item) {
                // The picked text is shown and its position written back to the field selected by
                // type, which is what save later sends.
                view.setText(item);
                if(type == 0){
                    sex = position;
                }else if(type == 1){
                    emotion = position;
                }else if(type == 2){
                    findType = position;
                }
            }
        });
        picker.show();
    }

    /**
     * 生日选择
     */
    private void showBirthPicker() {
        // Tapping outside cancels the picker, which leaves birthday unchanged.
        final DatePicker picker = new DatePicker(this);
        picker.setCanceledOnTouchOutside(true);
        picker.setUseWeight(true);
        picker.setTopPadding(ConvertUtils.toPx(this, 10));
        // With currentYear Y, the selectable range runs from Y-150 on the current month and day to
        // Y+50, month 1, day 11.
        picker.setRangeEnd(currentYear + 50, 1, 11);
        picker.setRangeStart(currentYear - 150, currentMonth, currentDay);

        // Preselects the date parsed by fillUserInfo.
        picker.setSelectedItem(birthYear, birthMonth, birthDay);
        picker.setResetWhileWheel(false);
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                // Only a confirmed pick changes birthday; the text is built as "year-month-day"
                // from the picker's strings.
                birthTv.setText(year + "-" +month + "-" + day);
                birthday = year + "-" +month + "-" + day;
            }
        });
        // While the user scrolls, the title shows the date in progress; the birthday field is not
        // touched until confirmation.
        picker.setOnWheelListener(new DatePicker.OnWheelListener() {
            @Override
            public void onYearWheeled(int index, String year) {
                picker.setTitleText(year + "-" + picker.getSelectedMonth() + "-" + picker.getSelectedDay());
            }

            @Override
            public void onMonthWheeled(int index, String month) {
                picker.setTitleText(picker.getSelectedYear() + "-" + month + "-" + picker.getSelectedDay());
            }

            @Override
            public void onDayWheeled(int index, String day) {
                picker.setTitleText(picker.getSelectedYear() + "-" + picker.getSelectedMonth() + "-" + day);
            }
        });
        picker.show();
    }

    /**
     * Assigned in initViews along with the other views; the home picker writes into it.
     */
    private TextView homeTv;

    private void pickHomeAddress() {
        showHomeAddressPicker();
    }

    private void pickCityAddress() {
        showCityAddressPicker();
    }

    /**
    * 弹出所选地区选择框
    **/
    public void showHomeAddressPicker() {
        // The initial selection comes from homeProvince, homeCity and homeCounty. A pick does not
        // update those three fields, so reopening the picker starts again from the loaded value.
        AddressSelectTask task = new AddressSelectTask(this);
        task.setCanceledOnTouchOutside(false);
        task.setCycleDisable(false);
        task.setAddressSelectListener(new AddressSelectTask.AddressSelectListener() {


            @Override
            public void onDataLoadFailed() {
                showToast(getResources().getString(R.string.init_data_failure));
            }

            @Override
            public void onAddressPicked(Province province, City city, County county) {
                // Without a county only a toast appears and home is unchanged. Otherwise the parts
                // are shown run together but stored joined by "-", which is the shape fillUserInfo
                // splits on.
                if (county == null) {
                    showToast(province.getAreaName() + city.getAreaName());
                }else{
                    homeTv.setText(province.getAreaName() + city.getAreaName() + county.getAreaName());
                    home = province.getAreaName() + "-" + city.getAreaName() + "-" + county.getAreaName();
                }
            }

        });
        task.execute(new String[]{ homeProvince,  homeCity,  homeCounty});
    }


    /**
     * 弹出所在地区选择框
     **/
    public void showCityAddressPicker() {
        AddressSelectTask task = new AddressSelectTask(this);
        task.setCanceledOnTouchOutside(false);
        task.setCycleDisable(false);
        task.setAddressSelectListener(new AddressSelectTask.AddressSelectListener() {


            @Override
            public void onDataLoadFailed() {
                showToast(getResources().getString(R.string.init_data_failure));
            }

            @Override
            public void onAddressPicked(Province province, City city, County county) {
                if (county == null) {
                    showToast(province.getAreaName() + city.getAreaName());
                }else{
                    cityTv.setText(province.getAreaName() + city.getAreaName() + county.getAreaName());
                    // Qualified with the outer class because the listener's city parameter shadows
                    // the field.
                    EditUserDetailActivity.this.city = province.getAreaName() + "-" + city.getAreaName() + "-" + county.getAreaName();
                }
            }

        });
        // Initial selection comes from the city fields filled by fillUserInfo.
        task.execute(new String[]{ cityProvince,  cityCityName,  cityCounty});
    }

    //弹出中国地图选择框
    public void showAddressPicker() {
        // Loads the province data, then shows an AddressPicker. The pick is only shown as a toast
        // and changes no profile field.
        AddressDataLoadTask task = new AddressDataLoadTask(this, new AddressDataLoadTask.AddressDataLoadListener() {
            @Override public void onDataLoadFailed() {
                showToast(getResources().getString(R.string.init_data_failure));
            }

            @Override
            public void onAddressDataLoaded(ArrayList<Province> data) {
                AddressPicker picker = new AddressPicker(EditUserDetailActivity.this,data);
                picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
                    @Override public void onAddressPicked(Province province, City city, County county) {
                        String cProvince = province.getName();
                        String cCity = "";
                        if (city != null) {
                            cCity = city.getName();
                            // City entries named "市辖区", "市" or "县" are blanked, so the toast shows
                            // just province and county.
                            if(cCity.equals("市辖区") || cCity.equals("市") || cCity.equals("县")) cCity = "";
                        }
                        String cCounty = "";
                        if (county != null) {
                            cCounty = county.getName();
                        }

                        showToast(cProvince +" "+ cCity +" "+ cCounty);
                    }
                });
                picker.show();
            }
        });
        task.execute();
    }

    //通用消息
    private void showToast(String data) {
        // Short toast helper, called from the main-thread picker callbacks.
        Toast.makeText(this, data, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears messages still queued at destroy time so that a pending load or save result is
        // not processed against this instance.
        handler.removeCallbacksAndMessages(null);
    }

}
