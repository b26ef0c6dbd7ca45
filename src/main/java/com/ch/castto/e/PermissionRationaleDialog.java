package com.ch.castto.e;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ch.castto.R;

/**
 * Shows a modal permission rationale with a message and up to two buttons, configured through
 * chained setters. Arguments, the listener and askAgain must be set before the dialog is first
 * shown, because onCreate reads them only then. Button and message texts come from the
 * "key_positive", "key_negative" and "key_rationale" arguments. Empty ones fall back to strings
 * chosen by askAgain. Each button click goes to the optional listener with BUTTON_POSITIVE or
 * BUTTON_NEGATIVE, and then the dialog dismisses itself.
 */
public class PermissionRationaleDialog extends Dialog implements DialogInterface.OnClickListener {

    private static final int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;

    private Bundle arguments;

    private DialogInterface.OnClickListener clickListener;

    private LinearLayout titleBar;

    /**
     * When true, the default texts change to the ask-again wording: the positive button uses
     * R.string.go and the message uses rationale_ask_again instead of allow and rationale_ask.
     */
    private boolean askAgain = false;

    public PermissionRationaleDialog(Context context) {
        super(context, R.style.BaseDialog);
    }

    public PermissionRationaleDialog setArguments(Bundle arguments) {
        this.arguments = arguments;
        return this;
    }

    public PermissionRationaleDialog setClickListener(DialogInterface.OnClickListener listener) {
        this.clickListener = listener;
        return this;
    }

    public PermissionRationaleDialog setAskAgain(boolean askAgain) {
        this.askAgain = askAgain;
        return this;
    }

    public PermissionRationaleDialog setFlag(int flag) {
        return this;
    }

    /**
     * The listener is notified before dismiss.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (this.clickListener != null) this.clickListener.onClick(dialog, which);
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_permission_rationale);
        // The dialog cannot be cancelled by back or an outside touch, so a button press is the
        // only way to close it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        titleBar = findViewById(R.id.titleBar);
        TextView rationaleMessage = findViewById(R.id.rationaleMessage);
        TextView positiveButton = findViewById(R.id.positiveButton);
        TextView negativeButton = findViewById(R.id.negativeButton);
        String positive = null;
        String negative = null;
        String rationale = null;
        boolean hasNegative = true;
        if (arguments != null) {
            positive = arguments.getString("key_positive");
            negative = arguments.getString("key_negative");
            rationale = arguments.getString("key_rationale");
            hasNegative = arguments.getBoolean("key_negative", true);
        }
        Context context = getContext();
        // Defaults apply only when a value is null or empty, so a non-empty argument always wins
        // over the askAgain choice.
        if (TextUtils.isEmpty(positive)) {
            positive = context.getString(askAgain ? R.string.go : R.string.allow);
        }
        if (TextUtils.isEmpty(negative)) {
            negative = context.getString(R.string.btn_cancel);
        }
        if (TextUtils.isEmpty(rationale)) {
            rationale = context.getString(askAgain ? R.string.rationale_ask_again : R.string.rationale_ask);
        }
        rationaleMessage.setText(rationale);
        positiveButton.setText(positive);
        negativeButton.setText(negative);
        // A hidden negative button gets no click listener, so only the positive path can close the
        // dialog.
        if (!hasNegative) {
            negativeButton.setVisibility(View.GONE);
        } else {
            negativeButton.setOnClickListener((v) -> onClick(this, DialogInterface.BUTTON_NEGATIVE));
        }
        positiveButton.setOnClickListener((v) -> onClick(this, DialogInterface.BUTTON_POSITIVE));
        applyOptions();
        Window window = getWindow();
        if (window == null) return;
        WindowManager.LayoutParams params = window.getAttributes();
        // Integer division happens before the multiplication, e.g. 1080 / 5 * 4 = 864 px, while
        // 1079 gives 215 * 4 = 860 px. The height follows the content.
        params.width = screenWidth / 5 * 4;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }

    private void applyOptions() {
    }
}
