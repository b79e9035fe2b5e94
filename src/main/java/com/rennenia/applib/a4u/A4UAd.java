/*
 * Converts an ad unit between the sync's JSON object and a database row, keeping every field as it
 * is.
 */
package com.rennenia.applib.a4u;

import android.content.ContentValues;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One ad unit of the A4U ad list: provider "AM" (AdMob) or "VM" (Dalvavel), type "BN"/"BA"
 * (banner) or "IN" (interstitial), the unit id and a timeout in milliseconds. It is stored as a
 * row of the Advertisments table with the same column names as the server's keys.
 */
public class A4UAd {
    public final String provider;
    public final String type;
    public final String unitId;
    public final long timeout;

    public A4UAd(String provider, String type, String unitId, long timeout) {
        this.provider = provider;
        this.type = type;
        this.unitId = unitId;
        this.timeout = timeout;
    }

    public A4UAd(JSONObject json) throws JSONException {
        // getString and getLong throw JSONException when a key is missing, so one incomplete entry
        // fails the whole constructor rather than falling back to defaults.
        this(json.getString("Provider"), json.getString("Type"), json.getString("UnitId"),
                json.getLong("Timeout"));
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("Provider", provider);
        values.put("Type", type);
        values.put("UnitId", unitId);
        // These keys must match the Advertisments columns created in A4UService.
        values.put("Timeout", timeout);
        return values;
    }
}
