/*
 * Opens from a fragment with the client token and the product as extras and lists, by icon, the
 * card types that the store takes. The pay-by-card row passes the token, the product and the same
 * card type list to PaymentCardDetailsActivity under request code 5003. When that screen returns
 * RESULT_OK, this one passes RESULT_OK back to the fragment and closes.
 */
package com.edmodo.edmodostudy.section.store.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.braintreepayments.cardform.utils.CardType;
import com.edmodo.edmodostudy.R;
import com.edmodo.edmodostudy.base.BaseAppCompatActivity;
import com.edmodo.edmodostudy.manager.network.responseModel.store.StoreProductResponseModel;

import java.util.ArrayList;

/**
 * The first payment screen: the chosen product and the ways to pay it. Paying by card opens the
 * card details; a purchase that went through closes this screen with RESULT_OK, to the store's
 * request code 5001.
 */
public class PaymentMethodSelectionActivity extends BaseAppCompatActivity {

    /**
     * Only a result that carries this code together with RESULT_OK closes this screen.
     */
    private static final int REQUEST_CARD_DETAILS = 5003;

    private String mClientToken;
    private StoreProductResponseModel mProductResponseModel;

    public static void startPaymentMethodSelectActivity(Fragment fragment, String clientToken,
                                                        StoreProductResponseModel productResponseModel) {
        Intent intent = new Intent(fragment.getContext(), PaymentMethodSelectionActivity.class);
        intent.putExtra("authorization", clientToken);
        intent.putExtra("product", productResponseModel);
        // Because the fragment starts the activity, the result goes to the fragment's
        // onActivityResult.
        fragment.startActivityForResult(intent, 5001);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_method_selection);
        setActionBarLeftBtnEnable(ACTION_BAR_LEFT_BTN_TYPE.CLOSE);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.store_payment_method_action_bar_title);
        }

        // The token is used only to be passed on to the card details screen.
        mClientToken = getIntent().getStringExtra("authorization");
        mProductResponseModel = (StoreProductResponseModel) getIntent().getSerializableExtra("product");

        ((TextView) findViewById(R.id.product_name_text)).setText(mProductResponseModel.title);
        ((TextView) findViewById(R.id.product_price_text))
                .setText(mProductResponseModel.getPriceFullDetailsDisplayString(this));

        // The card row shows the icon of each card type that the store takes.
        LinearLayout cardIcons = findViewById(R.id.card_icons_container);
        // This adds eight icons, one for each PaymentMethodType except UNKNOWN, in enum order.
        // forType maps each card type back to its own constant, so each icon is that card's front
        // image.
        for (CardType cardType : supportedCardTypes()) {
            ImageView icon = new ImageView(this);
            icon.setImageResource(PaymentMethodType.forType(cardType).getIconResId());
            cardIcons.addView(icon);
        }
        // The card type list is built again for this call, and the method type passed is UNKNOWN.
        findViewById(R.id.pay_by_card_row).setOnClickListener(view ->
                PaymentCardDetailsActivity.startPaymentCardDetailsActivity(this, supportedCardTypes(),
                        mClientToken, mProductResponseModel, PaymentMethodType.UNKNOWN, REQUEST_CARD_DETAILS));
    }

    /**
     * Builds a new list on each call from the enum and drops UNKNOWN, so a constant added to
     * PaymentMethodType shows up both in the icons and in the list sent to the card details
     * screen.
     */
    private static ArrayList<CardType> supportedCardTypes() {
        ArrayList<CardType> cardTypes = new ArrayList<>();
        for (PaymentMethodType type : PaymentMethodType.values()) {
            if (type != PaymentMethodType.UNKNOWN) {
                cardTypes.add(type.getCardType());
            }
        }
        return cardTypes;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other outcome, such as a cancel from the card details screen, leaves this screen
        // open for another try.
        if (requestCode == REQUEST_CARD_DETAILS && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
