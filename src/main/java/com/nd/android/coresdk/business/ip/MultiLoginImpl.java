/*
 * Handles multi-device login: IP location lookups, forcing another device offline, and tracking
 * this account's logins. Location lookups wrap a blocking QueryLocationDao POST in an Observable,
 * and force-offline sends a control message into the user's own conversation on the network
 * scheduler. Login lists arrive asynchronously through onQuerySelfLoginInfoResult, which caches
 * them and pushes them through a PublishSubject. removeLoginInfo edits that cache and republishes
 * it.
 */
package com.nd.android.coresdk.business.ip;

import com.nd.android.coresdk.business.IBusiness;
import com.nd.android.coresdk.common.IMSDKGlobalVariable;
import com.nd.android.coresdk.common.Instance;
import com.nd.android.coresdk.common.enumConst.Platform;
import com.nd.android.coresdk.common.singleInstanceInterface.Clearable;
import com.nd.android.coresdk.common.tools.ArrayUtils;
import com.nd.android.coresdk.conversation.ConversationManager;
import com.nd.android.coresdk.conversation.interfaces.IIMConversation;
import com.nd.android.coresdk.message.body.impl.controlMessageBody.ControlBody_ForceOffline;
import com.nd.android.coresdk.message.impl.IMMessage;
import com.nd.sdp.android.proxylayer.ProxyException;
import com.nd.sdp.im.common.executor.ImComExecutor;
import com.nd.sdp.im.common.utils.rx.RxJavaUtils;
import com.nd.sdp.im.imcore.IMCore;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.subjects.PublishSubject;

/**
 * 多端登录 业务类
 */
public class MultiLoginImpl implements IBusiness, MultiLogin, Clearable {

    /**
     * Being a PublishSubject, it hands subscribers only lists published after they subscribe, and
     * clear replaces it.
     */
    private PublishSubject<List<LoginDetailInfo>> mSelfLoginDetailPublishSubject;

    /**
     * Cached copy of the last published login list, null until a result arrives or after a null
     * result; removeLoginInfo works from this.
     */
    private List<LoginDetailInfo> mCurrentLoginInfo;

    public MultiLoginImpl() {
        mSelfLoginDetailPublishSubject = PublishSubject.create();
    }

    @Override
    public Observable<ArrayList<IpLocationInfo>> queryLocationByIp(final ArrayList<String> ipAddress){
        // Emitted first in every case, so a subscriber always sees an empty list before any real
        // result.
        Observable<ArrayList<IpLocationInfo>> defaultObserver = Observable.just(new ArrayList<IpLocationInfo>());

        if (ArrayUtils.isEmpty(ipAddress)){
            return defaultObserver;
        }
        // The lookup runs on whatever thread subscribes, since no scheduler is set here; on
        // ProxyException the empty list has already gone out before onError.
        return Observable.merge(defaultObserver, Observable.create(new Observable.OnSubscribe<ArrayList<IpLocationInfo>>() {

            @Override
            public void call(Subscriber<? super ArrayList<IpLocationInfo>> subscriber) {
                QueryLocationDao queryLocationDao = new QueryLocationDao(ipAddress);
                try {
                    QueryLocationResult queryLocationResult = queryLocationDao.get();
                    if (queryLocationResult != null) {
                        subscriber.onNext(queryLocationResult.getLocationInfoList());
                    }else {
                        subscriber.onNext(new ArrayList<IpLocationInfo>());
                    }
                    subscriber.onCompleted();
                } catch (ProxyException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }

            }


        }));

    }

    @Override
    public void forceOffline(final Platform platform, final long pointId) {
        if (platform == null){
            return;
        }
        RxJavaUtils.safeSubscribe(Observable.create(new Observable.OnSubscribe<Void>() {

            @Override
            public void call(Subscriber<? super Void> subscriber) {
                // The platform's description goes into the Support-Platform header, while the
                // target pointId goes in the control body.
                String supportPlatform = platform.getDesc();
                ControlBody_ForceOffline controlBody = new ControlBody_ForceOffline();
                controlBody.setPointId(pointId);
                IMMessage mMessage = new IMMessage(controlBody);
                ConversationManager conversationManager = Instance.get(ConversationManager.class);
                String uri = IMSDKGlobalVariable.getCurrentUri();
                // Uses the current user's own conversation, creating it if absent; without one,
                // nothing is sent but the Observable still completes.
                IIMConversation conversation = conversationManager.getConversationByUri(uri,0);
                if (conversation == null) {
                    conversation = conversationManager.createConversation(null, uri, 0);
                }

                mMessage.addHeader("Support-Platform", supportPlatform);
                if (conversation != null) {
                    conversation.sendMessage(mMessage);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(ImComExecutor.getInstance().getNetScheduler()));

    }

    @Override
    public Observable<List<LoginDetailInfo>> getLoginDetailObservable() {
        // Triggers the query first, and the result comes back later through
        // onQuerySelfLoginInfoResult, so a subscriber must attach to the returned stream before
        // that call to receive it.
        IMCore.instance.getQueryService().getSelfLoginDetail();
        return mSelfLoginDetailPublishSubject.asObservable();
    }

    /**
     * A null list clears the cache and is still forwarded, so subscribers must handle null.
     */
    public void onQuerySelfLoginInfoResult(List<LoginDetailInfo> loginDetailInfoList){
        //update mCurrentLoginInfo
        if(loginDetailInfoList == null){
            mCurrentLoginInfo = null;
        }else{
            setCurrentLoginInfo(loginDetailInfoList);
        }

        mSelfLoginDetailPublishSubject.onNext(loginDetailInfoList);
    }

    private void setCurrentLoginInfo(List<LoginDetailInfo> loginDetailInfoList){
        // Copies entries into the cache's own list, so later changes to the caller's list do not
        // alter mCurrentLoginInfo.
        if(mCurrentLoginInfo == null){
            mCurrentLoginInfo = new ArrayList<>();
        }else{
            mCurrentLoginInfo.clear();
        }
        mCurrentLoginInfo.addAll(loginDetailInfoList);
    }

    /**
     * remove登录信息
     */
    public void removeLoginInfo(String platform, long pointId){
        // With no cached logins, nothing is published at all.
        if(mCurrentLoginInfo != null && !mCurrentLoginInfo.isEmpty()){
            List<LoginDetailInfo> loginDetailInfoList = new ArrayList<>(mCurrentLoginInfo);
            do{
                // With a null platform, the loop is skipped and the unchanged list is republished.
                if(platform == null){
                    break;
                }

                for (LoginDetailInfo loginDetailInfo : loginDetailInfoList){
                    // Only the first entry matching both platform description and pointId is
                    // removed; breaking right after remove stops the for-each iterator from
                    // continuing over the changed list.
                    if(loginDetailInfo.platform.getDesc().equals(platform) && loginDetailInfo.pointId == pointId){
                        loginDetailInfoList.remove(loginDetailInfo);
                        break;
                    }
                }
            }while(false);

            onQuerySelfLoginInfoResult(loginDetailInfoList);
        }
    }



    @Override
    public void clear() {
        // Completing ends every current subscriber, and the new subject serves later
        // getLoginDetailObservable calls; the cached login list is kept.
        mSelfLoginDetailPublishSubject.onCompleted();
        mSelfLoginDetailPublishSubject = PublishSubject.create();
    }

}
