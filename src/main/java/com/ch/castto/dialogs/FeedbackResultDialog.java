/*
 * Confirms a submitted feedback report with a looping success animation and a back view that
 * closes the dialog. onCreate must set the content view before calling playSuccessAnimation,
 * because that method finds the animation view by id.
 */
package com.ch.castto.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.ch.castto.R;

public class FeedbackResultDialog extends Dialog {

    public FeedbackResultDialog(Context context) {
        super(context);
    }

    private LottieAnimationView successAnimation;

    /**
     * Loads the success.json animation from the app's assets and loops it for as long as the
     * dialog stays open.
     */
    private void playSuccessAnimation() {
        successAnimation = findViewById(R.id.success);
        successAnimation.setAnimation("success.json");
        successAnimation.loop(true);
        successAnimation.playAnimation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_feedback_result);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        playSuccessAnimation();
    }
}
