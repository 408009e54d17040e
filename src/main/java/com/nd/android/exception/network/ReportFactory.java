/*
 * Chooses which report, if any, should upload now. It returns none within five minutes of the last
 * upload, and none without a context, a url or a network. It returns a full report on wifi or when
 * non-wifi upload is enabled, and otherwise a part report only if the database holds a fatal
 * exception. Each report is built once and kept in a static field, so later calls get the object
 * made with the first call's context, url and task.
 */
package com.nd.android.exception.network;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nd.android.exception.DatabaseHelper;
import com.nd.android.exception.ExceptionReporterUtils;

public abstract class ReportFactory {
	private static final String TAG = "ReportFactory";

	private static FullReport fullReport;
	private static PartReport partReport;

	public static AbsReport newInstance(Context ctx, String url, AbsReport.ITask task) {
	    //距离上次上传间隔不足5分钟
        if((System.currentTimeMillis() - ExceptionReporterUtils.getLastUploadTime(ctx)) < 300000L){
            Log.i(TAG, "距离上次上报小于5分钟，无需上报");
            return null;
        }else if (ctx == null) {
			Log.w(TAG, "无法获取context");
			return null;
		} else if (TextUtils.isEmpty(url)) {
			Log.e(TAG, "异常上报地址为空，返回失败");
			return null;
		}

		if (ExceptionReporterUtils.isNetworkConnected(ctx)) { 
			if (ExceptionReporterUtils.isWifiConnected(ctx)) {
				// 上报 full_report
				Log.d(TAG, "Must upload when current network is wifi");
				return getFullReport(ctx, url, task);
			} else if (ExceptionReporterUtils.issEnableNoWifi()) {
				// 上报 full_report
				Log.d(TAG, "Must upload when user admit");
				return getFullReport(ctx, url, task);
			} else {
				if (DatabaseHelper.hasFatal(ctx)) {
					// 上报 part_report
					Log.d(TAG, "Must upload when there's a fatal error.");
					return getPartReport(ctx, url, task);
				}
			}
		}
		return null;
	}
	
	private static FullReport getFullReport(Context ctx, String url, AbsReport.ITask task) {
		if (fullReport == null) {
			fullReport = new FullReport(ctx, url, task);
		}
		return fullReport;
	}
	
	private static PartReport getPartReport(Context ctx, String url, AbsReport.ITask task) {
		if (partReport == null) {
			partReport = new PartReport(ctx, url, task);
		}
		return partReport;
	}
}
