/*
 * A vertical LinearLayout that wraps one refreshable view made by the subclass, plus a refresh
 * header it inflates and keeps hidden; the subclass decides where the header is placed. There is
 * no touch handling here, so nothing in this class starts a refresh from a gesture. Header labels
 * and typeface are changed through the object returned by getLoadingLayoutProxy, and
 * onRefreshComplete hides the header again.
 */
package com.pelvora.ease.pulltorefresh.library;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvora.ease.R;

/**
 * 可刷新控件的基类：包住一个可刷新的 View 和它的刷新提示头部。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public static enum Mode {
		/** 不可下拉，只能由代码触发刷新 */
		MANUAL_REFRESH_ONLY
	}

	public static interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	private T mRefreshableView;
	private OnRefreshListener<T> mOnRefreshListener;
	/**
	 * Inflated without a parent and starts as GONE. It is created before createRefreshableView
	 * runs, so a subclass can attach it there.
	 */
	protected final View mHeaderLayout; // 刷新提示
	private final TextView mHeaderText;
	private final TextView mHeaderSubText;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mHeaderLayout = LayoutInflater.from(context).inflate(
				R.layout.pull_to_refresh_header_vertical, null);
		mHeaderText = (TextView) mHeaderLayout.findViewById(R.id.pull_to_refresh_text);
		mHeaderSubText = (TextView) mHeaderLayout.findViewById(R.id.pull_to_refresh_sub_text);
		mHeaderLayout.setVisibility(View.GONE);
		// Called from the constructor, so subclass fields are not yet set when
		// createRefreshableView runs. That method can rely only on its arguments and
		// mHeaderLayout.
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	/**
	 * 只支持 MANUAL_REFRESH_ONLY：不响应下拉手势
	 */
	public final void setMode(Mode mode) {
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public final void onRefreshComplete() {
		mHeaderLayout.setVisibility(View.GONE);
	}

	/**
	 * Each call returns a new proxy. Only the last-updated label, the refreshing label and the
	 * typeface reach the header; the other setters do nothing.
	 */
	public final ILoadingLayout getLoadingLayoutProxy() {
		return new ILoadingLayout() {
			public void setLoadingDrawable(Drawable imageDrawable) {
			}

			public void setLastUpdatedLabel(CharSequence label) {
				mHeaderSubText.setText(label);
			}

			public void setPullLabel(CharSequence pullLabel) {
			}

			public void setRefreshingLabel(CharSequence refreshingLabel) {
				mHeaderText.setText(refreshingLabel);
			}

			public void setReleaseLabel(CharSequence releaseLabel) {
			}

			public void setTextTypeface(Typeface tf) {
				mHeaderText.setTypeface(tf);
				mHeaderSubText.setTypeface(tf);
			}
		};
	}
}
