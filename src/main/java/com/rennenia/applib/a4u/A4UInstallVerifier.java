/*
 * Follows up on a recommended app, using alarms to check whether its package was installed.
 * scheduleInstallCheck sends an "already installed" event at once, or else sets an alarm for three
 * minutes later that broadcasts back to this receiver. onReceive checks the extras and that the
 * sender package is this app. On a confirmed install it records and reports the action, sends an
 * event and may regenerate recommendations. Otherwise the first miss schedules one more check
 * seven minutes later, and a second miss sends a "not installed" event. Reported actions are kept
 * through A4UService until the server answers with result 1.
 */
package com.rennenia.applib.a4u;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.rennenia.applib.recom.RecomAction;
import com.rennenia.applib.recom.RecomGenerator;
import com.rennenia.applib.e.AnalyticsTracker;
import com.rennenia.applib.e.AppLibPrefs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreProtocolPNames;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class A4UInstallVerifier extends BroadcastReceiver {

	private static String USER_AGENT = "APPLIB/APPS 4 YOU";
	private SharedPreferences prefs;
	private final String reportUrl = "http://service.example/mobile/action_report.php";
	private int featureFlag = 1;

	/**
	 * -5 marks "not yet read". The stored default of -1 means no method, and reportAction then
	 * does nothing.
	 */
	private int cachedMethod = -5;

	public A4UInstallVerifier() {
	}

	private SharedPreferences getPrefs(Context context) {
		return (prefs != null ? prefs : (prefs = AppLibPrefs.getPreferences(context)));

	}

	/**
	 * Does nothing unless the feature bit is set and a method of 0 or more is stored. It first
	 * saves the action locally, so it can still be sent later when the device is offline now.
	 */
	private void reportAction(final Context context, AnalyticsTracker tracker,
			int method, String action, String packageName) {
		if (!isFeatureEnabled(context)) {
			return;
		}
		if (getMethod(context) >= 0) {
			if (tracker != null) {
				tracker.sendRecommendEvent(method, action, packageName, 1L);
			}
			A4UService.addAction(context, method, action, packageName);
			if (AppLibPrefs.isOnline(context)) {
				// Off the main thread, where a network call is not allowed.
				new Thread(new Runnable() {
					public void run() {
						sendReport(context);
					}
				}).start();
			}
		}
	}

	/**
	 * Static entry point: when the package is already installed it only sends an analytics event.
	 * Otherwise it arms a one-shot wake-up alarm carrying the package, method, sender package and
	 * FIRST_TIME marker.
	 */
	public static void scheduleInstallCheck(Context context,
			String packageName, String method) {
		if (isPackageInstalled(context, packageName)) {

			// Only the exact string "METHOD_FA4U" selects the FrontApps4You label; every other
			// method is reported as Apps4You.
			CharSequence methodName = (method.equals("METHOD_FA4U") ? "FrontApps4You"
					: "Apps4You");
			logInstall("installed" + packageName);
			AnalyticsTracker.getInstance(context).sendEvent(methodName.toString(),
					"already installed", packageName, 1L);
			return;
		}

		AlarmManager mgr = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(context, A4UInstallVerifier.class);
		i.putExtra("APP_PACKAGE", packageName.toString());
		i.putExtra("AD_METHOD", method.toString());
		// onReceive compares this with its own package name and drops broadcasts whose SND_PKG
		// differs.
		i.putExtra("SND_PKG", context.getPackageName());
		i.putExtra("FIRST_TIME", "FIRST_TIME");
		PendingIntent pi = PendingIntent.getBroadcast(context,
				(int) System.currentTimeMillis() / 1000, i,
				PendingIntent.FLAG_ONE_SHOT);
		// 180000 ms is three minutes after scheduling; RTC_WAKEUP fires even if the device is
		// asleep.
		mgr.set(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis() + 180000L, pi);
	}

	private static void logInstall(String nowInstalled) {
	}

	/**
	 * Only user-installed packages count: system apps and updated system apps are skipped, so a
	 * system package always gives false here.
	 */
	private static boolean isPackageInstalled(Context context,
			String packageName) {

		List<ApplicationInfo> list = AppLibPrefs.getInstalledApplications(context, PackageManager.GET_META_DATA);
		for (ApplicationInfo info : list) {
			if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0
					&& (info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0

			) {
				if (info.packageName.equals(packageName)) {
					return true;
				}
			}
		}
		return false;
	}

	private boolean isFeatureEnabled(Context context) {
		int flags = getPrefs(context).getInt("Feat",
				14);
		return (flags & featureFlag) == featureFlag;
	}

	/**
	 * Reads the stored method once per receiver instance and returns the cached value afterwards.
	 */
	private int getMethod(Context context) {
		if (cachedMethod == -5)
			cachedMethod = getPrefs(context).getInt(
					"APPSFORYOUMETHOD", -1);
		return cachedMethod;
	}

	/**
	 * Posts every stored action as a form field "report" holding JSON like
	 * {"report":{"actions":[{"Method":..,"Action":..,"Package":..}]}}. With no actions, "report"
	 * is an empty object and is still sent. The reply is read as ISO-8859-1 and parsed, and stored
	 * actions are cleared only when it contains result 1. Any other reply, a JSON error or an IO
	 * error leaves them in place for the next send.
	 */
	private void sendReport(Context context) {

		RecomAction[] actions = A4UService.getActions(context);
		HttpClient httpClient = new DefaultHttpClient();
		InputStream is = null;
		try {
			JSONObject json = new JSONObject();
			JSONObject report = new JSONObject();
			JSONArray jsonArr = new JSONArray();
			if (actions != null && actions.length > 0) {
				for (RecomAction act : actions) {
					JSONObject rep = new JSONObject();
					rep.put("Method", act.method);
					rep.put("Action", act.action);
					rep.put("Package", act.packageName);
					jsonArr.put(rep);
				}
				report.put("actions", jsonArr);
			}
			json.put("report", report);

			HttpPost post = new HttpPost(reportUrl);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);

			nameValuePairs.add(new BasicNameValuePair("report", json.toString()));

			post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, USER_AGENT);

			HttpResponse response = httpClient.execute(post);
			HttpEntity entity = response.getEntity();
			is = entity.getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "iso-8859-1"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			is.close();
			String result = sb.toString();
			json = new JSONObject(result);
			if (json != null && json.has("result")) {
				if (json.getInt("result") == 1)
					A4UService.clearActions(context);
			}
		} catch (JSONException e) {
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Releases the connection and its reply stream, also when reading the reply failed.
			httpClient.getConnectionManager().shutdown();
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String packageRes = intent.getStringExtra("APP_PACKAGE");
		String adMethod = intent.getStringExtra("AD_METHOD");
		String sndPkg = intent.getStringExtra("SND_PKG");
		String pkg = context.getPackageName();
		// Missing extras or a sender package other than this app end handling without any event.
		if (packageRes == null || adMethod == null || sndPkg == null
				|| !sndPkg.equals(pkg)) {
			return;
		}
		// Package names of one character or less are ignored.
		if (packageRes.length() <= 1) {
			return;
		}
		CharSequence methodName = (adMethod.equals("METHOD_FA4U") ? "FrontApps4You"
				: "Apps4You");
		AnalyticsTracker tracker = AnalyticsTracker.getInstance(context);
		if (isPackageInstalled(context, packageRes)) {
			reportAction(context, tracker,
					getMethod(context), "INSTALLED", packageRes);
			logInstall("installed" + packageRes);

			tracker.sendEvent(methodName.toString(), "installed",
					packageRes, 1L);
			// After a confirmed install, recommendations are regenerated right away, but only when
			// the feature is enabled and the device is online.
			if (isFeatureEnabled(context) && AppLibPrefs.isOnline(context)) {
				RecomGenerator gen = new RecomGenerator(context);
				gen.generate();
			}
		} else {
			// Only the first alarm carries "FIRST_TIME". The retry carries "NOT", so there are at
			// most two checks, at three minutes and then seven minutes later (420000 ms), ten
			// minutes in total.
			String reTry = intent.getStringExtra("FIRST_TIME");
			if (reTry != null && reTry.equals("FIRST_TIME")) {
				AlarmManager mgr = (AlarmManager) context
						.getSystemService(Context.ALARM_SERVICE);
				Intent rei = new Intent(context, A4UInstallVerifier.class);
				rei.putExtra("APP_PACKAGE", packageRes);
				rei.putExtra("AD_METHOD", adMethod);
				rei.putExtra("SND_PKG", sndPkg);
				rei.putExtra("FIRST_TIME", "NOT");
				PendingIntent pi = PendingIntent.getBroadcast(context,
						(int) System.currentTimeMillis() / 1000, rei,
						PendingIntent.FLAG_ONE_SHOT);
				mgr.set(AlarmManager.RTC_WAKEUP,
						System.currentTimeMillis()
								+ 420000L, pi);
			} else {
				logInstall("not installed" + packageRes);

				tracker.sendEvent(methodName.toString(), "not installed",
						packageRes, 1L);
			}
		}
	}
}
