/*
 * Uploads a message's file before the message is sent, and acts as its own upload listener.
 * upload() keeps the sender's callback and skips the upload if the message was already marked
 * uploaded. Otherwise it takes the subclass's getUploadFile(), builds a DefaultUploader for the
 * message's conversation if none was injected, registers itself as listener and starts the upload.
 * The listener methods cast the kept callback to TransmitMessageSender.UploadCallBack to reach the
 * message, so that callback type is required. onSuccess either marks the message uploaded or calls
 * upload() again for a further file while isAllUpload() is false.
 */
package com.nd.android.coresdk.message.body.impl.transmitMessageBody;

import android.text.TextUtils;

import com.nd.android.coresdk.common.IMSDKGlobalVariable;
import com.nd.android.coresdk.common.Instance;
import com.nd.android.coresdk.common.tools.ChatLog;
import com.nd.android.coresdk.common.tools.IMFileUtils;
import com.nd.android.coresdk.common.tools.PubFunction;
import com.nd.android.coresdk.conversation.ConversationManager;
import com.nd.android.coresdk.conversation.impl.IMConversationImpl;
import com.nd.android.coresdk.exception.IMCoreException;
import com.nd.android.coresdk.message.IMSDKMessageUtils;
import com.nd.android.coresdk.message.body.impl.BaseXmlBody;
import com.nd.android.coresdk.message.body.interfaces.IUploadBody;
import com.nd.android.coresdk.message.ext.MessageExtDelayed;
import com.nd.android.coresdk.message.file.interfaces.IFile;
import com.nd.android.coresdk.message.impl.IMMessage;
import com.nd.android.coresdk.message.messageSender.impl.TransmitMessageSender;
import com.nd.android.coresdk.message.upload.DefaultUploader;
import com.nd.android.coresdk.message.upload.IUploadListener;
import com.nd.android.coresdk.message.upload.IUploader;
import com.nd.sdp.android.proxylayer.uploadProxy.IUploadCallback;
import com.nd.sdp.im.transportlayer.Utils.IMLogger;

public abstract class TransmitBody extends BaseXmlBody implements IUploadBody, IUploadListener {
    /**
     * Transient, so it is not serialized; it is either injected through setUploader or created
     * lazily in initUploader.
     */
    private transient IUploader mUpLoader;
    protected transient IUploadCallback mCallBack;
    /**
     * Restored in addExtIfNeed from the message's "upload" ext, which onSuccess writes once every
     * file is uploaded.
     */
    private boolean mIsUploadSuccess = false;

    @Override
    public void setUploader(IUploader uploader) {
        mUpLoader = uploader;
    }

    @Override
    public void upload(IUploadCallback callback) {
        mCallBack = callback;
        // An already-uploaded body reports success with a null file and starts no upload.
        if (isUploadSuccess()) {
            mCallBack.onSuccess(null);
            return;
        }

        IFile file = getUploadFile();
        if (file == null) {
            // Failure is reported with a null file because there is nothing to upload.
            mCallBack.onFail(file, new Throwable("can't get upload file"));
            return;
        }

        // Without an injected uploader, the callback must be a
        // TransmitMessageSender.UploadCallBack, or the cast inside throws ClassCastException.
        initUploader(callback);

        mUpLoader.upload(file);
    }

    private void initUploader(IUploadCallback callback) {
        if (mUpLoader == null) {
            String cid = ((TransmitMessageSender.UploadCallBack) callback).getMessage().getConversationId();
            mUpLoader = new DefaultUploader(cid);
        }

        // Registration happens on every upload call, including re-entries from onSuccess, so this
        // body receives the uploader's events.
        mUpLoader.registerUploadListener(this);
    }

    protected boolean isUploadSuccess() {
        return mIsUploadSuccess;
    }

    @Override
    public void onProgress(IFile body, long progressSize, long totalSize, float rate) {
    }

    @Override
    public void onStart(IFile body) {
        String uploadId = body.getUploadId();
        IMMessage msg = (IMMessage) ((TransmitMessageSender.UploadCallBack) mCallBack).getMessage();
        String taskId_upload = msg.getExtValue("taskId_upload");
        // Stores the upload id as "taskId_upload" and the file's "biz" ext as "upload_biz" only
        // when the id is absent or different, so restarting the same task adds no new exts.
        if (TextUtils.isEmpty(taskId_upload) || !taskId_upload.equals(uploadId)){
            MessageExtDelayed ext = new MessageExtDelayed("taskId_upload", uploadId);
            msg.addExt(ext);
            String uploadBiz = (String) body.getExt("biz");
            MessageExtDelayed extBiz = new MessageExtDelayed("upload_biz", uploadBiz);
            msg.addExt(extBiz);
        }
        IMConversationImpl temp = (IMConversationImpl) Instance.get(ConversationManager.class).getConversation(msg.getConversationId());
        // Status 1 is set on the message and the conversation found by the message's id is
        // notified.
        IMSDKMessageUtils.setStatusAndNotify(1, msg, temp);
    }

    @Override
    public void onSuccess(IFile file) {
        IMMessage msg = (IMMessage) ((TransmitMessageSender.UploadCallBack) mCallBack).getMessage();
        // A success that arrives after the conversation is gone is turned into a failure through
        // onFail.
        if (Instance.get(ConversationManager.class).getConversation(msg.getConversationId()) == null) {
            onFail(file, new IMCoreException("onSuccess but conversation is null"));
            return;
        }

        // The uploaded file must be a FileBody, or this cast throws.
        FileBody body = (FileBody) file;

        // Multi-file bodies continue here: in VideoMessageBody the image upload sets its dentry
        // id, so the re-entered upload() picks the video next, and only after the video succeeds
        // is "upload" written and success reported.
        if (isAllUpload()) {
            MessageExtDelayed ext = new MessageExtDelayed("upload", "true");
            msg.addExt(ext);

            if (mCallBack != null) {
                mCallBack.onSuccess(body);
            }
        } else {
            upload(mCallBack);
        }
    }

    @Override
    public void onFail(IFile body, Throwable throwable) {
        mCallBack.onFail(body, throwable);
    }

    @Override
    public boolean isNeedAutoResend() {
        // Only a body that is not yet uploaded is checked: auto resend then needs WiFi and an
        // uploadable file.
        if (!isUploadSuccess()) {
            if (!PubFunction.isWiFiActive(IMSDKGlobalVariable.getContext())) {
                ChatLog.w("autoResend", "not wifi");
                return false;
            }

            IFile file = getUploadFile();
            if (file == null) {
                ChatLog.w("autoResend", "can't find upload file");
                return false;
            } else if (!isUploadable(file)) {
                return false;
            }
        }

        return true;
    }

    boolean isUploadable(IFile file) {
        // A file with an md5 passes without any local check; otherwise it needs a non-empty local
        // path that exists as a URI.
        if (TextUtils.isEmpty(file.getMd5())) {
            String localPath = file.getPath();
            if (TextUtils.isEmpty(localPath)) {
                IMLogger.w("autoResend", "no local path");
                return false;
            }

            if (!IMFileUtils.uriExists(IMSDKGlobalVariable.getContext(), localPath)) {
                IMLogger.w("autoResend", "file not exists");
                return false;
            }
        }

        return true;
    }

    /**
     * 获取实际被收发所使用的文件
     */
    public IFile getActualUploadFile() {
        return getUploadFile();
    }

    /**
     * A single file is the whole upload by default; subclasses with several files override this.
     */
    protected boolean isAllUpload() {
        return true;
    }

    public abstract IFile getUploadFile();

    @Override
    public void addExtIfNeed(IMMessage msg) {
        super.addExtIfNeed(msg);

        String isUploadSuccess = msg.getExtValue("upload");
        // Any non-empty "upload" value counts as success.
        mIsUploadSuccess = !TextUtils.isEmpty(isUploadSuccess);
    }
}
