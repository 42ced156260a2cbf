/*
 * Routes the replies to the home Wi-Fi page's HTTP requests by comparing each Request object, by
 * reference, to the request fields held on the page, so the page must store a request in its field
 * before the reply can arrive. Five requests are told apart: online time, logout, user info, home
 * content and remote config. Successful replies update page widgets, page fields and values in
 * AppPreferences, and broadcast user-info changes. Only logout and home-content failures have any
 * effect. Both callbacks first check isAdded, so nothing touches the page once it has left its
 * activity.
 */
package com.melmevex.gwifi.functions.home;

import android.content.Intent;
import android.text.TextUtils;

import com.melmevex.gwifi.base.activity.BaseActivity;
import com.melmevex.gwifi.base.app.GBApplication;
import com.melmevex.gwifi.base.manager.ConnectionManager;
import com.melmevex.gwifi.domain.WifiNavigation;
import com.melmevex.gwifi.domain.WifiPost;
import com.melmevex.gwifi.http.ResponseCallback;
import okhttp3.Request;
import com.melmevex.gwifi.util.AppPreferences;
import com.melmevex.gwifi.util.CommonMsg;
import com.melmevex.gwifi.util.AppConstants;
import com.melmevex.gwifi.util.GBLog;
import com.melmevex.gwifi.util.GenderDurationFormatter;
import com.melmevex.gwifi.util.JsonUtil;
import com.melmevex.gwifi.util.ResultMessages;
import com.melmevex.gwifi.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class ApiResponseCallback extends ResponseCallback<String> {
    final WifiFragment page;

    ApiResponseCallback(WifiFragment page) {
        this.page = page;
    }

    @Override
    public void onStart(Request request) {
    }

    @Override
    public void onProgress(Request request, long current, long total) {
    }

    @Override
    public void onError(Request request, Exception exception) {
        // Returns early when the fragment is detached, because getActivity may then be null and
        // the activity casts below would fail.
        if (!this.page.isAdded())
            return;
        // A failed online-time poll is dropped, leaving the displayed time as it was.
        if (request == this.page.onlineTimeRequest)
            return;
        // A failed logout shows a network-check toast and hides the loading indicator, leaving the
        // online state untouched.
        if (request == this.page.logoutRequest) {
            BaseActivity.showToast("请检查网络");
            ((BaseActivity) this.page.getActivity()).hideLoading();
            return;
        }
        // When home content cannot be fetched, the page falls back to its cached hot posts and
        // navigations and is still marked loaded. Failures of the user-info and config requests
        // fall through and are ignored.
        if (request == this.page.homeDataRequest) {
            this.page.loadCachedHots();
            this.page.loadCachedTopNavigations();
            this.page.loadCachedMoreNavigations();
            this.page.setDataLoaded(true);
            return;
        }
    }

    @Override
    public void onSuccess(Request request, String response) {
        if (!this.page.isAdded())
            return;
        if (request == this.page.onlineTimeRequest) {
            // The reply is used only while the action button shows the logout label, so a reply
            // that arrives after the label has changed is dropped.
            if (!this.page.actionButton.getText().equals(this.page.logoutLabel))
                return;
            CommonMsg msg = CommonMsg.deSerializeJson(response.getBytes());
            if ((msg == null) || (msg.getResultCode().intValue() != 0))
                return;
            // onlineTime from the data object is parsed as whole seconds, and a negative count is
            // rejected on the next line.
            long onlineSeconds = Long.parseLong(JsonUtil.fromJson(msg.getData(), HashMap.class).get("onlineTime").toString());
            if (onlineSeconds < 0L)
                return;
            // Back-dates the start so the timer carries on from the server's figure: with 90
            // seconds online, onlineStartTime is set 90,000 ms before now.
            this.page.onlineStartTime = (System.currentTimeMillis() - 1000L * onlineSeconds);
            this.page.startOnlineTimer();
            this.page.statusText.setText(this.page.statusTexts[10]);
            return;
        }
        if (request == this.page.logoutRequest) {
            CommonMsg msg = CommonMsg.deSerializeJson(response.getBytes());
            ((BaseActivity) this.page.getActivity()).hideLoading();
            if (BaseActivity.isError(msg))
                return;
            // On success the page leaves the online state: the timer stops, the button returns to
            // the connect label, and the shared static status becomes LOGIN before the status view
            // redraws.
            this.page.onlineState = 0;
            GBLog.info("下线....");
            this.page.stopOnlineTimer();
            this.page.actionButton.setText(this.page.connectLabel);
            this.page.statusText.setText(this.page.statusTexts[8]);
            WifiFragment.connectStatus = WifiFragment.ConnectStatus.LOGIN;
            this.page.refreshStatusView();
            return;
        }
        if (request == this.page.userInfoRequest) {
            CommonMsg msg = CommonMsg.deSerializeJson(response.getBytes());
            // An unsuccessful user-info reply changes nothing.
            if (!ResultMessages.isSuccess(msg))
                return;
            HashMap userInfo = JsonUtil.fromJson(msg.getData(), HashMap.class);
            String alias = (String) userInfo.get("alias");
            String identityName = (String) userInfo.get("identity_name");
            int gender = (Integer) userInfo.get("gender");
            String email = (String) userInfo.get("email");
            String balance = (String) userInfo.get("balance");
            String remainTime = (String) userInfo.get("remain_time");
            Object remainSeconds = userInfo.get("remain_time_seconds");
            // agreement_signed equal to 1 triggers the agreement dialog, subject to the daily
            // limit below.
            if (userInfo.containsKey("agreement_signed")
                    && ((Integer) userInfo.get("agreement_signed")).intValue() == 1) {
                // Counts whole days since the epoch in UTC; this day number is the value stored
                // for each account.
                int today = (int) (System.currentTimeMillis() / 86400000L);
                HashMap agreementDays = AppPreferences.getInstance().getSignUserAgreement();
                String account = AppPreferences.getInstance().getPhone();
                if (agreementDays == null)
                    agreementDays = new HashMap<>();
                // the agreement is shown at most once a day per account
                if (today > (agreementDays.containsKey(account) ? ((Integer) agreementDays.get(account)).intValue() : -1)) {
                    // An account with no entry compares against -1, so it always passes; if day
                    // 100 is stored, the dialog shows again only from day 101. The day is saved
                    // before the dialog opens.
                    agreementDays.put(account, today);
                    AppPreferences.getInstance().setSignUserAgreement(agreementDays);
                    ConnectionManager.getInstance().showAgreementDialog("用户服务协议", "GiWiFi在此特别提醒您认真阅读、充分理解本《服务协议》: 本《协议》是您与本公司之间关于用户注册、登录、使用GiWiFi网络和软件服务所订立的协议。本《协议》...", "取消", "同意协议", Integer.valueOf(3));
                }
            }
            // Level, level name and subdata are stored only when their keys are present, so a
            // missing key keeps the earlier value.
            if (userInfo.containsKey("user_level")) {
                int userLevel = (Integer) userInfo.get("user_level");
                AppPreferences.getInstance().setUserLevel(userLevel);
            }
            if (userInfo.containsKey("user_level_name"))
                AppPreferences.getInstance().setUserLevelName((String) userInfo.get("user_level_name"));
            if (userInfo.containsKey("subdata"))
                AppPreferences.getInstance().setSubData((HashMap) userInfo.get("subdata"));
            if (remainSeconds != null) {
                long now = System.currentTimeMillis();
                // The value goes through Double so that a fractional text such as 172800.0 becomes
                // 172800 whole seconds.
                long seconds = Double.valueOf(remainSeconds.toString()).longValue();
                // less than three days left: remind at most once a day
                if ((seconds < 259200L) && (seconds >= 0L) && (now - this.page.lastExpiryReminderTime > 86400000L)) {
                    // Example: 172800 seconds (two days) is under 259200 (three days), so if the
                    // last reminder was more than 86,400,000 ms ago, the time is recorded and the
                    // dialog opens. A negative remaining time never triggers a reminder.
                    // lastExpiryReminderTime lives on the page, so it limits reminders across
                    // replies.
                    this.page.lastExpiryReminderTime = now;
                    // With no current activity the dialog is skipped, but the reminder time is
                    // already updated, so the next reminder can come only a day later.
                    if (GBApplication.getInstance().getCurrentActivity() != null)
                        GBApplication.getInstance().getCurrentActivity().showConfirmDialog("提示", "您的套餐或试用期即将到期，是否充值或办理业务？", "充值办理", new ExpiryDialogListener(this), new ExpiryDialogCancelListener(this));
                }
            }
            String totalScore = (String) userInfo.get("total_score");
            Integer userType = (Integer) userInfo.get("userType");
            String avatarUrl = (String) userInfo.get("avatarUrl");
            // A null or empty avatar URL is stored as an empty string.
            AppPreferences.getInstance().setHeadUrl(TextUtils.isEmpty(avatarUrl) ? "" : avatarUrl);
            // A first update broadcast goes out once the avatar is saved, and a second one at the
            // end once the remaining profile fields are stored.
            GBApplication.getInstance().sendBroadcast(new Intent(AppConstants.ACTION_UPDATE_USER_INFO));
            // The numeric gender is turned into its display name, then stored with alias, identity
            // and email in one chained call.
            String genderName = GenderDurationFormatter.genderName(gender);
            AppPreferences.getInstance().setNickName(alias).setIdentity(identityName).setEmail(email).setGender(genderName);
            // Balance, remaining time, score and user type are written only when present, so
            // absent keys keep their stored values.
            if (balance != null)
                AppPreferences.getInstance().setBalance(balance);
            if (remainTime != null)
                AppPreferences.getInstance().setRemainTime(remainTime);
            if (totalScore != null)
                AppPreferences.getInstance().setTotalScore(totalScore);
            if (userType != null)
                AppPreferences.getInstance().setUserType(userType.intValue());
            GBApplication.getInstance().sendBroadcast(new Intent(AppConstants.ACTION_UPDATE_USER_INFO));
            return;
        }
        if (request == this.page.homeDataRequest) {
            // The reply is parsed as a generic map. A failed parse or an unsuccessful resultCode
            // leaves the page untouched and, unlike a network error, does not load the cached
            // lists.
            HashMap<String, Object> homeData = JsonUtil.parseMap(response.getBytes());
            if ((homeData == null) || (!ResultMessages.isSuccess((Integer) homeData.get("resultCode"))))
                return;
            HashMap data = (HashMap) homeData.get("data");
            ArrayList hots = (ArrayList) data.get("hots");
            ArrayList navigations = (ArrayList) data.get("navigations");
            ArrayList<WifiPost> posts = new ArrayList<>();
            // Each hot item becomes a WifiPost. Missing string fields become empty strings, and a
            // missing source_type or product_id becomes -1.
            for (int i = 0; i < hots.size(); i++) {
                HashMap item = (HashMap) hots.get(i);
                String iconUrl = (String) item.get("icon_url") == null ? "" : (String) item.get("icon_url");
                String tagName = (String) item.get("tag_name") == null ? "" : (String) item.get("tag_name");
                String tagBgColor = (String) item.get("tag_bg_color") == null ? "" : (String) item.get("tag_bg_color");
                Integer sourceType = (Integer) item.get("source_type") == null ? -1
                        : ((Integer) item.get("source_type")).intValue();
                String productType = (String) item.get("product_type") == null ? "" : (String) item.get("product_type");
                Integer productId = (Integer) item.get("product_id") == null ? -1
                        : ((Integer) item.get("product_id")).intValue();
                String wapUrl = (String) item.get("wap_url") == null ? "" : (String) item.get("wap_url");
                posts.add(new WifiPost(iconUrl, tagName, tagBgColor, sourceType.intValue(), productType, productId.intValue(), wapUrl));
            }
            ArrayList<WifiNavigation> moreNavigations = new ArrayList<>();
            ArrayList<WifiNavigation> topNavigations = new ArrayList<>();
            // Navigation items map the same way, except that a missing product_id becomes 0 rather
            // than -1, and each item also carries a title, colours, a subtitle and product_tag.
            for (int j = 0; j < navigations.size(); j++) {
                HashMap item = (HashMap) navigations.get(j);
                String logoUrl = (String) item.get("logo_url") == null ? "" : (String) item.get("logo_url");
                String title = (String) item.get("title") == null ? "" : (String) item.get("title");
                String titleColor = (String) item.get("title_color") == null ? "" : (String) item.get("title_color");
                String subTitle = (String) item.get("sub_title") == null ? "" : (String) item.get("sub_title");
                Integer sourceType = (Integer) item.get("source_type") == null ? -1
                        : ((Integer) item.get("source_type")).intValue();
                String productType = (String) item.get("product_type") == null ? "" : (String) item.get("product_type");
                Integer productId = (Integer) item.get("product_id") == null ? 0
                        : ((Integer) item.get("product_id")).intValue();
                String productTag = (String) item.get("product_tag") == null ? "" : (String) item.get("product_tag");
                String wapUrl = (String) item.get("wap_url") == null ? "" : (String) item.get("wap_url");
                WifiNavigation navigation = new WifiNavigation(logoUrl, title, titleColor, subTitle, sourceType, productType, productId, productTag, wapUrl);
                // the first three navigations go to the top area
                if (j > 2) {
                    // Index 3 onward goes to the more list: with five navigations, indices 0 to 2
                    // fill the top area and 3 to 4 the more list.
                    moreNavigations.add(navigation);
                } else if (j < 3) {
                    topNavigations.add(navigation);
                }
            }
            // The lists are shown first and then saved. The more list replaces the contents of the
            // page's own list before it is refreshed.
            this.page.showHots(posts);
            this.page.showTopNavigations(topNavigations);
            this.page.moreNavigations.clear();
            this.page.moreNavigations.addAll(moreNavigations);
            this.page.refreshMoreNavigations();
            this.page.setDataLoaded(true);
            // Posts, more navigations and top navigations are cached under separate preference
            // keys.
            AppPreferences.getInstance().setWifiPosts(posts);
            AppPreferences.getInstance().setWifiNavigations(moreNavigations);
            AppPreferences.getInstance().setWifiNavigationScores(topNavigations);
            return;
        }
        // Only the config request remains; a reply that matches none of the five requests is
        // ignored.
        if (this.page.configRequest != request)
            return;
        HashMap<String, Object> config = JsonUtil.parseMap(response.getBytes());
        if ((config == null) || (!ResultMessages.isSuccess((Integer) config.get("resultCode"))))
            return;
        HashMap data = (HashMap) config.get("data");
        // shortSsid and backgroundTime are saved only when their keys are present.
        if (data.containsKey("shortSsid")) {
            String shortSsid = (String) data.get("shortSsid");
            AppPreferences.getInstance().setShortSsidPrefix(shortSsid);
        }
        if (data.containsKey("backgroundTime")) {
            Integer backgroundTime = (Integer) data.get("backgroundTime");
            AppPreferences.getInstance().setBackgroundStayMinutes(backgroundTime.intValue());
        }
        List adList = (List) data.get("adList");
        // Only ads with adPosition 1 get past the check below. Each one overwrites the same
        // preference values, so when there are several such ads, the last one's fields win and
        // launchAd ends up holding the last one.
        for (HashMap ad : (List<HashMap>) adList) {
            if ((!ad.containsKey("adPosition")) || (1 != ((Integer) ad.get("adPosition")).intValue()))
                continue;
            if (ad.containsKey("adState")) {
                int adState = (Integer) ad.get("adState");
                AppPreferences.getInstance().setAdStartState(adState);
            }
            if (ad.containsKey("showTime")) {
                int showTime = (Integer) ad.get("showTime");
                AppPreferences.getInstance().setAdShowTimeSecond(showTime);
            }
            if (ad.containsKey("isIgnore")) {
                int isIgnore = (Integer) ad.get("isIgnore");
                AppPreferences.getInstance().setJumpIgnore(isIgnore);
            }
            if (ad.containsKey("accessStrategy")) {
                int accessStrategy = (Integer) ad.get("accessStrategy");
                AppPreferences.getInstance().setAccessStrategy(accessStrategy);
            }
            if (ad.containsKey("sourceType")) {
                int sourceType = (Integer) ad.get("sourceType");
                AppPreferences.getInstance().setAdSourceType(sourceType);
                // Product id and type are saved only for sourceType 1, so other source types keep
                // whatever product values were stored before.
                if (sourceType == 1) {
                    if (ad.containsKey("productId")) {
                        int productId = (Integer) ad.get("productId");
                        AppPreferences.getInstance().setAdProductId(productId);
                    }
                    if (ad.containsKey("productType")) {
                        String productType = (String) ad.get("productType");
                        AppPreferences.getInstance().setAdProductType(productType);
                    }
                }
            }
            if ((ad.containsKey("localImgUrl")) && (ad.containsKey("localWebUrl"))) {
                String localImgUrl = (String) ad.get("localImgUrl");
                String localWebUrl = (String) ad.get("localWebUrl");
                // Both URLs must be non-empty, and then they are saved together as a pair.
                if ((!StringUtil.isEmpty(localImgUrl)) && (!StringUtil.isEmpty(localWebUrl)))
                    AppPreferences.getInstance().setImgAndWebUrl(localImgUrl, localWebUrl);
            }
            this.page.launchAd = ad;
        }
        // the position-1 ad is kept apart from the other ads
        adList.remove(this.page.launchAd);
        // The saved list lacks only the first entry equal to launchAd. If this reply had no
        // position-1 ad, launchAd still holds its earlier value, and nothing is removed unless an
        // equal map is in the list.
        AppPreferences.getInstance().setAdList(adList);
        // The event and score lists are saved only when their keys are present.
        if (data.containsKey("eventList")) {
            List eventList = (List) data.get("eventList");
            AppPreferences.getInstance().setAdEventList(eventList);
        }
        if (data.containsKey("scoreList")) {
            List scoreList = (List) data.get("scoreList");
            AppPreferences.getInstance().setScoreWallList(scoreList);
        }
    }
}
