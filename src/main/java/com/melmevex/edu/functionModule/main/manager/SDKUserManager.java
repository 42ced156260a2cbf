/*
 * Signs a user in through the edu HTTP login endpoint, completes an IM login over UDP, and updates
 * the user's profile on the server. login posts the credentials on a new thread. On success it
 * stores the cookie, profile and ports in the EDU_SHARE_LOGIN_TAG preferences and the user
 * database, points ServerUrls at one of two servers, and starts the UDP login. The UDP result
 * arrives through loginObserver, which starts the sync services and reports the final code through
 * UpdateCallback. ServerUrls.eduUrl is shared: login rewrites it, and updateUserInfo reads it for
 * both its URL and its orgtype.
 */
package com.melmevex.edu.functionModule.main.manager;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.melmevex.edu.R;
import com.melmevex.edu.config.ServerUrls;
import com.melmevex.edu.functionModule.main.chat.db.UserDao;
import com.melmevex.edu.functionModule.main.chat.service.CreateGroupService;
import com.melmevex.edu.functionModule.main.chat.service.GetCommentService;
import com.melmevex.edu.functionModule.main.chat.service.GetContactService;
import com.melmevex.edu.functionModule.main.chat.service.GroupOfflineService;
import com.melmevex.edu.functionModule.main.chat.service.SingleOfflineService;
import com.melmevex.edu.functionModule.main.chat.util.OkHttpManager;
import com.melmevex.edu.functionModule.main.chat.util.Utils;
import com.melmevex.edu.util.AppConstants;
import com.melmevex.edu.util.Md5Util;

import okhttp3.Request;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import net.openmob.mobileimsdk.android.core.LocalUDPDataSender;
import net.openmob.mobileimsdk.android.core.LocalUDPSocketProvider;

import org.json.JSONObject;

public class SDKUserManager {

    private Context context;
    /**
     * Created in startUdpLogin and dismissed by loginObserver, so the observer must fire only
     * after the UDP login has started.
     */
    private ProgressDialog progressDialog;
    /**
     * Null until the HTTP login succeeds; it is built just before startUdpLogin, which registers
     * it for the UDP login result.
     */
    private Observer loginObserver = null;

    /**
     * 结果回调：onProgress为登录、更新的结果码（200成功），onResult为参数不全时的结果码
     */
    public interface UpdateCallback {
        void onProgress(int code);

        void onResult(int code);
    }

    /**
     * The same context is used for preferences, the user database, starting services and showing
     * progress dialogs.
     */
    public SDKUserManager(Context context) {
        this.context = context;
    }

    //初始化IM相关
    private void prepareIm() {
        IMClientManager.getInstance(context).init2();
    }

    /*

        登录账户

     */
    public void login(final String deviceToken, final String username, final String password,
                         final int orgId, final int userOrgType, final String updateInfoAddress, final UpdateCallback callback) {
        // All work runs on a new thread, and every outcome is reported through
        // callback.onProgress. The codes are 200 for a UDP login reported as ok, 400 for any other
        // UDP result, 401 for errcode 1002 and 402 for any other errcode. A parse or processing
        // error gives 403, and a network failure gives 404.
        new Thread() {
            @Override
            public void run() {
                super.run();
                // The IM client is prepared before the request so that it is ready when
                // startUdpLogin registers its observer.
                prepareIm();
                Map<String, String> loginData = new HashMap<>();
                String serverUrl = (ServerUrls.eduUrl + "/Auth/userLogin");
                loginData.put("requsername", username);
                // The server receives the MD5 of the password, while saveLoginInfo and the UDP
                // login below receive the password exactly as given.
                loginData.put("reqpass", Md5Util.md5(password));
                loginData.put("org_id", String.valueOf(orgId));
                loginData.put("user_org_type", String.valueOf(userOrgType));
                loginData.put("devices_token", deviceToken);
                loginData.put("device_os_type", "1");
                OkHttpManager.postAsync(serverUrl, loginData, new OkHttpManager.CookieCallBack() {

                    //与LoginActivity一样保存门户的会话cookie，web模块（WebViewActivity）带上它
                    @Override
                    public void setCookie(String sessionCookie) {
                        if (sessionCookie != null) {
                            SharedPreferences sp = context.getSharedPreferences("EDU_SHARE_LOGIN_TAG", Context.MODE_PRIVATE);
                            sp.edit().putString("rawCookie", sessionCookie).commit();
                            // Takes the value of the first cookie pair, so SID=abc; Path=/ becomes
                            // SID=abc and then abc; the raw cookie and the extracted id are
                            // committed separately.
                            sp.edit().putString("sessionid", sessionCookie.substring(0, sessionCookie.indexOf(";")).split("=")[1]).commit();
                        }
                    }

                    @Override
                    public void requestFailure(Request request, IOException e) {
                        callback.onProgress(404);
                    }

                    @Override
                    public void requestSuccess(String result) throws Exception {
                        try {
                            Log.d("login", result);
                            JSONObject job = new JSONObject(result);
                            String errCode = job.getString("errcode");
                            if (errCode.equals("100")) {
                                JSONObject jsonObject = job.getJSONObject("errdata");
                                final String orgId = Utils.getJsonDataFromField(jsonObject, "orgId", "");
                                // If the userId field yields the empty default, parseInt throws
                                // and the outer catch reports 403, so no login data is saved.
                                final int uid = Integer.parseInt(Utils.getJsonDataFromField(jsonObject, "userId", ""));
                                final String realName = Utils.getJsonDataFromField(jsonObject, "user_name", "");
                                final String avatar = Utils.getJsonDataFromField(jsonObject, "headimage", "");
                                final String sex = Utils.getJsonDataFromField(jsonObject, "sex", "");
                                final String userEduNum = Utils.getJsonDataFromField(jsonObject, "user_edu_num", "");
                                final String userSchoolCampus = Utils.getJsonDataFromField(jsonObject, "user_school_campus", "");
                                final String userSchoolDepartment = Utils.getJsonDataFromField(jsonObject, "user_school_department", "");
                                final String userGrade = Utils.getJsonDataFromField(jsonObject, "user_grade", "");
                                final String userClass = Utils.getJsonDataFromField(jsonObject, "user_class", "");
                                final String userDorm = Utils.getJsonDataFromField(jsonObject, "user_dorm", "");
                                final String userType = Utils.getJsonDataFromField(jsonObject, "user_type", "");
                                final String userCity = Utils.getJsonDataFromField(jsonObject, "user_city", "");
                                final String userHometown = Utils.getJsonDataFromField(jsonObject, "user_hometown", "");
                                String apiPort = Utils.getJsonDataFromField(jsonObject, "service_api_port", "");
                                String imPort = Utils.getJsonDataFromField(jsonObject, "service_im_port", "");
                                // These three flags default to 0, 0 and 1, and is_play_video must
                                // parse as an integer or the login ends with 403.
                                final String delArticle = Utils.getJsonDataFromField(jsonObject, "is_del_article", "0");
                                final String banned = Utils.getJsonDataFromField(jsonObject, "is_banned", "0");
                                final int playVideo = Integer.parseInt(Utils.getJsonDataFromField(jsonObject, "is_play_video", "1"));
                                // Missing, empty or literal null ports fall back to 8080 and 7901,
                                // and these fallbacks are what end up in SHARE_API_PORT and
                                // SHARE_IM_PORT.
                                if ("".equals(apiPort) || apiPort == null || "null".equals(apiPort)) {
                                    apiPort = "8080";
                                }
                                if ("".equals(imPort) || imPort == null || "null".equals(imPort)) {
                                    imPort = String.valueOf(7901);
                                }
                                //关闭之前的连接
                                LocalUDPSocketProvider.getInstance().closeLocalUDPSocket();
                                //端口均非默认值时切换服务器地址
                                if (!apiPort.equals("8080") && !imPort.equals(String.valueOf(7901))) {
                                    // Both ports must differ from the defaults to pick eduUrlF, so
                                    // api 9090 with im 7901 still selects eduUrlAlt. The choice is
                                    // global and also decides the orgtype that updateUserInfo
                                    // sends.
                                    ServerUrls.eduUrl = ServerUrls.eduUrlF;
                                    ServerUrls.eduUrlBackup = ServerUrls.eduUrlF;
                                } else {
                                    ServerUrls.eduUrl = ServerUrls.eduUrlAlt;
                                    ServerUrls.eduUrlBackup = ServerUrls.eduUrlAlt;
                                }
                                // Profile and ports are saved before the UDP login starts, so they
                                // stay stored even when the UDP login later reports 400.
                                saveLoginInfo(playVideo, username, password, uid, realName, orgId, avatar, sex, userEduNum,
                                        userSchoolCampus, userSchoolDepartment, userGrade, userClass, userDorm,
                                        userType, userCity, userHometown, apiPort, imPort, delArticle, banned, updateInfoAddress);
                                loginObserver = new Observer() {
                                    @Override
                                    public void update(Observable o, Object arg) {
                                        progressDialog.dismiss();
                                        // A hometown group is requested only when the hometown is
                                        // non-empty; the city is passed as it is, even if empty.
                                        if (userHometown != null && !TextUtils.isEmpty(userHometown)) {//自动创建一个家乡群
                                            Intent intent = new Intent(context, CreateGroupService.class);
                                            intent.putExtra("city", userCity);
                                            intent.putExtra("home", userHometown);
                                            context.startService(intent);
                                        }
                                        // The sync services start whatever the UDP result is, and
                                        // they start before the callback reports that result.
                                        Intent intentSingle = new Intent(context, SingleOfflineService.class);
                                        intentSingle.putExtra("username", username);
                                        intentSingle.putExtra("orgId", orgId);
                                        context.startService(intentSingle);
                                        Intent intentGroup = new Intent(context, GroupOfflineService.class);
                                        intentGroup.putExtra("uid", uid);
                                        intentGroup.putExtra("orgId", orgId);
                                        context.startService(intentGroup);
                                        Intent intentCommen = new Intent(context, GetCommentService.class);
                                        intentCommen.putExtra("uid", uid);
                                        context.startService(intentCommen);
                                        Intent intentContact = new Intent(context, GetContactService.class);
                                        intentContact.putExtra("uid", uid);
                                        context.startService(intentContact);
                                        // The observer's argument is unboxed as an int; 0 maps to
                                        // 200 and any other value maps to 400.
                                        if ((int) arg == 0) {
                                            callback.onProgress(200);
                                        } else {
                                            callback.onProgress(400);
                                        }
                                    }
                                };
                                // Must follow the loginObserver assignment, because startUdpLogin
                                // registers whatever loginObserver holds at that moment.
                                startUdpLogin(username, password);
                            } else if (errCode.equals("1002")) {
                                callback.onProgress(401);
                            } else {
                                callback.onProgress(402);
                            }
                        } catch (Exception e) {
                            // Catches JSON errors, number parsing and any failure while saving or
                            // starting the UDP login, and reports all of them as 403.
                            callback.onProgress(403);
                        }
                    }
                });
            }
        }.start();
    }

    public void releaseIm() {
        // Counterpart of prepareIm, releasing through the same IMClientManager instance.
        IMClientManager.getInstance(context).release2();
    }

    public void saveLoginInfo(final int playVideo, final String username, final String password,
                              final int uid, final String nickname, final String orgId,
                              final String avatar, final String sex, final String userEduNum,
                              final String userSchoolCampus, final String userSchoolDepartment,
                              final String userGrade, final String userClass, final String userDorm,
                              final String userType, final String userCity, final String userHometown,
                              final String apiPort, final String imPort, final String delArticle,
                              final String banned, final String updateInfoAddress) {
        // Each key is written and committed on its own, in the same preferences file where login
        // stores the cookie.
        SharedPreferences sp = context.getSharedPreferences("EDU_SHARE_LOGIN_TAG", Context.MODE_PRIVATE);
        sp.edit().putString("EDU_SHARE_LOGIN_UNAME", username).commit();
        // The password is stored exactly as passed in, not as the MD5 sent to the server.
        sp.edit().putString("EDU_SHARE_LOGIN_PWD", password).commit();
        sp.edit().putString("EDU_SHARE_TRUE_UNAME", nickname).commit();
        sp.edit().putString("SHARE_LOGIN_SEX", sex).commit();
        sp.edit().putString("SHARE_LOGIN_AVATAR", avatar).commit();
        sp.edit().putString("SHARE_LOGIN_ORGID", orgId).commit();
        sp.edit().putInt("SHARE_LOGIN_UID", uid).commit();
        sp.edit().putInt("SHARE_LOGIN_ORGNAME", uid).commit();
        sp.edit().putString("SHARE_API_PORT", apiPort).commit();
        sp.edit().putString("SHARE_IM_PORT", imPort).commit();
        sp.edit().putString("SHARE_LOGIN_DEL_ARTICLE", delArticle).commit();
        sp.edit().putString("SHARE_LOGIN_CITY", userCity).commit();
        sp.edit().putString("SHARE_LOGIN_HOME", userHometown).commit();
        sp.edit().putString("SHARE_LOGIN_BANNED", banned).commit();
        sp.edit().putInt("SHARE_LOGIN_PLAY_VIDEO", playVideo).commit();
        // updateInfoAddress is only passed through from login and stored here; nothing in this
        // class reads it back.
        sp.edit().putString("SHARE_LOGIN_USER_UPDATE_INFO_ADDRESS", updateInfoAddress).commit();

        //保存用户到数据库
        UserDao userDao = new UserDao(context);
        // The user is also written to the local database under AppConstants.ROLE_ONE. Fields not
        // kept in preferences, such as edu number, campus, department, grade, class, dorm and
        // type, are stored only there.
        userDao.saveUserInfo(context, AppConstants.ROLE_ONE, uid, username, nickname,
                avatar, sex, userEduNum, userSchoolCampus, userSchoolDepartment, userGrade,
                userClass, userDorm, userType);
    }

    /**
     * UDP方式登录
     *
     * @param loginName  用户名
     * @param loginToken 密码
     */
    private void startUdpLogin(final String loginName, final String loginToken) {
        //登录操作放到后台执行
        progressDialog = ProgressDialog.show(context, "", context.getApplicationContext().getResources()
                .getString(R.string.connect_hint), true, true);
        // Registers the observer before the login is sent, so a reply cannot arrive while no
        // observer is set.
        IMClientManager.getInstance(context).getChatBaseEvent().setLoginOkForLaunchObserver(loginObserver);
        // The empty fireAfterSendLogin does not call the parent method, so the login outcome
        // reaches the callback only through loginObserver.
        LocalUDPDataSender.SendLoginDataAsync sender = new LocalUDPDataSender.SendLoginDataAsync(context, loginName, loginToken) {
            //此处可以重写父类的方法实现自己的逻辑
            @Override
            protected void fireAfterSendLogin(final int code) {

            }
        };
        sender.execute();
    }

    //更新用户信息
    public void updateUserInfo(final String username, final String nickname, final int sex,
                               final String avatar, final UpdateCallback callback) {
        SharedPreferences sp = context.getSharedPreferences("EDU_SHARE_LOGIN_TAG", Context.MODE_PRIVATE);
        String uname = sp.getString("EDU_SHARE_LOGIN_UNAME", "");
        // Rejects the update through onResult(401), with no request sent, when no username is
        // stored, the given username is empty, or both nickname and avatar are empty. Changing
        // only one of nickname and avatar is allowed.
        if ("".equals(uname) || "".equals(username) || ("".equals(nickname) && "".equals(avatar))) {
            callback.onResult(401);
            return;
        }
        int orgtype = 2;
        // orgtype is 1 when the latest login switched to eduUrlF and 2 otherwise, so it follows
        // the server that login chose.
        if (ServerUrls.eduUrl.equals(ServerUrls.eduUrlF)) {
            orgtype = 1;
        }
        final int finalOrgtype = orgtype;
        new Thread() {
            @Override
            public void run() {
                super.run();
                Map<String, String> loginData = new HashMap<String, String>();
                String serverUrl = (ServerUrls.eduUrl + "/Auth/userUpdate");
                loginData.put("username", username);
                loginData.put("nickname", nickname);
                loginData.put("sex", String.valueOf(sex));
                loginData.put("avatar", avatar);
                loginData.put("orgtype", String.valueOf(finalOrgtype));
                // Outcomes go through onProgress with codes that differ from login's: 200 for
                // success, 401 for errcode 401, 400 for other errcodes, 402 for a parse error and
                // 403 for a network failure.
                OkHttpManager.postAsync(serverUrl, loginData, new OkHttpManager.DataCallBack() {
                    @Override
                    public void requestFailure(Request request, IOException e) {
                        callback.onProgress(403);
                    }

                    @Override
                    public void requestSuccess(String result) throws Exception {
                        try {
                            Log.d("login", result);
                            JSONObject job = new JSONObject(result);
                            String errCode = job.getString("errcode");
                            if (errCode.equals("100")) {
                                SharedPreferences sp = context.getSharedPreferences("EDU_SHARE_LOGIN_TAG", Context.MODE_PRIVATE);
                                // Nickname and avatar are saved only when non-empty, which matches
                                // the rule that one of them may be left out; sex is always
                                // overwritten.
                                if (!TextUtils.isEmpty(nickname)) {
                                    sp.edit().putString("EDU_SHARE_TRUE_UNAME", nickname).commit();
                                }
                                sp.edit().putString("SHARE_LOGIN_SEX", String.valueOf(sex)).commit();
                                if (!TextUtils.isEmpty(avatar)) {
                                    sp.edit().putString("SHARE_LOGIN_AVATAR", avatar).commit();
                                }
                                callback.onProgress(200);
                            } else if (errCode.equals("401")) {
                                callback.onProgress(401);
                            } else {
                                callback.onProgress(400);
                            }
                        } catch (Exception e) {
                            callback.onProgress(402);
                        }
                    }
                });
            }
        }.start();
    }

}
