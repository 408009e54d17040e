/*
 * Resolves an app-specific directory for a storage type, falling back to the cache directory when
 * no external files directory is available.
 */
package com.nd.android.file;

import android.content.Context;
import android.os.Build;

import java.io.File;

public class BaseProviderHelper {
    public static File getAppStoreFile(Context ctx ,String type){
    	File file = null;
    	//8是Android与外部存储进行数据交换的API
    	if(Build.VERSION.SDK_INT >= 8){
    		file = ctx.getExternalFilesDir(type);
    	}
        return file != null?file:ctx.getCacheDir();
    }
    public static File getAppStoreFile(Context ctx ,String type, String name){
        return new File(getAppStoreFile(ctx, type), name);
    }
}
