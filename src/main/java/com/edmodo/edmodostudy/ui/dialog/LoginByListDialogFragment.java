/*
 * Bottom sheet offering login by email or by phone; a tap reports an integer type to a Listener
 * and closes the sheet. onAttach takes the Listener from the parent fragment when the sheet is
 * nested, and otherwise from the host context. onDetach clears it, so the click handlers rely on
 * the sheet still being attached.
 */
package com.edmodo.edmodostudy.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.edmodo.edmodostudy.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class LoginByListDialogFragment extends BottomSheetDialogFragment {

    public interface Listener {
        void onLoginByClicked(int type);
    }

    private Listener mListener;

    public static LoginByListDialogFragment newInstance() {
        LoginByListDialogFragment fragment = new LoginByListDialogFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_loginby_list_dialog, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        Button loginEmail = view.findViewById(R.id.loginEmailButton);
        Button loginPhone = view.findViewById(R.id.loginPhoneButton);

        // 0: login by email
        loginEmail.setOnClickListener(view1 -> {
            mListener.onLoginByClicked(0);
            dismiss();
        });

        // 1: login by phone
        loginPhone.setOnClickListener(view1 -> {
            mListener.onLoginByClicked(1);
            dismiss();
        });

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Whichever object is chosen must implement Listener; otherwise the cast throws
        // ClassCastException when the sheet is attached.
        Fragment fragment = getParentFragment();
        if (fragment != null) {
            mListener = (Listener) fragment;
        } else {
            mListener = (Listener) context;
        }
    }

    @Override
    public void onDetach() {
        // Dropping the reference stops a detached sheet from holding on to its host.
        mListener = null;
        super.onDetach();
    }
}
