/*
 * Handles the back key in the fullscreen splash dialog; because that dialog is not cancelable,
 * this listener decides what the back key does.
 */
package com.d.a.splash;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {
    final SplashAdManager manager;

    BackKeyListener(SplashAdManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // If BACK button pressed during ad - go back in the page or dismiss it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (manager.webView != null && manager.webView.canGoBack()) {
                manager.webView.goBack();
            } else
                manager.dismiss();
        }
        // Returning false leaves the event unconsumed.
        return false;
    }
}
