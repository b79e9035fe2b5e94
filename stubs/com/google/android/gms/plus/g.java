// Stand-in for the Google+ plus-one button (obfuscated as g): a plain, empty view; nobody is ever signed in, so it counts and shows nothing.
package com.google.android.gms.plus;

import android.content.Context;
import android.view.View;

public class g extends View {
    private String url;
    private int requestCode;

    public g(Context context) {
        super(context);
    }

    /** The page the button would recommend, and the request code of the screen it would open. */
    public void a(String url, int requestCode) {
        this.url = url;
        this.requestCode = requestCode;
    }
}
