package com.nd.smartcan.commons.util.language;

import com.nd.smartcan.commons.utilsimp.language.IJsonUtils;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json工具类(提供Json,JavaBean,List,Map等对象间的相互转换功能)
 *
 */
public class JsonUtils {

    /**
     * A single static delegate for every method. Until it is set, every method returns null, so a
     * null result may mean either "not configured" or the delegate's own result.
     */
    private static IJsonUtils mIJsonUtils;

    // 只提供static方法，不允许实例化
    private JsonUtils() {
    }

    /**
     * There is no null check; passing null puts every method back into the null-returning state
     * for all callers.
     */
    public static void setJsonUtils(IJsonUtils iJsonUtils) {
        JsonUtils.mIJsonUtils = iJsonUtils;
    }

    /**
     * 序列化Object对象为json.
     *
     * @param obj 自定义对象, 如 Object Object[] List<Object> Map<String, Object>等
     * @return 未设置实现时返回null, 成功返回json字符串
     * @throws IOException json Exception
     */
    public static String obj2json(Object obj) throws IOException {
        // Exceptions from the delegate pass through unchanged. Only the missing delegate is turned
        // into null.
        if (mIJsonUtils == null) {
            return null;
        }
        return mIJsonUtils.obj2json(obj);
    }

    /**
     * 将json字符串解析为List
     *
     * @param jsonString 待解析的字符串
     * @return 反序列化对象, 未设置实现时返回null
     * @throws IOException
     */
    public static List<?> json2list(String jsonString) throws IOException {
        if (mIJsonUtils == null) {
            return null;
        }
        return mIJsonUtils.json2list(jsonString);
    }

    /**
     * json字符串转换到对象
     *
     * @param json  需要转换的json字符串
     * @param clazz Type对象
     * @param <T>   泛型对象
     * @return 按照结构生成的对象
     * @throws IOException IO异常
     */
    public static <T> T json2pojo(String json, Class<T> clazz) throws IOException {
        if (mIJsonUtils == null) {
            return null;
        }
        return mIJsonUtils.json2pojo(json, clazz);
    }

    /**
     * json字符串转为Map<>对象
     * @param json
     * @param <T>
     * @return
     * @throws IOException
     */
    public static <T> Map<String, Object> json2map(String json) throws IOException {
        // T is not used by this overload; the result is always Map<String, Object>.
        if (mIJsonUtils == null) {
            return null;
        }
        return mIJsonUtils.json2map(json);
    }

    /**
     * json字符串转为Map<>对象
     * @param jsonStr
     * @param tClass
     * @param <T>
     * @return
     * @throws IOException
     */
    public static <T> Map<String, T> json2map(String jsonStr, Class<T> tClass) throws IOException {
        if (mIJsonUtils == null) {
            return null;
        }
        return mIJsonUtils.json2map(jsonStr, tClass);
    }

    /**
     * Map转为json字符串
     * @param map
     * @param <T>
     * @return
     * @throws IOException
     */
    public static <T> String map2jsonStr(Map<String, T> map) throws IOException {
        if (mIJsonUtils == null) {
            return null;
        }
        return mIJsonUtils.map2jsonStr(map);
    }

    /**
     * Map转为JSONObject
     * @param map
     * @param <T>
     * @return
     * @throws JSONException
     */
    public static <T> JSONObject map2jsonObj(Map<String, T> map) throws JSONException {
        if (mIJsonUtils == null) {
            return null;
        }
        return mIJsonUtils.map2jsonObj(map);
    }

    /**
     * Json字符串解析为List<T>集合
     *
     * @param jsonStr
     * @param tClass
     * @param <T>
     * @return 未设置实现时返回null
     */
    public static <T> List<T> json2list(String jsonStr, Class<T> tClass) throws Exception {
        // Unlike its siblings this declares Exception, so callers must catch more broadly than
        // IOException.
        if (mIJsonUtils == null) {
            return null;
        }
        return mIJsonUtils.json2list(jsonStr, tClass);
    }

    /**
     * List集合转化为json字符串
     *
     * @param list
     * @return
     * @throws IOException
     */
    public static <T> String list2jsonStr(List<T> list) throws IOException {
        if (mIJsonUtils == null) {
            return null;
        }
        return mIJsonUtils.list2jsonStr(list);
    }

    /**
     * Map转为对象
     * @param tMap
     * @param tClass
     * @param <T>
     * @return
     */
    public static <T> T map2pojo(Map tMap, Class<T> tClass) {
        // No checked exception is declared. The raw Map is handed to the delegate as is.
        if (mIJsonUtils == null) {
            return null;
        }
        return mIJsonUtils.map2pojo(tMap, tClass);
    }

}
