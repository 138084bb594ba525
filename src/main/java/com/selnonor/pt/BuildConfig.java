package com.selnonor.pt;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
