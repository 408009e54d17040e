/*
 * Static helpers that start Glide loads into an ImageView: a plain fit-center load, an avatar load
 * that turns paths into server URLs and falls back to a default avatar, and an authenticated load
 * of chat images through the server's S3 file route. Each helper returns as soon as the request is
 * queued, and the image reaches the view asynchronously.
 */
package com.edmodo.edmodostudy.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.edmodo.edmodostudy.CustomApplication;
import com.edmodo.edmodostudy.R;
import com.edmodo.edmodostudy.configuration.Constant;
import com.edmodo.edmodostudy.ndim.util.ChatMessageUtil;
import com.edmodo.edmodostudy.section.homepage.S3FileGlideUrl;

import java.util.HashMap;
import java.util.Map;

public class ImageUtils {

    public static void loadImage(Context context, ImageView imageView, String url) {
        // Glide rejects loads for a destroyed Activity, so this returns without loading; any other
        // Context goes straight to the load.
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        }

        // fitCenter scales the image to fit inside the view while keeping its aspect ratio.
        Glide.with(context)
                .load(url)
                .fitCenter()
                .into(imageView);
    }

    /**
     * A null url fails the contains check and is concatenated as the text "null" after the base.
     * The same drawable serves as placeholder and error image, so a load in progress and a failed
     * load look the same.
     */
    public static void loadCircleAvatar(Context context, ImageView imageView, String url) {
        // A path is joined directly onto API_BASE_ASKMO with no separator added; an absolute URL is used as is.
        String fullUrl = url != null && url.contains("://") ? url : Constant.API_BASE_ASKMO + url;

        // dontAnimate swaps the image in without a cross-fade, and DiskCacheStrategy.ALL keeps
        // both the source and the resized data on disk.
        Glide.with(context)
                .load(fullUrl)
                .placeholder(R.drawable.avatar_default_48)
                .error(R.drawable.avatar_default_48)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .into(imageView);
    }

    public static void showS3Image(Context context, String url, ImageView imageView) {
        // The last path segment comes from ChatMessageUtil.getS3ImageName, and no placeholder is
        // set, so the view shows whatever it held until the load ends.
        String targetUrl = Constant.API_BASE_ASKMO + "/files/s3/" + ChatMessageUtil.getS3ImageName(url);
        // Adds the stored token as a bearer header when one has been saved
        S3FileGlideUrl s3FileGlideUrl = new S3FileGlideUrl(targetUrl, () -> {
            // The map is built anew on each call, so the token is read from storage whenever the
            // headers are requested, not when the URL is created.
            Map<String, String> map = new HashMap<>();
            String token = ((CustomApplication) context.getApplicationContext()).localStorageManager
                    .getString("Authorization");
            if (!token.equalsIgnoreCase("KEY_NOT_FOUND")) {
                map.put("Authorization", "Bearer " + token);
            }
            return map;
        });

        Glide.with(context)
                .load(s3FileGlideUrl)
                .error(R.drawable.ic_live_chat_image_error)
                .into(new DrawableImageViewTarget(imageView) {
                    // On success the image is cropped to fill the view, and the scale type is set
                    // before super hands the drawable to the view.
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        super.onResourceReady(resource, transition);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        // On failure, CENTER shows the error icon at its own size without
                        // stretching it to the view.
                        imageView.setScaleType(ImageView.ScaleType.CENTER);
                        super.onLoadFailed(errorDrawable);
                    }
                });
    }
}
