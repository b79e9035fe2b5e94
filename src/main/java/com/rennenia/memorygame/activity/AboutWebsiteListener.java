/*
 * Click handler that opens a fixed web page with an ACTION_VIEW intent, leaving Android to pick
 * the app that views the link.
 */
package com.rennenia.memorygame.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class AboutWebsiteListener implements View.OnClickListener {

	final MainActivity activity;
	
	AboutWebsiteListener(MainActivity activity) { 
		this.activity = activity; 
	}

	public void onClick(View v) {
		// Opens the maker's site, the one behind the feedback address, in a browser.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.appmakers.example")));
	}
}
