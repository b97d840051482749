/*
 * Runs the goods owner's order screen with two tabs, running orders and ended orders, each a
 * pull-to-refresh list paged 15 rows at a time. getOrderList and getHistory build GET URLs from
 * the stored user id, an optional order-number filter and the current page, then parse the reply
 * into myOrderMaps or historyMaps. Shared fields carry state between the callbacks and the tasks:
 * the page number, a flag choosing between rebuilding the list and adapter or extending and
 * notifying, and the search text. Running orders load at start, and history loads on the first
 * switch to its tab. A broadcast reloads page one of running orders.
 */
package com.jaldalia.pocketlogistics.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.adapter.GoodsOwnerOrderListAdapter;
import com.jaldalia.pocketlogistics.adapter.OrderHistoryListAdapter;
import com.jaldalia.pocketlogistics.base.BaseActivity;
import com.jaldalia.pocketlogistics.model.GoodsOwnerHistortListJsonReader;
import com.jaldalia.pocketlogistics.model.OrderListJsonReader;
import com.jaldalia.pocketlogistics.utils.PreferencesUtil;
import com.jaldalia.pocketlogistics.utils.RoundDialog;
import com.jaldalia.pocketlogistics.utils.UrlAcess;
import com.jaldalia.pocketlogistics.utils.UrlConst;
import com.jaldalia.pocketlogistics.view.AbstractSpinerAdapter;
import com.jaldalia.pocketlogistics.view.FooterView;
import com.jaldalia.pocketlogistics.view.HeaderView;
import com.jaldalia.pocketlogistics.view.MyListViewPullDownAndUp2;
import com.jaldalia.pocketlogistics.view.SpinerPopWindow;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GoodsOwnerOrder extends BaseActivity implements View.OnClickListener {
	private HeaderView headerView;
	private FooterView footerView;
	private TextView runOrderText;
	private TextView endOrderText;
	private LinearLayout runningOrderLl;
	private LinearLayout endOrderLl;
	private View runOrderLine;
	private TextView statusSelect;
	private View endOrderLine;
	private MyListViewPullDownAndUp2 myOrderLv;
	private MyListViewPullDownAndUp2 endOrderLv;
	private OrderHistoryListAdapter histortyAdapter;
	private GoodsOwnerOrderListAdapter orderAdapter;
	/**
	 * Each list is replaced on a first-page load and kept on a next-page load. Both stay null
	 * until the first reply with a body arrives.
	 */
	private List<Map<String, String>> historyMaps, myOrderMaps;
	/**
	 * Page size and 1-based page number for the history list. The page number is raised before a
	 * next-page request and lowered again if that request fails.
	 */
	private int pageSizeHistory = 15;
	private int pageNumHistory = 1;
	private int pageSizeOrder = 15;
	private int pageNumOrder = 1;
	/**
	 * True while the pending history request is for a next page. getHistory.onPostExecute uses it
	 * to decide whether the list and adapter are rebuilt or only refreshed. loadMoreOrder plays
	 * the same role for running orders.
	 */
	private boolean loadMore = false;
	private boolean loadMoreOrder = false;
	private EditText orderNoEdit, endOrderNoEdit;
	/**
	 * Order-number filters read by the tasks' doInBackground, where empty means no filter.
	 * Pull-down refresh clears them and the search buttons set them.
	 */
	private String searchEndOrderNo = "";
	private String searchRunOrderNo = "";
	private Button runSearch, endSearch;
	private SpinerPopWindow statusSpinerPopWindow;
	private List<String> statusList = new ArrayList<String>();

	@Override
	protected void onCreate_(Bundle savedInstanceState) {
		setContentView(R.layout.goods_owner_order_activity);
		// Registered here and unregistered in onDestroy. The two calls must stay paired, because
		// unregistering a receiver that was never registered throws.
		registerBoradcastReceiver();
		headerView = (HeaderView) findViewById(R.id.header);
		headerView.setCenterText(getResources().getString(R.string.order));
		headerView.SetHideBack();
		init();
	}

	private void init() {
		statusSelect = (TextView) findViewById(R.id.status_select);
		footerView = (FooterView) findViewById(R.id.footer);
		footerView.setCorrectImgAndText(2);
		runningOrderLl = (LinearLayout) findViewById(R.id.running_order_ll);
		endOrderLl = (LinearLayout) findViewById(R.id.end_order_ll);
		endOrderLv = (MyListViewPullDownAndUp2) findViewById(R.id.end_order_lv);

		myOrderLv = (MyListViewPullDownAndUp2) findViewById(R.id.goods_owner_order_lv);
		runOrderText = (TextView) findViewById(R.id.run_order_text);
		endOrderText = (TextView) findViewById(R.id.end_order_text);
		runOrderLine = (View) findViewById(R.id.run_order_view);
		endOrderLine = (View) findViewById(R.id.end_order_view);
		orderNoEdit = (EditText) findViewById(R.id.search_order_num_edit);
		endOrderNoEdit = (EditText) findViewById(R.id.search_order_num_edit2);
		runSearch = (Button) findViewById(R.id.search_order_num_btn);
		endSearch = (Button) findViewById(R.id.search_order_num_btn2);

		statusSelect.setOnClickListener(this);
		runSearch.setOnClickListener(this);
		endSearch.setOnClickListener(this);
		runOrderText.setOnClickListener(this);
		endOrderText.setOnClickListener(this);
		/* 运单下拉加载开始 */
		myOrderLv.setOnRefreshListner(new MyListViewPullDownAndUp2.OnRefreshListner() {

			@Override
			public void onRefresh() {
				// Refresh drops the search filter and restarts at page one, so the reply replaces
				// the list rather than extending it.
				orderNoEdit.setText("");
				searchRunOrderNo = "";
				loadMoreOrder = false;
				pageNumOrder = 1;
				new getOrderList().execute();
			}
		});
		myOrderLv.setOnFootLoadingListener(new MyListViewPullDownAndUp2.OnFootLoadingListener() {

			@Override
			public void onFootLoading() {
				// Fewer rows than page number times page size means the last page came back short,
				// so no request is made. For example, page 2 holding 27 rows gives 27 < 30. When
				// the list is still null, the next page is requested.
				if (myOrderMaps != null
						&& myOrderMaps.size() < pageSizeOrder * pageNumOrder) {
					myOrderLv.onFootLoadingComplete();
				} else {
					// The page number is raised first because doInBackground reads it.
					// onPostExecute lowers it again if the request fails.
					pageNumOrder++;
					loadMoreOrder = true;
					new getOrderList().execute();
				}
			}
		});
		/* 运单下拉加载结束 */
		/* 历史下拉加载开始 */
		endOrderLv.setOnRefreshListner(new MyListViewPullDownAndUp2.OnRefreshListner() {

			@Override
			public void onRefresh() {
				endOrderNoEdit.setText("");
				searchEndOrderNo = "";
				loadMore = false;
				pageNumHistory = 1;
				new getHistory().execute();
			}
		});
		endOrderLv.setOnFootLoadingListener(new MyListViewPullDownAndUp2.OnFootLoadingListener() {

			@Override
			public void onFootLoading() {
				// Same end-of-data test as the running list, using the history page fields.
				if (historyMaps != null
						&& historyMaps.size() < pageSizeHistory * pageNumHistory) {
					endOrderLv.onFootLoadingComplete();
				} else {
					pageNumHistory++;
					loadMore = true;
					new getHistory().execute();
				}
			}
		});
		/* 历史下拉加载结束 */

		new getOrderList().execute();
		// Copies the status array into statusList so the pop-up and its click handler share one
		// list indexed by position.
		String[] temp = getResources().getStringArray(R.array.status_select);
		for (int i = 0; i < temp.length; i++) {
			statusList.add(temp[i]);
		}
		statusSpinerPopWindow = new SpinerPopWindow(this);
		statusSpinerPopWindow.refreshData(statusList, 0);
		statusSpinerPopWindow
				.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
					public void onItemClick(int pos) {
						statusSelect.setText(statusList.get(pos));
					}
				});
		// Starts on the running-orders tab, which hides the history panel.
		runClick();
	}

	private void runClick() {
		runOrderText.setBackgroundColor(getResources().getColor(R.color.white));
		runOrderText.setTextColor(getResources().getColor(R.color.green));
		runOrderLine.setBackgroundColor(getResources()
				.getColor(R.color.green));
		endOrderText.setBackgroundColor(getResources().getColor(
				R.color.black_light));
		endOrderText.setTextColor(getResources().getColor(R.color.gray));
		endOrderLine.setBackgroundColor(getResources().getColor(
				R.color.gray));
		endOrderLl.setVisibility(View.GONE);
		runningOrderLl.setVisibility(View.VISIBLE);
	}

	private void endClick() {
		endOrderText.setBackgroundColor(getResources().getColor(R.color.white));
		endOrderText.setTextColor(getResources().getColor(R.color.green));
		endOrderLine.setBackgroundColor(getResources()
				.getColor(R.color.green));
		runOrderText.setBackgroundColor(getResources().getColor(
				R.color.black_light));
		runOrderText.setTextColor(getResources().getColor(R.color.gray));
		runOrderLine.setBackgroundColor(getResources().getColor(
				R.color.gray));
		endOrderLl.setVisibility(View.VISIBLE);
		runningOrderLl.setVisibility(View.GONE);
		// History is fetched only the first time this tab opens. Later reloads come from
		// pull-down, footer loading or search.
		if (!endOrderHasLoad) {
			endOrderHasLoad = true;
			new getHistory().execute();
		}
	}

	/* 是否已经加载过历史 */
	boolean endOrderHasLoad = false;

	/**
	 * Same UTF-8 encoding as the policy screen: null stays null and is formatted into the URL as
	 * the text null.
	 */
	private static String encodeParam(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/* 点击两次退出应用 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first down event of a back press is handled here. It is not passed to super, so
		// the default back handling is skipped and pressTwiceExit decides what happens. Repeats
		// and other keys go on to super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			pressTwiceExit();
			return false;
		}
		return super.dispatchKeyEvent(event);
	}

	private class getOrderList extends AsyncTask<String, Void, String> {

		/**
		 * Runs off the UI thread and reads the page fields and filter as they are at that moment.
		 * The user id comes from PreferencesUtil under "ID", empty if absent.
		 */
		@Override
		protected String doInBackground(String... params) {
			/* 子线程获取数据，不更新UI */
			return UrlAcess.communication_get(String.format(
					UrlConst.TEST_SERVER + "api.ashx?action=getshipperorderall&userid=%s&orderid=%s&currentpage=%s&pagesize=%s",
					encodeParam(PreferencesUtil.getString("ID", "")),
					encodeParam(searchRunOrderNo), pageNumOrder, pageSizeOrder));
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			RoundDialog
					.showRoundProcessDialog(GoodsOwnerOrder.this);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			RoundDialog
					.cancelRoundDialog();
			if (result != null) {
				// A fresh list is made only for a first page. For a next page the current rows are
				// handed back to the reader.
				if (!loadMoreOrder) {
					myOrderMaps = new ArrayList<Map<String, String>>();
				}
				Log.i("aaa", "货主运行中的订单:" + result);
				OrderListJsonReader orderListJsonReader = new OrderListJsonReader();
				myOrderMaps = orderListJsonReader.OrderJsonToMaps(result,
						GoodsOwnerOrder.this, myOrderMaps);
				// On a next page only the existing adapter is notified, so that adapter must
				// already exist from a first-page load.
				if (myOrderMaps != null && myOrderMaps.size() > 0) {
					/* 加载成功 */
					if (loadMoreOrder) {
						orderAdapter.notifyDataSetChanged();
					} else {
						orderAdapter = new GoodsOwnerOrderListAdapter(
								GoodsOwnerOrder.this, myOrderMaps, 0);
						myOrderLv.setAdapter(orderAdapter);
					}
					myOrderLv.setVisibility(View.VISIBLE);
				} else {
					// With no rows an adapter is still set on the current list, so rows from an
					// earlier load are no longer shown.
					orderAdapter = new GoodsOwnerOrderListAdapter(
							GoodsOwnerOrder.this, myOrderMaps, 0);
					myOrderLv.setAdapter(orderAdapter);
					/* 暂无数据 */
					GoodsOwnerOrder.this.makeText(GoodsOwnerOrder.this,
							getResources().getString(R.string.has_no_data));
				}

			} else {
				GoodsOwnerOrder.this.makeText(GoodsOwnerOrder.this,
						getResources().getString(R.string.please_check_net_work));
				// A failed next-page request gives the page back, so the next footer pull asks for
				// the same page again.
				if (loadMoreOrder) {
					pageNumOrder--;
				}
			}
			// Both indicators are stopped on every outcome, whichever gesture started the request.
			myOrderLv.onRefreshComplete();
			myOrderLv.onFootLoadingComplete();
		}

	}

	private class getHistory extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			/* 子线程获取数据，不更新UI */
			return UrlAcess.communication_get(String
					.format(UrlConst.TEST_SERVER + "api.ashx?action=getoverorderList&userid=%s&orderno=%s&pagenum=%s&pagesize=%s",
							encodeParam(PreferencesUtil.getString("ID",
									"")),
							encodeParam(searchEndOrderNo), pageNumHistory, pageSizeHistory));
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			RoundDialog
					.showRoundProcessDialog(GoodsOwnerOrder.this);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			RoundDialog
					.cancelRoundDialog();
			Log.i("aaa", "货主已经结束的货运单详情："+result);
			if (result != null) {
				if (!loadMore) {
					historyMaps = new ArrayList<Map<String, String>>();
				}

				GoodsOwnerHistortListJsonReader goodsHistortListJsonReader = new GoodsOwnerHistortListJsonReader();
				historyMaps = goodsHistortListJsonReader.GoodsHistoryJsonToMaps(
						result, GoodsOwnerOrder.this, historyMaps);
				// Same as getOrderList: a next page only notifies the adapter, and otherwise a new
				// adapter is set.
				if (historyMaps != null && historyMaps.size() > 0) {
					/* 有数据 */
					if (loadMore) {
						histortyAdapter.notifyDataSetChanged();
					} else {
						histortyAdapter = new OrderHistoryListAdapter(
								GoodsOwnerOrder.this, historyMaps);
						endOrderLv.setAdapter(histortyAdapter);
					}
				} else {
					/* 没有数据 */
					histortyAdapter = new OrderHistoryListAdapter(
							GoodsOwnerOrder.this, historyMaps);
					endOrderLv.setAdapter(histortyAdapter);
					GoodsOwnerOrder.this.makeText(GoodsOwnerOrder.this,
							getResources().getString(R.string.has_no_data));
				}

			} else {
				GoodsOwnerOrder.this.makeText(GoodsOwnerOrder.this,
						getResources().getString(R.string.please_check_net_work));
				// Gives the page back after a failed next-page request, as in getOrderList.
				if (loadMore) {
					pageNumHistory--;
				}
			}
			endOrderLv.onRefreshComplete();
			endOrderLv.onFootLoadingComplete();
		}

	}

	/**
	 * Handles the two tab labels, the status pop-up and the two search buttons registered in init.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.run_order_text:
			runClick();
			break;
		case R.id.end_order_text:
			endClick();
			break;
		case R.id.status_select:
			// The pop-up takes the label's width and opens below it.
			statusSpinerPopWindow.setWidth(view.getWidth());
			statusSpinerPopWindow.showAsDropDown(view);
			break;
		case R.id.search_order_num_btn:
			/* 点击搜索按钮 */
			searchRunOrderNo = orderNoEdit.getText().toString().trim();
			// An empty trimmed entry only shows a prompt. Otherwise the search starts at page one
			// and replaces the list.
			if (searchRunOrderNo.equals("")) {
				searchRunOrderNo = "";
				this.makeText(this,
						getResources().getString(R.string.please_fill_in_order_num));
			} else {
				loadMoreOrder = false;
				pageNumOrder = 1;
				new getOrderList().execute(searchRunOrderNo);
			}
			break;
		case R.id.search_order_num_btn2:
			/* 点击搜索按钮 */
			searchEndOrderNo = endOrderNoEdit.getText().toString().trim();
			// Same rule for the history search: empty only prompts, otherwise page one replaces
			// the history list.
			if (searchEndOrderNo.equals("")) {
				searchEndOrderNo = "";
				this.makeText(this,
						getResources().getString(R.string.please_fill_in_order_num));
			} else {
				loadMore = false;
				pageNumHistory = 1;
				new getHistory().execute(searchEndOrderNo);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Reloads page one of running orders when the refresh action arrives. Only the page state is
	 * reset, so the current search filter is kept.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent
					.getAction()
					.equals("com.jaldalia.pocketlogistics.asynctask.goodsowner.refresh")) {
				loadMoreOrder = false;
				pageNumOrder = 1;
				new getOrderList().execute();
			}
		}
	};

	/**
	 * 注册广播接收器
	 */
	private void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter
				.addAction("com.jaldalia.pocketlogistics.asynctask.goodsowner.refresh");
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver registered in onCreate_.
		super.onDestroy();
		// 注销广播
		unregisterReceiver(mBroadcastReceiver);
	}
}
