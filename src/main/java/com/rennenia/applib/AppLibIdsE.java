package com.rennenia.applib;

public final class AppLibIdsE {

	public static final int id = 0x7f0b0004;

}
