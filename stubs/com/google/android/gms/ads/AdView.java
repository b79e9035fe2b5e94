// Stand-in for the AdMob SDK's AdView: an empty banner container whose every load answers that no ad could be loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** No ad is ever shown, so the size has nothing to shape. */
    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        // Always fails with no fill, where AdMob's AdView would fetch and show a banner.
        request.answer("banner", adUnitId, adListener);
    }

    /** There is no ad to stop refreshing. */
    public void pause() {
    }

    /** There is no ad to refresh. */
    public void resume() {
    }

    /** A destroyed banner reports nothing more. */
    public void destroy() {
        adListener = null;
    }
}
