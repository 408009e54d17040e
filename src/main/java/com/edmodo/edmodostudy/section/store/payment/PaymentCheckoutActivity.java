/*
 * Runs the purchase step of the payment flow. The starter passes the product, payment method type,
 * e-mail and nonce as intent extras and waits for a result under its own request code. onCreate
 * reads them back and fills the screen, and the pay button calls buy(), which sends them to
 * StoreAPIHandler.buyProduct. The loading indicator stays up for the whole request and is hidden
 * on either outcome.
 */
package com.edmodo.edmodostudy.section.store.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.edmodo.edmodostudy.R;
import com.edmodo.edmodostudy.base.BaseAppCompatActivity;
import com.edmodo.edmodostudy.manager.network.StoreAPIHandler;
import com.edmodo.edmodostudy.manager.network.callback.store.BuyProductCallback;
import com.edmodo.edmodostudy.manager.network.responseModel.store.StoreProductResponseModel;

/**
 * The last payment screen: the product, the card and the receipt address, and the button that
 * buys. A purchase that went through closes the screen with RESULT_OK; a declined one stays, with
 * the error shown.
 */
public class PaymentCheckoutActivity extends BaseAppCompatActivity {

    private StoreProductResponseModel mProductResponseModel;
    private String mEmail;
    private String mNonce;

    /**
     * The extra keys here must match the ones read in onCreate. The product and the type travel as
     * Serializable values.
     */
    public static void startPaymentCheckoutActivity(Activity activity,
                                                    StoreProductResponseModel productResponseModel,
                                                    PaymentMethodType paymentMethodType,
                                                    String email,
                                                    String nonce,
                                                    int requestCode) {
        Intent intent = new Intent(activity, PaymentCheckoutActivity.class);
        intent.putExtra("product", productResponseModel);
        intent.putExtra("paymentMethodType", paymentMethodType);
        intent.putExtra("email", email);
        intent.putExtra("nonce", nonce);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_checkout);
        setActionBarLeftBtnEnable(ACTION_BAR_LEFT_BTN_TYPE.BACK);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.store_payment_checkout_action_bar_title);
        }

        // Both casts assume startPaymentCheckoutActivity put these types. A missing extra comes
        // back null, and the lines that read the title or the icon would then throw.
        mProductResponseModel = (StoreProductResponseModel) getIntent().getSerializableExtra("product");
        PaymentMethodType type = (PaymentMethodType) getIntent().getSerializableExtra("paymentMethodType");
        mEmail = getIntent().getStringExtra("email");
        mNonce = getIntent().getStringExtra("nonce");

        ((TextView) findViewById(R.id.product_name_text)).setText(mProductResponseModel.title);
        ((TextView) findViewById(R.id.product_price_text))
                .setText(mProductResponseModel.getPriceFullDetailsDisplayString(this));
        ((ImageView) findViewById(R.id.card_icon_image_view)).setImageResource(type.getIconResId());
        ((TextView) findViewById(R.id.email_text)).setText(mEmail);
        // The pay button is the only caller of buy().
        findViewById(R.id.pay_button).setOnClickListener(view -> buy());
    }

    /**
     * buy() sends the product id, nonce and e-mail kept from onCreate. With no network, buyProduct
     * calls onFailed before it returns, so hideLoading runs at once.
     */
    private void buy() {
        showLoading();
        StoreAPIHandler.buyProduct(mProductResponseModel.id, mNonce, mEmail, new BuyProductCallback() {
            @Override
            public void onSuccess() {
                hideLoading();
                // The starter learns of success only through this result code, so it is set before
                // finish().
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onFailed() {
                // The handler has shown why.
                hideLoading();
            }
        }, this);
    }
}
