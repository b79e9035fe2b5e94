/*
 * Declares no members of its own, so subclasses get everything from BaseActivity through this
 * class.
 */
package com.rennenia.applib.activity;

public abstract class ActivityBase extends BaseActivity {
	
}
