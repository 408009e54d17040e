package com.nd.sdp.android.common.ui.mediacompress.video.format;

import android.media.MediaFormat;

/**
 * Chooses the output format of each track of a video; null keeps the track as it is.
 */
public interface MediaFormatStrategy {
    MediaFormat createVideoOutputFormat(MediaFormat inputFormat);

    MediaFormat createAudioOutputFormat(MediaFormat inputFormat);
}
