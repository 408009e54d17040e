/*
 * Stands in as a blank page. newInstance stores the index in the fragment's arguments, and
 * onCreateView returns an empty FrameLayout that never reads it.
 */
package com.edmodo.edmodostudy.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * The empty page behind a tab whose action is not a page, such as the camera tab.
 */
public class PlaceholderFragment extends Fragment {

    private static final String ARG_SECTION_NUMBER = "section_number";

    /**
     * The index goes through setArguments, so it is kept when the system recreates the fragment.
     */
    public static PlaceholderFragment newInstance(int index) {
        PlaceholderFragment fragment = new PlaceholderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_SECTION_NUMBER, index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater's context is used, so the empty view gets the host's theme.
        return new FrameLayout(inflater.getContext());
    }
}
