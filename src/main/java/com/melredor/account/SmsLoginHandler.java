/*
 * Acts on the codes the SMS login threads post: 20 passes the login reply and 16 the code-request
 * reply to the owner, 10 shows a toast, and 14 updates the countdown button. Any other code falls
 * through the switch with no effect.
 */
package com.melredor.account;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class SmsLoginHandler extends Handler {
    SmsLoginHandler(final SmsLogin owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what){
            case 20:
                this.owner.smsPhongLoginFinish(message.obj.toString());
                break;
            case 16:
                this.owner.getVcodeFinish(message.obj.toString());
                break;

            case 10:
                Toast.makeText(this.owner, message.obj.toString(), Toast.LENGTH_SHORT).show();
                break;

            case 14:
                this.owner.ShowBtnState(Integer.parseInt(message.obj.toString()));
                break;

        }
    }

    final SmsLogin owner;
}
