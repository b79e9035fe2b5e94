/*
 * Looks up the country code from a JSON web service off the main thread and stores it in
 * AppLibConfig.detectedCountry if it has at least 2 characters; any failure leaves the earlier
 * value, such as "EN", in place.
 */
package com.rennenia.applib.e;

import android.os.AsyncTask;

import com.rennenia.applib.a4u.JsonFetcher;

import org.json.JSONObject;

class CountryFetchTask extends AsyncTask<Void, Void, Void> {

    final AppLibConfig config;

    CountryFetchTask(AppLibConfig config) {
        super();
        this.config = config;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            JSONObject object = new JsonFetcher().fetch("http://ip-api.com/json");
            String country = object.getString("countryCode");
            if (country != null && country.length() > 1) {
                config.detectedCountry = country;
            }
        } catch (Exception e) {
        }
        return null;
    }
}
