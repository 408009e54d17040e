/*
 * Supplies the image-thumbnail and video-compression hooks by delegating to the Thor image builder
 * and the Loki video builder. Both methods catch every Throwable, log its class, cause and
 * message, and return null, so callers must read null as "no compressed file".
 */
package com.nd.android.coresdk.message.body.impl.transmitMessageBody;

import android.content.Context;
import android.net.Uri;

import com.nd.android.coresdk.message.body.interfaces.ICreateThumbCallback;
import com.nd.sdp.android.common.ui.mediacompress.image.Thor;
import com.nd.sdp.android.common.ui.mediacompress.video.Loki;
import com.nd.sdp.android.common.ui.mediacompress.video.format.VideoFormatStrategy;
import com.nd.sdp.android.proxylayer.logProxy.LogProxy;

import java.io.File;

public class CompressCallbackImpl implements ICreateThumbCallback{

    @Override
    public File createThumbFile(Context context, Uri inUri, String targetPath) {
        try {
            // The output is written to targetPath, and ImageBody passes a cache file named after
            // the hash of the source path.
            return Thor.with(context)
                        .load(inUri)
                        .ignoreBy(100)
                        .targetPath(targetPath)
                        .get();
        } catch (Throwable e) {
            e.printStackTrace();
            LogProxy.w("CompressCallbackImpl","createThumbFile exception:" + e.getClass().getSimpleName() + " cause=" + e.getCause() + " msg=" + e.getMessage());
        }
        return null;
    }

    @Override
    public File compressVideoFile(Context context, Uri inUri,String outPath) {
        try {
            return Loki.with(context).inUri(inUri)
                        .outPath(outPath)
                        .mediaFormatStrategy(new VideoFormatStrategy())
                        .get();
        } catch (Throwable e) {
            e.printStackTrace();
            LogProxy.w("CompressCallbackImpl","compressVideoFile exception:" + e.getClass().getSimpleName() + " cause=" + e.getCause() + " msg=" + e.getMessage());
        }
        return null;
    }
}
