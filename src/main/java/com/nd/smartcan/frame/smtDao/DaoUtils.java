/*
 * Builds the pieces the DAO HTTP layer needs for a request: cache table names and MD5 keys that
 * identify a request, header sets assembled from a request and its extension info, URL rewriting
 * for DNS optimisation, and worker executors. uniqueIdentifier turns request params into "${name}"
 * placeholders and substitutes them through replaceStringWithArg into the url, query and body. It
 * strips ignored keys, appends the language and the sdp-biz-type found by addBizType, and hashes
 * the result. getNewHeader runs getBuilder, setHost, addUserAgent, addDefaultHeader and
 * addMAFHeader on one builder, so their order decides which headers win. Header names and values
 * are percent-encoded with ALLOW_STRING as the set of characters Uri.encode leaves as they are.
 */
package com.nd.smartcan.frame.smtDao;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.nd.android.smartcan.network.NetworkOptions;
import com.nd.smartcan.commons.util.dataRelay.BizConstant;
import com.nd.smartcan.commons.util.dataRelay.BizContextManager;
import com.nd.smartcan.commons.util.dataRelay.IBizContext;
import com.nd.smartcan.commons.util.deque.LIFOLinkedBlockingDeque;
import com.nd.smartcan.commons.util.helper.Tools;
import com.nd.smartcan.commons.util.language.JsonUtils;
import com.nd.smartcan.commons.util.language.StringUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ClientResourceUtils;
import com.nd.smartcan.datatransfer.assist.QueueProcessingType;
import com.nd.smartcan.frame.dao.GlobalHttpConfig;
import com.nd.smartcan.thread.MAFThreadPoolExecutor;

import java.io.IOException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DaoUtils {

    private static final String TAG = DaoUtils.class.getSimpleName();
    /**
     * Header whose value is JSON text of extra headers; addBizType reads sdp-biz-type from it and
     * addMAFHeader copies its string entries into the outgoing headers.
     */
    public static final String MAF_HEADER = "_maf_header";
    /**
     * Header whose value is a biz context name, looked up in BizContextManager by addBizType.
     */
    public static final String MAF_BIZ_CONTEXT = "_maf_biz_context";
    /**
     * Business type key that addBizType appends to the unique string, so requests differing only
     * in biz type get different cache keys.
     */
    public static final String SDP_BIZ_TYPE = "sdp-biz-type";

    /**
     * Every thread from one factory gets the same name, so threads can only be told apart by id;
     * the daemon flag is applied to each thread before it is returned.
     */
    public static ThreadFactory threadFactory(final String name, final boolean daemon) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread result = new Thread(runnable, name);
                result.setDaemon(daemon);
                return result;
            }
        };
    }

    /**
     * Exact, case-sensitive comparison: "post" in lowercase returns false.
     */
    public static boolean requiresRequestBody(String method) {
        return NewDaoConstants.POST.equals(method)
                || NewDaoConstants.PUT.equals(method)
                || NewDaoConstants.PATCH.equals(method);
    }

    /**
     * Adds OPTIONS and DELETE to the methods that require a body; GET, HEAD and TRACE return
     * false.
     */
    public static boolean permitsRequestBody(String method) {
        return requiresRequestBody(method)
                || NewDaoConstants.OPTIONS.equals(method)
                || NewDaoConstants.DELETE.equals(method);
    }

    /**
     * True for null, "" and whitespace-only text such as " \n".
     */
    public static boolean isBusinessEmpty(String body) {
        return body == null || body.trim().isEmpty();
    }


    /**
     * Only dots are rewritten; for method "GET", url "api.x.com/v1" and language "zh-CN" the
     * result is "cache_GET_api_x_com/v1_zh_CN".
     */
    public static String getTableName(String method, String url, boolean languageSensitive) {
        String language = "";
        if (languageSensitive) {
            String curLanguage = ClientResourceUtils.getAppMafAcceptLanguage();
            // replaceAll treats "-" as a regex matching each hyphen, so every hyphen becomes an
            // underscore, not just the first.
            curLanguage = curLanguage.replaceAll("-", "_");
//            语言-后面如果是 国家名用下划线拼接
            language = "_" + curLanguage;
        }
        url = url.replace(".", "_");
        method = method.replace(".", "_");

        return "cache" + "_" + method + "_" + url + language;
    }

    public static String generateUniqueKey(DaoRequest request, Map<String, Object> placeholder) {
        // No query map is passed, so only query text already inside request.url() takes part in
        // the key.
        return uniqueIdentifier(request.notCalculationUniquenessKeys(), request, placeholder, null);
    }


    /**
     * 由 url、query、body、语言及 sdp-biz-type 生成请求的唯一标识（MD5）
     *
     * @param request
     * @return
     */
    public static String uniqueIdentifier(List<String> ignoreKeys, DaoRequest request, Map<String, Object> placeholder, Map<String, String> query) {
        String result;
        // Each param "k" is stored under "${k}" in the placeholder map, and the caller's map is
        // written to directly. When placeholder is null and there are no params it stays null and
        // no substitution happens anywhere below.
        Map<String, Object> params = request.params().map();
        if (params != null) {
            if (params.size() > 0) {
                if (placeholder == null) placeholder = new HashMap<>();
                Set<Map.Entry<String, Object>> entries = params.entrySet();
                for (Map.Entry<String, Object> entry : entries) {
                    String key = "${" + entry.getKey() + "}";
                    placeholder.put(key, entry.getValue());
                }
            }
        }

        String replaceUrl = replaceStringWithArg(request.url(), placeholder);
        result = replaceUrl;
        // The query is joined with "?" when the url has none yet, otherwise with "&".
        if (query != null) {
            String tempAfter = makeGetString(query, placeholder);
            if (!StringUtils.isEmpty(tempAfter)) {
                if (!result.contains("?")) {
                    result += "?";
                } else {
                    result += "&";
                }
                result += tempAfter;
            }
        }
        if (ignoreKeys != null) {
            for (String ignore : ignoreKeys) {
                // The lookbehind keeps the preceding "?" or "&" and removes only "key=value":
                // "a?x=1&t=2" with ignore "t" becomes "a?x=1&". Ignore entries are inserted as
                // regex fragments, so metacharacters in a key change what matches.
                Pattern pattern = Pattern.compile("(?<=[?&])(?:" + ignore + ")=[^&]*");
                Matcher matcher = pattern.matcher(result);
                result = matcher.replaceAll("");
            }
        }
        JSONObject body = request.body();
        String jsonString = null;
        if (body != null) {
            jsonString = body.toString();
            if (ignoreKeys != null) {
                try {
                    // The body is re-parsed from its text so that removing ignored keys leaves
                    // request.body() untouched; if parsing fails, jsonString keeps the full body
                    // text.
                    JSONObject kept = new JSONObject(jsonString);
                    for (String ignore : ignoreKeys) {
                        kept.remove(ignore);
                    }
                    jsonString = kept.toString();
                } catch (JSONException e) {
                    Logger.w(DaoUtils.class, "uniqueIdentifier encounter json error: " + e.getMessage());
                }
            }
            if (body.length() != 0) {
                String[] keys = new String[body.length()];
                int index = 0;
                Iterator<String> keyIterator = body.keys();
                while (keyIterator.hasNext()) {
                    String key = keyIterator.next();
                    keys[index++] = key;
                }
                // Sorting case-insensitively gives the key=value pairs a fixed order regardless of
                // JSONObject iteration order.
                Arrays.sort(keys, String.CASE_INSENSITIVE_ORDER);
                for (int i = 0; i < keys.length; i++) {
                    try {
                        if (ignoreKeys != null && ignoreKeys.contains(keys[i])) {
                            //select unique
                            continue;
                        }
                        Object o = body.get(keys[i]);
                        if (o != null) {
                            // Each value goes through replaceStringWithArg, so placeholders inside
                            // body values are resolved before being added.
                            result += "&" + keys[i] + "=" + replaceStringWithArg(body.get(keys[i]), placeholder);
                        }
                    } catch (JSONException e) {
                        String message = e.getMessage();
                        Logger.w(DaoUtils.class, "uniqueIdentifier encounter json error: " + message);
                        // On a JSON error the remaining keys are skipped, but the pairs added so
                        // far and the body text below still count.
                        break;
                    }
                }
            }
            if (!StringUtils.isEmpty(jsonString)) {
                // The body text, without keys listed in ignoreKeys, is appended as well.
                result += "&" + replaceStringWithArg(jsonString, placeholder);
            }
        }
        //rfc header
        DaoHeader localLastHeader = null;
        // Only language-sensitive requests get "&AcceptLang=<language>", so the same url yields a
        // different key per app language.
        if (request.languageSensitive()) {
            localLastHeader = new DaoHeader.Builder().add("AcceptLang", ClientResourceUtils.getAppMafAcceptLanguage()).build();
        }
        if (localLastHeader != null) {
            if (localLastHeader.size() > 0) {
                String[] localStrings = localLastHeader.names().toArray(new String[0]);
                Arrays.sort(localStrings, String.CASE_INSENSITIVE_ORDER);
                for (int i = 0; i < localStrings.length; i++) {
                    if (ignoreKeys != null && ignoreKeys.contains(localStrings[i])) {
                        //select unique
                        continue;
                    }
                    String value = localLastHeader.get(localStrings[i]);
                    if (value != null) {
                        result += "&" + localStrings[i] + "=" + localLastHeader.get(localStrings[i]);
                    }
                }
            }
        }
        // The biz type is added last, then the string's bytes in the platform default charset are
        // hashed to an MD5 string.
        result = addBizType(result, request);
        Logger.d(DaoUtils.class, "uniqueIdentifier:" + result);
        Log.i(TAG, "the unique String: " + result);
        String md5 = StringUtils.getMD5(result.getBytes());
        Log.i("DaoUtils", "uniqueIdentifier: 2 " + md5);
        return md5;
    }


    /**
     * maf 将sdp-biz-type增加到ｈｔｔｐｈｅａｄｅｒ，生成唯一ｓｔｒｉｎｇ到时候需要　加上，做缓存的ｔａｇ
     * sdp-biz-type写的地方有好几处
     * 取出该ｓｄｐ－ｂｉｚ－ｔｙｐｅ的优先级：
     * 1，biz－ｃｏｎｔｅｘｔ　２，_maf_header　３，ｈｔｔｐ　ｈｅａｄｅｒ中的sdp-biz-type。
     *
     * @param LocUnique
     * @param request
     * @return
     */
    public static String addBizType(String LocUnique, DaoRequest request) {
        // An empty base string or a null request returns the input unchanged, with no biz type
        // added.
        if (TextUtils.isEmpty(LocUnique) || request == null) {
            Log.i(TAG, "addBizType: request is null");
            return LocUnique;
        }

        DaoHeader daoHeader = request.headers();
        if (daoHeader == null || daoHeader.size() <= 0) {
            Log.i(TAG, "addBizType: daoHeader is empty or null");
            return LocUnique;
        }
        //从　biz-context中取[biz-type]
        if (daoHeader.names().contains(MAF_BIZ_CONTEXT)) {
            String bizContextName = daoHeader.get(MAF_BIZ_CONTEXT);
            IBizContext iBizContext = BizContextManager.getInstance().getBizContext(bizContextName);
            if (iBizContext != null) {
                Map<String, String> map = (Map<String, String>) iBizContext.getValue(BizConstant.BizFlag.ADD_HTTP_HEADER);
                if (map != null && map.containsKey(SDP_BIZ_TYPE)) {
                    return LocUnique + "&" + SDP_BIZ_TYPE + "=" + map.get(SDP_BIZ_TYPE);
                }
            }
        }

        //如果biz context中没有biz-type，或者没有配置biz-context，从ｈｔｔｐ－ｈｅａｄｅｒ中取
        if (daoHeader.names().contains(MAF_HEADER)) {
            String jsonString = daoHeader.get(MAF_HEADER);
            // When _maf_header is present but empty or unparsable, the search ends here and the
            // plain sdp-biz-type header is not read; a missing or empty value for the key falls
            // through.
            if (TextUtils.isEmpty(jsonString)) {
                return LocUnique;
            }
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                String bizType = jsonObject.optString(SDP_BIZ_TYPE);
                if (!TextUtils.isEmpty(bizType)) {
                    return LocUnique + "&" + SDP_BIZ_TYPE + "=" + bizType;
                }
            } catch (JSONException e) {
                Log.i(TAG, "can not get biz-type from maf_header. exception: " + e.getMessage());
                return LocUnique;
            }
        }

        // Last source: a plain sdp-biz-type header, appended with its value as stored.
        if (daoHeader.names().contains(SDP_BIZ_TYPE)) {
            return LocUnique + "&" + SDP_BIZ_TYPE + "=" + daoHeader.get(SDP_BIZ_TYPE);
        }
        return LocUnique;
    }


    /**
     * Joins the query map into "k1=v1&k2=v2" in the map's iteration order, resolving placeholders
     * in each value before encoding it; a null or empty map gives "".
     */
    private static String makeGetString(Map<String, String> get, Map<String, Object> placeholder) {
        String result = "";
        if (get == null || get.size() == 0) return result;
        Set<String> ketSet = get.keySet();
        for (String key : ketSet) {
            String encodeKey = Uri.encode(key, "UTF-8");
            String value = get.get(key);
            String replace = replaceStringWithArg(value, placeholder);
            String encodeValue = Uri.encode(replace, "UTF-8");
            String s = encodeKey + "=" + encodeValue;
            if (StringUtils.isEmpty(s)) continue;
            if (StringUtils.isEmpty(result)) {
                result = s;
            } else {
                result = result + "&" + s;
            }
        }
        return result;
    }


    /**
     * Maps and Lists are first rendered as JSON text and anything else through toString;
     * placeholders are then replaced in that text.
     */
    public static String replaceStringWithArg(Object object, Map<String, Object> placeholder) {
        String result;
        if (object instanceof Map) {
            JSONObject requirement = new JSONObject((Map) object);
            result = requirement.toString();
        } else if (object instanceof List) {
            JSONArray requirement = new JSONArray((List) object);
            result = requirement.toString();
        } else {
            result = object.toString();
        }

        // Returns early when there are no placeholders or the text contains no "${", so plain
        // strings pass through unchanged.
        if (placeholder == null || placeholder.size() == 0) return result;
        if (!result.contains("${")) return result;
        Set<String> stringSet = placeholder.keySet();
        // Keys are replaced literally with String.replace, not as regex, one placeholder at a time
        // in the map's iteration order.
        for (String key : stringSet) {
            Object value = placeholder.get(key);
            // Strings and numbers replace the bare token, so {"a":"${p}"} with p = "x" becomes
            // {"a":"x"}.
            if (value instanceof String) {
                String stringValue = (String) value;
                result = result.replace(key, stringValue);
            } else if (value instanceof Number) {
                result = result.replace(key, value.toString());
            } else if (value instanceof Map) {
                try {
                    String value1 = JsonUtils.map2jsonStr((Map) value);
                    // The quoted token is replaced first so a JSON string placeholder becomes a
                    // nested value: {"a":"${p}"} with p = {"b":1} gives {"a":{"b":1}}. The second
                    // replace covers unquoted occurrences such as in a url.
                    result = result.replace("\"" + key + "\"", value1).replace(key, value1);
                } catch (Exception e) {
                    Logger.w(DaoUtils.class, "convert bind map value to string failed for " + key);
                }
            } else if (value instanceof List) {
                try {
                    String value1 = JsonUtils.list2jsonStr((List) value);
                    result = result.replace("\"" + key + "\"", value1).replace(key, value1);
                } catch (Exception e) {
                    Logger.w(DaoUtils.class, "convert bind list value to string failed for " + key);
                }
            } else if (value instanceof JSONObject || value instanceof JSONArray) {
                try {
                    String value1 = value.toString();
                    result = result.replace("\"" + key + "\"", value1).replace(key, value1);
                } catch (Exception e) {
                    Logger.w(DaoUtils.class, "convert bind list value to string failed for " + key);
                }
            } else {
                // Other types, Boolean for example, leave the token in place and only log a
                // warning.
                Logger.w(DaoUtils.class, "unsupported bind value type for " + key);
            }
        }
        return result;
    }

    /**
     * 设置cookie
     *
     * @param key
     * @param value
     */
    public static void addNewCookie(DaoHeader.Builder headBuilder, String key, String value) {
        // Appends to an existing Cookie with ";" and no space: existing "a=1" plus key "b", value
        // "2" gives "a=1;b=2". A blank or whitespace-only value is replaced outright.
        String currentCookie = headBuilder.get(NewDaoConstants.COOKIE);
        if (currentCookie == null || currentCookie.trim().length() <= 0) {
            headBuilder.set(NewDaoConstants.COOKIE, key + "=" + value);
        } else {
            headBuilder.set(NewDaoConstants.COOKIE, currentCookie + ";" + key + "=" + value);
        }
    }

    /**
     * Core and maximum size are both draw_task_pool_size with zero keep-alive, so the pool has a
     * fixed size. With the LIFO queue the newest waiting task runs first, and the FIFO
     * LinkedBlockingQueue has no capacity bound.
     */
    public static Executor createExecutor(int draw_task_pool_size, int threadPriority, QueueProcessingType type) {
        boolean lifo = type == QueueProcessingType.LIFO;
        BlockingQueue<Runnable> taskQueue;
        if (lifo) {
            taskQueue = new LIFOLinkedBlockingDeque<>();
        } else {
            taskQueue = new LinkedBlockingQueue<>();
        }
        return MAFThreadPoolExecutor.instance().getMAFOnlyThreadPool(DaoUtils.class,
                draw_task_pool_size,
                draw_task_pool_size,
                0L,
                TimeUnit.MILLISECONDS,
                taskQueue,
                createThreadFactory(threadPriority, "maf-newdao-pool-"));

    }

    private static ThreadFactory createThreadFactory(int threadPriority,
                                                     String threadNamePrefix) {
        return new MafThreadFactory(threadPriority, threadNamePrefix);
    }

    /**
     * Names threads "<prefix><pool>-thread commonTask-<n>", for example "maf-newdao-pool-1-thread
     * commonTask-1".
     */
    private static class MafThreadFactory implements ThreadFactory {
        /**
         * Shared by every factory instance, so each factory gets its own pool number.
         */
        private static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);
        private final ThreadGroup group;
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;
        private final int threadPriority;

        MafThreadFactory(int threadPriority, String threadNamePrefix) {
            this.threadPriority = threadPriority;
            group = Thread.currentThread().getThreadGroup();
            namePrefix = threadNamePrefix
                    + POOL_NUMBER.getAndIncrement()
                    + "-thread commonTask-";
        }

        @Override
        public Thread newThread(Runnable r) {
            // Threads join the group of the thread that built the factory; stack size 0 means the
            // platform default.
            Thread t = new Thread(group, r,
                    namePrefix + threadNumber.getAndIncrement(),
                    0);
            // New threads inherit the daemon flag of the creating thread, so it is cleared to keep
            // pool threads non-daemon.
            if (t.isDaemon()) t.setDaemon(false);
            // Thread.setPriority throws IllegalArgumentException outside 1 to 10, and the value is
            // capped at the thread group's maximum.
            t.setPriority(threadPriority);
            return t;
        }
    }

    /**
     * Copies the global arguments under their raw keys, without "${}" wrapping; a null key list
     * gives an empty map.
     */
    public static Map<String, Object> getBindMap() {
        List<String> keys = GlobalHttpConfig.getKeys();
        Map<String, Object> map = new HashMap<>();
        if (keys != null) {
            for (String key : keys) {
                map.put(key, GlobalHttpConfig.getArgument(key));
            }
        }
        return map;
    }

    /**
     * Normalizes and encodes the url through HttpUrl.
     *
     * @param originalUrl original url may not be encoded.
     * @return result, null when original url is null, the original url when it can not be parsed.
     */
    public static String httpUrlEncode(String originalUrl) {
        if (originalUrl == null) {
            return null;
        }
        // HttpUrl.parse returns null for malformed or non-http/https urls; otherwise toString
        // gives its canonical, encoded form.
        HttpUrl httpUrl = HttpUrl.parse(originalUrl);
        return httpUrl != null ? httpUrl.toString() : originalUrl;
    }

    public static String getAfterDnsString(DaoHeader.Builder newHeaders, DaoHeader oldHeaders, String str) {
        // Boolean.valueOf(null) is false, so when oldHeaders exists but lacks "open_optimizedns"
        // the optimisation is off; only a null oldHeaders turns it on by default.
        boolean openOptimizedns = oldHeaders != null ? Boolean.valueOf(oldHeaders.get("open_optimizedns")).booleanValue() : true;
        String dns = str;
        if (openOptimizedns) {
            dns = DaoUtils.dnsOptimizeDns(dns);

            // The headers are set only when the converter changed the url. The original host, with
            // ":port" only when the url had an explicit port, is kept in Host and three mirror
            // headers so the original host still reaches the server.
            if (!dns.equalsIgnoreCase(str)) {
                try {
                    URL url = new URL(str);
                    String host = url.getHost();
                    int port = url.getPort();
                    newHeaders.set("Host", port < 0 ? host : host + ":" + port);
                    newHeaders.set("FiddlerHost", port < 0 ? host : host + ":" + port);
                    newHeaders.set("x-online-host", port < 0 ? host : host + ":" + port);
                    newHeaders.set("SDPHost", port < 0 ? host : host + ":" + port);
                } catch (Exception e) {
                    Logger.e("DaoNetWorkInterceptor", e.getMessage());
                }
            }
        }

        return dns;
    }

    /**
     * Only http urls go to the converter. Its result is kept only when it is non-null and parses
     * as a URL; an unparsable input, https, or no converter return the input unchanged.
     */
    public static String dnsOptimizeDns(String str) {
        if (NetworkOptions.getUrlConverter() != null) {
            URL url = null;
            try {
                url = new URL(str);
            } catch (Exception e) {
                Logger.e("DaoNetWorkInterceptor", e.getMessage());
            }

            if (url != null && url.getProtocol().equals("http")) {
                String retStr = NetworkOptions.getUrlConverter().convertUrl(str);
                if (retStr != null) {
                    try {
                        new URL(retStr);
                        str = retStr;
                    } catch (Exception e) {
                        Logger.e("DaoNetWorkInterceptor", e.getMessage());
                    }
                }
            }
        }

        return str;
    }


    /**
     * The request's own headers come first; setHost then replaces Host, and addMAFHeader drops
     * _maf_header entries whose names are already present, so request and default headers win over
     * them.
     */
    public static DaoHeader.Builder getNewHeader(DaoRequest request, IDaoInterceptor.IDaoChain chain) {
        DaoHeader extendInfo = request.extendInfo();
        DaoHeader.Builder newHeaderBuilder = getBuilder(request);
        setHost(request.url(), newHeaderBuilder);
        addUserAgent(request, extendInfo, newHeaderBuilder);
        addDefaultHeader(newHeaderBuilder);
        addMAFHeader(extendInfo, newHeaderBuilder);
        return newHeaderBuilder;
    }


    public static boolean setHost(String originalUrl, DaoHeader.Builder newHeaderBuilder) {
        try {
            URL url = new URL(originalUrl);
            String host = url.getHost();
            int port = url.getPort();
            String hostValue = port >= 0 ? host + ":" + port : host;
            newHeaderBuilder.set("Host", hostValue);
            return true;
        } catch (Exception e) {
            Logger.w("DaoPreProcessInterceptor", e.getMessage());
            return false;
        }
    }


    /**
     * "_maf_no_authorization" equal to "true" in any case removes every Authorization entry from
     * the builder.
     */
    public static void checkCleanAuth(DaoHeader localizationLastHead, DaoHeader.Builder newHttpHeadBuilder) {
        if (localizationLastHead == null || newHttpHeadBuilder == null) {
            return;
        }
        String cleanAuth = localizationLastHead.get("_maf_no_authorization");
        if (cleanAuth != null && "true".equalsIgnoreCase(cleanAuth)) {
            newHttpHeadBuilder.removeAll("Authorization");
        }
    }

    /**
     * A user agent is added only when the extension info carries a non-empty "_maf_user_agent",
     * which is appended to the default MAF user agent. add does not replace an existing User-Agent
     * entry.
     */
    public static void addUserAgent(DaoRequest request, DaoHeader localizationLastHead, DaoHeader.Builder newHttpHeadBuilder) {
        if (localizationLastHead != null) {
            String sdefaultuseragent = ClientResourceUtils.getMafUserAgent(request.context());
            String sExtenduseragent = localizationLastHead.get("_maf_user_agent");
            if (!TextUtils.isEmpty(sExtenduseragent)) {
                String tempAgent = ClientResourceUtils.appendUserAgent(sdefaultuseragent, sExtenduseragent);
                newHttpHeadBuilder.add(Uri.encode("User-Agent", ALLOW_STRING), tempAgent);
            }
        }
    }

    /**
     * The local ALLOW_STRING is computed by the same call as the static field. A missing device id
     * is sent as an empty X-SDP-FP value rather than omitted.
     */
    public static void addDefaultHeader(DaoHeader.Builder newHeaderBuilder) {
        String ALLOW_STRING = ClientResourceUtils.getCharsInASCII20To126();
        newHeaderBuilder.add(Uri.encode("Accept-Language", ALLOW_STRING), Uri.encode(ClientResourceUtils.getAppMafAcceptLanguage(), ALLOW_STRING));
        newHeaderBuilder.add(Uri.encode("Accept", ALLOW_STRING), Uri.encode("application/json", ALLOW_STRING));
        String sdpFp = Tools.getPhoneIMEIorESN(Tools.getContext());
        if (sdpFp == null) {
            Logger.d("DaoUtils", "sdpFp is null");
            sdpFp = "";
        }
        newHeaderBuilder.add(Uri.encode("X-SDP-FP", ALLOW_STRING), Uri.encode(sdpFp, ALLOW_STRING));
    }

    /**
     * Parses the "_maf_header" JSON into a map, drops names the builder already has, skips null or
     * non-string values and refuses RFC-defined names. The rest are encoded and added.
     */
    public static void addMAFHeader(DaoHeader localizationLastHead, DaoHeader.Builder newHttpHeadBuilder) {
        if (localizationLastHead != null) {
            String mafHead = localizationLastHead.get("_maf_header");
            if (!TextUtils.isEmpty(mafHead)) {
                try {
                    Map<String, Object> map = JsonUtils.json2map(mafHead);
                    //防止重复覆盖已有字段
                    for (String name : newHttpHeadBuilder.build().names()) {
                        if (map.containsKey(name)) {
                            map.remove(name);
                            Log.i("DaoUtils", "Extra Headed is duplicated. Ignored!!! key=" + name + " value=" + map.get(name));
                        }
                    }

                    String ALLOW_STRING = ClientResourceUtils.getCharsInASCII20To126();
                    Set<Map.Entry<String, Object>> entrySet = map.entrySet();
                    for (Map.Entry<String, Object> entry : entrySet) {
                        String key = entry.getKey();
                        Object value = entry.getValue();
                        if (value == null || !(value instanceof String)) {
                            Log.i("DaoUtils", "key or value is not String");//value值应该限制为String（value不能为空）
                            continue;
                        }
                        if (!ClientResourceUtils.isRfcDefinedHeadField(key)) {
                            newHttpHeadBuilder.add(Uri.encode(key, ALLOW_STRING), Uri.encode((String) value, ALLOW_STRING));
                            Log.i("DaoUtils", "new extra header added, " + key + ":" + value);
                        } else {
                            Log.i("DaoUtils", "can not add head when head is rfc defined!!!" + "key = " + key + " value = " + value);
                            continue;
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Copies the request headers through opHead, so entries with null names or values and
     * RFC-defined names are dropped and the rest are encoded.
     */
    public static DaoHeader.Builder getBuilder(DaoRequest request) {
        DaoHeader.Builder headerBuilder = new DaoHeader.Builder();
        DaoHeader header = request.headers();
        if (header != null) {
            if (header.size() > 0) {
                for (String name : header.names()) {
                    String[] map = opHead(ALLOW_STRING, name, header.get(name));
                    if (map != null && map.length == 2) {
                        headerBuilder.add(map[0], map[1]);
                    }
                }
            }
        }
        return headerBuilder;
    }

    /**
     * Returns an encoded {name, value} pair, or null when either is null or the name is
     * RFC-defined; callers add only non-null pairs of length 2.
     */
    public static String[] opHead(String ALLOW_STRING, String key, String value) {
        if (key == null || value == null) {
            return null;
        }

        if (ClientResourceUtils.isRfcDefinedHeadField(key)) {
            return null;
        }
        return new String[]{Uri.encode(key, ALLOW_STRING), Uri.encode(value, ALLOW_STRING)};
    }

    /**
     * Read at call time by getBuilder and addUserAgent; addDefaultHeader and addMAFHeader compute
     * the same value in local variables of the same name.
     */
    public static final String ALLOW_STRING = ClientResourceUtils.getCharsInASCII20To126();
}
