/*
 * Builds and handles the login authentication RPC. The constructor requires uid, auth data, login
 * info and both collaborators. getBody wraps an AuthRequest into a RequestMsg and a Body, then
 * frames it unencrypted through AssemblyCmdUtil. onServerResponse routes by status: 200 reports
 * success with point ID and server time. -32000 and -32604 are matched against known error
 * descriptions that raise token or auth notifications and end in a login exception. Every other
 * status reports an exception and a plain login failure.
 */
package com.nd.sdp.im.transportlayer.packet.send;

import android.text.TextUtils;

import com.google.protobuf.InvalidProtocolBufferException;
import com.nd.sdp.im.protobuf.rpc.Package.Body;
import com.nd.sdp.im.protobuf.rpc.Package.RequestMsg;
import com.nd.sdp.im.protobuf.rpc.UserAccess;
import com.nd.sdp.im.transportlayer.LayerStrategy.ITransportOperator;
import com.nd.sdp.im.transportlayer.Utils.IMLogger;
import com.nd.sdp.im.transportlayer.Utils.MessagePriority;
import com.nd.sdp.im.transportlayer.Utils.TransportLogUtils;
import com.nd.sdp.im.transportlayer.businessException.TAuthException;
import com.nd.sdp.im.transportlayer.codec.AssemblyCmdUtil;
import com.nd.sdp.im.transportlayer.codec.MsgData;
import com.nd.sdp.im.transportlayer.enumConst.LoginErrorMsg;
import com.nd.sdp.im.transportlayer.innnerManager.ILoginInfoProvider;

/**
 * RPC登录认证协议包
 *
 */
public class AuthRequestPacket extends SDPBaseSendPacket {

    private String uid;
    private int platformType;
    private String authData;
    private String loginInfo;
    private ITransportOperator transportOperator;
    private ILoginInfoProvider loginInfoProvider;
    

    public AuthRequestPacket(String uid, int platformType, String authData, String loginInfo, ITransportOperator transportOperator, ILoginInfoProvider loginInfoProvider) {
        super(MessagePriority.HIGH, 60, 1);

        // platformType is not validated; any int is accepted.
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(authData) || TextUtils.isEmpty(loginInfo) || transportOperator == null|| loginInfoProvider == null) {
            throw new IllegalArgumentException("Params illegal.");
        }

        // A pending auth request is not kept for the next connection.
        mNeedReserveToNextConnection = false;

        this.uid = uid;
        this.platformType = platformType;
        this.authData = authData;
        this.loginInfo = loginInfo;
        this.transportOperator = transportOperator;
        this.loginInfoProvider = loginInfoProvider;
    }

    @Override
    public SDPBaseSendPacket genNewPacketCopy() {
        // Copies share the same operator and provider instances; only the retry state comes from
        // this packet.
        AuthRequestPacket temp = new AuthRequestPacket(uid, platformType, authData, loginInfo, transportOperator, loginInfoProvider);
        temp.copyRetryTime(this);
        return temp;
    }

    @Override
    public byte[] getBody(){
        printPacketInfo();

        UserAccess.AuthRequest authRequest = UserAccess.AuthRequest.newBuilder()
                .setUid(this.uid)
                .setPlatformType(this.platformType)
                .setAuthData(this.authData)
                .setLoginInfo(this.loginInfo).build();

        if (authRequest.toByteString().size() <= 0) {
            return null;
        }

        RequestMsg requestMsg = RequestMsg.newBuilder()
                .setMethodId(0x3000)//12288
                .setSeq(mSeq)
                .setData(authRequest.toByteString())
                .build();

        Body body = Body.newBuilder()
                .addMsgs(requestMsg.toByteString())
                .build();

        AssemblyCmdUtil assemblyCmdUtil = new AssemblyCmdUtil();
        // Framed without encryption through AssemblyCmdUtil, unlike the other send packets here,
        // which use PacketHelper.genTransportByteStream.
        assemblyCmdUtil.packMsgUnEncrypt(1, body.toByteArray());
        return assemblyCmdUtil.getBuf();
    }

    @Override
    public void onServerResponse(MsgData msgData) {
    	
        if(msgData==null){
            return;
        }

        printResponseInfo(msgData);
        int status = msgData.getStatusCode();
        if (status == 200) {
            handleAuthResponse(msgData);
        } else {
            String errMsg = msgData.getErrMsg();
            // Both special codes first raise a TAuthException with a prefixed message. Listeners
            // therefore see the raw error text even when a specific handler runs afterwards.
            if (status == -32000) {
                reportException("LOGIN_UC_ERROR:" + errMsg);
                handleUcError(errMsg);
            } else if (status == -32604) {
                reportException("RPC_NO_PERMISSION:" + errMsg);
                handleAuthError(errMsg);
            } else {
                String errorInfo;
                if (!TextUtils.isEmpty(errMsg)) {
                    errorInfo = errMsg;
                } else {
                    errorInfo = "Unknown Error";
                }
                reportException(errorInfo);
                transportOperator.onLoginFailed();
            }
        }
    }

    /**
     * Wraps the text in a TAuthException and hands it to the notification sink's exception
     * callback.
     */
    private void reportException(String errorInfo) {
        TAuthException e = new TAuthException(errorInfo);
        mNotification.onExceptionHappened(e);
    }

    /**
     * If parsing fails, the notification's onLoginSuccess is skipped, but the operator is still
     * told the login succeeded, because the 200 status alone decides that path.
     */
    private void handleAuthResponse(MsgData msgData) {
        UserAccess.AuthResponse resp = null;
        try {
            resp = UserAccess.AuthResponse.parseFrom(msgData.getData());
            long pointID = resp.getPointId();
            int serverTime = resp.getServerTime();
            mNotification.onLoginSuccess(pointID, serverTime);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        transportOperator.onLoginSuccess();
    }

    /**
     * Compares errMsg case-insensitively with the LoginErrorMsg descriptions. An empty or
     * unmatched message ends as a plain login failure. Each matched message raises its own
     * notification and ends as a login exception instead.
     */
    private void handleUcError(String errMsg) {
        if (TextUtils.isEmpty(errMsg)) {
            transportOperator.onLoginFailed();
        } else {
            IMLogger.d("AuthRequestPacket","onLoginUCException:" + errMsg);
            if(LoginErrorMsg.UC_AUTH_INVALID_TIMESTAMP.getDesc().equalsIgnoreCase(errMsg)){
                initSeq();
            }else if(LoginErrorMsg.UC_AUTH_TOKEN_EXPIRED.getDesc().equalsIgnoreCase(errMsg)){
                handleTokenExpired();
            }else if(LoginErrorMsg.UC_AUTH_INVALID_TOKEN.getDesc().equalsIgnoreCase(errMsg)){
                handleTokenInvalid();
            }else if(LoginErrorMsg.UC_AUTH_UNAVAILABLE_TOKEN.getDesc().equalsIgnoreCase(errMsg)){
                handleTokenUnavailable();
            }else {
                transportOperator.onLoginFailed();
            }
        }
    }

    /**
     * Permission errors follow the same pattern: auth-data errors have their own handler,
     * encryption-unsupported is logged and then handled, and any other text fails the login.
     */
    private void handleAuthError(String errMsg) {
        if(TextUtils.isEmpty(errMsg)){
            transportOperator.onLoginFailed();
        }else {
            if(LoginErrorMsg.AUTHDATA_ERROR.getDesc().equalsIgnoreCase(errMsg)){
                handleAuthDataError();
            }else if(LoginErrorMsg.ENCRYPT_UNSUPPORTED.getDesc().equalsIgnoreCase(errMsg)){
                TransportLogUtils.E(LoginErrorMsg.ENCRYPT_UNSUPPORTED.getDesc());
                handleEncryptUnsupported();
            }else {
                transportOperator.onLoginFailed();
            }
        }
    }

    /**
     * Uploads an error log, raises onTokenInvalidTimeStamp and ends with a login exception rather
     * than a failure.
     */
    private void initSeq() {
        TransportLogUtils.UploadLogE("AuthRequestPacket","onLoginUCExceptionInValidTimeStamp");
        mNotification.onTokenInvalidTimeStamp();
        transportOperator.onLoginException();
    }

    /**
     * This handler and the two after it have the same shape: upload an error log, raise the
     * matching token notification, then call onLoginException.
     */
    private void handleTokenExpired(){
        TransportLogUtils.UploadLogE("AuthRequestPacket","onLoginUCExceptionTokenExpired");
        mNotification.onTokenExpired();
        transportOperator.onLoginException();
    }

    private void handleTokenUnavailable(){
        TransportLogUtils.UploadLogE("AuthRequestPacket","onLoginUCExceptionUnavailableToken");
        mNotification.onTokenUnavailable();
        transportOperator.onLoginException();
    }

    private void handleTokenInvalid(){
        TransportLogUtils.UploadLogE("AuthRequestPacket","onLoginUCExceptionInvalidToken");
        mNotification.onTokenInvalid();
        transportOperator.onLoginException();
    }

    /**
     * Auth-data errors reach listeners as onTokenInvalid, the same notification an invalid UC
     * token raises.
     */
    private void handleAuthDataError(){
        TransportLogUtils.UploadLogE("AuthRequestPacket","onLoginAuthExceptionAuthDataError");
        mNotification.onTokenInvalid();
        transportOperator.onLoginException();
    }

    /**
     * This is the only handler without a notification call; listeners learn of the error only from
     * the exception reported in onServerResponse.
     */
    private void handleEncryptUnsupported(){
        TransportLogUtils.UploadLogE("AuthRequestPacket","onLoginAuthExceptionEncryptUnsupported");
        transportOperator.onLoginException();
    }

    /**
     * A send failure is ignored; no login callback is made.
     */
    @Override
    public void onSendFailed() {
    }
}
