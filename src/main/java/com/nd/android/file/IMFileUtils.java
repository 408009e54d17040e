/*
 * Static helpers that take either plain file paths or Android content URIs and report on the file
 * behind them: name, size, extension, MD5, whether it is a picture, GIF or video, media duration
 * and dimensions, EXIF data and thumbnails. They can also copy a URI's content into a file.
 * Several methods first call uriToFile, which yields a File only for scheme-less or file: URIs,
 * and otherwise fall back to the ContentResolver. String inputs go through uriParse so that bare
 * paths become file URIs. Many failures are caught, sent to writeLogger and turned into a neutral
 * value such as null, 0, false or an empty string, while getFileMD5byUri throws instead.
 */
package com.nd.android.file;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * 文件相关操作工具类
 *
 */
public final class IMFileUtils {
    private IMFileUtils() {

    }

    /**
     * Name and byte length pair returned by getFileInfoByUri; the package-private constructor
     * means only this package creates it, and the name may be null when no lookup succeeded.
     */
    public static class FileInfo {
        String mName;
        long mlength;

        /* package */FileInfo(String mName, long mlength) {
            this.mName = mName;
            this.mlength = mlength;
        }

        public long getLength() {
            return mlength;
        }

        public String getFileName() {
            return mName;
        }
    }

    /**
     * 获取文件扩展名
     *
     * @param fileNameOrPath 文件名称或路径
     * @return 扩展名
     */
    public static String getExtensionName(String fileNameOrPath) {

        // Null or empty input returns "" instead of throwing.
        if (TextUtils.isEmpty(fileNameOrPath)) {
            return "";
        }
        int index = fileNameOrPath.lastIndexOf(".");
        if (index < 0) {
            return "";
        }
        // Takes everything after the last dot and keeps its case, e.g. "photo.backup.JPG" gives
        // "JPG"; a name ending in a dot gives "".
        return fileNameOrPath.substring(index).replace(".", "");
    }

    /**
     * 根据Uri获取文件信息
     *
     * @param context 上下文
     * @param uri     文件URL
     * @return FileInfo 文件信息bean
     */
    public static FileInfo getFileInfoByUri(Context context, Uri uri) {
        String filename = null;
        long length = 0;

        // A File comes back only for scheme-less or file: URIs, so content URIs go to the resolver
        // branch.
        File file = uriToFile(uri);

        if (file != null) {

            filename = file.getName();
            // length() is 0 for a missing file, so a nonexistent path yields its name with length
            // 0 rather than an error.
            length = file.length();

        } else if (context != null) { // 兼容ContentResolver处理
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, null, null, null, null);
                if (cursor != null) {
                    // Only the first row is read; an empty cursor or a missing column throws, is
                    // caught below, and leaves the values read so far (possibly a null name and 0
                    // length).
                    cursor.moveToFirst();

                    // 获取文件名
                    filename = cursor.getString(cursor
                            .getColumnIndex(OpenableColumns.DISPLAY_NAME));
                    length = cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE));
                }
            } catch (Exception e) {
                e.printStackTrace();
                writeLogger("getFileInfoByUri uri=" + uri.toString() + " error=" + e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        // A FileInfo is returned in every case, so callers must handle a null name or a zero
        // length.
        return new FileInfo(filename, length);
    }

    /**
     * 获取媒体文件资料
     *
     * @param context  上下文
     * @param fileName 音视频文件路径或者格式如"content://..."
     * @return int[]{时长,宽,高}
     */
    public static int[] getMediaInfoByUri(Context context, String fileName) {
        Uri uri = uriParse(fileName);
        // Result layout is {duration in ms, width, height}.
        int[] ret = new int[3];//val[0] duration val[1] width val[2] height
        MediaPlayer player = new MediaPlayer();
        try {
            // prepare() runs synchronously, so the duration and size are available right after it;
            // the finally block releases the native player on both success and failure.
            player.reset();
            player.setDataSource(context, uri);
            player.prepare();

            ret[0] = player.getDuration();
            ret[1] = player.getVideoWidth();
            ret[2] = player.getVideoHeight();

            player.stop();
        } catch (Exception e) {
            writeLogger("getMediaInfoByUri uri=" + fileName + " error=" + e.getMessage());
            // Any failure returns null rather than a partly filled array.
            ret = null;
        } finally {
            player.release();
        }

        return ret;
    }

    /**
     * 检查是否是gif
     *
     * @param context 上下文
     * @param uri     文件路径或者格式如"content://..."
     * @return 是否是动画gif
     */
    public static boolean isGifFile(Context context, String uri) {
        Uri destUri = uriParse(uri);
        boolean bGif = false;
        InputStream is = null;
        try {
            is = context.getContentResolver().openInputStream(destUri);
            if (is != null) {
                // Reads up to the first three bytes, where a GIF header has the ASCII text "GIF",
                // compared case-insensitively; a shorter file leaves zero bytes in the array, so
                // the comparison fails.
                byte[] bytes = new byte[3];
                int length = is.read(bytes);
                if (length > -1) {
                    bGif = new String(bytes, "UTF-8").equalsIgnoreCase("gif");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            writeLogger("isGifFile uri=" + uri + " error=" + e.getMessage());
        } finally {
            closeIo(is);
        }
        return bGif;
    }

    /**
     * 检查图片文件
     *
     * @param context 上下文
     * @param path    文件路径或者其他格式如"content://..."
     * @return 是否是图片
     */
    public static boolean isPicture(Context context, String path) {

        BitmapFactory.Options opt = new BitmapFactory.Options();
        // Bounds-only decode fills outWidth and outHeight without allocating pixels.
        opt.inJustDecodeBounds = true;
        // Preset to -1 so that if the stream cannot be opened and decoding never runs, the check
        // below still reports false.
        opt.outWidth = -1;
        Uri destUri = uriParse(path);
        InputStream is = null;
        try {
            is = context.getContentResolver().openInputStream(destUri);
            BitmapFactory.decodeStream(is, null, opt);
        } catch (Exception e) {
            e.printStackTrace();
            writeLogger("isGifFile uri=" + path + " error=" + e.getMessage());
        } finally {
            closeIo(is);
        }

        return opt.outWidth == -1 || opt.outHeight == -1 ? false : true;

    }

    /**
     * 获取视频文件id
     *
     * @param context 上下文
     * @param uri     文件路径或者格式如"content://..."
     * @return videoId
     */
    public static long queryVideoId(Context context, String uri) {
        // -1 means not found; isVideo treats any id above 0 as a video.
        long videoId = -1;
        // Uri.parse rather than uriParse: a bare path keeps an empty scheme, which uriToFile still
        // turns into a File.
        Uri sourceUri = Uri.parse(uri);
        File file = uriToFile(sourceUri);
        // Local-file branch: find the MediaStore video row whose DATA column matches the absolute
        // path.
        if (file != null && file.exists()) {

            String absolutePath = file.getAbsolutePath();

            Uri mediaUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

            String[] projection = new String[]{MediaStore.Video.Media._ID};
            String selection = MediaStore.Video.Media.DATA + " LIKE ?";
            String[] selectionArgs = new String[]{absolutePath};
            Cursor query = context.getContentResolver().query(mediaUri, projection, selection
                    , selectionArgs, null);
            try {
                if (query != null && query.getCount() > 0) {
                    query.moveToFirst();
                    // The first row wins when several rows match.
                    videoId = query.getLong(query.getColumnIndex(projection[0]));
                } else {
                    writeLogger("queryVideoId file query not found uri=" + uri);
                }
            } finally {
                if (query != null) {
                    query.close();
                }
            }

        } else {
            // Content branch, also reached for a local path that does not exist.
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(sourceUri, null, null, null, null);
                if (cursor != null) {

                    cursor.moveToFirst();
                    // getColumnIndexOrThrow makes a provider without SIZE or MIME_TYPE throw,
                    // which is caught and yields -1.
                    long size = cursor.getLong(cursor.getColumnIndexOrThrow(OpenableColumns.SIZE));
                    String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE));
                    videoId = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    // The provider exposes the _ID directly, and the entry is a non-empty video.
                    if (videoId > 0 && !TextUtils.isEmpty(mimeType) && mimeType.startsWith("video") && size > 0) {
                        return videoId;
                    }

                    // Fallback for providers that expose a document id: the numeric part after the
                    // colon is used, e.g. "video:1234" gives 1234.
                    String document_id = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DOCUMENT_ID));
                    if (!TextUtils.isEmpty(document_id) && !TextUtils.isEmpty(mimeType) && mimeType.startsWith("video") && size > 0) {

                        videoId = Long.parseLong(document_id.split(":")[1]);
                        return videoId;
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                writeLogger("queryVideoId uri=" + uri + " error=" + e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // Reached when neither id check passed or an exception was caught.
            writeLogger("queryVideoId content URI query not found uri=" + uri);
            return -1;
        }
        return videoId;
    }

    /**
     * 检查视频文件
     *
     * @param context 上下文
     * @param uri     文件url  格式可以如"content://..."
     * @return 文件是否是视频
     */
    public static boolean isVideo(Context context, String uri) {

        // Only ids above 0 count, so a video that MediaStore has not indexed and that its provider
        // does not describe returns false.
        long videoId = queryVideoId(context, uri);
        return videoId > 0;
    }


    public static Uri uriParse(String uri) {
        Uri destUri = Uri.parse(uri);
        if (TextUtils.isEmpty(destUri.getScheme())) {
            destUri = Uri.fromFile(new File(uri));
        }
        return destUri;
    }


    @Deprecated
    public static void closeInputStreamIo(Closeable io) {
        closeIo(io);
    }

    /**
     * Null-tolerant close whose IOException is printed and swallowed, so it can be called from
     * finally blocks.
     */
    public static void closeIo(Closeable io) {
        if (io != null) {
            try {
                io.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 检查URI是否存在
     *
     * @param context android上下文
     * @param uri     文件路径或者其他格式如"content://..."
     * @return uri是否存在
     */
    public static boolean uriExists(Context context, String uri) {
        // Null is rejected before any parsing.
        if (uri == null) {
            return false;
        }
        Uri nativeUri = uriParse(uri);
        File file = uriToFile(nativeUri);
        if (file != null) {
            // In the file case only regular files count, so a directory returns false.
            return file.isFile() && file.exists();
        }
        ParcelFileDescriptor pfd = null;
        boolean result = false;
        try {
            // In the content case, existence means the provider can open the URI for reading; the
            // descriptor is closed right away in finally.
            pfd = context.getContentResolver().openFileDescriptor(nativeUri, "r");
            result = (pfd != null);
        } catch (Exception e) { // SecurityException and FileNotFoundException
            e.printStackTrace();
            writeLogger("uriExists uri=" + nativeUri.toString() + " error=" + e.getMessage());
        } finally {
            closeIo(pfd);
        }

        return result;
    }

    /**
     * 根据URI获得文件大小
     *
     * @param context android上下文
     * @param uri     文件路径或者其他格式如"content://..."
     * @return 文件大小(byte) \ 为0时表示根据uri获取文件大小失败
     */
    public static long getFileSize(Context context, Uri uri) {

        File file = uriToFile(uri);

        // Local files are answered directly; a missing file gives 0.
        if (file != null) {
            return file.length();
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // The projection has a single column, so the size is read as column 0.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.SIZE}, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getLong(0);
                } else {
                    writeLogger("getFileSize return 0 uri=" + uri.toString());
                    return 0;
                }

            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            // Other schemes, such as http, are not resolved.
            writeLogger("getFileSize return 0 uri=" + uri.toString());
            return 0;
        }
    }

    /**
     * 根据URI获得文件名称
     *
     * @param context android上下文
     * @param uri     文件路径或者其他格式如"content://..."
     * @return 文件名称
     */
    public static String getFileName(Context context, Uri uri) {
        File file = uriToFile(uri);
        String scheme = uri.getScheme();

        if (file != null) {

            return file.getName();

        } else if ("content".equalsIgnoreCase(scheme)) {
            // A single DISPLAY_NAME column, read as column 0 of the first row.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DISPLAY_NAME}, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(0);
                }

            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // Reached for unsupported schemes, a null cursor or an empty cursor.
        writeLogger("getFileName return empty uri=" + uri.toString());
        return "";
    }


    /**
     * Hex-encodes each byte as two lowercase digits, high nibble first; masking with 0x0f drops
     * sign extension, e.g. byte -1 (0xFF) gives "ff" and 0x0A gives "0a", so the output is twice
     * the array length.
     */
    private static String getHashString(byte[] array) {
        StringBuilder sb = new StringBuilder();
        for (byte b : array) {
            sb.append(Integer.toHexString((b >> 4) & 0x0f));
            sb.append(Integer.toHexString(b & 0x0f));
        }
        return sb.toString();
    }


    /**
     * 根据URI计算文件的md5值
     *
     * @param context android上下文
     * @param uri     文件路径或者其他格式如"content://..."
     * @return 文件的md5
     * @throws IOException
     * @throws NoSuchAlgorithmException
     */
    public static synchronized String getFileMD5byUri(Context context, Uri uri)
            throws IOException, NoSuchAlgorithmException {
        // Class-level synchronization runs one MD5 computation at a time across threads; open and
        // read errors propagate to the caller.
        InputStream is = null;
        try {
            is = context.getContentResolver().openInputStream(uri);
            byte[] buffer = new byte[1024];
            MessageDigest digest = MessageDigest.getInstance("MD5");
            int numRead = 0;
            // The loop stops when read returns -1, and zero-length reads are skipped; the 16-byte
            // MD5 digest becomes a 32-character hex string.
            while (numRead != -1) {
                numRead = is.read(buffer);
                if (numRead > 0) {
                    digest.update(buffer, 0, numRead);
                }
            }

            return getHashString(digest.digest());
        } finally {
            closeIo(is);
        }
    }


    /**
     * A content URI or an empty path returns null, which callers use to choose the ContentResolver
     * route.
     */
    public static File uriToFile(Uri uri) {
        String scheme = uri.getScheme();
        File file = null;
        if (TextUtils.isEmpty(scheme) || "file".equalsIgnoreCase(scheme)) {
            String path = uri.getPath();

            if (!TextUtils.isEmpty(path)) {
                file = new File(path);
            }
        }
        return file;
    }


    /**
     * uri加载缩略图
     */
    public static Bitmap loadVideoThumbnail(Context context, Uri uri) {
        try {
            // With a MediaStore id, the MINI_KIND thumbnail comes from the media database.
            long fileId = IMFileUtils.queryVideoId(context, uri.toString());

            if (fileId > 0) {

                ContentResolver cr = context.getContentResolver();
                return MediaStore.Video.Thumbnails.getThumbnail(cr, fileId, MediaStore.Video.Thumbnails.MINI_KIND, null);

            } else {

                // A local file that is not indexed gets a frame decoded directly, at the smaller
                // MICRO_KIND size.
                File fileVideo = IMFileUtils.uriToFile(uri);

                if (fileVideo != null && fileVideo.exists()) {
                    return ThumbnailUtils.createVideoThumbnail(fileVideo.getAbsolutePath(), MediaStore.Video.Thumbnails.MICRO_KIND);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            writeLogger("loadVideoThumbnail uri=" + uri.toString() + " error=" + e.getMessage());
        }
        // null when there is neither an id nor a local file, or on any error.
        return null;
    }


    /**
     * bitmap 写入文件
     */
    public static boolean bitmapToFile(Bitmap bitmap, File destFile) {
        destFile.deleteOnExit();
        FileOutputStream fos = null;
        boolean result;
        try {
            fos = new FileOutputStream(destFile);
            // Writes JPEG at quality 80 and returns compress's own success flag.
            result = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            return result;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            closeIo(fos);
        }

        // Reached only when the file cannot be opened for writing.
        return false;
    }

    /**
     * 复制文件
     *
     * @param context  上下文
     * @param srcUri   源文件
     * @param destFile 目标文件
     */
    public static boolean copyUriToFile(Context context, Uri srcUri, File destFile) {

        InputStream is = null;
        FileOutputStream fos = null;
        // The temp file sits in the destination's directory with a random UUID in its name, so
        // concurrent copies don't collide and destFile appears only once the copy is complete.
        File tmpFile = new File(destFile.getParentFile(), destFile.getName() + UUID.randomUUID().toString() + ".tmp");
        boolean result = false;
        try {
            is = context.getContentResolver().openInputStream(srcUri);
            fos = new FileOutputStream(tmpFile);
            byte[] buffer = new byte[4096];

            int c;
            while ((c = is.read(buffer)) != -1) {
                fos.write(buffer, 0, c);
            }

            fos.flush();
            // The output is flushed and closed before the rename so that the temp file holds every
            // byte.
            closeInputStreamIo(fos);
            result = tmpFile.renameTo(destFile);
            if (!result) {
                // When the first rename fails, for example because destFile already exists, the
                // destination is deleted and the rename is tried once more.
                destFile.delete();
                result = tmpFile.renameTo(destFile);
            }

        } catch (Exception e) {
            e.printStackTrace();
            writeLogger("copyUriToFile uri=" + srcUri.toString() + " destfile=" + destFile.getAbsolutePath() + " fail error=" + e.getMessage());
            closeIo(fos);
            // A failed copy removes the partly written temp file.
            tmpFile.delete();
        } finally {
            closeIo(is);
            closeIo(fos);
        }

        // false unless the temp file was renamed to destFile.
        return result;
    }

    /**
     * 获取图片信息
     */
    public static ExifInterface getImageExifInterface(Context context, Uri uri) {
        ExifInterface exifInterface = null;
        InputStream fis = null;
        long t1 = System.currentTimeMillis();
        try {
            // From API 24 the stream constructor lets content URIs work; older versions use
            // uri.getPath(), which names a real file only for file: or bare-path URIs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                fis = context.getContentResolver().openInputStream(uri);
                exifInterface = new ExifInterface(fis);

                writeLogger("new ExifInterface time=" + (System.currentTimeMillis() - t1));
            } else {
                exifInterface = new ExifInterface(uri.getPath());
            }

        } catch (Exception e) {

            e.printStackTrace();
            writeLogger("getImageExifInterface uri=" + uri.toString() + " error=" + e.getMessage());

        } finally {

            closeIo(fis);

        }
        writeLogger("getImageExifInterface time=" + (System.currentTimeMillis() - t1));
        // null when construction fails; both timing messages go through writeLogger.
        return exifInterface;
    }

    /**
     * 解码图片信息
     */
    public static BitmapFactory.Options decodeBitmapOptionsByUri(Context context, Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only bounds and MIME type are filled and no bitmap is allocated; when opening fails,
        // outWidth and outHeight keep their initial values, so callers must check them.
        options.inJustDecodeBounds = true;
        InputStream fis = null;

        try {
            fis = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(fis, null, options);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            writeLogger("decodeBitmapOptionsByUri uri=" + uri.toString() + " error=" + e.getMessage());
        } finally {

            closeIo(fis);
        }

        return options;
    }

    /**
     * Cached reflective handle to an external logger's static w(tag, msg); it stays null while
     * that class is unavailable, so the lookup is retried on every call.
     */
    private static Method loggerMethod;

    private static final String TAG = "IMFileUtils";

    private static void writeLogger(String msg) {
        try {
            if (loggerMethod == null) {
                // The logger is loaded by name so this class compiles without it; any lookup or
                // invoke failure falls back to android.util.Log.w with the same tag.
                Class clazz = Class.forName("com.nd.smartcan.commons.util.logger.Logger");
                loggerMethod = clazz.getMethod("w", String.class, String.class);
            }
            if (loggerMethod != null) {
                // The receiver is null because w is invoked as a static method.
                loggerMethod.invoke(null, TAG, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.w(TAG, msg);
        }
    }
}
