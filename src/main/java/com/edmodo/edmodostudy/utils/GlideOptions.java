package com.edmodo.edmodostudy.utils;

import com.bumptech.glide.request.RequestOptions;

/**
 * The app's request options type, the one GlideRequests stores as its default options.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
}
