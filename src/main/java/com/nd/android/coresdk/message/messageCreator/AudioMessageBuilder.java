/*
 * Audio message builder that passes AudioBody and the audio info type as type arguments to the
 * shared file builder, adding no behaviour of its own.
 */
package com.nd.android.coresdk.message.messageCreator;

import com.nd.android.coresdk.message.body.impl.transmitMessageBody.AudioBody;
import com.nd.android.coresdk.message.file.interfaces.fileinfo.IMessageAudioInfo;
import com.nd.android.coresdk.message.messageCreator.interfaces.IAudioMessageBuilder;

class AudioMessageBuilder extends BaseFileMessageBuilder<AudioBody, IMessageAudioInfo> implements IAudioMessageBuilder{

}
