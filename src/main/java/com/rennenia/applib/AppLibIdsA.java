/*
 * Declares an empty final class with no members or constants.
 */
package com.rennenia.applib;

public final class AppLibIdsA {

}
