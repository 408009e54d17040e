/*
 * Shows the image named by the imageUrl extra in a zoomable PhotoView under a close-button action
 * bar. NewAPIHandler.getS3File resolves the URL to a local file path, which is then loaded as a
 * URI, and the activity finishes at once when it has no extras.
 */
package com.edmodo.edmodostudy.section.question.liveChat;

import android.net.Uri;
import android.os.Bundle;

import com.edmodo.edmodostudy.R;
import com.edmodo.edmodostudy.base.BaseAppCompatActivity;
import com.edmodo.edmodostudy.manager.network.NewAPIHandler;
import com.edmodo.edmodostudy.manager.network.callback.S3FileCallback;

import uk.co.senab.photoview.PhotoView;

/**
 * This class is activity of enlarge and show zoom in image
 */
public class ImageZoomEnlargeActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoom_enlarge_image);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
        }
        setActionBarLeftBtnEnable(BaseAppCompatActivity.ACTION_BAR_LEFT_BTN_TYPE.CLOSE);
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            finish();
            return;
        }
        // A missing imageUrl key gives null, which is passed to getS3File unchanged.
        String mImageURL = extras.getString("imageUrl");
        PhotoView photoImageView = findViewById(R.id.photoImageView);
        NewAPIHandler.getS3File(mImageURL, new S3FileCallback() {
            @Override
            public void onLocalPath(String localPath) {
                // The local path is parsed as a URI so PhotoView loads it from disk; on failure
                // the view simply stays empty.
                photoImageView.setImageURI(Uri.parse(localPath));
            }

            @Override
            public void onFailed() {
                // Do nothing.
            }
        }, this);
    }
}
