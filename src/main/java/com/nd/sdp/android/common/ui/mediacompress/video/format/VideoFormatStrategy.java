/*
 * Builds the encoder output format for video compression. The input width and height are scaled
 * proportionally so that the longer side is at most 640 pixels. An AVC format is then created with
 * a fixed bitrate, frame rate and keyframe interval. Audio never gets an output format.
 */
package com.nd.sdp.android.common.ui.mediacompress.video.format;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;

public class VideoFormatStrategy implements MediaFormatStrategy {

    public static final int DEFAULT_FRAME_RATE = 30;
    public static final int BIT_RATE_512_KB = 512 * 1000;

    @Override
    public MediaFormat createVideoOutputFormat(MediaFormat inputFormat) {
        int width = inputFormat.getInteger(MediaFormat.KEY_WIDTH);
        int height = inputFormat.getInteger(MediaFormat.KEY_HEIGHT);

        // Scale down so that the longer side is at most 640 pixels
        if (Math.max(width, height) > 640) {
            // One factor applies to both sides, so the aspect ratio is kept. For example, 1280x720
            // gives 640/1280 = 0.5 and becomes 640x360. The int casts truncate any fraction.
            double multiple = 640.0 / (width > height ? width : height);
            width = (int) (width * multiple);
            height = (int) (height * multiple);
        }

        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE_512_KB);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, DEFAULT_FRAME_RATE);
        // The keyframe interval is measured in seconds, so at 30 fps this asks for a keyframe
        // about every 150 frames.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 5);
        // Surface color format means the encoder takes its frames from an input Surface instead of
        // byte buffers.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);

        return format;
    }

    @Override
    public MediaFormat createAudioOutputFormat(MediaFormat inputFormat) {
        // Returns null for every input, so no audio output format is ever supplied.
        return null;
    }


}
