/*
 * Orders Candidate objects by descending relevance, so a sort with it puts the most relevant
 * first; equal relevance compares as 0.
 */
package com.rennenia.applib.recom;

import java.util.Comparator;

class CandidateComparator implements Comparator {
	final RecomUpdater updater;

	CandidateComparator(RecomUpdater updater ){
		this.updater = updater;
	}

	public int compareCandidate(Candidate j1, Candidate j2){
		
		if (j2.relevance > j1.relevance) {
			return 1;		
		} else if (j2.relevance < j1.relevance) {
			return -1;
		}
		
		return 0;
	}
	
	@Override
	public int compare(Object one, Object two) {
		// Both arguments are cast, so any non-Candidate element throws ClassCastException.
		return compareCandidate((Candidate)one, (Candidate)two);
	}
}
