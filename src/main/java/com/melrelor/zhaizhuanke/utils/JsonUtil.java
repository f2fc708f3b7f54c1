/*
 * Helpers built on fastjson: getJsonStr copies a map into a JSONObject and serializes it, and
 * isJsonStr tells whether a string parses as a JSON object or array.
 */
package com.melrelor.zhaizhuanke.utils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class JsonUtil {
    // Map转成JSON格式字符串
    public static String getJsonStr(Map map) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.putAll(map);
        return jsonObject.toJSONString();
    }

    // 判断字符串是否是JSON格式
    public static boolean isJsonStr(String jsonStr) {
        try {
            // an empty body parses to null, and is no JSON
            return JSONObject.parseObject(jsonStr) != null;
        } catch (JSONException e) {
            // Text that throws while parsing as an object is retried as an array; only when that
            // throws too is the result false.
            try {
                JSONObject.parseArray(jsonStr);
            } catch (JSONException e2) {
                return false;
            }
        }
        return true;
    }
}
