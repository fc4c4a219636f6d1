/*
 * ListView version of the refresh base. The list gets the hidden refresh header as a
 * non-selectable first header row, so list positions are one higher than data positions.
 */
package com.pelvora.ease.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可刷新的列表；列表第一行是刷新提示头部，所以数据位置为 position - 1。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		listView.addHeaderView(mHeaderLayout, null, false);
		return listView;
	}
}
