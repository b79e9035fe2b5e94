/*
 * ContainerAdLoader passes this to the AdLoader constructor.
 */
package com.d.images;

/**
 * Where an ad's pages open: as the ad says, or always inside the app.
 */
public enum DisplayMode {
    SHOW_DEFAULT,
    SHOW_INSIDE_APP_BROWSER
}
