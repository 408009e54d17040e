/*
 * Implements Cloneable, so inherited Object.clone returns a shallow copy instead of throwing.
 */
package com.nd.android.coresdk.common.tools.cloneUtils;

/**
 * 可克隆对象基类
 *
 */
public class ClonableObject implements Cloneable {

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
