/*
 * Activity used as a two-button permission prompt. The negative button just closes it. The
 * positive button opens the app's settings screen through IntentLauncher and then finishes, so
 * coming back from settings lands on the screen underneath.
 */
package com.ch.castto.ui.main.dlan.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ch.castto.R;
import com.ch.castto.base.AbsActivity;
import com.ch.castto.utils.IntentLauncher;
import com.ch.castto.utils.StatusBarUtils;

public class PermissionDialog extends AbsActivity {
    private TextView negativeButton;
    private TextView positiveButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setDefaultStatusBarTint(this);
        setContentView(R.layout.activity_permission_dialog);
        initViews();
    }

    private void initViews() {
        negativeButton = findViewById(R.id.negativeButton);
        positiveButton = findViewById(R.id.positiveButton);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentLauncher.openAppSettings(PermissionDialog.this);
                // Finishing right after the launch means this prompt is gone on return, and the
                // underlying screen's onResume can check the permission again.
                finish();
            }
        });
    }
}
