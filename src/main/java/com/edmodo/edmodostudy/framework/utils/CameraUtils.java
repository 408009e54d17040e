/*
 * Reports whether the camera2 CameraManager lists any camera id; a null context, a missing service
 * or a CameraAccessException all yield false.
 */
package com.edmodo.edmodostudy.framework.utils;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;

public class CameraUtils {
    // 判断设备是否有可用的照相机
    public static boolean hasCamera(Context context) {
        if (context == null) {
            return false;
        } else {
            CameraManager manager;
            try {
                manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
                // Any listed id counts, whatever its facing or whether it is in use.
                return manager != null && manager.getCameraIdList().length > 0;
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }

            return false;
        }
    }
}
