/*
 * Collects the card number, expiry date, security code, postal code and email for a store
 * purchase, checking each field as the user types or leaves it, and turns the card into a payment
 * nonce. Each EditText's TextWatcher reformats input and calls postUserInputChangedAction, and
 * each focus listener calls updateEditTextUIWithCurrentInput. Both paths end in updateEditTextUI,
 * whose error-label visibility is the state checkIsCardDetailsReady reads to enable the Next menu
 * item. Next checks the focused field, then Card.tokenize sends the details through the
 * BraintreeFragment built in onCreate. The nonce or error returns through the two listener
 * callbacks, and a successful checkout is passed back to the caller.
 */
package com.edmodo.edmodostudy.section.store.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.braintreepayments.api.BraintreeFragment;
import com.braintreepayments.api.Card;
import com.braintreepayments.api.exceptions.BraintreeError;
import com.braintreepayments.api.exceptions.ErrorWithResponse;
import com.braintreepayments.api.exceptions.InvalidArgumentException;
import com.braintreepayments.api.interfaces.BraintreeErrorListener;
import com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener;
import com.braintreepayments.api.models.CardBuilder;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.braintreepayments.cardform.utils.CardType;
import com.braintreepayments.cardform.view.SpaceSpan;
import com.edmodo.edmodostudy.R;
import com.edmodo.edmodostudy.base.BaseAppCompatActivity;
import com.edmodo.edmodostudy.framework.utils.LogUtils;
import com.edmodo.edmodostudy.manager.network.responseModel.store.StoreProductResponseModel;
import com.edmodo.edmodostudy.utils.AppUtils;
import com.edmodo.edmodostudy.utils.DialogFragmentUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * An activity to collect the customer's card details
 */
public class PaymentCardDetailsActivity extends BaseAppCompatActivity
        implements PaymentMethodNonceCreatedListener, BraintreeErrorListener {
    /**
     * Tag passed to tryShowDialog in onError and matched case-insensitively in showDialog to open
     * the card verification failed dialog.
     */
    private static final String cardVerificationFailedDialogKey =
            "cardVerificationFailedDialog";

    /**
     * Outcome of a field check. Only NONE is valid, and UNSUPPORTED_CARD comes only from the card
     * number check, where it selects a different error message.
     */
    private enum INVALID_INPUT_TYPE {
        NONE, GENERAL_INVALID, UNSUPPORTED_CARD;
        public boolean isValid() {
            return this == NONE;
        }
    }

    /**
     * Identifies each input field. getEditTextByType and getErrorTextViewByType map a value to its
     * EditText and error label, and the declaration order is the order in which the focused field
     * is searched.
     */
    private enum PAYMENT_DETAILS_TYPE {CARD_NO, CARD_EXPIRY, CVV, POSTAL_CODE, EMAIL}

    /**
     * Null until onCreateOptionsMenu runs, so updateNextMenuItem returns early before then.
     */
    MenuItem nextMenuItem;
    /**
     * Starts as the type from the launching intent and is replaced each time the card number
     * changes. It drives the card icon, the CVV length check and the type sent to checkout.
     */
    PaymentMethodType type;
    private EditText cardNoEditText, emailEditText, cardExpiryEditText,
            cvvEditText, postalEditText;
    private TextView cardNoErrorTextView, emailErrorTextView, cardExpiryErrorTextView,
            postalErrorTextView, cvvTextView, cvvErrorTextView;
    private ImageView cardIconImageView;

    private BraintreeFragment braintreeFragment;

    /**
     * Card types accepted for payment, replaced by the list from the intent in onCreate. A
     * detected type outside this list shows the unknown icon and security code settings, and
     * prelimValidateCardType reports it as unsupported.
     */
    ArrayList<CardType> supportedCardTypeList = new ArrayList<>();
    private StoreProductResponseModel mProductResponseModel;

    /**
     * Packs the arguments into extras under the keys that onCreate and getBraintreeFragment read
     * back. It starts this screen for a result so a completed checkout can be reported to the
     * caller under requestCode.
     */
    public static void startPaymentCardDetailsActivity(Activity activity,
                                                       ArrayList<CardType> supportedCardTypeList,
                                                       String paymentClientToken,
                                                       StoreProductResponseModel productResponseModel,
                                                       PaymentMethodType paymentMethodType,
                                                       int requestCode) {
        Intent intent = new Intent(activity, PaymentCardDetailsActivity.class);
        Bundle data = new Bundle();
        data.putSerializable("supportedCardTypeList", supportedCardTypeList);
        data.putString("authorization", paymentClientToken);
        data.putSerializable("product", productResponseModel);
        data.putSerializable("paymentMethodType", paymentMethodType);
        intent.putExtras(data);
        activity.startActivityForResult(intent,requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_card_details);

        setActionBarLeftBtnEnable(ACTION_BAR_LEFT_BTN_TYPE.CLOSE);
        if (null != getSupportActionBar()) {
            getSupportActionBar().setTitle(R.string.store_payment_card_details_action_bar_title);
        }
        // The extras are read without a null check, so the activity must be started with the
        // bundle built by startPaymentCardDetailsActivity.
        Bundle paymentDetailBundle = getIntent().getExtras();
        supportedCardTypeList = (ArrayList<CardType>) paymentDetailBundle
                .getSerializable("supportedCardTypeList");
        mProductResponseModel = (StoreProductResponseModel) paymentDetailBundle
                .getSerializable("product");
        type = (PaymentMethodType) paymentDetailBundle
                .getSerializable("paymentMethodType");

        // Setup stops here and the screen closes when no authorization was passed.
        try {
            braintreeFragment = getBraintreeFragment();
        } catch (InvalidArgumentException e) {
            LogUtils.e("getBraintreeFragment failed : error : " + e.getLocalizedMessage());
            finish();
            return;
        }

        // Credit card number
        cardNoEditText = (EditText) findViewById(R.id.card_no_edit_text);
        cardIconImageView = (ImageView) findViewById(R.id.card_icon_image_view);
        cardNoErrorTextView = (TextView) findViewById(R.id.card_no_error_text);

        // The setText call inside overrideUserInputCardNo fires onTextChanged again. ignoreChange
        // blocks that nested call, so the follow-up action runs once per user edit.
        cardNoEditText.addTextChangedListener(new TextWatcher() {
            boolean ignoreChange = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (!ignoreChange) {
                    ignoreChange = true;
                    overrideUserInputCardNo(s.toString());
                    ignoreChange = false;
                    postUserInputChangedAction(PAYMENT_DETAILS_TYPE.CARD_NO, true, true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Losing focus checks the field and may show its error, while gaining focus hides the
        // error as the user edits.
        cardNoEditText.setOnFocusChangeListener((v, hasFocus) -> updateEditTextUIWithCurrentInput(
                PAYMENT_DETAILS_TYPE.CARD_NO, hasFocus));
        AppUtils.requestFocusAndShowKeyboard(this, cardNoEditText, true);

        // Credit card expiry date
        cardExpiryEditText = (EditText) findViewById(R.id.card_expiry_edit_text);
        cardExpiryErrorTextView =
                (TextView) findViewById(R.id.card_expiry_error_text);

        // Uses the same re-entry guard because overrideUserInputCardExpiryDate rewrites the text.
        // The before count is passed on so a one-character deletion can be told apart from typing.
        cardExpiryEditText.addTextChangedListener(new TextWatcher() {
            boolean ignoreChange = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (!ignoreChange) {
                    ignoreChange = true;
                    overrideUserInputCardExpiryDate(s.toString(), start, before);
                    ignoreChange = false;
                    postUserInputChangedAction(PAYMENT_DETAILS_TYPE.CARD_EXPIRY, true, true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        cardExpiryEditText.setOnFocusChangeListener((v, hasFocus) -> updateEditTextUIWithCurrentInput(
                PAYMENT_DETAILS_TYPE.CARD_EXPIRY, hasFocus));
        // Five characters fit the MM/YY form that formatDateStr builds. It is also the length at
        // which postUserInputChangedAction checks the date and advances focus.
        cardExpiryEditText
                .setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});

        // Security code
        cvvTextView = (TextView) findViewById(R.id.cvv_title_text);
        cvvEditText = (EditText) findViewById(R.id.cvv_edit_text);
        cvvErrorTextView = (TextView) findViewById(R.id.cvv_error_text);
        // The %@1 placeholder holds a generic security code name until a card number is typed.
        // After that, overrideUserInputCardNo fills in the card type's own name.
        cvvErrorTextView.setText(getString(R.string.store_payment_card_details_cvv_error)
                .replace("%@1",
                        getString(R.string.store_payment_card_details_cvv_default_title)));

        cvvEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A deletion skips the full-length check, so removing digits never moves focus or
                // shows the preliminary error; it only refreshes the Next item.
                boolean isDeleting = count < before;
                postUserInputChangedAction(PAYMENT_DETAILS_TYPE.CVV, !isDeleting, true);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        cvvEditText.setOnFocusChangeListener((v, hasFocus) ->
                updateEditTextUIWithCurrentInput(PAYMENT_DETAILS_TYPE.CVV, hasFocus));

        // Postal Code
        postalEditText = (EditText) findViewById(R.id.zip_postal_edit_text);
        postalErrorTextView = (TextView) findViewById(R.id.zip_postal_error_text);

        postalEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The postal code has no full-length check and never advances focus, so it is
                // judged only when focus leaves it.
                postUserInputChangedAction(PAYMENT_DETAILS_TYPE.POSTAL_CODE, false, true);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        postalEditText.setOnFocusChangeListener((v, hasFocus) ->
                updateEditTextUIWithCurrentInput(PAYMENT_DETAILS_TYPE.POSTAL_CODE, hasFocus));

        // Email
        emailEditText = (EditText) findViewById(R.id.email_edit_text);
        emailErrorTextView = (TextView) findViewById(R.id.email_error_text);

        emailEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The email is likewise checked only when focus leaves or Done is pressed.
                postUserInputChangedAction(PAYMENT_DETAILS_TYPE.EMAIL, false, false);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        emailEditText.setOnFocusChangeListener((v, hasFocus) ->
                updateEditTextUIWithCurrentInput(PAYMENT_DETAILS_TYPE.EMAIL, hasFocus));
        // Done checks the email as if focus had been lost, then clears focus and hides the
        // keyboard. Returning false leaves the default editor action handling in place.
        emailEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                updateEditTextUIWithCurrentInput(PAYMENT_DETAILS_TYPE.EMAIL, false);
                emailEditText.clearFocus();
                hideKeyboard();
            }
            return false;
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Clearing focus fires the focused field's focus listener, so returning to this screen
        // checks whatever field was being edited.
        clearEditTextFocus();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.next_action_bar_menu, menu);
        nextMenuItem = menu.findItem(R.id.nextMenuItem);

        // Sets the initial enabled state once the item exists. Later input changes update it
        // through updateNextMenuItem.
        updateNextMenuItem();

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == nextMenuItem) {
            // Next does not submit directly. validateCardDetails may stop on an invalid focused
            // field, and otherwise the result arrives asynchronously.
            validateCardDetails();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 5002 is the request code given to PaymentCheckoutActivity in
        // onPaymentMethodNonceCreated. Only a successful checkout is passed back to the caller and
        // closes this screen; any other result leaves the form open.
        if (requestCode == 5002
            && resultCode == Activity.RESULT_OK) {
            LogUtils.i("Payment checkout success");
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * Update UI based on validity of current card number.
     */
    private void overrideUserInputCardNo(String cardNoStr) {

        // Detects the card type from the digits typed so far. Spacing and the length limit follow
        // the detected type even when it is unsupported. The icon, security code label, error text
        // and CVV length follow the supported type, which falls back to UNKNOWN.
        CardType cardType = CardType.forCardNumber(cardNoStr);
        CardType supportedCardType = cardType;

        if (!supportedCardTypeList.contains(cardType)) {
            supportedCardType = CardType.UNKNOWN;
        }
        // type is replaced here, so the CVV check and the later checkout call use the type derived
        // from the current number.
        type = PaymentMethodType
                .forType(supportedCardType);

        // Setting the String replaces the Editable, so spans from the previous pass are dropped
        // before addSpans applies them again. The cursor is then put at the end.
        cardNoEditText.setText(cardNoStr);
        cardNoEditText.setSelection(cardNoStr.length());
        addSpans(cardNoEditText.getText(), cardType.getSpaceIndices());

        // The filter is set after setText, so the text just written is not cut. It limits further
        // typing to the detected type's maximum, which is also the length at which
        // postUserInputChangedAction checks the number and advances focus.
        cardNoEditText.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(cardType.getMaxCardLength())
        });

        cardIconImageView.setImageResource(type.getIconResId());
        cvvTextView.setText(supportedCardType.getSecurityCodeName());
        cvvErrorTextView
                .setText(getString(R.string.store_payment_card_details_cvv_error)
                        .replace("%@1", getString(supportedCardType.getSecurityCodeName())));
        cvvEditText.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(supportedCardType.getSecurityCodeLength())
        });

        // The CVV length rule may change with the card type, so the CVV field is checked again and
        // its error shown or hidden.
        updateEditTextUIWithCurrentInput(PAYMENT_DETAILS_TYPE.CVV, false);
    }

    /**
     * Add spaces to the text in EditText view.
     */
    private void addSpans(Editable cardNo, int[] spaceIndices) {

        // Each index marks a character that SpaceSpan draws with a visual gap after it, without
        // changing the text; indices beyond the current length are skipped. For example, with
        // indices 4, 8 and 12 and six digits typed, only the fourth character gets a span.
        int length = cardNo.length();
        for (int index : spaceIndices) {
            if (index <= length) {
                cardNo.setSpan(new SpaceSpan(), index - 1, index, 33);
            }
        }
    }

    /**
     * Update cardExpiryEditText based on the latest input.
     *
     * @param start position of cursor
     */
    private void overrideUserInputCardExpiryDate(String input, int start, int count) {

        // count is the before value from onTextChanged, the number of characters replaced.
        // formatDateStr uses it to avoid adding a slash again while deleting.
        String formattedInput = formatDateStr(input, count);
        cardExpiryEditText.setText(formattedInput);

        // After a one-character deletion the cursor stays at start. Otherwise it goes one past
        // start when the edit was before the end, or to the end of the formatted text. For
        // example, typing 5 into an empty field gives input 5 with start 0 and formatted text 05/,
        // so the cursor goes to 3, after the slash.
        int newStart = ((input.length() - 1) > start) ? (start + 1) : formattedInput.length();
        newStart = (count == 1) ? start : newStart;
        cardExpiryEditText.setSelection(newStart);
    }

    /**
     * Format the card expiry date based on the given input.
     */
    private String formatDateStr(String dateStr, int count) {

        // Text with a slash or any other non-digit is returned unchanged, so formatting happens
        // only while the field holds just digits.
        if (dateStr.isEmpty() || !isNumber(dateStr)) {
            return dateStr;
        }

        // After a one-character deletion, at most the first two digits are kept and no slash is
        // added. For example, deleting the slash from 12/ leaves 12, which is returned as is, so
        // the user can keep deleting.
        if (count == 1) {
            return (dateStr.length() > 2) ? dateStr.substring(0, 2) : dateStr;
        }

        // A single digit 2 to 9 can only be a month on its own, so 5 becomes 05/. The digits 0 and
        // 1 wait for a second digit.
        if (dateStr.length() == 1) {
            return (Integer.parseInt(dateStr) > 1) ? String.format(Locale.US, "%02d",
                    Integer.parseInt(dateStr)) + "/" : dateStr;
        }
        else if (dateStr.length() == 2) {
            // With a first digit 1, a second digit 0 to 2 makes a full month and gets a slash,
            // while 13 to 19 drop back to 1. For any other first digit, a second digit 0 drops
            // back to the first digit (20 becomes 2), and otherwise a slash is added (05 becomes
            // 05/).
            int firstDigit = Character.getNumericValue(dateStr.charAt(0));
            int secondDigit = Character.getNumericValue(dateStr.charAt(1));

            if (firstDigit == 1) {
                return (secondDigit > 2) ? Integer.toString(firstDigit)
                        : dateStr + "/";
            } else {
                return (secondDigit == 0) ? Integer.toString(firstDigit)
                        : dateStr + "/";
            }
        }
        else if (dateStr.length() == 3) {
            // Three digits, for example 123, become 12/3 by inserting the slash after the month.
            String firstTwoDigits = dateStr.substring(0, 2);
            String lastOneDigit = dateStr.substring(2);
            dateStr = firstTwoDigits + "/" + lastOneDigit;
        }
        return dateStr;
    }

    /**
     * @return true if the given string can be parse to integer, else false
     */
    private boolean isNumber(String str) {
        // Integer.parseInt accepts only values within int range. Digit strings that overflow, such
        // as 9999999999, count as not a number, as do empty strings and any containing spaces or
        // slashes.
        try {
            Integer.parseInt(str);
        } catch (Exception ex) {
            return false;
        }
        return true;
    }

    /**
     * Handle UI change base on user input change of a specific {@link EditText}
     *
     * @param type of the updated {@link EditText}
     * @param needCheckDetailLength whether or not need to check next focus
     * @param moveFocus whether or not to move focus to the next field when input is complete
     */
    private void postUserInputChangedAction(PAYMENT_DETAILS_TYPE type, boolean needCheckDetailLength,
                                            boolean moveFocus) {

        // An emptied field is passed as GENERAL_INVALID without focus. updateEditTextUI shows
        // errors only for non-empty text, so this hides the error, restores the normal background
        // and refreshes the Next item.
        EditText targetEditText = getEditTextByType(type);

        if (targetEditText.length() <= 0) {
            updateEditTextUI(type, INVALID_INPUT_TYPE.GENERAL_INVALID, false);
        }
        else if (needCheckDetailLength) {
            // A value of -1 is taken to mean the field has no length limit, and then the
            // full-length check never runs. Once the text reaches the limit, the field is checked
            // before the user leaves it.
            int maxFilterLength = AppUtils.getFilterMaxLength(targetEditText);
            if (maxFilterLength != -1 && targetEditText.length() >= maxFilterLength) {
                INVALID_INPUT_TYPE prelimError = prelimValidateCurrentInput(type);
                if (prelimError.isValid()) {
                    if (moveFocus) {
                        // The next field is the view named by nextFocusDownId in the layout.
                        // Moving focus makes the current field lose it, so its focus listener
                        // checks it and refreshes the Next item.
                        View nextTextField = findViewById(targetEditText.getNextFocusDownId());
                        nextTextField.requestFocus();
                    }
                }
                else {
                    // The error is shown while the field still has focus, so a complete but wrong
                    // entry is flagged at once.
                    updateEditTextUI(type, prelimError, false);
                }
            }
            else {
                updateNextMenuItem();
            }
        }
        else {
            updateNextMenuItem();
        }
    }

    /**
     * Validate the current input of the given type.
     *
     * @return invalid reason
     */
    private INVALID_INPUT_TYPE prelimValidateCurrentInput(PAYMENT_DETAILS_TYPE targetType) {
        // Only the card number check can return UNSUPPORTED_CARD. The other checks return a
        // boolean that maps to NONE or GENERAL_INVALID.
        EditText targetEdit = getEditTextByType(targetType);
        String inputStr = targetEdit.getText().toString();
        switch (targetType) {
            case CARD_NO:
                return prelimValidateCardType(inputStr);
            case CARD_EXPIRY:
                return prelimValidateCardExpiryDate(inputStr) ? INVALID_INPUT_TYPE.NONE
                        : INVALID_INPUT_TYPE.GENERAL_INVALID;
            case CVV:
                return prelimValidateCVV(inputStr) ? INVALID_INPUT_TYPE.NONE
                        : INVALID_INPUT_TYPE.GENERAL_INVALID;
            case POSTAL_CODE:
                return prelimValidatePostalCode(inputStr) ? INVALID_INPUT_TYPE.NONE
                        : INVALID_INPUT_TYPE.GENERAL_INVALID;
            case EMAIL:
                return prelimValidateEmail(inputStr) ? INVALID_INPUT_TYPE.NONE
                        : INVALID_INPUT_TYPE.GENERAL_INVALID;
            default:
                return INVALID_INPUT_TYPE.GENERAL_INVALID;
        }
    }

    /**
     * Preliminary card type validation
     *
     * @param trimmedCardNo Card No.
     * @return invalid reason, NONE if card is valid
     */
    private INVALID_INPUT_TYPE prelimValidateCardType(String trimmedCardNo) {
        // Surrounding whitespace is removed before detection. An invalid number is reported before
        // support is checked, so only a number that passes the type's own check can come back as
        // UNSUPPORTED_CARD.
        trimmedCardNo = trimmedCardNo.trim();
        if (trimmedCardNo.isEmpty()) {
            return INVALID_INPUT_TYPE.GENERAL_INVALID;
        }
        CardType cardType = CardType.forCardNumber(trimmedCardNo);
        if (!cardType.validate(trimmedCardNo.trim())) {
            return INVALID_INPUT_TYPE.GENERAL_INVALID;
        }
        else if (!supportedCardTypeList.contains(cardType)) {
            return INVALID_INPUT_TYPE.UNSUPPORTED_CARD;
        }

        return INVALID_INPUT_TYPE.NONE;
    }

    /**
     * Preliminary card expiry date validation
     *
     * @return true if valid
     */
    private boolean prelimValidateCardExpiryDate(String expiryDate) {
        if(expiryDate.isEmpty()) {
            return false;
        }

        // The text must split into exactly two numeric parts. String.split drops trailing empty
        // parts, so an unfinished 12/ gives one part and fails.
        String[] dateStrArray = expiryDate.split("/");
        if (dateStrArray.length != 2 || !isNumber(dateStrArray[0])
                                     || !isNumber(dateStrArray[1])) {
            return false;
        }

        int month = Integer.parseInt(dateStrArray[0]);
        // Calendar.MONTH is zero-based while the typed month is one-based, and the year is
        // compared by its last two digits. In the third month of the year curMonth is 2, so 03 in
        // the current year passes (2 < 3) and 02 fails (2 < 2 is false).
        int curMonth = Calendar.getInstance().get(Calendar.MONTH);
        int year = Integer.parseInt(dateStrArray[1]);
        int curYear = Calendar.getInstance().get(Calendar.YEAR) % 100;

        if (month < 1 || month > 12) {
            return false;
        }
        else if (curYear > year) {
            return false;
        }
        else if (curYear == year) {
            return (curMonth < month);
        }

        return true;
    }

    /**
     * Preliminary CVV validation
     *
     * @return true if valid
     */
    @SuppressWarnings("RedundantIfStatement")
    private boolean prelimValidateCVV(String cvv) {
        if(cvv.isEmpty()) {
            return false;
        }
        // The CVV must be digits and exactly as long as the security code of the card type held in
        // type, which overrideUserInputCardNo keeps in step with the card number.
        if (!isNumber(cvv) || cvv.length() != type.getCardType().getSecurityCodeLength()) {
            return false;
        }

        return true;
    }

    /**
     * Preliminary postal code validation
     *
     * @return true if valid
     */
    private boolean prelimValidatePostalCode(String postalCode) {
        if(postalCode.isEmpty()) {
            return false;
        }
        // Only values Integer.parseInt accepts pass, so postal codes with letters or spaces are
        // rejected. Leading zeros are allowed, since 01234 parses.
        return isNumber(postalCode);
    }

    /**
     * Preliminary Email validation
     *
     * @return true if valid
     */
    private boolean prelimValidateEmail(String email) {
        if(email.isEmpty()) {
            return false;
        }

        return isEmailValid(email);
    }

    /**
     * @return true if email is valid, else false
     */
    private boolean isEmailValid(CharSequence email) {
        // Uses the Android platform email pattern and requires the whole string to match.
        return android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Determine whether the next menu item is able to use
     */
    private void updateNextMenuItem() {
        if (null == nextMenuItem) {
            return;
        }

        // Readiness is read from the error labels and texts, not computed again, so it reflects
        // the last check each field received.
        boolean checkIsCardDetailsReady = checkIsCardDetailsReady();
        nextMenuItem.setEnabled(checkIsCardDetailsReady);
    }

    /**
     * Validate the current input unless the field has focus, and update
     * the associated UI of the corresponding EditText.
     */
    private void updateEditTextUIWithCurrentInput(PAYMENT_DETAILS_TYPE targetType, boolean hasFocus) {
        // Gaining focus counts as valid, so the error is hidden while the user edits. Losing focus
        // runs the field's preliminary check.
        INVALID_INPUT_TYPE invalidType = hasFocus ? INVALID_INPUT_TYPE.NONE
                : prelimValidateCurrentInput(targetType);
        updateEditTextUI(targetType, invalidType, hasFocus);
    }

    /**
     * Update related editText & TextView UI based on given paymentDetailsType and hasFocus
     */
    private void updateEditTextUI(PAYMENT_DETAILS_TYPE targetType,
                                  INVALID_INPUT_TYPE invalidInputType,
                                  boolean hasFocus) {

        EditText targetEditText = getEditTextByType(targetType);
        TextView targetErrorTextView = getErrorTextViewByType(targetType);

        // If either view is missing, the lookup is logged and both the field UI and the Next item
        // are left unchanged.
        if (null == targetEditText || null == targetErrorTextView) {
            LogUtils.e("Missing mapping of payment details type. Please check.");
        }
        else {
            // While the field is focused, the error label is made invisible rather than gone, so
            // it keeps its space in the layout, and the normal background is restored.
            if(hasFocus) {
                targetErrorTextView.setVisibility(View.INVISIBLE);
                setEditTextBackground(targetEditText, false);
            }
            else {
                // An error shows only for non-empty text, so an empty field never displays one but
                // still blocks Next through checkIsCardDetailsReady.
                boolean showErrorView = !invalidInputType.isValid() &&
                        !TextUtils.isEmpty(targetEditText.getText());

                // Only the card number picks its message by reason. Other fields keep the error
                // text set earlier, such as the CVV text built from the security code name.
                if (showErrorView && targetType == PAYMENT_DETAILS_TYPE.CARD_NO) {
                    if(invalidInputType == INVALID_INPUT_TYPE.UNSUPPORTED_CARD) {
                        targetErrorTextView.setText(
                                R.string.store_payment_card_details_card_no_not_supported);
                    }
                    else {
                        targetErrorTextView.setText(
                                R.string.store_payment_card_details_card_no_error);
                    }
                }

                targetErrorTextView.setVisibility((showErrorView ? View.VISIBLE : View.INVISIBLE));
                setEditTextBackground(targetEditText, showErrorView);
            }

            // Runs after every label change because checkIsCardDetailsReady reads these labels.
            updateNextMenuItem();
        }
    }

    /**
     * Set background of EditText
     * @param editText target EditText
     * @param hasError true if show error background
     */
    private void setEditTextBackground(EditText editText, Boolean hasError) {
        // Padding is saved and restored because setBackground applies the new drawable's padding,
        // which would otherwise replace the field's own.
        int pl = editText.getPaddingLeft();
        int pt = editText.getPaddingTop();
        int pr = editText.getPaddingRight();
        int pb = editText.getPaddingBottom();

        if (hasError) {
            editText.setBackground(getDrawable(R.drawable.bg_edit_text_error));
        }
        else {
            editText.setBackground(getDrawable(R.drawable.bg_edit_text_general));
        }

        editText.setPadding(pl, pt, pr, pb);
    }

    /**
     * Return the corresponding {@link EditText} by {@link PAYMENT_DETAILS_TYPE}
     *
     * @param type of the target {@link EditText}
     * @return {@link EditText}
     */
    private EditText getEditTextByType(PAYMENT_DETAILS_TYPE type) {
        // EMAIL falls under default, so every enum value maps to a field.
        switch (type) {
            case CARD_NO: return cardNoEditText;
            case CARD_EXPIRY: return cardExpiryEditText;
            case CVV: return cvvEditText;
            case POSTAL_CODE: return postalEditText;
            default: return emailEditText;
        }
    }

    /**
     * Return the corresponding {@link TextView} by {@link PAYMENT_DETAILS_TYPE}
     *
     * @param type of the target {@link TextView}
     * @return {@link TextView}
     */
    private TextView getErrorTextViewByType(PAYMENT_DETAILS_TYPE type) {
        switch (type) {
            case CARD_NO: return cardNoErrorTextView;
            case CARD_EXPIRY: return cardExpiryErrorTextView;
            case CVV: return cvvErrorTextView;
            case POSTAL_CODE: return postalErrorTextView;
            default: return emailErrorTextView;
        }
    }

    /**
     * Return current EditText focus
     * @return pair of PAYMENT_DETAILS_TYPE and EditText
     */
    private Pair<PAYMENT_DETAILS_TYPE, EditText> getPaymentDetailsTypeAndEditTextByFocus() {
        // Searches the fields in enum declaration order and returns the first focused one, or null
        // when none has focus.
        for(PAYMENT_DETAILS_TYPE type : PAYMENT_DETAILS_TYPE.values()) {
            EditText editText = getEditTextByType(type);
            if(editText.isFocused()) {
                return new Pair<>(type, editText);
            }
        }

        return null;
    }

    /**
     * Clear focus of current editText & hide keyboard
     * @return pair of PAYMENT_DETAILS_TYPE and EditText
     */
    private Pair<PAYMENT_DETAILS_TYPE, EditText> clearEditTextFocus() {
        // The keyboard is hidden only when a field had focus. The returned pair lets
        // validateCardDetails check again the field that was being edited.
        Pair<PAYMENT_DETAILS_TYPE, EditText> inputTypeAndEditText =
                getPaymentDetailsTypeAndEditTextByFocus();

        if(inputTypeAndEditText != null) {
            if(inputTypeAndEditText.second != null) {
                inputTypeAndEditText.second.clearFocus();
            }

            hideKeyboard();
        }

        return inputTypeAndEditText;
    }

    /**
     * Every field must be non-empty with its error label not visible. A field that has text but
     * has not been checked yet, such as one still focused, counts as ready here;
     * validateCardDetails covers this by checking the focused field before submitting.
     */
    private boolean checkIsCardDetailsReady() {

        LogUtils.i( "checkIsCardDetailsReady" );

        if( cardNoErrorTextView.getVisibility() == View.VISIBLE ||
                TextUtils.isEmpty( cardNoEditText.getText() )) {
            LogUtils.i( "card no. is not ready" );
            return false;
        }

        if( cardExpiryErrorTextView.getVisibility() == View.VISIBLE ||
                TextUtils.isEmpty( cardExpiryEditText.getText() )) {
            LogUtils.i( "card expiry date is not ready" );
            return false;
        }

        if( cvvErrorTextView.getVisibility() == View.VISIBLE  ||
                TextUtils.isEmpty( cvvEditText.getText() )) {
            LogUtils.i( "CVV is not ready" );
            return false;
        }

        if( postalErrorTextView.getVisibility() == View.VISIBLE  ||
                TextUtils.isEmpty( postalEditText.getText() )) {
            LogUtils.i( "postal code is not ready" );
            return false;
        }

        if( emailErrorTextView.getVisibility() == View.VISIBLE  ||
                TextUtils.isEmpty( emailEditText.getText() )) {
            LogUtils.i( "email is not ready" );
            return false;
        }

        return true;
    }

    /**
     * Validate the current card details.
     */
    private void validateCardDetails() {
        // Clearing focus triggers the field's focus listener. The check below then decides whether
        // to stop: an invalid value blocks submission and leaves its error showing.
        Pair<PAYMENT_DETAILS_TYPE, EditText> editTextEntry = clearEditTextFocus();
        if(editTextEntry != null) {
            INVALID_INPUT_TYPE invalidType = prelimValidateCurrentInput(editTextEntry.first);
            if(!invalidType.isValid()) {
                updateEditTextUI(editTextEntry.first, invalidType, false);
                return;
            }
        }

        // The loading indicator is hidden in onPaymentMethodNonceCreated or onError, whichever
        // Braintree calls.
        showLoading();

        // The email is not part of the card; it goes to checkout with the nonce instead.
        CardBuilder cardBuilder = new CardBuilder()
                .cardNumber(cardNoEditText.getText().toString().trim())
                .expirationDate( cardExpiryEditText.getText().toString().trim() )
                .cvv(cvvEditText.getText().toString().trim())
                .postalCode(postalEditText.getText().toString());
        // Tokenizing is asynchronous and uses the fragment created in onCreate. The result comes
        // back through the listener methods this activity implements.
        Card.tokenize(braintreeFragment, cardBuilder);

    }

    @Override
    public void onPaymentMethodNonceCreated(PaymentMethodNonce paymentMethodNonce) {
        hideLoading();
        // Forwards the product, the payment type derived from the card number, the email and the
        // nonce to checkout. Its result returns to onActivityResult under request code 5002.
        PaymentCheckoutActivity.startPaymentCheckoutActivity(this,
                mProductResponseModel,
                type,
                emailEditText.getText().toString(),
                paymentMethodNonce.getNonce(),
                5002);
    }

    @Override
    public void onError(Exception error) {
        // Only server validation errors carry field details. Each error under the creditCard field
        // is mapped to its input and marked invalid, which shows the error when that input has
        // text and disables Next.
        if(error instanceof ErrorWithResponse) {
            for (BraintreeError fieldError : ((ErrorWithResponse) error).getFieldErrors()) {
                if (fieldError.getField().equalsIgnoreCase("creditCard")) {
                    for (BraintreeError creditCardFieldError : fieldError.getFieldErrors()) {
                        String errorField = creditCardFieldError.getField();
                        LogUtils.i("Validate Card Error : " + errorField);

                        // cvv, billingAddress, the three expiration names and number map to the
                        // CVV, postal code, expiry and card number inputs. Other field names are
                        // only logged.
                        if (errorField.equalsIgnoreCase("cvv")) {
                            LogUtils.i("CVV failed");
                            updateEditTextUI(PAYMENT_DETAILS_TYPE.CVV,
                                    INVALID_INPUT_TYPE.GENERAL_INVALID,
                                    false);
                        } else if (errorField.equalsIgnoreCase("billingAddress")) {
                            LogUtils.i("postal code failed");
                            updateEditTextUI(PAYMENT_DETAILS_TYPE.POSTAL_CODE,
                                    INVALID_INPUT_TYPE.GENERAL_INVALID,
                                    false);
                        } else if (errorField.equalsIgnoreCase("expirationDate") ||
                                errorField.equalsIgnoreCase("expirationMonth") ||
                                errorField.equalsIgnoreCase("expirationYear")) {
                            LogUtils.i("card expiry date failed");
                            updateEditTextUI(PAYMENT_DETAILS_TYPE.CARD_EXPIRY,
                                    INVALID_INPUT_TYPE.GENERAL_INVALID,
                                    false);
                        } else if (errorField.equalsIgnoreCase("number")) {
                            LogUtils.i("card no. failed");
                            updateEditTextUI(PAYMENT_DETAILS_TYPE.CARD_NO,
                                    INVALID_INPUT_TYPE.GENERAL_INVALID,
                                    false);
                        }
                    }
                }
            }
        }

        // For every error, including those without field details, loading is hidden and the
        // verification failed dialog is requested by its tag.
        hideLoading();
        tryShowDialog(cardVerificationFailedDialogKey, null);
    }

    /**
     * Reads the authorization string from the extras; any exception while reading is logged and
     * leaves it null. A null or empty value throws InvalidArgumentException, which onCreate
     * handles by closing the screen.
     */
    protected BraintreeFragment getBraintreeFragment() throws InvalidArgumentException {

        String authorization = null;
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                authorization = bundle.getString("authorization");
            }
        }
        catch (Exception e) {
            LogUtils.e(e.getMessage());
        }

        if (!TextUtils.isEmpty(authorization)) {
            // Creates the fragment that validateCardDetails later passes to Card.tokenize.
            return BraintreeFragment.newInstance(this, authorization);
        }

        throw new InvalidArgumentException(
                "A client token or authorization key must be specified in the bundle of " +
                        PaymentMethodSelectionActivity.class.getSimpleName());
    }

    @Override
    protected boolean showDialog(String dialogTag, Bundle dialogData) {
        // The base class gets the first chance at each tag, and only unhandled tags reach the
        // check below. Returning false reports the tag as unknown.
        if (super.showDialog(dialogTag, dialogData)) {
            return true;
        }
        if (dialogTag.equalsIgnoreCase(cardVerificationFailedDialogKey)) {
            showCardVerificationFailedDialog();
            return true;
        }
        return false;
    }

    private void showCardVerificationFailedDialog() {
        DialogFragmentUtils.showCardVerificationFailedDialog(getSupportFragmentManager());
    }
}
