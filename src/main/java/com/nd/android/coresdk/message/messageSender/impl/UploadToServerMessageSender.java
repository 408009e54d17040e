/*
 * Sends a message only when the account is also logged in on a PC client with an accepted version.
 * It subscribes to the multi-login detail stream on the network scheduler and handles results on
 * the Android main thread. The first PC entry whose version has no space triggers the send. If
 * none matches or the stream fails, a local response message with error code -1 is delivered to
 * the conversation as if received. The subscription is kept in a field and unsubscribed on
 * completion or error.
 */
package com.nd.android.coresdk.message.messageSender.impl;

import com.nd.android.coresdk.business.CoreBusinessManager;
import com.nd.android.coresdk.business.ip.LoginDetailInfo;
import com.nd.android.coresdk.business.ip.MultiLogin;
import com.nd.android.coresdk.business.ip.MultiLoginImpl;
import com.nd.android.coresdk.common.Instance;
import com.nd.android.coresdk.common.enumConst.Platform;
import com.nd.android.coresdk.common.tools.ArrayUtils;
import com.nd.android.coresdk.conversation.impl.IMConversationImpl;
import com.nd.android.coresdk.message.body.impl.controlMessageBody.ControlBody_UploadToServerResponse;
import com.nd.android.coresdk.message.impl.IMMessage;
import com.nd.android.coresdk.message.messageSender.IMessageSender;
import com.nd.sdp.im.common.executor.ImComExecutor;
import com.nd.sdp.im.imcore.IMCore;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class UploadToServerMessageSender implements IMessageSender {
    /**
     * Holds the subscription from the most recent sendMessage call; the callbacks unsubscribe
     * whatever it holds when they run.
     */
    private Subscription subscription;
    @Override
    public void sendMessage(final IMMessage imMessage, final IMConversationImpl conversation) {
        MultiLoginImpl multiLogin = (MultiLoginImpl) Instance.get(CoreBusinessManager.class).getBusiness(MultiLogin.class);
        subscription = multiLogin.getLoginDetailObservable().subscribeOn(ImComExecutor.getInstance().getNetScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<LoginDetailInfo>>() {
                    @Override
                    public void onCompleted() {
                        // Checked for null because the field is assigned only after subscribe
                        // returns.
                        if (subscription!=null){
                            subscription.unsubscribe();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        //生成一条本地的响应消息
                        ControlBody_UploadToServerResponse controlBodyUploadToServerResponse=new ControlBody_UploadToServerResponse();
                        // The response message gets only the conversation id and error code -1,
                        // and is passed to the conversation without being saved or dispatched
                        // here.
                        IMMessage imMessage=new IMMessage(controlBodyUploadToServerResponse);
                        controlBodyUploadToServerResponse.setErrorCode(-1);
                        imMessage.setConversationId(conversation.getConversationId());
                        conversation.onMessageReceived(imMessage);
                        if (subscription!=null){
                            subscription.unsubscribe();
                        }
                    }

                    @Override
                    public void onNext(List<LoginDetailInfo> loginDetailInfos) {
                        // Example: a list with a mobile entry and a PC entry with version "1.2"
                        // sends once; a PC entry with version "1.2 beta" is skipped.
                        if(!ArrayUtils.isEmpty(loginDetailInfos)){
                            for (LoginDetailInfo loginDetail:loginDetailInfos){
                                if(loginDetail.platform==Platform.PC&&isValidVersion(loginDetail.version)) {
                                    IMCore.instance.getMessageService().sendMessage(imMessage);
                                    // onCompleted is called directly to unsubscribe, and the
                                    // return skips the onError below.
                                    onCompleted();
                                    return;
                                }
                            }
                        }
                        // Reached for a null or empty list, or when no PC entry passes
                        // isValidVersion, so the error response is produced.
                        onError(new Exception(""));
                    }
                });
    }

    private boolean isValidVersion(String version){
        // Any space in the version makes it invalid; an empty string passes.
        return !version.contains(" ");

    }
}
