/*
 * Reads screen heights in pixels from the default display and from system resources, using
 * reflection for calls that are not public API. getWindowDpi returns the real full display height,
 * and getScreenHeight returns the usable height from getMetrics. Their difference is taken as the
 * navigation bar height.
 */
package com.nd.sdp.im.common.utils.display;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 屏幕工具类
 */

public class DisplayUtils {
	public static int getWindowDpi(Context context){
		WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		// Ends up holding the real display height in pixels; it stays 0 if the reflective
		// getRealMetrics call fails.
		int vardpi=0;
		try {
			Class<?> c = Class.forName("android.view.Display");
			Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
			method.invoke(display, dm);
			vardpi=dm.heightPixels;
		} catch(Exception e) {
			e.printStackTrace();
		}

		return  vardpi;
	}

	public static int getNavigationBarHeight(Context context){
		// For example, a real height of 1920 and a usable height of 1794 give 126; if getWindowDpi
		// fails and returns 0, the result is negative.
		return getWindowDpi(context)-getScreenHeight(context);
	}

	public static int getScreenHeight(Context context){
		WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		Display display = windowManager.getDefaultDisplay();
		display.getMetrics(dm);
		return dm.heightPixels;
	}

	public static int getStatusBarHeight(Context context){
		Class<?> c;
		// Returned as -1 when any step of the internal dimen lookup fails.
		int statusBarHeight=-1;
		try {
			c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			// The static field holds a resource id, which is read as text, parsed and then
			// converted to pixels for this context.
			int x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = context.getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return statusBarHeight;
	}

}
