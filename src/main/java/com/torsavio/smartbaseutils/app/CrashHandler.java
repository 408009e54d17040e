/*
 * Catches uncaught exceptions and writes a text report to a log file named by timestamp. The
 * report holds the thread, app version, exception type and location, and the full stack trace. It
 * then runs the subclass's emergency hook, shows a toast and ends the process after a pause. Saved
 * reports stay on disk until reportError passes each one to submitError and deletes the ones it
 * accepted. Subclasses supply both submitError and appColosUponDeal.
 */
package com.torsavio.smartbaseutils.app;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.torsavio.smartbaseutils.utils.ApkHelper;
import com.torsavio.smartbaseutils.utils.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 捕获异常
 */
public abstract class CrashHandler implements Thread.UncaughtExceptionHandler {
	/**
	 * Milliseconds that exitApp sleeps before ending the process, which gives the toast time to
	 * appear.
	 */
	public static final int TIME_WAIT = 3000;
	private Context ctx;

	public CrashHandler(Context ctx) {
		this.ctx = ctx;
	}
	
	@Override
	public void uncaughtException(Thread thread, Throwable exception) {
		try {
			String msg1 = "ThreadId:" + thread.getId();
			String msg2 = "ThreadName:" + thread.getName();
			String msg3 = "VersionName:" + ApkHelper.getInstance().getVersionName(ctx);
			String msg4 = "VersionCode:" + ApkHelper.getInstance().getVersionCode(ctx);
			// The stack trace text is built first because the type and location lines below are
			// both parsed out of it.
			String msg5 = this.getThrowableMsg(exception);
			String msg6 = "Exception Type:" + getExceptioinType(msg5);
			String msg7 = "Exception Location:" + getExceptionLocation(msg5);
			
			StringBuilder chars = new StringBuilder();
			chars.append(msg1).append("\n");
			chars.append(msg2).append("\n");
			chars.append(msg3).append("\n");
			chars.append(msg4).append("\n");
			chars.append(msg6).append("\n");
			chars.append(msg7).append("\n");
			chars.append("Detail:").append(msg5);
			
			this.saveErrorLog(chars.toString());
			
			// Called after the report is written, so the log is saved even if this hook throws.
			this.appColosUponDeal();
			
			this.showToast();
			this.exitApp();

		} catch (Exception e) {
		}
	}

	/**
	 * 将异常堆栈转为字符串
	 * 
	 * @param ex
	 * @return
	 */
	private String getThrowableMsg(Throwable ex) {
		ByteArrayOutputStream baos = null;
        PrintStream printStream = null;
        String string = "";
        try {
        	baos = new ByteArrayOutputStream();
            printStream = new PrintStream(baos);
            ex.printStackTrace(printStream);
            byte[] data = baos.toByteArray();
            string = new String(data);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            try {
                if (printStream != null) {
                	printStream.close();
                }
                if (baos != null) {
                	baos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return string;
	}
	
	/**
	 * 异常处理后的显示Toast
	 */
	private void showToast() {
		// Toast needs a Looper, so the toast is shown from a new thread that prepares its own
		// Looper rather than relying on the crashing thread.
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				try {
					Toast.makeText(ctx, "crash", Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
				}
				Looper.loop();// 进入loop中的循环，查看消息队列
			}
		}.start();

	}

	/**
	 * 退出
	 */
	private void exitApp() {
		try {
			Thread.sleep(TIME_WAIT);
		} catch (Exception e) {

		} finally {
			System.exit(0);
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
	
	/**
	 * 将异常信息记录至日志文件中
	 * @param msg
	 */
	private void saveErrorLog(String msg){
		if(ctx == null){return;}
		
		File dir = FileUtil.initDiskCacheDir(ctx, "/errorLog");
		// Each crash gets its own file, named by the current time in milliseconds, e.g. 12345.log.
		File file = new File(dir, System.currentTimeMillis()+".log");		
		try{
			if (file.exists()) {
				file.delete();
			}else{
				file.getParentFile().mkdirs();
				file.createNewFile();
			}
			FileUtil.write2File(file, msg);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 上报错误信息 
	 */
	public void reportError(){
		File dir = FileUtil.initDiskCacheDir(ctx, "/errorLog" + File.separator);
		File[] errorLogFiles = dir.listFiles();
		if (errorLogFiles == null) {
			return;
		}
		for(File errorLogFile : errorLogFiles){
			try{
				String logInfo = FileUtil.read2File(errorLogFile);
				// A file is deleted only when submitError returns true. Files that are rejected or
				// throw stay on disk for the next call.
				if(submitError(logInfo)){
					// 发送成功后，删除原来的
					errorLogFile.delete();
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public abstract boolean submitError(String errorCode);

	/**
	 * 此方法会在UncaughtExceptionHandler.uncaughtException方法中间被调用，请在此方法中将正在跑着的业务流程做应急处理，比如对本地的缓存刷盘。
	 */
	public abstract void appColosUponDeal();
	
	private static String getExceptioinType(String exceptionStr){
		try{
			// Looks for "Exception" within the first 40 characters, where the first line's class
			// name sits; otherwise it falls back to "OutOfMemoryError", keeping its 16 characters.
			// E.g. for "java.lang.NullPointerException: x", pos is 21, the prefix is
			// "java.lang.NullPointerException", and the text after the last dot gives
			// "NullPointerException".
			int pos = exceptionStr.indexOf("Exception");
			if(pos > 40 || pos == -1){
				pos = exceptionStr.indexOf("OutOfMemoryError");
				if(pos == -1){
					return "unknow";
				}
				String typePrefix = exceptionStr.substring(0, pos + 16);
				int classNameStart = typePrefix.lastIndexOf(".") + 1;
				return typePrefix.substring(classNameStart);
			}
			String typePrefix = exceptionStr.substring(0, pos + 9);
			int classNameStart = typePrefix.lastIndexOf(".") + 1;
			return typePrefix.substring(classNameStart);
		}catch (Exception e) {
			return "unknow";
		}
	}
	
	private static String getExceptionLocation(String exceptionStr){
		try{
			// Only frames after a fixed package prefix count. The first "(Name.java:Line)" found
			// there is returned without its parentheses, e.g. "(MainActivity.java:42)" gives
			// "MainActivity.java:42". If none matches, "unknow" is returned.
			int occurPos = exceptionStr.indexOf("com.igg.pokerdeluxe");
			if(occurPos == -1){
				return "unknow";
			}
		
			exceptionStr = exceptionStr.substring(occurPos);
			String pattern = "\\(([a-zA-Z0-9_]+)\\.java:([0-9]+)\\)";
			
	        Pattern r = Pattern.compile(pattern);
	        Matcher m = r.matcher(exceptionStr);
	        if (m.find( )) {
	        	String result = m.group();
	        	return result.substring(1, result.length() - 1);
	        }
		}catch (Exception e) {
		}
		return "unknow";
	}

}
