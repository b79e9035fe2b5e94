/*
 * The fields are final and set once in the constructor, and the getters just return them, so a
 * banner never changes which package, link or picture it refers to.
 */
package com.rennenia.applib.d;

import android.graphics.Bitmap;

/**
 * A full-screen banner of another app: the app's package, its store link and the picture.
 */
public class FrontAppBanner {
    private final String packageName;
    private final String link;
    private final Bitmap bitmap;

    public FrontAppBanner(String packageName, String link, Bitmap bitmap) {
        this.packageName = packageName;
        this.link = link;
        this.bitmap = bitmap;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getLink() {
        return link;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
