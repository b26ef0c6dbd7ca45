/*
 * Keeps the host as a MainActivity when it is one, so subclasses can call returnToMain to hand
 * control back through agreePrivacyAndContinue.
 */
package com.ch.castto.ui.main;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public abstract class BaseMainFragment extends Fragment {

    public MainActivity mainActivity;

    public void returnToMain() {
        if (this.mainActivity != null) {
            this.mainActivity.agreePrivacyAndContinue();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the host is another activity, mainActivity stays null and returnToMain does nothing.
        if (this.getActivity() instanceof MainActivity) {
            this.mainActivity = (MainActivity) this.getActivity();
        }
    }


}
