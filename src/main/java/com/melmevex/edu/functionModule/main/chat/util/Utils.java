/*
 * Static helpers for the chat module: they turn Chinese text into toneless pinyin, encode and
 * decode bitmaps, format timestamps, validate numeric and phone strings, and read JSON fields with
 * fallbacks. Several methods share the private preferences file "EDU_SHARE_LOGIN_TAG".
 * getLoginUser reads the stored login fields into a map, setLoginShare writes one string into that
 * file, getUserIdentify hashes the stored username through stringToMD5, and the two server helpers
 * switch on the stored "SHARE_API_PORT". getMsgId builds on getTime's seconds value, and
 * getJsonDataFromField passes its default handling to fieldFiltering. The class keeps no fields,
 * so each call reads the clock or the preferences afresh.
 */
package com.melmevex.edu.functionModule.main.chat.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import com.melmevex.edu.config.ServerUrls;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工具包
 */
public class Utils {
    /**
     * 获取拼音
     * @param nickname 待格式化字符串
     * @return
     */
    public static String getPingYin(String nickname) {
        // The result is built one character at a time. If pinyin4j rejects the format, the
        // exception ends the loop and the partial string built so far is returned.
        String tempPinYin = "";

        // The output format is lowercase, without tone marks, and writes ü as "v", so 绿 becomes
        // "lv".
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        defaultFormat.setVCharType(HanyuPinyinVCharType.WITH_V);

        // Leading and trailing whitespace is trimmed away. A null nickname throws at this line.
        char[] curChars = nickname.trim().toCharArray();
        try {
            for (char curChar : curChars) {
                // Only characters in U+4E00–U+9FA5 go to pinyin4j. Everything else passes through
                // unchanged, so "张3" becomes "zhang3".
                if (Character.toString(curChar).matches("[\\u4E00-\\u9FA5]+")) {
                    // For a character with several readings, only the first reading pinyin4j
                    // returns is used.
                    tempPinYin += PinyinHelper.toHanyuPinyinStringArray(curChar, defaultFormat)[0];
                } else {
                    tempPinYin += Character.toString(curChar);
                }
            }
        } catch (BadHanyuPinyinOutputFormatCombination badHanyuPinyinOutputFormatCombination) {
            badHanyuPinyinOutputFormatCombination.printStackTrace();
        }
        return tempPinYin;
    }

    /**
     * Bitmap转byte
     * @param bitmap
     * @return
     */
    public static byte[] bitmap2Icon(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The PNG format is lossless, so the quality argument does not change the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * 获取当前的时间戳
     * @return
     */
    public static String getTime(){
        // Milliseconds divided by 1000 give whole epoch seconds as decimal text. getMsgId parses
        // this text back into an int.
        return String.valueOf(new Date().getTime() / 1000L);
    }

    /**
     * 获取当前登陆用户
     * @param context
     * @return
     */
    public static Map getLoginUser(Context context) {
        // The map is raw and its values have mixed types: "uid" and "SHARE_LOGIN_PLAY_VIDEO" are
        // Integers and every other value is a String. When nothing is stored, uid is -1,
        // play-video is 1, sex, del-article and banned are "0", and the rest are "".
        Map map = new HashMap();
        String SHARE_NAME = "EDU_SHARE_LOGIN_TAG";
        SharedPreferences sp = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);

        String unameLogin = sp.getString("EDU_SHARE_LOGIN_UNAME", "");
        String trueUname = sp.getString("EDU_SHARE_TRUE_UNAME", "");
        String sex = sp.getString("SHARE_LOGIN_SEX","0");
        String avatar = sp.getString("SHARE_LOGIN_AVATAR","");
        String userInfoUpdateAddress = sp.getString("SHARE_LOGIN_USER_UPDATE_INFO_ADDRESS","");
        String delArticle = sp.getString("SHARE_LOGIN_DEL_ARTICLE","0");
        String orgId = sp.getString("SHARE_LOGIN_ORGID","");
        String city = sp.getString("SHARE_LOGIN_CITY","");
        String home = sp.getString("SHARE_LOGIN_HOME","");
        String banned = sp.getString("SHARE_LOGIN_BANNED","0");
        int playVideo = sp.getInt("SHARE_LOGIN_PLAY_VIDEO",1);//是否开启视频播放
        int uid = sp.getInt("SHARE_LOGIN_UID", -1);

        // The stored login name is exposed under the key "username", and getUserIdentify reads it
        // by that key.
        map.put("username", unameLogin);
        map.put("EDU_SHARE_TRUE_UNAME", trueUname);
        map.put("SHARE_LOGIN_SEX", sex);
        map.put("SHARE_LOGIN_AVATAR", avatar);
        map.put("orgId", orgId);
        map.put("uid", uid);
        map.put("SHARE_LOGIN_DEL_ARTICLE", delArticle);
        map.put("SHARE_LOGIN_USER_UPDATE_INFO_ADDRESS", userInfoUpdateAddress);
        map.put("SHARE_LOGIN_CITY",city);
        map.put("SHARE_LOGIN_HOME",home);
        map.put("SHARE_LOGIN_BANNED",banned);
        map.put("SHARE_LOGIN_PLAY_VIDEO",playVideo);
        return map;
    }

    public static void setLoginShare(Context context,String key,String content) {
        String SHARE_NAME = "EDU_SHARE_LOGIN_TAG";
        SharedPreferences sp = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        // commit writes synchronously. A value is visible to getLoginUser only if the key matches
        // one of the names it reads.
        sp.edit().putString(key,content).commit();
    }

    /**
     * 判断一个字符串是否为数字
     *
     * @param str 待判断字符串
     * @return
     */
    public static boolean isNumeric(String str) {
        // The pattern allows an optional sign followed by any number of digits, so "-" alone
        // matches. The guard below rejects only null, empty and whitespace-only input, and the
        // match runs on the untrimmed string.
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        //判断不等于null  判断不等于空 判断长度不小于1
        if (str != null && !"".equals(str) && str.trim().length() >= 1) {
            return pattern.matcher(str).matches();
        } else {
            return false;
        }
    }


    /**
     * 时间戳转日期
     *
     * @param timestamp
     * @return
     */
    public static String timestamp2date(String timestamp) {
        // The output is month, day, hour and minute with 月/日 labels, in the default locale and
        // time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm");
        long lt = new Long(timestamp);
        int time;
        // The seconds must fit in an int; text that is not a number throws NumberFormatException.
        // The multiplication by 1000L is done in long arithmetic.
        time = Integer.parseInt(timestamp);
        Date date = new Date(time * 1000L);
        String res = sdf.format(date);
        return res;
    }


    /**
     * 触发电话呼叫
     *
     * @param context     上下文对象
     * @param phoneNumber
     */
    public static void call(Context context, String phoneNumber) {
        // Without CALL_PHONE, the method requests the permission with request code 1 and does not
        // dial, so the caller must call again after the grant. In that branch the context must be
        // an Activity.
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions((Activity) context,new String[]{Manifest.permission.CALL_PHONE},1);
        } else {
            // ACTION_CALL places the call directly instead of opening the dialer.
            context.startActivity(new Intent(Intent.ACTION_CALL,
                    Uri.parse("tel:" + phoneNumber)));
        }
    }

    /**
     * 判断文件是否存在
     *
     * @param strFile
     * @return
     */
    public static boolean fileIsExists(String strFile) {
        // A null path throws here, before the try. Any exception raised by exists() is reported as
        // false.
        File f = new File(strFile);
        try {
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * 字段过滤
     * @param str 被范围的字符串
     * @param dstr 默认值字符串
     * @return
     */
    public static String fieldFiltering(String str,String dstr){
        // A null or empty str is replaced by the default, and a null default becomes "". The
        // result is therefore never null: ("", "无") gives "无", and ("abc", "无") gives "abc".
        if (dstr == null) {
            dstr = "";
        }
        String result="";
        try {
            if (null==str||"".equals(str))
            {
              str=dstr;
            }
            result=str;
        }catch (Exception e){
            result=dstr;

        }
        return result;
    }

    /**
     * 获取json数据
     * @param jsonObject
     * @param index
     * @param dstr
     * @return
     * @throws JSONException
     */
    public static String getJsonDataFromField(JSONObject jsonObject,String index,String dstr) throws JSONException {
        String json="";

            // If the key is present, getString converts the value to text and fieldFiltering then
            // applies the default for empty text. If the key is absent, the default is used
            // directly, with null turned into "".
            if(jsonObject.has(index)){
                String value=jsonObject.getString(index);
                json=fieldFiltering(value,dstr);
            }else
            {
                if(dstr==null){
                    dstr="";
                }
               json=dstr;
            }
        return json;
    }

    /**
     * 对象转字符串
     * @param obj
     * @return
     */
    public  static String setToStringByStr(Object obj){
        // Null becomes "" rather than "null".
        if(obj==null) return "";
        return obj.toString();
    }



    /**
     * 根据文件路径转bitmap
     * @param path
     * @return
     */
    public static Bitmap getBitmapFromPath(String path) {
        // A missing file is only logged. The FileInputStream below then throws, the exception is
        // caught, and null is returned.
        if (!new File(path).exists()) {
            System.out.println("getBitmapFromPath: file not exists");
        }
        // One read call takes in at most 1 << 20 = 1,048,576 bytes, and only the bytes it returns
        // are decoded. Any bytes past that point are never read.
        int maxLen = 1 << 20;//最多读取文件前1M
        byte[] buf = new byte[maxLen];
        Bitmap bitmap = null;
        try {
            int len = new FileInputStream(path).read(buf, 0, buf.length);
            bitmap = BitmapFactory.decodeByteArray(buf, 0, len);
            if (bitmap == null) {
                System.out.println("getBitmapFromPath: len===" + len + ", path: " + path + " could not be decode!!!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 获取用户id
     * @param context
     * @return
     */
    public static String getUserIdentify(Context context) {
        Map userInfo=Utils.getLoginUser(context);
        // getLoginUser always stores a String under "username", so toString has a value here.
        String username=userInfo.get("username").toString();
        String identify;
        // An empty username maps to "anonymous", so every logged-out user gets the same MD5
        // identify.
        username =TextUtils.isEmpty(username) || username == null ? "anonymous" : username;
        identify = Utils.stringToMD5(username);
        return identify;
    }


    /**
     * 利用JDK自带的MD5功能对pwdMD5加密(小写)
     *
     * @param pwdMD5
     * @return
     */
    private static String stringToMD5(String pwdMD5) {
        StringBuilder buff;
        try {
            // Each digest byte is masked to 0–255 and written as two lowercase hex digits, with a
            // leading zero where needed, so 0x0A becomes "0a". The 16 MD5 bytes give 32
            // characters. The method returns null if MD5 or UTF-8 is unavailable.
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] output = md.digest(pwdMD5.getBytes("UTF-8"));
            int i;
            buff = new StringBuilder(output.length * 2);
            for (byte anOutput : output) {
                i = (anOutput & 0xFF);
                if (i < 0x10) buff.append("0");
                buff.append(Integer.toHexString(i));
            }
            return buff.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取屏幕宽高
     * @param context
     * @return
     */
    public static Map<String,String> getScreenWidthAndHeight(Context context){
        Map<String,String> wh=new HashMap<String ,String>();
        // Width and height are raw pixel counts, returned as strings.
        DisplayMetrics dm=context.getResources().getDisplayMetrics();
        float density = dm.density;

        int width=dm.widthPixels;
        int height=dm.heightPixels;

        wh.put("width", String.valueOf(width));
        wh.put("height",String.valueOf(height));
        return wh;
    }

    /**
     * 删除json数组内容
     * @param jSONArray
     * @param indexNum
     * @throws Exception
     */
    public static void removeJsonArray(JSONArray jSONArray, int indexNum) throws Exception{
        if(indexNum<0) return;
        // The private list named "values" is read by reflection and the element is removed from it
        // in place. If the field is absent, the method throws. An index at or beyond the size is
        // ignored.
        Field valuesField=JSONArray.class.getDeclaredField("values");
        valuesField.setAccessible(true);
        List valuesList=null;
        valuesList=(List) valuesField.get(jSONArray);
        if(indexNum<valuesList.size()){
            valuesList.remove(indexNum);
        }
    }

    /**
     * 电话号码验证
     *
     * @param phoneNumber
     * @return
     * @throws PatternSyntaxException
     */
    public static boolean isPhoneLegal(String phoneNumber) throws PatternSyntaxException {
        // A match needs exactly 11 digits: a prefix of 13x, 15x other than 154, 18x, 170–178, 145
        // or 147, followed by eight more digits. A null phoneNumber throws.
        String regExp = "^((13[0-9])|(15[^4])|(18[0-9])|(17[0-8])|(147|145))\\d{8}$";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(phoneNumber);
        return m.matches();
    }

    /**
     * 生成消息Id：时间戳偏移后整除5，再拼接两位随机数
     */
    public static int getMsgId(){
        // Example: epoch seconds 1600000000 give timeTag 100000000. Integer division by 5 gives
        // 20000000, and Math.ceil has no effect on an int that is already whole. The modulo by
        // 21474836 leaves it unchanged, and appending "47" yields 2000000047. The modulo caps the
        // code at 21474835, so code*100+99 ≤ 2147483599 always fits in an int.
        int timeTag = Integer.parseInt(Utils.getTime())-1500000000;
        // 时间部分取余，拼上两位随机数后仍在int范围内
        int code=(int)Math.ceil(timeTag/5)%(Integer.MAX_VALUE/100);
        // (random*9+1)*10 lies in [10, 100), so the cast always gives two digits from 10 to 99.
        int randomNumber=(int)((Math.random()*9+1)*10);
        String returnNum=code+""+randomNumber;
        return Integer.valueOf(returnNum,10);
    }

    /**
     * 获取新的唯一id
     * @return
     */
    public static String getUUID(){
        // The result is 32 hex characters with the hyphens removed.
        return UUID.randomUUID().toString().replace("-","");
    }

    /**
     * 获取服务器地址
     * @param stringPort
     * @return
     */
    public static String getServerAddress(Context context,String stringPort){
        String SHARE_NAME = "EDU_SHARE_LOGIN_TAG";
        SharedPreferences sp = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        String apo = sp.getString("SHARE_API_PORT", "8080");
        // Every "8080" in the given URL is replaced by the stored port. With the default "8080"
        // the URL comes back unchanged, and a null argument throws.
        stringPort = stringPort.replace("8080", apo);
        return stringPort;
    }

    /**
     * 获取服务器域名
     * @param eduP 端口为8080时返回的域名
     * @return
     */
    public static String getServerDomain(Context context, String eduP){
        String SHARE_NAME = "EDU_SHARE_LOGIN_TAG";
        SharedPreferences sp = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        String apo = sp.getString("SHARE_API_PORT", "8080");
        // Any stored port other than "8080" selects ServerUrls.SERVER_DOMAIN. Otherwise the
        // caller's eduP is returned.
        return !"8080".equals(apo) ? ServerUrls.SERVER_DOMAIN : eduP;
    }
}
