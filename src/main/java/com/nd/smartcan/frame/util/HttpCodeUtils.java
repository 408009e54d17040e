/*
 * Handles client-side Retry-After throttling for HTTP 429 and 503. dealWithRetryAfter reads the
 * status code and the Retry-After seconds (default 60) from a failed request. It turns them into
 * an absolute millisecond deadline, stores that per API in a RetryDao, and can show a busy toast.
 * isShouldReturn later compares the stored deadline with the clock, so a caller can skip the
 * request and throw the 429 exception from getRetryAfterResourceException instead. getApi reduces
 * a URL to protocol, host, port and path, so URLs that differ only in query share one entry.
 */
package com.nd.smartcan.frame.util;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.commons.util.system.SharedPreferencesUtil;
import com.nd.smartcan.core.restful.AbsExtendedRequestDelegate;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.core.restful.Status;
import com.nd.smartcan.core.security.IExtendedRequestDelegate;
import com.nd.smartcan.frame.R;
import com.nd.smartcan.frame.defaultBusiness.RetryBean;
import com.nd.smartcan.frame.defaultBusiness.RetryDao;
import com.nd.smartcan.frame.smtDao.DaoResponse;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

/**
 * 处理 429 和 503 code
 */
public final class HttpCodeUtils {

    public static String LAST_SHOW_TIMES = "lastShowTime";
    /**
     * 请求选项 key，值为 false 时不提示 Retry-After
     */
    public static final String _MAF_TAKE_OVER_RETRY_AFTER = "X-Maf-Retry-After-Takeover";

    /**
     * 创建RetryAfter共享文件
     *
     * @param context 上下文
     */
    public static SharedPreferencesUtil createRetryAfterShare(Context context) {
        return new SharedPreferencesUtil(context, "maf_RetryAfter");
    }

    /**
     * 是否大于某个时间
     *
     * @param lastTime       上次获取时间 单位: 毫秒
     * @param compareSeconds 比较基线  单位: 秒
     * @return true 大于     false 小于
     */
    public static boolean isGreatTime(Long lastTime, int compareSeconds) {
        // lastTime is in milliseconds and the baseline in seconds. Example: lastTime 5 s ago with
        // compareSeconds 3 gives 5000 > 3000, so true. compareSeconds * 1000 is int arithmetic and
        // stays exact only up to 2,147,483 seconds, and a null lastTime throws on unboxing.
        return (System.currentTimeMillis() - lastTime) > (compareSeconds * 1000);
    }

    /**
     * 是否是数字
     */
    public static boolean isInt(String intStr) {
        if (null != intStr && intStr.length() > 0) {
            // Pattern.matches must match the whole string, and \d covers only 0-9 here, so "-5", "
            // 5" and "1.5" all give false.
            String isIntRegex = "\\d+";
            return Pattern.matches(isIntRegex, intStr);
        }
        return false;
    }

    /**
     * 根据 code 判断是否是需要等待 retry-after
     */
    public static boolean isCodeShouldRetryAfter(int code) {
        return code == 429 || code == 503;
    }

    /**
     * 通过 AsyncTask 在主线程 toast 提示
     */
    public static void makeToastByAysncTask(final Context context, final int resid) {
        // doInBackground does nothing; the task exists so that onPostExecute, which runs on the
        // main thread, shows the toast even when the caller is on a worker thread.
        new AsyncTask<Object, Integer, Object>() {

            @Override
            protected Object doInBackground(Object... params) {
                return null;
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                Toast.makeText(context.getApplicationContext(), resid, Toast.LENGTH_LONG).show();
            }
        }.execute();
    }


    /**
     * 根据异常的 code 判断是否是需要等待 retry-after
     */
    public static boolean isCodeShouldRetryAfter(ResourceException exception) {
        // A null exception or a null status counts as not throttled.
        if (null != exception && null != exception.getStatus()) {
            return isCodeShouldRetryAfter(exception.getStatus().getCode());
        }
        return false;
    }


    /**
     * 获取当前时间加上指定秒数后的时间戳
     *
     * @param seconds 秒数
     * @return 毫秒时间戳
     */
    public static long getRealTime(int seconds) {
        // seconds * 1000 is computed as int before it is added to the long clock. Example: 60
        // gives now + 60000.
        return System.currentTimeMillis() + seconds * 1000;
    }

    /**
     * Upsert keyed by api: it queries first, inserts when no row exists and otherwise updates. The
     * result is whether that single write succeeded.
     */
    public static boolean insertOrUpdateData(RetryDao dao, String api, long retryAfter) {
        boolean isSuccess;
        RetryBean bean = new RetryBean();
        bean.setApi(api);
        bean.setCan_retry_millisecond(retryAfter);
        RetryBean queryBean = dao.queryForId(api);
        if (null == queryBean) {
            isSuccess = dao.insert(bean);
        } else {
            isSuccess = dao.update(bean) > 0;
        }
        return isSuccess;
    }


    public static boolean isShouldReturn(RetryDao dao, String api) {
        boolean isReturn = false;
        RetryBean bean = dao.queryForId(api);
        if (null != bean) {
            long retryTime = bean.getCan_retry_millisecond();
            // A zero or negative stored deadline is clamped to 0, which is always in the past, so
            // the request is allowed.
            if (retryTime <= 0) {
                retryTime = 0;
            }
            long currentTime = System.currentTimeMillis();

            // True only while the clock is still before the deadline. Example: a deadline of
            // T+60000 written at T gives true at T+30 s and false at T+61 s. The row is not
            // removed afterwards.
            if (currentTime - retryTime < 0) {
                isReturn = true;
            }

            if (isReturn) {
                Logger.i("RetryAfterInterceptor", "api return " + api + " retry times " + retryTime + " currentTimes" + currentTime + " isShouldReturn" + isReturn);
            }
        }


        return isReturn;
    }

    /**
     * 规范化 API,  根据 { api?key=1&key=2} 去除 ? 之后内容
     *
     * @param url some url api
     * @return api  without  { ?key=1&key=2...}
     */
    public static String getApi(String url) {
        // A null or empty input returns null, and so does a malformed URL below, so callers can
        // get a null api key.
        if (null == url || url.length() <= 0) {
            return (null);
        }
        try {
            URL url_ = new URL(url);
            int port = url_.getPort();
            if (port > 0) {
                url = url_.getProtocol() + "://" + url_.getHost() + ":" + url_.getPort() + url_.getPath();
            } else {
                url = url_.getProtocol() + "://" + url_.getHost() + url_.getPath();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            url = null;
        }
        return url;
    }

    /**
     * 解析 {@link HttpResponse}  HttpHeader  获取 Retry-After 信息
     *
     * @param response          response
     * @param defaultRetryAfter 如果没有 Retry-After默认
     * @return Retry-After time
     */
    public static int retryAfter(HttpResponse response, int defaultRetryAfter) {
        if (null == response) {
            return defaultRetryAfter;
        }
        return retryAfter(response.getHeaders("Retry-After"), defaultRetryAfter);
    }

    public static int retryAfter(DaoResponse response, int defaultRetryAfter) {

        if (null == response) {
            return defaultRetryAfter;
        }
        // This overload looks up the exact key "Retry-After" in the map, unlike the Header[]
        // overload, which ignores case.
        HashMap<String, String> header = response.header();
        if (null != header && header.containsKey("Retry-After")) {
            String retry = header.get("Retry-After");
            // Only an all-digit value counts; the HTTP-date form that Retry-After also allows
            // falls back to the default.
            if (isInt(retry)) {
                return Integer.valueOf(retry);
            }
        }
        return defaultRetryAfter;
    }

    /**
     * 解析 {@link Header}  HttpHeader  获取 Retry-After 信息
     *
     * @param header            header
     * @param defaultRetryAfter 如果没有 Retry-After默认
     * @return Retry-After time
     */
    public static int retryAfter(Header[] header, int defaultRetryAfter) {
        int result = defaultRetryAfter;
        if (null != header && header.length > 0) {
            for (Header head : header) {
                if (null != head) {
                    // The name match is case-insensitive. The first numeric Retry-After wins, and
                    // non-numeric ones are skipped.
                    if ("Retry-After".equalsIgnoreCase(head.getName())) {
                        String value = head.getValue();
                        if (isInt(value)) {
                            result = Integer.valueOf(value);
                            return result;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * 获取 429 resource exception
     *
     * @param api    some api
     * @param detail detail error
     * @return new ResourceException
     */
    public static ResourceException getRetryAfterResourceException(String api, String detail) {
        Logger.i("RetryAfterInterceptor", "api return " + api + detail);
        ResourceException resourceException;
        Status status;
        // The status is always 429, even when the stored deadline came from a 503.
        status = new Status(429, "同样API请求，Retry-After 还没有到，具体见 RetryAfterInterceptor 日志" + detail);
        resourceException = new ResourceException(status);
        return resourceException;
    }

    /**
     * 获取 429 resource exception
     *
     * @param api some api
     * @return new ResourceException
     */
    public static ResourceException getRetryAfterResourceException(String api) {
        return getRetryAfterResourceException(api, "");
    }


    public static void dealWithRetryAfter(boolean showToast, String api, Context context, ResourceException exception, RetryDao dao) {
        int code = 0;
        if (exception != null && null != exception.getStatus()) {
            code = exception.getStatus().getCode();
        }
        // With no exception the code stays 0, so nothing is recorded. Retry-After comes from the
        // exception's HttpResponse and defaults to 60 seconds.
        dealWithRetryAfter(showToast, api, context, dao, code, HttpCodeUtils.retryAfter(exception != null ? exception.getHttpResponse() : null, 60));
    }

    public static void dealWithRetryAfter(boolean showToast, String api, Context context, RetryDao dao, int code, int retryAfterSecond) {
        // Only 429 and 503 record a deadline or show a toast; every other code is ignored.
        boolean isShouldRetryAfter = HttpCodeUtils.isCodeShouldRetryAfter(code);
        if (isShouldRetryAfter) {

            // Example: retryAfterSecond 120 at clock T stores T+120000 for this api.
            boolean success = HttpCodeUtils.insertOrUpdateData(dao, api, HttpCodeUtils.getRealTime(retryAfterSecond));
            Logger.i("RetryAfterInterceptor", "insert or update retryAfter times success " + success + " retryAfterSecond " + retryAfterSecond + " 秒");

            if (showToast) {
                HttpCodeUtils.makeToastByAysncTask(context, R.string.smartcanframe_network_service_busy);
            }
        }

    }

    /**
     * 是否需要提示
     */
    public static boolean isShouldMessage(IExtendedRequestDelegate delegate) {
        if (null != delegate && delegate instanceof AbsExtendedRequestDelegate) {
            Object takeOver = ((AbsExtendedRequestDelegate) delegate).getOptionsByKey(_MAF_TAKE_OVER_RETRY_AFTER);
            // The option is compared through its string form, so Boolean.FALSE and "FALSE" both
            // suppress the message, while a missing or any other value keeps it.
            if (null != takeOver && "false".equalsIgnoreCase(takeOver + "")) {
                return false;
            }
        }
        return true;
    }
}
