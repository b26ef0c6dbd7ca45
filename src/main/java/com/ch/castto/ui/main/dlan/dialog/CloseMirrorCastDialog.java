/*
 * Non-cancelable dialog about stopping screen mirroring. The turn-off button opens the Miracast
 * screen through IntentLauncher, and both turn-off and cancel dismiss the dialog. The back key and
 * outside taps do nothing, so these two buttons are the only way to close it.
 */
package com.ch.castto.ui.main.dlan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.ch.castto.R;
import com.ch.castto.utils.IntentLauncher;

public class CloseMirrorCastDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private View turnOffView;
    private View cancelView;

    public CloseMirrorCastDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context)
                .inflate(R.layout.dialog_close_mirror_cast, null);
        bindViews(viewGroup);
        // Width is 82% of the screen in pixels and truncated: a 1080 px screen gives (int) 885.6 =
        // 885 px. The height wraps the content.
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        setContentView(viewGroup);
        Window dialogWindow = this.getWindow();
        if (null != dialogWindow) {
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
            android.view.WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = (int) (screenWidth * 0.82);
            lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }

    }

    private void bindViews(View rootView) {
        cancelView = rootView.findViewById(R.id.cancel);
        turnOffView = rootView.findViewById(R.id.turn_off);
        cancelView.setOnClickListener(this);
        turnOffView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.turn_off) {
            IntentLauncher.openGotoMiracast(context);
        }
        // dismiss runs on every click, including after the Miracast screen has been launched.
        dismiss();
    }

    @Override
    public void onBackPressed() {
        // disable back key
    }
}
