/*
 * Builds a vertical list of low-rating reasons and tracks which one the user picked. The
 * constructor loads the display labels and the matching reason codes, then inflates one row per
 * label; the last row is always the free-text "other" row. Taps on a row go through
 * setCheckedItem, which notifies the listener, records the reason code, toggles the text field and
 * redraws the radio buttons. Callers read the result with getReason and getReasonDetail.
 */
package com.edmodo.edmodostudy.section.question.liveChat.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.edmodo.edmodostudy.R;

import java.util.ArrayList;
import java.util.List;

public class LowRatingView extends LinearLayout  {

    /**
     * Reason codes returned by getReason. A row's position is also its index into
     * mRequestDataList, so the order in which initData adds these codes matters.
     */
    public final static String REASON_BAD_EXPLANATION = "bad_explanation";
    public final static String REASON_TOOK_TOO_LONG = "took_too_long";
    public final static String REASON_OTHER = "other";
    public final static String REASON_SKIPPED = "skipped";

    /**
     * Receives the tapped row's position, 0 to 2. It also receives position 2 on every keystroke
     * in the "other" text field.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private Context mContext;
    private OnItemClickListener mItemClickListener;
    /**
     * Display labels, one per row. The last entry becomes the hint of the free-text row, not a
     * tappable label.
     */
    private List<String> mDataList = new ArrayList<>(3);

    /**
     * Reason code of the current selection. It stays null until the user taps a row.
     */
    private String mCheckedItem;

    private EditText mEtOtherReason;
    /**
     * Latest text typed in the "other" field. It is not cleared when another reason is chosen
     * later, so it can hold text while getReason returns a different code.
     */
    private String mReasonDetail;
    private List<String> mRequestDataList = new ArrayList<>();

    public LowRatingView(Context context) {
        this(context, null);
    }

    public LowRatingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors chain here. initData must run before initView, because initView
     * builds one row per entry of mDataList.
     */
    public LowRatingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initData();
        initView();
    }

    /**
     * Fills both lists in the same order, so position 0 maps to REASON_BAD_EXPLANATION, 1 to
     * REASON_TOOK_TOO_LONG and 2 to REASON_OTHER. REASON_SKIPPED sits at index 3, which no row
     * reaches.
     */
    private void initData() {
        mDataList.add(mContext.getString(R.string.qic_dialog_low_rating_option1));
        mDataList.add(mContext.getString(R.string.qic_dialog_low_rating_option2));
        mDataList.add(mContext.getString(R.string.qic_dialog_low_rating_option3));

        mRequestDataList.add(REASON_BAD_EXPLANATION);
        mRequestDataList.add(REASON_TOOK_TOO_LONG);
        mRequestDataList.add(REASON_OTHER);
        mRequestDataList.add(REASON_SKIPPED);
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.custom_view_rating_container, this);
        setOrientation(LinearLayout.VERTICAL);

        for (int i = 0; i < mDataList.size(); i++) {
            View item;

            // With three labels, positions 0 and 1 become plain rows and position 2 becomes the
            // free-text row.
            if (i < mDataList.size() - 1) {
                // common item
                item = LayoutInflater.from(mContext).inflate(R.layout.list_item_view_low_rating, null, false);

                RadioButton rbActive = (RadioButton) item.findViewById(R.id.rb_active_low_rating);
                RadioButton rbInactive = (RadioButton) item.findViewById(R.id.rb_inactive_low_rating);
                TextView tv = (TextView) item.findViewById(R.id.tv_low_rating_label);

                rbActive.setVisibility(View.GONE);
                rbInactive.setVisibility(View.VISIBLE);
                tv.setText(mDataList.get(i));

                // The position comes back from the view tag set further down, so the lambda does
                // not capture the loop variable.
                item.setOnClickListener(v -> {
                    int position = (int) v.getTag();
                    setCheckedItem(position);
                });

            } else {
                // other Reason
                item = LayoutInflater.from(mContext).inflate(R.layout.list_item_view_low_rating_input, null,false);

                // Assigned only while building the last row. setCheckedItem calls it without a
                // null check, which works only because initView always creates that row first.
                mEtOtherReason = item.findViewById(R.id.et_other_reason);
                mEtOtherReason.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        // Updates the detail text and notifies the listener with position 2. It
                        // does not call setCheckedItem, so typing alone leaves mCheckedItem and
                        // the radio buttons unchanged.
                        mReasonDetail = charSequence.toString();

                        if (mItemClickListener != null) {
                            mItemClickListener.onItemClick(2);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) { }
                });

                RelativeLayout rl = (RelativeLayout) item.findViewById(R.id.radioButtonLayout);
                // Only the radio-button area of this row selects it, so taps inside the text field
                // go to the field. mDataList.size()-1 resolves to 2.
                rl.setOnClickListener(v -> setCheckedItem(mDataList.size()-1));

                mEtOtherReason.setHint(mDataList.get(i));
            }

            // Stores the row index that the click listener reads back.
            item.setTag(i);
            addView(item);
        }
    }

    /**
     * Runs the listener before updating mCheckedItem, so a listener that calls getReason inside
     * onItemClick sees the previous selection.
     */
    private void setCheckedItem(int position) {
        if(mItemClickListener != null) {
            this.mItemClickListener.onItemClick(position);
        }

        mCheckedItem = mRequestDataList.get(position);

        // Position 2 enables the text field. Any other choice disables it and dismisses the
        // keyboard so typing cannot continue into a field that is not selected.
        if (position == 2) {
            mEtOtherReason.setEnabled(true);
        } else {
            mEtOtherReason.setEnabled(false);
            hideKeyboard();
        }

        // Walks every child and shows the active radio only on the child whose index equals
        // position. Every other child shows the inactive radio.
        for (int i = 0; i < getChildCount(); i++) {
            View item = getChildAt(i);
            boolean isChecked = i == position;

            item.findViewById(R.id.rb_active_low_rating).setVisibility(isChecked ? View.VISIBLE : View.GONE);
            item.findViewById(R.id.rb_inactive_low_rating).setVisibility(isChecked ? View.GONE : View.VISIBLE);
        }
    }

    public String getReason() {
        return mCheckedItem;
    }

    public String getReasonDetail() {
        return mReasonDetail;
    }

    /**
     * Uses the text field's window token, so nothing happens if that field was never created.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(mEtOtherReason != null) {
            imm.hideSoftInputFromWindow(mEtOtherReason.getWindowToken(), 0);
        }
    }
}
