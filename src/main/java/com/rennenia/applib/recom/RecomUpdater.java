/*
 * Runs on the IntentService worker thread, one intent at a time. It reads the synced Apps table
 * once, builds per-category tallies, ranks the candidates, writes the preferences in a single
 * commit, and then hands a ReportTask to the main thread.
 */
package com.rennenia.applib.recom;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import com.rennenia.applib.a4u.A4UService;
import com.rennenia.applib.e.AppLibPrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;

/**
 * Ranks the synced apps that are not installed against the installed ones, by category ("Cat" of
 * each synced record):
 * - every synced app whose package is not installed is a candidate; its matches are the installed
 *   synced apps (this app included) of its category, and its rank is their number;
 * - its relevance is that rank over the number of synced apps in the category, i.e. how much of
 *   the category the user already has;
 * - candidates go by rank, then by relevance, then by app id (RankComparator and
 *   CandidateComparator on a stable sort).
 * The ids in that order are stored as "APPSFORYOULIST" (a JSON array, "[]" when none) with
 * "APPSFORYOUMETHOD" 1 when some candidate matched, else 0 (the order of the ids), and a
 * ReportTask with the figures is posted.
 */
public class RecomUpdater extends IntentService {

	public RecomUpdater() {
		super("RecomUpdater");
	}

	/**
	 * Holds the package names of every installed app plus this app's own, so the same set and its
	 * hashCode also serve RecomGenerator's change check.
	 */
	static HashSet<String> getInstalled(Context context) {
		HashSet<String> installed = new HashSet<String>();
		for (ApplicationInfo info : AppLibPrefs.getInstalledApplications(context, 0)) {
			installed.add(info.packageName);
		}
		installed.add(context.getPackageName());
		return installed;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		long start = System.currentTimeMillis();
		HashSet<String> installed = getInstalled(this);
		HashMap<String, List<String>> installedByCat = new HashMap<String, List<String>>();
		HashMap<String, Integer> catSize = new HashMap<String, Integer>();
		ArrayList<Object[]> notInstalled = new ArrayList<Object[]>();
		// Ordered by AppId so candidates enter the sorts in id order, which the stable sorts keep
		// as the last tie-break.
		Cursor c = A4UService.query(this, "SELECT AppId, Package, Cat FROM Apps ORDER BY AppId");
		while (c.moveToNext()) {
			String cat = c.getString(2);
			Integer size = catSize.get(cat);
			// Every synced app counts toward its category size, installed or not, so relevance
			// always stays between 0 and 1.
			catSize.put(cat, size == null ? 1 : size + 1);
			if (installed.contains(c.getString(1))) {
				if (!installedByCat.containsKey(cat)) {
					installedByCat.put(cat, new ArrayList<String>());
				}
				installedByCat.get(cat).add(c.getString(1));
			} else {
				// Only the id and category are kept for candidates; their package names are not
				// needed past this point.
				notInstalled.add(new Object[] { c.getInt(0), cat });
			}
		}
		c.close();

		LinkedList<AppRank> ranks = new LinkedList<AppRank>();
		for (Object[] app : notInstalled) {
			// Candidates of one category share the same matches list object; a category with no
			// installed app gives an empty list, rank 0 and relevance 0.
			List<String> matches = installedByCat.get(app[1]);
			ranks.add(new AppRank((Integer) app[0], matches == null ? new ArrayList<String>() : matches,
					catSize.get(app[1])));
		}
		// This two-pass order works because Collections.sort is stable: RankComparator decides,
		// and CandidateComparator's order survives among equal ranks.
		Collections.sort(ranks, new CandidateComparator(this));
		Collections.sort(ranks, new RankComparator(this));

		JSONArray list = new JSONArray();
		int matching = 0;
		// min starts at 1, the highest relevance possible, so the first candidate lowers it; with
		// no candidates, all three figures stay 0.
		float max = 0, sum = 0, min = ranks.isEmpty() ? 0 : 1;
		for (AppRank rank : ranks) {
			list.put(rank.appId);
			// Counts the candidates whose category has at least one installed app.
			matching += rank.rank > 0 ? 1 : 0;
			max = Math.max(max, rank.relevance);
			min = Math.min(min, rank.relevance);
			sum += rank.relevance;
		}
		int method = matching > 0 ? 1 : 0;
		// The list, the method and the installed hash go in one commit, so RecomGenerator never
		// sees a new hash alongside an old list.
		AppLibPrefs.getPreferences(this).edit().putString("APPSFORYOULIST", list.toString())
				.putInt("APPSFORYOUMETHOD", method).putInt("RECOM_INSTALLED", installed.hashCode()).commit();

		final ReportTask report = new ReportTask(method, matching, ranks.size(),
				System.currentTimeMillis() - start, max, ranks.isEmpty() ? 0 : sum / ranks.size(), min, ranks);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				report.start();
			}
		});
	}
}
