/*
 * Turns emoticon codes in text into image spans. A static initializer reads by reflection every
 * public static field whose name starts with im_static_, maps each code to its field name (also a
 * drawable name) and joins the quoted codes into one alternation pattern. getSmiledText copies the
 * text into a Spannable, and addSmiles places an ImageSpan over each match, looking up the
 * drawable by name at run time.
 */
package com.melmevex.edu.functionModule.main.chat.util;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ImageSpan;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情工具类：文字中的表情代码（如“[微笑]”）显示为表情图片。
 * 每个表情是一个 public static String 字段，字段名即表情图片的 drawable 名（im_static_00 … im_static_089），
 * 值即其代码；表情面板通过反射按图片名取代码，所以混淆时不要混淆此类。
 */
public class SmileUtils {

    /**
     * Adding an emoticon needs only a new public String field with the im_static_ prefix and a
     * drawable of the same name; the static block picks it up with no other list to change.
     */
    public static final String im_static_00 = "[微笑]";
    public static final String im_static_01 = "[撇嘴]";
    public static final String im_static_02 = "[色]";
    public static final String im_static_03 = "[发呆]";
    public static final String im_static_04 = "[得意]";
    public static final String im_static_05 = "[流泪]";
    public static final String im_static_06 = "[害羞]";
    public static final String im_static_07 = "[闭嘴]";
    public static final String im_static_08 = "[睡]";
    public static final String im_static_09 = "[大哭]";
    public static final String im_static_010 = "[尴尬]";
    public static final String im_static_011 = "[发怒]";
    public static final String im_static_012 = "[调皮]";
    public static final String im_static_013 = "[呲牙]";
    public static final String im_static_014 = "[惊讶]";
    public static final String im_static_015 = "[难过]";
    public static final String im_static_016 = "[酷]";
    public static final String im_static_017 = "[冷汗]";
    public static final String im_static_018 = "[抓狂]";
    public static final String im_static_019 = "[吐]";
    public static final String im_static_020 = "[偷笑]";
    public static final String im_static_021 = "[愉快]";
    public static final String im_static_022 = "[白眼]";
    public static final String im_static_023 = "[傲慢]";
    public static final String im_static_024 = "[饥饿]";
    public static final String im_static_025 = "[困]";
    public static final String im_static_026 = "[惊恐]";
    public static final String im_static_027 = "[流汗]";
    public static final String im_static_028 = "[憨笑]";
    public static final String im_static_029 = "[悠闲]";
    public static final String im_static_030 = "[奋斗]";
    public static final String im_static_031 = "[咒骂]";
    public static final String im_static_032 = "[疑问]";
    public static final String im_static_033 = "[嘘]";
    public static final String im_static_034 = "[晕]";
    public static final String im_static_035 = "[疯了]";
    public static final String im_static_036 = "[衰]";
    public static final String im_static_037 = "[骷髅]";
    public static final String im_static_038 = "[敲打]";
    public static final String im_static_039 = "[再见]";
    public static final String im_static_040 = "[擦汗]";
    public static final String im_static_041 = "[抠鼻]";
    public static final String im_static_042 = "[鼓掌]";
    public static final String im_static_043 = "[糗大了]";
    public static final String im_static_044 = "[坏笑]";
    public static final String im_static_045 = "[左哼哼]";
    public static final String im_static_046 = "[右哼哼]";
    public static final String im_static_047 = "[哈欠]";
    public static final String im_static_048 = "[鄙视]";
    public static final String im_static_049 = "[委屈]";
    public static final String im_static_050 = "[快哭了]";
    public static final String im_static_051 = "[阴险]";
    public static final String im_static_052 = "[亲亲]";
    public static final String im_static_053 = "[吓]";
    public static final String im_static_054 = "[可怜]";
    public static final String im_static_055 = "[菜刀]";
    public static final String im_static_056 = "[西瓜]";
    public static final String im_static_057 = "[啤酒]";
    public static final String im_static_058 = "[篮球]";
    public static final String im_static_059 = "[乒乓]";
    public static final String im_static_060 = "[咖啡]";
    public static final String im_static_061 = "[饭]";
    public static final String im_static_062 = "[猪头]";
    public static final String im_static_063 = "[玫瑰]";
    public static final String im_static_064 = "[凋谢]";
    public static final String im_static_065 = "[嘴唇]";
    public static final String im_static_066 = "[爱心]";
    public static final String im_static_067 = "[心碎]";
    public static final String im_static_068 = "[蛋糕]";
    public static final String im_static_069 = "[闪电]";
    public static final String im_static_070 = "[炸弹]";
    public static final String im_static_071 = "[刀]";
    public static final String im_static_072 = "[足球]";
    public static final String im_static_073 = "[瓢虫]";
    public static final String im_static_074 = "[便便]";
    public static final String im_static_075 = "[月亮]";
    public static final String im_static_076 = "[太阳]";
    public static final String im_static_077 = "[礼物]";
    public static final String im_static_078 = "[拥抱]";
    public static final String im_static_079 = "[强]";
    public static final String im_static_080 = "[弱]";
    public static final String im_static_081 = "[握手]";
    public static final String im_static_082 = "[胜利]";
    public static final String im_static_083 = "[抱拳]";
    public static final String im_static_084 = "[勾引]";
    public static final String im_static_085 = "[拳头]";
    public static final String im_static_086 = "[差劲]";
    public static final String im_static_087 = "[爱你]";
    public static final String im_static_088 = "[NO]";
    public static final String im_static_089 = "[OK]";

    private static final Spannable.Factory spannableFactory = Spannable.Factory.getInstance();

    /** 表情代码 → drawable 名 */
    private static final Map<String, String> emoticons = new LinkedHashMap<String, String>();

    /** 匹配任一表情代码 */
    private static final Pattern pattern;

    static {
        StringBuilder regex = new StringBuilder();
        // getFields returns only public fields, so a code field made non-public would drop out of
        // both the map and the pattern.
        for (Field field : SmileUtils.class.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getName().startsWith("im_static_")) {
                try {
                    // The cast assumes every im_static_ field is a String; a field of another type
                    // would throw ClassCastException during class initialization.
                    String key = (String) field.get(null);
                    emoticons.put(key, field.getName());
                    if (regex.length() > 0) {
                        regex.append('|');
                    }
                    // quote makes the brackets literal. Every code starts with '[' and ends with
                    // its only ']', so no code is a prefix of another, and the order of the
                    // alternatives never changes which code matches.
                    regex.append(Pattern.quote(key));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        pattern = Pattern.compile(regex.toString());
    }

    /**
     * 把文字中的表情代码换成表情图片
     * @param context
     * @param spannable
     */
    private static void addSmiles(Context context, Spannable spannable) {
        // A Spannable is a CharSequence, so the matcher scans its text directly; spans added
        // during the scan do not change the characters.
        Matcher matcher = pattern.matcher(spannable);
        while (matcher.find()) {
            boolean set = true;
            // Image spans lying wholly inside the match are replaced, so running this on already
            // smiled text yields one fresh span per code. A span that also reaches outside the
            // match leaves that code untouched.
            for (ImageSpan span : spannable.getSpans(matcher.start(), matcher.end(), ImageSpan.class)) {
                if (spannable.getSpanStart(span) >= matcher.start() && spannable.getSpanEnd(span) <= matcher.end()) {
                    spannable.removeSpan(span);
                } else {
                    set = false;
                    break;
                }
            }
            if (set) {
                // The map gives the drawable name for the matched code, e.g. "[微笑]" →
                // im_static_00, which is resolved in this app's package; 0 means there is no such
                // drawable, and the code stays as text.
                int resId = context.getResources().getIdentifier(emoticons.get(matcher.group()), "drawable", context.getPackageName());
                if (resId != 0) {
                    // EXCLUSIVE_EXCLUSIVE keeps text inserted right before or after the code out
                    // of the image span.
                    spannable.setSpan(new ImageSpan(context, resId), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    /**
     * 获取带表情图片的文字
     * @param context
     * @param text
     * @return
     */
    public static Spannable getSmiledText(Context context, CharSequence text) {
        // Works on a new Spannable, so the caller's text is not changed.
        Spannable spannable = spannableFactory.newSpannable(text);
        addSmiles(context, spannable);
        return spannable;
    }

    /**
     * 是否是表情代码
     * @param key
     * @return
     */
    public static boolean containsKey(String key) {
        // Exact match only: "[微笑]" is a code, while "[微笑" and "微笑" are not.
        return emoticons.containsKey(key);
    }
}
