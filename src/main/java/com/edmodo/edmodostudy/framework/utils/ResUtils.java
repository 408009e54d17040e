package com.edmodo.edmodostudy.framework.utils;

import android.content.Context;

public class ResUtils {

    /**
     * A dimension resource in whole pixels.
     */
    public static int getDimen(Context context, int dimenResId) {
        return context.getResources().getDimensionPixelSize(dimenResId);
    }
}
