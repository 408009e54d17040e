package com.edmodo.edmodostudy.framework.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.edmodo.edmodostudy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ToastUtilsTest {
    @Test
    public void showsTheStringResourceItIsGiven() {
        ToastUtils.showShort(RuntimeEnvironment.getApplication(), R.string.app_name);
        assertEquals("Study", ShadowToast.getTextOfLatestToast());
    }
}
