/*
 * A Glide URL whose equality and hash cover both the cache key and the request headers, so two
 * loads of the same key with different header values count as different models.
 */
package com.edmodo.edmodostudy.section.homepage;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;

import java.net.URL;
import java.util.Map;

public class S3FileGlideUrl extends GlideUrl {

    private int mHashCode;

    public S3FileGlideUrl(URL url) {
        super(url);
    }

    public S3FileGlideUrl(String url) {
        super(url);
    }

    public S3FileGlideUrl(URL url, Headers headers) {
        super(url, headers);
    }

    public S3FileGlideUrl(String url, Headers headers) {
        super(url, headers);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GlideUrl)) {
            return false;
        }
        GlideUrl that = (GlideUrl) o;
        // Accepts any GlideUrl, not only this subclass; equal only when cache keys match and
        // mapCompare finds no difference in the headers.
        return getCacheKey().equals(that.getCacheKey()) && !(mapCompare(getHeaders(), that.getHeaders()));
    }

    @Override
    public int hashCode() {
        // Computed on first call and cached; a result of exactly zero is recomputed each time.
        // Each non-null header value is folded in as 31 * hash + valueHash, so key hash k and one
        // value hash v give 31k + v.
        if (mHashCode == 0) {
            mHashCode = getCacheKey().hashCode();
            if (getHeaders() != null) {
                for (String headerKey : getHeaders().keySet()) {
                    if (getHeaders().get(headerKey) != null) {
                        mHashCode = 31 * mHashCode + getHeaders().get(headerKey).hashCode();
                    }
                }
            }

        }
        return mHashCode;
    }

    // Returns true when the two header maps differ; null values count as empty strings.
    private static boolean mapCompare(Map<String, String> map1, Map<String, String> map2) {
        if (map1 == null || map2 == null) {
            // handle null values
            return (map1 == null && map2 == null) ? false : true;
        }
        if (map1.size() != map2.size()) {
            return true;
        }
        // iterate keys
        for (Map.Entry<String, String> entry : map1.entrySet()) {
            String v1 = entry.getValue() == null ? "" : entry.getValue();
            String v2 = map2.get(entry.getKey()) == null ? "" : map2.get(entry.getKey());
            if (!v1.equals(v2)) {
                return true;
            }
        }
        return false;
    }
}
