/*
 * Crops a photo passed as the "imageUri" string extra and lets the user rotate, reset or retake
 * it. The crop view loads asynchronously and holds all edit state until "use photo" is tapped. The
 * cropped bitmap is then saved to picture-cropped.jpg, and its path goes into the application's
 * shared PostQuestionRequestModel, which AskSummaryMergeActivity reads. Edit mode hides retake,
 * and a first capture (neither edit mode nor from the summary) opens the summary screen after
 * saving.
 */
package com.edmodo.edmodostudy.section.question.ask;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.edmodo.edmodostudy.CustomApplication;
import com.edmodo.edmodostudy.R;
import com.edmodo.edmodostudy.base.BaseAppCompatActivity;
import com.edmodo.edmodostudy.framework.utils.BitmapUtils;
import com.theartofdev.edmodo.cropper.CropImageView;

public class ImageCropActivity extends BaseAppCompatActivity {

    CropImageView cropImageView;
    ImageButton rotateButton;
    Button retakeButton;
    Button resetButton;
    Button usePhotoButton;

    // in edit mode the retake button is hidden
    boolean isEditMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        Intent intent = getIntent();
        // The extra must be present, because Uri.parse throws on a null string.
        Uri imageUri = Uri.parse(intent.getStringExtra("imageUri"));
        isEditMode = intent.getBooleanExtra("isEditMode", false);

        cropImageView = (CropImageView) findViewById(R.id.cropImageView);
        // set the uri
        cropImageView.setImageUriAsync(imageUri);

        // The 5:10 ratio only sets the initial frame, since the fixed ratio is turned off and the
        // user can reshape it.
        cropImageView.setAspectRatio(5, 10);
        cropImageView.setFixedAspectRatio(false);

        cropImageView.setGuidelines(CropImageView.Guidelines.ON);
        cropImageView.setScaleType(CropImageView.ScaleType.FIT_CENTER);

        cropImageView.setAutoZoomEnabled(true);
        cropImageView.setShowProgressBar(true);
        cropImageView.setCropRect(new Rect(0, 0, cropImageView.getWidth(), cropImageView.getBottom()));

        rotateButton = (ImageButton) findViewById(R.id.editPhotoRotateBtn);
        retakeButton = (Button) findViewById(R.id.editPhotoRetakeBtn);
        resetButton = (Button) findViewById(R.id.editPhotoResetBtn);
        usePhotoButton = (Button) findViewById(R.id.editPhotoUsePhotoBtn);


        rotateButton.setOnClickListener(view -> {
            // Each tap adds 90 degrees to the current rotation, so four taps return to the start.
            cropImageView.setRotatedDegrees(cropImageView.getRotatedDegrees() + 90);

        });

        resetButton.setOnClickListener(view -> cropImageView.resetCropRect());

        // Retake finishes without setting a result, so the caller receives a cancelled result.
        retakeButton.setOnClickListener(view -> finish());

        usePhotoButton.setOnClickListener(view -> {

            // The crop is taken from the view's current rotation and frame, then saved before any
            // result is set.
            Bitmap bitmap = cropImageView.getCroppedImage();
            saveCroppedBitmapToDisk(bitmap);

            setResult(RESULT_OK);
            boolean isFromAskSummary = getIntent().getBooleanExtra("is_from_ask_summary", false);

            // From the summary screen, finishing returns to its onActivityResult, which reloads
            // the image; only a first capture moves forward to a new summary.
            if (!isEditMode && !isFromAskSummary) {
                Intent summaryIntent = new Intent(this, AskSummaryMergeActivity.class);
                startActivity(summaryIntent);
            }
            finish();
        });

        if (isEditMode) {
            retakeButton.setVisibility(View.GONE);
        } else {
            retakeButton.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The file name is fixed, so each save overwrites the previous crop, and the path is written
     * to whatever model the application holds now.
     */
    private void saveCroppedBitmapToDisk(Bitmap bitmap) {
        CustomApplication customApplication = (CustomApplication) getApplication();

        customApplication.getPostProblemRequestModel().local_file_path
                = BitmapUtils.saveToDisk(this, bitmap, "picture-cropped.jpg");
    }
}
