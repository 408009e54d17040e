/*
 * Bundles the downloader and the data processor for a transfer. The Builder collects them, and
 * build copies them into an options object that cannot change afterwards.
 */
package com.nd.smartcan.datatransfer;

import com.nd.smartcan.datatransfer.download.BaseFileDownLoader;
import com.nd.smartcan.datatransfer.process.IDataProcessor;

/**
 * 数据处理的配置：下载器和数据处理器
 */
public final class DataProcessOptions {
    private final BaseFileDownLoader mFileDownloader;
    private final IDataProcessor mDataProcessor;

    private DataProcessOptions(Builder builder) {
        mFileDownloader = builder.mFileDownloader;
        mDataProcessor = builder.mDataProcessor;
    }

    public BaseFileDownLoader getFileDownloader() {
        return mFileDownloader;
    }

    public IDataProcessor getDataProcessor() {
        return mDataProcessor;
    }

    /**
     * Setters return the builder so calls chain. Anything left unset stays null and build does not
     * check it, so readers of the getters must allow null.
     */
    public static final class Builder {
        private BaseFileDownLoader mFileDownloader;
        private IDataProcessor mDataProcessor;

        public Builder fileDownloader(BaseFileDownLoader fileDownloader) {
            mFileDownloader = fileDownloader;
            return this;
        }

        public Builder dataProcessor(IDataProcessor dataProcessor) {
            mDataProcessor = dataProcessor;
            return this;
        }

        public DataProcessOptions build() {
            // Each build makes a new object, so later setter calls leave options already built
            // unchanged.
            return new DataProcessOptions(this);
        }
    }
}
