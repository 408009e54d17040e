/*
 * Gets the single boolean that a kill-detection request reports back.
 */
package com.nd.sdp.im.imcore.callback;

/**
 * 检测被杀结果回调
 */
public interface OnDetectBeKilledListener extends ICommonCallback {

    public void onDetectBeKilled(boolean isBePull);
}
