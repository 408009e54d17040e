/*
 * Message body for a merged forward of several chat messages, serialized as XML with a title, time
 * range, summary, thumbnail, entity type and resource id (rid). The forwarded items come from a
 * list given to newInstance, from local ids in the MSG_ID_LIST ext reloaded from the database, or
 * from a resource JSON ext. Sending goes through upload: without a rid, it queues the forwarded
 * media files and uploads them one at a time through this object's IUploadListener callbacks. It
 * then creates the server resource on the net scheduler, stores the rid and reports to the
 * callback.
 */
package com.nd.android.coresdk.message.body.impl.transmitMessageBody;

import android.text.TextUtils;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.android.coresdk.common.Instance;
import com.nd.android.coresdk.common.tools.ArrayUtils;
import com.nd.android.coresdk.conversation.ConversationManager;
import com.nd.android.coresdk.exception.IMCoreException;
import com.nd.android.coresdk.message.body.impl.BaseXmlBody;
import com.nd.android.coresdk.message.body.impl.RichMessageBody;
import com.nd.android.coresdk.message.body.interfaces.IMessageBody;
import com.nd.android.coresdk.message.body.interfaces.IUploadBody;
import com.nd.android.coresdk.message.db.MessageDbOperator;
import com.nd.android.coresdk.message.ext.MessageExtDelayed;
import com.nd.android.coresdk.message.file.interfaces.IFile;
import com.nd.android.coresdk.message.forward.ForwardMessageBean;
import com.nd.android.coresdk.message.forward.ForwardMessageBeanList;
import com.nd.android.coresdk.message.forward.ForwardMessageCom;
import com.nd.android.coresdk.message.forward.ForwardMessageItem;
import com.nd.android.coresdk.message.forward.ForwardMessageItemList;
import com.nd.android.coresdk.message.forward.ForwardMessageResource;
import com.nd.android.coresdk.message.impl.IMMessage;
import com.nd.android.coresdk.message.messageCodec.MessageDecoder;
import com.nd.android.coresdk.message.messageSender.impl.TransmitMessageSender;
import com.nd.android.coresdk.message.upload.DefaultUploader;
import com.nd.android.coresdk.message.upload.IUploadListener;
import com.nd.android.coresdk.message.upload.IUploader;
import com.nd.sdp.android.proxylayer.ProxyException;
import com.nd.sdp.android.proxylayer.uploadProxy.IUploadCallback;
import com.nd.sdp.im.common.executor.ImComExecutor;
import com.nd.sdp.im.common.utils.rx.RxJavaUtils;
import com.nd.sdp.im.common.utils.xmlUtils.annotation.XmlAttribute;
import com.nd.sdp.im.common.utils.xmlUtils.annotation.XmlObject;
import com.nd.sdp.im.common.utils.xmlUtils.annotation.XmlSerializable;
import com.nd.sdp.im.transportlayer.Utils.TransportLogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import rx.Observable;
import rx.Subscriber;

@XmlSerializable(root = "associate")
public class AssociateMessageBody extends BaseXmlBody implements IUploadBody, IUploadListener {
	private static final long serialVersionUID = 6077839388264370762L;

	@XmlAttribute(name = "title")
	private String title;

	@XmlAttribute(name = "start-time")
	private long startTime;

	@XmlAttribute(name = "end-time")
	private long endTime;

	@XmlAttribute(tag = "summary")
	private String summary;

	@XmlObject(tag = "img")
	private ImageBody img;

	/**
	 * Passed to MessageDecoder.parseChatContent as the anonymous type when items are rebuilt from
	 * a resource.
	 */
	@XmlAttribute(name = "entity-type")
	private int sourceEntityType;
	/**
	 * Resource id returned by the server; once it is set, upload reports success without uploading
	 * anything.
	 */
	@XmlAttribute(name="rid")
	private String rid;
	/**
	 * Taken from the sending message in upload; used for the default uploader, for the cache check
	 * after each file, and for items that lack a conversation id.
	 */
	private String conversationId;
	/**
	 * Files still to upload; built once by prepareUploadFiles and drained from the head as each
	 * upload succeeds.
	 */
	private transient ConcurrentLinkedQueue<IFile> pendingFiles = null;

	private ForwardMessageItemList messageList;

	private transient IUploader uploader;   //指定上传器
	private transient IUploadCallback callback;  //任务最终上传的结果回调

	/**
	 * Comma-separated local message ids, or custom-type markers for items without a message, read
	 * from the MSG_ID_LIST ext.
	 */
	private String msgIdList;

	/**
	 * JSON of a ForwardMessageBeanList read from the AssociateMessageImpl_resource ext;
	 * getMessageList uses it only when there are no stored ids.
	 */
	private String resourceJson;

	private AssociateMessageBody() {
		super();
		mContentType = "associate/xml";
	}

	public String getTitle() {
		return title;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}



	/**
	 * 获得待上传得文件
	 */
	private void prepareUploadFiles() {
		// Reloads from stored ids first. If the list is still empty there is nothing to upload,
		// and pendingFiles stays null, which uploadPendingFiles reports as a failure.
		if (messageList == null || ArrayUtils.isEmpty(messageList.messages)) {
			loadMessagesByIds(msgIdList);
		}
		if (messageList == null || ArrayUtils.isEmpty(messageList.messages)) {
			return;
		}
		// An existing queue is kept, so a repeated upload resumes with the files not yet uploaded
		// instead of starting over.
		if (pendingFiles != null) {
			return;
		}
		pendingFiles = new ConcurrentLinkedQueue<>();
		for (ForwardMessageItem messageItem : messageList.messages) {
			IMMessage imMessage = (IMMessage) messageItem.getMessage();
			if (imMessage == null) {
				continue;
			}

			IMessageBody body = imMessage.getBody();
			// A video adds two files, its thumbnail image and the video itself. Any other
			// TransmitBody adds its single upload file, and bodies of other types add nothing.
			if (body instanceof VideoMessageBody) {
				pendingFiles.add(((VideoMessageBody) body).getImageBody());
				pendingFiles.add(((VideoMessageBody) body).getVideoBody());
			} else if (body instanceof TransmitBody) {
				pendingFiles.add(((TransmitBody) body).getUploadFile());
			}
		}
	}

	public ImageBody getImg() {
		return img;
	}

	public void setImg(ImageBody img) {
		this.img = img;
	}

	public String getSummary() {
		return summary;
	}



	public int getSourceEntityType() {
		return sourceEntityType;
	}

	public String getRid() {
		return rid;
	}

	private void setRid(String rid) {
		this.rid = rid;
	}

	/**
	 * Loads all ids in one database query. Items follow the order of the id string, not of the
	 * query result; for example, "a,b" gives a then b.
	 */
	private void loadMessagesByIds(String msgIdList) {
		if(TextUtils.isEmpty(msgIdList)){
			return ;
		}
		List<String> localMsgIds = new ArrayList<>();
		Collections.addAll(localMsgIds, msgIdList.split(","));
		List<IMMessage> imMessages = MessageDbOperator.getMessageByIds(localMsgIds);
		messageList = new ForwardMessageItemList();

		// Each id yields exactly one item. Found messages are filled from the database copy. A
		// missing id becomes a placeholder whose custom type is the id itself when it carries an
		// UN_FORWARD or UN_CHOSE_FORWARD marker, and LOST_FORWARD|1 otherwise.
		for (String localId : localMsgIds) {
			IMMessage imMessage = findMessageById(localId, imMessages);
			ForwardMessageItem forwardMessageItem = new ForwardMessageItem();
			if (imMessage != null) {
				forwardMessageItem.setMessage(imMessage);
				messageList.messages.add(forwardMessageItem);
				fillForwardItem(this, forwardMessageItem, imMessage);
			} else {            //消息不符合转发条件或无法找到
				if(localId.contains("UN_FORWARD") || localId.contains("UN_CHOSE_FORWARD")){
					forwardMessageItem.setCustomType(localId);
				}else{
					forwardMessageItem.setCustomType("LOST_FORWARD|1");
				}
				messageList.messages.add(forwardMessageItem);
			}
		}
	}

	private IMMessage findMessageById(String localId, List<IMMessage> imMessages) {
		for (IMMessage imMessage : imMessages) {
			if (imMessage.getLocalMsgID().equals(localId)) {
				return imMessage;
			}
		}
		return null;
	}



	/**
	 * Builds the list lazily, once. Stored ids take priority over the resource JSON; if neither is
	 * present, or the JSON cannot be read, the result stays null.
	 */
	public ForwardMessageItemList getMessageList() {
		if (messageList == null) {
			if(!TextUtils.isEmpty(msgIdList)){
				loadMessagesByIds(msgIdList);
			}else if(!TextUtils.isEmpty(resourceJson)){
				ObjectMapper objectMapper = new ObjectMapper();
				try {
					ForwardMessageBeanList forwardMessageBeanList = objectMapper.readValue(resourceJson, ForwardMessageBeanList.class);
					messageList = new ForwardMessageItemList();
					messageList.messages.addAll(toForwardItems(forwardMessageBeanList, getSourceEntityType()));
				} catch (IOException e) {
					e.printStackTrace();
					TransportLogUtils.UploadLogI("send-trace", "AssociateMessageBody getMessageList error " + e.getMessage());
				}


			}
		}
		return messageList;
	}

	/**
	 * Copies the items into a fresh list, so later changes to the caller's list do not affect this
	 * body; the items themselves are shared.
	 */
	public void setMessageList(ForwardMessageItemList messageList) {
		if(messageList == null) {
			this.messageList = null;
			return;
		}
		this.messageList = new ForwardMessageItemList();
		this.messageList.messages.clear();
		this.messageList.messages.addAll(messageList.messages);
	}

	/**
	 * Builds a body from items that are already chosen. Only items that hold a message are filled
	 * with time, ids, sender and content, and the first one with an image sets the thumbnail.
	 */
	@SuppressWarnings("unused")
	public static AssociateMessageBody newInstance(List<ForwardMessageItem> messages,
												   long startTime, long endTime, String title, String summary, int type) {
		AssociateMessageBody body = new AssociateMessageBody();
		body.messageList = new ForwardMessageItemList();
		body.messageList.messages.addAll(messages);
		body.startTime = startTime;
		body.endTime = endTime;
		body.title = title;
		body.summary = summary;
		body.sourceEntityType = type;

		for (ForwardMessageItem forwardMessageItem : messages) {
			IMMessage imMessage = (IMMessage) forwardMessageItem.getMessage();
			if (imMessage == null) {
				continue;
			}
			fillForwardItem(body, forwardMessageItem, imMessage);
		}
		return body;
	}

	/**
	 * Copies the message's metadata and send content into the item. It sets the body's thumbnail
	 * only if none exists yet, taking it from an image body, a video's thumbnail, a nested
	 * forward's image, or the first image of a rich body.
	 */
	private static void fillForwardItem(AssociateMessageBody body, ForwardMessageItem forwardMessageItem, IMMessage imMessage) {
		forwardMessageItem.setTime(imMessage.getTime());

		forwardMessageItem.setConversationId(imMessage.getConversationId());
		forwardMessageItem.setMsgId(imMessage.getMsgId());
		forwardMessageItem.setSender(imMessage.getSender());
		IMessageBody body1 = imMessage.getBody();
		if (body.getImg() == null) {
			ImageBody imgBody = null;
			if (body1 instanceof ImageBody) {
				imgBody = (ImageBody) body1;
			} else if (body1 instanceof VideoMessageBody) {
				imgBody = ((VideoMessageBody) body1).getImageBody();
			} else if (body1 instanceof AssociateMessageBody) {
				imgBody = ((AssociateMessageBody) body1).getImg();
			} else if (body1 instanceof RichMessageBody) {
				List<ImageBody> imageBodyList = ((RichMessageBody) body1).getImageBodies();
				if (!imageBodyList.isEmpty()) {
					imgBody = imageBodyList.get(0);
				}
			}
			if (imgBody != null) {
				// A new ImageBody is initialised from the source, so the thumbnail is not the same
				// object as the forwarded message's image.
				ImageBody imageBody = new ImageBody();
				imageBody.initFromBody(imgBody);
				body.setImg(imageBody);
			}
		}
		forwardMessageItem.setContent(imMessage.getSendContent());
	}

	@Override
	public String getSearchText() {
		return title + "\r\n" + summary;
	}

	@Override
	public void setUploader(IUploader uploader) {
		this.uploader = uploader;

	}

	@Override
	public void upload(IUploadCallback callback) {
		// Expects a TransmitMessageSender.UploadCallBack, because the conversation id is read from
		// its message. A rid that is already present means the resource exists, so success is
		// reported at once.
		this.callback = callback;
		TransmitMessageSender.UploadCallBack sendCallBack = (TransmitMessageSender.UploadCallBack) callback;
		conversationId = sendCallBack.getMessage().getConversationId();
		if (uploader == null) {
			uploader = new DefaultUploader(conversationId);
		}
		if (TextUtils.isEmpty(getRid())) {
			prepareUploadFiles();
			uploadPendingFiles();
		} else {
			notifySuccess();
			return;
		}
	}

	/**
	 * Drives the upload loop: while files remain it uploads the head file, and once the queue is
	 * empty it creates the forward resource.
	 */
	private void uploadPendingFiles() {
		if (pendingFiles == null) {
			notifyFail(new IMCoreException("uploadPendingFiles but no messages to forward"));
			return;
		}
		if (!pendingFiles.isEmpty()) {
			uploadNextFile();
		} else {
			createMultiForwardResource();
		}
	}

	/**
	 * 上传队列中的第一个文件
	 */
	private void uploadNextFile() {

		// peek leaves the file at the head, and onSuccess removes it only after its upload
		// succeeds, so files go strictly one after another.
		IFile uploadFile = pendingFiles.peek();
		TransportLogUtils.UploadLogI("send-trace", "uploadNextFile uploadFile = " + uploadFile);
		uploader.registerUploadListener(this);
		uploader.upload(uploadFile);
	}

	/**
	 * Runs on the network scheduler. It refreshes each item's content by packing its message,
	 * fills in a missing conversation id, then asks the server for a resource and stores its rid.
	 */
	private void createMultiForwardResource() {
		TransportLogUtils.UploadLogI("send-trace", "createMultiForwardMessageResource");
		Observable<Object> observable = Observable.create(new Observable.OnSubscribe<Object>() {
			@Override
			public void call(Subscriber<? super Object> subscriber) {
				ForwardMessageBeanList forwardMessageList = new ForwardMessageBeanList();
				for (ForwardMessageItem forwardMessageItem : getMessageList().messages) {
					IMMessage imMessage = (IMMessage) forwardMessageItem.getMessage();
					if (TextUtils.isEmpty(forwardMessageItem.getConversationId())) {
						forwardMessageItem.setConversationId(conversationId);
					}
					if (imMessage != null) {
						imMessage.pack();
						forwardMessageItem.setContent(imMessage.getSendContent());
					}
				}
				forwardMessageList.messages.addAll(messageList.messages);
				try {
					ForwardMessageResource forwardMessageResource = ForwardMessageCom.createMultiForwardMessageResource(forwardMessageList);
					if (forwardMessageResource != null) {
						setRid(forwardMessageResource.rid);
						// Marks the outgoing message with an upload=true ext before success is
						// reported.
						MessageExtDelayed messageExtDelayed = new MessageExtDelayed("upload", "true");
						((TransmitMessageSender.UploadCallBack) callback).getMessage().addExt(messageExtDelayed);
						notifySuccess();
					} else {
						IMCoreException e = new IMCoreException("createMultiForwardMessageResource return null");
						notifyFail(e);
					}
				} catch (ProxyException e) {
					e.printStackTrace();
					notifyFail(e);
				}

				// onCompleted is sent whether the resource call succeeded or failed; the outcome
				// reaches the caller only through callback.
				subscriber.onCompleted();

			}
		});
		RxJavaUtils.safeSubscribe(observable.subscribeOn(ImComExecutor.getInstance().getNetScheduler()));
	}

	private void notifyFail(Throwable throwable) {
		TransportLogUtils.UploadLogI("send-trace", "AssociateMessageBody notifyFail " + (throwable != null ?
				throwable.getMessage() : "unknown"));
		if (callback != null) {
			callback.onFail(null, throwable);
		}
	}

	private void notifySuccess() {
		TransportLogUtils.UploadLogI("send-trace", "AssociateMessageBody notifySuccess , current mCallBack " + callback);
		if (callback != null) {
			callback.onSuccess(null);
		}
	}

	@Override
	public void onStart(IFile file) {

	}

	@Override
	public void onProgress(IFile uploadFile, long total, long finish, float percent) {

	}

	@Override
	public void onSuccess(IFile file) {
		//会话已不在缓存中时上报失败，不再继续上传
		if (Instance.get(ConversationManager.class).getConversationFromCache(conversationId) == null) {
			notifyFail(new IMCoreException("onSuccess but conversation is null"));
		} else {

			// Removing the finished file and looping uploads the next file, or creates the
			// resource when none remain.
			pendingFiles.remove(file);
			uploadPendingFiles();
		}
	}

	@Override
	public void onFail(IFile file, Throwable throwable) {
		TransportLogUtils.UploadLogI("send-trace", "mUpLoader fail，error = " + (throwable != null ? throwable
				.getMessage() : "unknown"));
		// A failed file ends the loop: the file stays at the head of the queue, and nothing more
		// is uploaded until upload is called again.
		callback.onFail(file, throwable);
	}

	@Override
	public boolean isNeedAutoResend() {
		return false;
	}

	/**
	 * 已有消息列表且ext中没有MSG_ID_LIST时，将各条消息的本地ID（或自定义类型）写入MSG_ID_LIST；
	 * 没有消息列表时，从ext中读取MSG_ID_LIST。
	 *
	 * @param message
	 */
	@Override
	public void addExtIfNeed(IMMessage message) {
		if (message == null) {
			return;
		}
		// Both ext values are read on every call; resourceJson is overwritten even when the
		// message lacks that ext.
		String msgId = message.getExtValue("MSG_ID_LIST");
		resourceJson = message.getExtValue("AssociateMessageImpl_resource");

		// When items are in memory and no list is stored yet, their ids are written out so the
		// body can later be rebuilt from the database. For example, messages L1 and L2 plus a
		// placeholder with custom type C give "L1,L2,C".
		if (messageList != null) {
			if (!TextUtils.isEmpty(msgId)) {
				return;
			}
			msgIdList = msgId;
			StringBuilder stringBuilder = new StringBuilder();
			final List<ForwardMessageItem> messages = messageList.messages;
			for (int i = 0; i < messages.size(); i++) {
				ForwardMessageItem forwardMessageItem = messages.get(i);
				if (i != 0) {
					stringBuilder.append(",");
				}
				stringBuilder.append(forwardMessageItem.getMessage() == null ? forwardMessageItem.getCustomType() : ((IMMessage) forwardMessageItem.getMessage()).getLocalMsgID());
			}
			MessageExtDelayed messageExtDelayed = new MessageExtDelayed("MSG_ID_LIST", stringBuilder.toString());
			message.addExt(messageExtDelayed);
		} else {
			if (!TextUtils.isEmpty(msgId)) {
				msgIdList = msgId;
			}
		}
	}

	/**
	 * Fetches the items for the stored rid from the server and replaces messageList with them;
	 * without a rid it returns an empty list and leaves messageList unchanged.
	 */
	public List<ForwardMessageItem> queryMultiForwardMessageResource() throws ProxyException {
		List<ForwardMessageItem> result = new ArrayList<>();
		String rid = getRid();
		if (!TextUtils.isEmpty(rid)) {
			List<ForwardMessageItem> forwardMessageItems = toForwardItems(ForwardMessageCom.queryMultiForwardMessageResource(rid), getSourceEntityType());
			result.addAll(forwardMessageItems);
			messageList = new ForwardMessageItemList();
			messageList.messages = forwardMessageItems;
		}
		return result;
	}


	/**
	 * Equality and hashCode use only the base fields plus title, summary, times and entity type;
	 * rid, image and the forwarded items are ignored.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof AssociateMessageBody)) return false;
		if (!super.equals(o)) return false;

		AssociateMessageBody body = (AssociateMessageBody) o;

		if (startTime != body.startTime) return false;
		if (endTime != body.endTime) return false;
		if (sourceEntityType != body.sourceEntityType) return false;
		if (title != null ? !title.equals(body.title) : body.title != null) return false;
		return summary != null ? summary.equals(body.summary) : body.summary == null;

	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		result = 31 * result + (title != null ? title.hashCode() : 0);
		result = 31 * result + (summary != null ? summary.hashCode() : 0);
		result = 31 * result + (int) (startTime ^ (startTime >>> 32));
		result = 31 * result + (int) (endTime ^ (endTime >>> 32));
		result = 31 * result + sourceEntityType;
		return result;
	}

	/**
	 * 转发资源的bean列表转为forward Items
	 *
	 * @param messages
	 * @return
	 */
	private List<ForwardMessageItem> toForwardItems(ForwardMessageBeanList messages, int anonlymousType) {
		List<ForwardMessageItem> items = new ArrayList<>();
		if (messages != null && !ArrayUtils.isEmpty(messages.messages)) {
			for (ForwardMessageBean forwardMessageBean : messages.messages) {
				ForwardMessageItem item = new ForwardMessageItem(forwardMessageBean);
				IMMessage msg = null;
				if (TextUtils.isEmpty(forwardMessageBean.getCustomType())) {
					msg = MessageDecoder.parseChatContent(forwardMessageBean.getContent(), forwardMessageBean.getSender(),
							forwardMessageBean.getMsgId(), forwardMessageBean.getTime(), 0, forwardMessageBean
									.getConversationId(), true, anonlymousType);
				}
				if (msg != null) {
					item.setMessage(msg);
				}
				items.add(item);
			}
		}
		return items;
	}


}
