// Stand-in for the Baidu SDK class, for running under Robolectric here.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
	private final String address;

	ReverseGeoCodeResult(ERRORNO error, String address) {
		super(error);
		this.address = address;
	}

	/** The address found, or null when there is none. */
	public String getAddress() {
		return address;
	}
}
