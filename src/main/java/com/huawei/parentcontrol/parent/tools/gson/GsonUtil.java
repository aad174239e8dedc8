package com.huawei.parentcontrol.parent.tools.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.huawei.parentcontrol.parent.datastructure.pdu.ResposeBindDeviceInfoPdu;
import com.huawei.parentcontrol.parent.tools.Logger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Description: Gson的帮助类
 */
public class GsonUtil {
    private static final String TAG = "GsonUtil";

    private static Gson gson = null;

    static {
        // The field starts null and is only set here, so this check always passes once; the null
        // guards below cover a failed initialisation.
        if (gson == null) {
            // 使用GsonBuilder方式实例化的Gson可以自定义配置
            gson = new GsonBuilder()
                    // 只对标记了Expose的字段进行序列化和反序列化的过程
                    .excludeFieldsWithoutExposeAnnotation()
                    .create();
        }
    }

    private GsonUtil() {
        // Do nothing.
    }

    /**
     * 将一个对象转化为String（对象转化为Json）
     *
     * @param object Object 要转化的javaBean对象
     * @return String 转化之后的json数据，出现异常，返回空
     */
    public static String gsonString(Object object) {
        String gsonString = null;
        if (gson != null) {
            gsonString = gson.toJson(object);
        }
        return gsonString;
    }

    /**
     * 将一个json 转化为 javaBean对象
     *
     * @param gsonString String json的文本内容
     * @param clazz Class<T> 要转化成的javaBean类
     * @param <T> 要转化成的javaBean类
     * @return javaBean对象，出现异常，返回空
     */
    public static <T> T gsonToBean(String gsonString, Class<T> clazz) {
        T t = null;
        if (gson != null) {
            try {
                t = gson.fromJson(gsonString, clazz);
            } catch (JsonSyntaxException exception) {
                // 捕获异常以便打印日志
                Logger.error(TAG, "gsonToBean -> JsonSyntaxException");
            }
        }
        return t;
    }

    /**
     * 将一个json 转化为 List<T>
     *
     * @param gsonString String json的文本内容
     * @param clazz Class<T> 要转化成的javaBean类
     * @param <T> 要转化成的javaBean类
     * @return List<T>对象，出现异常，返回空
     */
    public static <T> List<T> gsonToList(String gsonString, Class<T> clazz) {
        List<T> t = null;
        if (gson != null) {
            // The list type is built from clazz, so Gson parses each element as an instance of clazz.
            t = gson.fromJson(gsonString, TypeToken.getParameterized(List.class, clazz).getType());
        }
        return t;
    }

    /**
     * 将一个json 转化为 List<Map<String, T>>
     *
     * @param gsonString String json的文本内容
     * @param <T> List中Map<String, T>存放的类型
     * @return List, 里面是Map<String, T>，泛型是多种数据类型
     */
    public static <T> List<Map<String, T>> gsonToListMaps(String gsonString) {
        List<Map<String, T>> list = null;
        if (gson != null) {
            // T is erased here too, so map values are whatever Gson picks for the raw JSON value,
            // such as a double for any number.
            list = gson.fromJson(gsonString, new TypeToken<List<Map<String, T>>>() {
            }.getType());
        }
        return list;
    }

    /**
     * 将一个json 转化为 Map<String, T>
     *
     * @param gsonString String json的文本内容
     * @param <T> Map<String, T>中后面的T的类型
     * @return Map<String, T>，泛型是String -> T.
     */
    public static <T> Map<String, T> gsonToMaps(String gsonString) {
        Map<String, T> map = null;
        if (gson != null) {
            // Same erasure as above: values are Gson's default types, not T, and a bad string
            // throws JsonSyntaxException to the caller.
            map = gson.fromJson(gsonString, new TypeToken<Map<String, T>>() {
            }.getType());
        }
        return map;
    }

    /**
     * convert json to list
     *
     * @param gsonString String the object of list's gson presentation
     * @param clazz Class<T> the class of object
     * @param <T> the object
     * @return List<T> the object of list
     */
    public static <T> List<T> jsonToList(String gsonString, Class<T> clazz) {
        List<T> list = new ArrayList<T>();
        // Unlike the other helpers this one throws on malformed or non-array JSON instead of
        // returning null; it also skips the gson null check.
        JsonArray array = new JsonParser().parse(gsonString).getAsJsonArray();
        for (final JsonElement elem : array) {
            // Each element is parsed with the real class, so this is the variant to use when typed
            // list elements are needed.
            list.add(gson.fromJson(elem, clazz));
        }
        return list;
    }

    /**
     * parseJsonDeviceInfo
     *
     * @param respJson String
     * @param type Type
     * @param <T> T
     * @return ResposeBindDeviceInfoPdu<T>
     */
    public static <T> ResposeBindDeviceInfoPdu<T> parseJsonDeviceInfo(String respJson, Type type) {
        ResposeBindDeviceInfoPdu<T> respInfoPdu = null;
        try {
            // 将返回的json转换成相关的java对象
            respInfoPdu = gson.fromJson(respJson, type);
        } catch (JsonSyntaxException exception) {
            // 捕获异常以便打印日志
            Logger.error(TAG, "ResposeBindDeviceInfoPdu -> JsonSyntaxException");
        }
        return respInfoPdu;
    }
}
