/*
 * Empty package-private class with no fields or methods.
 */
package com.rennenia.applib.e;

class Placeholder {
}
