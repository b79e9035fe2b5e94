// Stand-in for Play services' GooglePlayServicesUtil: tells whether the services package com.google.android.gms is installed and enabled on this device.
package com.google.android.gms.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class GooglePlayServicesUtil {
    private static final String SERVICES_PACKAGE = "com.google.android.gms";

    /**
     * Answers from the package manager: SUCCESS when the services package is installed and
     * enabled, SERVICE_DISABLED when it is installed but disabled, SERVICE_MISSING otherwise.
     */
    public static int isGooglePlayServicesAvailable(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(SERVICES_PACKAGE, 0);
            // Never gives SERVICE_VERSION_UPDATE_REQUIRED, which Play services returns when the
            // installed version is too old.
            return info.enabled ? ConnectionResult.SUCCESS : ConnectionResult.SERVICE_DISABLED;
        } catch (PackageManager.NameNotFoundException e) {
            return ConnectionResult.SERVICE_MISSING;
        }
    }
}
