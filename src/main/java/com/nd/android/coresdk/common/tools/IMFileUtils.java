/*
 * Helpers for validating local files, filling FileBody and ImageBody fields from a file or a
 * content Uri, probing media type and dimensions, and copying data. Most Uri-based methods
 * delegate directly to com.nd.android.file.IMFileUtils. The deprecated String-path variants do the
 * work here with java.io and MediaPlayer. initFlipData chains uriParse, isPictureRotated and
 * decodeBitmapOptionsByUri to set an image's width and height.
 */
package com.nd.android.coresdk.common.tools;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;

import com.nd.android.coresdk.exception.IMCoreException;
import com.nd.android.coresdk.message.body.impl.transmitMessageBody.FileBody;
import com.nd.android.coresdk.message.body.impl.transmitMessageBody.ImageBody;
import com.nd.android.coresdk.message.impl.IMMessage;
import com.nd.sdp.android.proxylayer.logProxy.LogProxy;
import com.nd.smartcan.commons.util.logger.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class IMFileUtils {

	private IMFileUtils(){
		
	}

	public static String getExtensionName(String filename) {
	    return com.nd.android.file.IMFileUtils.getExtensionName(filename);
	}

	/**
	 * The checks run in order (empty path, missing, zero length, directory), and the first one
	 * that fails decides the exception message.
	 */
	public static File fileCheck(String path) throws IMCoreException{
		if(TextUtils.isEmpty(path)){
			throw new IMCoreException("empty path exception");
		}
		File file = new File(path);
		if(!file.exists()){
			throw new IMCoreException("file not exist exception");
		}
		if(file.length() ==0 ){
			throw new IMCoreException("file lengh 0 exception");
		}
		if(file.isDirectory()){
			throw new IMCoreException("create dirctory exception");
		}
		return file;
	}

	@Deprecated
	public static void initIMFileData(FileBody body, File file) {


		// A null body or null file makes this a no-op; the body is left untouched.
		if(null != body && file != null) {
			body.setFileSize(file.length());

			String fileName = file.getName();
			String fileExtension = IMFileUtils.getExtensionName(fileName);

			// The mime field gets the extension returned by getExtensionName, not a full MIME type
			// string.
			body.setMime(fileExtension);
			body.setName(fileName);
			body.setPath(file.getAbsolutePath());
			body.setDentryId("");
		}
	}

	public static FileInfo getFileInfoByUri(Context context, Uri uri) {
        com.nd.android.file.IMFileUtils.FileInfo r = com.nd.android.file.IMFileUtils.getFileInfoByUri(context, uri);
        return new FileInfo(r.getFileName(), r.getLength());
	}

	public static void initIMFileData(Context context, FileBody body, Uri uri) {
		if(null != body && uri != null) {
			// The context is not null-checked here; it goes straight to the delegate that resolves
			// the Uri's name and length.
			FileInfo info = getFileInfoByUri(context,uri);
			body.setFileSize(info.getLength());

			String fileName = info.getFileName();
			String fileExtension = IMFileUtils.getExtensionName(fileName);

			body.setMime(fileExtension);
			body.setName(fileName);
			// Unlike the File overload, the stored path is the Uri string rather than a filesystem
			// path.
			body.setPath(uri.toString());
			body.setDentryId("");
		}
	}

	@Deprecated
	public static int[] getMediaInfo(String path) {

		if(TextUtils.isEmpty(path)){
			return null;

		}
		// The result layout is [duration, width, height], with values as reported by MediaPlayer.
		int[] mediaInfoInt = new int[3];
		int duration = 0, videoWidth = 0, videoHeight = 0;
		MediaPlayer player = new MediaPlayer();
		try {

			player.reset();
			player.setDataSource(path);
			// prepare() runs synchronously, so the calling thread blocks until the media header
			// has been parsed.
			player.prepare();
			duration  = player.getDuration();
			videoWidth = player.getVideoWidth();
			videoHeight = player.getVideoHeight();


			player.stop();

		} catch (IOException e) {
			// IOException and IllegalStateException yield null; any other exception from
			// setDataSource propagates, and release() in finally still runs.
			return null;
		} catch (IllegalStateException e) {
			return null;
		}finally{
			// finally runs even on the early returns above, so the native player is freed on every
			// path.
			player.release();
		}


		mediaInfoInt[0] = duration;
		mediaInfoInt[1] = videoWidth;
		mediaInfoInt[2] = videoHeight;

		return mediaInfoInt;
	}

	public static int[] getMediaInfoByUri(Context context, String uriStr) {
        return com.nd.android.file.IMFileUtils.getMediaInfoByUri(context, uriStr);
	}

	@Deprecated
	public static boolean isGifFile(String filePath){
		if(TextUtils.isEmpty(filePath)){
			return false;
		}
		FileInputStream fis = null;
		boolean isGif = false;
		try {
			fis = new FileInputStream(filePath);
			byte[] gifByte = new byte[3];
			// Compares the first three bytes case-insensitively with "gif"; a file starting with
			// "GIF89a" returns true. Any exception leaves the result false.
			if(fis.read(gifByte) >-1){
				isGif = (new String(gifByte, "UTF-8")).equalsIgnoreCase("gif");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(fis != null){
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return isGif;
	}

	public static boolean isGifFile(Context context, String uriStr) {
        return com.nd.android.file.IMFileUtils.isGifFile(context, uriStr);
    }

	public static boolean isPicture(Context context, String uriStr) {
        return com.nd.android.file.IMFileUtils.isPicture(context, uriStr);
	}

	public static long queryVideoId(Context context, String uriStr) {
        return com.nd.android.file.IMFileUtils.queryVideoId(context, uriStr);
	}

	public static boolean isVideo(Context context, String uriStr) {

		// The file counts as a video only when the looked-up id is positive; zero or a negative
		// value means not a video.
		if(queryVideoId(context, uriStr) > 0){
			return true;
		}
		return false;
	}

	public static String makesureFileSepInTheEnd(String path){
		// For example, "a/b" becomes "a/b/" and "a/b/" is unchanged; null or empty input is
		// returned as given.
		if(!TextUtils.isEmpty(path) && !path.endsWith(File.separator)){
			path += File.separator;
		}
		return path;
	}

	/**
	 * Copies in 1444-byte chunks and overwrites descFileName. Returns false for an empty name, a
	 * missing source file or on any exception. Both streams are closed in finally.
	 */
	public static boolean copyFile(String srcFileName, String descFileName){
		boolean bReturn = false;
		if(!TextUtils.isEmpty(srcFileName) && !TextUtils.isEmpty(descFileName)){
			File srcFile = null;
			InputStream in = null;
			FileOutputStream out = null;
			try
			{
				srcFile = new File(srcFileName);
				// A missing source skips all I/O, so the destination file is neither created nor
				// truncated.
				if(srcFile.exists()){
					in = new FileInputStream(srcFileName);
					out = new FileOutputStream(new File(descFileName));
					byte[] buffer = new byte[1444];
					int iLen=0;
					while((iLen=in.read(buffer))!=-1)
					{
						out.write(buffer,0,iLen);
					}
					out.flush();
					// Success is set only after the whole loop and the flush have finished, so a
					// partial copy that throws returns false.
					bReturn = true;
				}
			}
			catch (Exception e)
			{
				Logger.e("IMFileUtils", "复制单个文件操作出错");
				e.printStackTrace();
			}finally{
				if(in != null){
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if(out != null){
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		return bReturn;
	}

	public static BitmapFactory.Options decodeBitmapOptionsByUri(Context context, Uri uri) {
        return com.nd.android.file.IMFileUtils.decodeBitmapOptionsByUri(context, uri);
	}

	public static void initFlipData(Context context, String url, ImageBody body) {
		long start = System.currentTimeMillis();
		Uri uri = IMFileUtils.uriParse(url);
		boolean isRotated = isPictureRotated(context, uri);
		BitmapFactory.Options options = decodeBitmapOptionsByUri(context, uri);
		// For a 90 or 270 degree EXIF rotation the decoded sides are swapped; a 4000x3000 decode
		// with ROTATE_90 sets width 3000 and height 4000.
		if (isRotated) {
			body.setHeight(options.outWidth);
			body.setWidth(options.outHeight);
		} else {
			body.setHeight(options.outHeight);
			body.setWidth(options.outWidth);
		}
		LogProxy.i("IMFileUtils", "initFlipData time=" + (System.currentTimeMillis() - start));
	}

	private static ExifInterface getExifInterface(Context context, Uri uri) {
        return com.nd.android.file.IMFileUtils.getImageExifInterface(context, uri);
	}

	public static void closeInputStreamIo(InputStream inputStream) {
        com.nd.android.file.IMFileUtils.closeIo(inputStream);
    }

	private static boolean isPictureRotated(Context context, Uri uri) {
		ExifInterface e = getExifInterface(context, uri);
		if (e != null) {
			// -1 is the default when the orientation tag is absent; only ROTATE_90 and ROTATE_270
			// count, so ROTATE_180 keeps the decoded dimensions.
			int orientation = e.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
			if (orientation != -1) {
				if (orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_270) {
					return true;
				}
			}
		}
		return false;
	}

	public static Uri uriParse(String uriStr) {
        return com.nd.android.file.IMFileUtils.uriParse(uriStr);
	}

	public static boolean uriExists(Context context, String uriStr) {
        return com.nd.android.file.IMFileUtils.uriExists(context, uriStr);
	}

	public static boolean copyUriToFile(Context context, Uri uri, File file) {
        return com.nd.android.file.IMFileUtils.copyUriToFile(context, uri, file);
    }

	@Deprecated
	public static boolean copyDb(IMMessage message){
		return true;
	}

	/**
	 * Plain holder for a Uri's display name and byte length. Its constructor and fields are
	 * package-private, so only code in this package creates or changes it.
	 */
	public static class FileInfo {
		String fileName;
		long length;
		FileInfo(String fn, long l) {
			fileName = fn;
			length = l;
		}
		public long getLength() {
			return length;
		}
		public String getFileName() {
			return fileName;
		}
		
	}
	
}
