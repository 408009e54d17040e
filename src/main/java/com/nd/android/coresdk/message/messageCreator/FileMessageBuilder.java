/*
 * Generic file message builder for a plain FileBody with any file info, using the shared file
 * builder behaviour unchanged.
 */
package com.nd.android.coresdk.message.messageCreator;

import com.nd.android.coresdk.message.body.impl.transmitMessageBody.FileBody;
import com.nd.android.coresdk.message.file.interfaces.fileinfo.IMessageFileInfo;
import com.nd.android.coresdk.message.messageCreator.interfaces.IFileMessageBuilder;

class FileMessageBuilder extends BaseFileMessageBuilder<FileBody, IMessageFileInfo> implements IFileMessageBuilder{

}
