/*
 * Callback that delivers a single store products response model on success.
 */
package com.edmodo.edmodostudy.manager.network.callback.store;

import com.edmodo.edmodostudy.manager.network.responseModel.store.StoreProductsResponseModel;
import com.edmodo.edmodostudy.model.callback.FailedCallback;

public interface ProductsCallback extends FailedCallback {
    void onSuccess(StoreProductsResponseModel response);
}
