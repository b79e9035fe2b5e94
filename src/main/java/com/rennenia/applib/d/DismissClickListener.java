/*
 * Click listener for the dialog's close button; a click just dismisses the FrontAppDialog it was
 * built with.
 */
package com.rennenia.applib.d;

import android.view.View;

class DismissClickListener implements View.OnClickListener {

    final FrontAppDialog dialog;

    DismissClickListener(FrontAppDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
