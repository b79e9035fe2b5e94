/*
 * Handles a click on the banner image: it opens the banner link with an ACTION_VIEW intent, logs a
 * click event, schedules an install check for the banner's package and closes the dialog.
 */
package com.rennenia.applib.d;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.rennenia.applib.a4u.A4UInstallVerifier;

class OpenAppClickListener implements View.OnClickListener {

    final FrontAppDialog dialog;

    OpenAppClickListener(FrontAppDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Intent viewIntent = new Intent(Intent.ACTION_VIEW);
        viewIntent.setData(Uri.parse(dialog.banner.getLink()));
        try {
            dialog.getContext().startActivity(viewIntent);
        } catch (ActivityNotFoundException e) {
            // No app handles the link; the click is still counted and the dialog closed.
        }
        // Category and action repeat the values held in FrontAppDialog's private fields, so the
        // two must be changed together.
        dialog.analytics.sendEvent("FrontApps4You", "click_app", "" + dialog.banner.getPackageName(), 1);
        A4UInstallVerifier.scheduleInstallCheck(dialog.getContext(), dialog.banner.getPackageName(), "METHOD_FA4U");
        dialog.dismiss();
    }
}
