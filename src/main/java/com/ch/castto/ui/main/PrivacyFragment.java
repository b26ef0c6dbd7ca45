/*
 * Shows the privacy screen, whose start button returns control to MainActivity. The agreement
 * sentence is built from a format string that embeds the privacy-policy and terms titles. Each
 * title is turned into a blue, underlined link that opens the matching PrivacyManager dialog on
 * the host.
 */
package com.ch.castto.ui.main;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrafen.lib.statistical.privacy.PrivacyManager;
import com.ch.castto.R;

public class PrivacyFragment extends BaseMainFragment {

    private View startButton;
    private TextView privacyInfo;


    private void setupPrivacyText(View view) {
        startButton = view.findViewById(R.id._btn_start);
        privacyInfo = view.findViewById(R.id._tv_privacy_info);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leads to agreePrivacyAndContinue only when the host is a MainActivity; otherwise
                // the click does nothing.
                returnToMain();
            }
        });

        String PP = PrivacyFragment.this.getString(R.string.text_privacy_policy);
        String TOS = PrivacyFragment.this.getString(R.string.text_terms_of_service);
        // The sentence is built by inserting both titles into the format string, so each title can
        // be found in it again by text.
        String privacyText = PrivacyFragment.this.getString(R.string._privacy_agree_by_start, PP, TOS);
        SpannableStringBuilder ssb = new SpannableStringBuilder(privacyText);
        // indexOf returns the first match. If the formatted text lacked a title it would return
        // -1, and setSpan would reject the negative range, so the string resource must contain
        // both titles.
        int ppStart = privacyText.indexOf(PP);

        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View v) {
                // Without a MainActivity host, clicking the link does nothing, because the dialogs
                // need that activity.
                if (PrivacyFragment.this.mainActivity != null) {
                    PrivacyManager mPrivacyManager = PrivacyManager.getInstance();
                    mPrivacyManager.showDescOfPrivacyDialog(PrivacyFragment.this.mainActivity, null);
                }
            }

            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#007FD6"));
                ds.setUnderlineText(true);
            }
        }, ppStart, ppStart + PP.length(), 33);
        int tosStart = privacyText.indexOf(TOS);

        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View v) {
                if (PrivacyFragment.this.mainActivity != null) {
                    PrivacyManager mPrivacyManager = PrivacyManager.getInstance();
                    mPrivacyManager.showDescOfTermsDialog(PrivacyFragment.this.mainActivity, null);
                }
            }

            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#007FD6"));
                ds.setUnderlineText(true);
            }
        }, tosStart, tosStart + TOS.length(), 33);
        // The TextView passes touches to ClickableSpans only with LinkMovementMethod set; without
        // it the links are drawn but cannot be clicked.
        this.privacyInfo.setMovementMethod(LinkMovementMethod.getInstance());
        this.privacyInfo.setText(ssb);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout root's layout_ attributes are not resolved
        // against the container.
        return inflater.inflate(R.layout._layout_privacy_dialog, (ViewGroup) null);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.setupPrivacyText(view);
    }
}
