/*
 * Plain holder whose fields the list code reads and writes directly. The id, the package name used
 * for the install check, is the only private part and is fixed at construction: local entries
 * derive it from the store link, synced ones take the package name passed in.
 */
package com.rennenia.applib.a4u;

import android.graphics.Bitmap;

/**
 * One entry of a promo list: either a local entry from the app's own config (name, description,
 * store link and icon resource) or an app read from the A4U data (with a downloaded icon), or the
 * list's loading placeholder.
 */
public class AppInfo {
    public String name;
    public String description;
    public String link;
    public int iconResId;
    /**
     * The downloaded icon; null for local entries, which show iconResId instead.
     */
    public Bitmap icon;
    public boolean loading;
    public boolean isLocal;
    private String id;

    public AppInfo() {
    }

    /**
     * A local entry. Its id is the package name at the end of the store link, after the last '='
     * or '/' (e.g. "market://details?id=com.example.app").
     */
    public AppInfo(String name, String description, String link, int iconResId) {
        this.name = name;
        this.description = description;
        this.link = link;
        this.iconResId = iconResId;
        this.isLocal = true;
        if (link != null) {
            id = link.substring(Math.max(link.lastIndexOf('='), link.lastIndexOf('/')) + 1);
        }
    }

    AppInfo(String name, String description, String link, Bitmap icon, String packageName) {
        // Reuses the local constructor for the shared fields, then overrides icon, isLocal and the
        // id it derived from the link.
        this(name, description, link, 0);
        this.icon = icon;
        this.isLocal = false;
        this.id = packageName;
    }

    /**
     * The app's package name, which the install check looks for.
     */
    public String getId() {
        return id;
    }
}
