/*
 * Describes an audio attachment that is serialized under an "audio" root, with its duration as the
 * "dura" attribute on top of the parent's file metadata. Each init route lets the parent fill the
 * shared file fields first and then sets the duration from the info object, from a media probe of
 * the path, or from another body.
 */
package com.nd.android.coresdk.message.body.impl.transmitMessageBody;

import android.text.TextUtils;

import com.nd.android.coresdk.common.tools.IMFileUtils;
import com.nd.android.coresdk.common.transmit.enumConst.TransmitFileType;
import com.nd.android.coresdk.exception.IMCoreException;
import com.nd.android.coresdk.message.file.interfaces.fileinfo.IMessageAudioInfo;
import com.nd.sdp.im.common.utils.xmlUtils.annotation.XmlAttribute;
import com.nd.sdp.im.common.utils.xmlUtils.annotation.XmlSerializable;

@XmlSerializable(root = "audio")
public class AudioBody extends FileBody<IMessageAudioInfo,AudioBody> {
	@XmlAttribute(name = "dura")
	private int dura;

	public AudioBody() {
		mContentType = "audio/xml";
	}

	@Override
	public TransmitFileType getFileType() {
		return TransmitFileType.AUDIO;
	}

    public int getDuration() {
        return dura;
    }

    public void setDuration(int duration) {
        this.dura = duration;
    }

    @Override
	public boolean isNeedAutoResend() {
		return isUploadable(this);
	}

	@Override
	public void initFromInfo(IMessageAudioInfo imessageAmrInfo) throws IMCoreException {
		super.initFromInfo(imessageAmrInfo);
		// A duration that is already set is kept, and the info's duration is used only while the
		// field is still 0.
		if (dura == 0) dura = imessageAmrInfo.getDuration();
		// This runs after the parent has filled mime from the info or from the name's extension,
		// so it fails only when both were empty.
		if(TextUtils.isEmpty(mime)) throw new IMCoreException(" mime is empty ");
	}

	@Override
	public void initFromPath(String path) throws IMCoreException {
		super.initFromPath(path);
		int[] media = IMFileUtils.getMediaInfo(path);
		// The first element of the probe result is taken as the duration, and a null result or a
		// value of 0 or less rejects the file.
		if(media == null || media[0]<=0) {
			throw new IMCoreException("Audio file invaild exception");
		}
		dura  = media[0];
	}

	@Override
	public void initFromBody(AudioBody body) {
		super.initFromBody(body);
		setDuration(body.getDuration());
	}

	@Override
	public void setBurn(){
		mContentType = "audio-burn/xml";
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		if (!super.equals(o)) return false;

		AudioBody audioBody = (AudioBody) o;

		return dura == audioBody.dura;
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		result = 31 * result + dura;
		return result;
	}

	@Override
	public int getDefaultRemainTime() {
		return 6;
	}
}
