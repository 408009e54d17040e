/*
 * Holds a credit balance as a string, with no logic.
 */
package com.edmodo.edmodostudy.manager.network.responseModel.store;

public class StorePaymentsResponseModel {

    public String credit_balance;
}
