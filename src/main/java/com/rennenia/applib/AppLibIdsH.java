/*
 * Holds a single public integer constant, id, readable by other classes as a compile-time value.
 */
package com.rennenia.applib;

public final class AppLibIdsH {

	public static final int id = 0x7f0900d9;

}
