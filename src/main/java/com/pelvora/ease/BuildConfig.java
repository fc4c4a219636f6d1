package com.pelvora.ease;

public final class BuildConfig {

	public static final boolean DEBUG = true;
}
