/*
 * Holder for one user's online result, filled from IMOnlineInfo.
 */
package com.nd.android.coresdk.business.queryOnlineStatus;

public class UserOnlineInfo {
    public String uid;
    public boolean isIOsPushing;
    public int[] platforms;
}
