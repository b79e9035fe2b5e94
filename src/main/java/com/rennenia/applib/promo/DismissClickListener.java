/*
 * Closes the dialog from its close button and then calls its onClosed hook.
 */
package com.rennenia.applib.promo;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final Apps4YouDialog dialog;

    DismissClickListener(Apps4YouDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // dismiss runs first, so onClosed sees a dialog that is already closing.
        dialog.dismiss();
        dialog.onClosed();
    }// method onClick
}// class DismissClickListener
