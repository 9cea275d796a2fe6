/*
 * Closes the owner screen on any click, whatever view this listener is attached to.
 */
package com.melredor.account;

import android.view.View;

final class ServiceGameCloseListener implements View.OnClickListener {
    ServiceGameCloseListener(final ServiceGame owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        this.owner.finish();
    }

    final ServiceGame owner;
}
