/*
 * Thin fastjson wrappers: getParamValue logs its input and returns one field converted to the
 * requested class, or null when the text parses to no object; parseParamMap reads a JSON object
 * into a String-to-String HashMap.
 */
package app.cast.util;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.util.HashMap;
import java.util.Map;

public final class JsonParamUtils {
    public static <T> T getParamValue(String jsonStr, String name, Class<T> cls) {
        Log.i("JsonParamUtils", "getParamValue jsonStr = " + jsonStr + ", name = " + name + ", clazz = " + cls);
        JSONObject jsonObject = JSON.parseObject(jsonStr);
        return jsonObject != null ? jsonObject.getObject(name, cls) : null;
    }

    public static Map<String, String> parseParamMap(String jsonStr) {
        return JSON.parseObject(jsonStr, new TypeReference<HashMap<String, String>>() {
        });
    }
}
