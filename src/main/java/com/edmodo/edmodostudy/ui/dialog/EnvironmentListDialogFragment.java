/*
 * Shows a bottom sheet for choosing between the staging and production environments and records
 * the choice. onViewCreated reads the stored integer under "ENVIRONMENT", tints the option that
 * matches it, and wires both options to onEnvClick. onEnvClick updates EnvironmentManager, saves
 * the chosen value's integer form and closes the sheet. The application object captured in
 * onViewCreated is the only shared state, and onEnvClick needs it to save the choice.
 */
package com.edmodo.edmodostudy.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.edmodo.edmodostudy.CustomApplication;
import com.edmodo.edmodostudy.R;
import com.edmodo.edmodostudy.manager.environment.EnvironmentManager;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class EnvironmentListDialogFragment extends BottomSheetDialogFragment {

    public CustomApplication customApplication;

    public static EnvironmentListDialogFragment newInstance() {
        return new EnvironmentListDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_environment_list_dialog, parent, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (getActivity() == null) {
            return;
        }

        customApplication = (CustomApplication) getActivity().getApplication();

        TextView stagingTV = view.findViewById(R.id.tv_staging);
        TextView productionTV = view.findViewById(R.id.tv_production);

        // A value of -1 means nothing has been stored yet, and in that case neither option is
        // highlighted; getEnvByIntValue receives PRODUCTION as its second argument.
        int saved = customApplication.localStorageManager.getInt("ENVIRONMENT", -1);
        if (saved != -1) {
            switch (EnvironmentManager.ENV.getEnvByIntValue(saved, EnvironmentManager.ENV.PRODUCTION)) {
                case STAGING:
                    stagingTV.setTextColor(getResources().getColor(R.color.askmo_text_1, null));
                    break;
                case PRODUCTION:
                    productionTV.setTextColor(getResources().getColor(R.color.askmo_text_1, null));
                    break;
            }
        }

        stagingTV.setOnClickListener(v -> onEnvClick(EnvironmentManager.ENV.STAGING));

        productionTV.setOnClickListener(v -> onEnvClick(EnvironmentManager.ENV.PRODUCTION));
    }

    private void onEnvClick(EnvironmentManager.ENV env) {
        // The in-memory environment is switched even when customApplication is null, but in that
        // case the choice is not written to storage.
        EnvironmentManager.setENV(env);

        if (customApplication != null) {
            customApplication.localStorageManager.saveInt("ENVIRONMENT", env.getIntValue());
        }

        dismiss();
    }
}
