/*
 * Wraps fastjson so that null or empty input, and input that raises JSONException, give null
 * instead of throwing. toJSONString passes straight through to JSON.toJSONString. A null result
 * cannot tell "no input" apart from "parse failed".
 */
package cn.weldetro.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.TypeReference;

import java.util.List;

public class JsonParseUtil {
    public static <T> T parseObject(String json, Class<T> clazz) {
        T value = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                value = JSON.parseObject(json, clazz);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    public static <T> T parseObject(String json, TypeReference<T> typeReference) {
        T value = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                value = JSON.parseObject(json, typeReference);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    public static <T> List<T> parseArray(String json, Class<T> clazz) {
        List<T> listValue = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                listValue = JSON.parseArray(json, clazz);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return listValue;
    }

    public static String toJSONString(Object object) {
        return JSON.toJSONString(object);
    }
}
