/*
 * Shows a help dialog whose five tappable views either close it or open instructions, the
 * supported-devices dialog or the feedback dialog. onCreate wires each of those views to the
 * single onClick, which dispatches on view id. Each hand-off closes this dialog afterwards, and
 * show() logs a page-view event.
 */
package com.ch.castto.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.ch.castto.R;
import com.ch.castto.tracking.EventTracker;
import com.ch.castto.utils.IntentLauncher;

public class CheckDialog extends Dialog implements View.OnClickListener {

    public CheckDialog(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        // Cancel and close share one branch. Ids not wired in onCreate fall to default and do
        // nothing.
        switch (v.getId()) {
            case R.id.tvCancel:
            case R.id.ivClose:
                dismiss();
                break;
            case R.id.tvInstruction:
                IntentLauncher.openInstructions(getContext(), "from_mirror_instruction");
                dismiss();
                break;
            case R.id.tvSupportDevice:
                // The follow-up dialog is built from this dialog's context and shown before this
                // one dismisses itself.
                SupportDevicesDialog dialog=new SupportDevicesDialog(getContext());
                dialog.show();
                dismiss();
                break;
            case R.id.tvFeedback:
                // The page-view event is tagged with this dialog as its source, so it can be told
                // apart from the same event sent by the supported-devices dialog.
                EventTracker.sendEventWithParam(getContext(), "feedback_pv", "from", "check_page");
                new FeedbackDialog(getContext()).show();
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_check);
        findViewById(R.id.tvFeedback).setOnClickListener(this);
        findViewById(R.id.tvCancel).setOnClickListener(this);
        findViewById(R.id.tvInstruction).setOnClickListener(this);
        findViewById(R.id.tvSupportDevice).setOnClickListener(this);
        findViewById(R.id.ivClose).setOnClickListener(this);
    }

    @Override
    public void show() {
        // Logging sits in show() rather than onCreate, so it runs on every display of this
        // instance and not only on its first creation.
        super.show();
        EventTracker.sendEvent(getContext(),"check_pv");
    }
}
