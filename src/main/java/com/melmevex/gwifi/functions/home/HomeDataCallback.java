/*
 * Handles the responses of the home fragment's network requests and tells them apart by comparing
 * the finished Request with the fragment's banners, bannerCount and dotLayout fields. The banners
 * response loads module and ad settings into AppPreferences, then drives the fragment's home data,
 * adapter and auto-scroll. The bannerCount response caches user profile fields and sets the sign
 * button. The dotLayout response handles a sign-in result. Every outcome first checks isAdded and
 * stamps the refresh label, and failures fall back to cached modules or show a toast.
 */
package com.melmevex.gwifi.functions.home;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.http.ResponseCallback;
import okhttp3.Request;
import com.melmevex.gwifi.base.activity.BaseActivity;
import com.melmevex.gwifi.base.app.GBApplication;
import com.melmevex.gwifi.domain.Ads;
import com.melmevex.gwifi.util.AppPreferences;
import com.melmevex.gwifi.util.CommonMsg;
import com.melmevex.gwifi.util.GenderDurationFormatter;
import com.melmevex.gwifi.util.AppConstants;
import com.melmevex.gwifi.util.JsonUtil;
import com.melmevex.gwifi.util.ResultMessages;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Holds the fragment whose views and request fields every callback reads and updates.
 */
class HomeDataCallback extends ResponseCallback<String> {
    final HomePostFragment fragment;

    HomeDataCallback(HomePostFragment homePostFragment) {
        this.fragment = homePostFragment;
    }

    @Override
    public void onStart(Request context) {
        // Calls fragment.showError as each request starts, whichever of the three it is.
        this.fragment.showError();
    }

    @Override
    public void onSuccess(Request context, String content) {
        // Skips all work once the fragment is detached, since every branch touches its views or
        // fields.
        if (this.fragment.isAdded()) {
            // The label is 更新于: followed by the current time formatted by movieVisibleLayout;
            // onFailure sets the same label.
            this.fragment.bannerViews.setLastUpdatedLabel("更新于:" + this.fragment.movieVisibleLayout.format(new Date(System.currentTimeMillis())));
            // Requests are matched by identity, so a Request that is none of the three fields
            // changes nothing but the label.
            if (context != this.fragment.banners) {
                HashMap<String, Object> result;
                if (context == this.fragment.bannerCount) {
                    // User profile response: a CommonMsg whose data field carries a JSON object of
                    // user fields.
                    CommonMsg resultData = CommonMsg.deSerializeJson(content.getBytes());
                    if (!BaseActivity.isErrorMsg(resultData)) {
                        HashMap userInfo = JsonUtil.fromJson(resultData.getData(), HashMap.class);
                        String alias = (String) userInfo.get("alias");
                        String identityName = (String) userInfo.get("identity_name");
                        Integer genderId = (Integer) userInfo.get("gender");
                        String email = (String) userInfo.get("email");
                        String balanceAmount = (String) userInfo.get("balance");
                        String remainingTime = (String) userInfo.get("remain_time");
                        String integrityOfDegree = (String) userInfo.get("total_score");
                        // A missing sign_state or user_level defaults to 0, so an absent sign
                        // state leaves the sign button enabled.
                        Integer state = ((Integer) userInfo.get("sign_state")) == null ? Integer.valueOf(0) : (Integer) userInfo.get("sign_state");
                        Integer userLevel = ((Integer) userInfo.get("user_level")) == null ? Integer.valueOf(0) : (Integer) userInfo.get("user_level");
                        AppPreferences.getInstance().setUserLevel(userLevel.intValue());
                        Integer userType = (Integer) userInfo.get("userType");
                        String avatarUrl = (String) userInfo.get("avatarUrl");
                        AppPreferences.getInstance().setHeadUrl(TextUtils.isEmpty(avatarUrl) ? "" : avatarUrl);
                        String genderStr = GenderDurationFormatter.genderName(genderId.intValue());
                        AppPreferences.getInstance().setNickName(alias).setIdentity(identityName).setEmail(email).setGender(genderStr);
                        // Balance, remaining time, score and user type are written only when
                        // present, so a response without them keeps the values stored earlier.
                        if (balanceAmount != null) {
                            AppPreferences.getInstance().setBalance(balanceAmount);
                        }
                        if (remainingTime != null) {
                            AppPreferences.getInstance().setRemainTime(remainingTime);
                        }
                        if (integrityOfDegree != null) {
                            AppPreferences.getInstance().setTotalScore(integrityOfDegree);
                        }
                        if (userType != null) {
                            AppPreferences.getInstance().setUserType(userType.intValue());
                        }
                        // A sign_state of 0 means not yet signed in, which enables the button and
                        // shows 签到; any other value, such as 1, disables it and shows 已签到.
                        if (state.intValue() == 0) {
                            this.fragment.signButton.setEnabled(true);
                            this.fragment.signText.setText("签到");
                        } else {
                            this.fragment.signButton.setEnabled(false);
                            this.fragment.signText.setText("已签到");
                        }
                        // The broadcast is sent only after all preferences are written, so any
                        // receiver reading AppPreferences sees the new values.
                        GBApplication.getInstance().sendBroadcast(new Intent(AppConstants.ACTION_UPDATE_USER_INFO));
                    }
                } else if (context == this.fragment.dotLayout) {
                    // Sign-in response: a plain map with resultCode, resultMsg and data.
                    result = JsonUtil.parseMap(content.getBytes());
                    if (result != null) {
                        Integer resultCode = (Integer) result.get("resultCode");
                        if (ResultMessages.isSuccess(resultCode)) {
                            Integer pointChangeCategory = (Integer) ((HashMap) result.get("data")).get("point_change_category");
                            // Only point_change_category 1 marks the user as signed in and starts
                            // the task check and the animation; any other success value changes
                            // nothing.
                            if (1 == pointChangeCategory.intValue()) {
                                this.fragment.signButton.setEnabled(false);
                                this.fragment.signText.setText("已签到");
                                // 签到成功后打开第一个符合当前用户的签到事件任务
                                List<HashMap<String, Object>> tempAcessTasks = AppPreferences.getInstance().getTasks();
                                if (tempAcessTasks != null) {
                                    for (HashMap<String, Object> tempAcessTask : tempAcessTasks) {
                                        if (tempAcessTask.containsKey("state") && 1 == ((Integer) tempAcessTask.get("state")).intValue()) {
                                            String userLevelList = (String) tempAcessTask.get("userLevelList");
                                            Integer eventType = (Integer) tempAcessTask.get("eventType");
                                            String url = (String) tempAcessTask.get("url");
                                            int userType = AppPreferences.getInstance().getUserType();
                                            // A task opens only if its state is 1, its eventType
                                            // is 2 and userLevelList contains the user type as
                                            // text. For the list "1,3" and type 3 it matches;
                                            // because this is a substring test, type 1 would also
                                            // match a list holding "12".
                                            if (eventType != null && eventType.intValue() == 2 && userLevelList.contains("" + userType)) {
                                                BaseActivity.openUrl(url, "");
                                                break;
                                            }
                                        }
                                    }
                                }
                                // The page is hidden, then the sign-in animation is run on it.
                                this.fragment.basePage.setVisibility(View.GONE);
                                Animation animation = AnimationUtils.loadAnimation(GBApplication.getInstance(), R.anim.sign_in_ani);
                                // The listener receives this callback, through which it can reach
                                // the fragment.
                                animation.setAnimationListener(new SignInAnimationListener(this));
                                this.fragment.basePage.startAnimation(animation);
                            }
                        } else {
                            // A failed result code shows the server's resultMsg as a toast.
                            String resultMsg = (String) result.get("resultMsg");
                            BaseActivity.showToast(resultMsg);
                        }
                    }
                }
            } else {
                // Home configuration response, for the banners request.
                HashMap<String, Object> map = JsonUtil.parseMap(content.getBytes());
                if (map != null) {
                    HashMap<?, ?> dataMap;
                    if (ResultMessages.isSuccess((Integer) map.get("resultCode"))) {
                        dataMap = (HashMap) map.get("data");
                        // The modules list is kept on the fragment and also persisted, so the
                        // cache fallbacks below and in onFailure can reuse it.
                        this.fragment.tvTagId = (ArrayList) dataMap.get("modules");
                        AppPreferences.getInstance().setOfficeModules(this.fragment.tvTagId);
                        HashMap<String, Object> ad = (HashMap) dataMap.get("ad");
                        String imageUrl = (String) ad.get("image_url");
                        String wapUrl = (String) ad.get("wap_url");
                        Ads ads = new Ads();
                        ads.setImageUrl(imageUrl);
                        ads.setWap_url(wapUrl);
                        // Persists the raw ad map with its image_url and wap_url.
                        AppPreferences.getInstance().setAdInfo(ad);
                        // Runs loadHomeData, then the adapter refresh, then auto-scroll, all after
                        // tvTagId has been set.
                        this.fragment.loadHomeData();
                        this.fragment.adapter.notifyDataSetChanged();
                        this.fragment.startAutoScroll();
                    } else {
                        // A non-success result code shows the content without reloading any
                        // modules.
                        this.fragment.showContent();
                    }
                } else if (AppPreferences.getInstance().getOfficeModules() != null) {
                    this.fragment.tvTagId = AppPreferences.getInstance().getOfficeModules();
                    this.fragment.loadHomeData();
                    this.fragment.adapter.notifyDataSetChanged();
                    this.fragment.startAutoScroll();
                } else {
                    this.fragment.showContent();
                }
            }
        }
    }

    @Override
    public void onFailure(Request context, Exception exception) {
        if (this.fragment.isAdded()) {
            this.fragment.bannerViews.setLastUpdatedLabel("更新于:" + this.fragment.movieVisibleLayout.format(new Date(System.currentTimeMillis())));
            // A home configuration failure reuses the cached modules, as the unparseable case in
            // onSuccess does, but without notifying the adapter.
            if (this.fragment.banners == context) {
                if (AppPreferences.getInstance().getOfficeModules() != null) {
                    this.fragment.tvTagId = AppPreferences.getInstance().getOfficeModules();
                    this.fragment.loadHomeData();
                    this.fragment.startAutoScroll();
                } else {
                    this.fragment.showContent();
                }
            } else if (this.fragment.dotLayout == context) {
                // Sign-in and user-info failures each show their own toast; a failure of any other
                // request changes only the label.
                BaseActivity.showToast("签到失败!");
            } else if (this.fragment.bannerCount == context) {
                BaseActivity.showToast("请检查网络！");
            }
        }
    }

    /**
     * Progress updates are ignored.
     */
    @Override
    public void onProgress(Request context, long progress, long progressSize) {
    }
}
