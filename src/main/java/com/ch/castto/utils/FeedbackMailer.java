package com.ch.castto.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;

import com.ch.castto.R;

import java.util.Locale;

public class FeedbackMailer {

    /**
     * ACTION_SENDTO with a mailto URI offers only email apps. The body opens with blank lines for
     * the user's text, followed by model, OS release and language. A failure, such as no email
     * app, is logged and swallowed.
     */
    public static void sendFeedbackEmail(Context context) {
        try {
            Configuration conf = context.getResources().getConfiguration();
            Locale locale = conf.locale;

            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("mailto:vip@feedback.example"));
            intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name) + " - " + '\t' + "VIP FeedBack");
            intent.putExtra(Intent.EXTRA_TEXT,
                    "\n\n\n\n" + "Device:" + android.os.Build.MODEL + "\n" +
                            "Android OS:" + android.os.Build.VERSION.RELEASE + "\n" +
                            "Language:" + locale.getDisplayLanguage() + "\n\n"
            );
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
