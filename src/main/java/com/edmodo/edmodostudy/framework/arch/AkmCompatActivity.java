/*
 * Base activity that turns a failed page launch into a short failed_enter_page toast instead of a
 * crash: both start methods catch ActivityNotFoundException, show the toast and print the trace.
 */
package com.edmodo.edmodostudy.framework.arch;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.edmodo.edmodostudy.R;
import com.edmodo.edmodostudy.framework.utils.ToastUtils;

public class AkmCompatActivity extends AppCompatActivity {
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // When no activity matches the intent the launch is dropped here, so no result ever
        // arrives for this requestCode.
        try {
            super.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException exception) {
            ToastUtils.showShort(this, R.string.failed_enter_page);
            exception.printStackTrace();
        }
    }

    @Override
    public void startActivity(Intent intent) {
        try {
            super.startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            ToastUtils.showShort(this, R.string.failed_enter_page);
            exception.printStackTrace();
        }
    }
}
