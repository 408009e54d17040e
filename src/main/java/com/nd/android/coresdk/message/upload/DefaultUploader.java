/*
 * Uploads a message file for one conversation through the upload proxy that the business code
 * selects, and passes start, progress, success and failure on to registered listeners. upload
 * checks the file and resolves the conversation's entity group id (mGid) once. It takes the id
 * from the in-memory conversation or else from the server, and saves a server answer back to the
 * conversation and database. It then swaps a transmit body for its actual upload file and hands
 * that file to doUpload. doUpload tags the file with type, group, conversation and business extras
 * before calling the proxy. Listeners are removed after a success or failure notice, so each
 * registration covers one upload outcome.
 */
package com.nd.android.coresdk.message.upload;

import android.text.TextUtils;

import com.nd.android.coresdk.common.IMSDKGlobalVariable;
import com.nd.android.coresdk.common.Instance;
import com.nd.android.coresdk.conversation.ConversationManager;
import com.nd.android.coresdk.conversation.db.ConversationDbOperator;
import com.nd.android.coresdk.conversation.impl.IMConversationImpl;
import com.nd.android.coresdk.exception.IMCoreException;
import com.nd.android.coresdk.message.body.impl.transmitMessageBody.TransmitBody;
import com.nd.android.coresdk.message.file.interfaces.IFile;
import com.nd.android.coresdk.p2PEntityGroup.ConversationInfo;
import com.nd.android.coresdk.p2PEntityGroup.IMCoreApiCom;
import com.nd.sdp.android.proxylayer.ProxyException;
import com.nd.sdp.android.proxylayer.uploadProxy.IUploadCallback;
import com.nd.sdp.android.proxylayer.uploadProxy.IUploadFile;
import com.nd.sdp.android.proxylayer.uploadProxy.IUploadProxy;
import com.nd.sdp.android.proxylayer.uploadProxy.UploadProxyFactory;
import com.nd.sdp.im.transportlayer.Utils.TransportLogUtils;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DefaultUploader implements IUploader, Serializable {

    /**
     * Copy-on-write, so notifySuccess and notifyFail can remove listeners while they loop: the
     * loop walks a snapshot and neither skips entries nor throws ConcurrentModificationException.
     */
    private final List<IUploadListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Entity group id cached after the first lookup that succeeds; while it is empty, every upload
     * tries to resolve it again.
     */
    protected String mGid;
    protected String mConversationId;

    public DefaultUploader(String conversationId) {
        mConversationId = conversationId;
    }

    @Override
    public void upload(IFile file) {

        // A null file still reaches the listeners as onFail, with a null file argument.
        if (file == null) {

            notifyFail(null, new IllegalArgumentException("file can't be null when create a default upload"));
            return;
        }

        String path = file.getPath();
        String md5 = file.getMd5();

        // At least one of local path or md5 is needed; when both are empty the upload fails before
        // any network work.
        if (TextUtils.isEmpty(path) && TextUtils.isEmpty(md5)) {

            notifyFail(file, new IMCoreException("can't upload a file has neither md5 nor local path"));
            TransportLogUtils.UploadLogE("send-trace", "can't upload a file has neither md5 nor local path");
            return;
        }
        TransportLogUtils.UploadLogI("send-trace","before upload");

        try {

            if (TextUtils.isEmpty(mGid)) {

                TransportLogUtils.UploadLogI("send-trace","upload mGid is null");
                initGid();
            }

            IFile uploadFile = file;

            // A transmit body hands over the file that is actually sent, but any failure caught
            // below is still reported with the original file.
            if (file instanceof TransmitBody) {

                TransportLogUtils.UploadLogI("send-trace","file instanceof TransmitBody");
                uploadFile = ((TransmitBody) file).getActualUploadFile();
            }

            doUpload(uploadFile);
        } catch (Throwable e) {

            e.printStackTrace();
            TransportLogUtils.UploadLogI("send-trace","upload catch="+e.getClass().getSimpleName()+"->"+e.getMessage());
            notifyFail(file, e);
        }
    }

    /**
     * Looks in the conversation manager first. If the id is still empty, it asks the server, and a
     * null answer or a gid of 0 throws IMCoreException, which upload turns into onFail. A gid such
     * as 12345 becomes "12345" and is saved to the conversation and database, so the next lookup
     * finds it in the first step.
     */
    private void initGid() throws ProxyException, IMCoreException {
        IMConversationImpl conv = (IMConversationImpl) Instance.get(ConversationManager.class).getConversation(mConversationId);
        if (conv != null) {
            mGid = conv.getEntityGroupId();
        }
        if (TextUtils.isEmpty(mGid)) {
            ConversationInfo conversationInfo = IMCoreApiCom.getConversationInfo(mConversationId);
            if (conversationInfo == null || conversationInfo.getGid() == 0) {
                throw new IMCoreException("get entity group info failed:" + mConversationId);
            }
            mGid = conversationInfo.getGid() + "";
            if (conv != null) {
                conv.setEntityGroupId(mGid);
                ConversationDbOperator.saveOrUpdateConversation(conv);
            }
        }
    }

    @Override
    public void registerUploadListener(IUploadListener listener) {
        // Null and already registered listeners (by equals) are ignored, so each listener gets
        // each event only once.
        if (listener == null ||listeners.contains(listener))
            return;

        listeners.add(listener);
    }

    @Override
    public void removeUploadListener(IUploadListener listener) {
        if (listener == null)
            return;

        listeners.remove(listener);
    }

    /**
     * getBiz sets both the biz extra and the proxy used, so a subclass that overrides it sends
     * uploads to another proxy.
     */
    protected void doUpload(final IFile uploadFile) {
        uploadFile.addExt("type", uploadFile.getFileType().getType());
        uploadFile.addExt("typeName", uploadFile.getFileType().getName());
        uploadFile.addExt("gid", mGid);
        uploadFile.addExt("conv", mConversationId);
        uploadFile.addExt("biz",getBiz());
        TransportLogUtils.UploadLogI("send-trace","do upload:"+describeFile(uploadFile));

        IUploadProxy uploadProxy = UploadProxyFactory.getProxy(getBiz());
        try {
            // Each callback casts the proxy's IUploadFile back to IFile, so the proxy must return
            // IFile instances; log lines describe the captured uploadFile, not the callback
            // argument.
            uploadProxy.upload(IMSDKGlobalVariable.getContext(), uploadFile, new IUploadCallback() {
                @Override
                public void onStart(IUploadFile iUploadFile) {
                    notifyStart((IFile) iUploadFile);
                }

                @Override
                public void onSuccess(IUploadFile iUploadFile) {
                    TransportLogUtils.UploadLogI("send-trace","upload success:"+describeFile(uploadFile));
                    notifySuccess((IFile) iUploadFile);
                }

                @Override
                public void onFail(IUploadFile iUploadFile, Throwable e) {
                    TransportLogUtils.UploadLogI("send-trace","upload fail:"+describeFile(uploadFile));
                    e.printStackTrace();
                    notifyFail((IFile) iUploadFile, e);
                }

                @Override
                public void onProgress(IUploadFile iUploadFile, long current, long total) {
                    TransportLogUtils.UploadLogI("send-trace","upload progress:"+describeFile(uploadFile));
                    notifyProgress((IFile) iUploadFile, current, total);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            notifyFail(uploadFile, e);
            TransportLogUtils.UploadLogI("send-trace","DefaultUploader doUpload "+e.getMessage());
        }
    }

    private String describeFile(IFile file){
        return mConversationId+","+file.getFileType().getName()+","+getBiz()+",path="+file.getPath();

    }

    private void notifyStart(IFile uploadFile) {
        for (IUploadListener listener : listeners) {
            listener.onStart(uploadFile);
        }
    }

    private void notifySuccess(IFile uploadFile) {
        for (IUploadListener listener : listeners) {
            // The listener is removed before onSuccess, whereas notifyFail removes after onFail;
            // in both cases it is dropped once the outcome is delivered.
            removeUploadListener(listener);
            listener.onSuccess(uploadFile);
        }
    }

    private void notifyProgress(IFile file, long current, long total) {
        for (IUploadListener listener : listeners) {
            // The fourth argument is always 0 here.
            listener.onProgress(file, current, total, 0);
        }
    }

    protected void notifyFail(IFile uploadFile, Throwable e) {
        for (IUploadListener listener : listeners) {
            listener.onFail(uploadFile, e);
            removeUploadListener(listener);
        }
    }

    /**
     * Business code for default IM file uploads; it selects the proxy and fills the biz extra.
     */
    protected String getBiz(){
        return "IM_FILE";
    }

}
