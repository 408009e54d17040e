/*
 * Builder that either copies the image bytes straight to the target file or, above the size
 * threshold, hands the work to Engine. Both paths run synchronously on the caller's thread, after
 * the target's folder has been created.
 */
package com.nd.sdp.android.common.ui.mediacompress.image;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Compresses an image into a target file: Thor.with(context).load(uri).ignoreBy(kb)
 * .targetPath(path).get(). An image of at most ignoreBy KB is copied unchanged.
 */
public class Thor {
    private final Context mContext;
    private Uri mUri;
    /**
     * Threshold in KB; it is 100 unless ignoreBy changes it.
     */
    private int mIgnoreBy = 100;
    private String mTargetPath;

    private Thor(Context context) {
        mContext = context;
    }

    public static Thor with(Context context) {
        return new Thor(context);
    }

    public Thor load(Uri uri) {
        mUri = uri;
        return this;
    }

    public Thor ignoreBy(int sizeInKb) {
        mIgnoreBy = sizeInKb;
        return this;
    }

    public Thor targetPath(String targetPath) {
        mTargetPath = targetPath;
        return this;
    }

    /**
     * The target file, written on the calling thread.
     */
    public File get() throws IOException {
        File target = new File(mTargetPath);
        File folder = target.getParentFile();
        // Missing parent folders are made first; if they can't be made, the method stops before
        // any input is opened.
        if (folder != null && !folder.exists() && !folder.mkdirs()) {
            throw new IOException("can't create folder " + folder);
        }
        InputStream in = mContext.getContentResolver().openInputStream(mUri);
        if (in == null) {
            throw new IOException("can't read " + mUri);
        }
        try {
            // available() gives the bytes readable without blocking and serves as the size
            // estimate. With the default of 100, 102401 bytes go to Engine and 102400 bytes are
            // copied. The long multiply avoids int overflow for large thresholds.
            if (in.available() > mIgnoreBy * 1024L) {
                // Engine receives the uri, not this stream, so the stream is closed before
                // compressing.
                in.close();
                return new Engine(mContext, mUri, target).compress();
            }
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                out.close();
            }
            return target;
        } finally {
            in.close();
        }
    }
}
