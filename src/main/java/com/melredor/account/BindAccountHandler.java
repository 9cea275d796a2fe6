/*
 * Acts on the codes the binding screen's worker threads send, running on the looper this Handler
 * is bound to. Code 10 shows a toast, 14 updates the countdown button, 16 and 21 pass the server
 * reply to the owner, and 11 and 12 show and hide the loading dialog. Codes not listed are
 * ignored.
 */
package com.melredor.account;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.silang.utils.LoadingDialog;

final class BindAccountHandler extends Handler {
    BindAccountHandler(final BindAccountActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Cases 10, 14, 16, 21 and 11 call toString on msg.obj, so senders must attach a non-null
        // object. Code 14 also needs text that parseInt accepts, such as "59".
        switch (msg.what){
            case 10:
                Toast.makeText(this.owner, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                break;

            case 16:
                Log.d("Regist", msg.obj.toString());
                this.owner.getVcodeFinish(msg.obj.toString());
                break;

            case 14:
                this.owner.ShowBtnState(Integer.parseInt(msg.obj.toString()));
                break;


            case 11:
                if (this.owner.loadingDialog != null) {
                    this.owner.loadingDialog.dismiss();
                }

                this.owner.loadingDialog = LoadingDialog.createLoadingDialog(this.owner, msg.obj.toString(), null, null);
                this.owner.loadingDialog.show();
                break;
            case 21:
                Log.d("Regist", msg.obj.toString());
                this.owner.registerFinish(msg.obj.toString());
                break;
            case 12:
                if (this.owner.loadingDialog != null && this.owner.loadingDialog.isShowing()) {
                    this.owner.loadingDialog.dismiss();
                }
                break;
        }
    }

    final BindAccountActivity owner;
}
