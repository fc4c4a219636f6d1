// Stand-in for the Baidu SDK class, for running under Robolectric here.
package com.baidu.mapapi.map;

import android.support.v4.app.Fragment;

/** Base fragment for map screens; subclasses inflate their own MapView. */
public class SupportMapFragment extends Fragment {
}
