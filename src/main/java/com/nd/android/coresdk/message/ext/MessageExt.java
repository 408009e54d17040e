/*
 * Holds one key/value extension attached to a message, plus flags for whether it goes to the
 * server, is kept in the local database and may be forwarded. The key is checked once in the
 * constructor, and key and value are then fixed; only the flags change afterwards. toRemote and
 * toLocalDb return the same object, so they can be chained after the constructor. MessageExtHelper
 * reads isLocal and the subclass type when packing extensions into JSON.
 */
package com.nd.android.coresdk.message.ext;

import android.text.TextUtils;

import java.io.Serializable;

public class MessageExt implements Serializable {
    public static final String EXT_KEY_SEND_ERROR = "send_error";
    public static final String KEY_PATH = "local_path";
    public static final String KEY_UPLOAD = "upload";
    public static final String KEY_SAVE_PICTURE = "SAVE_PICTURE";
    public static final String KEY_SAVE_DB = "SAVE_DB";
    public static final String KEY_LOCAL_ONLY = "KEY_LOCAL_ONLY";
    public static final String KEY_SEND_IN_ORDER = "KEY_SEND_IN_ORDER";
    public static final String KEY_REMAIN_TIME = "REMAIN_TIME";
    public static final String KEY_RECALL_MSG = "RECALL_MSG";

    public static final String KEY_LISTEN = "LISTEN";
    public static final String KEY_FROM_SEARCH = "FROM_SEARCH";

    public static final String KEY_COMPRESS = "compress";
    public static final String RECALL_TEXT = "recall";


    /**
     * Never null or empty after construction; MessageExtHelper uses it as the JSON field name, so
     * two extensions with the same key collide there.
     */
    private final String key;
    private final String value;
    /**
     * 是否发送到服务器
     */
    private boolean remote = false;
    /**
     * 是否存储本地
     */
    private boolean local = true;
    /**
     * Defaults to false and is changed only through forwardable(), which returns nothing and so
     * cannot end a toRemote/toLocalDb chain.
     */
    private boolean forwardable = false;

    /**
     * 创建一个message ext,key必须非空。
     */
    public MessageExt(String key, String value) {
        // TextUtils.isEmpty treats both null and "" as empty, so either is rejected; the value, by
        // contrast, may be null.
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("key must not be empty");
        }
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    /**
     * 设置存储到服务器
     */
    public MessageExt toRemote(boolean remote) {
        this.remote = remote;
        return this;
    }

    /**
     * 设置是否持久化到数据库
     */
    public MessageExt toLocalDb(boolean local) {
        this.local = local;
        return this;
    }

    public void forwardable(boolean forwardable) {
        this.forwardable = forwardable;
    }


    public String getValue() {
        return value;
    }

    public boolean isRemote() {
        return remote;
    }

    public boolean isLocal() {
        return local;
    }

    public boolean isForwardable() {
        return forwardable;
    }
}
