/*
 * Settings screen that links a notification switch to a stored preference and opens rating,
 * privacy and terms dialogs. onCreate inflates the layout, tints the status bar and then wires
 * every control in setupViews, which needs the layout to be present.
 */
package com.ch.castto.ui.otheractivity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.appcompat.widget.SwitchCompat;

import com.renrafen.lib.statistical.privacy.PrivacyManager;
import com.ch.castto.R;
import com.ch.castto.base.AbsActivity;
import com.ch.castto.prefs.AppPreferences;
import com.ch.castto.ui.main.k.RatingDialog;
import com.ch.castto.utils.StatusBarUtils;

public class SettingActivity extends AbsActivity {

    private ImageView backButton;

    private SwitchCompat notificationSwitch;

    private void setupViews() {
        backButton = findViewById(R.id.image_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        notificationSwitch = findViewById(R.id.switch_notification);
        // The stored value is applied before the listener is attached, so setting the initial
        // state does not write it back.
        notificationSwitch.setChecked(AppPreferences.isNotificationCast(this));
        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle is saved immediately; there is no separate save step.
                AppPreferences.setNotificationCast(SettingActivity.this, isChecked);
            }
        });

        findViewById(R.id.rating_parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "settings" is passed to the dialog as the source tag.
                RatingDialog.show(SettingActivity.this, "settings");
            }
        });
        findViewById(R.id.privacy_parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The privacy and terms dialogs are both opened with a null second argument.
                PrivacyManager.getInstance().showDescOfPrivacyDialog(SettingActivity.this, null);
            }
        });
        findViewById(R.id.terms_parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivacyManager.getInstance().showDescOfTermsDialog(SettingActivity.this, null);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        StatusBarUtils.setStatusBarTint(this, 0xFF888888);
        setupViews();
    }
}
