/*
 * Maps local files to URIs that can be shared with other apps: on API 24 and above it builds
 * content URIs through FileProvider under an authority derived from the package name, and below
 * that it keeps plain file URIs.
 */
package com.nd.android.file.provider;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

public class NdFileProvider extends FileProvider{

    public static String getAuthority(Context context) {
        // Example: package com.example.app gives the authority com.example.app.file.fileprovider.
        return context.getApplicationInfo().packageName + ".file.fileprovider";
    }

    public static Uri convertToProviderUri(Context context, Uri uri) {
        if (Build.VERSION.SDK_INT >= 24) {
            String scheme = uri.getScheme();
            // Only file-scheme URIs that have a path are converted; content and other URIs pass
            // through unchanged.
            if (scheme != null && scheme.startsWith("file") && uri.getPath() != null) {
                String path = uri.getPath();
                File file = new File(path);
                uri = FileProvider.getUriForFile(context, getAuthority(context), file);
            }
        }
        return uri;
    }

    /**
     *
     * 获取FileProvider 法Uri
     */
    public static Uri getProviderUriForFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= 24) {
            return FileProvider.getUriForFile(context, getAuthority(context), file);
        } else {
            return Uri.fromFile(file);
        }
    }
}
