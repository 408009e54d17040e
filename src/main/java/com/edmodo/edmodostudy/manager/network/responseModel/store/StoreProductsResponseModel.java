/*
 * Holds the product list together with the credit balance, the purchased product id and a client
 * token.
 */
package com.edmodo.edmodostudy.manager.network.responseModel.store;

import java.util.List;

public class StoreProductsResponseModel {

    public int credit_balance;
    public String purchased_product_id;
    public String braintree_client_token;
    public List<StoreProductResponseModel> products;
}
