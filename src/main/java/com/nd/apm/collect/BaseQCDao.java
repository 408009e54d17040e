/*
 * Base for DAOs that talk to the QC server. It keeps the Android context and APM config, fixes
 * client timeouts and gzip, and can route DNS through a resolver taken from the config. It also
 * adds package-name headers and a signature to each request. Subclasses supply the resource URI
 * and the network call, while buildClient and constructHeadList override hooks of the base DAO.
 */
package com.nd.apm.collect;

import android.content.Context;

import com.torsavio.smartbaseutils.net.MarsBaseOKDao;
import com.torsavio.smartbaseutils.net.bean.MarsNetEntity;
import com.torsavio.smartbaseutils.net.okhttp.config.ClientConfig;
import com.torsavio.smartbaseutils.utils.ListUtils;
import com.nd.apm.PlutoApmConfig;
import com.nd.apm.utils.AppUtils;
import com.nd.apm.utils.SHA1;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dns;
import okhttp3.OkHttpClient;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * 基础类
 */

public abstract class BaseQCDao<RESP extends MarsNetEntity,REQ> extends MarsBaseOKDao<RESP,REQ> {
    protected Context context;
    protected PlutoApmConfig config;
    public BaseQCDao(Context context,PlutoApmConfig config) {
        super();
        this.config = config;
        this.context = context;
    }

    /**
     * All three timeouts are 60, in the units ClientConfig expects, and gzip is enabled.
     */
    @Override
    public ClientConfig getClientConfig() {
        return new ClientConfig() {
            @Override
            public int connectTimeout() {
                return 60;
            }

            @Override
            public int readTimeout() {
                return 60;
            }

            @Override
            public int writeTimeout() {
                return 60;
            }

            @Override
            public boolean gzip() {
                return true;
            }
        };
    }

    @Override
    protected OkHttpClient.Builder buildClient() {
        OkHttpClient.Builder clientBuilder = super.buildClient();
        // The custom resolver is installed only when the config supplies one; otherwise the
        // builder from the superclass is returned unchanged.
        if(config != null && config.getDns() != null) {
            clientBuilder.dns(new Dns(){
                @Override
                public List<InetAddress> lookup(String hostname) throws UnknownHostException {
                    // fall back to the system resolver when the custom one has no result
                    if(ListUtils.isEmpty(config.getDns().lookup(hostname))) {
                        return Dns.SYSTEM.lookup(hostname);
                    }
                    return config.getDns().lookup(hostname);
                }
            });
        }
        return clientBuilder;
    }

    /**
     * The nonce is the current time in milliseconds and the signature is SHA1.encode of package
     * name + nonce + "android". For example, package a.b at 1700000000000 signs
     * "a.b1700000000000android", so the nonce and signature change from one millisecond to the
     * next.
     */
    @Override
    public List<Header> constructHeadList() {
        List<Header> heads = new ArrayList<>();
        String pn = AppUtils.getAppPackageName(context);
        String nonce = String.valueOf(System.currentTimeMillis());
        String signature = SHA1.encode(pn+nonce+"android");

        heads.add(new BasicHeader("X-QC-SDP-PN", pn));
        heads.add(new BasicHeader("X-QC-SDP-PLAT", "android"));
        heads.add(new BasicHeader("X-QC-NONCE", nonce));
        heads.add(new BasicHeader("X-QC-SIGNATURE", signature));
        return heads;
    }
}
