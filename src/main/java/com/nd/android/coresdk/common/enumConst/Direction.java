package com.nd.android.coresdk.common.enumConst;

/**
 * 拉取方向
 */
public enum Direction {
    /**
     * No numeric code is attached; only the constant name carries meaning.
     */
    OLDER,//向较老的一侧拉取
    NEWER//向较新的一侧拉取
}
