/*
 * Holds a fixed store type and three folder names for StorageManager, which picks the storage area
 * from the type and joins the names into a folder path.
 */
package com.nd.sdp.im.common.utils.storage;

public class DefaultStoreInfoProvider implements IStoreInfoProvider {
	public DefaultStoreInfoProvider(StoreType storeType, String rootFolder, String middleFolder, String targetFolder) {
		this.mStoreType = storeType;
		this.mRootFolder = rootFolder;
		this.mMiddleFolder = middleFolder;
		this.mTargetFolder = targetFolder;

	}

	public DefaultStoreInfoProvider(StoreType storeType, String rootFolder, String targetFolder) {
		// The middle folder becomes an empty string, which StorageManager skips when joining, so
		// the target folder is joined without a middle level.
		this(storeType, rootFolder, "", targetFolder);
	}

	/**
	 * These initial values are replaced by whichever constructor runs.
	 */
	private StoreType mStoreType = StoreType.PreferenceCache;
	private String mRootFolder = "";
	private String mMiddleFolder = "";
	private String mTargetFolder = "";
	@Override
	public StoreType getStoreType() {
		return mStoreType;
	}

	@Override
	public String getRootFolder() {
		return mRootFolder;
	}

	@Override
	public String getMiddleFolder() {
		return mMiddleFolder;
	}

	@Override
	public String getTargetFolder() {
		return mTargetFolder;
	}

}
