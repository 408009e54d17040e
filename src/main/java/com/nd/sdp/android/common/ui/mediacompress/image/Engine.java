/*
 * Compresses one source image, given by a content or file Uri, into a JPEG written over a target
 * file. The constructor reads the source's EXIF data and its pixel dimensions without decoding
 * pixels, and records device memory once in a static field. compress then picks a sample size from
 * those dimensions and the memory figure, and either copies the source unchanged or decodes,
 * rotates and re-encodes it. Output goes first to a randomly named temporary file beside the
 * target and is then renamed onto it, after source EXIF tags are copied across. The size field
 * links the steps: the sample-size methods set it and compress compares it with the source length.
 */
package com.nd.sdp.android.common.ui.mediacompress.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.nd.sdp.android.common.ui.mediacompress.Logger;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.UUID;

class Engine {
    /**
     * Null when the source is not a JPG or its EXIF could not be read; in that case no rotation or
     * tag copy happens.
     */
    private ExifInterface srcExif;
    private Uri mSrcUri;
    private int srcWidth;
    private int srcHeight;
    private Context mCtx;
    private File tagImg;
    /**
     * Set by computeSample or computeSampleForShortSide, though some branches leave it unchanged
     * (0 on a fresh Engine); compress copies the source as is when this is at least the source
     * length.
     */
    private double size;
    /**
     * Static, so it is read once and reused by every Engine; it stays 0 until some constructor
     * completes the bounds decode.
     */
    private static long totalMem;

    /**
     * Leaves every field at its default, so compress cannot run on an instance made this way.
     */
    Engine() {
    }

    Engine(Context ctx, Uri src, File tag) {
        mCtx = ctx.getApplicationContext();
        mSrcUri = src;
        tagImg = tag;
        // 只有JPG图片才读取EXIF信息
        boolean isWifiOrBlue = Checker.isJPG(Checker.getFileName(ctx, src));
        if (isWifiOrBlue) {
            InputStream exifIS = null;
            try {
                // Below API 24 ExifInterface can only read from a path, so only file: Uris get
                // EXIF there; from 24 on it reads from a content-resolver stream.
                if (Build.VERSION.SDK_INT < 24) {
                    if ("file".equals(src.getScheme())) {
                        File srcFile = new File(src.getPath());
                        if (srcFile.exists()) {
                            srcExif = new ExifInterface(srcFile.getAbsolutePath());
                        }
                    } else {
                        Logger.w("MediaCompress", "Engine() can not read "
                                + "ExifInterface uri=" + src.toString()
                                + ", sdk=" + Build.VERSION.SDK_INT);
                    }
                } else {
                    exifIS = ctx.getContentResolver().openInputStream(src);
                    if (exifIS != null) {
                        srcExif = new ExifInterface(exifIS);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                Logger.w("MediaCompress", "Engine() IOException uri="
                        + src.toString() + ", error=" + e.getMessage());
            } finally {
                // The EXIF stream is closed here, and the bounds decode below opens a fresh stream
                // because this one may already be consumed.
                closeIo(exifIS);
            }
        }
        // 读取图片宽高
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels; a null
        // stream returns early, leaving both dimensions 0 and totalMem untouched.
        opts.inJustDecodeBounds = true;
        opts.inSampleSize = 1;
        InputStream in = null;
        try {
            in = ctx.getContentResolver().openInputStream(src);
            if (in == null) {
                return;
            }
            BitmapFactory.decodeStream(in, null, opts);
            srcWidth = opts.outWidth;
            srcHeight = opts.outHeight;

            // Fetched only while unset, so later Engines reuse the first value.
            if (Engine.totalMem <= 0) {
                Engine.totalMem = MemUtils.getTotalMem();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Logger.w("MediaCompress", "Engine() file not found uri="
                    + src.toString() + ", error=" + e.getMessage());
        } finally {
            closeIo(in);
        }

    }

    /**
     * Closes without throwing: null is ignored and a close failure is only printed.
     */
    private void closeIo(Closeable io) {
        if (io != null) {
            try {
                io.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rounds the source dimensions up to even values and returns the sample size
     * computed from the long and short side.
     *
     * @param isSupportOOM whether to use the sampling based on the short side
     * @return the sample size used when decoding the bitmap
     */
    private int computeSize(boolean isSupportOOM) {

        // Odd sizes are rounded up to even before the ratio is taken, e.g. 1081x1921 becomes
        // 1082x1922; compress logs these adjusted values.
        srcWidth = srcWidth % 2 == 1 ? srcWidth + 1 : srcWidth;
        srcHeight = srcHeight % 2 == 1 ? srcHeight + 1 : srcHeight;

        int longSide = Math.max(srcWidth, srcHeight);
        int shortSide = Math.min(srcWidth, srcHeight);

        if (isSupportOOM) {
            return computeSampleForShortSide(longSide, shortSide);
        } else {
            return computeSample(longSide, shortSide);
        }
    }


    /**
     * Chooses the sample from the short/long ratio and the long side, setting size as a side
     * effect. Example: 3000x4000 has scale 0.75 and long side 4000, the second band, so size =
     * 12,000,000 / 2495² × 300 ≈ 578 and the result is 2.
     */
    protected int computeSample(int longSide, float shortSide) {
        int inSampleSize = 1;
        float scale = shortSide / longSide;
        // Each band here floors size, at 60 for the two smaller long sides and at 100 above them.
        if (scale <= 1 && scale > 0.5625) {
            if (longSide < 1664) {
                size = (srcWidth * srcHeight) / Math.pow(1664, 2) * 150;
                size = size < 60 ? 60 : size;
                return 1;
            } else if (longSide < 4990) {
                size = (srcWidth * srcHeight) / Math.pow(2495, 2) * 300;
                size = size < 60 ? 60 : size;
                return 2;
            } else if (longSide < 10240) {
                size = (srcWidth * srcHeight) / Math.pow(2560, 2) * 300;
                size = size < 100 ? 100 : size;
                return 4;
            } else {
                size = (srcWidth * srcHeight) / Math.pow(2560, 2) * 300;
                size = size < 100 ? 100 : size;
                // Above 10240 the sample grows with the long side, e.g. 12800 gives round(10.0) =
                // 10.
                inSampleSize = Math.round(longSide / 1280f);
            }
        } else if (scale <= 0.5625 && scale > 0.5) {
            size = (srcWidth * srcHeight) / (1440.0 * 2560.0) * 400;
            size = size < 100 ? 100 : size;
            // A long side under 1280 gives an integer quotient of 0 and a sample of 1; otherwise
            // the quotient is rounded. For example, 1080x2000 gives size ≈ 234 and round(1.5625) =
            // 2.
            inSampleSize = longSide / 1280 == 0 ? 1 : Math.round(longSide / 1280f);
        } else {
            // 按ARGB_8888估算的内存不超过10M时不采样
            if ((long) (longSide * shortSide * 4) <= 10 * 1024 * 1024) {
                return 1;
            }
            // Example 1000x3000: 12,000,000 bytes exceed 10,485,760, so the sample is
            // ceil(3000/1280) = 3; this branch leaves size as it was.
            inSampleSize = (int) Math.ceil(longSide / 1280f);
        }

        return inSampleSize;
    }

    /**
     * Used by compress when totalMem is at least 2 GiB. Example 3000x4000: scale 0.75, size =
     * 12,000,000 / 2560² × 300 ≈ 549, and the sample is round(3000/1280) = 2.
     */
    protected int computeSampleForShortSide(int longSide, float shortSide) {
        int inSampleSize = 1;
        float scale = shortSide / longSide;
        if (scale <= 1 && scale > 0.25) {
            size = (srcWidth * srcHeight) / Math.pow(2560, 2) * 300;
            size = size < 100 ? 100 : size;
            inSampleSize = Math.round(shortSide / 1280f);
            // A short side under 640 rounds to 0, which is raised to 1.
            inSampleSize = inSampleSize > 0 ? inSampleSize : 1;
        } else {
            // 按ARGB_8888估算的内存不超过20M时不采样
            if ((long) (longSide * shortSide * 4) <= 20 * 1024 * 1024) {
                return 1;
            }
            // Example 1000x8000: 32,000,000 bytes exceed 20,971,520, so the sample is
            // ceil(8000/2160) = 4; size is not set in this branch.
            inSampleSize = (int) Math.ceil(longSide / 2160f);
        }
        return inSampleSize;
    }


    /**
     * Turns the bitmap upright from the EXIF orientation tag. It returns the same instance when
     * there is no EXIF or no rotation is needed; otherwise it creates a new filtered bitmap and
     * leaves the input for the caller to recycle.
     */
    private Bitmap rotatingImage(Bitmap bitmap) {
        if (srcExif == null) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        int angle = 0;
        // 根据EXIF方向信息旋转图片
        int orientation = srcExif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        // Mirrored and transposed orientations fall to default and are not rotated.
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                angle = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                angle = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                angle = 270;
                break;
            default:
                break;
        }
        Logger.i("Engine", "rotatingImage angle=" + angle);
        if (angle == 0) {
            return bitmap;
        }

        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Needs the three-argument constructor to have run, since it reads mCtx, mSrcUri, tagImg and
     * the cached dimensions; returns tagImg on success.
     */
    File compress() throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 takes two bytes per pixel, half of ARGB_8888, and drops alpha.
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        File result = null;
        // Devices with at least 2 GiB recorded in totalMem use short-side sampling; others use the
        // long-side rules.
        if (Engine.totalMem >= 2L * 1024 * 1024 * 1024) {
            options.inSampleSize = computeSize(true);
            Logger.i("Engine", "compress totalMem >=2G,"
                    + "srcWidth=" + srcWidth
                    + " inSampleSize=" + options.inSampleSize);
        } else {
            options.inSampleSize = computeSize(false);
            Logger.i("Engine", "compress totalMem <2G,"
                    + "srcWidth=" + srcWidth
                    + ",srcHeight=" + srcHeight
                    + ",inSampleSize=" + options.inSampleSize);
        }


        // The temporary file sits beside the target, so the final renameTo stays within one
        // directory.
        result = new File(tagImg.getParent(), UUID.randomUUID().toString() + "_tmp");

        // 如果图片不需要压缩，则直接拷贝
        FileInputStream inStream = (FileInputStream) mCtx.getContentResolver().openInputStream(mSrcUri);
        long srcLen = inStream.available();

        // A computed size of at least srcLen means a plain copy; e.g. size 578 only triggers this
        // for a source of 578 bytes or fewer.
        if (size >= srcLen) {
            FileChannel inchannel = null;
            FileChannel outchannel = null;
            FileOutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(result);
                inchannel = inStream.getChannel();
                outchannel = outputStream.getChannel();
                inchannel.transferTo(0, inchannel.size(), outchannel);
            } finally {
                // Both streams close here, which is why the source is reopened below when the
                // rename fails.
                closeIo(inStream);
                closeIo(outputStream);
            }

            // 目标文件移除
            tagImg.delete();

            // 拷贝后文件重命名
            if (result.exists() && result.renameTo(tagImg)) {
                return tagImg;
            }
            inStream = (FileInputStream) mCtx.getContentResolver().openInputStream(mSrcUri);
        }

        Bitmap tmp = BitmapFactory.decodeStream(inStream, null, options);
        Logger.i("Engine",
                "targetBitmap width=" + tmp.getWidth() + ",height="
                        + tmp.getHeight() + ",memsize=" + tmp.getByteCount());

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap result2 = null;
        int quality = 65;
        FileOutputStream fOut = null;
        try {
            // 旋转图片
            result2 = rotatingImage(tmp);
            result2.compress(Bitmap.CompressFormat.JPEG, quality, out);

            // Lowers quality in steps of 5 only while the JPEG is larger than the source, trying
            // 65, 60, 55 and 50 at most, so the output can still exceed srcLen at quality 50.
            for (; out.toByteArray().length > srcLen && quality > 50; ) {
                out.reset();
                quality -= 5;

                result2.compress(Bitmap.CompressFormat.JPEG, quality, out);
            }
            fOut = new FileOutputStream(result);
            fOut.write(out.toByteArray());
            fOut.flush();
        } finally {
            // tmp and result2 are the same object when no rotation happened, so the second recycle
            // is skipped in that case.
            if (tmp != null && !tmp.isRecycled()) {
                tmp.recycle();
            }
            if (result2 != null && result2 != tmp) {
                result2.recycle();
            }
            closeIo(inStream);
            closeIo(out);
            closeIo(fOut);
        }


        // Width and length are read back from the written file after the copy, replacing the
        // source values, because sampling and rotation changed them; attributes are saved even
        // when there was no source EXIF.
        ExifInterface newExifInterface = new ExifInterface(result.getAbsolutePath());
        if (srcExif != null) {
            _copyExifInfo(srcExif, newExifInterface);
            BitmapFactory.Options outOpts = new BitmapFactory.Options();
            outOpts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(result.getAbsolutePath(), outOpts);
            newExifInterface.setAttribute(ExifInterface.TAG_IMAGE_WIDTH, String.valueOf(outOpts.outWidth));
            newExifInterface.setAttribute(ExifInterface.TAG_IMAGE_LENGTH, String.valueOf(outOpts.outHeight));
            Logger.i("Engine", "_copyExifInfo ");
        }
        newExifInterface.saveAttributes();
        tagImg.delete();
        // On a failed rename the temporary file is removed so it does not linger beside the
        // target.
        if (!result.renameTo(tagImg)) {
            result.delete();
            throw new IOException("rename failed: " + tagImg.getAbsolutePath());
        }
        return tagImg;
    }

    /**
     * Copies a fixed list of capture and GPS tags; the orientation tag is not among them, and the
     * written pixels are already upright after rotatingImage.
     */
    private static void _copyExifInfo(ExifInterface fromExifInterface, ExifInterface toExifInterface) {
        _copyExifAttribute(fromExifInterface, toExifInterface, ExifInterface.TAG_WHITE_BALANCE);
        _copyExifAttribute(fromExifInterface, toExifInterface, ExifInterface.TAG_DATETIME);
        // 拍照机型
        _copyExifAttribute(fromExifInterface, toExifInterface, ExifInterface.TAG_MAKE);
        _copyExifAttribute(fromExifInterface, toExifInterface, ExifInterface.TAG_MODEL);
        // 闪光灯
        _copyExifAttribute(fromExifInterface, toExifInterface, ExifInterface.TAG_FLASH);
        // 照片分辨率
        _copyExifAttribute(fromExifInterface, toExifInterface, ExifInterface.TAG_IMAGE_WIDTH);
        _copyExifAttribute(fromExifInterface, toExifInterface, ExifInterface.TAG_IMAGE_LENGTH);
        // 地理位置信息
        _copyExifAttribute(fromExifInterface, toExifInterface, ExifInterface.TAG_GPS_LATITUDE);
        _copyExifAttribute(fromExifInterface, toExifInterface, ExifInterface.TAG_GPS_LATITUDE_REF);
        _copyExifAttribute(fromExifInterface, toExifInterface, ExifInterface.TAG_GPS_LONGITUDE);
        _copyExifAttribute(fromExifInterface, toExifInterface, ExifInterface.TAG_GPS_LONGITUDE_REF);

        _copyExifAttribute(fromExifInterface, toExifInterface, ExifInterface.TAG_EXPOSURE_TIME);
        _copyExifAttribute(fromExifInterface, toExifInterface, ExifInterface.TAG_F_NUMBER);
        _copyExifAttribute(fromExifInterface, toExifInterface, ExifInterface.TAG_ISO_SPEED_RATINGS);
        _copyExifAttribute(fromExifInterface, toExifInterface, ExifInterface.TAG_GPS_ALTITUDE);
        _copyExifAttribute(fromExifInterface, toExifInterface, ExifInterface.TAG_GPS_ALTITUDE_REF);
        _copyExifAttribute(fromExifInterface, toExifInterface, ExifInterface.TAG_GPS_TIMESTAMP);
        _copyExifAttribute(fromExifInterface, toExifInterface, ExifInterface.TAG_GPS_DATESTAMP);
        _copyExifAttribute(fromExifInterface, toExifInterface, ExifInterface.TAG_WHITE_BALANCE);
        // 焦距
        _copyExifAttribute(fromExifInterface, toExifInterface, ExifInterface.TAG_FOCAL_LENGTH);
        _copyExifAttribute(fromExifInterface, toExifInterface, ExifInterface.TAG_GPS_PROCESSING_METHOD);
    }

    /**
     * Empty or missing values are skipped so the target keeps its own, and a failure on one tag is
     * logged without stopping the rest.
     */
    private static void _copyExifAttribute(ExifInterface fromExifInterface, ExifInterface toExifInterface, String attr) {
        try {
            String whitaBlance = fromExifInterface.getAttribute(attr);
            if (!TextUtils.isEmpty(whitaBlance)) {
                toExifInterface.setAttribute(attr, whitaBlance);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w("Engine", "_copyExifAttribute error:" + e.getMessage());
        }
    }

}
