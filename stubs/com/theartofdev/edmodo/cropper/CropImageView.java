// Stand-in for the image cropper library, which no registry serves (see below).
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.math.MathUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the image cropper's view, which no registry serves. It shows the rotated picture,
 * keeps a crop rectangle in its pixels, draws it over the picture, lets a drag move it (from
 * inside) or size it (from near an edge or corner), and crops for real: the cropped image is the
 * rotated picture cut to the rectangle, or the whole picture where no rectangle within it is set.
 * The crop window's other looks (guidelines, aspect, zoom, progress bar) are kept as set but not
 * drawn.
 */
public class CropImageView extends AppCompatImageView {

    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }

    public enum ScaleType {
        FIT_CENTER, CENTER, CENTER_CROP, CENTER_INSIDE
    }

    private static final int LEFT = 1, TOP = 2, RIGHT = 4, BOTTOM = 8;

    private Bitmap source;
    private Bitmap shown;
    private int rotatedDegrees;
    private Rect cropRect;
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;
    private boolean fixedAspectRatio;
    private Guidelines guidelines = Guidelines.ON_TOUCH;
    private ScaleType cropScaleType = ScaleType.FIT_CENTER;
    private boolean autoZoomEnabled = true;
    private boolean showProgressBar = true;
    private final Paint windowPaint = new Paint();
    private final float edgeReach = 24 * getResources().getDisplayMetrics().density;
    // While a drag lasts: the window and the touch where it began, in picture pixels, and the
    // edges that it moves (none: the whole window moves).
    private Rect dragWindow;
    private float dragX;
    private float dragY;
    private int dragEdges;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        windowPaint.setStyle(Paint.Style.STROKE);
        windowPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        windowPaint.setColor(Color.WHITE);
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
        shown = bitmap;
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
        shown = source;
        if (source != null && rotatedDegrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotatedDegrees);
            shown = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        }
        super.setImageBitmap(shown);
    }

    public void setCropRect(Rect rect) {
        cropRect = rect == null ? null : new Rect(rect);
        invalidate();
    }

    /**
     * The whole picture, unrotated.
     */
    public void resetCropRect() {
        setImageBitmap(source);
    }

    public Bitmap getCroppedImage() {
        if (shown == null) {
            return null;
        }
        Rect crop = window();
        return Bitmap.createBitmap(shown, crop.left, crop.top, crop.width(), crop.height());
    }

    /**
     * The crop rectangle within the shown picture, or the whole picture.
     */
    private Rect window() {
        Rect bounds = new Rect(0, 0, shown.getWidth(), shown.getHeight());
        Rect crop = cropRect == null ? new Rect(bounds) : new Rect(cropRect);
        return crop.isEmpty() || !crop.intersect(bounds) ? bounds : crop;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (shown != null) {
            RectF frame = new RectF(window());
            getImageMatrix().mapRect(frame);
            // The picture outside the window is dimmed, so that the window shows on any picture.
            canvas.save();
            canvas.clipRect(frame, Region.Op.DIFFERENCE);
            canvas.drawColor(0x99000000);
            canvas.restore();
            canvas.drawRect(frame, windowPaint);
        }
    }

    /**
     * A touch near an edge or corner of the window drags that edge or corner; one inside it drags
     * the whole window. The touch is mapped from the view to the picture's pixels.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (shown == null) {
            return false;
        }
        Matrix toPicture = new Matrix();
        getImageMatrix().invert(toPicture);
        float[] at = {event.getX(), event.getY()};
        toPicture.mapPoints(at);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            dragWindow = window();
            dragX = at[0];
            dragY = at[1];
            float reach = toPicture.mapRadius(edgeReach);
            RectF near = new RectF(dragWindow);
            near.inset(-reach, -reach);
            if (!near.contains(at[0], at[1])) {
                dragWindow = null;
                return false;
            }
            dragEdges = (Math.abs(at[0] - dragWindow.left) < reach ? LEFT
                    : Math.abs(at[0] - dragWindow.right) < reach ? RIGHT : 0)
                    | (Math.abs(at[1] - dragWindow.top) < reach ? TOP
                    : Math.abs(at[1] - dragWindow.bottom) < reach ? BOTTOM : 0);
            return true;
        }
        if (dragWindow == null) {
            return false;
        }
        int dx = Math.round(at[0] - dragX);
        int dy = Math.round(at[1] - dragY);
        Rect moved = new Rect(dragWindow);
        if (dragEdges == 0) {
            moved.offset(MathUtils.clamp(dx, -moved.left, shown.getWidth() - moved.right),
                    MathUtils.clamp(dy, -moved.top, shown.getHeight() - moved.bottom));
        }
        if ((dragEdges & LEFT) != 0) {
            moved.left = MathUtils.clamp(moved.left + dx, 0, moved.right - 1);
        }
        if ((dragEdges & RIGHT) != 0) {
            moved.right = MathUtils.clamp(moved.right + dx, moved.left + 1, shown.getWidth());
        }
        if ((dragEdges & TOP) != 0) {
            moved.top = MathUtils.clamp(moved.top + dy, 0, moved.bottom - 1);
        }
        if ((dragEdges & BOTTOM) != 0) {
            moved.bottom = MathUtils.clamp(moved.bottom + dy, moved.top + 1, shown.getHeight());
        }
        setCropRect(moved);
        return true;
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
