/*
 * Holds the full name string of the app's custom JPush message permission.
 */
package com.pelvora.ease;

public final class Manifest {

	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.pelvora.ease.permission.JPUSH_MESSAGE";
	}

}
