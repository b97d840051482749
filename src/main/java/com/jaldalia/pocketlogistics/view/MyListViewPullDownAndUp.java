/*
 * A ListView that turns a downward drag from the top into a pull-down refresh, and a stop at the
 * last row after a non-downward gesture into a load-more request. dispatchTouchEvent tracks each
 * gesture from ACTION_DOWN, shows a tip in a header row while the user pulls, and fires
 * pullDownRefresh on a release past the threshold. onScrollStateChanged fires pullUpRefresh. The
 * pullingDown and pullingUp flags block repeat requests until the host calls the matching complete
 * method.
 */
package com.jaldalia.pocketlogistics.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的ListView
 */
public class MyListViewPullDownAndUp extends ListView implements AbsListView.OnScrollListener {
	/** 触发刷新的拖动距离(dp) */
	private static final int PULL_DP = 60;
	private RefreshListener refreshListener;
	private TextView tipText;
	private boolean pullingDown;
	private boolean pullingUp;
	private float downY;
	/** 上一次手势的拖动距离,向上为负 */
	private float lastDy;
	private int pullDistance;

	public interface RefreshListener {
		void pullUpRefresh();

		void pullDownRefresh();
	}

	public MyListViewPullDownAndUp(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Converts 60 dp to pixels; at density 2.0 the threshold is 120 px.
		pullDistance = (int) (PULL_DP * getResources().getDisplayMetrics().density);
		// 头部提示,隐藏时高度为0
		LinearLayout head = new LinearLayout(context);
		tipText = new TextView(context);
		tipText.setGravity(Gravity.CENTER);
		tipText.setPadding(0, pullDistance / 4, 0, pullDistance / 4);
		tipText.setVisibility(View.GONE);
		head.addView(tipText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// The header is not selectable but counts in getCount and getHeaderViewsCount. Its tip
		// stays GONE until a pull starts.
		addHeaderView(head, null, false);
		setOnScrollListener(this);
	}

	public void setRefreshListener(RefreshListener listener) {
		refreshListener = listener;
	}

	/** 下拉刷新结束 */
	public void onPulldownRefreshComplete() {
		pullingDown = false;
		tipText.setVisibility(View.GONE);
	}

	/** 上拉加载结束 */
	public void onPullupRefreshComplete() {
		pullingUp = false;
	}

	private boolean atTop() {
		// The list is at the top when position 0, the header, is visible and its top edge has not
		// scrolled above the list.
		return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// The prompt switches once the finger is more than the threshold below where it went
			// down; at a 120 px threshold, a 130 px drag shows the release prompt.
			if (!pullingDown && atTop() && ev.getY() - downY > 0) {
				tipText.setText(ev.getY() - downY > pullDistance ? "松开刷新" : "下拉刷新");
				tipText.setVisibility(View.VISIBLE);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Recorded for onScrollStateChanged, which runs later when scrolling settles. A cancel
			// records it too.
			lastDy = ev.getY() - downY;
			if (!pullingDown) {
				tipText.setVisibility(View.GONE);
			}
			// Only a real ACTION_UP fires a refresh, never a cancel. It also needs a listener, no
			// refresh already running, a drag past the threshold, and the list still at the top.
			if (ev.getAction() == MotionEvent.ACTION_UP && !pullingDown && refreshListener != null
					&& lastDy > pullDistance && atTop()) {
				pullingDown = true;
				tipText.setText("正在刷新...");
				tipText.setVisibility(View.VISIBLE);
				refreshListener.pullDownRefresh();
			}
			break;
		}
		// Passing every event on keeps normal scrolling and item clicks working during the
		// gesture.
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 向上拉到底部时加载更多
		if (scrollState == SCROLL_STATE_IDLE && lastDy <= 0 && !pullingUp && refreshListener != null
				&& getCount() > getHeaderViewsCount() && getLastVisiblePosition() == getCount() - 1) {
			// Loading also needs at least one row besides the header and the last position to be
			// visible. lastDy <= 0 means the last gesture went upward or did not move.
			pullingUp = true;
			refreshListener.pullUpRefresh();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
