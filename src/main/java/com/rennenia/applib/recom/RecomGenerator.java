/*
 * Compares the hash of the installed package set with the one RecomUpdater last stored and starts
 * RecomUpdater only on a mismatch. Before the first ranking nothing is stored, so the default 0
 * makes the first call start the service.
 */
package com.rennenia.applib.recom;

import android.content.Context;
import android.content.Intent;

import com.rennenia.applib.e.AppLibPrefs;

/**
 * Has the recommendations ranked again (by RecomUpdater) when the installed apps are no longer
 * the ones the stored list was ranked against.
 */
public class RecomGenerator {
	private final Context context;

	public RecomGenerator(Context context) {
		this.context = context;
	}

	public void generate() {
		// getInstalled lists every installed app on the calling thread, so this check is not free.
		int installed = RecomUpdater.getInstalled(context).hashCode();
		if (AppLibPrefs.getPreferences(context).getInt("RECOM_INSTALLED", 0) != installed) {
			context.startService(new Intent(context, RecomUpdater.class));
		}
	}
}
