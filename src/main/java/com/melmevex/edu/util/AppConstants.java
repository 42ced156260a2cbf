/*
 * Plain int and String constants shared across chat, circle and related screens. As compile-time
 * constants their values are copied into the classes that use them, so a changed value needs those
 * classes rebuilt. Several names are aliases of others with the same value.
 */
package com.melmevex.edu.util;

/**
 * 校园聊天、圈子模块共用的常量
 */
public class AppConstants {

    /** 加载更多的状态 */
    public static final int OPTION_ZERO = 0;
    /**
     * FellowAdapter's footer shows its loading layout for OPTION_ONE and its no-more layout for
     * OPTION_TWO; OPTION_ZERO hides both.
     */
    public static final int OPTION_ONE = 1;
    public static final int OPTION_TWO = 2;
    public static final int OPTION_THREE = 3;

    /** 列表显示方式及数量界限 */
    public static final int CHOICE_ZERO = 0;
    public static final int CHOICE_ONE = 1;
    public static final int CHOICE_TWO = 2;
    public static final int CHOICE_THREE = 3;
    public static final int CHOICE_TEN = 10;

    /** 关注状态：未关注、已关注、互相关注 */
    public static final int CHANNEL_ZERO = 0;
    public static final int CHANNEL_ONE = 1;
    /**
     * CHANNEL_THREE follows CHANNEL_ONE directly; this group has no constant for 2.
     */
    public static final int CHANNEL_THREE = 3;

    /** 关注/粉丝列表模式，相册张数上限 */
    public static final int FILTER_ZERO = 0;
    public static final int FILTER_ONE = 1;
    public static final int FILTER_TWENTY = 20;

    /** 分享的 targetType */
    public static final int LEVEL_ZERO = 0;
    public static final int LEVEL_ONE = 1;

    public static final int MARK_ZERO = 0;

    /** 圈子的 isShow */
    public static final int SORT_ONE = 1;
    public static final int SORT_THREE = 3;

    /** 消息方向：接收、发送 */
    public static final int FLAG_ZERO = 0;
    public static final int FLAG_ONE = 1;

    /** im_user 表的 type：普通用户、已拒绝、好友 */
    public static final int ROLE_ONE = 1;
    public static final int ROLE_TWO = 2;
    public static final int ROLE_THREE = 3;
    /**
     * Both aliases equal ROLE_ONE, so values stored under either name compare equal to ROLE_ONE.
     */
    public static final int USER_TYPE_ORDINARY = ROLE_ONE;
    public static final int CHAT_USER_TYPE = ROLE_ONE;

    /** 评论：全部/只看楼主，默认/倒序 */
    public static final int COMMENT_TYPE_ALL = 0;
    public static final int COMMENT_TYPE_LANDLORD = 1;
    public static final int COMMENT_ORDER_DEFAULT = 0;
    public static final int COMMENT_ORDER_REVERSE = 1;

    /** 每条评论下显示的回复数，每页条数 */
    public static final int PAGE_LIMIT = 5;
    public static final int PAGE_SIZE = 10;

    /** 滑动统计的类型 */
    public static final int CODE_10 = 10;
    public static final int CODE_11 = 11;
    public static final int CODE_12 = 12;
    public static final int CODE_13 = 13;
    public static final int CODE_14 = 14;
    public static final int CODE_15 = 15;

    /** IM 消息的 typeu */
    public static final int CODE_2001 = 2001;
    public static final int CODE_2002 = 2002;
    public static final int CODE_2003 = 2003;
    public static final int CODE_4001 = 4001;
    public static final int CODE_4002 = 4002;
    public static final int CODE_5001 = 5001;
    public static final int CODE_5002 = 5002;

    /** 通知 id */
    public static final int CODE_6001 = 6001;

    /** 登录来源（SHARE_LOGIN_SOURCE），禁言标志（SHARE_LOGIN_BANNED） */
    public static final String SUCCESS_CODE = "1";
    /**
     * Same value as SUCCESS_CODE; the two differ by name only.
     */
    public static final String DEFAULT_ONE = "1";

    /** 聊天界面的 extra */
    public static final String TYPE_EXTRA_KEY = "chatType";
    /**
     * Chat screen extras are looked up by these exact strings, so changing a value breaks intents
     * built with the old text.
     */
    public static final String NAME_EXTRA_KEY = "chatName";
    public static final String IM_TRUE_NAME_KEY = "chatTrueName";
    public static final String IM_UID_KEY = "chatUserId";
    public static final String IM_USER_STATUS_KEY = "chatUserStatus";
    /**
     * These EXTRA_ names alias the keys above, so an intent filled using one name can be read
     * using the other.
     */
    public static final String EXTRA_CHAT_TYPE = TYPE_EXTRA_KEY;
    public static final String EXTRA_USER_NAME = NAME_EXTRA_KEY;
    public static final String EXTRA_TRUE_NAME = IM_TRUE_NAME_KEY;
    public static final String EXTRA_USER_ID = IM_UID_KEY;
    public static final String EXTRA_FOLLOW_STATUS = IM_USER_STATUS_KEY;

    /** 文章详情的 extra */
    public static final String ARTICLE_COMMENT_REPLY_KEY = "articleCommentReply";
    public static final String WRITE_COMMENT_KEY = "writeComment";
    public static final String WRITE_COMMENT_VALUE = "1";

    /** 本地目录 */
    public static final String IMAGES_DIR = "images";
    /**
     * These are bare folder names with no path separator.
     */
    public static final String RECORDER_AUDIO_DIR = "recorder_audio";
    public static final String GROUP_HEAD_DIR = "group_head";

    /** 缩略图文件名前缀 */
    public static final String IM_IMAGE_THUMB_PREFIX = "thumb_";
    /**
     * Equal to IM_IMAGE_THUMB_PREFIX, so thumbnails named through either prefix match.
     */
    public static final String THUMB_PREFIX = "thumb_";

    /** 上传图片的字段名（多张时后接序号） */
    public static final String IMG_PREFIX = "img";

    /** 同城群的所在地（省-市） */
    public static final String CITY_GROUP_ID = "北京市-北京市";

    /** 感情状态（0 为保密） */
    public static final String[] PRIVACY_LABELS = {"保密", "单身", "恋爱中", "已婚"};

    /** 找朋友要求 */
    public static final String[] FRIEND_LABELS = {"不限", "找老乡", "找同学", "找室友", "找对象"};
}
