/*
 * Immutable record of a method number, an action string and a package name, all fixed in the
 * constructor.
 */
package com.rennenia.applib.recom;

/**
 * A recorded action on a recommended app, as the action report sends it.
 */
public class RecomAction {
	public final int method;
	public final String action;
	public final String packageName;

	public RecomAction(int method, String action, String packageName) {
		this.method = method;
		this.action = action;
		this.packageName = packageName;
	}
}
