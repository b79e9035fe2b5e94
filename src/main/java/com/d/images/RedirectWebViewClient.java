/*
 * Controls navigation in the drawer redirect WebView, opening links marked target=_blank in an
 * outside app and loading the rest in place.
 */
package com.d.images;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class RedirectWebViewClient extends WebViewClient {
    final AdContainerView owner;

    RedirectWebViewClient(AdContainerView owner) {
        this.owner = owner;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (owner.adSettings.isDebug()) {
            Log.i("Page start", "on page start");
        }
        // The marker may appear anywhere in the URL; ACTION_VIEW goes to whichever app handles it,
        // such as a browser.
        if (url.contains("target=_blank")) {
            Intent viewIntent =
                    new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
            view.getContext().startActivity(viewIntent);
        } else {
            view.loadUrl(url);
        }
        // Always true, because each URL is handled here explicitly, either by an Intent or by
        // loadUrl.
        return true;
    }
}
