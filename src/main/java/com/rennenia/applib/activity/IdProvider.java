/*
 * Declares a single method that supplies a resource id as an int.
 */
package com.rennenia.applib.activity;

public interface IdProvider {
	int getResourceId();
}
