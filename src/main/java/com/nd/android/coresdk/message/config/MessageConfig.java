/*
 * Holds the send options for one message: extra receivers, mentioned user ids, supported
 * platforms, and flags for timed, burn-after-reading, in-order and auto-resend sending. The array
 * setters return this so calls can be chained. Each setter stores a clone of its argument, so
 * later changes to the caller's array do not reach the config. A null argument leaves the previous
 * value in place.
 */
package com.nd.android.coresdk.message.config;

import com.nd.android.coresdk.common.enumConst.Platform;

import java.io.Serializable;

/**
 * 用于配置和当前消息相关的配置属性。比如：这条消息是否是定时消息，是否是阅后即焚。
 */
public class MessageConfig implements Serializable {
    private String[] receivers;//多接收方
    /**
     * @的用户uid列表
     */
    private String[] atUids;
    private boolean timer = false;//是否是定时消息
    private boolean burn = false;//是否是阅后即焚消息
    private Platform[] supportPlatforms;//支持的平台
    private boolean sendInOrder = false;//是否将消息加入按序发送队列
    private boolean autoResend = false;//发送失败后是否需要自动重发

    /**
     * Pass this value to at to mention everyone, as the see reference on at points out.
     */
    public static final String AT_ALL = "all";

    /**
     * 设置@的用户列表
     *
     * @see MessageConfig#AT_ALL
     */
    public MessageConfig at(String... uids) {
        if (null != uids) {
            atUids = uids.clone();
        }
        return this;
    }

    /**
     * 配置仅支持的平台
     *
     * @param platforms 支持的平台
     */
    public MessageConfig supportPlatforms(Platform... platforms) {
        if (null != platforms) {
            supportPlatforms = platforms.clone();
        }
        return this;
    }

    /**
     * 配置多个接收者
     */
    public MessageConfig receivers(String... ids) {
        if (null != ids) {
            receivers = ids.clone();
        }
        return this;
    }

    /**
     * Returns a clone, so callers cannot change the stored list. It returns null if at was never
     * called with a non-null argument.
     */
    public String[] getAtUids() {
        if (null != atUids) {
            return atUids.clone();
        } else {
            return null;
        }
    }

    public boolean isTimer() {
        return timer;
    }

    public boolean isBurn() {
        return burn;
    }

    public void setTimer(boolean timer) {
        this.timer = timer;
    }

    public void setBurn(boolean burn) {
        this.burn = burn;
    }

    public boolean isSendInOrder() {
        return sendInOrder;
    }

    public void setSendInOrder(boolean sendInOrder) {
        this.sendInOrder = sendInOrder;
    }

    public boolean isAutoResend() {
        return autoResend;
    }

    public void setAutoResend(boolean autoResend) {
        this.autoResend = autoResend;
    }
}
