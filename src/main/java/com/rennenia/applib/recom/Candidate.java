/*
 * Holds only the relevance, which subclasses such as AppRank set; it starts at 0.
 */
package com.rennenia.applib.recom;

/**
 * An app that could be recommended, with its relevance (see RecomUpdater).
 */
class Candidate {
	float relevance;
}
