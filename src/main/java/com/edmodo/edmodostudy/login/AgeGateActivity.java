/*
 * Collects a date of birth in three numeric fields, ordered to follow the device's short date
 * pattern, and decides whether that date is at least 13 years before today. onCreate builds the
 * field order with initOrderedDateComponent before initDateOfBirthUI, because every field's title,
 * hint, length limit and correction rules are looked up by position in that order. Text watchers
 * correct each keystroke and move focus, and losing focus pads the field and validates all three.
 * A valid date is stored in inputtedDate and enables the continue button. On continue, a pass
 * returns result 200 with the date. A failure bumps a stored failure count: the first failure lets
 * the user retry and a later one returns result 201.
 */
package com.edmodo.edmodostudy.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.edmodo.edmodostudy.R;
import com.edmodo.edmodostudy.base.BaseAppCompatActivity;
import com.edmodo.edmodostudy.configuration.Constant;
import com.edmodo.edmodostudy.framework.utils.LogUtils;
import com.edmodo.edmodostudy.manager.analytics.AnalyticsManager;
import com.edmodo.edmodostudy.ui.view.NoHightLightCopyPasteEditText;
import com.edmodo.edmodostudy.utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * Title: AgeGateActivity
 * <p>
 * Description: This activity prompts users to enter their date of birth
 */

public class AgeGateActivity extends BaseAppCompatActivity {

    /**
     * Made visible by validateUserInputsAndUpdateUI once all three fields are filled. It is
     * enabled only by enableContinueBtn, which stores the validated date in the same step.
     */
    Button continueBtn;

    /**
     * The first, second and third fields are positional. Whether each holds the year, month or day
     * comes from orderedDateComponent.get(0), get(1) and get(2).
     */
    TextView dobFirstTitleTextView;
    NoHightLightCopyPasteEditText dobFirstTitleEditText;
    TextView dobSecondTitleTextView;
    NoHightLightCopyPasteEditText dobSecondTitleEditText;
    TextView dobThirdTitleTextView;
    NoHightLightCopyPasteEditText dobThirdTitleEditText;
    /**
     * Shows either the invalid-format message or the failed-age message, depending on which path
     * set its text.
     */
    TextView dobErrorTextView;

    TextView termsOfServiceTextView;
    TextView privacyPolicyTextView;

    /**
     * Visible whenever the continue button or the error text is visible. See
     * updateAdditionalSpacingAboveTNC.
     */
    View additionalSpacingAboveTNC;

    /**
     * Exactly three components in display order once initOrderedDateComponent has run. It stays
     * null before that, so initDateOfBirthUI and every watcher depend on that call coming first.
     */
    private ArrayList<DATE_COMPONENT> orderedDateComponent = null;
    /**
     * The last date that passed validateUserInputs. enableContinueBtn sets it, disableContinueBtn
     * clears it to null, and checkIsPassedAgeGate reads it.
     */
    private Date inputtedDate = null;

    /**
     * Each component carries its field title, its hint and its maximum character count: 4 for the
     * year and 2 for the month and day. initDateOfBirthUI turns that count into a LengthFilter.
     */
    private enum DATE_COMPONENT {
        YEAR(R.string.year, R.string.agegate_year_placeholder, 4),
        MONTH(R.string.month, R.string.agegate_month_placeholder, 2),
        DAY(R.string.day, R.string.agegate_day_placeholder, 2);

        private final int titleTextResId;
        private final int placeholderTextResId;
        private final int editTextLength;

        DATE_COMPONENT(int titleTextResId, int placeholderTextResId, int editTextLength) {
            this.titleTextResId = titleTextResId;
            this.placeholderTextResId = placeholderTextResId;
            this.editTextLength = editTextLength;
        }

        public int getTitleTextResId() {
            return this.titleTextResId;
        }

        public int getPlaceholderTextResId() {
            return this.placeholderTextResId;
        }

        public int getEditTextLength() {
            return this.editTextLength;
        }
    }

    private enum USER_INPUT_STATUS {
        VALID_DATE,
        INVALID_DATE,
        MISSING_INPUT
    }

    /**
     * The result of validateUserInputs. A date is only supplied with VALID_DATE. isAllDigitsFilled
     * decides whether the continue button is revealed, so a date that fails to parse still shows
     * the button, but a year under 1000 does not.
     */
    private static class DateValidationClass {

        private final USER_INPUT_STATUS status;
        private final Date date;
        private final boolean isAllDigitsFilled;

        public DateValidationClass(USER_INPUT_STATUS status, boolean isAllDigitsFilled) {
            this(status, null, isAllDigitsFilled);
        }

        public DateValidationClass(USER_INPUT_STATUS status, Date date, boolean isAllDigitsFilled) {
            this.status = status;
            this.date = date;
            this.isAllDigitsFilled = isAllDigitsFilled;
        }

        public USER_INPUT_STATUS getStatus() {
            return this.status;
        }

        public Date getDate() {
            return this.date;
        }

        public boolean getIsAllDigitsFilled() {
            return this.isAllDigitsFilled;
        }
    }

    /**
     * Sets up the action bar and links, and builds the date fields. initOrderedDateComponent must
     * precede initDateOfBirthUI.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_age_gate);

        setActionBarLeftBtnEnable(ACTION_BAR_LEFT_BTN_TYPE.CLOSE);
        if (getSupportActionBar() != null) {
            // An optional "title" extra overrides the action bar title. A missing or empty extra
            // falls back to the sign-up title.
            String title = getIntent().getStringExtra("title");
            if (TextUtils.isEmpty(title)) {
                title = getString(R.string.action_bar_sign_up_title);
            }
            getSupportActionBar().setTitle(title);
        }

        continueBtn = (Button) findViewById(R.id.continueBtn);

        initOrderedDateComponent();
        initDateOfBirthUI();

        additionalSpacingAboveTNC = findViewById(R.id.additionalSpacingAboveTNC);

        termsOfServiceTextView = (TextView) findViewById(R.id.termsOfServiceTextView);
        // Records the tap, then hands the terms URL to whatever app handles ACTION_VIEW.
        termsOfServiceTextView.setOnClickListener(v -> {
            AnalyticsManager.trackButtonEvent("tap_term_of_service", null);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(Constant.TERMS_OF_USE_URL));
            startActivity(intent);
        });

        privacyPolicyTextView = (TextView) findViewById(R.id.privacyPolicyTextView);
        // Same pattern as the terms link, using the privacy URL.
        privacyPolicyTextView.setOnClickListener(v -> {
            AnalyticsManager.trackButtonEvent("tap_privacy_policy", null);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(Constant.PRIVACY_URL));
            startActivity(intent);
        });

        continueBtn.setOnClickListener(v -> continueBtnOnClick(v));
    }

    /**
     * Coming back to the foreground leaves no date field focused and hides the keyboard. Clearing
     * focus also fires that field's focus listener, which validates again.
     */
    @Override
    protected void onResume() {
        super.onResume();

        clearDOBEditTextFocus();
    }

    /**
     * Runs only while the list is null. It lowercases the locale's date pattern so that
     * indexOf("m") finds the month letter 'M', and sorts the three components by where each letter
     * first appears. For example, "dd/MM/yyyy" becomes "dd/mm/yyyy", with d at 0, m at 3 and y at
     * 6, giving DAY, MONTH, YEAR.
     */
    private void initOrderedDateComponent() {
        if (orderedDateComponent == null) {
            SimpleDateFormat sdf = (SimpleDateFormat) DateFormat.getDateFormat(getApplicationContext());
            String dateFormat = sdf.toLocalizedPattern().toLowerCase();

            int indexYear = dateFormat.indexOf("y");
            int indexMonth = dateFormat.indexOf("m");
            int indexDay = dateFormat.indexOf("d");

            Pair<Integer, DATE_COMPONENT> year = new Pair<>(indexYear, DATE_COMPONENT.YEAR);
            Pair<Integer, DATE_COMPONENT> month = new Pair<>(indexMonth, DATE_COMPONENT.MONTH);
            Pair<Integer, DATE_COMPONENT> day = new Pair<>(indexDay, DATE_COMPONENT.DAY);

            ArrayList<Pair<Integer, DATE_COMPONENT>> unOrderedDateComponent = new ArrayList<>();
            unOrderedDateComponent.add(month);
            unOrderedDateComponent.add(day);
            unOrderedDateComponent.add(year);

            // If any of the three letters is absent from the pattern, no sorting happens and the
            // insertion order month, day, year is kept as the fallback.
            if ((indexYear >= 0) && (indexMonth >= 0) && (indexDay >= 0)) {
                // Compares by pattern index. The three indexes found above are distinct, so ties
                // cannot occur between valid entries.
                Comparator<Pair<Integer, DATE_COMPONENT>> c = (r1, r2) -> {
                    if ((r1 != null) && (r1.first != null) && (r2 != null) && (r2.first != null)) {
                        return r1.first.compareTo(r2.first);
                    } else {
                        return 0;
                    }
                };
                Collections.sort(unOrderedDateComponent, c);
            }

            //extract the component type
            orderedDateComponent = new ArrayList<>();
            // Drops the indexes and keeps only the component types in their sorted order, always
            // three entries.
            for (int i = 0; i < unOrderedDateComponent.size(); i++) {
                orderedDateComponent.add(unOrderedDateComponent.get(i).second);
            }
        }
    }

    private void initDateOfBirthUI() {
        //Init UI
        dobFirstTitleTextView = (TextView) findViewById(R.id.dobFirstTextView);
        dobSecondTitleTextView = (TextView) findViewById(R.id.dobSecondTextView);
        dobThirdTitleTextView = (TextView) findViewById(R.id.dobThirdTextView);

        dobFirstTitleEditText = (NoHightLightCopyPasteEditText) findViewById(R.id.dobFirstEditText);
        dobSecondTitleEditText = (NoHightLightCopyPasteEditText) findViewById(R.id.dobSecondEditText);
        dobThirdTitleEditText = (NoHightLightCopyPasteEditText) findViewById(R.id.dobThirdEditText);

        dobErrorTextView = (TextView) findViewById(R.id.dobErrorTextView);

        dobFirstTitleEditText.setClearFocusForBackBtn(true);
        dobSecondTitleEditText.setClearFocusForBackBtn(true);
        dobThirdTitleEditText.setClearFocusForBackBtn(true);

        //Update UI
        dobFirstTitleTextView.setText(orderedDateComponent.get(0).getTitleTextResId());
        dobSecondTitleTextView.setText(orderedDateComponent.get(1).getTitleTextResId());
        dobThirdTitleTextView.setText(orderedDateComponent.get(2).getTitleTextResId());

        dobFirstTitleEditText.setHint(orderedDateComponent.get(0).getPlaceholderTextResId());
        dobSecondTitleEditText.setHint(orderedDateComponent.get(1).getPlaceholderTextResId());
        dobThirdTitleEditText.setHint(orderedDateComponent.get(2).getPlaceholderTextResId());

        // postUserInputChangedAction reads back these limits, through AppUtils.getFilterMaxLength,
        // to decide when a field is full.
        dobFirstTitleEditText.setFilters(
                new InputFilter[]{new InputFilter.LengthFilter(orderedDateComponent.get(0).getEditTextLength())});
        dobSecondTitleEditText.setFilters(
                new InputFilter[]{new InputFilter.LengthFilter(orderedDateComponent.get(1).getEditTextLength())});
        dobThirdTitleEditText.setFilters(
                new InputFilter[]{new InputFilter.LengthFilter(orderedDateComponent.get(2).getEditTextLength())});

        //register text change listener for validations
        dobFirstTitleEditText.addTextChangedListener(new TextWatcher() {

            // overrideUserInput may call setText on this same field, which re-enters onTextChanged
            // synchronously. The flag turns that nested call into a no-op, so a correction is not
            // corrected again and does not run the follow-up steps twice.
            boolean ignoreChange = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!ignoreChange) {
                    ignoreChange = true;

                    // True means the keystroke was discarded by rewriting the text. In that case
                    // the continue button keeps its current state; any other edit disables it
                    // until the next focus-loss validation.
                    boolean ignoreUIValidation = overrideUserInput(
                            dobFirstTitleEditText,
                            orderedDateComponent.get(0),
                            start,
                            before,
                            count);

                    ignoreChange = false;

                    if (!ignoreUIValidation) {
                        disableContinueBtn();
                    }

                    // Runs after the correction, so it sees the corrected length. For example, a
                    // month "5" becomes "05", reaches 2 characters and moves focus onward.
                    postUserInputChangedAction(dobFirstTitleEditText, true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        dobSecondTitleEditText.addTextChangedListener(new TextWatcher() {
            boolean ignoreChange = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!ignoreChange) {
                    ignoreChange = true;

                    boolean ignoreUIValidation = overrideUserInput(
                            dobSecondTitleEditText,
                            orderedDateComponent.get(1),
                            start,
                            before,
                            count);

                    ignoreChange = false;

                    if (!ignoreUIValidation) {
                        disableContinueBtn();
                    }

                    postUserInputChangedAction(dobSecondTitleEditText, true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        dobThirdTitleEditText.addTextChangedListener(new TextWatcher() {
            boolean ignoreChange = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!ignoreChange) {
                    ignoreChange = true;

                    boolean ignoreUIValidation = overrideUserInput(
                            dobThirdTitleEditText,
                            orderedDateComponent.get(2),
                            start,
                            before,
                            count);

                    ignoreChange = false;

                    if (!ignoreUIValidation) {
                        disableContinueBtn();
                    }

                    // The last field passes false, so filling it closes the keyboard instead of
                    // moving focus.
                    postUserInputChangedAction(dobThirdTitleEditText, false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //register focus change listener for validations
        dobFirstTitleEditText.setOnFocusChangeListener((v, hasFocus) -> {
            // Validation happens only here, on losing focus, not per keystroke. A single-digit
            // month or day is padded first so that validation sees the final text.
            if (!hasFocus) {
                overrideFinishedUserInput(dobFirstTitleEditText, orderedDateComponent.get(0));

                validateUserInputsAndUpdateUI();
            }
        });
        dobSecondTitleEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                overrideFinishedUserInput(dobSecondTitleEditText, orderedDateComponent.get(1));

                validateUserInputsAndUpdateUI();
            }
        });
        dobThirdTitleEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                overrideFinishedUserInput(dobThirdTitleEditText, orderedDateComponent.get(2));

                validateUserInputsAndUpdateUI();
            }
        });

        //hide keyboard actions
        dobThirdTitleEditText.setOnEditorActionListener((v, actionId, event) -> {
            // Done on the last field clears its focus, which fires its focus listener and
            // validation. Returning false in both branches leaves the action unconsumed.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                dobThirdTitleEditText.clearFocus();
                hideKeyboard();
                return false;
            } else {
                return false;
            }
        });

        //auto focus
        AppUtils.requestFocusAndShowKeyboard(this, dobFirstTitleEditText, true);
    }

    /**
     * Returns true only when the keystroke was dropped by rewriting the text. Zero-padding a month
     * or day rewrites the text but still returns false.
     */
    private boolean overrideUserInput(EditText editText, DATE_COMPONENT dateComponent, int start, int before, int count) {
        switch (dateComponent) {
            case YEAR:
                return overrideYearInput(editText, start, before, count);

            case MONTH:
                return overrideMonthInput(editText, start, before, count);

            case DAY:
                return overrideDayInput(editText, start, before, count);

            default:
                return false;
        }
    }

    /**
     * A single inserted character is checked against the leading digit, which must be 1 or 2
     * (maxYearDigit). For example, typing "3" into an empty field gives "3", whose first digit
     * exceeds 2, so the text becomes "" with the cursor at 0.
     */
    private boolean overrideYearInput(EditText editText, int start, int before, int count) {
        //"YYYY"
        int maxYearDigit = 2;

        //the first digit cannot be zero
        //if the first digit is 0 / the first digit is 3 or more => overwrite
        String dobText = editText.getText().toString();

        //check if the user enters non-integer e.g. "aa" enter by software keyboard
        try {
            // Non-digit text, and the empty text left after deleting everything, both fail to
            // parse. Either way the method returns false without touching the field.
            Integer.parseInt(dobText);
        } catch (Exception ex) {
            LogUtils.e("The month input is not in integer format. Please check.");
            return false;
        }

        // Only one-character insertions are corrected. Deletions and multi-character replacements
        // pass through unchanged.
        if (before == 0 && count == 1) {
            //an alphabet is inserted
            int firstAlphabet = Integer.parseInt(dobText.substring(0, 1));

            // The leading character is removed wherever the new digit was typed. For example,
            // inserting "5" in front of "19" gives "519", which becomes "19".
            if (firstAlphabet == 0 || firstAlphabet > maxYearDigit) {
                //"0X" || "3/4/5/..."
                editText.setText(dobText.substring(1));
                editText.setSelection(start);
                return true;
            }
        }

        return false;
    }

    /**
     * The first digit typed into an empty month field is padded when it is above 1, so "5" becomes
     * "05" with the cursor at 2. Two-digit values of 00 or above 12 have the new keystroke
     * removed. This padding path returns false even though it rewrote the text.
     */
    private boolean overrideMonthInput(EditText editText, int start, int before, int count) {
        //month: if the first digit input by the user is 2 - 9 => add 0 in front of the digit
        // 0 is invalid
        String dobText = editText.getText().toString();

        int inputDigitText;

        //check if the user enters non-integer e.g. "aa" enter by software keyboard
        try {
            inputDigitText = Integer.parseInt(dobText);
        } catch (Exception ex) {
            LogUtils.e("The month input is not in integer format. Please check.");
            return false;
        }

        if (before == 0 && count == 1) {
            //an alphabet is added => cursor postion should increase
            if (dobText.length() == 1 && start == 0) { // add ONE character only

                // "0" and "1" stay as they are, because either can still start a valid month such
                // as 01 or 12.
                int validMonthInt = 1;
                if (inputDigitText > validMonthInt) {
                    String correctionText = "0" + dobText;
                    editText.setText(correctionText);

                    //prevent user enter another number instead of enters "2" e.g. "2X" => Correction "02|X"
                    //"02" postion is 2
                    editText.setSelection(start + 2);
                }

            } else if (dobText.length() == 2) {

                int validMonthMin = 0;
                int validMonthMax = 12;

                // This check discards the new digit and keeps the old one. Typing "3" after "1"
                // gives "13" with start 1, so index 0 is kept and the text is "1". Typing "2" in
                // front of "0" gives "20" with start 0, so index 1 is kept and the text is "0".
                if (inputDigitText == validMonthMin || inputDigitText > validMonthMax) {
                    //"00" || "13/14/.../99"

                    //the character input is the first / second character
                    int editTextIndex = 0;
                    if (start == 0) {
                        editTextIndex = 1;
                    }
                    editText.setText(dobText.substring(editTextIndex, editTextIndex + 1));
                    editText.setSelection(start);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Same scheme as overrideMonthInput, with different limits. A first digit above 3 is padded,
     * so "4" becomes "04". A two-digit 00 or a value above 31 has the new keystroke removed, so
     * "3" followed by "5" is left as "3". Day limits that depend on the month are not checked
     * here.
     */
    private boolean overrideDayInput(EditText editText, int start, int before, int count) {
        //if the first digit input by the user is 4 - 9 => add 0 in front of the digit
        String dobText = editText.getText().toString();

        int inputDigitText;

        //check if the user enters non-integer e.g. "aa" enter by software keyboard
        try {
            inputDigitText = Integer.parseInt(dobText);
        } catch (Exception ex) {
            LogUtils.e("The day input is not in integer format. Please check.");
            return false;
        }

        if (before == 0 && count == 1) {
            //an alphabet is added => cursor postion should increase
            if (dobText.length() == 1 && start == 0) { // add ONE character only

                int validDayMax = 3;
                if (inputDigitText > validDayMax) {
                    String correctionText = "0" + dobText;
                    editText.setText(correctionText);

                    //prevent user enter another number instead of enters "4" e.g. "4X" => Correction "04|X"
                    //"04" postion is 2
                    editText.setSelection(start + 2);
                }

            } else if (dobText.length() == 2) {
                //the day should be between 01 and 31
                int validDayMin = 0;
                int validDayMax = 31;

                if (inputDigitText == validDayMin || inputDigitText > validDayMax) {
                    //"00" || "32/33/.../99"

                    //the character input is the first / second character
                    int editTextIndex = 0;
                    if (start == 0) {
                        editTextIndex = 1;
                    }
                    editText.setText(dobText.substring(editTextIndex, editTextIndex + 1));
                    editText.setSelection(start);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Runs on focus loss. A lone "0" in a month or day field is cleared, and any other single
     * digit gets a leading zero, so "1" becomes "01". Year text is never changed. This setText
     * passes through the field's watcher as a replacement rather than a one-character insertion,
     * so no keystroke correction applies, but the continue button is disabled before validation
     * runs.
     */
    private void overrideFinishedUserInput(EditText editText, DATE_COMPONENT dateComponent) {
        if (dateComponent == DATE_COMPONENT.MONTH || dateComponent == DATE_COMPONENT.DAY) {
            String dobText = editText.getText().toString();
            if (dobText.length() == 1) {
                //"0" || "4"
                String validZero = "0";
                if (dobText.equalsIgnoreCase(validZero)) {
                    editText.setText("");
                } else {
                    editText.setText("0" + dobText);
                }
            }
        }
    }

    /**
     * Once the text reaches the field's length-filter limit, focus moves to the view named by the
     * field's next-focus-down id, or the field gives up focus and hides the keyboard. A limit of
     * -1 means no limit was found, and nothing happens. For example, a year reaches its limit at
     * "1990".
     */
    private void postUserInputChangedAction(EditText editText, boolean moveFocusToNext) {
        int filterMaxLength = AppUtils.getFilterMaxLength(editText);

        if (filterMaxLength != -1 && editText.length() >= filterMaxLength) {
            if (moveFocusToNext) {
                View nextFocusDownView = findViewById(editText.getNextFocusDownId());
                nextFocusDownView.requestFocus();
            } else {
                editText.clearFocus();
                hideKeyboard();
            }
        }
    }

    /**
     * Maps the validation result onto the UI. The continue button is only ever made visible here,
     * never hidden. MISSING_INPUT leaves any existing error text as it was.
     */
    private void validateUserInputsAndUpdateUI() {
        DateValidationClass dvc = validateUserInputs();

        // if it is all digits filled, show the view
        if (dvc.getIsAllDigitsFilled()) {
            continueBtn.setVisibility(View.VISIBLE);
        }

        switch (dvc.getStatus()) {
            case VALID_DATE:
                dobErrorTextView.setVisibility(View.GONE);

                enableContinueBtn(dvc.getDate());
                break;

            case INVALID_DATE:
                dobErrorTextView.setText(R.string.agegate_invalid_date_format);
                dobErrorTextView.setVisibility(View.VISIBLE);

                disableContinueBtn();
                break;

            case MISSING_INPUT:
                disableContinueBtn();
                break;

            default:
                break;
        }

        // Must come last, because it reads the visibilities set above.
        updateAdditionalSpacingAboveTNC();
    }

    private void updateAdditionalSpacingAboveTNC() {
        if (continueBtn.getVisibility() == View.VISIBLE || dobErrorTextView.getVisibility() == View.VISIBLE) {
            additionalSpacingAboveTNC.setVisibility(View.VISIBLE);
        } else {
            additionalSpacingAboveTNC.setVisibility(View.GONE);
        }
    }

    /**
     * Empty fields yield MISSING_INPUT. Otherwise each field is parsed and assigned to year, month
     * or day by its position in orderedDateComponent. With the order DAY, MONTH, YEAR and the
     * fields "07", "03", "1999", the result is day 7, month 3 and year 1999. Day and month values
     * are handed to AppUtils.tryParseDate as typed.
     */
    private DateValidationClass validateUserInputs() {
        String dobFirstTitleUserInput = "";
        String dobSecondTitleUserInput = "";
        String dobThirdTitleUserInput = "";

        if (dobFirstTitleEditText.getText() != null) {
            dobFirstTitleUserInput = dobFirstTitleEditText.getText().toString();
        }

        if (dobSecondTitleEditText.getText() != null) {
            dobSecondTitleUserInput = dobSecondTitleEditText.getText().toString();
        }

        if (dobThirdTitleEditText.getText() != null) {
            dobThirdTitleUserInput = dobThirdTitleEditText.getText().toString();
        }

        if (TextUtils.isEmpty(dobFirstTitleUserInput) || TextUtils.isEmpty(dobSecondTitleUserInput)
                || TextUtils.isEmpty(dobThirdTitleUserInput)) {
            LogUtils.i("AgeGate Day of Birth : validateUserInputs : Missing input");
            return new DateValidationClass(USER_INPUT_STATUS.MISSING_INPUT, /** all digits are filled: */false);
        }

        int dobFirstTitleText;
        int dobSecondTitleText;
        int dobThirtTitleText;

        int yearText = -1;
        int monthText = -1;
        int dayText = -1;

        try {
            dobFirstTitleText = Integer.parseInt(dobFirstTitleUserInput);
            dobSecondTitleText = Integer.parseInt(dobSecondTitleUserInput);
            dobThirtTitleText = Integer.parseInt(dobThirdTitleUserInput);

            //push ordered date component in order
            for (int i = 0; i < 3; i++) {
                // Stays -1 only for an index outside 0 to 2, which the loop bounds never produce.
                int dateComponentValue = -1;

                switch (i) {
                    case 0:
                        dateComponentValue = dobFirstTitleText;
                        break;

                    case 1:
                        dateComponentValue = dobSecondTitleText;
                        break;

                    case 2:
                        dateComponentValue = dobThirtTitleText;
                        break;

                    default:
                        break;
                }

                DATE_COMPONENT orderedComponent = orderedDateComponent.get(i);
                switch (orderedComponent) {
                    case YEAR:
                        yearText = dateComponentValue;
                        break;

                    case MONTH:
                        monthText = dateComponentValue;
                        break;

                    case DAY:
                        dayText = dateComponentValue;
                        break;

                    default:
                        break;
                }
            }

        } catch (Exception ex) {
            LogUtils.i("AgeGate Day of Birth : validateUserInputs : invalid due to getting year/month/day failed");
            return new DateValidationClass(USER_INPUT_STATUS.INVALID_DATE, /** all digits are filled: */false);
        }

        // Rejects years with fewer than four digits, such as "199". Because this path reports the
        // fields as not all filled, the continue button is not revealed.
        if (yearText < 1000) {
            LogUtils.i("AgeGate Day of Birth : validateUserInputs : inputted year is less than 4 digits");
            return new DateValidationClass(USER_INPUT_STATUS.INVALID_DATE, /** all digits are filled: */false);
        }

        Date inputtedDate = AppUtils.tryParseDate(yearText, monthText, dayText);

        // A complete but impossible combination lands here and reports the fields as filled, so
        // the button becomes visible while staying disabled.
        if (inputtedDate == null) {
            LogUtils.i("AgeGate Day of Birth : validateUserInputs : invalid : failed to parse date");
            return new DateValidationClass(USER_INPUT_STATUS.INVALID_DATE, /** all digits are filled: */true);
        }

        return new DateValidationClass(USER_INPUT_STATUS.VALID_DATE, inputtedDate, /** all digits are filled: */true);
    }

    private void resetInputtedDate() {
        setInputtedDate(null);
    }

    private void setInputtedDate(Date inputtedDate) {
        this.inputtedDate = inputtedDate;
    }

    /**
     * Storing the date and enabling the button happen together, so an enabled button always pairs
     * with a non-null inputtedDate from these two methods.
     */
    private void enableContinueBtn(Date validatedDate) {
        setInputtedDate(validatedDate);
        continueBtn.setEnabled(true);
    }

    private void disableContinueBtn() {
        resetInputtedDate();
        continueBtn.setEnabled(false);
    }

    /**
     * Returns the first focused date field, checked in display order, or null when none of them
     * has focus.
     */
    private EditText getDOBEditTextByFocus() {
        if (dobFirstTitleEditText.isFocused()) {
            return dobFirstTitleEditText;
        } else if (dobSecondTitleEditText.isFocused()) {
            return dobSecondTitleEditText;
        } else if (dobThirdTitleEditText.isFocused()) {
            return dobThirdTitleEditText;
        }

        //no one is focused
        return null;
    }

    private void clearDOBEditTextFocus() {
        EditText editText = getDOBEditTextByFocus();

        if (editText != null) {
            editText.clearFocus();
            hideKeyboard();
        }
    }

    /**
     * Each clear passes through the field's text watcher. The empty text fails to parse, so
     * nothing is corrected, but the continue button is disabled.
     */
    private void clearAllDOBEditText() {
        dobFirstTitleEditText.setText("");
        dobSecondTitleEditText.setText("");
        dobThirdTitleEditText.setText("");
    }

    /*
    ----------------------- continue button on click -----------------------
     */

    private void continueBtnOnClick(View view) {
        // proceed to the sign up page
        clearDOBEditTextFocus();
        // The focus clear just above fires the focused field's listener, which pads the field and
        // validates again. inputtedDate therefore reflects the current text before the age check
        // reads it.
        boolean isPassAgeGate = checkIsPassedAgeGate();

        if (isPassAgeGate) {
            //pass age gate
            Intent intent = new Intent();
            // Date is Serializable, so it travels as a serializable extra under "dateOfBirth".
            intent.putExtra("dateOfBirth", inputtedDate);
            setResult(200, intent);
            finish();

        } else {

            // The failure count and the time of the last failure are written through one editor
            // and applied together. Starting from 0, the first failure stores 1 and allows a
            // retry; the second stores 2, which exceeds 1 and ends the activity.
            int currentFailedCount = customApplication.localStorageManager.getInt("age-gate-failed-count", 0);
            currentFailedCount++;

            Date currentDate = new Date();
            SharedPreferences.Editor editor = customApplication.localStorageManager.getSharePreferenceEditor();
            customApplication.localStorageManager.saveLong(editor, "age-gate-last-failed-time-key", currentDate.getTime());
            customApplication.localStorageManager.saveInt(editor, "age-gate-failed-count", currentFailedCount);
            customApplication.localStorageManager.apply(editor);

            if (currentFailedCount > 1) {
                ageGateValidationFailedAndBanSignUp();
            } else {
                //can retry
                ageGateValidationFailedAndCanRetry();
            }
        }
    }

    /**
     * Compares calendar fields of today and the entered date in the default calendar.
     * Calendar.MONTH is zero-based on both sides, so differences are unaffected. For example, with
     * yearDiff 13 and monthDiff 0, a birth day equal to today's day passes (dayDiff 0), while one
     * day later fails (dayDiff -1). A yearDiff under 13 falls through to false.
     */
    private boolean checkIsPassedAgeGate() {
        Date currentDate = new Date();
        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.setTime(currentDate);

        Calendar inputtedCalendar = Calendar.getInstance();
        inputtedCalendar.setTime(inputtedDate);

        LogUtils.i("checkIsPassedAgeGate : inputtedDate = " + inputtedDate);

        int currentYear = currentCalendar.get(Calendar.YEAR);
        int inputtedYear = inputtedCalendar.get(Calendar.YEAR);

        int currentMonth = currentCalendar.get(Calendar.MONTH);
        int inputtedMonth = inputtedCalendar.get(Calendar.MONTH);

        int currentDay = currentCalendar.get(Calendar.DAY_OF_MONTH);
        int inputtedDay = inputtedCalendar.get(Calendar.DAY_OF_MONTH);

        //Year calculation
        int yearDiff = currentYear - inputtedYear;
        if (yearDiff > 13) {
            return true;

        } else if (yearDiff == 13) {
            //Month calculation: if current month - inputted month > 0 => age should be at least 13 => pass age gate
            int monthDiff = currentMonth - inputtedMonth;
            if (monthDiff > 0) {
                return true;

            } else if (monthDiff == 0) {

                //Day calculation: if current day - inputted day >= 0 => age should be at least 13 => pass age gate
                int dayDiff = currentDay - inputtedDay;
                if (dayDiff >= 0) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Result code 201 tells the caller that the age check failed and sign-up is refused.
     */
    private void ageGateValidationFailedAndBanSignUp() {
        //return with the age gate failed result code
        setResult(201, new Intent());
        finish();
    }

    /**
     * Resets the form for another attempt. The spacing update is needed because this path does not
     * go through validateUserInputsAndUpdateUI.
     */
    private void ageGateValidationFailedAndCanRetry() {
        clearAllDOBEditText();

        dobErrorTextView.setText(R.string.agegate_validation_failed_text);
        dobErrorTextView.setVisibility(View.VISIBLE);

        disableContinueBtn();

        // The first field gets focus again so that entry restarts from the first component.
        AppUtils.requestFocusAndShowKeyboard(this, dobFirstTitleEditText, false);

        updateAdditionalSpacingAboveTNC();
    }
}
