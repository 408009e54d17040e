/*
 * Builds an IUploader for a given conversation; creators also implement the proxy layer's
 * Sortable.
 */
package com.nd.android.coresdk.message.upload;

import com.nd.android.coresdk.conversation.interfaces.IIMConversation;
import com.nd.sdp.android.proxylayer.Sortable;

public interface IUploaderCreator extends Sortable{

    IUploader create(IIMConversation conversation);
}
