/*
 * Plays one video from a URL that the starter passes. startVideoPlayerActivity puts the URL in the
 * intent under the extra key, and onCreate reads it back. onCreate gives the URL to a VideoView
 * with an attached MediaController and starts playback once the player is prepared. onPause pauses
 * playback.
 */
package com.edmodo.edmodostudy.section.homepage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.edmodo.edmodostudy.R;
import com.edmodo.edmodostudy.base.BaseAppCompatActivity;

/**
 * Plays a banner's video full screen, with the system's play controls. Closing goes back.
 */
public class VideoPlayerActivity extends BaseAppCompatActivity {

    /**
     * The same key is written in startVideoPlayerActivity and read in onCreate.
     */
    private static final String EXTRA_VIDEO_URL = "video_url";

    private VideoView mVideoView;

    public static void startVideoPlayerActivity(Context context, String videoUrl) {
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.putExtra(EXTRA_VIDEO_URL, videoUrl);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        setActionBarLeftBtnEnable(ACTION_BAR_LEFT_BTN_TYPE.CLOSE);

        mVideoView = findViewById(R.id.video_view);
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(mVideoView);
        mVideoView.setMediaController(mediaController);
        // getStringExtra gives null when the extra is missing, and Uri.parse throws on null, so
        // the screen needs to be started through startVideoPlayerActivity.
        mVideoView.setVideoURI(Uri.parse(getIntent().getStringExtra(EXTRA_VIDEO_URL)));
        // Starting in the prepared listener waits until the VideoView has loaded the source.
        mVideoView.setOnPreparedListener(mediaPlayer -> mVideoView.start());
    }

    @Override
    protected void onPause() {
        mVideoView.pause();
        super.onPause();
    }
}
