/*
 * Generic base for a blocking JSON call over OkHttp, typed by the response class Resp and the
 * request type Req. Subclasses implement doNet; get and post both go through executeRequest.
 * executeRequest lazily builds one OkHttpClient from getClientConfig and getInterceptor, adds the
 * headers from constructHeadList, runs the call and parses the body into the class found by
 * getTargetClass. getObservable wraps doNet in an RxJava Observable with retries, and
 * getObservableByPolling repeats it on a fixed interval.
 */
package com.torsavio.smartbaseutils.net;

import android.text.TextUtils;
import android.util.Log;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.torsavio.smartbaseutils.net.bean.MarsNetEntity;
import com.torsavio.smartbaseutils.net.okhttp.config.ClientConfig;
import com.torsavio.smartbaseutils.net.okhttp.config.DefaultClientConfig;
import com.torsavio.smartbaseutils.net.okhttp.interceptor.GzipRequestInterceptor;
import com.torsavio.smartbaseutils.utils.JackJsonParser;
import com.torsavio.smartbaseutils.utils.ListUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.Header;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

/**
 * 处理网络附加线程,同时,支持轮询方式
 *
 */
public abstract class MarsBaseOKDao<Resp extends MarsNetEntity, Req> {

    private final String TAG=MarsBaseOKDao.class.getSimpleName();

    /**
     * Built on the first request by executeRequest and reused for every later call on this
     * instance.
     */
    protected OkHttpClient okHttpClient;
    private JackJsonParser parser=new JackJsonParser();
    public MarsBaseOKDao() {

    }

    /**
     * 根据时间间隔轮询，异步执行网络请求
     * @param pollTime
     * @param req
     * @return
     */
    public Observable<Resp> getObservableByPolling(final int pollTime, final Req req) {
        // interval emits 0, 1, 2, ... starting one pollTime after subscription, so 5000 gives
        // requests at 5 s, 10 s, 15 s and so on. flatMap merges each request's results, so a slow
        // request can overlap the next one.
        return Observable.interval(pollTime, TimeUnit.MILLISECONDS)
                .flatMap(new Func1<Long, Observable<Resp>>() {
                    @Override
                    public Observable<Resp> call(Long aLong) {
                        return getObservable(req);
                    }
                });
    }

    public Observable<Resp> getObservable(final Req req) {
        // The whole create block is resubscribed through Retry(3), so a failing doNet runs again
        // until the retry limit before onError reaches the subscriber.
        return Observable.create(new Observable.OnSubscribe<Resp>() {

            @Override
            public void call(Subscriber<? super Resp> subscriber) {
                try {
                    // doNet runs synchronously on whichever thread subscribes, unless the caller
                    // adds subscribeOn.
                    subscriber.onNext(doNet(req));
                } catch (Exception e) {
                    //回调onError,传递错误信息
                    subscriber.onError(e);
                }
                subscriber.onCompleted();
            }
        }).retry(new Retry(3));
    }

    /**
     * 网络请求
     *
     * @param request
     * @return
     */
    protected abstract Resp doNet(Req request) throws MarsNetException;

    /**
     * 构造头
     * 添加token信息
     *
     * @return
     */
    public List<Header> constructHeadList() {
        return new ArrayList<>(0);
    }

    /**
     * 配置连接信息
     * @return
     */
    public ClientConfig getClientConfig(){
        return new DefaultClientConfig();
    }


    /**
     * 获得拦截器
     *
     * @return
     */
    public List<Interceptor> getInterceptor() {
        return new ArrayList<>(0);
    }

    /**
     * @return
     */
    protected OkHttpClient.Builder buildClient() {

        // A null config from an override falls back to the defaults. All three timeouts are read
        // in seconds.
        ClientConfig clientConfig = null == getClientConfig() ? new DefaultClientConfig() : getClientConfig();
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(clientConfig.connectTimeout(), TimeUnit.SECONDS)
                .writeTimeout(clientConfig.writeTimeout(), TimeUnit.SECONDS)
                .readTimeout(clientConfig.readTimeout(), TimeUnit.SECONDS);

        List<Interceptor> interceptors = getInterceptor();
        //添加自定义拦截器
        if (!ListUtils.isEmpty(interceptors)) {
            for (Interceptor interceptor : interceptors) {
                builder.addInterceptor(interceptor);
            }
        }
        // The gzip interceptor is added after the custom ones, so it comes after them in the
        // application interceptor chain.
        if (clientConfig.gzip()) {
            builder.addInterceptor(new GzipRequestInterceptor());
        }

        return builder;
    }

    private Resp executeRequest(Request.Builder request) throws MarsNetException {
        // The client is built once, so config and interceptor overrides are read only on the first
        // request.
        if (null == okHttpClient) {
            okHttpClient = buildClient().build();
        }
        //添加头
        List<Header> headers = constructHeadList();
        for (Header header : headers) {
            // Headers with an empty name or value are skipped.
            if (!TextUtils.isEmpty(header.getName()) && !TextUtils.isEmpty(header.getValue())) {
                request.addHeader(header.getName(), header.getValue());
            }
        }
        try {
            Call call = okHttpClient.newCall(request.build());
            Response response = call.execute();
            // A non-2xx response closes its body and throws with the HTTP code and message, or
            // with "请求失败" when the message is empty.
            if (!response.isSuccessful()) {
                if (null != response.body()) {
                    response.body().close();
                }
                throw new MarsNetException(response.code(), !TextUtils.isEmpty(response.message()) ? response.message() : "请求失败");
            }
            Class<Resp> targetClass = getTargetClass();
            return (Resp) parser.parseObject(readFromInputStream(response), targetClass);

        } catch (IOException e) {
            // Network and I/O failures are reported with code 9999 and the exception's message.
            throw new MarsNetException(9999, e.getMessage());
        }
    }

    public Resp get() throws MarsNetException {
        String url=getResourceUri();
        Request.Builder request = new Request.Builder().url(url);
        return executeRequest(request);
    }

    public Resp post(Object object) throws MarsNetException {
        String json=null;
        try {
            // The argument is serialized by the parser and sent as the JSON request body. A
            // serialization failure is also reported as code 9999.
            json = parser.parseJson(object);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
            throw new MarsNetException(9999, e.getMessage());
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), json);
        Request.Builder request = new Request.Builder().url(getResourceUri())
                .post(body);
        return executeRequest(request);
    }
    protected abstract String getResourceUri();

    @SuppressWarnings("unchecked")
    protected Class<Resp> getTargetClass() {
        // Walks up from the runtime class until a superclass is written with type arguments, then
        // takes its first one. E.g. if B extends A and A extends MarsBaseOKDao<UserResp, UserReq>,
        // B's superclass is the plain class A, so the loop moves to A and returns UserResp. Resp
        // must therefore be bound to a concrete class somewhere in the chain.
        Class<?> clazz = getClass();
        Type type = clazz.getGenericSuperclass();
        while (type instanceof Class) {
            clazz = clazz.getSuperclass();
            type = clazz.getGenericSuperclass();
            if (clazz == Object.class) {
                break;
            }
        }
        //取泛型参数中的Resp类型
        return (Class<Resp>) ((ParameterizedType) type).getActualTypeArguments()[0];
    }


    /**
     * 解析文本内容
     *
     * @param response
     * @return
     */
    public String readFromInputStream(Response response) {
        InputStream input = response.body().byteStream();
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(input));
        String line = null;

        try {
            // readLine drops line terminators, so lines are joined without newlines. On a read
            // failure the error is logged and the text read so far is returned.
            while (null != (line = reader.readLine())) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            Log.w(TAG, "String readFromInputStream(HttpResponse resp) IOException" + e.getMessage());
        } finally {
            if (null != input) {
                try {
                    input.close();
                } catch (IOException e) {
                    Log.d(TAG, "String readFromInputStream(HttpResponse resp) close IOException 不影响功能" + e.getMessage());
                }
            }
        }
        return stringBuilder.toString();
    }
}
