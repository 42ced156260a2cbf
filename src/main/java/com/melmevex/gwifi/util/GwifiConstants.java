/*
 * Holds the app's shared codes (login, order and region string codes, state, sort, load, error and
 * mode integers, broadcast action names, preference keys) and turns numeric video source and
 * definition ids into display names and icon resources. The two name lookups share lazily filled
 * static maps that are populated whole on the first miss. The icon lookup indexes a fixed array by
 * id minus one. No call order is required. The fields from updateUserInfoAction down to
 * webAuthNetworkKey are not final, so any code can reassign them and every reader sees the latest
 * value.
 */
package com.melmevex.gwifi.util;

import com.melmevex.gwifi.R;

import java.util.HashMap;
import java.util.Map;

public class GwifiConstants {

    public static final int NETWORK_TYPE_NONE = 0;
    public static final int NETWORK_TYPE_MOBILE = 3;
	
    /**
     * These two-digit codes reuse the same strings as the order and region groups ("01" appears in
     * all three), so a value is only meaningful when compared against its own group.
     */
    public static final String LOGIN_TYPE_CODE_01 = "01";
    public static final String LOGIN_TYPE_CODE_02 = "02";
    public static final String LOGIN_TYPE_CODE_03 = "03";
	public static final String LOGIN_TYPE_CODE_04 = "04";
	public static final String LOGIN_TYPE_CODE_05 = "05";
	public static final String LOGIN_TYPE_CODE_06 = "06";
	public static final String LOGIN_TYPE_CODE_07 = "07";
	public static final String LOGIN_TYPE_CODE_08 = "08";
	
	public static final int STATE_IDLE = 0;
	public static final int STATE_CONNECTING = 1;
	public static final int STATE_CONNECTED = 2;
	
	/**
	 * This limit is separate from MAX_RETRIES below (10 here, 5 there); changing one does not
	 * affect code that reads the other.
	 */
	public static final int RETRY_LIMIT = 10;
	
	public static final int PAGE_FIRST = 0;
	public static final int PAGE_SECOND = 1;
	
    public static final String ORDER_CODE_01 = "01";
    public static final String ORDER_CODE_02 = "02";
    public static final String ORDER_CODE_03 = "03";
    public static final String ORDER_CODE_04 = "04";
    public static final String ORDER_CODE_05 = "05";
    
    public static final int SORT_NONE = 0;
    public static final int SORT_ASCENDING = 1;
    public static final int SORT_DESCENDING = 2;
    
    public static final int TAB_HOME = 1;
    public static final int TAB_MINE= 2;
    
    public static final String APP_TAG = "MELMEVEX_GWIFI";
    
    public static final int MEDIA_TYPE_ALL = 0;
    public static final int MEDIA_TYPE_VIDEO = 1;
    
    public static final int PLAY_MODE_SINGLE = 0;
    public static final int PLAY_MODE_LIST = 1;
    public static final int PLAY_MODE_LOOP = 2;
    public static final int PLAY_MODE_SHUFFLE = 3;
    
    /**
     * A broadcast sender and its receiver match only if both use exactly this action string.
     */
    public static final String REFRESH_RECEIVER_ACTION = "com.melmevex.gwifi.wifi.refresh.receiver";
    
    public static final int DISPLAY_MODE_GRID = 1;
    public static final int SORT_BY_TIME = 3;
    public static final int SORT_BY_HOT = 4;
    public static final int SORT_BY_SCORE = 5;
    public static final int SORT_BY_NAME = 6;
    public static final int SORT_BY_UPDATE = 7;
    public static final int SORT_BY_PLAYS = 8;
    public static final int SORT_BY_RATING = 9;
    
    public static final int ERROR_NONE = 0;
    public static final int ERROR_NETWORK = 1;
    public static final int ERROR_AUTH = 2;
    public static final int ERROR_SERVER = 3;
    public static final int ERROR_UNKNOWN = 4;
    
    public static final int LOAD_STATE_IDLE = 0;
    public static final int LOAD_STATE_LOADING = 1;
    public static final int LOAD_STATE_DONE = 2;
    public static final int LOAD_STATE_FAILED = 3;
    public static final int LOAD_STATE_EMPTY = 4;
    public static final int LOAD_STATE_CANCELLED = 5;
    
    public static final int QUALITY_STANDARD = 1;
    public static final int QUALITY_HIGH = 1;
    public static final int QUALITY_SUPER = 2;
    public static final int QUALITY_ULTRA = 3;
    
    public static final int VIEW_LIST = 1;
    public static final int VIEW_GRID = 2;
    
	public static final int STATUS_ONLINE = 1;
	public static final int STATUS_OFFLINE = 2;
	
	public static final int CHANNEL_ID_ONE = 1;
	public static final int CHANNEL_ID_TWO = 1;
	
	public static final String PHONE_KEY = "phone";
	
    public static final int LEVEL_ONE = 1;
    public static final int LEVEL_TWO = 2;
    
    public static final int STEP_ZERO = 0;
    public static final int STEP_ONE = 1;
    
    public static final int ROLE_NONE = 0;
    public static final int ROLE_USER = 1;
    public static final int ROLE_ADMIN = 2;
    
    /**
     * As a compile-time constant, this value is inlined into every class that reads it, so
     * changing it requires recompiling those callers, not just this class.
     */
    public static final boolean DEBUG_ENABLED = false;
    
    public static final int RESULT_OK = 0;
    public static final int RESULT_RETRY = 1;
    public static final int RESULT_FAIL = 2;
    
    public static final int TYPE_NONE = 0;
    public static final int TYPE_PRIMARY = 1;
    public static final int TYPE_SECONDARY = 2;
    
    public static final String REGION_CODE_01 = "01";
    public static final String REGION_CODE_02 = "02";
    public static final String REGION_CODE_03 = "03";
    
    public static final int ENABLED_FLAG = 1;
    
    public static final int MAX_ITEMS = 3;
    public static final int MAX_RETRIES = 5;
    
    public static final int MIN_LEVEL = 1;
    public static final int MAX_LEVEL = 2;
    
    /**
     * Each map is keyed by numeric id and stays empty until the first lookup; after that it holds
     * the full table for the rest of the process.
     */
    private static Map<Integer, String> sourceNameCache = new HashMap<Integer, String>();
    private static Map<Integer, String> definitionNameCache = new HashMap<Integer, String>();
    
    /**
     * Position i holds the icon for source id i + 1, covering ids 1 to 11, which are the same ids
     * that getSourceName fills.
     */
    private static int[] sourceIconIds = new int[] {
        R.drawable.source_youku, R.drawable.source_tudou, R.drawable.source_iqiyi,
        R.drawable.source_pptv, R.drawable.source_fengxing, R.drawable.source_sohu,
        R.drawable.source_sina, R.drawable.source_tencent, R.drawable.source_letv,
        R.drawable.source_acfun, R.drawable.source_bilibli
    };
    
    /**
     * 获取视频来源名称
     */
    public static String getSourceName(int sourceId) {
        // Any id not yet in the map triggers a refill with all eleven entries. For example, a
        // first call with 3 fills the map and returns the name for 3. A later call with 12 refills
        // it with identical values and still finds nothing.
        if (!sourceNameCache.containsKey(sourceId)) {
            sourceNameCache.put(1, "优酷");
            sourceNameCache.put(2, "土豆");
            sourceNameCache.put(3, "爱奇艺");
            sourceNameCache.put(4, "PPTV");
            sourceNameCache.put(5, "风行");
            sourceNameCache.put(6, "搜狐");
            sourceNameCache.put(7, "新浪");
            sourceNameCache.put(8, "腾讯");
            sourceNameCache.put(9, "乐视");
            sourceNameCache.put(10, "AcFun");
            sourceNameCache.put(11, "Bilibili");
        }
        // HashMap.get returns null for any id outside 1 to 11, so callers must handle a null name.
        return sourceNameCache.get(sourceId);
    }

    public static String getDefinitionName(int definitionId) {
        // Only ids 1, 2 and 3 are known; any other id refills these three entries on every call
        // and returns null.
        if (!definitionNameCache.containsKey(definitionId)) {
            definitionNameCache.put(1, "超清");
            definitionNameCache.put(2, "高清");
            definitionNameCache.put(3, "流畅");
        }
        return definitionNameCache.get(definitionId);
    }

    // 来源编号从 1 开始
    public static int getSourceIconId(int sourceId) {
        // Id 1 reads index 0 and id 11 reads index 10. Id 0, a negative id, or any id above 11
        // throws ArrayIndexOutOfBoundsException.
        return sourceIconIds[sourceId - 1];
    }
    
    public static String updateUserInfoAction = "UPDATE_USER_INFO_ACTION";
    public static String checkVersionAction = "CHECK_VERSION_ACTION";
    public static String updateUserInfoNotifyAction = "UPDATE_USER_INFO_NOTIFY__ACTION";
    public static String successOnlineAction = "SUCCESS_ONLINE_ACTION";
    public static String connectGwifiAction = "CONNECT_GWIFI_ACTION";
    public static String userPhoneUpdate = "USER_PHONE_UPDATE";
    public static String nativeUpdate = "NATIVE_UPDATE";
    public static String accountActivate = "ACCOUNT_ACTIVATE";
    public static String appSignIn = "APP_SIGN_IN";
    /**
     * These are boxed and not final, so if something assigns null, reading them as an int throws
     * NullPointerException during unboxing.
     */
    public static Integer DEFAULT_TIMEOUT_SECONDS = 32;
    public static Integer DEFAULT_PAGE_SIZE = 26;
    
    public static String CATEGORY_TV = "tv";
    public static String CATEGORY_MOVIE = "movie";
    public static String CATEGORY_VARIETY = "variety";
    
    public static int FILTER_ALL = 1;
    public static int FILTER_PAID = 2;
    public static int FILTER_FREE = 3;
    
    public static String CHANNEL_CODE = "0101";
    
    public static String refreshWebKey = "refresh_web";
    public static String webAuthNetworkKey = "web_auth_network";
    
    public static final int SORT_DEFAULT = 1;
    public static final int SORT_RECENT = 2;
    public static final int MODE_NONE = 0;
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    
}
