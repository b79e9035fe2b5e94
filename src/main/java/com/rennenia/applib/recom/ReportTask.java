/*
 * Sends a summary of one recommendation run to a fixed report URL off the main thread. The
 * constructor captures the run's counts, timing, relevance figures and ranked apps. doInBackground
 * turns these into one JSON object and posts it as a form field. start launches the task. The
 * fields are only read after construction, and as an AsyncTask an instance can be executed only
 * once.
 */
package com.rennenia.applib.recom;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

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

public class ReportTask extends AsyncTask<Void, Void, Void>{
	
	private int method;
	private int matching;
	private int notInstalled;
	private long duration;
	private float maxRelevance;
	private float avgRelevance;
	private float minRelevance;
	/**
	 * Each element is read as an AppRank when the report is built.
	 */
	private LinkedList apps;
	
	private static String userAgent = "APPLIB/APPS 4 YOU";
	
	private final String reportUrl = "http://recom.example/mobile/recom_report.php";
	
	/**
	 * The float relevance values and the long duration are put into the JSON unchanged.
	 */
	public ReportTask(int method, int matching, int notInstalled, long duration, float maxRelevance, float avgRelevance, float minRelevance, LinkedList apps) {
		this.method = method;
		this.matching = matching;
		this.notInstalled = notInstalled;
		this.duration = duration;
		this.maxRelevance = maxRelevance;
		this.avgRelevance = avgRelevance;
		this.minRelevance = minRelevance;
		this.apps = apps;
	}
	
	protected Void doInBackground(Void... params) {
		HttpClient httpclient = null;
		try {
			JSONObject json = new JSONObject();
			JSONObject report = new JSONObject();
			JSONArray appsRanks = new JSONArray();
			
			report.put("Method", method);
			report.put("Matching", matching);
			report.put("NotInstalled", notInstalled);			
			report.put("MinRelev", minRelevance);
			report.put("AvgRelev", avgRelevance);
			report.put("MaxRelev", maxRelevance);
			report.put("Duration", duration);
			
			// When apps is null or empty, the AppsRanks key is left out entirely rather than sent
			// as an empty array.
			if (apps != null && apps.size() > 0) {
				Iterator it = apps.iterator();
				while (it.hasNext()) {
					AppRank rank = (AppRank)(it.next());
					JSONObject appRank = new JSONObject();
					appRank.put("AppId", rank.appId);
					appRank.put("Rank", rank.rank);
					// MatchCnt is the size of the rank's matches collection, so matches must not
					// be null.
					appRank.put("MatchCnt", rank.matches.size());
					appsRanks.put(appRank);
				}
				
				report.put("AppsRanks", appsRanks);
			}
			
			// The statistics sit under a "report" key, and the form field at the post is also
			// named "report", giving a body of report={"report":{...}} in URL-encoded form.
			json.put("report", report);
						
			httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(reportUrl);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
			nameValuePairs.add(new BasicNameValuePair("report", json.toString()));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			// The user agent is set on the client's parameters before execute, so it applies to
			// this request.
			httpclient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, userAgent);
			// execute blocks until the server answers, which is why this runs in doInBackground
			// and not on the calling thread.
			InputStream input = httpclient.execute(httppost).getEntity().getContent();
			
			// The response is read but not used
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					input, "iso-8859-1"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			// readLine strips line endings, so each line gets a newline appended again.
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			input.close();
			return null;
		} catch (JSONException e1) {

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Releases the connection and its reply stream, also when reading the reply failed.
			if (httpclient != null) {
				httpclient.getConnectionManager().shutdown();
			}
		}
		// Reached only after a caught exception; the task returns null on success too, so callers
		// get no outcome either way.
		return null;
	}
	
	public void start() {
		// Uses AsyncTask.execute, which must be called from the main thread.
		execute();
	}
}
