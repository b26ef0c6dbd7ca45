/*
 * Full-screen paywall shown on app open. When its view is created it logs an IAP_main_show event
 * tagged app_open. It then embeds BillingInfoFragment as a child in billing_container with the
 * same "from" value, so purchase clicks are attributed to the same source. The terms and privacy
 * texts are underlined and open PrivacyManager dialogs, and the close button calls returnToMain.
 */
package com.ch.castto.billing.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.renrafen.lib.statistical.privacy.PrivacyManager;
import com.ch.castto.R;
import com.ch.castto.tracking.EventTracker;
import com.ch.castto.ui.main.BaseMainFragment;

import java.util.HashMap;

public class BillingFirstFragment extends BaseMainFragment {

    //UI
    private View closeButton;
    private TextView privacyText;
    private TextView termsText;

    /**
     * Using replace rather than add keeps a single plan picker in the container if this runs
     * again.
     */
    private void showBillingFragment(){
        Fragment fragment = new BillingInfoFragment();
        Bundle data = new Bundle();
        data.putString("from", "app_open");
        fragment.setArguments(data);
        // The child fragment manager ties the picker's lifecycle to this fragment.
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.billing_container, fragment);
        fragmentTransaction.commit();
    }

    private void initViews(View view){
        closeButton = view.findViewById(R.id.close);
        privacyText = view.findViewById(R.id.tv_billing_privacy);
        termsText = view.findViewById(R.id.tv_billing_terms);

        showBillingFragment();

        // setFlags overwrites every paint flag with just underline, so anti-aliasing has to be
        // switched back on afterwards.
        termsText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        termsText.getPaint().setAntiAlias(true);
        privacyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacyText.getPaint().setAntiAlias(true);
        termsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivacyManager.getInstance().showDescOfTermsDialog(mainActivity, null);
            }
        });
        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivacyManager.getInstance().showDescOfPrivacyDialog(mainActivity, null);
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnToMain();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_first_billing, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        HashMap<String, String> values = new HashMap<>();
        values.put("from", "app_open");
        // The show event is sent once per view creation, so recreating the view logs it again.
        EventTracker.sendEventWithMap(mainActivity, "IAP_main_show", values);
        initViews(view);
    }
}
