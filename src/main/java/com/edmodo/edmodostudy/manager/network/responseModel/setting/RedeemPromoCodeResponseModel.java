/*
 * Public-field holder for a promo code redemption result: message, validity and credit counts.
 */
package com.edmodo.edmodostudy.manager.network.responseModel.setting;

public class RedeemPromoCodeResponseModel
{
    public String message;
    public boolean is_valid;
    public int credits;
    public int user_credits;

}
