/*
 * Opens a chooser for sending feedback by email. The subject is the app name, and the body ends
 * with a footer listing the app name and version, the Android release and the device model.
 */
package com.rennenia.memorygame.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.rennenia.memorygame.R;

class MainFeedbackListener implements View.OnClickListener {

	final MainActivity activity;
	
	MainFeedbackListener(MainActivity activity) { 
		this.activity = activity; 
	}

	public void onClick(View v) {
		String appName = "App: " + activity.getString(R.string.app_name);
		String androidVer = "Version: " + android.os.Build.VERSION.RELEASE;
		String model = "Model: " + android.os.Build.MODEL;
		// If the package lookup throws, the version suffix is left off and the feedback is still
		// sent.
		try {
			PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			appName += " v." + pInfo.versionName;
		} catch(Exception e) {}
		Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/html");
        i.putExtra(Intent.EXTRA_EMAIL, new String[] { "apps@appmakers.example" });
        i.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        i.putExtra(Intent.EXTRA_TEXT, "\n\n--------------------------------------------------\n" + appName + "\n" + androidVer + "\n" + model);
        // createChooser lets the user pick which app sends the message.
        activity.startActivity(Intent.createChooser(i, "Send to Appmakers"));
	}
}
