/*
 * Dismisses the splash when the close button is tapped, which also destroys its WebView.
 */
package com.d.a.splash;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final SplashAdManager manager;

    CloseClickListener(SplashAdManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View v) {
        manager.dismiss();
    }
}
