/*
 * Keeps the app's per-user and server-supplied settings in the application's SharedPreferences
 * through one shared instance, with a HashMap in front of it as an in-process cache. Most setters
 * put the value in that cache and then commit it to storage with commit(), which writes
 * synchronously. Most getters return the cached entry or, on a miss, read storage with a default;
 * many of them then cache what they read. Plain values go under their own keys. Lists and maps are
 * kept as JSON text via JsonUtil or as Java-serialized bytes in Base64, and three lists are split
 * into one stored entry per element plus a count. A getter whose key is already cached does not
 * see a change made to storage by any route other than its own setter.
 */
package com.melmevex.gwifi.util;

import android.content.SharedPreferences;
import android.util.Base64;

import com.melmevex.gwifi.base.app.GBApplication;
import com.melmevex.gwifi.domain.NotifyWhenAppExit;
import com.melmevex.gwifi.domain.RecommendAppListResponse;
import com.melmevex.gwifi.domain.TabDatas;
import com.melmevex.gwifi.domain.WifiNavigation;
import com.melmevex.gwifi.domain.WifiPost;
import com.melmevex.gwifi.functions.template.view.edu.EduItem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppPreferences {

    /**
     * Created when the class loads; getInstance returns this object, so every caller going through
     * it shares one cache and one set of stored keys.
     */
    private static AppPreferences instance = new AppPreferences();

    public static AppPreferences getInstance() {
        return instance;
    }

    private final String userIdKey = "userId";
    private final String userNameKey = "userName";
    private final String phoneKey = "phone";
    private final String emailKey = "email";
    private final String userTokenKey = "userToken";
    private final String userTypeKey = "userType";
    private final String hotspotGroupIdKey = "hotspot_group_id";
    private final String collegeIdKey = "college_id";
    private final String identityTypeKey = "identity_type";
    private final String limitTimeKey = "limitTime";
    private final String userCardKey = "user_card";
    private final String recommendNameKey = "recommend_name";
    private final String recommendPhoneKey = "recommend_phone";
    private final String userLastLoginTimeKey = "userLastLoginTime";
    private final String userSkipLoginTimeKey = "userSkipLoginTime";
    private final String userChannelIdKey = "userChannelId";
    private final String lastAutoCheckVersionTimeKey = "LAST_AUTO_CHECK_VERSION_TIME";
    private final String notifyLastTimeKey = "notifyLastTime";
    /**
     * Seven days in milliseconds: 7*24*60*60 is computed as an int (604,800) and then widened by
     * the long 1000l, giving 604,800,000. isLoginExpired compares elapsed time against it.
     */
    private final long sevenDaysMillis = 7 * 24 * 60 * 60 * 1000l;
    private final String receivedNotifyIdsKey = "receivedNotifyIds";

    private final String templateCodeKey = "templateCode";

    private final String hasAutoCheckedVersionKey = "HAS_AUTO_CHECKED_VERSION";
    private final String exchangeTimeUrlKey = "EXCHANGE_TIME_URL";
    private final String netWorkKey="net_work";

    /**
     * In-process copy of values, keyed by the same strings used in storage. An entry exists once a
     * setter has run or a getter has cached what it loaded. A cached null still counts as present,
     * because getters test containsKey rather than the value. Each key's entry must hold the type
     * its getter casts to, or the cast throws ClassCastException.
     */
    private final HashMap<String, Object> cache = new HashMap<>();

    private final String historyWordKey = "history_word";

    /**
     * Returns a new list of saved search words, newest first. It splits the comma-joined string
     * and drops empty pieces, such as the trailing one addHistoryWord leaves. Example: a stored
     * "c,b,," gives [c, b]. The cache holds the raw string, not the list, so callers may change
     * the returned list without affecting later calls.
     */
    public ArrayList<String> getHistoryWords() {
        ArrayList<String> ary = new ArrayList<>();
        if (cache.containsKey(historyWordKey)) {
            // Cache hit: the entry is the raw comma-joined text placed by this method,
            // addHistoryWord or clearHistoryWords.
            String[] historyWordArray = ((String) (cache.get(historyWordKey))).split(",");

            ary = new ArrayList<>();
            for (String historyWord : historyWordArray) {
                if (!TextFormatUtil.isNullOrEmpty(historyWord)) {
                    ary.add(historyWord);
                }
            }
        } else {
            ary = new ArrayList<>();
            // On a miss the raw stored string, possibly empty, is cached before it is parsed, so
            // later calls skip storage even when no words were ever saved.
            String historyWords = (GBApplication.getInstance().getPreferences().getString(historyWordKey, ""));
            cache.put(historyWordKey, historyWords);
            if (!TextFormatUtil.isNullOrEmpty(historyWords)) {
                String[] historyArray = historyWords.split(",");

                for (String historyWord : historyArray) {
                    if (!TextFormatUtil.isNullOrEmpty(historyWord)) {
                        ary.add(historyWord);
                    }
                }
            }
        }

        return ary;
    }

    /**
     * Puts word at the front of the comma-joined history and writes the result to both cache and
     * storage. It reads the current string from storage, not from the cache. If the word is
     * already present, its occurrences of "word," are cut out first so it appears once, at the
     * front. Example: history "b,a," and word "a" gives "a," + "b," = "a,b,", saved as "a,b,,". No
     * length limit is applied.
     */
    public AppPreferences addHistoryWord(String word) {
        String history = GBApplication.getInstance().getPreferences().getString(historyWordKey, "");
        if (!TextFormatUtil.isNullOrEmpty(history)) {
            for (String item : history.split(",")) {
                if (!TextFormatUtil.isNullOrEmpty(item) && item.equals(word)) {
                    // Removes each "word," from the old text and prepends the word. The extra ","
                    // appended on save leaves an empty piece, which getHistoryWords skips.
                    String historyTemp = word + "," + history.replace(word + ",", "");
                    cache.put(historyWordKey, historyTemp + ",");
                    GBApplication.getInstance().getPreferences().edit().putString(historyWordKey, historyTemp + ",").commit();
                    return this;
                }
            }
        }

        // Word not found, or history empty: prepend without removing anything. Example: "c" on
        // "b," gives "c,b," and saves "c,b,,"; on an empty history it saves "c,,".
        String historyTemp = word + "," + history;
        cache.put(historyWordKey, historyTemp + ",");
        GBApplication.getInstance().getPreferences().edit().putString(historyWordKey, historyTemp + ",").commit();
        return this;
    }

    /**
     * Writes an empty string instead of removing the key, so the next read finds no words. The
     * cache entry is replaced only when one exists. If none exists, getHistoryWords will load the
     * now-empty stored value on its next miss.
     */
    public AppPreferences clearHistoryWords() {
        if (cache.containsKey(historyWordKey)) {
            cache.put(historyWordKey, "");
        }
        GBApplication.getInstance().getPreferences().edit().putString(historyWordKey, "").commit();
        return this;
    }

    private final static String AD_LIST_KEY = "ad_list";

    /**
     * Serializes the whole list with Java serialization, Base64-encodes the bytes, and keeps that
     * text in both the cache and storage. Every element and map value must be Serializable.
     * Otherwise writeObject throws NotSerializableException, an IOException, which is printed and
     * leaves the previous value untouched because the cache and storage writes come after it.
     */
    public AppPreferences setAdList(List<HashMap<String, Object>> datas) {

        ByteArrayOutputStream baos = null;
        ObjectOutputStream os;

        try {
            baos = new ByteArrayOutputStream();
            os = new ObjectOutputStream(baos);
            os.writeObject(datas);
            String data = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            os.close();
            cache.put(AD_LIST_KEY, data);
            GBApplication.getInstance().getPreferences().edit().putString(AD_LIST_KEY, data).commit();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return this;
    }

    /**
     * Decodes and deserializes the cached Base64 text on every call, so each call returns a
     * freshly built copy; changing it does not change what is stored. With nothing stored the text
     * is empty, and the ObjectInputStream constructor finds no stream header and throws
     * EOFException. That exception and ClassNotFoundException both make the method return null.
     */
    public List<HashMap<String, Object>> getAdList() {

        String data;
        if (cache.containsKey(AD_LIST_KEY)) {
            data = (String) (cache.get(AD_LIST_KEY));
        } else {
            data = GBApplication.getInstance().getPreferences().getString(AD_LIST_KEY, "");
            // The stored text, even when empty, is cached, so storage is read at most once for
            // this key until setAdList replaces it.
            cache.put(AD_LIST_KEY, data);
        }

        // data.getBytes() uses the platform charset. Base64 output is plain ASCII, so the bytes
        // match the encoded characters.
        byte[] mobileBytes = Base64.decode(data.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream bais = new ByteArrayInputStream(mobileBytes);

        List<HashMap<String, Object>> ret;

        try {
            ObjectInputStream ois = new ObjectInputStream(bais);
            ret = (List<HashMap<String, Object>>) ois.readObject();
        } catch (IOException e) {
            e.printStackTrace();
            ret = null;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            ret = null;
        }

        return ret;
    }

    private final static String AD_EVENT_LIST_KEY = "ad_event_list";

    /**
     * Stored the same way as the ad list: serialized, Base64-encoded, cached and committed, here
     * under the ad_event_list key.
     */
    public AppPreferences setAdEventList(List<HashMap<String, Object>> datas) {

        ByteArrayOutputStream baos = null;
        ObjectOutputStream os;

        try {
            baos = new ByteArrayOutputStream();
            os = new ObjectOutputStream(baos);
            os.writeObject(datas);
            String data = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            os.close();
            cache.put(AD_EVENT_LIST_KEY, data);
            GBApplication.getInstance().getPreferences().edit().putString(AD_EVENT_LIST_KEY, data).commit();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return this;
    }

    /**
     * Returns a freshly deserialized copy of the event list, or null. Unlike getAdList, it checks
     * for empty text before decoding, so nothing stored gives null without an exception being
     * printed. Decoding or class failures also give null, because ret starts as null and the catch
     * blocks leave it so.
     */
    public List<HashMap<String, Object>> getAdEventList() {

        String data;
        if (cache.containsKey(AD_EVENT_LIST_KEY)) {
            data = (String) (cache.get(AD_EVENT_LIST_KEY));
        } else {
            data = GBApplication.getInstance().getPreferences().getString(AD_EVENT_LIST_KEY, "");
            cache.put(AD_EVENT_LIST_KEY, data);
        }

        List<HashMap<String, Object>> ret = null;
        if (!TextFormatUtil.isNullOrEmpty(data)) {
            byte[] mobileBytes = Base64.decode(data.getBytes(), Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(mobileBytes);

            try {
                ObjectInputStream ois = new ObjectInputStream(bais);
                ret = (List<HashMap<String, Object>>) ois.readObject();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    private final static String SCORE_WALL_LIST_KEY = "scoreWallList";

    /**
     * Serializes and Base64-encodes the list as setAdList does and keeps the text under
     * scoreWallList in cache and storage; an IOException is printed and leaves the old value.
     */
    public AppPreferences setScoreWallList(List<HashMap<String, Object>> datas) {

        ByteArrayOutputStream baos = null;
        ObjectOutputStream os;

        try {
            baos = new ByteArrayOutputStream();
            os = new ObjectOutputStream(baos);
            os.writeObject(datas);
            String data = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            os.close();
            cache.put(SCORE_WALL_LIST_KEY, data);
            GBApplication.getInstance().getPreferences().edit().putString(SCORE_WALL_LIST_KEY, data).commit();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return this;
    }

    /**
     * Works like getAdEventList: null for empty text or a failed decode, otherwise a new copy
     * built from the cached Base64 text on every call.
     */
    public List<HashMap<String, Object>> getScoreWallList() {

        String data;
        if (cache.containsKey(SCORE_WALL_LIST_KEY)) {
            data = (String) (cache.get(SCORE_WALL_LIST_KEY));
        } else {
            data = GBApplication.getInstance().getPreferences().getString(SCORE_WALL_LIST_KEY, "");
            cache.put(SCORE_WALL_LIST_KEY, data);
        }

        List<HashMap<String, Object>> ret = null;
        if (!TextFormatUtil.isNullOrEmpty(data)) {
            byte[] mobileBytes = Base64.decode(data.getBytes(), Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(mobileBytes);

            try {
                ObjectInputStream ois = new ObjectInputStream(bais);
                ret = (List<HashMap<String, Object>>) ois.readObject();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    private final static String GO_BACKGROUND_TIME_KEY = "go_background_time";

    /**
     * Saves the current wall-clock time in milliseconds. The cache receives it autoboxed as a
     * Long, which matches the (long) cast in getGoBackgroundTime.
     */
    public AppPreferences recordBackgroundTime() {
        long timeMillis = System.currentTimeMillis();
        cache.put(GO_BACKGROUND_TIME_KEY, timeMillis);
        GBApplication.getInstance().getPreferences().edit().putLong(GO_BACKGROUND_TIME_KEY, timeMillis).commit();
        return this;
    }

    /**
     * Returns 0 when no time has been recorded. A miss caches the stored or default value, so
     * storage is read once per process for this key.
     */
    public long getGoBackgroundTime() {
        long goBackgroundTime;
        if (cache.containsKey(GO_BACKGROUND_TIME_KEY)) {
            goBackgroundTime = (long) (cache.get(GO_BACKGROUND_TIME_KEY));
        } else {
            goBackgroundTime = GBApplication.getInstance().getPreferences().getLong(GO_BACKGROUND_TIME_KEY, 0);
            cache.put(GO_BACKGROUND_TIME_KEY, goBackgroundTime);
        }
        return goBackgroundTime;
    }

    private final static String BACKGROUND_STAY_TIME_KEY = "background_stay_time";

    /**
     * The stored value is in milliseconds. Example: 5 minutes becomes 5*60*1000 = 300,000. The
     * multiplication is done in int and the result is then widened to long.
     */
    public AppPreferences setBackgroundStayMinutes(int minutes) {
        long stayTimeSecond = minutes * 60 * 1000;
        cache.put(BACKGROUND_STAY_TIME_KEY, stayTimeSecond);
        GBApplication.getInstance().getPreferences().edit().putLong(BACKGROUND_STAY_TIME_KEY, stayTimeSecond).commit();
        return this;
    }

    /**
     * Returns the milliseconds saved by setBackgroundStayMinutes, or 0 when unset, and caches what
     * it read on a miss.
     */
    public long getBackgroundStayTime() {
        long stayTime;
        if (cache.containsKey(BACKGROUND_STAY_TIME_KEY)) {
            stayTime = (long) (cache.get(BACKGROUND_STAY_TIME_KEY));
        } else {
            stayTime = GBApplication.getInstance().getPreferences().getLong(BACKGROUND_STAY_TIME_KEY, 0);
            cache.put(BACKGROUND_STAY_TIME_KEY, stayTime);
        }
        return stayTime;
    }

    private final static String DOWNLOAD_VERSION_BACKGROUND_KEY = "download_version_background";

    /**
     * Kept only as JSON text in storage, with no cache entry; getDownloadVersionBackground parses
     * it again on each call.
     */
    public AppPreferences setDownloadVersionBackground(HashMap<String, Object> backgroundMap) {
        GBApplication.getInstance().getPreferences().edit().putString(DOWNLOAD_VERSION_BACKGROUND_KEY, JsonUtil.toJson(backgroundMap)).commit();
        return this;
    }

    /**
     * Removes the key entirely. After this the getter's empty-string default applies and it
     * returns null.
     */
    public AppPreferences clearDownloadVersionBackground() {
        GBApplication.getInstance().getPreferences().edit().remove(DOWNLOAD_VERSION_BACKGROUND_KEY).commit();
        return this;
    }

    /**
     * Reads storage on every call. Returns null when the key is missing or holds an empty string;
     * otherwise returns the raw HashMap that JsonUtil builds from the text.
     */
    public HashMap getDownloadVersionBackground() {
        String backgroundData = GBApplication.getInstance().getPreferences().getString(DOWNLOAD_VERSION_BACKGROUND_KEY, "");
        HashMap background = null;
        if (!backgroundData.equals("")) {
            background = JsonUtil.fromJson(backgroundData, HashMap.class);
        }
        return background;
    }

    private final static String USER_LEVEL_KEY = "user_level";

    /**
     * Caches the level as an Integer before committing it as an int.
     */
    public AppPreferences setUserLevel(int level) {
        cache.put(USER_LEVEL_KEY, level);
        GBApplication.getInstance().getPreferences().edit().putInt(USER_LEVEL_KEY, level).commit();
        return this;
    }

    /**
     * Defaults to 0 and caches what it loads. The (int) cast unboxes the Integer placed in the
     * cache by the setter or by this method.
     */
    public int getUserLevel() {
        int level;
        if (cache.containsKey(USER_LEVEL_KEY)) {
            level = (int) (cache.get(USER_LEVEL_KEY));
        } else {
            level = GBApplication.getInstance().getPreferences().getInt(USER_LEVEL_KEY, 0);
            cache.put(USER_LEVEL_KEY, level);
        }
        return level;
    }

    private final static String USER_LEVEL_NAME_KEY = "user_level_name";

    /**
     * Defaults to an empty string when unset. The loaded value is cached, so later calls skip
     * storage.
     */
    public String getUserLevelName() {
        String levelName;
        if (cache.containsKey(USER_LEVEL_NAME_KEY)) {
            levelName = (String) (cache.get(USER_LEVEL_NAME_KEY));
        } else {
            levelName = GBApplication.getInstance().getPreferences().getString(USER_LEVEL_NAME_KEY, "");
            cache.put(USER_LEVEL_NAME_KEY, levelName);
        }
        return levelName;
    }

    public AppPreferences setUserLevelName(String levelName) {
        cache.put(USER_LEVEL_NAME_KEY, levelName);
        GBApplication.getInstance().getPreferences().edit().putString(USER_LEVEL_NAME_KEY, levelName).commit();
        return this;
    }

    private final static String SUB_DATA_KEY = "subdata";

    /**
     * Not cached: each call reads the JSON text and parses it again. It returns null when nothing,
     * or an empty string, is stored.
     */
    public HashMap<String, Object> getSubData() {
        String subData = GBApplication.getInstance().getPreferences().getString(SUB_DATA_KEY, "");
        HashMap<String, Object> ads = null;
        if (!subData.equals("")) {
            ads = JsonUtil.fromJson(subData, HashMap.class);
        }
        return ads;
    }

    /**
     * Replaces the stored JSON text; getSubData sees the change on its next call because it keeps
     * no cache.
     */
    public AppPreferences setSubData(HashMap<String, Object> subData) {
        GBApplication.getInstance().getPreferences().edit().putString(SUB_DATA_KEY, JsonUtil.toJson(subData)).commit();
        return this;
    }

    private final static String IMG_AND_WEB_URL_KEY = "img_and_web_url";

    /**
     * Saves both URLs as one text "img,web,a". Because of the trailing ",a", splitting on commas
     * still gives three pieces when webUrl is empty, since String.split drops only trailing empty
     * strings. Example: "x" and "" give "x,,a", which splits into [x, "", a].
     */
    public AppPreferences setImgAndWebUrl(String imgUrl, String webUrl) {
        cache.put(IMG_AND_WEB_URL_KEY, imgUrl + "," + webUrl + ",a");
        GBApplication.getInstance().getPreferences().edit().putString(IMG_AND_WEB_URL_KEY, imgUrl + "," + webUrl + ",a").commit();
        return this;
    }

    /**
     * Returns the joined "img,web,a" text as it was saved, not the separate parts. It returns an
     * empty string when setImgAndWebUrl was never called.
     */
    public String getImgAndWebUrl() {
        String url;
        if (cache.containsKey(IMG_AND_WEB_URL_KEY)) {
            url = (String) (cache.get(IMG_AND_WEB_URL_KEY));
        } else {
            url = GBApplication.getInstance().getPreferences().getString(IMG_AND_WEB_URL_KEY, "");
            cache.put(IMG_AND_WEB_URL_KEY, url);
        }
        return url;
    }

    private final static String AD_SOURCE_TYPE_KEY = "ad_source_type";

    /**
     * Cached as an Integer so getAdSourceType's (int) cast can unbox it.
     */
    public AppPreferences setAdSourceType(int type) {
        cache.put(AD_SOURCE_TYPE_KEY, type);
        GBApplication.getInstance().getPreferences().edit().putInt(AD_SOURCE_TYPE_KEY, type).commit();
        return this;
    }

    /**
     * Defaults to 0 when unset and caches the loaded value.
     */
    public int getAdSourceType() {
        int type;
        if (cache.containsKey(AD_SOURCE_TYPE_KEY)) {
            type = (int) (cache.get(AD_SOURCE_TYPE_KEY));
        } else {
            type = GBApplication.getInstance().getPreferences().getInt(AD_SOURCE_TYPE_KEY, 0);
            cache.put(AD_SOURCE_TYPE_KEY, type);
        }
        return type;
    }

    private final static String IMG_URL_KEY = "img_url";

    /**
     * Independent of the combined img_and_web_url entry; setting one does not update the other.
     */
    public AppPreferences setImgUrl(String imgUrl) {
        cache.put(IMG_URL_KEY, imgUrl);
        GBApplication.getInstance().getPreferences().edit().putString(IMG_URL_KEY, imgUrl).commit();
        return this;
    }

    /**
     * Defaults to an empty string; the value read on a miss is cached.
     */
    public String getImgUrl() {
        String imgUrl;
        if (cache.containsKey(IMG_URL_KEY)) {
            imgUrl = (String) (cache.get(IMG_URL_KEY));
        } else {
            imgUrl = GBApplication.getInstance().getPreferences().getString(IMG_URL_KEY, "");

            cache.put(IMG_URL_KEY, imgUrl);
        }
        return imgUrl;
    }

    private final static String WEB_URL_KEY = "web_url";

    /**
     * Stored under its own key, separate from the web part of setImgAndWebUrl's combined text.
     */
    public AppPreferences setWebUrl(String webUrl) {
        cache.put(WEB_URL_KEY, webUrl);
        GBApplication.getInstance().getPreferences().edit().putString(WEB_URL_KEY, webUrl).commit();
        return this;
    }

    /**
     * Defaults to an empty string and caches the loaded value.
     */
    public String getWebUrl() {
        String webUrl;
        if (cache.containsKey(WEB_URL_KEY)) {
            webUrl = (String) (cache.get(WEB_URL_KEY));
        } else {
            webUrl = GBApplication.getInstance().getPreferences().getString(WEB_URL_KEY, "");
            cache.put(WEB_URL_KEY, webUrl);
        }
        return webUrl;
    }


    private final static String AD_START_STATE_KEY = "ad_start_state";

    /**
     * Cached as an Integer, then committed with putInt.
     */
    public AppPreferences setAdStartState(int state) {
        cache.put(AD_START_STATE_KEY, state);
        GBApplication.getInstance().getPreferences().edit().putInt(AD_START_STATE_KEY, state).commit();
        return this;
    }

    /**
     * Defaults to 0 when no state was saved; a miss fills the cache.
     */
    public int getAdStartState() {
        int state;
        if (cache.containsKey(AD_START_STATE_KEY)) {
            state = (int) (cache.get(AD_START_STATE_KEY));
        } else {
            state = GBApplication.getInstance().getPreferences().getInt(AD_START_STATE_KEY, 0);
            cache.put(AD_START_STATE_KEY, state);
        }
        return state;
    }


    private final static String AD_PRODUCT_TYPE_KEY = "ad_product_type";

    /**
     * The product type is kept as text, while the product id below is an int.
     */
    public AppPreferences setAdProductType(String productType) {
        cache.put(AD_PRODUCT_TYPE_KEY, productType);
        GBApplication.getInstance().getPreferences().edit().putString(AD_PRODUCT_TYPE_KEY, productType).commit();
        return this;
    }

    /**
     * Defaults to an empty string; the loaded value is cached.
     */
    public String getAdProductType() {
        String productType;
        if (cache.containsKey(AD_PRODUCT_TYPE_KEY)) {
            productType = (String) (cache.get(AD_PRODUCT_TYPE_KEY));
        } else {
            productType = GBApplication.getInstance().getPreferences().getString(AD_PRODUCT_TYPE_KEY, "");
            cache.put(AD_PRODUCT_TYPE_KEY, productType);
        }
        return productType;
    }

    private final static String AD_PRODUCT_ID_KEY = "ad_product_id";

    /**
     * Cached as an Integer to match the (int) cast in getAdProductId.
     */
    public AppPreferences setAdProductId(int productId) {
        cache.put(AD_PRODUCT_ID_KEY, productId);
        GBApplication.getInstance().getPreferences().edit().putInt(AD_PRODUCT_ID_KEY, productId).commit();
        return this;
    }

    /**
     * Defaults to 0 when unset and caches what it read.
     */
    public int getAdProductId() {
        int productId;
        if (cache.containsKey(AD_PRODUCT_ID_KEY)) {
            productId = (int) (cache.get(AD_PRODUCT_ID_KEY));
        } else {
            productId = GBApplication.getInstance().getPreferences().getInt(AD_PRODUCT_ID_KEY, 0);
            cache.put(AD_PRODUCT_ID_KEY, productId);
        }
        return productId;
    }

    private final static String AD_SHOW_TIME_SECOND_KEY = "ad_show_time_second";//广告页显示秒数

    /**
     * Cached and committed as an int count of seconds.
     */
    public AppPreferences setAdShowTimeSecond(int timeSecond) {
        cache.put(AD_SHOW_TIME_SECOND_KEY, timeSecond);
        GBApplication.getInstance().getPreferences().edit().putInt(AD_SHOW_TIME_SECOND_KEY, timeSecond).commit();
        return this;
    }

    /**
     * Falls back to 5 when no value was ever saved. That default is cached like a stored value, so
     * it holds until the setter runs.
     */
    public int getAdShowTimeSecond() {
        int timeSecond;
        if (cache.containsKey(AD_SHOW_TIME_SECOND_KEY)) {
            timeSecond = (int) (cache.get(AD_SHOW_TIME_SECOND_KEY));
        } else {
            timeSecond = GBApplication.getInstance().getPreferences().getInt(AD_SHOW_TIME_SECOND_KEY, 5);
            cache.put(AD_SHOW_TIME_SECOND_KEY, timeSecond);
        }
        return timeSecond;
    }

    private final static String SHORT_SSID_PREFIX_KEY = "short_ssid_prefix";

    /**
     * Cached before committing, so a getter call made right after sees the new prefix without
     * touching storage.
     */
    public AppPreferences setShortSsidPrefix(String shortSsidPrefix) {
        cache.put(SHORT_SSID_PREFIX_KEY, shortSsidPrefix);
        GBApplication.getInstance().getPreferences().edit().putString(SHORT_SSID_PREFIX_KEY, shortSsidPrefix).commit();
        return this;
    }

    /**
     * Defaults to a single comma when unset, and the default is cached.
     */
    public String getShortSsidPrefix() {
        String shortSsidPrefix;
        if (cache.containsKey(SHORT_SSID_PREFIX_KEY)) {
            shortSsidPrefix = (String) (cache.get(SHORT_SSID_PREFIX_KEY));
        } else {
            shortSsidPrefix = GBApplication.getInstance().getPreferences().getString(SHORT_SSID_PREFIX_KEY, ",");
            cache.put(SHORT_SSID_PREFIX_KEY, shortSsidPrefix);
        }
        return shortSsidPrefix;
    }

    private final static String JUMP_IGNORE_KEY = "jump_ignore";

    /**
     * Cached as an Integer, then committed with putInt.
     */
    public AppPreferences setJumpIgnore(int jumpIgnore) {
        cache.put(JUMP_IGNORE_KEY, jumpIgnore);
        GBApplication.getInstance().getPreferences().edit().putInt(JUMP_IGNORE_KEY, jumpIgnore).commit();
        return this;
    }

    /**
     * Defaults to 1 rather than 0 when never set; the loaded value is cached.
     */
    public int getJumpIgnore() {
        int jumpIgnore;
        if (cache.containsKey(JUMP_IGNORE_KEY)) {
            jumpIgnore = (int) (cache.get(JUMP_IGNORE_KEY));
        } else {
            jumpIgnore = GBApplication.getInstance().getPreferences().getInt(JUMP_IGNORE_KEY, 1);
            cache.put(JUMP_IGNORE_KEY, jumpIgnore);
        }
        return jumpIgnore;
    }

    private final static String ACCESS_STRATEGY_KEY = "access_strategy";

    /**
     * Cached as an Integer, then committed with putInt.
     */
    public AppPreferences setAccessStrategy(int strategy) {
        cache.put(ACCESS_STRATEGY_KEY, strategy);
        GBApplication.getInstance().getPreferences().edit().putInt(ACCESS_STRATEGY_KEY, strategy).commit();
        return this;
    }

    /**
     * Defaults to 0 and caches the loaded value.
     */
    public int getAccessStrategy() {
        int strategy;
        if (cache.containsKey(ACCESS_STRATEGY_KEY)) {
            strategy = (int) (cache.get(ACCESS_STRATEGY_KEY));
        } else {
            strategy = GBApplication.getInstance().getPreferences().getInt(ACCESS_STRATEGY_KEY, 0);
            cache.put(ACCESS_STRATEGY_KEY, strategy);
        }
        return strategy;
    }

    private final String genderKey = "gender";

    /**
     * resetUserInfo calls this with the same literal that getGender uses as its default.
     */
    public AppPreferences setGender(String gender) {
        cache.put(genderKey, gender);
        GBApplication.getInstance().getPreferences().edit().putString(genderKey, gender).commit();
        return this;
    }

    /**
     * Falls back to the fixed label "未知" when nothing is stored, and caches it.
     */
    public String getGender() {
        String gender;
        if (cache.containsKey(genderKey)) {
            gender = (String) (cache.get(genderKey));
        } else {
            gender = (GBApplication.getInstance().getPreferences().getString(genderKey, "未知"));
            cache.put(genderKey, gender);
        }
        return gender;
    }

    private final String nickNameKey = "nickName";
    /**
     * resetUserInfo clears this to an empty string.
     */
    public AppPreferences setNickName(String nickName) {
        cache.put(nickNameKey, nickName);
        GBApplication.getInstance().getPreferences().edit().putString(nickNameKey, nickName).commit();
        return this;
    }

    /**
     * Defaults to an empty string; the value read on a miss is cached.
     */
    public String getNickName() {
        String nickName;
        if (cache.containsKey(nickNameKey)) {
            nickName = (String) (cache.get(nickNameKey));
        } else {
            nickName = (GBApplication.getInstance().getPreferences().getString(nickNameKey, ""));
            cache.put(nickNameKey, nickName);
        }
        return nickName;
    }

    private final String headUrlKey = "headUrl";

    /**
     * Not cached: each call reads storage. Returns an empty string when unset.
     */
    public String getHeadUrl() {
        return GBApplication.getInstance().getPreferences().getString(headUrlKey, "");
    }

    /**
     * Writes storage only. There is no cache entry for this key, so getHeadUrl sees the value at
     * once.
     */
    public AppPreferences setHeadUrl(String headUrl) {
        GBApplication.getInstance().getPreferences().edit().putString(headUrlKey, headUrl).commit();
        return this;
    }

    /**
     * Returns -1, boxed as a Long, when no id was saved. Not cached.
     */
    public Long getUserId() {
        return GBApplication.getInstance().getPreferences().getLong(userIdKey, -1);
    }

    /**
     * putLong takes a primitive, so userId is unboxed and must not be null; a null argument throws
     * NullPointerException before anything is written.
     */
    public AppPreferences setUserId(Long userId) {
        GBApplication.getInstance().getPreferences().edit().putLong(userIdKey, userId).commit();
        return this;
    }

    /**
     * Defaults to an empty string and caches what it loads.
     */
    public String getUserName() {
        String userName;
        if (cache.containsKey(userNameKey)) {
            userName = (String) (cache.get(userNameKey));
        } else {
            userName = (GBApplication.getInstance().getPreferences().getString(userNameKey, ""));
            cache.put(userNameKey, userName);
        }
        return userName;
    }

    /**
     * Also called from saveUserProfile and resetUserInfo; it updates the cache, so getUserName
     * reflects either at once.
     */
    public AppPreferences setUserName(String userName) {
        cache.put(userNameKey, userName);
        GBApplication.getInstance().getPreferences().edit().putString(userNameKey, userName).commit();
        return this;
    }

    /**
     * Cached on a miss; returns an empty string when no URL was saved.
     */
    public String getExchangeTimeUrl() {
        String userName;
        if (cache.containsKey(exchangeTimeUrlKey)) {
            userName = (String) (cache.get(exchangeTimeUrlKey));
        } else {
            userName = (GBApplication.getInstance().getPreferences().getString(exchangeTimeUrlKey, ""));
            cache.put(exchangeTimeUrlKey, userName);
        }
        return userName;
    }

    /**
     * Cached before committing, so getExchangeTimeUrl returns the new URL without reading storage.
     */
    public AppPreferences setExchangeTimeUrl(String url) {
        cache.put(exchangeTimeUrlKey, url);
        GBApplication.getInstance().getPreferences().edit().putString(exchangeTimeUrlKey, url).commit();
        return this;
    }

    private final String contactPhoneKey = "contactPhone";

    /**
     * Falls back to a fixed phone literal when nothing is stored. That fallback is cached like a
     * saved value, so it holds until setContactPhone runs.
     */
    public String getContactPhone() {
        String contactPhone;
        if (cache.containsKey(contactPhoneKey)) {
            contactPhone = (String) (cache.get(contactPhoneKey));
        } else {
            contactPhone = (GBApplication.getInstance().getPreferences().getString(contactPhoneKey,"4000000000"));
            cache.put(contactPhoneKey, contactPhone);
        }
        return contactPhone;
    }

    /**
     * Cache and storage both receive the new number; the parameter name does not affect the key,
     * which is contactPhone.
     */
    public AppPreferences setContactPhone(String refundPhone) {
        cache.put(contactPhoneKey, refundPhone);
        GBApplication.getInstance().getPreferences().edit().putString(contactPhoneKey, refundPhone).commit();
        return this;
    }

    private final String suggestPhoneKey = "suggestPhone";

    /**
     * Defaults to an empty string and caches the loaded value.
     */
    public String getSuggestPhone() {
        String suggestPhone;
        if (cache.containsKey(suggestPhoneKey)) {
            suggestPhone = (String) (cache.get(suggestPhoneKey));
        } else {
            suggestPhone = (GBApplication.getInstance().getPreferences().getString(suggestPhoneKey, ""));
            cache.put(suggestPhoneKey, suggestPhone);
        }
        return suggestPhone;
    }

    /**
     * Stored under the suggestPhone key in cache and storage.
     */
    public AppPreferences setSuggestPhone(String refundPhone) {
        cache.put(suggestPhoneKey, refundPhone);
        GBApplication.getInstance().getPreferences().edit().putString(suggestPhoneKey, refundPhone).commit();
        return this;
    }

    /**
     * Defaults to 0 when unset. The loaded value is cached and unboxed from its Integer by the
     * (int) cast.
     */
    public int getHasAutoCheckedVersion() {
        int hasAutoCheckedVersion;
        if (cache.containsKey(hasAutoCheckedVersionKey)) {
            hasAutoCheckedVersion = (int) (cache.get(hasAutoCheckedVersionKey));
        } else {
            hasAutoCheckedVersion = (GBApplication.getInstance().getPreferences().getInt(hasAutoCheckedVersionKey, 0));
            cache.put(hasAutoCheckedVersionKey, hasAutoCheckedVersion);
        }
        return hasAutoCheckedVersion;
    }

    /**
     * Cached as an Integer and committed with putInt.
     */
    public AppPreferences setHasAutoCheckedVersion(int hasAutoCheckedVersion) {
        cache.put(hasAutoCheckedVersionKey, hasAutoCheckedVersion);
        GBApplication.getInstance().getPreferences().edit().putInt(hasAutoCheckedVersionKey, hasAutoCheckedVersion).commit();
        return this;
    }

    // Kept in memory only, not persisted
    public long getLastAutoCheckVersionTime() {
        // Without a cached entry the result is 0, so the first call in a fresh process sees 0
        // whatever happened in earlier runs.
        long lastAutoCheckVersionTime;
        if (cache.containsKey(lastAutoCheckVersionTimeKey)) {
            lastAutoCheckVersionTime = (long) (cache.get(lastAutoCheckVersionTimeKey));
        } else {
            lastAutoCheckVersionTime = 0l;
        }
        return lastAutoCheckVersionTime;
    }

    /**
     * Writes only the cache; the value is boxed to Long, matching the getter's (long) cast.
     */
    public AppPreferences setLastAutoCheckVersionTime(long lastAutoCheckVersionTime) {
        cache.put(lastAutoCheckVersionTimeKey, lastAutoCheckVersionTime);
        return this;
    }

    /**
     * Returns the cached token or, on a miss, the stored one, defaulting to an empty string. The
     * loaded value is then cached.
     */
    public String getUserToken() {
        String token = "";
        if (cache.containsKey(userTokenKey)) {
            token = (String) cache.get(userTokenKey);
        } else {
            token = GBApplication.getInstance().getPreferences().getString(userTokenKey, "");
            cache.put(userTokenKey, token);
        }
        return token;
    }

    /**
     * Cached before committing, so a getUserToken call made right after sees the new token.
     */
    public AppPreferences setUserToken(String token) {
        cache.put(userTokenKey, token);
        GBApplication.getInstance().getPreferences().edit().putString(userTokenKey, token).commit();
        return this;
    }

    /**
     * Returns -1 when no login time was saved. The loaded value is cached as a Long.
     */
    public Long getUserLastLoginTime() {
        Long lastLoginTime = -1l;
        if (cache.containsKey(userLastLoginTimeKey)) {
            lastLoginTime = (Long) (cache.get(userLastLoginTimeKey));
        } else {
            lastLoginTime = (GBApplication.getInstance().getPreferences().getLong(userLastLoginTimeKey, -1));
            cache.put(userLastLoginTimeKey, lastLoginTime);
        }
        return lastLoginTime;
    }

    /**
     * The Long is cached as passed, then unboxed for putLong, so it must be non-null.
     */
    public AppPreferences setUserLastLoginTime(Long loginTime) {
        cache.put(userLastLoginTimeKey, loginTime);
        GBApplication.getInstance().getPreferences().edit().putLong(userLastLoginTimeKey, loginTime).commit();
        return this;
    }

    /**
     * Not cached; returns -1 when unset. The Long argument of the setter below must be non-null
     * for the same unboxing reason as setUserId.
     */
    public Long getUserSkipLoginTime() {
        return GBApplication.getInstance().getPreferences().getLong(userSkipLoginTimeKey, -1);
    }

    public AppPreferences setUserSkipLoginTime(Long skipLoginTime) {
        GBApplication.getInstance().getPreferences().edit().putLong(userSkipLoginTimeKey, skipLoginTime).commit();
        return this;
    }

    /**
     * Not cached; returns an empty string when unset.
     */
    public String getUserChannelId() {
        return GBApplication.getInstance().getPreferences().getString(userChannelIdKey, "");
    }

    public AppPreferences setUserChannelId(String channelId) {
        GBApplication.getInstance().getPreferences().edit().putString(userChannelIdKey, channelId).commit();
        return this;
    }

    /**
     * A login time of -1 means no login was recorded and counts as expired. Otherwise the session
     * is expired once more than seven days have passed. With login at T, T+6 days gives false and
     * T+8 days gives true. Exactly seven days is not yet expired because the comparison is strict,
     * and a login time in the future gives a negative difference, hence false.
     */
    public boolean isLoginExpired() {
        Long loginTime = getUserLastLoginTime();
        if (loginTime == -1) {
            return true;
        }
        return (System.currentTimeMillis() - loginTime) > sevenDaysMillis;
    }


    /**
     * Changing the phone also changes getPasswordHashPrefix, which is derived from it.
     */
    public AppPreferences setPhone(String phone) {
        cache.put(phoneKey, phone);
        GBApplication.getInstance().getPreferences().edit().putString(phoneKey, phone).commit();
        return this;
    }

    /**
     * Defaults to an empty string; the value read on a miss is cached.
     */
    public String getPhone() {
        String phone;
        if (cache.containsKey(phoneKey)) {
            phone = (String) (cache.get(phoneKey));
        } else {
            phone = (GBApplication.getInstance().getPreferences().getString(phoneKey, ""));
            cache.put(phoneKey, phone);
        }
        return phone;
    }

    /**
     * Cached before committing; resetUserInfo calls this with an empty string.
     */
    public AppPreferences setEmail(String email) {
        cache.put(emailKey, email);
        GBApplication.getInstance().getPreferences().edit().putString(emailKey, email).commit();
        return this;
    }

    /**
     * Defaults to an empty string and caches the loaded value.
     */
    public String getEmail() {
        String userName;
        if (cache.containsKey(emailKey)) {
            userName = (String) (cache.get(emailKey));
        } else {
            userName = (GBApplication.getInstance().getPreferences().getString(emailKey, ""));
            cache.put(emailKey, userName);
        }
        return userName;
    }

    /**
     * Not cached; returns -1, boxed, when no time was saved.
     */
    public Long getNotifyLastTime() {
        return GBApplication.getInstance().getPreferences().getLong(notifyLastTimeKey, -1);
    }

    public AppPreferences setNotifyLastTime(long lastTime) {
        GBApplication.getInstance().getPreferences().edit().putLong(notifyLastTimeKey, lastTime).commit();
        return this;
    }

    /**
     * Comma-joined notification ids, oldest first; an empty string when none were recorded. Read
     * straight from storage on every call.
     */
    private String getReceivedNotifyIds() {
        return GBApplication.getInstance().getPreferences().getString(receivedNotifyIdsKey, "");
    }

    /**
     * Overwrites the whole id list in storage; no cache entry exists for it.
     */
    private AppPreferences saveReceivedNotifyIds(String notifyIds) {
        GBApplication.getInstance().getPreferences().edit().putString(receivedNotifyIdsKey, notifyIds).commit();
        return this;
    }

    /**
     * Not cached. When nothing is stored, the default comes from SettingsManager.
     * SettingsManager.getTemplateCode() runs on every call, even when a value is stored, because
     * Java evaluates the argument before getString is invoked.
     */
    public String getTemplateCode() {
        return GBApplication.getInstance().getPreferences().getString(templateCodeKey, SettingsManager.getInstance().getTemplateCode());
    }

    public AppPreferences setTemplateCode(String templateCode) {
        GBApplication.getInstance().getPreferences().edit().putString(templateCodeKey, templateCode).commit();
        return this;
    }

    /**
     * Not cached; defaults to 0. setUserType writes storage only, so this always reads the latest
     * committed value.
     */
    public int getUserType() {
        return GBApplication.getInstance().getPreferences().getInt(userTypeKey, 0);
    }

    public AppPreferences setUserType(int userType) {
        GBApplication.getInstance().getPreferences().edit().putInt(userTypeKey, userType).commit();
        return this;
    }

    /**
     * Returns the stored int boxed as an Integer, 0 when unset; not cached.
     */
    public Integer getHotspotGroupId() {
        return GBApplication.getInstance().getPreferences().getInt(hotspotGroupIdKey, 0);
    }

    /**
     * hotspotGroupId is unboxed for putInt and must not be null.
     */
    public AppPreferences setHotspotGroupId(Integer hotspotGroupId) {
        GBApplication.getInstance().getPreferences().edit().putInt(hotspotGroupIdKey, hotspotGroupId).commit();
        return this;
    }

    /**
     * Not cached; defaults to 0.
     */
    public int getCollegeId() {
        return GBApplication.getInstance().getPreferences().getInt(collegeIdKey, 0);
    }

    /**
     * collegeId is unboxed for putInt, so a null argument throws NullPointerException.
     */
    public AppPreferences setCollegeId(Integer collegeId) {
        GBApplication.getInstance().getPreferences().edit().putInt(collegeIdKey, collegeId).commit();
        return this;
    }

    /**
     * Boxed Integer result, defaulting to 0; not cached.
     */
    public Integer getIdentityType() {
        return GBApplication.getInstance().getPreferences().getInt(identityTypeKey, 0);
    }

    public AppPreferences setIdentityType(int identityType) {
        GBApplication.getInstance().getPreferences().edit().putInt(identityTypeKey, identityType).commit();
        return this;
    }

    /**
     * Not cached; returns an empty string when no card is stored.
     */
    public String getUserCard() {
        return GBApplication.getInstance().getPreferences().getString(userCardKey, "");
    }

    /**
     * The argument is stored under the user_card key, whatever its name says.
     */
    public AppPreferences setUserCard(String username) {
        GBApplication.getInstance().getPreferences().edit().putString(userCardKey, username).commit();
        return this;
    }

    /**
     * Not cached; defaults to an empty string.
     */
    public String getRecommendName() {
        return GBApplication.getInstance().getPreferences().getString(recommendNameKey, "");
    }

    public AppPreferences setRecommendName(String recommendName) {
        GBApplication.getInstance().getPreferences().edit().putString(recommendNameKey, recommendName).commit();
        return this;
    }

    /**
     * Not cached; defaults to an empty string.
     */
    public String getRecommendPhone() {
        return GBApplication.getInstance().getPreferences().getString(recommendPhoneKey, "");
    }

    public AppPreferences setRecommendPhone(String recommendPhone) {
        GBApplication.getInstance().getPreferences().edit().putString(recommendPhoneKey, recommendPhone).commit();
        return this;
    }

    /**
     * Not cached; defaults to 0.
     */
    public int getLimitTime() {
        return GBApplication.getInstance().getPreferences().getInt(limitTimeKey, 0);
    }

    public AppPreferences setLimitTime(int limitTime) {
        GBApplication.getInstance().getPreferences().edit().putInt(limitTimeKey, limitTime).commit();
        return this;
    }

    /**
     * Saves phone, user type, token and limit time through the chained setters, each committing on
     * its own. Only phone and token also reach the cache, since setUserType and setLimitTime write
     * storage directly.
     */
    public void saveLoginInfo(String phone, String password, String token, int userType, int limitTime) {
        setPhone(phone).setUserType(userType).setUserToken(token).setLimitTime(limitTime);
    }

    /**
     * Saves the same fields as saveLoginInfo plus user name, card and both recommend fields,
     * committing once per setter. Of the added fields only the user name is cached; card and
     * recommend values go to storage alone.
     */
    public void saveUserProfile(String phone, String password, String userName, String card, String recommendName, String recommendPhone, String token, int userType, int limitTime) {
        setPhone(phone).setUserType(userType).setUserToken(token).setLimitTime(limitTime).setUserName(userName).setUserCard(card).setRecommendName(recommendName).setRecommendPhone(recommendPhone);
    }

    /**
     * Appends the id to the comma-joined list held in storage. Duplicates are not filtered here;
     * isNotifyReceived is the lookup. At most one old id is dropped per call.
     */
    public void addReceivedNotifyId(String notifyId) {
        String notifyIds = getReceivedNotifyIds();
        // Drop the oldest id once the stored list gets long
        if (notifyIds.length() > 3000) {
            // Cuts everything up to and including the first comma. Example: an over-long
            // "a,b,c,..." becomes "b,c,...". If the text has no comma, indexOf returns -1 and
            // substring(0) keeps it whole.
            notifyIds = notifyIds.substring(notifyIds.indexOf(",") + 1);
        }
        // An empty list gets the bare id with no leading comma, keeping the format id1,id2,...;
        // otherwise the id is joined after a comma.
        saveReceivedNotifyIds(notifyIds.equals("") ? notifyId : notifyIds + "," + notifyId);
    }

    /**
     * Wraps the list and the id in commas so only whole ids match. Example: stored "5,112" becomes
     * ",5,112,", which contains ",112," but not ",12,". An empty list gives ",,", which matches
     * only an empty id.
     */
    public boolean isNotifyReceived(String notifyId) {
        String ids = "," + getReceivedNotifyIds() + ",";
        if (ids.contains("," + notifyId + ",")) {
            return true;
        }
        return false;
    }

    private final String balanceKey = "balance";

    /**
     * Defaults to an empty string and caches what it loads. resetUserInfo sets it to "0元".
     */
    public String getBalance() {
        String balance;
        if (cache.containsKey(balanceKey)) {
            balance = (String) (cache.get(balanceKey));
        } else {
            balance = (GBApplication.getInstance().getPreferences().getString(balanceKey, ""));
            cache.put(balanceKey, balance);
        }
        return balance;
    }

    /**
     * Cached before committing, so getBalance returns the new text without reading storage.
     */
    public AppPreferences setBalance(String balance) {
        cache.put(balanceKey, balance);
        GBApplication.getInstance().getPreferences().edit().putString(balanceKey, balance).commit();
        return this;
    }

    private final String remainTimeKey = "remain_time";

    private final String lanRemainTimeKey = "lan_remain_time";

    /**
     * Cached before committing under lan_remain_time, separate from remain_time.
     */
    public AppPreferences setLanRemainTime(String lanRemainTime) {
        cache.put(lanRemainTimeKey, lanRemainTime);
        GBApplication.getInstance().getPreferences().edit().putString(lanRemainTimeKey, lanRemainTime).commit();
        return this;
    }

    /**
     * Defaults to an empty string; the loaded value is cached.
     */
    public String getLanRemainTime() {
        String lanRemainTime;
        if (cache.containsKey(lanRemainTimeKey)) {
            lanRemainTime = (String) (cache.get(lanRemainTimeKey));
        } else {
            lanRemainTime = (GBApplication.getInstance().getPreferences().getString(lanRemainTimeKey, ""));
            cache.put(lanRemainTimeKey, lanRemainTime);
        }
        return lanRemainTime;
    }

    /**
     * Defaults to an empty string and caches the value. resetUserInfo sets it to "无".
     */
    public String getRemainTime() {
        String remainTime;
        if (cache.containsKey(remainTimeKey)) {
            remainTime = (String) (cache.get(remainTimeKey));
        } else {
            remainTime = (GBApplication.getInstance().getPreferences().getString(remainTimeKey, ""));
            cache.put(remainTimeKey, remainTime);
        }
        return remainTime;
    }

    /**
     * Cached and committed as text.
     */
    public AppPreferences setRemainTime(String remainTime) {
        cache.put(remainTimeKey, remainTime);
        GBApplication.getInstance().getPreferences().edit().putString(remainTimeKey, remainTime).commit();
        return this;
    }

    private final String totalScoreKey = "total_score";

    /**
     * Defaults to an empty string; the loaded text is cached. resetUserInfo sets it to "0".
     */
    public String getTotalScore() {
        String balance;
        if (cache.containsKey(totalScoreKey)) {
            balance = (String) (cache.get(totalScoreKey));
        } else {
            balance = (GBApplication.getInstance().getPreferences().getString(totalScoreKey, ""));
            cache.put(totalScoreKey, balance);
        }
        return balance;
    }

    /**
     * Cached before committing, so getTotalScore returns the new score without reading storage.
     */
    public AppPreferences setTotalScore(String totalScore) {
        cache.put(totalScoreKey, totalScore);
        GBApplication.getInstance().getPreferences().edit().putString(totalScoreKey, totalScore).commit();
        return this;
    }

    private final String adsKey = "ads";

    private final String shareUrlKey = "share_url";

    /**
     * Cached before committing under share_url.
     */
    public AppPreferences setShareUrl(String shareUrl) {
        cache.put(shareUrlKey, shareUrl);
        GBApplication.getInstance().getPreferences().edit().putString(shareUrlKey, shareUrl).commit();
        return this;
    }

    /**
     * Defaults to an empty string and caches what it loads.
     */
    public String getShareUrl() {
        String shareUrl;
        if (cache.containsKey(shareUrlKey)) {
            shareUrl = (String) (cache.get(shareUrlKey));
        } else {
            shareUrl = (GBApplication.getInstance().getPreferences().getString(shareUrlKey, ""));
            cache.put(shareUrlKey, shareUrl);
        }
        return shareUrl;
    }

    private final String signinUrlKey = "signin_url";

    /**
     * Cached before committing under signin_url.
     */
    public AppPreferences setSigninUrl(String signinUrl) {
        cache.put(signinUrlKey, signinUrl);
        GBApplication.getInstance().getPreferences().edit().putString(signinUrlKey, signinUrl).commit();
        return this;
    }

    /**
     * Defaults to an empty string; the loaded value is cached.
     */
    public String getSigninUrl() {
        String signinUrl;
        if (cache.containsKey(signinUrlKey)) {
            signinUrl = (String) (cache.get(signinUrlKey));
        } else {
            signinUrl = (GBApplication.getInstance().getPreferences().getString(signinUrlKey, ""));
            cache.put(signinUrlKey, signinUrl);
        }
        return signinUrl;
    }

    /**
     * Not cached; parses the JSON text on each call and returns null when none is stored.
     */
    public HashMap<String, Object> getAds() {
        String adData = GBApplication.getInstance().getPreferences().getString(adsKey, "");
        HashMap<String, Object> ads = null;
        if (!adData.equals("")) {
            ads = JsonUtil.fromJson(adData, HashMap.class);
        }
        return ads;
    }

    /**
     * Overwrites the stored JSON; getAds sees it on its next call because it keeps no cache.
     */
    public AppPreferences setAds(HashMap<String, Object> ads) {
        GBApplication.getInstance().getPreferences().edit().putString(adsKey, JsonUtil.toJson(ads)).commit();
        return this;
    }

    private final String officeModulesKey = "office_modules";

    private final String hasTitleKey = "has_title";

    /**
     * Cached as a Boolean, then committed with putBoolean.
     */
    public AppPreferences setHasTitle(boolean hasTitle) {
        cache.put(hasTitleKey, hasTitle);
        GBApplication.getInstance().getPreferences().edit().putBoolean(hasTitleKey, hasTitle).commit();
        return this;
    }

    /**
     * Defaults to true when never set, unlike most flags here; the loaded value is cached.
     */
    public boolean isHasTitle() {
        boolean hasTitle;
        if (cache.containsKey(hasTitleKey)) {
            hasTitle = (boolean) (cache.get(hasTitleKey));
        } else {
            hasTitle = GBApplication.getInstance().getPreferences().getBoolean(hasTitleKey, true);
            cache.put(hasTitleKey, hasTitle);
        }
        return hasTitle;
    }

    /**
     * Lists filled by the three indexed getters on a cache miss. The same list object is then
     * cached and returned, so a caller that modifies it changes what later calls return without
     * touching storage. On a cache hit the field is replaced by the cached object.
     */
    private ArrayList<WifiPost> wifiPostList = new ArrayList<>();
    private ArrayList<WifiNavigation> wifiNavigationList = new ArrayList<>();
    private ArrayList<WifiNavigation> wifiNavigationScoreList = new ArrayList<>();
    private final String wifiPostKey = "wifi_post";

    private final String wifiPostAccountKey = "wifi_post_account";

    private final String wifiNavigationAccountKey = "wifi_navigation_account";

    private final String wifiNavigationKey = "wifi_navigation";

    private final String wifiNavigationScoreKey = "wifi_navigation_score";

    private final String wifiNavigationScoreAccountKey = "wifi_navigation_score_account";

    /**
     * Rebuilds the post list from indexed entries on the first call, then returns the cached list.
     * Each entry is Base64 text of one serialized WifiPost, stored under wifi_post followed by its
     * index. The count is stored under wifi_post_account.
     */
    public ArrayList<WifiPost> getWifiPosts() {

        if (cache.containsKey(wifiPostKey)) {
            wifiPostList = (ArrayList) cache.get(wifiPostKey);
        } else {
            // The count is read from storage, never from the cache, and defaults to 0, which
            // yields an empty list.
            Long size = GBApplication.getInstance().getPreferences().getLong(wifiPostAccountKey, 0);
            for (int index = 0; index < size; index++) {
                // Keys are built as wifi_post0, wifi_post1, ...; a count of 2 reads exactly those
                // two. A missing entry yields empty text, whose decode fails and is skipped.
                String adsPostData = GBApplication.getInstance().getPreferences().getString(wifiPostKey + index, "");
                byte[] mobileBytes = Base64.decode(adsPostData, Base64.DEFAULT);
                ByteArrayInputStream bais = new ByteArrayInputStream(mobileBytes);

                WifiPost post = null;
                try {
                    ObjectInputStream ois = new ObjectInputStream(bais);
                    post = (WifiPost) ois.readObject();
                } catch (StreamCorruptedException e) {
                    e.printStackTrace();
                } catch (OptionalDataException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                // Entries that fail to decode or deserialize are skipped, so the list can be
                // shorter than the stored count.
                if (post != null) {
                    wifiPostList.add(post);
                }
            }
            // Caching the list means storage is read at most once per process for this key, unless
            // the setter replaces the entry.
            cache.put(wifiPostKey, wifiPostList);
        }
        return wifiPostList;
    }

    /**
     * Caches the given list object and commits the count, then commits all entries through a
     * second editor. Entries at or beyond the new count, left from an earlier longer list, stay in
     * storage but are not read, since reading stops at the count. Later changes the caller makes
     * to the list show in getWifiPosts but are not persisted.
     */
    public AppPreferences setWifiPosts(ArrayList<WifiPost> wifiPostList) {
        cache.put(wifiPostKey, wifiPostList);
        // The count is cached too, though getWifiPosts reads it only from storage.
        cache.put(wifiPostAccountKey, wifiPostList.size());
        GBApplication.getInstance().getPreferences().edit().putLong(wifiPostAccountKey, wifiPostList.size()).commit();
        SharedPreferences.Editor editor = GBApplication.getInstance().getPreferences().edit();
        for (int index = 0; index < wifiPostList.size(); index++) {
            WifiPost post = wifiPostList.get(index);
            ByteArrayOutputStream baos = null;
            ObjectOutputStream os = null;
            try {
                baos = new ByteArrayOutputStream();
                os = new ObjectOutputStream(baos);
                os.writeObject(post);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (baos != null) {
                        baos.close();
                    }
                    if (os != null) {
                        os.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The bytes are taken after the finally block has closed the ObjectOutputStream, which
            // flushes it into baos. Closing a ByteArrayOutputStream has no effect, so toByteArray
            // still returns the data.
            String wifiPostData = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            // All entries are staged in one editor and committed together below.
            editor.putString(wifiPostKey + index, wifiPostData);
        }
        editor.commit();
        return this;
    }


    /**
     * Same indexed scheme as getWifiPosts, with entries under wifi_navigation0, wifi_navigation1,
     * ... and the count under wifi_navigation_account. After the first call the cached list object
     * is returned as is.
     */
    public ArrayList<WifiNavigation> getWifiNavigations() {

        if (cache.containsKey(wifiNavigationKey)) {
            wifiNavigationList = (ArrayList) cache.get(wifiNavigationKey);
        } else {
            // The count is read from storage and defaults to 0, which leaves the list empty.
            Long size = GBApplication.getInstance().getPreferences().getLong(wifiNavigationAccountKey, 0);
            for (int index = 0; index < size; index++) {
                String wifiNavigationData = GBApplication.getInstance().getPreferences().getString(wifiNavigationKey + index, "");
                byte[] mobileBytes = Base64.decode(wifiNavigationData, Base64.DEFAULT);
                ByteArrayInputStream bais = new ByteArrayInputStream(mobileBytes);

                WifiNavigation navigation = null;
                try {
                    ObjectInputStream ois = new ObjectInputStream(bais);
                    navigation = (WifiNavigation) ois.readObject();
                } catch (StreamCorruptedException e) {
                    e.printStackTrace();
                } catch (OptionalDataException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                // Unreadable entries are dropped, so the result may hold fewer items than the
                // count.
                if (navigation != null) {
                    wifiNavigationList.add(navigation);
                }
            }
            cache.put(wifiNavigationKey, wifiNavigationList);
        }
        return wifiNavigationList;
    }

    /**
     * Commits the count first, then every serialized navigation in one batch. Stale higher-index
     * entries from a longer earlier list remain stored but fall outside the new count.
     */
    public AppPreferences setWifiNavigations(ArrayList<WifiNavigation> navigationList) {
        cache.put(wifiNavigationKey, navigationList);
        cache.put(wifiNavigationAccountKey, navigationList.size());
        GBApplication.getInstance().getPreferences().edit().putLong(wifiNavigationAccountKey, navigationList.size()).commit();
        SharedPreferences.Editor editor = GBApplication.getInstance().getPreferences().edit();
        for (int index = 0; index < navigationList.size(); index++) {
            WifiNavigation navigation = navigationList.get(index);
            ByteArrayOutputStream baos = null;
            ObjectOutputStream os = null;
            try {
                baos = new ByteArrayOutputStream();
                os = new ObjectOutputStream(baos);
                os.writeObject(navigation);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (baos != null) {
                        baos.close();
                    }
                    if (os != null) {
                        os.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // As in setWifiPosts, the bytes are read only after the stream has been closed and
            // flushed in the finally block.
            String wifiPostData = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            editor.putString(wifiNavigationKey + index, wifiPostData);
        }
        editor.commit();
        return this;
    }

    /**
     * Indexed like the navigation list, but under wifi_navigation_score0, ... with the count under
     * wifi_navigation_score_account. These key prefixes never produce the plain navigation keys,
     * so the two lists do not overlap.
     */
    public ArrayList<WifiNavigation> getWifiNavigationScores() {
        if (cache.containsKey(wifiNavigationScoreKey)) {
            wifiNavigationScoreList = (ArrayList) cache.get(wifiNavigationScoreKey);
        } else {
            // A missing count gives 0, so nothing is read and an empty list is cached.
            Long size = GBApplication.getInstance().getPreferences().getLong(wifiNavigationScoreAccountKey, 0);
            for (int index = 0; index < size; index++) {
                String wifiScoreData = GBApplication.getInstance().getPreferences().getString(wifiNavigationScoreKey + index, "");
                byte[] mobileBytes = Base64.decode(wifiScoreData, Base64.DEFAULT);
                ByteArrayInputStream bais = new ByteArrayInputStream(mobileBytes);

                WifiNavigation navigation = null;
                try {
                    ObjectInputStream ois = new ObjectInputStream(bais);
                    navigation = (WifiNavigation) ois.readObject();
                } catch (StreamCorruptedException e) {
                    e.printStackTrace();
                } catch (OptionalDataException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                if (navigation != null) {
                    wifiNavigationScoreList.add(navigation);
                }
            }
            cache.put(wifiNavigationScoreKey, wifiNavigationScoreList);
        }
        return wifiNavigationScoreList;
    }

    /**
     * Writes the score list the same way as setWifiNavigations, but under the score keys. The
     * passed list itself becomes the cached value.
     */
    public AppPreferences setWifiNavigationScores(ArrayList<WifiNavigation> navigationList) {
        cache.put(wifiNavigationScoreKey, navigationList);
        cache.put(wifiNavigationScoreAccountKey, navigationList.size());
        GBApplication.getInstance().getPreferences().edit().putLong(wifiNavigationScoreAccountKey, navigationList.size()).commit();
        SharedPreferences.Editor editor = GBApplication.getInstance().getPreferences().edit();
        for (int index = 0; index < navigationList.size(); index++) {
            WifiNavigation navigation = navigationList.get(index);
            ByteArrayOutputStream baos = null;
            ObjectOutputStream os = null;
            try {
                baos = new ByteArrayOutputStream();
                os = new ObjectOutputStream(baos);
                os.writeObject(navigation);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (baos != null) {
                        baos.close();
                    }
                    if (os != null) {
                        os.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Encoding happens after the finally block has flushed and closed the object stream.
            String wifiScoreData = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            editor.putString(wifiNavigationScoreKey + index, wifiScoreData);
        }
        editor.commit();
        return this;
    }

    private final String homePostInfoKey = "home_post_info";

    /**
     * Not cached; returns null when no JSON text is stored, otherwise the map JsonUtil parses from
     * it.
     */
    public HashMap<String, Object> getHomePostInfo() {
        String postData = GBApplication.getInstance().getPreferences().getString(homePostInfoKey, "");
        HashMap<String, Object> defaultPost = null;
        if (!postData.equals("")) {
            defaultPost = JsonUtil.fromJson(postData, HashMap.class);
        }
        return defaultPost;
    }

    /**
     * Stores the map as JSON text only; no cache entry is kept.
     */
    public AppPreferences setHomePostInfo(HashMap<String, Object> homePostInfo) {
        GBApplication.getInstance().getPreferences().edit().putString(homePostInfoKey, JsonUtil.toJson(homePostInfo)).commit();
        return this;
    }

    private final String newNativeInfoKey = "new_native_info";

    /**
     * Parses the stored JSON on every call and returns null when it is empty or missing.
     */
    public HashMap<String, Object> getNewNativeInfo() {
        String nativeData = GBApplication.getInstance().getPreferences().getString(newNativeInfoKey, "");
        HashMap<String, Object> newNativeInfo = null;
        if (!nativeData.equals("")) {
            newNativeInfo = JsonUtil.fromJson(nativeData, HashMap.class);
        }
        return newNativeInfo;
    }

    /**
     * Replaces the stored JSON text; the getter sees it immediately because it keeps no cache.
     */
    public AppPreferences setNewNativeInfo(HashMap<String, Object> newNativeInfo) {
        GBApplication.getInstance().getPreferences().edit().putString(newNativeInfoKey, JsonUtil.toJson(newNativeInfo)).commit();
        return this;
    }


    /**
     * Not cached. Parses the stored JSON as an ArrayList and returns null when nothing is stored.
     */
    public ArrayList<HashMap<String, Object>> getOfficeModules() {
        String modulesData = GBApplication.getInstance().getPreferences().getString(officeModulesKey, "");
        ArrayList<HashMap<String, Object>> modules = null;
        if (!modulesData.equals("")) {
            modules = JsonUtil.fromJson(modulesData, ArrayList.class);
        }
        return modules;
    }

    /**
     * Stored as JSON text under office_modules.
     */
    public AppPreferences setOfficeModules(ArrayList<HashMap<String, Object>> officeModules) {
        GBApplication.getInstance().getPreferences().edit().putString(officeModulesKey, JsonUtil.toJson(officeModules)).commit();
        return this;
    }

    /**
     * Resets the displayed profile to fixed defaults: empty nickname, user name and email, gender
     * "未知", balance "0元", remaining time "无", score "0" and user type 0. Token, phone and login
     * time are left as they are. Each setter commits separately.
     */
    public void resetUserInfo() {
        AppPreferences.getInstance().setNickName("").setUserName("").setEmail("").setGender("未知");
        AppPreferences.getInstance().setBalance("0元");
        AppPreferences.getInstance().setRemainTime("无");
        AppPreferences.getInstance().setTotalScore("0");
        AppPreferences.getInstance().setUserType(0);
    }


    private final String userStaticPasswordKey = "user_static_password";

    /**
     * Cached before committing under user_static_password.
     */
    public AppPreferences setUserStaticPassword(String userStaticPassword) {
        cache.put(userStaticPasswordKey, userStaticPassword);
        GBApplication.getInstance().getPreferences().edit().putString(userStaticPasswordKey, userStaticPassword).commit();
        return this;
    }

    /**
     * Defaults to an empty string; the loaded value is cached.
     */
    public String getUserStaticPassword() {
        String userStaticPassword;
        if (cache.containsKey(userStaticPasswordKey)) {
            userStaticPassword = (String) (cache.get(userStaticPasswordKey));
        } else {
            userStaticPassword = (GBApplication.getInstance().getPreferences().getString(userStaticPasswordKey, ""));
            cache.put(userStaticPasswordKey, userStaticPassword);
        }
        return userStaticPassword;
    }

    /**
     * Derived from the stored phone rather than from any password. It takes the first eight
     * characters of Md5Util.md5(getPhone()), lowercased, and changes whenever setPhone changes the
     * phone.
     */
    public String getPasswordHashPrefix() {
        return Md5Util.md5(getPhone()).substring(0, 8).toLowerCase();
    }

    private final String lastStateKey = "last_State";

    private final String lastPhoneKey = "last_phone";

    /**
     * Cached before committing under last_phone, which is separate from the current phone key.
     */
    public AppPreferences setLastPhone(String lastPhone) {
        cache.put(lastPhoneKey, lastPhone);
        GBApplication.getInstance().getPreferences().edit().putString(lastPhoneKey, lastPhone).commit();
        return this;
    }

    /**
     * Defaults to an empty string and caches the loaded value.
     */
    public String getLastPhone() {
        String lastPhone;
        if (cache.containsKey(lastPhoneKey)) {
            lastPhone = (String) (cache.get(lastPhoneKey));
        } else {
            lastPhone = (GBApplication.getInstance().getPreferences().getString(lastPhoneKey, ""));
            cache.put(lastPhoneKey, lastPhone);
        }
        return lastPhone;
    }

    //最后登录类型
    private final String lastLoginTypeKey = "last_login_type";

    /**
     * Cached before committing as text.
     */
    public AppPreferences setLastLoginType(String lastLoginType) {
        cache.put(lastLoginTypeKey, lastLoginType);
        GBApplication.getInstance().getPreferences().edit().putString(lastLoginTypeKey, lastLoginType).commit();
        return this;
    }

    /**
     * Defaults to an empty string; a miss fills the cache.
     */
    public String getLastLoginType() {
        String lastLoginType;
        if (cache.containsKey(lastLoginTypeKey)) {
            lastLoginType = (String) (cache.get(lastLoginTypeKey));
        } else {
            lastLoginType = (GBApplication.getInstance().getPreferences().getString(lastLoginTypeKey, ""));
            cache.put(lastLoginTypeKey, lastLoginType);
        }
        return lastLoginType;
    }

    private final String orgTypeNewKey = "org_type_new";

    /**
     * Cached as an Integer, then committed with putInt.
     */
    public AppPreferences setOrgTypeNew(int orgTypeNew) {
        cache.put(orgTypeNewKey, orgTypeNew);
        GBApplication.getInstance().getPreferences().edit().putInt(orgTypeNewKey, orgTypeNew).commit();
        return this;
    }

    /**
     * Defaults to 0 and caches what it loads.
     */
    public int getOrgTypeNew() {
        int orgTypeNew;
        if (cache.containsKey(orgTypeNewKey)) {
            orgTypeNew = (int) (cache.get(orgTypeNewKey));
        } else {
            orgTypeNew = GBApplication.getInstance().getPreferences().getInt(orgTypeNewKey, 0);
            cache.put(orgTypeNewKey, orgTypeNew);
        }
        return orgTypeNew;
    }

    private final String orgNameKey = "org_name";//团体名称

    /**
     * Cached before committing, so getOrgName returns the new name without reading storage.
     */
    public AppPreferences setOrgName(String orgName) {
        cache.put(orgNameKey, orgName);
        GBApplication.getInstance().getPreferences().edit().putString(orgNameKey, orgName).commit();
        return this;
    }

    /**
     * Defaults to an empty string; the loaded value is cached.
     */
    public String getOrgName() {
        String userName;
        if (cache.containsKey(orgNameKey)) {
            userName = (String) (cache.get(orgNameKey));
        } else {
            userName = (GBApplication.getInstance().getPreferences().getString(orgNameKey, ""));
            cache.put(orgNameKey, userName);
        }
        return userName;
    }

    private final String studentNameKey = "student_name";//学生姓名

    /**
     * The argument is stored under student_name in both cache and storage.
     */
    public AppPreferences setStudentName(String orgName) {
        cache.put(studentNameKey, orgName);
        GBApplication.getInstance().getPreferences().edit().putString(studentNameKey, orgName).commit();
        return this;
    }

    /**
     * Defaults to an empty string and caches the loaded value.
     */
    public String getStudentName() {
        String userName;
        if (cache.containsKey(studentNameKey)) {
            userName = (String) (cache.get(studentNameKey));
        } else {
            userName = (GBApplication.getInstance().getPreferences().getString(studentNameKey, ""));
            cache.put(studentNameKey, userName);
        }
        return userName;
    }

    private final String identityKey = "identity";

    /**
     * Kept as text here, separate from the int stored by setIdentityType.
     */
    public AppPreferences setIdentity(String identity) {
        cache.put(identityKey, identity);
        GBApplication.getInstance().getPreferences().edit().putString(identityKey, identity).commit();
        return this;
    }

    /**
     * Defaults to an empty string; a miss fills the cache.
     */
    public String getIdentity() {
        String identity;
        if (cache.containsKey(identityKey)) {
            identity = (String) (cache.get(identityKey));
        } else {
            identity = (GBApplication.getInstance().getPreferences().getString(identityKey, ""));
            cache.put(identityKey, identity);
        }
        return identity;
    }

    private final String numberKey = "number";

    /**
     * Cached and committed as text.
     */
    public AppPreferences setNumber(String number) {
        cache.put(numberKey, number);
        GBApplication.getInstance().getPreferences().edit().putString(numberKey, number).commit();
        return this;
    }

    /**
     * Defaults to an empty string and caches the loaded value.
     */
    public String getNumber() {
        String number;
        if (cache.containsKey(numberKey)) {
            number = (String) (cache.get(numberKey));
        } else {
            number = (GBApplication.getInstance().getPreferences().getString(numberKey, ""));
            cache.put(numberKey, number);
        }
        return number;
    }

    private final String schoolIdKey = "school_id";

    /**
     * Cached as an Integer to match the (int) cast in getSchoolId.
     */
    public AppPreferences setSchoolId(int schoolId) {
        cache.put(schoolIdKey, schoolId);
        GBApplication.getInstance().getPreferences().edit().putInt(schoolIdKey, schoolId).commit();
        return this;
    }

    /**
     * Defaults to 0; the loaded value is cached.
     */
    public int getSchoolId() {
        int schoolId;
        if (cache.containsKey(schoolIdKey)) {
            schoolId = (int) (cache.get(schoolIdKey));
        } else {
            schoolId = GBApplication.getInstance().getPreferences().getInt(schoolIdKey, 0);
            cache.put(schoolIdKey, schoolId);
        }
        return schoolId;
    }

    private final String tabNameKey = "tab_name";

    /**
     * Cached before committing under tab_name.
     */
    public AppPreferences setTabName(String tabName) {
        cache.put(tabNameKey, tabName);
        GBApplication.getInstance().getPreferences().edit().putString(tabNameKey, tabName).commit();
        return this;
    }

    /**
     * Falls back to the fixed label "本地" when unset, and caches that fallback.
     */
    public String getTabName() {
        String tabName;
        if (cache.containsKey(tabNameKey)) {
            tabName = (String) (cache.get(tabNameKey));
        } else {
            tabName = (GBApplication.getInstance().getPreferences().getString(tabNameKey, "本地"));
            cache.put(tabNameKey, tabName);
        }
        return tabName;
    }

    private final String amusementNameKey = "amusement_name";

    /**
     * Cached before committing under amusement_name.
     */
    public AppPreferences setAmusementName(String amusementName) {
        cache.put(amusementNameKey, amusementName);
        GBApplication.getInstance().getPreferences().edit().putString(amusementNameKey, amusementName).commit();
        return this;
    }

    /**
     * Falls back to the fixed label "娱乐" when unset; the result is cached.
     */
    public String getAmusementName() {
        String amusementName;
        if (cache.containsKey(amusementNameKey)) {
            amusementName = (String) (cache.get(amusementNameKey));
        } else {
            amusementName = (GBApplication.getInstance().getPreferences().getString(amusementNameKey, "娱乐"));
            cache.put(amusementNameKey, amusementName);
        }
        return amusementName;
    }

    private final String tabTypeKey = "tab_type";

    /**
     * Cached as an Integer, then committed with putInt.
     */
    public AppPreferences setTabType(int tabType) {
        cache.put(tabTypeKey, tabType);
        GBApplication.getInstance().getPreferences().edit().putInt(tabTypeKey, tabType).commit();
        return this;
    }

    /**
     * Defaults to 0 and caches the loaded value.
     */
    public int getTabType() {
        int tabType;
        if (cache.containsKey(tabTypeKey)) {
            tabType = (int) (cache.get(tabTypeKey));
        } else {
            tabType = GBApplication.getInstance().getPreferences().getInt(tabTypeKey, 0);
            cache.put(tabTypeKey, tabType);
        }
        return tabType;
    }

    private final String outlineNotifyKey = "outline_notify";

    /**
     * The cache holds the object itself while storage holds its JSON, so getOutlineNotify returns
     * this same instance until the process ends or the setter runs again.
     */
    public AppPreferences setOutlineNotify(NotifyWhenAppExit outlineNotify) {
        cache.put(outlineNotifyKey, outlineNotify);
        GBApplication.getInstance().getPreferences().edit().putString(outlineNotifyKey, JsonUtil.toJson(outlineNotify)).commit();
        return this;
    }

    /**
     * On a miss the stored text, or null when the key is absent, is passed to JsonUtil.fromJson.
     * Whatever that returns is cached, so parsing happens at most once per process.
     */
    public NotifyWhenAppExit getOutlineNotify() {
        NotifyWhenAppExit outlineNotify;
        if (cache.containsKey(outlineNotifyKey)) {
            outlineNotify = (NotifyWhenAppExit) (cache.get(outlineNotifyKey));
        } else {
            outlineNotify = JsonUtil.fromJson(GBApplication.getInstance().getPreferences().getString(outlineNotifyKey, null), NotifyWhenAppExit.class);
            cache.put(outlineNotifyKey, outlineNotify);
        }
        return outlineNotify;
    }

    private final String willStopTimeKey = "will_stop_time";

    /**
     * Caches the map as given and commits its JSON text.
     */
    public AppPreferences setWillStopTime(HashMap willStopTime) {
        cache.put(willStopTimeKey, willStopTime);
        GBApplication.getInstance().getPreferences().edit().putString(willStopTimeKey, JsonUtil.toJson(willStopTime)).commit();
        return this;
    }

    /**
     * Returns the cached map, or parses the stored JSON on a miss. Nothing stored gives null, and
     * that null is cached too, so containsKey stops any re-read until setWillStopTime runs.
     */
    public HashMap getWillStopTime() {
        HashMap willStopTime;
        if (cache.containsKey(willStopTimeKey)) {
            willStopTime = (HashMap) (cache.get(willStopTimeKey));
        } else {
            String willStopTimeData = GBApplication.getInstance().getPreferences().getString(willStopTimeKey, "");
            willStopTime = null;
            if (!willStopTimeData.equals("")) {
                willStopTime = JsonUtil.fromJson(willStopTimeData, HashMap.class);
            }
            cache.put(willStopTimeKey, willStopTime);
        }
        return willStopTime;
    }


    private final String signUserAgreementKey = "sign_user_agreement";

    /**
     * The (Object) cast makes the call resolve to a toJson overload that takes Object. The map
     * itself is cached.
     */
    public AppPreferences setSignUserAgreement(HashMap<String, Integer> signUserAgreement) {
        cache.put(signUserAgreementKey, signUserAgreement);
        GBApplication.getInstance().getPreferences().edit().putString(signUserAgreementKey, JsonUtil.toJson((Object) signUserAgreement)).commit();
        return this;
    }

    /**
     * Loads and parses once per process: an empty stored value gives null, and that null is cached
     * just like a parsed map.
     */
    public HashMap getSignUserAgreement() {
        HashMap signUserAgreement;
        if (cache.containsKey(signUserAgreementKey)) {
            signUserAgreement = (HashMap) (cache.get(signUserAgreementKey));
        } else {
            String signData = GBApplication.getInstance().getPreferences().getString(signUserAgreementKey, "");
            signUserAgreement = null;
            if (!signData.equals("")) {
                signUserAgreement = JsonUtil.fromJson(signData, HashMap.class);
            }
            cache.put(signUserAgreementKey, signUserAgreement);
        }
        return signUserAgreement;
    }

    private final String remainTimeSecondKey = "remain_time_second";

    /**
     * Caches the map and commits its JSON text, using the same Object-typed toJson call as
     * setSignUserAgreement.
     */
    public AppPreferences setRemainTimeSecond(HashMap<String, Integer> remainTimeSecond) {
        cache.put(remainTimeSecondKey, remainTimeSecond);
        GBApplication.getInstance().getPreferences().edit().putString(remainTimeSecondKey, JsonUtil.toJson((Object) remainTimeSecond)).commit();
        return this;
    }

    /**
     * Parses the stored JSON on a miss and caches the result, including a null when nothing is
     * stored.
     */
    public HashMap getRemainTimeSecond() {
        HashMap remainTimeSecond;
        if (cache.containsKey(remainTimeSecondKey)) {
            remainTimeSecond = (HashMap) (cache.get(remainTimeSecondKey));
        } else {
            String remainTimeSecondData = GBApplication.getInstance().getPreferences().getString(remainTimeSecondKey, "");
            remainTimeSecond = null;
            if (!remainTimeSecondData.equals("")) {
                remainTimeSecond = JsonUtil.fromJson(remainTimeSecondData, HashMap.class);
            }
            cache.put(remainTimeSecondKey, remainTimeSecond);
        }
        return remainTimeSecond;
    }

    private final String runModelKey = "run_Model";

    /**
     * runModel is cached as given and then unboxed for putInt, so it must not be null.
     */
    public AppPreferences setRunModel(Integer runModel) {
        cache.put(runModelKey, runModel);
        GBApplication.getInstance().getPreferences().edit().putInt(runModelKey, runModel).commit();
        return this;
    }

    /**
     * Defaults to 1. A miss is not cached, so storage is read on each call until setRunModel fills
     * the cache.
     */
    public Integer getRunModel() {
        Integer runModel;
        if (cache.containsKey(runModelKey)) {
            runModel = (Integer) (cache.get(runModelKey));
        } else {
            runModel = GBApplication.getInstance().getPreferences().getInt(runModelKey, 1);
        }
        return runModel;
    }

    private final String cacheSnKey = "cache_sn";

    /**
     * Storage only; no cache entry is kept.
     */
    public AppPreferences setCacheSn(String cacheSn) {
        GBApplication.getInstance().getPreferences().edit().putString(cacheSnKey, cacheSn).commit();
        return this;
    }

    /**
     * Returns a default of twelve zeros when nothing is stored; not cached.
     */
    public String getCacheSn() {
        return GBApplication.getInstance().getPreferences().getString(cacheSnKey, "000000000000");
    }

    private final String deviceTokenKey = "device_token";

    /**
     * Storage only; no cache entry is kept.
     */
    public AppPreferences setDeviceToken(String deviceToken) {
        GBApplication.getInstance().getPreferences().edit().putString(deviceTokenKey, deviceToken).commit();
        return this;
    }

    /**
     * Not cached; returns an empty string when unset.
     */
    public String getDeviceToken() {
        return GBApplication.getInstance().getPreferences().getString(deviceTokenKey, "");
    }

    private final String firstGuideKey = "first_guide";

    /**
     * Writes storage only; the getter always reads storage.
     */
    public AppPreferences setFirstGuide(boolean isGuide) {
        GBApplication.getInstance().getPreferences().edit().putBoolean(firstGuideKey, isGuide).commit();
        return this;
    }

    /**
     * Defaults to false when never set.
     */
    public boolean isFirstGuide() {
        return GBApplication.getInstance().getPreferences().getBoolean(firstGuideKey, false);
    }

    private final String quanziGuideKey = "quanzi_guide";

    /**
     * Storage only, like setFirstGuide.
     */
    public AppPreferences setQuanziGuide(boolean isGuide) {
        GBApplication.getInstance().getPreferences().edit().putBoolean(quanziGuideKey, isGuide).commit();
        return this;
    }

    /**
     * Defaults to false; read from storage on each call.
     */
    public boolean isQuanziGuide() {
        return GBApplication.getInstance().getPreferences().getBoolean(quanziGuideKey, false);
    }

    private final String firstGuideCodeKey = "first_guide_code";

    /**
     * firstGuideCode is cached, then unboxed for putInt, so it must not be null.
     */
    public AppPreferences setFirstGuideCode(Integer firstGuideCode) {
        cache.put(firstGuideCodeKey, firstGuideCode);
        GBApplication.getInstance().getPreferences().edit().putInt(firstGuideCodeKey, firstGuideCode).commit();
        return this;
    }

    /**
     * Defaults to 1. A miss reads storage without caching, so each call reads again until the
     * setter runs.
     */
    public Integer getFirstGuideCode() {
        Integer firstGuideCode;
        if (cache.containsKey(firstGuideCodeKey)) {
            firstGuideCode = (Integer) (cache.get(firstGuideCodeKey));
        } else {
            firstGuideCode = GBApplication.getInstance().getPreferences().getInt(firstGuideCodeKey, 1);
        }
        return firstGuideCode;
    }

    private final String secondGuideKey = "second_guide";

    /**
     * Storage only; no cache entry is kept.
     */
    public AppPreferences setSecondGuide(boolean isGuide) {
        GBApplication.getInstance().getPreferences().edit().putBoolean(secondGuideKey, isGuide).commit();
        return this;
    }

    /**
     * Defaults to false; not cached.
     */
    public boolean isSecondGuide() {
        return GBApplication.getInstance().getPreferences().getBoolean(secondGuideKey, false);
    }

    private final String secondGuideCodeKey = "second_guide_code";

    /**
     * The argument is cached and committed under second_guide_code, and is unboxed for putInt, so
     * it must not be null.
     */
    public AppPreferences setSecondGuideCode(Integer firstGuideCode) {
        cache.put(secondGuideCodeKey, firstGuideCode);
        GBApplication.getInstance().getPreferences().edit().putInt(secondGuideCodeKey, firstGuideCode).commit();
        return this;
    }

    /**
     * Defaults to 1; the value read on a miss is not cached.
     */
    public Integer getSecondGuideCode() {
        Integer secondGuideCode;
        if (cache.containsKey(secondGuideCodeKey)) {
            secondGuideCode = (Integer) (cache.get(secondGuideCodeKey));
        } else {
            secondGuideCode = GBApplication.getInstance().getPreferences().getInt(secondGuideCodeKey, 1);
        }
        return secondGuideCode;
    }


    private final String orgIdKey = "orgId";

    /**
     * Kept as text, so an id of zero is the string "0".
     */
    public AppPreferences setOrgId(String orgId) {
        cache.put(orgIdKey, orgId);
        GBApplication.getInstance().getPreferences().edit().putString(orgIdKey, orgId).commit();
        return this;
    }

    /**
     * Defaults to the text "0" when unset; the loaded value is cached.
     */
    public String getOrgId() {
        String identity;
        if (cache.containsKey(orgIdKey)) {
            identity = (String) (cache.get(orgIdKey));
        } else {
            identity = (GBApplication.getInstance().getPreferences().getString(orgIdKey, "0"));
            cache.put(orgIdKey, identity);
        }
        return identity;
    }

    private final String stationCloudKey = "station_cloud";
    /**
     * Cached before committing under station_cloud.
     */
    public AppPreferences setStationCloud(String stationCloud) {
        cache.put(stationCloudKey, stationCloud);
        GBApplication.getInstance().getPreferences().edit().putString(stationCloudKey, stationCloud).commit();
        return this;
    }

    /**
     * Defaults to an empty string and caches what it loads.
     */
    public String getStationCloud() {
        String stationCloud;
        if (cache.containsKey(stationCloudKey)) {
            stationCloud = (String) (cache.get(stationCloudKey));
        } else {
            stationCloud = (GBApplication.getInstance().getPreferences().getString(stationCloudKey, ""));
            cache.put(stationCloudKey, stationCloud);
        }
        return stationCloud;
    }


    private final String appTitleKey = "app_title";

    /**
     * Cached before committing under app_title.
     */
    public AppPreferences setAppTitle(String appTitle) {
        cache.put(appTitleKey, appTitle);
        GBApplication.getInstance().getPreferences().edit().putString(appTitleKey, appTitle).commit();
        return this;
    }

    /**
     * Defaults to an empty string; a miss fills the cache.
     */
    public String getAppTitle() {
        String appTitle;
        if (cache.containsKey(appTitleKey)) {
            appTitle = (String) (cache.get(appTitleKey));
        } else {
            appTitle = (GBApplication.getInstance().getPreferences().getString(appTitleKey, ""));
            cache.put(appTitleKey, appTitle);
        }
        return appTitle;
    }

    private final String authTypeKey = "auth_type";

    /**
     * Cached as an Integer, then committed with putInt.
     */
    public AppPreferences setAuthType(int authType) {
        cache.put(authTypeKey, authType);
        GBApplication.getInstance().getPreferences().edit().putInt(authTypeKey, authType).commit();
        return this;
    }

    /**
     * Defaults to 1. A miss is not cached, so storage is read again on each call until setAuthType
     * runs.
     */
    public int getAuthType() {
        int authType;
        if (cache.containsKey(authTypeKey)) {
            authType = (int) (cache.get(authTypeKey));
        } else {
            authType = GBApplication.getInstance().getPreferences().getInt(authTypeKey, 1);
        }
        return authType;
    }

    private final String ballKey = "ball";

    /**
     * Cached as an Integer, then committed with putInt.
     */
    public AppPreferences setBall(int ball) {
        cache.put(ballKey, ball);
        GBApplication.getInstance().getPreferences().edit().putInt(ballKey, ball).commit();
        return this;
    }

    /**
     * Defaults to 0; a miss reads storage without caching.
     */
    public int getBall() {
        int ball;
        if (cache.containsKey(ballKey)) {
            ball = (int) (cache.get(ballKey));
        } else {
            ball = GBApplication.getInstance().getPreferences().getInt(ballKey, 0);
        }
        return ball;
    }

    private final String shortcutKey = "shortcut";

    /**
     * Cached as an Integer, then committed.
     */
    public AppPreferences setShortcut(int shortcut) {
        cache.put(shortcutKey, shortcut);
        GBApplication.getInstance().getPreferences().edit().putInt(shortcutKey, shortcut).commit();
        return this;
    }

    /**
     * Defaults to 0; the stored value is read on each call until the setter caches one.
     */
    public int getShortcut() {
        int shortcut;
        if (cache.containsKey(shortcutKey)) {
            shortcut = (int) (cache.get(shortcutKey));
        } else {
            shortcut = GBApplication.getInstance().getPreferences().getInt(shortcutKey, 0);
        }
        return shortcut;
    }

    private final String firstTabTitleKey = "first_tab_title";

    /**
     * Cached before committing under first_tab_title.
     */
    public AppPreferences setFirstTabTitle(String title) {
        cache.put(firstTabTitleKey, title);
        GBApplication.getInstance().getPreferences().edit().putString(firstTabTitleKey, title).commit();
        return this;
    }

    /**
     * Defaults to an empty string and caches the loaded value.
     */
    public String getFirstTabTitle() {
        String title;
        if (cache.containsKey(firstTabTitleKey)) {
            title = (String) (cache.get(firstTabTitleKey));
        } else {
            title = (GBApplication.getInstance().getPreferences().getString(firstTabTitleKey, ""));
            cache.put(firstTabTitleKey, title);
        }
        return title;
    }

    private final String secondTabTitleKey = "second_tab_title";

    /**
     * Cached before committing under second_tab_title.
     */
    public AppPreferences setSecondTabTitle(String title) {
        cache.put(secondTabTitleKey, title);
        GBApplication.getInstance().getPreferences().edit().putString(secondTabTitleKey, title).commit();
        return this;
    }

    /**
     * Defaults to an empty string; a miss fills the cache.
     */
    public String getSecondTabTitle() {
        String title;
        if (cache.containsKey(secondTabTitleKey)) {
            title = (String) (cache.get(secondTabTitleKey));
        } else {
            title = (GBApplication.getInstance().getPreferences().getString(secondTabTitleKey, ""));
            cache.put(secondTabTitleKey, title);
        }
        return title;
    }


    private final String thirdTabTitleKey = "third_tab_title";

    /**
     * Cached before committing under third_tab_title.
     */
    public AppPreferences setThirdTabTitle(String title) {
        cache.put(thirdTabTitleKey, title);
        GBApplication.getInstance().getPreferences().edit().putString(thirdTabTitleKey, title).commit();
        return this;
    }

    /**
     * Defaults to an empty string and caches what it reads.
     */
    public String getThirdTabTitle() {
        String title;
        if (cache.containsKey(thirdTabTitleKey)) {
            title = (String) (cache.get(thirdTabTitleKey));
        } else {
            title = (GBApplication.getInstance().getPreferences().getString(thirdTabTitleKey, ""));
            cache.put(thirdTabTitleKey, title);
        }
        return title;
    }

    private final String gsSdkKey = "gs_sdk";

    /**
     * Cached as an Integer, then committed with putInt.
     */
    public AppPreferences setGsSdk(int status) {
        cache.put(gsSdkKey, status);
        GBApplication.getInstance().getPreferences().edit().putInt(gsSdkKey, status).commit();
        return this;
    }

    /**
     * Defaults to 0; a miss reads storage without filling the cache.
     */
    public int getGsSdk() {
        int status;
        if (cache.containsKey(gsSdkKey)) {
            status = (int) (cache.get(gsSdkKey));
        } else {
            status = GBApplication.getInstance().getPreferences().getInt(gsSdkKey, 0);
        }
        return status;
    }

    private final String userBalanceKey = "user_balance";

    /**
     * Serializes the map, Base64-encodes it, and keeps the text in cache and storage. Returns
     * void, unlike most setters, so it cannot be chained. An IOException, including a
     * non-serializable value, is printed and leaves the old data in place.
     */
    public void setUserBalanceMap(HashMap<Integer, String> hashMap) {
        ByteArrayOutputStream baos = null;
        ObjectOutputStream os = null;
        try {
            baos = new ByteArrayOutputStream();
            os = new ObjectOutputStream(baos);
            os.writeObject(hashMap);
            String hashMapData = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            os.close();
            cache.put(userBalanceKey, hashMapData);
            GBApplication.getInstance().getPreferences().edit().putString(userBalanceKey, hashMapData).commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deserializes the cached Base64 text on each call, so callers get a new map every time. It
     * catches every Exception, including EOFException for empty text and ClassCastException when
     * the stored object is not a HashMap, and returns null in those cases.
     */
    public HashMap<Integer, String> getUserBalanceMap() {

        String hashMapData;
        if (cache.containsKey(userBalanceKey)) {
            hashMapData = (String) (cache.get(userBalanceKey));
        } else {
            hashMapData = GBApplication.getInstance().getPreferences().getString(userBalanceKey, "");
            // The stored text, empty or not, is cached on a miss, so storage is read once per
            // process for this key.
            cache.put(userBalanceKey, hashMapData);
        }

        byte[] mobileBytes = Base64.decode(hashMapData.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream bais = new ByteArrayInputStream(mobileBytes);

        HashMap<Integer, String> hashMap = null;
        try {
            ObjectInputStream ois = new ObjectInputStream(bais);
            hashMap = (HashMap<Integer, String>) ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hashMap;
    }

    private final String vpnEndTimeKey = "vpn_end_time";//vpn到期时间

    /**
     * The end time is kept as text, not as a number.
     */
    public AppPreferences setVpnEndTime(String vpnEndTime) {
        cache.put(vpnEndTimeKey, vpnEndTime);
        GBApplication.getInstance().getPreferences().edit().putString(vpnEndTimeKey, vpnEndTime).commit();
        return this;
    }

    /**
     * Defaults to an empty string; the loaded value is cached.
     */
    public String getVpnEndTime() {
        String vpnEndTime;
        if (cache.containsKey(vpnEndTimeKey)) {
            vpnEndTime = (String) (cache.get(vpnEndTimeKey));
        } else {
            vpnEndTime = (GBApplication.getInstance().getPreferences().getString(vpnEndTimeKey, ""));
            cache.put(vpnEndTimeKey, vpnEndTime);
        }
        return vpnEndTime;
    }

    private final String vpnCurrentTimeKey = "VPN_CURRENT_TIME";

    /**
     * Cached as a Long to match the (long) cast in getVpnCurrentTime.
     */
    public AppPreferences setVpnCurrentTime(long currentTime) {
        cache.put(vpnCurrentTimeKey, currentTime);
        GBApplication.getInstance().getPreferences().edit().putLong(vpnCurrentTimeKey, currentTime).commit();
        return this;
    }

    /**
     * Defaults to 0 and caches what it loads.
     */
    public long getVpnCurrentTime() {
        long currentTime;
        if (cache.containsKey(vpnCurrentTimeKey)) {
            currentTime = (long) (cache.get(vpnCurrentTimeKey));
        } else {
            currentTime = GBApplication.getInstance().getPreferences().getLong(vpnCurrentTimeKey, 0L);
            cache.put(vpnCurrentTimeKey, currentTime);
        }
        return currentTime;
    }

    private final String netTypeKey = "net_type";//网络类型

    /**
     * Cached as an Integer under net_type, then committed.
     */
    public AppPreferences setNetType(int netWork) {
        cache.put(netTypeKey, netWork);
        GBApplication.getInstance().getPreferences().edit().putInt(netTypeKey, netWork).commit();
        return this;
    }

    /**
     * Defaults to 1; a miss reads storage without caching.
     */
    public int getNetType() {
        int netType;
        if (cache.containsKey(netTypeKey)) {
            netType = (int) (cache.get(netTypeKey));
        } else {
            netType = GBApplication.getInstance().getPreferences().getInt(netTypeKey, 1);
        }
        return netType;
    }

    private final String uidKey = "uid";

    /**
     * Cached as an Integer, then committed with putInt.
     */
    public AppPreferences setUid(int uid) {
        cache.put(uidKey, uid);
        GBApplication.getInstance().getPreferences().edit().putInt(uidKey, uid).commit();
        return this;
    }

    /**
     * Defaults to 0. A miss is not cached, so storage is read on each call until setUid runs.
     */
    public int getUid() {
        int uid;
        if (cache.containsKey(uidKey)) {
            uid = (int) (cache.get(uidKey));
        } else {
            uid = GBApplication.getInstance().getPreferences().getInt(uidKey, 0);
        }
        return uid;
    }

    private final String webGuideKey = "web_Guide";

    /**
     * Cached as a Boolean, then committed with putBoolean.
     */
    public AppPreferences setWebGuide(boolean webGuide) {
        cache.put(webGuideKey, webGuide);
        GBApplication.getInstance().getPreferences().edit().putBoolean(webGuideKey, webGuide).commit();
        return this;
    }

    /**
     * Defaults to false; a miss does not fill the cache.
     */
    public boolean isWebGuide() {
        boolean webGuide;
        if (cache.containsKey(webGuideKey)) {
            webGuide = (boolean) (cache.get(webGuideKey));
        } else {
            webGuide = GBApplication.getInstance().getPreferences().getBoolean(webGuideKey, false);
        }
        return webGuide;
    }


    private final String dianyouInfoIdKey = "dianyou_info_id";

    /**
     * Cached before committing as text.
     */
    public AppPreferences setDianyouInfoId(String dianyouInfoId) {
        cache.put(dianyouInfoIdKey, dianyouInfoId);
        GBApplication.getInstance().getPreferences().edit().putString(dianyouInfoIdKey, dianyouInfoId).commit();
        return this;
    }

    /**
     * Falls back to a fixed id string when unset, and caches that fallback.
     */
    public String getDianyouInfoId() {
        String dianyouInfoId;
        if (cache.containsKey(dianyouInfoIdKey)) {
            dianyouInfoId = (String) (cache.get(dianyouInfoIdKey));
        } else {
            dianyouInfoId = GBApplication.getInstance().getPreferences().getString(dianyouInfoIdKey, "684");
            cache.put(dianyouInfoIdKey, dianyouInfoId);
        }
        return dianyouInfoId;
    }

    private final String signTimeKey = "sign_time";

    /**
     * Cached as a Long, then committed with putLong.
     */
    public AppPreferences setSignTime(long signTime) {
        cache.put(signTimeKey, signTime);
        GBApplication.getInstance().getPreferences().edit().putLong(signTimeKey, signTime).commit();
        return this;
    }

    /**
     * Defaults to 0; a miss reads storage without caching.
     */
    public long getSignTime() {
        long signTime;
        if (cache.containsKey(signTimeKey)) {
            signTime = (long) (cache.get(signTimeKey));
        } else {
            signTime = GBApplication.getInstance().getPreferences().getLong(signTimeKey, 0L);
        }
        return signTime;
    }

    private final String releaseTimeKey = "release_time";

    /**
     * Cached as a Long, then committed with putLong.
     */
    public AppPreferences setReleaseTime(long releaseTime) {
        cache.put(releaseTimeKey, releaseTime);
        GBApplication.getInstance().getPreferences().edit().putLong(releaseTimeKey, releaseTime).commit();
        return this;
    }

    /**
     * Defaults to 0. The value read on a miss is not cached.
     */
    public long getReleaseTime() {
        long releaseTime;
        if (cache.containsKey(releaseTimeKey)) {
            releaseTime = (long) (cache.get(releaseTimeKey));
        } else {
            releaseTime = GBApplication.getInstance().getPreferences().getLong(releaseTimeKey, 0L);
        }
        return releaseTime;
    }

    private final String attenStateKey = "atten_state";

    /**
     * Cached as an Integer, then committed.
     */
    public AppPreferences setAttenState(int attenState) {
        cache.put(attenStateKey, attenState);
        GBApplication.getInstance().getPreferences().edit().putInt(attenStateKey, attenState).commit();
        return this;
    }

    /**
     * Defaults to 0; storage is read again on each miss.
     */
    public int getAttenState() {
        int attenState;
        if (cache.containsKey(attenStateKey)) {
            attenState = (int) (cache.get(attenStateKey));
        } else {
            attenState = GBApplication.getInstance().getPreferences().getInt(attenStateKey, 0);
        }
        return attenState;
    }

    private final String reportNameKey = "report_name";

    /**
     * Cached before committing under report_name.
     */
    public AppPreferences setReportName(String reportName) {
        cache.put(reportNameKey, reportName);
        GBApplication.getInstance().getPreferences().edit().putString(reportNameKey, reportName).commit();
        return this;
    }

    /**
     * Defaults to an empty string and caches the loaded value.
     */
    public String getReportName() {
        String reportName;
        if (cache.containsKey(reportNameKey)) {
            reportName = (String) (cache.get(reportNameKey));
        } else {
            reportName = (GBApplication.getInstance().getPreferences().getString(reportNameKey, ""));
            cache.put(reportNameKey, reportName);
        }
        return reportName;
    }

    private final String wificontrolStateKey = "wificontrol_state";

    /**
     * Cached as an Integer, then committed with putInt.
     */
    public AppPreferences setWificontrolState(int wificontrolState) {
        cache.put(wificontrolStateKey, wificontrolState);
        GBApplication.getInstance().getPreferences().edit().putInt(wificontrolStateKey, wificontrolState).commit();
        return this;
    }

    /**
     * Defaults to 0; a miss is not cached.
     */
    public int getWificontrolState() {
        int wificontrolState;
        if (cache.containsKey(wificontrolStateKey)) {
            wificontrolState = (int) (cache.get(wificontrolStateKey));
        } else {
            wificontrolState = GBApplication.getInstance().getPreferences().getInt(wificontrolStateKey, 0);
        }
        return wificontrolState;
    }

    private final String departmentIdKey = "department_id";

    /**
     * departmentId is cached as given, then unboxed for putInt, so it must not be null.
     */
    public AppPreferences setDepartmentId(Integer departmentId) {
        cache.put(departmentIdKey, departmentId);
        GBApplication.getInstance().getPreferences().edit().putInt(departmentIdKey, departmentId).commit();
        return this;
    }

    /**
     * Defaults to 0; reads storage on each miss without filling the cache.
     */
    public int getDepartmentId() {
        int departmentId;
        if (cache.containsKey(departmentIdKey)) {
            departmentId = (int) (cache.get(departmentIdKey));
        } else {
            departmentId = GBApplication.getInstance().getPreferences().getInt(departmentIdKey, 0);
        }
        return departmentId;
    }

    private final String schoolNotifyNumKey = "school_notify_num";

    /**
     * Cached as an Integer, then committed with putInt.
     */
    public AppPreferences setSchoolNotifyNum(int schoolNotifyNum) {

        cache.put(schoolNotifyNumKey, schoolNotifyNum);
        GBApplication.getInstance().getPreferences().edit().putInt(schoolNotifyNumKey, schoolNotifyNum).commit();
        return this;
    }

    /**
     * Defaults to 0; a miss reads storage without caching.
     */
    public int getSchoolNotifyNum() {
        int schoolNotifyNum;
        if (cache.containsKey(schoolNotifyNumKey)) {
            schoolNotifyNum = (int) (cache.get(schoolNotifyNumKey));
        } else {
            schoolNotifyNum = GBApplication.getInstance().getPreferences().getInt(schoolNotifyNumKey, 0);
        }
        return schoolNotifyNum;
    }

    private final String schoolNotifyTimeKey = "school_notify_time";

    /**
     * Cached as a Long, then committed with putLong.
     */
    public AppPreferences setSchoolNotifyTime(long schoolNotifyTime) {
        cache.put(schoolNotifyTimeKey, schoolNotifyTime);
        GBApplication.getInstance().getPreferences().edit().putLong(schoolNotifyTimeKey, schoolNotifyTime).commit();
        return this;
    }

    /**
     * Unboxes the cached Long, or reads storage with a default of 0, then boxes the result again
     * for the Long return type. A miss is not cached.
     */
    public Long getSchoolNotifyTime() {
        long schoolNotifyTime;
        if (cache.containsKey(schoolNotifyTimeKey)) {
            schoolNotifyTime = (long) (cache.get(schoolNotifyTimeKey));
        } else {
            schoolNotifyTime = GBApplication.getInstance().getPreferences().getLong(schoolNotifyTimeKey, 0L);
        }
        return schoolNotifyTime;
    }

    private final String firstEduKey = "first_edu";

    /**
     * Cached as a Boolean, then committed.
     */
    public AppPreferences setFirstEdu(boolean firstEdu) {
        cache.put(firstEduKey, firstEdu);
        GBApplication.getInstance().getPreferences().edit().putBoolean(firstEduKey, firstEdu).commit();
        return this;
    }

    /**
     * Defaults to true when never set; a miss is not cached.
     */
    public boolean isFirstEdu() {
        boolean firstEdu;
        if (cache.containsKey(firstEduKey)) {
            firstEdu = (boolean) (cache.get(firstEduKey));
        } else {
            firstEdu = GBApplication.getInstance().getPreferences().getBoolean(firstEduKey, true);
        }
        return firstEdu;
    }

    private final String eduListKey = "edu_list";

    /**
     * Serializes the list, Base64-encodes it, and stores the text in cache and storage. Each
     * EduItem must be Serializable; otherwise the IOException is printed and the old list stays.
     */
    public AppPreferences setEduList(List<EduItem> eduList) {

        ByteArrayOutputStream baos = null;
        ObjectOutputStream os;

        try {
            baos = new ByteArrayOutputStream();
            os = new ObjectOutputStream(baos);
            os.writeObject(eduList);
            String edus = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            os.close();
            cache.put(eduListKey, edus);
            GBApplication.getInstance().getPreferences().edit().putString(eduListKey, edus).commit();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return this;
    }

    /**
     * Decodes the cached Base64 text and deserializes a new list on every call. Empty text makes
     * the ObjectInputStream constructor throw EOFException, so nothing stored gives null, as does
     * ClassNotFoundException.
     */
    public List<EduItem> getEduList() {

        String edus;
        if (cache.containsKey(eduListKey)) {
            edus = (String) (cache.get(eduListKey));
        } else {
            edus = GBApplication.getInstance().getPreferences().getString(eduListKey, "");
            // The stored text is cached even when empty, so later calls skip storage.
            cache.put(eduListKey, edus);
        }

        byte[] mobileBytes = Base64.decode(edus.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream bais = new ByteArrayInputStream(mobileBytes);

        List<EduItem> ret;

        try {
            ObjectInputStream ois = new ObjectInputStream(bais);
            ret = (List<EduItem>) ois.readObject();
        } catch (IOException e) {
            e.printStackTrace();
            ret = null;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            ret = null;
        }

        return ret;
    }

    private final String zzSdkKey = "zz_sdk";

    /**
     * Cached as an Integer, then committed with putInt.
     */
    public AppPreferences setZzSdk(int zzSdk) {
        cache.put(zzSdkKey, zzSdk);
        GBApplication.getInstance().getPreferences().edit().putInt(zzSdkKey, zzSdk).commit();
        return this;
    }

    /**
     * Defaults to 0; a miss reads storage without caching.
     */
    public int getZzSdk() {
        int zzSdk;
        if (cache.containsKey(zzSdkKey)) {
            zzSdk = (int) (cache.get(zzSdkKey));
        } else {
            zzSdk = GBApplication.getInstance().getPreferences().getInt(zzSdkKey, 0);
        }
        return zzSdk;
    }

    private final String notifyTitleKey = "notify_title";

    /**
     * Cached before committing under notify_title.
     */
    public AppPreferences setNotifyTitle(String notifyTitle) {
        cache.put(notifyTitleKey, notifyTitle);
        GBApplication.getInstance().getPreferences().edit().putString(notifyTitleKey, notifyTitle).commit();
        return this;
    }

    /**
     * Defaults to an empty string and caches the loaded value.
     */
    public String getNotifyTitle() {
        String notifyTitle;
        if (cache.containsKey(notifyTitleKey)) {
            notifyTitle = (String) (cache.get(notifyTitleKey));
        } else {
            notifyTitle = (GBApplication.getInstance().getPreferences().getString(notifyTitleKey, ""));
            cache.put(notifyTitleKey, notifyTitle);
        }
        return notifyTitle;
    }

    private final String tabDataKey = "tab_data";

    /**
     * Serializes and Base64-encodes the tab list and keeps the text under tab_data in cache and
     * storage. A serialization failure is printed and leaves the old text in place.
     */
    public AppPreferences setTabData(List<TabDatas.DataBean.TabListBean> datas) {
        ByteArrayOutputStream baos = null;
        ObjectOutputStream os;

        try {
            baos = new ByteArrayOutputStream();
            os = new ObjectOutputStream(baos);
            os.writeObject(datas);
            String data = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            os.close();
            cache.put(tabDataKey, data);
            GBApplication.getInstance().getPreferences().edit().putString(tabDataKey, data).commit();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return this;
    }

    /**
     * Rebuilds a new list from the cached Base64 text on each call. Any Exception, including
     * EOFException for empty text or a failed cast, makes it return null.
     */
    public List<TabDatas.DataBean.TabListBean> getTabData() {
        String data;
        if (cache.containsKey(tabDataKey)) {
            data = (String) (cache.get(tabDataKey));
        } else {
            data = GBApplication.getInstance().getPreferences().getString(tabDataKey, "");
            cache.put(tabDataKey, data);
        }

        byte[] mobileBytes = Base64.decode(data.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream bais = new ByteArrayInputStream(mobileBytes);

        List<TabDatas.DataBean.TabListBean> ret;
        try {
            ObjectInputStream ois = new ObjectInputStream(bais);
            ret = (List<TabDatas.DataBean.TabListBean>) ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            ret = null;
        }

        return ret;
    }

    private final String iemiKey = "iemi";//手机的唯一识别码

    /**
     * Defaults to an empty string. A miss is not cached, so storage is read on each call until
     * setIemi runs.
     */
    public String getIemi() {
        String iemi;
        if (cache.containsKey(iemiKey)) {
            iemi = (String) (cache.get(iemiKey));
        } else {
            iemi = GBApplication.getInstance().getPreferences().getString(iemiKey, "");
        }
        return iemi;
    }

    /**
     * Cached before committing, so later getIemi calls skip storage.
     */
    public AppPreferences setIemi(String iemi) {
        cache.put(iemiKey, iemi);
        GBApplication.getInstance().getPreferences().edit().putString(iemiKey, iemi).commit();
        return this;
    }

    private final String zwSdkKey = "zw_sdk";

    /**
     * Cached as an Integer, then committed with putInt.
     */
    public AppPreferences setZwSdk(int zwSdk) {
        cache.put(zwSdkKey, zwSdk);
        GBApplication.getInstance().getPreferences().edit().putInt(zwSdkKey, zwSdk).commit();
        return this;
    }

    /**
     * Defaults to 0; the value read on a miss is not cached.
     */
    public int getZwSdk() {
        int zwSdk;
        if (cache.containsKey(zwSdkKey)) {
            zwSdk = (int) (cache.get(zwSdkKey));
        } else {
            zwSdk = GBApplication.getInstance().getPreferences().getInt(zwSdkKey, 0);
        }
        return zwSdk;
    }

    private final String reportAppNameKey = "report_app_name";

    /**
     * The value is an int despite its name; it is cached as an Integer and committed with putInt.
     */
    public AppPreferences setReportAppName(int reportAppName) {
        cache.put(reportAppNameKey, reportAppName);
        GBApplication.getInstance().getPreferences().edit().putInt(reportAppNameKey, reportAppName).commit();
        return this;
    }

    /**
     * Defaults to -1 when unset; a miss is not cached.
     */
    public int getReportAppName() {
        int reportAppName;
        if (cache.containsKey(reportAppNameKey)) {
            reportAppName = (int) (cache.get(reportAppNameKey));
        } else {
            reportAppName = GBApplication.getInstance().getPreferences().getInt(reportAppNameKey, -1);
        }
        return reportAppName;
    }

    private final String jlbSdkKey = "jlb_sdk";

    /**
     * Cached as an Integer, then committed.
     */
    public AppPreferences setJlbSdk(int jlbSdk) {
        cache.put(jlbSdkKey, jlbSdk);
        GBApplication.getInstance().getPreferences().edit().putInt(jlbSdkKey, jlbSdk).commit();
        return this;
    }

    /**
     * Defaults to 0; reads storage again on each miss.
     */
    public int getJlbSdk() {
        int jlbSdk;
        if (cache.containsKey(jlbSdkKey)) {
            jlbSdk = (int) (cache.get(jlbSdkKey));
        } else {
            jlbSdk = GBApplication.getInstance().getPreferences().getInt(jlbSdkKey, 0);
        }
        return jlbSdk;
    }

    private final String portalLocationKey = "portal_location";

    /**
     * The argument is stored under portal_location in cache and storage.
     */
    public AppPreferences setPortalLocation(String gwUrl) {
        cache.put(portalLocationKey, gwUrl);
        GBApplication.getInstance().getPreferences().edit().putString(portalLocationKey, gwUrl).commit();
        return this;
    }

    /**
     * Defaults to an empty string; a miss reads storage without filling the cache.
     */
    public String getPortalLocation() {
        String gwUrl;
        if (cache.containsKey(portalLocationKey)) {
            gwUrl = (String) cache.get(portalLocationKey);
        } else {
            gwUrl = GBApplication.getInstance().getPreferences().getString(portalLocationKey, "");
        }
        return gwUrl;
    }

    private final String isPortalKey = "is_portal";

    /**
     * Cached as a Boolean under is_portal, then committed.
     */
    public AppPreferences setPortal(boolean portal) {
        cache.put(isPortalKey, portal);
        GBApplication.getInstance().getPreferences().edit().putBoolean(isPortalKey, portal).commit();
        return this;
    }

    /**
     * Defaults to false; the (boolean) cast unboxes the cached Boolean.
     */
    public boolean isPortal() {
        boolean result;
        if (cache.containsKey(isPortalKey)) {
            result = (boolean) cache.get(isPortalKey);
        } else {
            result = GBApplication.getInstance().getPreferences().getBoolean(isPortalKey, false);
        }
        return result;
    }

    private final String protalHostKey = "protal_host";

    /**
     * Cached before committing under protal_host.
     */
    public AppPreferences setProtalHost(String protalHost) {
        cache.put(protalHostKey, protalHost);
        GBApplication.getInstance().getPreferences().edit().putString(protalHostKey, protalHost).commit();
        return this;
    }

    /**
     * Defaults to an empty string; the value read on a miss is not cached.
     */
    public String getProtalHost() {
        String protalHost;
        if (cache.containsKey(protalHostKey)) {
            protalHost = (String) cache.get(protalHostKey);
        } else {
            GBApplication.getInstance().getPreferences().getAll();
            protalHost = GBApplication.getInstance().getPreferences().getString(protalHostKey, "");
        }
        return protalHost;
    }

    private final String protalPortKey = "protal_port";

    /**
     * Cached as an Integer, then committed with putInt.
     */
    public AppPreferences setProtalPort(int protalPort) {
        cache.put(protalPortKey, protalPort);
        GBApplication.getInstance().getPreferences().edit().putInt(protalPortKey, protalPort).commit();
        return this;
    }

    /**
     * Defaults to -1 when no port was saved; a miss is not cached.
     */
    public int getProtalPort() {
        int protalPort;
        if (cache.containsKey(protalPortKey)) {
            protalPort = (int) (cache.get(protalPortKey));
        } else {
            protalPort = GBApplication.getInstance().getPreferences().getInt(protalPortKey, -1);
        }
        return protalPort;
    }

    private final String isActiveDownlineKey = "is_active_downline";

    /**
     * Cached as a Boolean under is_active_downline, then committed.
     */
    public AppPreferences setActiveDownline(boolean isActiveDownline) {
        cache.put(isActiveDownlineKey, isActiveDownline);
        GBApplication.getInstance().getPreferences().edit().putBoolean(isActiveDownlineKey, isActiveDownline).commit();
        return this;
    }

    /**
     * Defaults to false; a miss reads storage without caching.
     */
    public boolean isActiveDownline() {
        boolean isActiveDownline;
        if (cache.containsKey(isActiveDownlineKey)) {
            isActiveDownline = (boolean) cache.get(isActiveDownlineKey);
        } else {
            isActiveDownline = GBApplication.getInstance().getPreferences().getBoolean(isActiveDownlineKey, false);
        }
        return isActiveDownline;
    }

    private final String protalOnlineTimeKey = "protal_onlinetime";

    /**
     * Cached as an Integer, then committed.
     */
    public AppPreferences setProtalOnlineTime(int protalOnlineTime) {
        cache.put(protalOnlineTimeKey, protalOnlineTime);
        GBApplication.getInstance().getPreferences().edit().putInt(protalOnlineTimeKey, protalOnlineTime).commit();
        return this;
    }

    /**
     * Defaults to 0; storage is read on each miss.
     */
    public int getProtalOnlineTime() {
        int protalOnlineTime;
        if (cache.containsKey(protalOnlineTimeKey)) {
            protalOnlineTime = (int) (cache.get(protalOnlineTimeKey));
        } else {
            protalOnlineTime = GBApplication.getInstance().getPreferences().getInt(protalOnlineTimeKey, 0);
        }
        return protalOnlineTime;
    }

    private final String portalPhoneKey = "portal_phone";

    /**
     * Cached before committing under portal_phone.
     */
    public AppPreferences setPortalPhone(String phone) {
        cache.put(portalPhoneKey, phone);
        GBApplication.getInstance().getPreferences().edit().putString(portalPhoneKey, phone).commit();
        return this;
    }

    private final String portalPwdKey = "portal_pwd";

    /**
     * Cached before committing under portal_pwd.
     */
    public AppPreferences setPortalPwd(String pwd) {
        cache.put(portalPwdKey, pwd);
        GBApplication.getInstance().getPreferences().edit().putString(portalPwdKey, pwd).commit();
        return this;
    }

    /**
     * Defaults to an empty string; a miss is not cached.
     */
    public String getPortalPhone() {
        String phone;
        if (cache.containsKey(portalPhoneKey)) {
            phone = (String) cache.get(portalPhoneKey);
        } else {
            phone = GBApplication.getInstance().getPreferences().getString(portalPhoneKey, "");
        }
        return phone;
    }

    /**
     * Defaults to an empty string; reads storage on each miss without caching.
     */
    public String getPortalPwd() {
        String pwd;
        if (cache.containsKey(portalPwdKey)) {
            pwd = (String) cache.get(portalPwdKey);
        } else {
            pwd = GBApplication.getInstance().getPreferences().getString(portalPwdKey, "");
        }
        return pwd;
    }

    private final String refreshTokenKey = "refresh_token";

    /**
     * Cached before committing under refresh_token.
     */
    public AppPreferences setRefreshToken(String refreshToken) {
        cache.put(refreshTokenKey, refreshToken);
        GBApplication.getInstance().getPreferences().edit().putString(refreshTokenKey, refreshToken).commit();
        return this;
    }

    /**
     * Defaults to an empty string; a miss reads storage without filling the cache.
     */
    public String getRefreshToken() {
        String refreshToken;
        if (cache.containsKey(refreshTokenKey)) {
            refreshToken = (String) cache.get(refreshTokenKey);
        } else {
            refreshToken = GBApplication.getInstance().getPreferences().getString(refreshTokenKey, "");
        }
        return refreshToken;
    }

    private final String accessTokenKey = "access_token";

    /**
     * Cached before committing under access_token, a key separate from userToken.
     */
    public AppPreferences setAccessToken(String accessToken) {
        cache.put(accessTokenKey, accessToken);
        GBApplication.getInstance().getPreferences().edit().putString(accessTokenKey, accessToken).commit();
        return this;
    }

    /**
     * Defaults to an empty string; a miss is not cached.
     */
    public String getAccessToken() {
        String accessToken;
        if (cache.containsKey(accessTokenKey)) {
            accessToken = (String) cache.get(accessTokenKey);
        } else {
            accessToken = GBApplication.getInstance().getPreferences().getString(accessTokenKey, "");
        }
        return accessToken;
    }

    private final String gameAccelerateIdKey = "game_accelerate_id";

    /**
     * Cached before committing as text.
     */
    public AppPreferences setGameAccelerateId(String gameAccelerateId) {
        cache.put(gameAccelerateIdKey, gameAccelerateId);
        GBApplication.getInstance().getPreferences().edit().putString(gameAccelerateIdKey, gameAccelerateId).commit();
        return this;
    }

    /**
     * Defaults to an empty string; storage is read on each miss.
     */
    public String getGameAccelerateId() {
        String gameAccelerateId;
        if (cache.containsKey(gameAccelerateIdKey)) {
            gameAccelerateId = (String) cache.get(gameAccelerateIdKey);
        } else {
            gameAccelerateId = GBApplication.getInstance().getPreferences().getString(gameAccelerateIdKey, "");
        }
        return gameAccelerateId;
    }

    private final String downloadAppDataKey = "download_app_data";

    /**
     * Serializes the whole map of app lists, Base64-encodes it, and keeps the text in cache and
     * storage. Every AppListBean must be Serializable; otherwise the IOException is printed and
     * the old data stays.
     */
    public AppPreferences setDownloadAppData(HashMap<String, List<RecommendAppListResponse.DataBean.AppListBean>> list) {

        ByteArrayOutputStream baos = null;
        ObjectOutputStream os;

        try {
            baos = new ByteArrayOutputStream();
            os = new ObjectOutputStream(baos);
            os.writeObject(list);
            String data = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            os.close();
            cache.put(downloadAppDataKey, data);
            GBApplication.getInstance().getPreferences().edit().putString(downloadAppDataKey, data).commit();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return this;
    }

    /**
     * Returns an empty HashMap, not null, when nothing is stored or decoding fails. ret starts as
     * a new map and the catch block leaves it unchanged. Otherwise each call deserializes a new
     * copy from the cached text.
     */
    public HashMap<String, List<RecommendAppListResponse.DataBean.AppListBean>> getDownloadAppData() {
        HashMap<String, List<RecommendAppListResponse.DataBean.AppListBean>> ret = new HashMap<>();
        String data;
        if (cache.containsKey(downloadAppDataKey)) {
            data = (String) (cache.get(downloadAppDataKey));
        } else {
            data = GBApplication.getInstance().getPreferences().getString(downloadAppDataKey, "");
            // The stored text is cached even when empty, so storage is read once per process for
            // this key.
            cache.put(downloadAppDataKey, data);
        }

        byte[] mobileBytes = Base64.decode(data.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream bais = new ByteArrayInputStream(mobileBytes);

        try {
            ObjectInputStream ois = new ObjectInputStream(bais);
            Object obj = ois.readObject();
            ret = (HashMap<String, List<RecommendAppListResponse.DataBean.AppListBean>>) obj;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    private final String downloadingAppDataKey = "downloading_app_data";

    /**
     * Serializes the list, Base64-encodes it, and keeps the text under downloading_app_data in
     * cache and storage.
     */
    public AppPreferences setDownloadingAppData(List<RecommendAppListResponse.DataBean.AppListBean> list) {

        ByteArrayOutputStream baos = null;
        ObjectOutputStream os;

        try {
            baos = new ByteArrayOutputStream();
            os = new ObjectOutputStream(baos);
            os.writeObject(list);
            String data = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            os.close();
            cache.put(downloadingAppDataKey, data);
            GBApplication.getInstance().getPreferences().edit().putString(downloadingAppDataKey, data).commit();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return this;
    }

    /**
     * Returns an empty ArrayList when nothing is stored or decoding fails, since ret starts empty
     * and any Exception is only printed. Otherwise each call returns a fresh deserialized list.
     */
    public List<RecommendAppListResponse.DataBean.AppListBean> getDownloadingAppData() {
        List<RecommendAppListResponse.DataBean.AppListBean> ret = new ArrayList<>();
        String data;
        if (cache.containsKey(downloadingAppDataKey)) {
            data = (String) (cache.get(downloadingAppDataKey));
        } else {
            data = GBApplication.getInstance().getPreferences().getString(downloadingAppDataKey, "");
            cache.put(downloadingAppDataKey, data);
        }

        byte[] mobileBytes = Base64.decode(data.getBytes(), Base64.DEFAULT);

        ByteArrayInputStream bais = new ByteArrayInputStream(mobileBytes);
        try {
            ObjectInputStream ois = new ObjectInputStream(bais);
            Object obj = ois.readObject();

            ret = (List<RecommendAppListResponse.DataBean.AppListBean>) obj;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    private final String apLocationKey = "ap_location";

    /**
     * Cached before committing under ap_location.
     */
    public AppPreferences setApLocation(String apLocation) {
        cache.put(apLocationKey, apLocation);
        GBApplication.getInstance().getPreferences().edit().putString(apLocationKey, apLocation).commit();
        return this;
    }

    /**
     * Defaults to an empty string; a miss does not fill the cache.
     */
    public String getApLocation() {
        String apLocation;
        if (cache.containsKey(apLocationKey)) {
            apLocation = (String) cache.get(apLocationKey);
        } else {
            apLocation = GBApplication.getInstance().getPreferences().getString(apLocationKey, "");
        }
        return apLocation;
    }

    private final String nodeNameKey = "node_name";//节点名称

    /**
     * Cached before committing under node_name.
     */
    public AppPreferences setNodeName(String nodeName) {
        cache.put(nodeNameKey, nodeName);
        GBApplication.getInstance().getPreferences().edit().putString(nodeNameKey, nodeName).commit();
        return this;
    }

    /**
     * Defaults to an empty string; storage is read on each miss.
     */
    public String getNodeName() {
        String nodeName;
        if (cache.containsKey(nodeNameKey)) {
            nodeName = (String) cache.get(nodeNameKey);
        } else {
            nodeName = GBApplication.getInstance().getPreferences().getString(nodeNameKey, "");
        }
        return nodeName;
    }

    private final String tokenTimeKey = "token_time";

    /**
     * Cached as a Long, then committed with putLong.
     */
    public AppPreferences setTokenTime(long tokenTime) {
        cache.put(tokenTimeKey, tokenTime);
        GBApplication.getInstance().getPreferences().edit().putLong(tokenTimeKey, tokenTime).commit();
        return this;
    }

    /**
     * Defaults to 0; a miss reads storage without caching.
     */
    public long getTokenTime() {
        long tokenTime;
        if (cache.containsKey(tokenTimeKey)) {
            tokenTime = (long) cache.get(tokenTimeKey);
        } else {
            tokenTime = GBApplication.getInstance().getPreferences().getLong(tokenTimeKey, 0);
        }
        return tokenTime;
    }

    private final String groupTypeKey = "group_type";

    /**
     * Cached as an Integer, then committed with putInt.
     */
    public AppPreferences setGroupType(int groupType) {
        cache.put(groupTypeKey, groupType);
        GBApplication.getInstance().getPreferences().edit().putInt(groupTypeKey, groupType).commit();
        return this;
    }

    /**
     * Defaults to 1 when unset; the value read on a miss is not cached.
     */
    public int getGroupType() {
        int groupType;
        if (cache.containsKey(groupTypeKey)) {
            groupType = (int) cache.get(groupTypeKey);
        } else {
            groupType = GBApplication.getInstance().getPreferences().getInt(groupTypeKey, 1);
        }
        return groupType;
    }

    private final String scanWifiListKey = "scan_wifi_list";
    /**
     * Returns void, so it cannot be chained with the other setters. The list arrives already
     * joined as one string.
     */
    public void setScanWifiList(String scanWifiList) {
        cache.put(scanWifiListKey, scanWifiList);
        GBApplication.getInstance().getPreferences().edit().putString(scanWifiListKey, scanWifiList).commit();
    }

    /**
     * Defaults to an empty string; a miss reads storage without filling the cache.
     */
    public String getScanWifiList() {
        String scanWifiList;
        if (cache.containsKey(scanWifiListKey)) {
            scanWifiList = (String) (cache.get(scanWifiListKey));
        } else {
            scanWifiList = GBApplication.getInstance().getPreferences().getString(scanWifiListKey, "");
        }
        return scanWifiList;
    }

    private final String customerServiceIdKey = "customer_service_id";
    private final String customerServiceKeyKey = "customer_service_key";

    /**
     * 在线客服号; "" when unset. Not cached.
     */
    public String getCustomerServiceId() {
        return GBApplication.getInstance().getPreferences().getString(customerServiceIdKey, "");
    }

    /**
     * 在线客服key; "" when unset. Not cached.
     */
    public String getCustomerServiceKey() {
        return GBApplication.getInstance().getPreferences().getString(customerServiceKeyKey, "");
    }

}
