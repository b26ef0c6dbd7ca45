/*
 * Every dialog built on this class takes its look from one theme resource, so changing that style
 * restyles them all.
 */
package com.ch.castto.ui.main.k;

import android.app.Dialog;
import android.content.Context;

import com.ch.castto.R;

/**
 * A dialog in the app's dialog style: no title, transparent window, dimmed behind.
 */
public class BaseDialog extends Dialog {
    public BaseDialog(Context context) {
        super(context, R.style.BaseDialog);
    }
}
