/*
 * Chooses which splash manager to build on the main thread and starts its display step, with a
 * callback tied back to the owning AdLoader.
 */
package com.d.a.loader;

import com.d.images.DisplayMode;
import com.d.a.splash.InAppSplashAdManager;
import com.d.a.splash.SplashAdManager;

class ShowAdTask implements Runnable {
    final AdLoader owner;

    ShowAdTask(AdLoader owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ShowAdCallback callback = new ShowAdCallback(this);
        // The in-app manager is used when the mode is the in-app browser one, or when the mode is
        // the default and the response's open mode is 3. Every other combination uses the plain
        // SplashAdManager.
        if (!owner.showMode.equals(DisplayMode.SHOW_DEFAULT) && owner.showMode.equals(DisplayMode.SHOW_INSIDE_APP_BROWSER)
                || owner.showMode.equals(DisplayMode.SHOW_DEFAULT) && owner.adResponse.getOpenMode() == 3) {

            new InAppSplashAdManager(owner.context, owner.adResponse, callback, owner.config.isDebug()).loadSplashOrRetry();
        } else {
            new SplashAdManager(owner.context, owner.adResponse, callback, owner.config.isDebug()).loadSplashOrRetry();
        }


    }
}
