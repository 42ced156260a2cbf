/*
 * Gathers app-wide values in static members: fixed numbers and code strings, broadcast action and
 * key names, and a few mutable fields that act as process-wide shared state (pendingText, the
 * flags, DOWNLOAD_TASKS). Three lookups turn a small int id into a display name or a drawable. Two
 * of them lazily fill a private map on first use and read from it; the third indexes an array with
 * the id minus one. Nothing needs initializing before use, because the maps fill themselves on the
 * first call.
 */
package com.melmevex.gwifi.util;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.functions.download.DownloadTask;

import java.util.HashMap;
import java.util.Map;

/**
 * The static final primitives and strings are compile-time constants, so classes that use them
 * keep the old value until they are rebuilt. The non-final statics further down are read at run
 * time and can be reassigned by any code.
 */
public class AppConstants {

	/**
	 * ORDER_1 is declared further down, next to STEP_5. Values repeat across groups (ORDER_2,
	 * INDEX_2 and PHASE_2 are all 2), so at run time nothing tells them apart.
	 */
	public static final int ORDER_2 = 2;
	public static final int ORDER_3 = 3;

	public static final int BASE_0 = 0;

	/**
	 * These strings equal the TYPE_CODE_ and PLAYER_CODE_ strings with the same digits, so equals
	 * on, say, CODE_01 and TYPE_CODE_01 returns true.
	 */
	public static final String CODE_01 = "01";
	public static final String CODE_02 = "02";
	public static final String CODE_03 = "03";
	public static final String CODE_04 = "04";
	public static final String CODE_05 = "05";
	public static final String CODE_06 = "06";
	public static final String CODE_07 = "07";
	public static final String CODE_08 = "08";

	public static final int INDEX_0 = 0;
	public static final int INDEX_1 = 1;
	public static final int INDEX_2 = 2;


	public static final int COUNT_10 = 10;
	public static final int TOGGLE_0 = 0;
	public static final int TOGGLE_1 = 1;

	public static final String TYPE_CODE_01 = "01";
	public static final String TYPE_CODE_02 = "02";
	public static final String TYPE_CODE_03 = "03";
	public static final String TYPE_CODE_04 = "04";
	public static final String TYPE_CODE_05 = "05";

	public static final int PHASE_0 = 0;
	public static final int PHASE_1 = 1;
	public static final int PHASE_2 = 2;
	public static final int SECTION_1 = 1;

	public static final String APP_TAG = "MELMEVEX_GWIFI";

	public static final int SCOPE_1 = 1;
	public static final int SLOT_1 = 1;
	public static final int SLOT_2 = 2;
	public static final int SLOT_3 = 3;
	public static final int SLOT_4 = 4;

	/**
	 * No ITEM_4 is declared; the numbering goes from 3 straight to 5.
	 */
	public static final int ITEM_1 = 1;
	public static final int ITEM_2 = 2;
	public static final int ITEM_3 = 3;
	public static final int ITEM_5 = 5;
	public static final int ITEM_6 = 6;
	public static final int ITEM_7 = 7;
	public static final int ITEM_8 = 8;
	public static final int ITEM_9 = 9;
	public static final int ITEM_10 = 10;
	public static final int ITEM_11 = 11;
	public static final int ITEM_12 = 12;
	public static final int ITEM_13 = 13;
	public static final int ITEM_14 = 14;

	public static final int RANK_1 = 1;
	public static final int RANK_2 = 2;
	public static final int RANK_3 = 3;
	public static final int RANK_4 = 4;

	public static final int TIER_1 = 1;
	public static final int TIER_2 = 2;

	public static final int TIER_3 = 3;
	public static final int SORT_1 = 1;
	public static final int SECTION_2 = 2;
	public static final int SECTION_3 = 3;
	public static final int SECTION_4 = 4;
	public static final int SECTION_5 = 5;
	public static final int SECTION_6 = 6;
	public static final int SECTION_7 = 7;
	public static final int SECTION_8 = 8;
	public static final int SECTION_9 = 9;
	/**
	 * Each six-digit code is the value of CODE_0101 followed by two more digits, 01 to 05.
	 */
	public static final String CODE_010101 = "010101";
	public static final String CODE_010102 = "010102";
	public static final String CODE_010103 = "010103";
	public static final String CODE_010104 = "010104";
	public static final String CODE_010105 = "010105";
	public static final int STAGE_0 = 0;
	public static final int STAGE_1 = 1;
	public static final int STAGE_2 = 2;
	public static final int STAGE_3 = 3;
	public static final int STAGE_4 = 4;
	public static final int STAGE_5 = 5;
	public static final int GRADE_0 = 0;
	public static final int GRADE_1 = 1;
	public static final int GRADE_2 = 2;
	public static final int GRADE_3 = 3;
	public static final int GRADE_4 = 4;
	public static final int GRADE_5 = 5;
	public static final int GRADE_7 = 7;

	public static final int SETTING_1 = 1;

	public static final int UNIT_1 = 1;

	public static final int PART_1 = 1;
	public static final int PART_2 = 2;

	public static final int VARIANT_0 = 0;
	public static final int VARIANT_1 = 1;
	public static final int VARIANT_2 = 2;
	public static final int VARIANT_3 = 3;
	public static final int VARIANT_4 = 4;
	public static final int SORT_2 = 2;
	public static final int SORT_3 = 3;
	public static final int SORT_4 = 4;
	public static final int SORT_5 = 5;
	public static final int BIT_0 = 0;
	public static final int BIT_1 = 1;
	public static final int POSITION_0 = 0;
	public static final int POSITION_1 = 1;
	public static final int POSITION_2 = 2;
	public static final int POSITION_3 = 3;

	public static final int SWITCH_1 = 1;
	public static final int VARIANT_5 = 5;
	public static final int VARIANT_6 = 6;
	public static final int VARIANT_7 = 7;
	public static final int VARIANT_8 = 8;
	public static final int VARIANT_9 = 9;
	public static final int ENTRY_1 = 1;
	public static final int PAIR_1 = 1;
	public static final int PAIR_2 = 2;

	public static final int ROUND_1 = 1;

	public static final int ROUND_2 = 2;

	public static final int ROUND_3 = 3;

	public static final int ROUND_4 = 4;

	public static final int LAYER_1 = 1;

	public static final int LAYER_2 = 2;
	public static final int LAYER_3 = 3;
	public static final int LAYER_4 = 4;
	public static final int CHOICE_1 = 1;
	public static final int CHOICE_2 = 2;

	public static final String RESET_BACKGROUND_TIME_KEY = "reset_background_time";

	public static final String BEAN_LABEL = "旺豆";

	public static final String DEVICE_TYPE_PHONE = "phone";

	public static final String DEVICE_TYPE_PAD = "pad";

	public static final int MODE_1 = 1;
	public static final int MODE_2 = 2;

	public static final int STATE_0 = 0;
	public static final int STATE_1 = 1;

	public static final int LEVEL_0 = 0;
	public static final int LEVEL_1 = 1;
	public static final int LEVEL_2 = 2;

	/**
	 * This flag is final, unlike STATE_FLAG and CHECK_FLAG, which start with the same false value
	 * but can be changed.
	 */
	public static final boolean DEFAULT_FLAG = false;

	public static final int STATUS_0 = 0;
	public static final int STATUS_1 = 1;
	public static final int STATUS_2 = 2;

	public static final int KIND_0 = 0;
	public static final int KIND_1 = 1;
	public static final int KIND_2 = 2;

	public static final String PLAYER_CODE_01 = "01";
	public static final String PLAYER_CODE_02 = "02";
	public static final String PLAYER_CODE_03 = "03";


	public static final int STEP_1 = 1;
	public static final int STEP_3 = 3;
	public static final int STEP_5 = 5;
	public static final int ORDER_1 = 1;

	/**
	 * Video platform
	 */
	private static Map<Integer, String> CHANNEL_NAMES = new HashMap<Integer, String>();

	/**
	 * Looks up a display name for ids 1 to 11. If the id is not yet a key, all eleven entries are
	 * put into the map. Once the map is filled, a known id skips the puts and reads straight from
	 * it.
	 */
	public static String getChannelName(int channelType) {
		if (!CHANNEL_NAMES.containsKey(channelType)) {
			CHANNEL_NAMES.put(1, "优酷");
			CHANNEL_NAMES.put(2, "土豆");
			CHANNEL_NAMES.put(3, "爱奇艺");
			CHANNEL_NAMES.put(4, "PPTV");
			CHANNEL_NAMES.put(5, "风行");
			CHANNEL_NAMES.put(6, "搜狐");
			CHANNEL_NAMES.put(7, "新浪");
			CHANNEL_NAMES.put(8, "腾讯");
			CHANNEL_NAMES.put(9, "乐视");
			CHANNEL_NAMES.put(10, "AcFun");
			CHANNEL_NAMES.put(11, "Bilibili");
		}
		// Any id outside 1 to 11 returns null. Because such an id never becomes a key, each such
		// call repeats the eleven puts before returning null.
		return CHANNEL_NAMES.get(channelType);
	}

	/**
	 * Public and non-final, starting as an empty string; any class can read or replace it, so it
	 * acts as shared state for the whole process.
	 */
	public static String pendingText = "";

	/**
	 * Video definition
	 */
	private static Map<Integer, String> DEFINITION_NAMES = new HashMap<Integer, String>();

	/**
	 * Works like getChannelName with three entries: ids 1, 2 and 3 return a name, and any other id
	 * returns null after the three puts run again.
	 */
	public static String getDefinitionName(int type) {
		if (!DEFINITION_NAMES.containsKey(type)) {
			DEFINITION_NAMES.put(1, "超清");
			DEFINITION_NAMES.put(2, "高清");
			DEFINITION_NAMES.put(3, "流畅");
		}
		return DEFINITION_NAMES.get(type);
	}

	/**
	 * Video Source icon
	 */
	private static int[] SOURCE_ICON_IDS = new int[]{
			R.drawable.source_youku,
			R.drawable.source_tudou,
			R.drawable.source_iqiyi,
			R.drawable.source_pptv,
			R.drawable.source_fengxing,
			R.drawable.source_sohu,
			R.drawable.source_sina,
			R.drawable.source_tencent,
			R.drawable.source_letv,
			R.drawable.source_acfun,
			R.drawable.source_bilibli
	};

	/**
	 * Maps id n to array position n - 1, so 3 gives the third drawable. The array has 11 entries,
	 * so ids 1 to 11 are valid, while 0 or 12 throw ArrayIndexOutOfBoundsException.
	 */
	public static int getSourceIcon(int type) {
		return SOURCE_ICON_IDS[type - 1];
	}

	/**
	 * These action and key strings are not final, so a reassignment anywhere changes the value
	 * that every later reader sees.
	 */
	public static String ACTION_UPDATE_USER_INFO = "UPDATE_USER_INFO_ACTION";

	public static String ACTION_CHECK_VERSION = "CHECK_VERSION_ACTION";

	public static String ACTION_UPDATE_USER_INFO_NOTIFY = "UPDATE_USER_INFO_NOTIFY__ACTION";

	public static String ACTION_UPDATE_LAYOUT_NAME = "UPDATE_LAYOUT_NAME";

	public static String ACTION_AUTH_SUCCESS = "AUTH_SUCCESS_ACTION";

	public static String ACTION_NET_CHECK_RESULT = "NET_CHECK_RESULT_BROADCAST";

	public static String ACTION_SUCCESS_ONLINE = "SUCCESS_ONLINE_ACTION";

	public static String ACTION_CONNECT_GWIFI = "CONNECT_GWIFI_ACTION";

	public static String ACTION_USER_PHONE_UPDATE = "USER_PHONE_UPDATE";

	public static String ACTION_NATIVE_UPDATE = "NATIVE_UPDATE";

	public static String ACTION_ACCOUNT_ACTIVATE = "ACCOUNT_ACTIVATE";

	public static String HY_DEVICE_TEST_KEY = "hy_device_test";

	public static String DEVICE_TEST_INFO_KEY = "device_test_info";

	public static String ACTION_APP_SIGN_IN = "APP_SIGN_IN";

	public static String ACTION_USER_ONLINE = "USER_ONLINE_ACTION";

	public static String ACTION_NEED_NOTIFY = "NEED_NOTIFY_ACTION";

	public static String REFRESH_WEB_KEY = "refresh_web";

	/**
	 * Login result codes: 16 is ResultMessages' WO_ERRCODE_USER_NOT_EXIST, 8 WO_ERRCODE_PHONE_LOCKED,
	 * 21 WO_ERRCODE_USER_STATUS_ERROR, 32 the code the login pieces read as "password not set"
	 * (LENGTH_32). The code shows no value for the other account states.
	 */
	public static final int RESULT_USER_NOT_REGISTERED = 16;
	/**
	 * The RESULT_ values are final, so they can serve as switch case labels.
	 * RESULT_PASSWORD_NOT_SET and RESULT_USER_NOT_REGISTERED hold the same numbers as LENGTH_32
	 * and LENGTH_16, which are not final and cannot be used that way.
	 */
	public static final int RESULT_PASSWORD_NOT_SET = 32;
	public static final int RESULT_ACCOUNT_LOCKED = 8;
	public static final int RESULT_ACCOUNT_ABNORMAL = 21;
	/**
	 * Values 33 to 36 run on from the 32 of RESULT_PASSWORD_NOT_SET, and all eight RESULT_ values
	 * are distinct, so each can map to its own case.
	 */
	public static final int RESULT_ACCOUNT_FROZEN = 33;
	public static final int RESULT_ACCOUNT_EXPIRED = 34;
	public static final int RESULT_ACCOUNT_ARREARS = 35;
	public static final int RESULT_ACCOUNT_CANCELLED = 36;

	public static int LENGTH_32 = 32;

	public static int LENGTH_16 = 16;

	public static int LENGTH_41 = 41;

	public static String ACTION_AFTER_AUTH_JUMP = "AFTERAUTHJUMP";

	/**
	 * The NUMBER_ fields, like the COLUMN_ and POINT_ fields below, are mutable statics, so code
	 * comparing against them reads whatever value is current.
	 */
	public static int NUMBER_26 = 26;

	public static int NUMBER_30 = 30;

	public static int NUMBER_6 = 6;

	public static int NUMBER_25 = 25;

	public static int NUMBER_5 = 5;

	public static int NUMBER_4 = 4;

	public static int NUMBER_14 = 14;

	public static int NUMBER_29 = 29;

	/**
	 * These lowercase values are compared as exact strings, so upper or mixed case input does not
	 * match them under equals.
	 */
	public static String CATEGORY_TV = "tv";

	public static String CATEGORY_MOVIE = "movie";

	public static String CATEGORY_VARIETY = "variety";

	public static int COLUMN_1 = 1;

	public static int COLUMN_2 = 2;

	public static int COLUMN_3 = 3;

	public static String CODE_0101 = "0101";

	public static String WEB_AUTH_NETWORK_KEY = "web_auth_network";

	public static boolean STATE_FLAG = false;

	public static int POINT_1 = 1;

	public static int POINT_2 = 2;

	public static int POINT_3 = 3;

	public static int POINT_4 = 4;

	public static int POINT_5 = 5;

	/**
	 * Process-wide map from an integer key to a DownloadTask. This class never clears it, so
	 * entries stay until other code removes them.
	 */
	public static HashMap<Integer, DownloadTask> DOWNLOAD_TASKS = new HashMap<Integer, DownloadTask>();

	public static boolean CHECK_FLAG = false;

}
