/*
 * Pairs an app id with its category matches. The rank is the number of matches, and the relevance
 * is that number over the category size; e.g. 2 matches in a category of 8 give 0.25.
 */
package com.rennenia.applib.recom;

import java.util.List;

/**
 * A candidate with its A4U id, its rank and the installed packages it matched (see RecomUpdater).
 */
class AppRank extends Candidate {
	final int appId;
	final int rank;
	final List<String> matches;

	AppRank(int appId, List<String> matches, int categorySize) {
		this.appId = appId;
		this.matches = matches;
		this.rank = matches.size();
		this.relevance = (float) rank / categorySize;
	}
}
