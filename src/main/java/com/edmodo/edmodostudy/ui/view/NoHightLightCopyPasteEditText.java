/*
 * Turns off text selection when the view is built: each constructor calls init(), which blocks
 * long press, selection and both the selection and insertion action modes. A flag, off by default,
 * makes onKeyPreIme clear the focus when Back is released, before the keyboard handles the key.
 */
package com.edmodo.edmodostudy.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText without text selection, highlight, copy or paste. Optionally the Back key that
 * closes the keyboard also takes the focus away.
 */
public class NoHightLightCopyPasteEditText extends AppCompatEditText {

    private boolean mClearFocusForBackBtn = false;

    /**
     * Each constructor calls super with its own arguments and then init(), so every inflation path
     * gets the same settings.
     */
    public NoHightLightCopyPasteEditText(Context context) {
        super(context);
        init();
    }

    public NoHightLightCopyPasteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NoHightLightCopyPasteEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setLongClickable(false);
        setTextIsSelectable(false);
        // A transparent highlight hides any selection that is still made.
        setHighlightColor(Color.TRANSPARENT);
        // Returning false from onCreateActionMode cancels the mode, so neither the selection menu
        // (copy, cut) nor the insertion menu (paste) opens. One callback serves both.
        ActionMode.Callback noActionMode = new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        };
        setCustomSelectionActionModeCallback(noActionMode);
        setCustomInsertionActionModeCallback(noActionMode);
    }

    public void setClearFocusForBackBtn(boolean clearFocusForBackBtn) {
        mClearFocusForBackBtn = clearFocusForBackBtn;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the key's release counts, so one Back press clears the focus once.
        if (mClearFocusForBackBtn && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            clearFocus();
        }
        // super still runs, so Back keeps its usual effect after the focus is cleared.
        return super.onKeyPreIme(keyCode, event);
    }
}
