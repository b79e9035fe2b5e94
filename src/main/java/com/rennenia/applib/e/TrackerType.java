package com.rennenia.applib.e;

public enum TrackerType {
    APP_TRACKER, // Tracker used only in this app.
    GLOBAL_TRACKER, // Tracker shared by all the apps.
    /**
     * getTracker has no case for this, so requesting it yields null.
     */
    ECOMMERCE_TRACKER,
    RECOM_TRACKER // Tracker used for recommendation events.

    ;

    public static TrackerType[] copyValues() {
        return values().clone();
    }

}
