/*
 * Keeps ad HTML navigation inside the WebView and, once a page finishes loading, hands the body's
 * inner HTML to the object registered as HTMLOUT.
 */
package com.d.images;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class HtmlLoaderClient extends WebViewClient {
    final AdContainerView owner;

    HtmlLoaderClient(AdContainerView owner) {
        this.owner = owner;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView follow every link itself.
        return false;
    }

    /**
     * Called when the entire document is loaded
     *
     * @param view required
     * @param url  required
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        // Relies on prepareWebView having registered HTMLOUT before the page loads.
        view.loadUrl("javascript:HTMLOUT.processHTML(document.getElementsByTagName('body')[0].innerHTML)");
        super.onPageFinished(view, url);
    }
}
