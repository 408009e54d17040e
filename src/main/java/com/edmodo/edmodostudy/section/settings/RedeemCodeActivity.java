/*
 * Screen where the user types a promo code and submits it to the server. The apply button is
 * enabled only while the text field is non-empty. Either a button tap or releasing the Enter key
 * runs applyInputtedCode, which logs an analytics event, shows a loading state and posts the code.
 * The callback hides the loading state and then either confirms success with a snackbar or shows
 * the server's message under the field.
 */
package com.edmodo.edmodostudy.section.settings;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.edmodo.edmodostudy.R;
import com.edmodo.edmodostudy.base.BaseAppCompatActivity;
import com.edmodo.edmodostudy.manager.analytics.AnalyticsManager;
import com.edmodo.edmodostudy.manager.network.NewAPIHandler;
import com.edmodo.edmodostudy.manager.network.callback.setting.RedeemPromoCodeCallback;
import com.edmodo.edmodostudy.manager.network.responseModel.setting.RedeemPromoCodeResponseModel;
import com.google.android.material.snackbar.Snackbar;

public class RedeemCodeActivity extends BaseAppCompatActivity {

    View redeemLayout;
    Button redeemCodeApplyButton;
    TextView redeemCodeErrorTextView;
    EditText redeemCodeEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_redeem_code);
        setActionBarLeftBtnEnable(BaseAppCompatActivity.ACTION_BAR_LEFT_BTN_TYPE.BACK);

        if (getSupportActionBar() != null){
            getSupportActionBar().setTitle(R.string.redeem_code_action_bar_title);
        }

        this.redeemLayout = findViewById(R.id.redeemLayout);
        this.redeemCodeApplyButton = (Button) findViewById(R.id.redeemCodeApplyButton);
        this.redeemCodeErrorTextView = (TextView) findViewById(R.id.redeemCodeErrorTextView);
        this.redeemCodeEditText = (EditText) findViewById(R.id.redeemCodeEditText);

        // Starts disabled because the field is empty. After that, afterTextChanged keeps the
        // button in step with the field's contents.
        redeemCodeApplyButton.setEnabled(false);
        redeemCodeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                redeemCodeApplyButton.setEnabled(checkHasInput());
            }
        });

        // Acts only on the key-up of Enter, so one press submits once, and returns true to consume
        // it. Every other key returns false so normal typing still reaches the field.
        redeemCodeEditText.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
                applyInputtedCode();
                return true;
            } else {
                return false;
            }
        });

        redeemCodeApplyButton.setOnClickListener(view -> applyInputtedCode());
    }

    private boolean checkHasInput() {
        return !redeemCodeEditText.getText().toString().isEmpty();
    }

    /**
     * The keyboard is hidden before the empty check, so pressing Enter on an empty field still
     * dismisses it. The code is read once into a final local so the callback logs the same value
     * that was sent.
     */
    private void applyInputtedCode() {
        hideKeyboard();
        if (!checkHasInput()) return;
        final String redeemCode = redeemCodeEditText.getText().toString();
        AnalyticsManager.trackButtonEvent("tap_apply_redeem_code", "redeem_code", redeemCode);

        showLoading();

        // Both callback branches call hideLoading, so the loading state ends whether the request
        // succeeds or fails.
        NewAPIHandler.postRedeemPromoCode(redeemCode, new RedeemPromoCodeCallback() {
            @Override
            public void onSuccess(RedeemPromoCodeResponseModel responseModel) {
                hideLoading();

                // A successful response can still reject the code. is_valid picks the branch, and
                // responseModel.message is shown either way.
                if(responseModel.is_valid){
                    AnalyticsManager.trackButtonEvent("tap_apply_redeem_code_success", "redeem_code", redeemCode);
                    redeemCodeErrorTextView.setText("");
                    // Clearing the field triggers afterTextChanged, which disables the apply
                    // button again.
                    redeemCodeEditText.setText("");
                    Snackbar.make(redeemLayout, responseModel.message, Snackbar.LENGTH_LONG).show();
                } else {
                    AnalyticsManager.trackButtonEvent("tap_apply_redeem_code_failed", "redeem_code", redeemCode);
                    redeemCodeErrorTextView.setText(responseModel.message);
                }
            }

            @Override
            public void onFailed() {
                hideLoading();
                AnalyticsManager.trackButtonEvent("tap_apply_redeem_code_failed", "redeem_code", redeemCode);
            }
        }, this);
    }
}
