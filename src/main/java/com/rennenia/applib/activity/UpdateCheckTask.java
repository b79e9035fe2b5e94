/*
 * Runs two independent checks. If feature 64 is present and the ad type is below 2, the downloader
 * starts once more than UpdateDelay milliseconds have passed since a4uUptime and a network is
 * available, and the time is then saved. A recommendation update also starts when that feature, a
 * network and shouldGenerateRecom all allow it.
 */
package com.rennenia.applib.activity;

import android.content.SharedPreferences;

import com.rennenia.applib.e.AppLibPrefs;

class UpdateCheckTask implements Runnable {
	final BaseActivity owner;
	
	UpdateCheckTask(BaseActivity owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		if (owner.hasFeature(64) && owner.getAdType() < 2) {
			long lastUpdate = AppLibPrefs.getPreferences(owner).getLong("a4uUptime", 0);
			// The default delay of 8,640,000 ms is 2.4 hours. An unset a4uUptime reads as 0, so
			// the first check passes whenever a network is available.
			if ((System.currentTimeMillis()-lastUpdate)>owner.getPrefs().getLong("UpdateDelay", 8640000L) && owner.hasNetwork()) {
				owner.startDownloader();
				SharedPreferences.Editor editor = AppLibPrefs.getPreferences(owner).edit();
				editor.putLong("a4uUptime", System.currentTimeMillis());
				editor.apply();
			}
	    }
	    
		if (owner.hasRecomFeature() && owner.hasNetwork()) {
			if (owner.shouldGenerateRecom()) {
				owner.startRecomUpdate();
			}
			
		}
	}
}
