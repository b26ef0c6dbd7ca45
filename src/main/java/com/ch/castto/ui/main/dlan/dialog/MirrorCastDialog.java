/*
 * Guide dialog shown before mirroring to a named device. The user must tick two step rows before
 * turn-on opens the Miracast screen; until both are ticked the button text is grey and a tap only
 * shows a toast. A separate don't-show toggle, when on, writes false to the mirror-guide
 * preference on cancel or turn-on. Help opens the instructions and dismisses, while back and
 * outside taps do nothing.
 */
package com.ch.castto.ui.main.dlan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.ch.castto.R;
import com.ch.castto.prefs.AppPreferences;
import com.ch.castto.utils.IntentLauncher;

public class MirrorCastDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private View dontShowView;
    private View checkBox;
    private View cancelView;
    /**
     * dontShow, checked1 and checked2 start false on every new dialog and live only in memory;
     * only dontShow is ever persisted.
     */
    private boolean dontShow = false;
    private TextView turnOnView;
    private String deviceName;
    private TextView titleView;
    private View checkBox1;
    private View checkBox2;
    private View parent1;
    private View parent2;
    private boolean checked1;
    private boolean checked2;
    private View helpView;

    public MirrorCastDialog(Context context, String deviceName) {
        super(context);
        this.deviceName = deviceName;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context)
                .inflate(R.layout.dialog_mirror_cast, null);
        bindViews(viewGroup);
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        setContentView(viewGroup);
        Window dialogWindow = this.getWindow();
        if (null != dialogWindow) {
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
            android.view.WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = (int) (screenWidth * 0.82);
            lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }

    }

    /**
     * The colour only signals readiness; the turn-on handler checks both flags itself.
     */
    private void updateTurnOnColor() {
        if (checked1 && checked2) {
            turnOnView.setTextColor(Color.parseColor("#0084FB"));
        } else {
            turnOnView.setTextColor(Color.parseColor("#5E6A73"));
        }
    }

    private void bindViews(View rootView) {

        checkBox = rootView.findViewById(R.id.mirror_cast_check_box);
        dontShowView = rootView.findViewById(R.id.dont_show);
        turnOnView = rootView.findViewById(R.id.turn_on);
        cancelView = rootView.findViewById(R.id.cancel);
        titleView = rootView.findViewById(R.id.mirrior_cast_title);
        // A null or empty deviceName falls back to the literal "screen" as the format argument.
        String title = TextUtils.isEmpty(deviceName) ? String.format(context.getString(R.string.mirror_cast_title), "screen") : String.format(context.getString(R.string.mirror_cast_title), deviceName);
        titleView.setText(title);
        // The check box and its label both toggle the same dontShow flag.
        checkBox.setOnClickListener(this);
        dontShowView.setOnClickListener(this);
        turnOnView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        helpView = rootView.findViewById(R.id.help);

        helpView.setOnClickListener(this);

        parent1 = rootView.findViewById(R.id.mirrior_cast_check_parent1);
        parent2 = rootView.findViewById(R.id.mirrior_cast_check_parent2);
        checkBox1 = rootView.findViewById(R.id.mirror_cast_check_box1);
        checkBox2 = rootView.findViewById(R.id.mirror_cast_check_box2);

        // Clicks are taken on the parent rows, not on the check box views, so a tap anywhere on a
        // row toggles that step.
        parent1.setOnClickListener(this);
        parent2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.help) {
            IntentLauncher.openInstructions(context, "from_mirror_instruction");
            dismiss();
        } else if (viewId == R.id.dont_show || viewId == R.id.mirror_cast_check_box) {
            if (dontShowView != null) {
                // Each tap flips dontShow and swaps the box image to match.
                dontShow = !dontShow;
                checkBox.setBackgroundResource(dontShow ? R.mipmap.check_box_dont_show_selected : R.mipmap.check_box_dont_show_unselected);
            }

        } else if (viewId == R.id.cancel) {
            // The preference is written only on cancel or turn-on, so toggling don't-show and then
            // leaving through help stores nothing.
            if (dontShow) {
                AppPreferences.setMirrorGuideShown(context, false);
            }
            dismiss();

        } else if (viewId == R.id.turn_on) {
            // Both steps must be confirmed before mirroring can be turned on
            if (checked1 && checked2) {
                if (dontShow) {
                    AppPreferences.setMirrorGuideShown(context, false);
                }
                IntentLauncher.openGotoMiracast(context);
                dismiss();
            } else {
               Toast.makeText(context, "Check the two steps above" , Toast.LENGTH_SHORT).show();
            }

        } else if (viewId == R.id.mirrior_cast_check_parent1) {
            // Example: ticking row 1 and then row 2 makes both flags true and the button blue; a
            // third tap on row 1 clears it and the button goes grey again.
            checked1 = !checked1;
            checkBox1.setBackgroundResource(checked1 ? R.mipmap.ic_check_box_select : R.mipmap.ic_check_box_unselect);
            updateTurnOnColor();

        } else if (viewId == R.id.mirrior_cast_check_parent2) {
            checked2 = !checked2;
            checkBox2.setBackgroundResource(checked2 ? R.mipmap.ic_check_box_select : R.mipmap.ic_check_box_unselect);
            updateTurnOnColor();
        }


    }

    @Override
    public void onBackPressed() {
        //disable back
    }

}
