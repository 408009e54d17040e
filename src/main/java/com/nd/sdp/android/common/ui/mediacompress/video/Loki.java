/*
 * Builder for a blocking transcode. get() configures a Transcoder with per-track strategies that
 * ask the MediaFormatStrategy for output formats, then waits on the future the library returns and
 * turns a failure into IOException. Each track strategy copies the MIME type, plus any of the
 * listed integer keys, from the chosen format into the library's output format. A null choice
 * passes the track through unchanged.
 */
package com.nd.sdp.android.common.ui.mediacompress.video;

import android.content.Context;
import android.media.MediaFormat;
import android.net.Uri;

import com.nd.sdp.android.common.ui.mediacompress.video.format.MediaFormatStrategy;
import com.otaliastudios.transcoder.Transcoder;
import com.otaliastudios.transcoder.TranscoderListener;
import com.otaliastudios.transcoder.common.TrackStatus;
import com.otaliastudios.transcoder.strategy.TrackStrategy;
import com.otaliastudios.transcoder.validator.WriteAlwaysValidator;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Transcodes a video into outPath with the formats a MediaFormatStrategy chooses:
 * Loki.with(context).inUri(uri).outPath(path).mediaFormatStrategy(strategy).get(). The work is
 * done by the Transcoder library; get() waits for it.
 */
public class Loki {
    /**
     * Keys of the formats that VideoFormatStrategy and MediaFormatStrategyPresets set.
     */
    private static final String[] INT_KEYS = {MediaFormat.KEY_WIDTH, MediaFormat.KEY_HEIGHT,
            MediaFormat.KEY_BIT_RATE, MediaFormat.KEY_FRAME_RATE, MediaFormat.KEY_I_FRAME_INTERVAL,
            MediaFormat.KEY_COLOR_FORMAT, MediaFormat.KEY_SAMPLE_RATE, MediaFormat.KEY_CHANNEL_COUNT,
            MediaFormat.KEY_AAC_PROFILE};

    private final Context mContext;
    private Uri mInUri;
    private String mOutPath;
    private MediaFormatStrategy mStrategy;

    private Loki(Context context) {
        mContext = context;
    }

    public static Loki with(Context context) {
        return new Loki(context);
    }

    public Loki inUri(Uri uri) {
        mInUri = uri;
        return this;
    }

    public Loki outPath(String outPath) {
        mOutPath = outPath;
        return this;
    }

    public Loki mediaFormatStrategy(MediaFormatStrategy strategy) {
        mStrategy = strategy;
        return this;
    }

    /**
     * The transcoded file; blocks until the transcoding ends.
     */
    public File get() throws IOException, InterruptedException {
        try {
            // The validator makes the library write output even when no track needs re-encoding,
            // so a successful run leaves a file at outPath.
            Transcoder.into(mOutPath)
                    .addDataSource(mContext, mInUri)
                    .setVideoTrackStrategy(track(true))
                    .setAudioTrackStrategy(track(false))
                    .setValidator(new WriteAlwaysValidator())
                    .setListener(new TranscoderListener() {
                        // These callbacks are left empty: completion and failure are observed
                        // through the future's get().
                        @Override
                        public void onTranscodeProgress(double progress) {
                        }

                        @Override
                        public void onTranscodeCompleted(int successCode) {
                        }

                        @Override
                        public void onTranscodeCanceled() {
                        }

                        @Override
                        public void onTranscodeFailed(Throwable exception) {
                        }
                    })
                    .transcode()
                    .get();
        } catch (ExecutionException e) {
            // The library's own error becomes the cause; an interrupt of the waiting thread passes
            // through as InterruptedException.
            throw new IOException("can't transcode " + mInUri, e.getCause());
        }
        // Built from the path only; the file isn't checked here.
        return new File(mOutPath);
    }

    private TrackStrategy track(final boolean video) {
        return new TrackStrategy() {
            @Override
            public TrackStatus createOutputFormat(List<MediaFormat> inputFormats, MediaFormat outputFormat) {
                // Only the first input format is consulted; this builder adds a single data
                // source.
                MediaFormat input = inputFormats.get(0);
                MediaFormat format = video ? mStrategy.createVideoOutputFormat(input) : mStrategy.createAudioOutputFormat(input);
                if (format == null) {
                    // PASS_THROUGH copies the track's samples without re-encoding.
                    return TrackStatus.PASS_THROUGH;
                }
                // The library supplies outputFormat and reads the result from it, so values are
                // copied in rather than returning the strategy's own MediaFormat.
                outputFormat.setString(MediaFormat.KEY_MIME, format.getString(MediaFormat.KEY_MIME));
                for (String key : INT_KEYS) {
                    // Keys absent from the strategy's format are skipped, since getInteger throws
                    // for a missing key.
                    if (format.containsKey(key)) {
                        outputFormat.setInteger(key, format.getInteger(key));
                    }
                }
                // COMPRESSING tells the library to re-encode this track with outputFormat.
                return TrackStatus.COMPRESSING;
            }
        };
    }
}
