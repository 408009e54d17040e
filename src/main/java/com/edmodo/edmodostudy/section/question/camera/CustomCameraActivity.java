/*
 * Shows a full-screen camera preview that captures a photo or picks one from the gallery and hands
 * the image URI to ImageCropActivity. onResume gates everything on permissions: with camera and
 * storage granted it starts the CameraView and enables the buttons after a delay, otherwise it
 * shows a rationale dialog or asks the system once. A capture runs through mCallback, which writes
 * the JPEG bytes on a lazily created background thread and then starts cropping with the saved
 * file's URI. The chosen URI is also stored on customApplication before cropping, and a successful
 * crop result finishes this activity.
 */
package com.edmodo.edmodostudy.section.question.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.edmodo.edmodostudy.R;
import com.edmodo.edmodostudy.base.BaseAppCompatActivity;
import com.edmodo.edmodostudy.framework.utils.LogUtils;
import com.edmodo.edmodostudy.framework.utils.ToastUtils;
import com.edmodo.edmodostudy.manager.analytics.AnalyticsManager;
import com.edmodo.edmodostudy.section.question.ask.ImageCropActivity;
import com.edmodo.edmodostudy.ui.dialog.GrantPermissionDialogFragment;
import com.edmodo.edmodostudy.utils.CrashlyticsUtils;
import com.google.android.cameraview.CameraView;
import com.theartofdev.edmodo.cropper.CropImage;
import com.tornenor.intentchooser.ImageChooserMaker;
import com.tornenor.intentchooser.selectphoto.ImageChooser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CustomCameraActivity
        extends BaseAppCompatActivity {

    private static final String TAG = "MainActivity";
    private static final String grantPermissionDialogKey = "grantPermissionDialog";
    /**
     * Request codes that onActivityResult uses to tell the crop result (ASK_EXPERT_REQUEST) from
     * the gallery pick result (PICK_IMAGE).
     */
    final int ASK_EXPERT_REQUEST = 2001;
    final int PICK_IMAGE = 2002;
    private ImageButton buttonCapture;
    private ImageButton buttonGallery;
    private ImageButton
            buttonFlash;
    private static final int REQUEST_CAMERA_PERMISSION = 1;
    /**
     * Passed both to the system request and to the rationale dialog, so both ask for the same pair
     * with the same request code.
     */
    private static final String[] REQUEST_PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    private CameraView mCameraView;

    /**
     * Created on first capture by getBackgroundHandler and quit in onDestroy; null means no
     * background thread is running.
     */
    private Handler mBackgroundHandler;

    /**
     * Keeps the system permission request to at most once per activity instance, because onResume
     * runs again when the system dialog closes and would otherwise ask again on every resume.
     */
    private boolean mPermissionRequested;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_custom);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }


        mCameraView = findViewById(R.id.camera_preview);
        if (mCameraView != null) {
            mCameraView.addCallback(mCallback);
        }
        View viewClose = findViewById(R.id.iv_close);
        viewClose.setOnClickListener((view) -> {
            finish();
        });
        buttonCapture = findViewById(R.id.buttonCapture);
        // The button is disabled before takePicture so a second tap cannot start another capture;
        // it is enabled again on a write or capture failure, or by onResume's delayed enable when
        // the activity comes back.
        buttonCapture.setOnClickListener((view) -> {
            if (mCameraView.isCameraOpened()) {
                buttonCapture.setEnabled(false);
                AnalyticsManager.trackButtonEvent(
                        "tap_question_init_take_photo", null);
                mCameraView.takePicture();
            }
        });

        buttonFlash = findViewById(R.id.buttonFlash);
        // Flash always starts off, matching the icon the flash button shows at first.
        mCameraView.setFlash(CameraView.FLASH_OFF);
        buttonFlash.setOnClickListener((view) -> {
            if (!mCameraView.isCameraOpened()) {
                return;
            }

            // Toggles between only FLASH_OFF and FLASH_ON; any other mode counts as on and
            // switches to off, and the icon follows the new mode.
            if (mCameraView.getFlash() == CameraView.FLASH_OFF) {
                mCameraView.setFlash(CameraView.FLASH_ON);
                buttonFlash.setImageResource(R.drawable.ic_camera_flash_on);
            } else {
                mCameraView.setFlash(CameraView.FLASH_OFF);
                buttonFlash.setImageResource(R.drawable.ic_camera_flash_off);
            }
        });

        buttonGallery = findViewById(R.id.buttonGallery);
        buttonGallery.setOnClickListener((view) -> {
            AnalyticsManager.trackButtonEvent(
                    "tap_question_init_photo_selection", null);
            Intent intent = ImageChooserMaker.newChooser(this)
                    .add(new ImageChooser(true))
                    .create("Select Image");
            startActivityForResult(intent, PICK_IMAGE);
        });

        // All buttons stay disabled until onResume has checked permissions.
        setBtnEnable(false, false);
    }


    @Override
    protected void onResume() {
        super.onResume();


        // Only the gallery can work without the camera permission, so it is enabled when the
        // camera is denied but storage is granted; for example, camera granted and storage denied
        // disables both.
        if (ContextCompat
                .checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            setBtnEnable(false, true);
        } else {
            setBtnEnable(false, false);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            try {
                // start can throw when the camera is unavailable; the failure is logged and a
                // toast is shown, and the activity stays open.
                mCameraView.start();
            } catch (RuntimeException e) {
                CrashlyticsUtils.logException(e);
                ToastUtils.showShort(this, R.string.ap_camera_no_available);
            }
            // Capture and flash are enabled 600 ms after start rather than at once; both click
            // handlers also check isCameraOpened, so an early tap does nothing.
            new Handler().postDelayed(() -> runOnUiThread(() -> setBtnEnable(true, true)),
                    600);
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.CAMERA)
                || ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // When the user has denied before, an explanatory dialog is shown instead of asking
            // the system straight away.
            tryShowDialog(grantPermissionDialogKey, null);
        } else {
            if (!mPermissionRequested) {
                mPermissionRequested = true;
                ActivityCompat.requestPermissions(this,
                        REQUEST_PERMISSIONS,
                        REQUEST_CAMERA_PERMISSION);
            }
        }
    }

    @Override
    protected void onPause() {
        // The camera is released before the base pause so it is freed while the activity is in the
        // background; onResume starts it again.
        mCameraView.stop();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBackgroundHandler != null) {
            // quitSafely lets messages already due, such as a pending file write, finish before
            // the thread ends.
            mBackgroundHandler.getLooper().quitSafely();
            mBackgroundHandler = null;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case ASK_EXPERT_REQUEST: {
                // A successful crop closes the camera screen too; a cancelled crop returns here so
                // the user can try again.
                if (resultCode == Activity.RESULT_OK) {
                    finish();
                }
            }
            break;
            case PICK_IMAGE:
                if (resultCode == Activity.RESULT_OK) {
                    // Resolves the picked image's URI from the result intent before it is stored
                    // and cropped.
                    Uri resultUri = CropImage.getPickImageResultUri(this, data);
                    customApplication.setImageSelectedUri(resultUri);
                    startCustomCropImageActivity(resultUri);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    private void setBtnEnable(boolean camera, boolean galleries) {

        buttonGallery.setEnabled(galleries);
        buttonCapture.setEnabled(camera);
        buttonFlash.setEnabled(camera);
    }

    /**
     * Lazily starts one HandlerThread and reuses it for every capture, so writes run off the UI
     * thread and one after another.
     */
    private Handler getBackgroundHandler() {
        if (mBackgroundHandler == null) {
            HandlerThread thread = new HandlerThread("background");
            thread.start();
            mBackgroundHandler = new Handler(thread.getLooper());
        }
        return mBackgroundHandler;
    }

    /**
     * Start the custom crop image activity.
     * @param imageUri is the URI of source image
     */
    public void startCustomCropImageActivity(Uri imageUri) {
        // Passes this activity's own is_from_ask_summary flag through to the crop screen,
        // defaulting to false.
        boolean isFromAsk = getIntent().getBooleanExtra("is_from_ask_summary", false);

        Intent intent = new Intent(this, ImageCropActivity.class);
        intent.putExtra("imageUri", imageUri.toString());
        intent.putExtra("is_from_ask_summary", isFromAsk);
        startActivityForResult(intent, ASK_EXPERT_REQUEST);
    }

    @Override
    protected boolean showDialog(String name, Bundle bundle) {
        // The base class gets the first chance; only the permission dialog key, matched ignoring
        // case, is handled here.
        if (super.showDialog(name, bundle)) {
            return true;
        } else if (name.equalsIgnoreCase(grantPermissionDialogKey)) {
            showGrantPermissionDialog();
            return true;
        }
        return false;
    }

    private void showGrantPermissionDialog() {
        GrantPermissionDialogFragment.newInstance(
                R.string.aq_camera_permission_title,
                REQUEST_PERMISSIONS,
                REQUEST_CAMERA_PERMISSION,
                R.string.aq_camera_permission_not_grant,
                true)
                .show(getSupportFragmentManager(), "GrantPermissionDialogFragment");
    }

    private final CameraView.Callback mCallback
            = new CameraView.Callback() {

        @Override
        public void onCameraOpened(CameraView cameraView) {
            Log.d(TAG, "onCameraOpened");
        }

        @Override
        public void onCameraClosed(CameraView cameraView) {
            Log.d(TAG, "onCameraClosed");
        }

        @Override
        public void onPictureTaken(CameraView cameraView, final byte[] data) {
            LogUtils.d("onPictureTaken " + data.length);
            Handler handler = getBackgroundHandler();
            handler.post(() -> {
                // Every capture writes the same picture.jpg in the app's pictures directory,
                // replacing the previous photo.
                File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                        "picture.jpg");
                OutputStream os = null;
                try {
                    os = new FileOutputStream(file);
                    os.write(data);
                } catch (IOException e) {
                    Log.w(TAG, "Cannot write to " + file, e);
                    runOnUiThread(() -> {
                        buttonCapture.setEnabled(true);
                        ToastUtils.showShort(CustomCameraActivity.this,
                                R.string.ap_camera_take_photo_failed);
                    });
                    // Returning here skips the crop step, so nothing is cropped when the write
                    // fails.
                    return;
                } finally {
                    if (os != null) {
                        try {
                            os.close();
                        } catch (IOException e) {
                            // Ignore
                        }
                    }
                }
                // Runs only after the stream is closed by the finally block, so the file is
                // complete when cropping starts.
                Uri uri = Uri.fromFile(file);
                customApplication.setImageSelectedUri(uri);
                startCustomCropImageActivity(uri);
            });
        }

        @Override
        public void onTakeFailure(CameraView cameraView, Throwable ex) {
            super.onTakeFailure(cameraView, ex);
            // The capture button is enabled again so the user can retry.
            runOnUiThread(() -> buttonCapture.setEnabled(true));
            CrashlyticsUtils.logException(ex);
            ToastUtils.showShort(CustomCameraActivity.this, R.string.ap_camera_take_photo_failed);
        }

    };

}
