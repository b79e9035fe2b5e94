/*
 * Shares the prepared texts in activity.shareTexts through the target the user picks, then closes
 * the alert. Mail-like packages get a subject and an HTML body, while all other packages get only
 * the plain text at index 1.
 */
package com.rennenia.applib.activity;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;

class ShareTextItemClickListener implements android.widget.AdapterView.OnItemClickListener {
	
	final AlertActivity activity;
	final ShareTargetAdapter adapter;
	
	ShareTextItemClickListener(AlertActivity activity, ShareTargetAdapter adapter) {
		this.activity = activity;
		this.adapter = adapter;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		final Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		final ResolveInfo selectedApp = (ResolveInfo)adapter.getItem(arg2);
		final String packageName = selectedApp.activityInfo.packageName;
		if (packageName.contains("android.gm") || packageName.contains("mail")) {
			// Indexes 2 and 3 hold optional mail versions of the subject and text. When either is
			// null, index 0 or 1 is used instead, so index 1 may also be parsed as HTML for mail.
			final String shareSubjectHtml = activity.shareTexts[2]==null?activity.shareTexts[0]:activity.shareTexts[2];
			final String shareTextHtml = activity.shareTexts[3]==null?activity.shareTexts[1]:activity.shareTexts[3];
			
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubjectHtml);
			shareIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(shareTextHtml));
		} else {
		    String shareText = activity.shareTexts[1];
			shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
		}
		shareIntent.setClassName(selectedApp.activityInfo.packageName, 
				selectedApp.activityInfo.name);
		activity.startActivity(shareIntent);
		activity.finish();
	}	
	
}
