/*
 * Shows short toasts from any thread by posting the Toast call to the main thread through
 * RxJavaUtils. Both overloads, one for a string resource id and one for text, catch and print any
 * exception the toast raises instead of passing it on.
 */
package com.nd.sdp.im.common.utils.display;

import android.content.Context;
import android.widget.Toast;

import com.nd.sdp.im.common.utils.rx.RxJavaUtils;

import rx.functions.Action0;

/**
 * Toast工具类,在主线程中显示Toast
 */
public class ToastUtils {

	public static void toast(final Context pContext, final int pRes) {
		RxJavaUtils.startActionOnMainThread(new Action0() {
			@Override
			public void call() {
				try {
					Toast.makeText(pContext, pRes, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public static void toast(final Context pContext, final String pText) {
		RxJavaUtils.startActionOnMainThread(new Action0() {
			@Override
			public void call() {
				try {
					Toast.makeText(pContext, pText, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
