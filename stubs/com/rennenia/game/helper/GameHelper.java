// Stand-in for the game sign-in helper: there is no sign-in service, so nobody is ever signed in and no connection is made.
package com.rennenia.game.helper;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class GameHelper {
    private static final String TAG = "GameHelper";

    private boolean debugLog;

    public GameHelper(Activity activity, int clientTypes) {
    }

    public void enableDebugLog(boolean enabled) {
        debugLog = enabled;
    }

    /** Without a sign-in service there is nothing to connect to, at start or later. */
    public void setConnectOnStart(boolean connectOnStart) {
    }

    public void setup(GameHelperListener listener) {
        debug("set up; no sign-in service");
    }

    public void onStart(Activity activity) {
        debug("start: not signed in");
    }

    public void onStop() {
    }

    /** No sign-in screen is ever started, so no result is this helper's. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public boolean isSignedIn() {
        return false;
    }

    private void debug(String message) {
        if (debugLog) {
            Log.d(TAG, message);
        }
    }
}
