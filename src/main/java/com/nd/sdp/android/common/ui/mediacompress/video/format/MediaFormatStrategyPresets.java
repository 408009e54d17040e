package com.nd.sdp.android.common.ui.mediacompress.video.format;

/**
 * Static holder for preset strategies and keep-as-is markers; it has no instances.
 */
public class MediaFormatStrategyPresets {

    /**
     * Keep the audio bitrate as is.
     */
    public static final int AUDIO_BITRATE_AS_IS = -1;

    /** Keep the audio channels as is. */
    public static final int AUDIO_CHANNELS_AS_IS = -1;

    private MediaFormatStrategyPresets() {
        // Intended blank
    }

    /**
     * Creates a format strategy that format video only.
     * @return a format strategy
     */
    public static MediaFormatStrategy createVideoStrategy() {
        // Each call returns a new strategy instance.
        return new VideoFormatStrategy();
    }

}
