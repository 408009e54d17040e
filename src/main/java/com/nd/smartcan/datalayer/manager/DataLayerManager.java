package com.nd.smartcan.datalayer.manager;

import android.app.Application;

/**
 * Entry point of the data layer for the application.
 */
public final class DataLayerManager {

    private DataLayerManager() {
    }

    public static void setApp(Application application) {
        SdkManager.sharedManager().setApp(application);
    }
}
