/*
 * Immutable settings for AsyCycleThread, built through Builder. build first rejects a missing
 * buffer, context, saver, directory, file name or thread name with IllegalArgumentException. It
 * then replaces non-positive counts and sizes with AsyCycleConstant defaults. AsyCycleHandler
 * reads the package-private final fields directly and passes the storage settings on to
 * IDataSave.setConfigParam.
 */
package com.nd.smartcan.commons.util.looperThread;

import android.app.Application;
import android.content.Context;

import com.nd.smartcan.commons.util.looperThread.outInterface.IBuffer;
import com.nd.smartcan.commons.util.looperThread.outInterface.IDataSave;

/**
 * 初始化异步线程的配置参数
 */
public class AsyCycleThreadConfig<T> {
    /**
     * Buffer that the handler hands to IDataSave; it starts out as the draining side of the swap.
     */
    final IBuffer<T> mPendingPostBuff;
    /**
     * Buffer that receives new entries until it passes mCacheSize.
     */
    final IBuffer<T> mPendingPost;
    final Context mContext;
    final IDataSave<T> mDataSave;
    /**
     * How many numbered files storage rotates through.
     */
    final int mSingleStorageNumber;
    /**
     * Size limit for each file; LogSaveImp compares it against string lengths.
     */
    final int mSingleStorageSize;
    final String mStorageDir;
    final String mStorageName;
    /**
     * Threshold passed to IBuffer.biggerThan before a batch is saved.
     */
    final int mCacheSize;
    final String mThreadName;

    /**
     * 私有初始化函数
     */
    private AsyCycleThreadConfig(Builder builder){
        this.mPendingPostBuff = builder.mPendingPostBuff;
        this.mPendingPost = builder.mPendingPost;
        this.mContext = builder.mContext;
        this.mDataSave = builder.mDataSave;
        this.mSingleStorageNumber = builder.mSingleStorageNumber;
        this.mSingleStorageSize = builder.mSingleStorageSize;
        this.mStorageDir = builder.mStorageDir;
        this.mCacheSize = builder.mCacheSize;
        this.mThreadName = builder.mThreadName;
        this.mStorageName = builder.mStorageName;
    }

    public static final class Builder<T> {
        private IBuffer<T> mPendingPostBuff;
        private IBuffer<T> mPendingPost;
        private Context mContext;
        private IDataSave<T> mDataSave;
        private int mSingleStorageNumber;
        private int mSingleStorageSize;
        private String mStorageDir;
        private String mStorageName;
        private int mCacheSize;
        private String mThreadName;

        public Builder(Context context){

            // Keeps the application-wide context rather than an Activity or other short-lived one.
            // A null context throws NullPointerException here, before checkParam runs.
            if(context instanceof  Application){
                this.mContext = context ;
            }else{
                this.mContext = context.getApplicationContext();
            }

        }

        /**
         * 设置准备发送的消息缓冲区间
         */
        public Builder pendingPostBuff(IBuffer<T> pendingPostBuff) {
            this.mPendingPostBuff = pendingPostBuff;
            return this;
        }

        /**
         * 已经准备发送的消息队列
         */
        public Builder pendingPost(IBuffer<T> pendingPost) {
            this.mPendingPost = pendingPost;
            return this;
        }


        /**
         * 数据持久化
         */
        public Builder dataSave(IDataSave<T> dataSave) {
            this.mDataSave = dataSave;
            return this;
        }

        /**
         * 回收存储个数
         */
        public Builder singleStorageNumber(int singleStorageNumber) {
            this.mSingleStorageNumber = singleStorageNumber;
            return this;
        }

        /**
         * 设置每一个文件的大小
         */
        public Builder singleStorageSize(int singleStorageSize) {
            this.mSingleStorageSize = singleStorageSize;
            return this;
        }

        /**
         * 存储路径
         */
        public Builder storagePath(String storagePath) {
            this.mStorageDir = storagePath;
            return this;
        }

        /**
         * 缓冲区大小
         */
        public Builder cacheSize(int cacheSize) {
            this.mCacheSize = cacheSize;
            return this;
        }

        /**
         * 线程名字
         */
        public Builder threadName(String threadName){
            this.mThreadName = threadName ;
            return this ;
        }


        /**
         * 存储文件名
         */
        public Builder storageName(String mStorageName){
            this.mStorageName = mStorageName ;
            return this ;
        }

        /**
         * Required fields are checked before defaults are filled, so a missing field fails the
         * build instead of being given a value.
         */
        public AsyCycleThreadConfig build() throws IllegalArgumentException{
            checkParam() ;
            initEmptyFieldsWithDefaultValues() ;
            return new AsyCycleThreadConfig(this) ;
        }

        private void initEmptyFieldsWithDefaultValues() {
            // Only non-positive values are replaced: singleStorageNumber(0) becomes
            // DEFAULT_STORAGE_NUMBER, and any positive value is kept as given.
            if (mSingleStorageNumber <= 0) {
                mSingleStorageNumber = AsyCycleConstant.DEFAULT_STORAGE_NUMBER;
            }

            if (mSingleStorageSize <= 0) {
                mSingleStorageSize = AsyCycleConstant.DEFAULT_STORAGE_SIZE;
            }

            if (mCacheSize <= 0) {
                mCacheSize = AsyCycleConstant.DEFAULT_CACHE_SIZE;
            }

            if(mThreadName == null && mThreadName.length() == 0){
                mThreadName = "default_asyCycle_name" ;
            }


        }

        private void checkParam() throws IllegalArgumentException{
            if (mPendingPostBuff == null) {
                throw new IllegalArgumentException("初始化参数没有设置mPendingPostBuff，它必须要设置,不能为空");
            }

            if (mPendingPost == null) {
                throw new IllegalArgumentException("初始化参数没有设置mPendingPost，它必须要设置,不能为空");
            }

            if (mContext == null) {
                throw new IllegalArgumentException("初始化参数没有设置mContext，它必须要设置,不能为空");
            }

            if (mDataSave == null) {
                throw new IllegalArgumentException("初始化参数没有设置mDataSave，它必须要设置,不能为空");
            }

            // Directory and names are rejected when null or made only of whitespace, which trim
            // reduces to length zero.
            if (mStorageDir == null || mStorageDir.trim().length() == 0) {
                throw new IllegalArgumentException("初始化参数没有设置mStorageDir，它必须要设置,不能为空");
            }

            if (mStorageName == null || mStorageName.trim().length() == 0) {
                throw new IllegalArgumentException("初始化参数没有设置mStorageName，它必须要设置,不能为空");
            }

            if (mThreadName == null || mThreadName.trim().length() == 0) {
                throw new IllegalArgumentException("初始化参数没有设置mThreadName，它必须要设置,不能为空");
            }


        }
    }

}
