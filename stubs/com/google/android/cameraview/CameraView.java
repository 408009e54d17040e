// Stand-in for the camera view and the camera device behind it (see below).
package com.google.android.cameraview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the camera preview view, which no registry serves. The camera is a device that
 * can't be had here: this one takes its pictures from a file, named by the system property
 * "cameraview.input" (a JPEG), and hands back that file's bytes. Without a readable file the
 * picture fails, as a camera that can't take one.
 */
public class CameraView extends FrameLayout {

    public static final int FLASH_OFF = 0;
    public static final int FLASH_ON = 1;

    public abstract static class Callback {
        public void onCameraOpened(CameraView cameraView) {
        }

        public void onCameraClosed(CameraView cameraView) {
        }

        public void onPictureTaken(CameraView cameraView, byte[] data) {
        }

        public void onTakeFailure(CameraView cameraView, Throwable ex) {
        }
    }

    private final List<Callback> callbacks = new ArrayList<>();
    private boolean opened;
    private int flash = FLASH_OFF;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void start() {
        opened = true;
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onCameraOpened(this);
        }
    }

    public void stop() {
        if (opened) {
            opened = false;
            for (Callback callback : new ArrayList<>(callbacks)) {
                callback.onCameraClosed(this);
            }
        }
    }

    public boolean isCameraOpened() {
        return opened;
    }

    public void setFlash(int flash) {
        this.flash = flash;
    }

    public int getFlash() {
        return flash;
    }

    public void takePicture() {
        String input = System.getProperty("cameraview.input");
        try {
            if (!opened || input == null) {
                throw new IOException(opened ? "no picture input" : "camera is not opened");
            }
            byte[] data = Files.readAllBytes(new File(input).toPath());
            for (Callback callback : new ArrayList<>(callbacks)) {
                callback.onPictureTaken(this, data);
            }
        } catch (IOException e) {
            for (Callback callback : new ArrayList<>(callbacks)) {
                callback.onTakeFailure(this, e);
            }
        }
    }
}
