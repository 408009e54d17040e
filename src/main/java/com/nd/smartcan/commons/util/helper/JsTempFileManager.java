/*
 * Maps absolute file paths to generated keys and back, so callers can hand out a key instead of a
 * path and later resolve it to the path or to a stored width and height. Keys live in two
 * in-memory maps and, once initSharedPreferences has run, are mirrored into a
 * SharedPreferencesUtil store that lookups fall back to when memory has no entry. The path-based
 * getUUid methods and the map reads share the class-level lock. The Bitmap variant and the
 * constructor hook go through the static IJsTempFileManager, which must be set before instance()
 * is first called for the hook to run; without it getUUid(Bitmap, ...) returns null.
 */
package com.nd.smartcan.commons.util.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.commons.util.system.SharedPreferencesUtil;
import com.nd.smartcan.commons.utilsimp.helper.IJsTempFileManager;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class JsTempFileManager {
    private static final String TAG = JsTempFileManager.class.getSimpleName();

    /**
     * Key to absolute path; also holds "scale_" keys that point to cached thumbnail paths.
     */
    private HashMap<String, String> fileMap = new HashMap<String, String>();
    /**
     * Key to {width, height}, filled only by the three-argument getUUid.
     */
    private HashMap<String, int[]> fileMapxy = new HashMap<String, int[]>();
    /**
     * Null until initSharedPreferences runs with a non-null context; every use checks for null, so
     * the manager works from memory only until then.
     */
    private SharedPreferencesUtil mSp;

    /**
     * Passed as the appid when generating keys; getFilePathByUUid and getFileZoomByUUid treat a
     * key ending in this text as one stored in the maps.
     */
    private static final String PATH_TAG = "filePath";

    /**
     * volatile so the double-checked locking in instance() never hands another thread a partly
     * built object.
     */
    private static volatile JsTempFileManager mManager;

    /**
     * Static so it can be set before the singleton exists.
     */
    private static IJsTempFileManager sJsTempFileManager;

    public static void setJsTempFileManager(IJsTempFileManager jsTempFileManager) {
        sJsTempFileManager = jsTempFileManager;
    }

    public static JsTempFileManager instance() {
        if (mManager == null) {
            synchronized (JsTempFileManager.class) {
                if (mManager == null) {
                    mManager = new JsTempFileManager();
                }
            }
        }

        return mManager;
    }

    /**
     * The hook runs only once, at first construction, so a delegate set after instance() was first
     * called never receives it.
     */
    private JsTempFileManager() {
        if (sJsTempFileManager != null) {
            sJsTempFileManager.newJsTempFileManager();
        }
    }

    public void initSharedPreferences(Context context) {
        if (context != null && mSp == null) {
            // The application context is kept so the long-lived singleton does not hold a
            // short-lived Activity context.
            mSp = new SharedPreferencesUtil(context.getApplicationContext());
            Logger.i(TAG, "initSharedPreferences");
        }

    }

    /**
     * 通过流和name生成file，然后获取file的名称
     *
     * @param fio
     * @param name
     * @return the key which is the filename of the file.
     */
    public String getUUid(InputStream fio, String name) {
        // The key is only the generated file's name; getFilePathByUUid resolves names without the
        // PATH_TAG ending against the temp directory.
        File file = MafFileUtil.fileInputNewGenerateFile(fio, name);
        if (file != null) {
            return file.getName();
        } else {
            return null;
        }
    }

    public String getUUid(Bitmap bitmap, Bitmap.CompressFormat format) {

        if (sJsTempFileManager == null) {
            return null;
        }

        return sJsTempFileManager.getUUid(bitmap, format);
    }

    /**
     * 获取UUID
     *
     * @param filepath 文件路径
     * @return UUID
     */
    public String getUUid(String filepath, int width, int height) {
        // Unlike getUUid(String, boolean), this never reuses an existing key: each call makes a
        // new key, even for a path already mapped, and records the given size with it.
        synchronized (JsTempFileManager.class) {
            if (TextUtils.isEmpty(filepath)) {
                return null;
            }

            File file = new File(filepath);

            if (file.exists() && file.isFile()) {
                // With no MafFileUtil delegate this yields an empty string, which is then stored
                // as the key.
                String uuid = MafFileUtil.generateUniqueFileName(PATH_TAG);
                fileMap.put(uuid, filepath);
                fileMapxy.put(uuid, new int[]{width, height});

                // SP放一份
                if (mSp != null) {
                    mSp.putString(uuid, filepath);
                    // Width and height are stored under the key plus ".x" and ".y", so
                    // getFileZoomByUUid can rebuild them when the in-memory map has no entry.
                    mSp.putInt(uuid + ".x", width);
                    mSp.putInt(uuid + ".y", height);
                }
                return uuid;
            } else {
                Logger.d(TAG, "file创建失败，filepath为空，null，或非法字符");
                return null;
            }
        }
    }

    /**
     * 通过文件的绝对文件路径(filepath)，获取文件的相对路径(uuid)
     *
     * @param filepath
     * @return uuid
     */
    public String getUUid(String filepath) {
        return getUUid(filepath, false);
    }

    /**
     * 通过文件的绝对文件路径(filepath)，获取文件的相对路径(uuid)
     *
     * @param filepath
     * @return uuid
     */
    public String getUUid(String filepath, boolean scale) {
        Log.i("xmr", "============ start =============");
        synchronized (JsTempFileManager.class) {
            if (TextUtils.isEmpty(filepath)) {
                return null;
            }

            //先从hashmap中查找路径
            if (fileMap != null && fileMap.containsValue(filepath)) {
                Set set = fileMap.keySet();
                if (set != null) {
                    for (String key : (Set<String>) set) {
                        if (key != null && fileMap.get(key).equals(filepath)) {
                            // With scale set, non-GIF images return the thumbnail key instead; if
                            // no cached thumbnail exists the result is null, not the plain key.
                            if (scale && !isGifPicture(filepath)) {
                                return setScaleImageUUid(filepath, key);
                            }
                            return key;
                        }
                    }
                }
            }

            //再从sp文件里查找路径
            if (mSp != null) {
                // getAll also holds the ".x"/".y" integer entries; their values never equal the
                // path string, so the scan passes over them.
                Map all = mSp.getAll();
                if (all.containsValue(filepath)) {
                    Set set = all.keySet();
                    if (set != null) {
                        for (String key : (Set<String>) set) {
                            if (key != null && all.get(key).equals(filepath)) {
                                if (scale && !isGifPicture(filepath)) {
                                    Log.i("xmr", "SP getUUid: success");
                                    return setScaleImageUUid(filepath, key);
                                }
                                // A hit in the store is not copied back into fileMap, so later
                                // lookups for this path scan the store again.
                                return key;
                            }
                        }
                    }
                }
            }

            //都没找到，创建一个新的uuid
            File file = new File(filepath);

            if (file.exists() && file.isFile()) {
                String uuid = MafFileUtil.generateUniqueFileName(PATH_TAG);
                if (uuid != null && fileMap != null) {
                    // No size is recorded here, so getFileZoomByUUid returns null for this key.
                    fileMap.put(uuid, filepath);
                    // 往SP放一份
                    if (mSp != null) {
                        mSp.putString(uuid, filepath);
                    }
                    if (scale && !isGifPicture(filepath)) {
                        return setScaleImageUUid(filepath, uuid);
                    }
                    return uuid;
                }
            } else {
                Logger.d(TAG, "file创建失败，filepath为空，null，或非法字符");
            }
            return null;
        }
    }

    /**
     * 将缩略图的UUID通过HashMap和sp进行存取,返回生成的uuid
     *
     * @param filePath
     * @param uuid
     * @return
     */
    private String setScaleImageUUid(String filePath, String uuid) {
        // The thumbnail path comes from the MafFileUtil delegate and is only recorded if that file
        // already exists; key K becomes "scale_K". It is called only from inside getUUid's
        // synchronized block, so the fileMap write happens under the lock.
        String tempPath = MafFileUtil.getCachePhotoPath(filePath);
        File tempFile = new File(tempPath);
        if (tempFile.exists() && tempFile.isFile()) {
            String scaleKey = "scale_" + uuid;
            fileMap.put(scaleKey, tempPath);
            if (mSp != null) {
                mSp.putString(scaleKey, tempPath);
            }
            return scaleKey;
        } else {
            return null;
        }
    }

    /**
     * 判断是否是gif图片
     *
     * @param filePath
     * @return
     */
    private boolean isGifPicture(String filePath) {
        boolean isGif = false;
        //判断是否是Gif
        int lastIndexDot = filePath.lastIndexOf(".");
        if (lastIndexDot != -1) {
            String fileType = filePath.substring(lastIndexDot + 1);
            if (fileType != null) {
                if (fileType.equals("gif") || fileType.equals("GIF")) {
                    isGif = true;
                }
            }
        }
        return isGif;
    }

    /**
     * 通过文件uuid，获取文件的绝对地址(filepath)
     *
     * @param uuid
     * @return 绝对路径
     */
    public String getFilePathByUUid(String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            return null;
        }

        // 以"filePath"结尾为FileManager生成的，从FileManager中提取路径
        if (uuid.trim().endsWith(PATH_TAG)) {
            String filePath;
            // Only the map read takes the lock; the store fallback runs outside it.
            synchronized (JsTempFileManager.class) {
                filePath = fileMap.get(uuid);
            }
            if (TextUtils.isEmpty(filePath) && mSp != null) {
                filePath = mSp.getString(uuid);
            }

            if (!TextUtils.isEmpty(filePath)) {
            }

            return filePath;
        } else {
            // 以非"filePath"结尾的是磁盘上缓存的临时文件，从磁盘上拿并返回对应路径

            File cacheFile = MafFileUtil.getTempDir();

            if (cacheFile == null) {
                return null;
            }

            // The file's existence is not checked; the path is built from the name as given.
            return cacheFile.getPath() + File.separator + uuid;

        }

    }

    /**
     * 通过文件uuid，获取文件的宽和高
     *
     * @param uuid
     * @return 宽数组*{宽，高}*/
    public int[] getFileZoomByUUid(String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            return null;
        }

        // 以"filePath"结尾为FileManager生成的，从FileManager中提取宽高
        if (uuid.trim().endsWith(PATH_TAG)) {
            int[] xy;
            synchronized (JsTempFileManager.class) {
                xy = fileMapxy.get(uuid);
            }
            if (xy == null && mSp != null) {
                // -1 marks a missing value; both dimensions must be present, otherwise the result
                // is null.
                int x = mSp.getInt(uuid + ".x", -1);
                int y = mSp.getInt(uuid + ".y", -1);
                if (x != -1 && y != -1) {
                    xy = new int[]{x, y};
                }
            }
            return xy;
        } else {
            // 以非"filePath"结尾的没有宽高信息
            return null;
        }
    }
}
