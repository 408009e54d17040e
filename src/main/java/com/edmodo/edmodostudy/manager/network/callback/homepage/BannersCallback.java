/*
 * Callback that delivers the homepage banners as a list of banner models on success, and uses
 * inherited FailedCallback methods for failures.
 */
package com.edmodo.edmodostudy.manager.network.callback.homepage;

import com.edmodo.edmodostudy.manager.network.responseModel.homepage.BannerResponseModel;
import com.edmodo.edmodostudy.model.callback.FailedCallback;

import java.util.List;

public interface BannersCallback extends FailedCallback {
    void onSuccess(List<BannerResponseModel> response);
}
