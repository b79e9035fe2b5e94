/*
 * Handed to AdCallback.onAdFailed, together with the manager whose request failed.
 */
package com.d.a.splash;

/**
 * Reasons a splash or interstitial request failed.
 */
public enum AdResult {
    NO_INTERNET_CONNECTION,
    SERVER_ANSWER_IS_INCORRECT,
    RECEIVED_DATA_IS_INCORRECT,
    ERROR_CREATING_VISUAL_AD
}
