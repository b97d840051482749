/*
 * Adapts the parent's RefreshListener to two separate single-method listeners. The constructor
 * installs a bridge that forwards each request to its listener. When no listener is set, the
 * bridge marks the request complete at once, so the parent's pulling flag is cleared and later
 * gestures can still fire.
 */
package com.jaldalia.pocketlogistics.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 下拉刷新、滚动到底部加载更多的ListView(手势与MyListViewPullDownAndUp相同,回调接口不同)
 */
public class MyListViewPullDownAndUp2 extends MyListViewPullDownAndUp {
	private OnRefreshListner refreshListner;
	private OnFootLoadingListener footLoadingListener;

	public interface OnRefreshListner {
		void onRefresh();
	}

	public interface OnFootLoadingListener {
		void onFootLoading();
	}

	public MyListViewPullDownAndUp2(Context context, AttributeSet attrs) {
		super(context, attrs);
		setRefreshListener(new RefreshListener() {
			@Override
			public void pullUpRefresh() {
				if (footLoadingListener != null) {
					footLoadingListener.onFootLoading();
				} else {
					onPullupRefreshComplete();
				}
			}

			@Override
			public void pullDownRefresh() {
				if (refreshListner != null) {
					refreshListner.onRefresh();
				} else {
					onPulldownRefreshComplete();
				}
			}
		});
	}

	public void setOnRefreshListner(OnRefreshListner listener) {
		refreshListner = listener;
	}

	public void setOnFootLoadingListener(OnFootLoadingListener listener) {
		footLoadingListener = listener;
	}

	/** 下拉刷新结束 */
	public void onRefreshComplete() {
		// Also hides the header tip, because the parent's completion method does that.
		onPulldownRefreshComplete();
	}

	/** 底部加载结束 */
	public void onFootLoadingComplete() {
		onPullupRefreshComplete();
	}
}
