/*
 * Turns message codes from MotifyPassword's work into UI changes: 10 shows msg.obj as a short
 * toast, 11 replaces any open loading dialog with a new one showing msg.obj, 12 closes it, and 17
 * and 18 both hand msg.obj to SetPwFinish. Other codes are ignored.
 */
package com.melredor.account;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.silang.utils.LoadingDialog;

final class MotifyPasswordHandler extends Handler {
    final MotifyPassword activity;

    MotifyPasswordHandler(MotifyPassword activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 10:
                // Codes 10, 11, 17 and 18 call toString on msg.obj, so senders must supply a
                // non-null obj.
                Toast.makeText(this.activity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                return;
            case 11:
                if (this.activity.loadingDialog != null) {
                    this.activity.loadingDialog.dismiss();
                }

                // The new dialog is built only while act is set and not finishing, so no dialog is
                // shown on a closing screen.
                if (this.activity.act != null && !this.activity.act.isFinishing()) {
                    this.activity.loadingDialog = LoadingDialog.createLoadingDialog(this.activity, msg.obj.toString(), null,
                            null);
                    this.activity.loadingDialog.show();
                    return;
                }

                return;
            case 12:
                if (this.activity.loadingDialog != null && this.activity.loadingDialog.isShowing()) {
                    this.activity.loadingDialog.dismiss();
                }

                return;
            case 17:
            case 18:
                this.activity.SetPwFinish(msg.obj.toString());
                return;
            default:
        }
    }
}
