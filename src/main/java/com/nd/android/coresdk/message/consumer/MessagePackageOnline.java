/*
 * Online package with its ordering inverted, so packages with older latest times sort first; its
 * origin label gets an online prefix.
 */
package com.nd.android.coresdk.message.consumer;

/**
 * 在线消息包，比较大小的逻辑和原始的逻辑取反
 */

public class MessagePackageOnline extends MessagePackage {
    public MessagePackageOnline(String origin) {
        super("online:"+origin);
    }
    @Override
    public int compareTo(MessagePackage o) {
        return -super.compareTo(o);
    }
}
