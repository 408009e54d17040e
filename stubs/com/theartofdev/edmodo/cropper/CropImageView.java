// Stand-in for the image cropper library, which no registry serves (see below).
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the image cropper's view, which no registry serves. It shows the picture, keeps a
 * rotation and a crop rectangle in the rotated picture's pixels, and crops for real: the cropped
 * image is the rotated picture cut to the rectangle, or the whole picture where no rectangle
 * within it is set. The crop window's look (guidelines, aspect, zoom, progress bar) is kept as
 * set but not drawn.
 */
public class CropImageView extends AppCompatImageView {

    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }

    public enum ScaleType {
        FIT_CENTER, CENTER, CENTER_CROP, CENTER_INSIDE
    }

    private Bitmap source;
    private int rotatedDegrees;
    private Rect cropRect;
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;
    private boolean fixedAspectRatio;
    private Guidelines guidelines = Guidelines.ON_TOUCH;
    private ScaleType cropScaleType = ScaleType.FIT_CENTER;
    private boolean autoZoomEnabled = true;
    private boolean showProgressBar = true;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads the picture off the main thread and shows it when read.
     */
    public void setImageUriAsync(final Uri uri) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Bitmap bitmap = null;
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException | RuntimeException e) {
                Log.w("CropImageView", "cannot read " + uri, e);
            }
            final Bitmap loaded = bitmap;
            main.post(() -> setImageBitmap(loaded));
        }).start();
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        source = bitmap;
        rotatedDegrees = 0;
        cropRect = null;
        super.setImageBitmap(bitmap);
    }

    public int getRotatedDegrees() {
        return rotatedDegrees;
    }

    /**
     * Rotates the picture; the crop rectangle starts again as the whole picture.
     */
    public void setRotatedDegrees(int degrees) {
        rotatedDegrees = ((degrees % 360) + 360) % 360;
        cropRect = null;
        setRotation(rotatedDegrees);
    }

    public void setCropRect(Rect rect) {
        cropRect = rect == null ? null : new Rect(rect);
    }

    /**
     * The whole picture, unrotated.
     */
    public void resetCropRect() {
        rotatedDegrees = 0;
        cropRect = null;
        setRotation(0);
    }

    public Bitmap getCroppedImage() {
        if (source == null) {
            return null;
        }
        Bitmap rotated = source;
        if (rotatedDegrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotatedDegrees);
            rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        }
        Rect bounds = new Rect(0, 0, rotated.getWidth(), rotated.getHeight());
        Rect crop = cropRect == null ? new Rect(bounds) : new Rect(cropRect);
        if (crop.isEmpty() || !crop.intersect(bounds)) {
            return rotated;
        }
        return Bitmap.createBitmap(rotated, crop.left, crop.top, crop.width(), crop.height());
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
    }

    public void setFixedAspectRatio(boolean fixedAspectRatio) {
        this.fixedAspectRatio = fixedAspectRatio;
    }

    public void setGuidelines(Guidelines guidelines) {
        this.guidelines = guidelines;
    }

    public void setScaleType(ScaleType scaleType) {
        cropScaleType = scaleType;
        super.setScaleType(android.widget.ImageView.ScaleType.valueOf(scaleType.name()));
    }

    public void setAutoZoomEnabled(boolean autoZoomEnabled) {
        this.autoZoomEnabled = autoZoomEnabled;
    }

    public void setShowProgressBar(boolean showProgressBar) {
        this.showProgressBar = showProgressBar;
    }
}
