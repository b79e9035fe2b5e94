package com.rennenia.applib.e;

/**
 * Interface responsible for providing four arrays containing
 * App4You data.
 */
public interface AppListSource {

    /**
     * AppListConfig returns null from any getter whose resource is missing.
     */
    String[] getNames();

    String[] getDescriptions();

    String[] getLinks();

    int[] getIconIds();

}
