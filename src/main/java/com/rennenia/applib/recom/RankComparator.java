/*
 * Orders AppRank objects by descending rank, so sorting puts the highest rank first; equal ranks
 * compare as 0.
 */
package com.rennenia.applib.recom;

import java.util.Comparator;

class RankComparator implements Comparator {
	final RecomUpdater updater;

	RankComparator(RecomUpdater updater ){
		this.updater = updater;
	}

	public int compareRank(AppRank c1, AppRank c2){
		
		if (c2.rank > c1.rank) {
			return 1;		
		} else if (c2.rank < c1.rank) {
			return -1;
		}
		
		return 0;
	}
	
	@Override
	public int compare(Object one, Object two) {
		// Both arguments are cast, so other element types throw ClassCastException.
		return compareRank((AppRank)one, (AppRank)two);
	}
}
