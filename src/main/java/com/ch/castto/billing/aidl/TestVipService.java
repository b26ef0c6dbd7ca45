/*
 * Bound service that lets another component switch the VIP override through a Messenger. A client
 * binds, sends a message whose what is 110 or 130 with replyTo set, and receives a what-120
 * message. That reply's "isVip" extra holds the result of VipHelper.enableVip, which changes
 * nothing outside debuggable builds.
 */
package com.ch.castto.billing.aidl;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import com.ch.castto.MiracastApplication;

public class TestVipService extends Service{

    // 110 enables VIP, 130 disables it; the reply (120) carries the resulting VIP state
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Any other what value is ignored and gets no reply.
            if (msg.what == 110) {
                boolean isVip = VipHelper.enableVip(MiracastApplication.appContext, true);
                Message message = Message.obtain();
                message.what = 120;
                Bundle bundle = new Bundle();
                bundle.putBoolean("isVip", isVip);
                message.setData(bundle);
                try {
                    // Without a replyTo Messenger the send throws and the catch prints it, but the
                    // VIP change has already been applied.
                    msg.replyTo.send(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 130) {
                boolean isVip = VipHelper.enableVip(MiracastApplication.appContext, false);
                Message message = Message.obtain();
                message.what = 120;
                Bundle bundle = new Bundle();
                bundle.putBoolean("isVip", isVip);
                message.setData(bundle);
                try {
                    msg.replyTo.send(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });

    private Messenger messenger = new Messenger(handler);

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }
}
