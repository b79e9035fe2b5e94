/*
 * Runs on the background thread that requestAd starts; it fetches a fresh response and either
 * continues to the display step or reports the failure. Success needs a parsed response and a
 * WebView that has not been destroyed. Otherwise the server-error flag decides which failure code
 * the listener receives. When the splash is not ready and the response is of splash type, the
 * request flag is cleared and requestAd is scheduled again on the main looper after retryDelayMs.
 */
package com.d.a.splash;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.d.images.AdResponse;

class AdLoadTask implements Runnable {
    final SplashAdManager manager;

    AdLoadTask(SplashAdManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {

        // The response is replaced on every attempt, so later readers see the most recent fetch.
        manager.adResponse = new AdResponse(manager.context, manager.requestSettings);

        if (manager.adResponse != null && manager.adResponse.parsed && manager.webView != null) {
            manager.loadSplashOrRetry();
        } else {
            // A server error reports SERVER_ANSWER_IS_INCORRECT. Any other failure, including a
            // parsed response whose WebView was already destroyed, reports
            // RECEIVED_DATA_IS_INCORRECT. Both listener calls happen on this worker thread.
            if (manager.adResponse != null && manager.adResponse.serverError) {
                manager.splashReady = false;
                manager.listener.onAdFailed(manager, AdResult.SERVER_ANSWER_IS_INCORRECT);
                if (manager.adResponse != null && manager.adResponse.isDebug()) {
                    Log.e("Dalvavel Splash Screen", "Error: " + AdResult.SERVER_ANSWER_IS_INCORRECT
                            + ". Scheduling re-download after " + (manager.retryDelayMs / 1000) + " seconds.");
                }
            }
            // Received data not available.
            else {
                manager.splashReady = false;
                manager.listener.onAdFailed(manager, AdResult.RECEIVED_DATA_IS_INCORRECT);
                if (manager.adResponse != null && manager.adResponse.isDebug()) {
                    Log.e("Dalvavel Splash Screen", "Error: " + AdResult.RECEIVED_DATA_IS_INCORRECT
                            + ". Scheduling re-download after " + (manager.retryDelayMs / 1000) + " seconds.");
                }
            }
        }
        if (!manager.splashReady && manager.adResponse.getAdType() == AdResponse.TYPE_SPLASH) {
            Log.i("Admob interstitial", "Ad not loaded requesting another");
            Handler mHandler = new Handler(Looper.getMainLooper());
            // Clearing requestInProgress first lets the delayed requestAd start a new loader
            // thread instead of returning early.
            manager.requestInProgress = false;
            mHandler.postDelayed(new RetryAdLoadTask(this), manager.retryDelayMs);
        }

    }
}
