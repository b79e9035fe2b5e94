// Stand-in for the game sign-in helper's listener interface: marks a screen that uses GameHelper; with nobody ever signed in, it is never called.
package com.rennenia.game.helper;

public interface GameHelperListener {
}
