/*
 * Each cloner maps a source value to its copy or to the value itself.
 */
package com.nd.android.coresdk.common.tools.cloneUtils.interfaces;

/**
 * 值拷贝接口，实现类应实现拷贝或者复制值
 */
public interface IValueCloner {
    
    Object clone(Object source);
}
