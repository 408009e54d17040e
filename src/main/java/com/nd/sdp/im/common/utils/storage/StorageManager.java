/*
 * Builds and creates a folder from an IStoreInfoProvider, choosing the system cache, the SD card,
 * or one and then the other, depending on the StoreType. Both locations go through createFolder,
 * which joins the middle and target names and makes the directories. An empty string means no
 * folder could be made.
 */
package com.nd.sdp.im.common.utils.storage;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

public class StorageManager {
    public static String getFolderPath(Context context, StoreType type, String rootFolder, String middleFolder, String targetFolder){
       return getFolderPath(context,new DefaultStoreInfoProvider(type,rootFolder,middleFolder,targetFolder));
    }

    public static String getFolderPath(Context context, IStoreInfoProvider provider) {
        String result = "";

        StoreType storeType = provider.getStoreType();

        // The Preference types try the preferred area first and fall back only when it gives an
        // empty result, while the Only types never fall back. A type matching neither branch
        // returns an empty string.
        if (storeType == StoreType.OnlyCache || storeType == StoreType.PreferenceCache) {
            result = createFolderInSystemCache(context, provider);
            if (TextUtils.isEmpty(result) && storeType == StoreType.PreferenceCache) {
                result = createFolderInSDCard(context, provider);
            }
        } else if (storeType == StoreType.OnlySDCard || storeType == StoreType.PreferenceSDCard) {
            result = createFolderInSDCard(context, provider);
            if (TextUtils.isEmpty(result) && storeType == StoreType.PreferenceSDCard) {
                result = createFolderInSystemCache(context, provider);
            }
        }
        return result;
    }

    private static String createFolderInSDCard(Context context, IStoreInfoProvider provider) {
        String result = "";
        String sdcardPath = StorageUtils.getSdCardPath();

        if (TextUtils.isEmpty(sdcardPath)) {
            return result;
        }
        if (!TextUtils.isEmpty(provider.getRootFolder())) {
            sdcardPath = sdcardPath + File.separator + provider.getRootFolder();
        }

        result = createFolder(sdcardPath, provider.getMiddleFolder(), provider.getTargetFolder());

        return result;
    }

    private static String createFolderInSystemCache(Context context, IStoreInfoProvider provider) {
        String result = "";

        // The root folder is only used on the SD card, so in the system cache the path starts
        // directly with the middle folder.
        String cachePath = context.getCacheDir().getPath();
        result = createFolder(cachePath, provider.getMiddleFolder(), provider.getTargetFolder());

        return result;

    }

    private static String createFolder(String rootFolder, String middleFolder, String targetFolder) {
        String result = "";

        if (TextUtils.isEmpty(rootFolder)) {
            return result;
        }

        result = rootFolder;

        if (!TextUtils.isEmpty(middleFolder)) {
            // Empty middle or target names are skipped: with root /sdcard/app, an empty middle and
            // target img, the result is /sdcard/app/img.
            result = rootFolder + File.separator + middleFolder;
        }

        if (!TextUtils.isEmpty(targetFolder)) {
            result = result + File.separator + targetFolder;
        }



        File folder = new File(result);
        // A plain file already at the path is not accepted; mkdirs then fails and the method
        // returns an empty string.
        if (folder.exists() && folder.isDirectory()) {
            return result;
        }
        if (folder.mkdirs()) {
            return result;
        }
        return "";
    }
}
