/*
 * Package with no messages that marks the end of a batch. Putting and consuming it tells a
 * MessageProducerConsumer that its stream is finished.
 */
package com.nd.android.coresdk.message.consumer;

public class LastEmptyPackage extends MessagePackage {
    String origin2;
    public LastEmptyPackage(String origin) {
        super(origin);
        origin2 = origin;
    }

    @Override
    public String toString(){
        return "LastEmptyPackage{"+"mOrigin="+origin2+", mUniqueId='" + getUniqueId() + "', messages =[]}";
    }
}
