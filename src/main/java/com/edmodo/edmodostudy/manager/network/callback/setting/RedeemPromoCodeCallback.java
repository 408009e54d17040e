/*
 * Callback that returns the promo-code redemption response model on success.
 */
package com.edmodo.edmodostudy.manager.network.callback.setting;

import com.edmodo.edmodostudy.manager.network.responseModel.setting.RedeemPromoCodeResponseModel;
import com.edmodo.edmodostudy.model.callback.FailedCallback;

public interface RedeemPromoCodeCallback extends FailedCallback{
    void onSuccess(RedeemPromoCodeResponseModel response);
}
