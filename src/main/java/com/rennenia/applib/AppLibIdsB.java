package com.rennenia.applib;

public final class AppLibIdsB {

	public static final int id = 0x7f04000a;

}
