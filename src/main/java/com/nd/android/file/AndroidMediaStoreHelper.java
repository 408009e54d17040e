/*
 * Bridges the platform media store and app-private storage. Lookups go through the shared external
 * files table using the projection, turning a content URI's trailing id or a file path into a
 * MediaItem. copy2SandBox chains getIdFromUri, queryMediaFromId and convertUri to stream a media
 * entry into a temp folder under getAppStoreFile. copy2Public goes the other way: it inserts a new
 * image or video row via insertIntoMediaStore and writes a local file into that row's descriptor.
 * Descriptors are closed by the method that opens them, except where an AutoCloseInputStream takes
 * ownership and closing the stream releases them.
 */
package com.nd.android.file;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Video;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class AndroidMediaStoreHelper extends BaseProviderHelper{
	/**
	 * Columns read by queryMediaFromId and queryMediaFromPath; every getColumnIndexOrThrow call
	 * there needs its column listed here, or it throws.
	 */
	static String[] projection = {
		MediaStore.Files.FileColumns._ID,
        MediaStore.Files.FileColumns.DATA,
        MediaStore.Files.FileColumns.PARENT,
        MediaStore.Files.FileColumns.DATE_ADDED,
        MediaStore.Files.FileColumns.MEDIA_TYPE,
        MediaStore.Files.FileColumns.MIME_TYPE,
        MediaStore.Files.FileColumns.SIZE,
        MediaStore.Files.FileColumns.TITLE,
	};
	/**
	 * Appends the id to the external collection of its media type, so an image type with id 42
	 * gives the images external URI ending in "/42"; any type other than image, video or audio
	 * gives null.
	 */
	public static Uri convertUri(int mediaType, long id){
		switch (mediaType) {
		case MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE:
			return Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(String.valueOf(id)).build();
		case MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO:
			return Video.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(String.valueOf(id)).build();
		case MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO:
			return Audio.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(String.valueOf(id)).build();
		default:
			return null;
		}
	}
	
	/**
	 * 从uri上解析出id
	 * @param uri
	 * @return
	 */
	@Deprecated
	public static String getIdFromUri(Uri uri){
		return getIdFromUri(uri.toString());
	}
	
	/**
	 * 从uri上解析出id
	 * @param uriStr uri字符串
	 * @return 媒体文件的id
	 */
	@Deprecated
	public static String getIdFromUri(String uriStr){
		return uriStr.substring(uriStr.lastIndexOf("/") + 1);
	}
	
	/**
	 * Returns the _ID of the first row the URI resolves to, or an empty string when the input is
	 * empty, when nothing matches or when the query fails.
	 */
	public static String getIdFromUri(Context context, String uriStr){
		if(TextUtils.isEmpty(uriStr)){
			return "";
		}
		Uri uri = Uri.parse(uriStr);
		File file = IMFileUtils.uriToFile(uri);
		// When IMFileUtils.uriToFile gives a file that exists on disk, no media id is looked up
		// and "" is returned.
		if (file != null && file.exists()) {
			return "";
		}
		String result = "";
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = null;
		try {
			// Queries the URI itself with all columns; an exception here or from a missing _ID
			// column is printed and leaves the result empty.
			cursor = cr.query(uri, null, null, null, null);
			if (cursor.moveToFirst()) {
				int id = cursor.getInt(cursor
						.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID));
				result = String.valueOf(id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null){
				cursor.close();
			}
		}
		
		return result;
	}
	
	/**
	 * Looks up one row of the external files table by _ID and copies the projection columns into a
	 * MediaItem; it returns null when no row matches or the query throws, since exceptions are
	 * printed rather than rethrown.
	 */
	public static MediaItem queryMediaFromId(Context context, String id){
		MediaItem item = null;
		Cursor cursor = null;
		try {
			Uri contentUri = MediaStore.Files.getContentUri("external");
			cursor = context.getContentResolver().query(contentUri, projection, MediaStore.Files.FileColumns._ID + "=?",
					new String[] { id },
					MediaStore.Files.FileColumns.DATE_ADDED + " DESC");
			if (cursor != null && cursor.moveToFirst()) {
				item = MediaItem.newMediaItem()
						.id(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID)))
						.data(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA)))
						.parent(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.PARENT)))
						.mediaType(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MEDIA_TYPE)))
						.mimeType(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE)))
						.title(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.TITLE)))
						.size(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE)))
						.build();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return item;
	}
	
	/**
	 * 查询手机图片库，通过文件路径获取一个相应的 MediaItem
	 * @param context
	 * @param imagePath 文件路径名
	 * @return
	 */
	public static MediaItem queryMediaFromPath(Context context, String imagePath){
		// Same mapping as queryMediaFromId but matched on the DATA path column; here there is no
		// catch, so a failed query reaches the caller after the finally closes the cursor.
		MediaItem result = null;
		Cursor cursor = null;
		try {
			Uri contentUri = MediaStore.Files.getContentUri("external");
			cursor = context.getContentResolver().query(
					contentUri,
					projection,
					MediaStore.Files.FileColumns.DATA + "=?",
					new String[] { imagePath },
					MediaStore.Files.FileColumns.DATE_ADDED + " DESC");
			// If several rows share one path, the newest by DATE_ADDED wins because of the
			// descending sort.
			if (cursor != null && cursor.moveToFirst()) {
				result = MediaItem.newMediaItem()
						.id(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID)))
						.data(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA)))
						.parent(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.PARENT)))
						.mediaType(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MEDIA_TYPE)))
						.mimeType(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE)))
						.title(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.TITLE)))
						.size(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE)))
						.build();
			}
		} finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return result;
	}
	
	
    /**
     * Decodes the URI's content through a read-only descriptor; a null opts uses default decoding,
     * otherwise opts is passed through unchanged. A null URI or an open that throws
     * FileNotFoundException yields null.
     */
    public static Bitmap read(Context ctx, Uri uri, Options opts) {
        Bitmap result = null;
        if (null != uri) {
            ParcelFileDescriptor pfd = null;
            try {
                pfd = getParcelFileDescriptor(ctx, uri, "r");
                if (null != pfd) {
                    if (null == opts) {
                        result = BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor());
                    } else {
                        result = BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor(), null, opts);
                    }
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            } finally {
                // The descriptor is closed after decoding whether or not decoding succeeded.
                if (null != pfd) {
                    try {
                        pfd.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        
        return result;
    }

    /**
     * 判断uri所指定的文件是否存在
     * uri是否存在不能简单的用File#exists()来判断，
     * 因为对于那些以"content://"开头的uri
     * 它们对不存在文件
     * @param context
     * @param uri
     * @return 如果存在返回true，否则返回false
     */
	public static boolean isUriExists(Context context, Uri uri){
    	// A null context counts as not existing.
    	if (context == null) {
			return false;
		}
		ParcelFileDescriptor pfd = null;
		try {
			// Existence is tested by opening the URI for reading, which works for content URIs
			// where File#exists cannot; FileNotFoundException means absent.
			pfd = context.getContentResolver().openFileDescriptor(uri, "r");
		} catch (FileNotFoundException e) {
			return false;
		}

		if (null == pfd) {
			return false;
		} else {
			try {
				// The descriptor is only a probe, so it is closed at once and a close failure does
				// not change the result.
				pfd.close();
			} catch (IOException e) {

			}
			return true;
		}
    }
	
    public static Uri insertVideoIntoMediaStore(Context ctx){
        // The empty name makes newContentValues put nothing, so only the "video/" type matters,
        // steering getContentUri to the video collection.
        return insertIntoMediaStore(ctx,"","video/");
    }
    
    public static Uri insertImageIntoMediaStore(Context ctx){
        // Empty name and type give empty ContentValues and, as the type lacks "video/", the images
        // collection.
        return insertImageIntoMediaStore(ctx, "", "");
    }
    
	public static Uri insertImageIntoMediaStore(Context context,String name,String mimeType) {
        return insertIntoMediaStore(context,name,mimeType);
    }
	
	/**
	 * Inserts a row into the collection chosen by getContentUri with values from newContentValues
	 * and returns the new row's URI.
	 */
	public static Uri insertIntoMediaStore(Context ctx,String name,String mimeType){
	    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return ctx.getContentResolver().insert(getContentUri(mimeType), newContentValues(name,mimeType));
        } else {
            return ctx.getContentResolver().insert(getContentUri(mimeType), newContentValues(name,mimeType));
        }
	}
	
	protected static Uri getContentUri(String mimeType){
	    // Mounted external storage selects the EXTERNAL collections, otherwise INTERNAL; within
	    // each, any type containing "video/" goes to video and every other type, empty or audio
	    // included, to images. For example "video/mp4" with storage mounted gives the external
	    // video collection.
	    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return mimeType.contains("video/")?Video.Media.EXTERNAL_CONTENT_URI:Images.Media.EXTERNAL_CONTENT_URI;
        } else {
            return mimeType.contains("video/")?Video.Media.INTERNAL_CONTENT_URI:Images.Media.INTERNAL_CONTENT_URI;
        }
	}
	
	public static ContentValues newContentValues(String name,String mimeType){
		ContentValues values = new ContentValues();
		// Values are set only when both name and type are non-empty, and then only for types
		// containing "video/" or "image/"; every other case returns empty values. DATE_TAKEN is
		// the current time in milliseconds.
		if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(mimeType)) {
			if (mimeType.contains("video/")) {
				// 添加视频文件信息
				if (!TextUtils.isEmpty(name)) {
					values.put(Video.VideoColumns.DISPLAY_NAME, name);
				}
				values.put(Video.VideoColumns.MIME_TYPE, mimeType);
				values.put(Video.VideoColumns.DATE_TAKEN,
						System.currentTimeMillis());
			} else if (mimeType.contains("image/")) {
				if (!TextUtils.isEmpty(name)) {
					values.put(Images.ImageColumns.DISPLAY_NAME, name);
				}
				values.put(Images.ImageColumns.MIME_TYPE, mimeType);
				values.put(Images.ImageColumns.DATE_TAKEN,
						System.currentTimeMillis());
			}
		}
		return values;
	}
	
	public void delete(Context context,Uri uri) throws IOException {
	    ContentResolver resolver = context.getContentResolver();
	    // The count of deleted rows returned by the resolver is not checked.
	    resolver.delete(uri, null, null);
	}
	
    /**
     * 通过uri来获取相应的{@link ParcelFileDescriptor}对象
     * @param context 
     * @param uri 
     * @param mode
     * @return 相应的{@link ParcelFileDescriptor}对象
     * @throws FileNotFoundException
     */
    public static ParcelFileDescriptor getParcelFileDescriptor(Context context, Uri uri, String mode) throws FileNotFoundException{
    	// Returns the descriptor opened in the given mode, or null for a null URI;
    	// FileNotFoundException from the resolver propagates.
    	ParcelFileDescriptor result = null;
    	if(uri != null){
    		result = context.getContentResolver().openFileDescriptor(uri, mode);
    		if(result != null){
    			return result;
    		}
    	}
    	
    	return null;
    }
    
    public static InputStream getInputStream(Context ctx,Uri uri,String mode) throws FileNotFoundException{
        // The wrapper closes the descriptor when the stream is closed.
        return new ParcelFileDescriptor.AutoCloseInputStream(getParcelFileDescriptor(ctx, uri, mode));
    }
    
    /**
     * Read-only variant of getInputStream that returns null instead of throwing when the URI is
     * null or cannot be opened.
     */
    public static InputStream getReadInputStream(Context ctx, Uri uri) {
        InputStream result = null;
        if (null != uri) {
            ParcelFileDescriptor pfd = null;
            try {
                pfd = getParcelFileDescriptor(ctx, uri, "r");
                if (null != pfd) {
                    result = new ParcelFileDescriptor.AutoCloseInputStream(pfd);
                    // the stream now owns the descriptor and closes it itself
                    pfd = null;
                } 
            } catch (IOException ex) {
                ex.printStackTrace();
            } finally {
                // Reached with a descriptor only when no stream took ownership of it.
                if (null != pfd) {
                    try {
                        pfd.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        
        return result;
    }
    
    /**
     * Pairs the source URI string passed to copy2SandBox with the absolute path of its copy.
     */
    public static class CopyItem {
        private String uri;
        private String sandBoxPath;
        
        public CopyItem(String uri, String sandBoxPath) {
            super();
            this.uri = uri;
            this.sandBoxPath = sandBoxPath;
        }


        public String getUri() {
            return uri;
        }

        
        public String getSandBoxPath() {
            return sandBoxPath;
        }
    }
    
    /**
     * 将文件从公共区域中按一定类型名复制到本沙盒里一个临时文件夹中
     * 使用这个类型名是为了在特定目录中，将同一类型的文件能
     * 在临时文件中可使用的缓存来管理
     * 
     * @param appContext
     * @param uriStr 公共区域的文件路径
     * @param formatName 类型名
     * @return
     */
    public static CopyItem copy2SandBox(Context appContext,
            String uriStr, String formatName) {
        if (appContext == null) {
            return null;
        }
        // The id is the trailing path segment of uriStr and is re-queried so that convertUri can
        // build a type-specific URI from its media type.
        String id = getIdFromUri(uriStr);
        MediaItem item = queryMediaFromId(appContext, id);
        if (item == null) {
            return null;
        }
        Uri uri = convertUri(item.getMediaType(), item.getId());
        // The extension comes from the MIME subtype: "image/jpeg" gives "jpeg", so title "IMG_1"
        // becomes "IMG_1.jpeg" inside a "temp" folder under the store directory for formatName.
        String extName = item.getMimeType().substring(
                item.getMimeType().lastIndexOf("/") + 1);
        InputStream in = null;

        File destFile = null;
        try {
            destFile = new File(getAppStoreFile(appContext, formatName,
                    "temp") ,item.getTitle()+"."+extName);
            // An existing file of the same name is replaced so each copy starts empty, and mkdirs
            // creates the temp folder on first use.
            if (destFile.exists()) {
                destFile.delete();
            }
            if (!destFile.getParentFile().exists()) {
                destFile.getParentFile().mkdirs();
            }
            destFile.createNewFile();

            in = AndroidMediaStoreHelper.getInputStream(appContext, uri, "r");
            // Closing this stream in the finally also closes its descriptor.
            FileUtils.copyInputStreamToFile(in, destFile);
        } catch (Throwable e) {
            // A failed copy is logged and null is returned, so no CopyItem points at an empty or
            // partial file.
            Log.v("AndroidMediaStoreHelper", e.getMessage());
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return new CopyItem(uriStr, destFile.getAbsolutePath());
    }
    
    /**
     * 删除本沙盒的temp文件夹中的全部内容
     * @param appContext
     */
    public static void clearSandBoxTempFile(Context appContext) {
        // Clears only the temp folder under the Pictures type, which holds copy2SandBox output
        // only when formatName was Environment.DIRECTORY_PICTURES.
        File tempFile = getAppStoreFile(appContext,
        		Environment.DIRECTORY_PICTURES, "temp");
        clearFolder(tempFile);
    }
    
    /**
     * Deletes contents recursively, emptying each subfolder before deleting it; the folder itself
     * is kept, and a missing or unlistable folder is left untouched. Delete results are not
     * checked.
     */
    public static void clearFolder(File folder) {
        if (folder.exists()) {
            File[] files = folder.listFiles();
            if (files == null) {
                return;
            }
            for (File file : files) {
                if (file.isFile()) {
                    file.delete();
                } else if (file.isDirectory()) {
                    clearFolder(file);
                    file.delete();
                }
            }
        }
    }
    
    /**
     * 将文件从沙盒中复制到公共区域
     * @param ctx android的上下文
     * @param srcFile  沙盒中的文件
     * @param name  公共区域中文件名
     * @param mimeType  公共区域中文件的mimeType
     * @return 公共区域中新增文件的{@link Uri}对象
     * @throws IOException
     */
    public static Uri copy2Public(Context ctx ,File srcFile ,String name ,String mimeType) throws IOException {
        if (ctx == null) {
            throw new IOException("context is null");
        }
        // The media row is created first and then opened for writing; the returned URI is that new
        // row.
        Uri uri = insertIntoMediaStore(ctx, name, mimeType);
        ParcelFileDescriptor pfd = getParcelFileDescriptor(ctx, uri, "w");
        try {
            AndroidMediaStoreHelper.copy2Public(srcFile, pfd);
        } finally {
            // The descriptor is closed even when the copy throws.
            if (pfd != null) {
                pfd.close();
            }
        }
        
        return uri;
    }
    
    /**
     * Copies every byte of srcFile into the descriptor's file, closing the output stream before
     * the input stream; the descriptor itself is closed by the caller, as copy2Public(Context,
     * ...) does.
     */
    public static void copy2Public(File srcFile,ParcelFileDescriptor pfd) throws IOException{
        FileInputStream fis = new FileInputStream(srcFile);
        try {
            FileOutputStream fos = new FileOutputStream(pfd.getFileDescriptor());
            try {
                IOUtils.copy(fis, fos);
            } finally {
                fos.close();
            }
        } finally {
            fis.close();
        }
    }
}
