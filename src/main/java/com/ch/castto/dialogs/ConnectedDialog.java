/*
 * Shows the dialog_connected layout in the BaseDialog style; the OK button only dismisses it, and
 * nothing is reported back to the caller.
 */
package com.ch.castto.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.ch.castto.R;

/**
 * Tells the user that the TV did not take what was cast, and how to fix the connection.
 */
public class ConnectedDialog extends Dialog {

    public ConnectedDialog(Activity activity) {
        super(activity, R.style.BaseDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_connected);
        // Views exist only after setContentView, so the button is wired here rather than in the
        // constructor.
        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
