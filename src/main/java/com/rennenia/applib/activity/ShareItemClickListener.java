/*
 * Shares the app through the target the user picks from a ShareTargetAdapter list. Mail-like
 * targets get a subject plus an HTML body with one link line per store, and all other targets get
 * a plain-text message with the same links. Any store link equal to "nolink" is left out, and the
 * intent then goes straight to the chosen activity before the alert closes.
 */
package com.rennenia.applib.activity;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;

import com.rennenia.applib.StringIds;

class ShareItemClickListener implements android.widget.AdapterView.OnItemClickListener {
	
	final AlertActivity activity;
	final ShareTargetAdapter adapter;
	
	ShareItemClickListener(AlertActivity activity, ShareTargetAdapter adapter) {
		this.activity = activity;
		this.adapter = adapter;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		final Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		final ResolveInfo selectedApp = (ResolveInfo)adapter.getItem(arg2);
		final String packageName = selectedApp.activityInfo.packageName;
		// A package counts as mail when its name contains "android.gm" or "mail"; any package with
		// "mail" anywhere in its name takes this HTML branch.
		if (packageName.contains("android.gm") || packageName.contains("mail")) {
			// Each store adds a line only when its link is not the literal "nolink"; with only the
			// first link set, the body is the intro, one anchor line, a line break and the footer.
			final String shareHtml = activity.getString(StringIds.shareHtmlIntro) + 
					(activity.shareGoogleLink.equals("nolink")?"":"<br />Google Play:<a href=\"" + activity.shareGoogleLink + "\">" + activity.shareAppName + "</a>") +
					(activity.shareSamsungLink.equals("nolink")?"":"<br />Samsung Apps:<a href=\"" + activity.shareSamsungLink + "\">" + activity.shareAppName + "</a>") +					
					(activity.shareStoreLink.equals("nolink")?"":"<br />AppStore:<a href=\"" + activity.shareStoreLink + "\">" + activity.shareAppName + "</a>") +
					(activity.shareWindowsLink.equals("nolink")?"":"<br />Windows Phone:<a href=\"" + activity.shareWindowsLink + "\">" + activity.shareAppName + "</a>") +
					"<br />" + activity.getString(StringIds.shareFooter);
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, activity.shareAppName + activity.getString(StringIds.shareSubjectSuffix));
			// Html.fromHtml turns the markup into styled text, so the anchors arrive as links.
			shareIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(shareHtml));
		} else {
		    // Plain targets get each present link framed by newlines, followed by one extra
		    // newline before the footer.
		    String shareText = activity.getString(StringIds.shareMessagePrefix) + " " + activity.shareAppName + activity.getString(StringIds.shareMessageSuffix)
		    		+ (activity.shareGoogleLink.equals("nolink")?"":"\nGoogle Play:" + activity.shareGoogleLink + "\n")
		    		+ (activity.shareSamsungLink.equals("nolink")?"":"\nSamsung Apps:" + activity.shareSamsungLink + "\n")					
		    		+ (activity.shareStoreLink.equals("nolink")?"":"\nAppStore:" + activity.shareStoreLink + "\n")
		    		+ (activity.shareWindowsLink.equals("nolink")?"":"\nWindows Phone:" + activity.shareWindowsLink + "\n") + "\n"
		    		+ activity.getString(StringIds.shareFooter);
			shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
		}
		// Setting the class name sends the intent to the picked activity directly instead of
		// through a system chooser.
		shareIntent.setClassName(selectedApp.activityInfo.packageName, 
				selectedApp.activityInfo.name);
		activity.startActivity(shareIntent);
		activity.finish();			
	}	
	
}
