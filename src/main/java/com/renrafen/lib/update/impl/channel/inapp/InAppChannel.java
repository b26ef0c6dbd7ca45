/*
 * Shows an in-app update prompt as an AlertDialog and reports the user's choice through the base
 * channel's actionUpdate, actionSkip and actionCancel. The channel accepts every message and never
 * displays on its own, so onShow builds a fresh dialog each time it is called. A forced update
 * gets only the update button and cannot be closed by back or outside taps. An optional update
 * adds cancel and, after enough showings of the same version on this channel, a skip button. A
 * shared flag, set by update and skip, keeps the dismiss listener from also reporting a cancel.
 */
package com.renrafen.lib.update.impl.channel.inapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.Button;

import com.renrafen.lib.update.IUpdateChannel;
import com.renrafen.lib.update.callback.CallbackInfo;
import com.renrafen.lib.update.impl.channel.R;
import com.renrafen.lib.update.message.UpdateMessage;

public class InAppChannel extends IUpdateChannel {
	public static final String APP_CHANNEL_ID = "InAppChannel";

	public String TAG = InAppChannel.class.getSimpleName();

	/**
	 * 默认从第3次展示起显示“跳过”
	 */
	private int skipActionShowCout = 3;

	public InAppChannel() {
	}

	public InAppChannel(int skipActionShowCout) {
		this.skipActionShowCout = skipActionShowCout;
	}

	@Override
	public String getChannelId() {
		return APP_CHANNEL_ID;
	}

	@Override
	public boolean shouldShowUpdateMessage(Context context, final UpdateMessage updateMessage, IUpdateChannel lastChannel) {
		return true;
	}

	@Override
	public boolean isAutoShow() {
		return false;
	}
	/**
	 * Reset at the start of each onShow; true means the dismissal came from update or skip, so
	 * onDismiss must not report a cancel.
	 */
	private boolean mNotCanceled = false;

	@Override
	public boolean onShow(final Context context, final UpdateMessage updateMessage, CallbackInfo callbackInfo) {
		mNotCanceled = false;
		final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
		dialogBuilder.setTitle(updateMessage.getTitle());
		dialogBuilder.setMessage(updateMessage.getInfo());
		String action = updateMessage.getAction();
		// A null or empty action falls back to the default update label.
		dialogBuilder.setPositiveButton(TextUtils.isEmpty(action)?context.getResources().getString(R.string._lib_update_btn_update_now):action, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				actionUpdate(context,new CallbackInfo(9),updateMessage);
				// Set before dismiss so the dismiss listener, which runs on every dismissal, sees
				// it.
				mNotCanceled = true;
				dialog.dismiss();
			}
		});

		String str1 = "总展示次数"+getShowCount(context);
		String str2 = updateMessage.getVersionCode()+"版本展示次数"+getShowCount(context,updateMessage);
		String str3 = getChannelId()+"渠道展示次数"+getShowCount(context,this);
		String str4 = "onShow: 某一渠道某一版本"+getShowCount(context,updateMessage,this);

        if (!updateMessage.isForce()) {
            dialogBuilder.setNegativeButton(R.string._lib_update_btn_update_cancle,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Leaves the flag false, so the dismiss listener reports this as a
                            // cancel.
                            dialog.dismiss();
                        }
                    });
            /**
             * 当某一渠道某一版本的展示次数达到 skipActionShowCout 时展示“跳过”按钮
             */
            if (getShowCount(context,updateMessage,this)+1 >= skipActionShowCout) {
                // The +1 counts the current showing. With the default of 3, the skip button
                // appears once the stored count for this version on this channel is 2 or more.
                dialogBuilder.setNeutralButton(R.string._lib_update_btn_update_skip, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        actionSkip(context,new CallbackInfo(10),updateMessage);
                        mNotCanceled = true;
                        dialog.dismiss();
                    }
                });
            }
        } else {
            // Together with setCanceledOnTouchOutside(false) below, back and outside taps cannot
            // close a forced dialog, which leaves update as its only button.
            dialogBuilder.setCancelable(false);
        }
        dialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!mNotCanceled) {
                    actionCancel(context, new CallbackInfo(8), updateMessage);
                }
            }
        });
		AlertDialog dialog = dialogBuilder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		Button btnUpdate = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		if (btnUpdate != null) {
			btnUpdate.setTextColor(Color.parseColor("#2D59C7"));
		}
		// Neutral and negative buttons are absent for forced dialogs, and the neutral one is also
		// absent below the skip threshold; getButton then returns null and the colour is skipped.
		Button btnSkip = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
		if (btnSkip != null) {
			btnSkip.setTextColor(Color.parseColor("#33000000"));
		}
		Button btnCancle = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
		if (btnCancle != null) {
			btnCancle.setTextColor(Color.parseColor("#33000000"));
		}
		// Always reports the message as shown.
		return true;
	}

}
