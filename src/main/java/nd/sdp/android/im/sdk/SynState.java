package nd.sdp.android.im.sdk;

/**
 * 此枚举用于表示消息同步状态信息
 *
 */
public enum SynState {

    /**
     * 未开始未同步
     */
    unstart,

    /**
     * 同步中
     */
    syning,

    /**
     * 同步失败
     */
    faild,

    /**
     * 同步成功，同步结束
     */
    success,

}
