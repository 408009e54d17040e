/*
 * Robolectric tests cover the picture step of asking. The picture comes from a camera capture fed
 * from a file through the "cameraview.input" system property, or from a gallery pick answered
 * through the chooser intent. It is then cropped in ImageCropActivity and shown, or edited again,
 * on the summary screen. Each test signs in and opens the camera through openCamera, which grants
 * permissions and waits until capture is enabled, then drives the flow. Checks cover the sizes and
 * colours of the shown bitmap, the intents started, and the failure toast. The property is set per
 * test and cleared after each one, so a capture without it fails, which the failure test relies
 * on.
 */
package com.edmodo.edmodostudy.section.question.camera;

import static com.edmodo.edmodostudy.SignedInStart.nextStarted;
import static com.edmodo.edmodostudy.SignedInStart.open;
import static com.edmodo.edmodostudy.SignedInStart.returnResult;
import static com.edmodo.edmodostudy.SignedInStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.edmodo.edmodostudy.CustomApplication;
import com.edmodo.edmodostudy.MainActivity;
import com.edmodo.edmodostudy.R;
import com.edmodo.edmodostudy.SignedInStart;
import com.edmodo.edmodostudy.section.question.ask.AskSummaryMergeActivity;
import com.edmodo.edmodostudy.section.question.ask.ImageCropActivity;
import com.theartofdev.edmodo.cropper.CropImageView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

/**
 * Asking starts with a picture: taken with the camera or picked from the gallery, then cropped,
 * then shown on the summary screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraJobsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void noCameraInput() {
        // Clearing the property after each test means a later test, such as the failure test,
        // starts with no camera input.
        System.clearProperty("cameraview.input");
    }

    /**
     * Native graphics mode gives bitmaps real pixel data, which the width, height and colour
     * checks below read.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void takeAPhotoAndCropItThenTheSummaryShowsIt() throws Exception {
        // The camera takes its picture from the file this property names: 400 x 300, with a blue
        // top half and a yellow bottom half.
        System.setProperty("cameraview.input", photo(400, 300).getPath());
        CustomCameraActivity camera = openCamera(SignedInStart.main("camera@example.com"));

        camera.findViewById(R.id.buttonCapture).performClick();
        // The capture starts the crop screen for a result; cropStart is kept so that result can be
        // handed back to the camera later.
        ShadowActivity.IntentForResult cropStart = nextStarted(camera);
        ImageCropActivity crop = open(cropStart.intent, ImageCropActivity.class);
        CropImageView cropView = crop.findViewById(R.id.cropImageView);
        waitUntil(() -> cropView.getDrawable() != null);

        // Turned a quarter (300 x 400: yellow left half, blue right half), then the crop
        // window's left edge dragged to the middle.
        crop.findViewById(R.id.editPhotoRotateBtn).performClick();
        // Image coordinates of the drag: from the left edge at (0, 200) to the middle at (150,
        // 200) of the rotated 300 x 400 picture, which leaves the right half, 150 x 400.
        float[] drag = {0, 200, 150, 200};
        // mapPoints turns the image coordinates into view coordinates in place, since touch events
        // are in view coordinates.
        cropView.getImageMatrix().mapPoints(drag);
        // Down, one move and up, 10 ms apart, make a single drag of the crop window's edge.
        cropView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, drag[0], drag[1], 0));
        cropView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, drag[2], drag[3], 0));
        cropView.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, drag[2], drag[3], 0));
        crop.findViewById(R.id.editPhotoUsePhotoBtn).performClick();

        AskSummaryMergeActivity summary = open(crop, AskSummaryMergeActivity.class);
        // The summary shows the cropped result as a BitmapDrawable.
        Bitmap shown = ((BitmapDrawable) ((ImageView) summary.findViewById(R.id.aq_summary_imageView)).getDrawable()).getBitmap();
        assertEquals(150, shown.getWidth());
        assertEquals(400, shown.getHeight());
        // (75, 200) is the centre of the kept half, which is the blue part after the turn.
        int middle = shown.getPixel(75, 200);
        // JPEG changes colours slightly, so the check only compares channels: blue 0x3366cc has
        // far more blue than red, and yellow 0xffcc00 the reverse.
        assertTrue(Color.blue(middle) > Color.red(middle));
        // The camera closes once the crop is used.
        returnResult(crop, camera, cropStart.intent);
        // Once the crop's result reaches it, the camera finishes.
        assertTrue(camera.isFinishing());
    }

    @Test
    public void pickAPhotoFromTheGallery() throws Exception {
        File picked = photo(400, 300);
        CustomCameraActivity camera = openCamera(SignedInStart.main("gallery@example.com"));

        camera.findViewById(R.id.buttonGallery).performClick();
        ShadowActivity.IntentForResult chooser = nextStarted(camera);
        // The gallery button wraps an ACTION_GET_CONTENT intent for any image type inside a system
        // chooser.
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // The chooser's result is answered directly with the picked file's URI.
        shadowOf(camera).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        ImageCropActivity crop = open(camera, ImageCropActivity.class);
        // The picked URI is kept on the application for the later screens.
        assertEquals(Uri.fromFile(picked), ((CustomApplication) camera.getApplication()).getImageSelectedUri());
        CropImageView cropView = crop.findViewById(R.id.cropImageView);
        waitUntil(() -> cropView.getDrawable() != null);
        // The default crop window covers the whole picture, so the cropped image keeps the full
        // 400 x 300.
        assertEquals(400, cropView.getCroppedImage().getWidth());
        assertEquals(300, cropView.getCroppedImage().getHeight());
    }

    @Test
    public void aPhotoEditedFromTheSummaryReplacesItThere() throws Exception {
        File picked = photo(400, 300);
        CustomCameraActivity camera = openCamera(SignedInStart.main("edit@example.com"));
        camera.findViewById(R.id.buttonGallery).performClick();
        shadowOf(camera).receiveResult(nextStarted(camera).intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ImageCropActivity crop = open(camera, ImageCropActivity.class);
        waitUntil(() -> ((ImageView) crop.findViewById(R.id.cropImageView)).getDrawable() != null);
        crop.findViewById(R.id.editPhotoUsePhotoBtn).performClick();
        AskSummaryMergeActivity summary = open(crop, AskSummaryMergeActivity.class);
        // With a picture on the summary, the label shows the edit-photo string.
        assertEquals(summary.getString(R.string.aq_summary_edit_photo),
                ((TextView) summary.findViewById(R.id.editPhotoTextView)).getText().toString());

        summary.findViewById(R.id.editPhotoTextView).performClick();
        // Tapping the label starts the crop screen for a result from the summary itself.
        ShadowActivity.IntentForResult editStart = nextStarted(summary);
        ImageCropActivity edit = open(editStart.intent, ImageCropActivity.class);
        CropImageView editView = edit.findViewById(R.id.cropImageView);
        waitUntil(() -> editView.getDrawable() != null);
        // Editing offers no retake, and using the photo goes back to the same summary.
        assertEquals(View.GONE, edit.findViewById(R.id.editPhotoRetakeBtn).getVisibility());
        // A 100 x 100 crop rect in image coordinates, which should come back as a 100 x 100
        // bitmap.
        editView.setCropRect(new Rect(0, 0, 100, 100));
        edit.findViewById(R.id.editPhotoUsePhotoBtn).performClick();
        assertTrue(edit.isFinishing());
        // Using the photo while editing starts no new screen; the crop screen only finishes.
        assertNull(shadowOf(edit).getNextStartedActivity());
        // Handing the crop screen's result to the summary under the original intent makes the
        // summary replace its picture.
        returnResult(edit, summary, editStart.intent);
        Bitmap shown = ((BitmapDrawable) ((ImageView) summary.findViewById(R.id.aq_summary_imageView)).getDrawable()).getBitmap();
        assertEquals(100, shown.getWidth());
        assertEquals(100, shown.getHeight());
    }

    @Test
    public void aFailedPictureLeavesTheUserOnTheCamera() throws Exception {
        // No picture input: the camera can't take one.
        CustomCameraActivity camera = openCamera(SignedInStart.main("nopicture@example.com"));

        camera.findViewById(R.id.buttonCapture).performClick();
        // The failure toast is posted on the main looper, so the looper is drained before the
        // toast is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(camera.getString(R.string.ap_camera_take_photo_failed), ShadowToast.getTextOfLatestToast());
        // No crop screen is started when the capture fails.
        assertNull(shadowOf(camera).getNextStartedActivity());
        assertFalse(camera.isFinishing());
        // The user can try again.
        assertTrue(camera.findViewById(R.id.buttonCapture).isEnabled());
    }

    @Test
    public void withoutTheCameraPermissionOnlyTheGalleryWorks() throws Exception {
        MainActivity main = SignedInStart.main("nocamera@example.com");
        // Only storage is granted here; CAMERA stays denied.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.findViewById(R.id.navigation_camera).performClick();
        CustomCameraActivity camera = open(main, CustomCameraActivity.class);
        // A second of main-looper time lets the camera screen finish setting up its buttons.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertFalse(camera.findViewById(R.id.buttonCapture).isEnabled());
        assertFalse(camera.findViewById(R.id.buttonFlash).isEnabled());
        assertTrue(camera.findViewById(R.id.buttonGallery).isEnabled());
        // The system asks for both permissions again.
        assertEquals(Manifest.permission.CAMERA, shadowOf(camera).getLastRequestedPermission().requestedPermissions[0]);
    }

    /**
     * The camera tab of the main screen, with both permissions granted, once its buttons are on.
     */
    private static CustomCameraActivity openCamera(MainActivity main) {
        // Both permissions are granted before the tab is tapped, as the screen checks them when it
        // opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.findViewById(R.id.navigation_camera).performClick();
        CustomCameraActivity camera = open(main, CustomCameraActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // If capture is still disabled, the camera setup did not complete, and the test fails
        // here.
        assertTrue(camera.findViewById(R.id.buttonCapture).isEnabled());
        return camera;
    }

    /**
     * A JPEG of the given size, as a camera or the gallery would hand it over.
     */
    private File photo(int width, int height) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Rows above half the height are blue and the rest yellow; for a height of 300,
                // rows 0 to 149 are blue.
                image.setRGB(x, y, y < height / 2 ? 0x3366cc : 0xffcc00);
            }
        }
        // photo() is called once per test, so the fixed name never collides in the fresh folder.
        File file = folder.newFile("photo.jpg");
        ImageIO.write(image, "jpg", file);
        return file;
    }
}
