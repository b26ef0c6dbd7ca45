/*
 * Shows a modal guide dialog whose switch flips itself on and off, with a message and two buttons.
 * The constructor inflates the layout at once and takes the message from the "key_rationale"
 * argument, or a default string when that is missing or empty. Once the dialog is attached to a
 * window, the switch first toggles after one second and then every two seconds. Detaching cancels
 * that loop. Either button forwards BUTTON_NEGATIVE or BUTTON_POSITIVE to the optional listener
 * and then dismisses the dialog.
 */
package com.ch.castto.e;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.ch.castto.R;
import com.renrafen.lib.util.DimensionUtils;

public class BlurayGuideDialog extends Dialog implements DialogInterface.OnClickListener {

    private final Bundle arguments;

    private SwitchCompat bluraySwitch;

    private DialogInterface.OnClickListener clickListener;
    /**
     * The system display width is read once, when the class loads, and shared by all instances.
     */
    private static final int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;

    /**
     * Each run flips the switch and reposts itself, so the toggling continues until
     * onDetachedFromWindow removes the callback.
     */
    private Runnable blinkRunnable = new Runnable() {
        @Override
        public void run() {
            if (bluraySwitch != null) {
                bluraySwitch.setChecked(!bluraySwitch.isChecked());
            }
            bluraySwitch.postDelayed(this, 2000);
        }
    };

    public BlurayGuideDialog(Context context, Bundle arguments) {
        super(context, R.style.BaseDialog);
        // Neither the back key nor an outside touch closes the dialog, so only the two buttons end
        // it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        this.arguments = arguments;
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View root = inflater.inflate(R.layout.bluray_guide_dialog_view, null);
        bluraySwitch = root.findViewById(R.id.bluray_switchcompat);
        TextView tv_guide_content = root.findViewById(R.id.tv_guide_content);
        String rationale = arguments != null ? arguments.getString("key_rationale") : null;
        tv_guide_content.setText(TextUtils.isEmpty(rationale) ? getContext().getString(R.string.rationale_ask) : rationale);
        View cancelButton = root.findViewById(R.id.negativeButton);
        cancelButton.setOnClickListener((v) -> onClick(this, DialogInterface.BUTTON_NEGATIVE));
        View confirmButton = root.findViewById(R.id.positiveButton);
        confirmButton.setOnClickListener((v) -> onClick(this, DialogInterface.BUTTON_POSITIVE));
        setContentView(root);
    }

    public BlurayGuideDialog setClickListener(DialogInterface.OnClickListener listener) {
        this.clickListener = listener;
        return this;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The first toggle waits one second after attach; the runnable then keeps its own
        // two-second period.
        bluraySwitch.postDelayed(blinkRunnable, 1000);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The listener runs before dismiss, so it still sees the dialog open.
        if (this.clickListener != null) this.clickListener.onClick(dialog, which);
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window == null) return;
        WindowManager.LayoutParams params = window.getAttributes();
        // The dialog is 40 dp narrower than the screen, e.g. 1080 px at density 3 gives 1080 - 120
        // = 960 px, and its height is fixed at 266 dp.
        params.width = screenWidth - DimensionUtils.dpToPx(getContext(), 40);
        params.height = DimensionUtils.dpToPx(getContext(),266);
        getWindow().setAttributes(params);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (bluraySwitch != null) {
            // Removing the callback here stops the runnable from reposting after the window is
            // gone.
            bluraySwitch.removeCallbacks(blinkRunnable);
        }
    }
}
