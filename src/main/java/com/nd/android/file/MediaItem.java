/*
 * Immutable value object for one media entry: id, data, media type, parent, MIME type, size and
 * title. The private constructor means instances come only from the nested Builder.
 */
package com.nd.android.file;

/**
 * 媒体文件基本信息bean
 */

public class MediaItem {


    private int id;
    private String data;
    private int mediaType;
    private int parent;
    private String mimeType;
    private long size;
    private String title;


    public int getId() {
        return id;
    }

    public String getData() {
        return data;
    }

    public int getMediaType() {
        return mediaType;
    }

    public int getParent() {
        return parent;
    }

    public String getMimeType() {
        return mimeType;
    }

    public long getSize() {
        return size;
    }

    public String getTitle() {
        return title;
    }


    /**
     * Copies each builder field once, so later changes to the builder don't affect an item already
     * built.
     */
    private MediaItem(Builder builder) {
        id = builder.id;
        data = builder.data;
        mediaType = builder.mediaType;
        parent = builder.parent;
        mimeType = builder.mimeType;
        size = builder.size;
        title = builder.title;
    }

    /**
     * Usage: newMediaItem().id(..).title(..).build(); fields never set default to 0 or null.
     */
    public static Builder newMediaItem() {
        return new Builder();
    }


    /**
     * Each setter returns the same builder for chaining, and one builder can build several items,
     * each a snapshot of its values at build time.
     */
    public static final class Builder {
        private int id;
        private String data;
        private int mediaType;
        private int parent;
        private String mimeType;
        private long size;
        private String title;

        private Builder() {
        }

        public MediaItem build() {
            return new MediaItem(this);
        }

        public Builder id(int val) {
            id = val;
            return this;
        }

        public Builder data(String val) {
            data = val;
            return this;
        }

        public Builder mediaType(int val) {
            mediaType = val;
            return this;
        }

        public Builder parent(int val) {
            parent = val;
            return this;
        }

        public Builder mimeType(String val) {
            mimeType = val;
            return this;
        }

        public Builder size(long val) {
            size = val;
            return this;
        }

        public Builder title(String val) {
            title = val;
            return this;
        }


    }
}
