/*
 * Converts between JSON text and objects using one shared flexjson serializer and one shared
 * deserializer. fromJson is lenient: it returns null instead of throwing when the text fails the
 * bracket check or deserialization fails, so callers must check for null. parseMap decodes the
 * bytes as UTF-8 and then takes the same path.
 */
package com.melmevex.gwifi.util;

import flexjson.JSONDeserializer;
import flexjson.JSONSerializer;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class JsonUtil {
    public static JSONSerializer serializer=new JSONSerializer();
    public static JSONDeserializer deserializer=new JSONDeserializer<>();

    public static <T> T fromJson(String jsonString, Class<T> classType){
        Object obj = null;
        if (isJsonString(jsonString)){
            try{
                obj = deserializer.deserialize(jsonString, classType);
            } catch(Exception ex){
            }
        }
        return (T)obj;
    }

    public static HashMap<String, Object> parseMap(byte[] data) {
        try {
            return fromJson(new String(data, "UTF-8"), HashMap.class);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /**
     * Only the first and last characters are checked: "{x}" passes and is left to the
     * deserializer, while " {}" with a leading space returns false.
     */
    public static boolean isJsonString(String text) {
        if (text==null) {
            return false;
        }
        return (text.startsWith("{") && text.endsWith("}"))
                || (text.startsWith("[") && text.endsWith("]"));
    }

    public static String toJson(Object object){
        return serializer.serialize(object);
    }

    public static String toJson(HashMap<String, Object> data) {
        return serializer.serialize(data);
    }

    public static String toJsonWithoutClass(HashMap<String, Object> data) {
        // Excluding *.class keeps class entries out of the output.
        String res=serializer.exclude(new String[] {"*.class"}).serialize(data);
        return res;
    }

    public static void main(String[] args) {
        String jsonString = "{\"resultCode\":0,\"data\":\"{\\\"sta_mac\\\":\\\"00:08:22:CC:20:72\\\", \\\"ap_mac\\\":\\\"\\\"}\"}";
        HashMap<String, Object> ress = JsonUtil.fromJson(jsonString, HashMap.class);
        // The data value is itself a JSON string, so it is parsed a second time to reach sta_mac.
        jsonString=ress.get("data").toString();

        boolean jres=JsonUtil.isJsonString(jsonString);
        System.out.println(jres);

        ress = JsonUtil.fromJson(jsonString, HashMap.class);
        System.out.println(ress.get("sta_mac").toString());
    }
}
