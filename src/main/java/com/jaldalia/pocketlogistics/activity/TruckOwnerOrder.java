/*
 * Shows a truck owner's orders in two tabs, running orders and ended (history) orders, each a
 * pull-down/pull-up list filled by paged HTTP GET requests. onCreate_ registers a refresh
 * broadcast receiver and then either sends the user to SendLine or calls init, and onResume calls
 * init again on every resume. Each list keeps its own page number, page size and load-more flag in
 * fields. The two AsyncTasks read these fields to build the request URL, then use the flag to
 * decide whether the parsed rows start a new list or are appended. The history tab is fetched only
 * on its first selection, and the search buttons set an order-number filter and restart at page 1.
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
import android.widget.Toast;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.adapter.OrderHistoryListAdapter;
import com.jaldalia.pocketlogistics.adapter.TruckOwnerOrderListAdapter;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 车主所有订单
 */
public class TruckOwnerOrder extends BaseActivity implements View.OnClickListener {
	/**
	 * Dropdown of status labels taken from the status_select array; picking an entry only changes
	 * statusSelect's text and does not reload either list.
	 */
	private SpinerPopWindow statusSpinerPopWindow;
	private List<String> statusList = new ArrayList<String>();
	private FooterView footerView;
	private HeaderView headerView;
	private MyListViewPullDownAndUp2 endOrderLv, myOrderLv;

	private LinearLayout runningOrderLl, endOrderLl;

	private TextView runOrderText, endOrderText;
	private View runOrderLine, endOrderLine;

	private OrderHistoryListAdapter histortyAdapter;
	private TruckOwnerOrderListAdapter orderAdapter;

	private List<Map<String, String>> myOrderMaps;
	private List<Map<String, String>> historyMaps;
	/**
	 * Page numbers start at 1. The foot loader treats a list holding fewer than pageSize * pageNum
	 * rows as fully loaded; for example, 27 rows after page 2 of 15 is under 30, so nothing more
	 * is requested.
	 */
	private int pageSizeHistory = 15;
	private int pageNumHistory = 1;
	private int pageSizeOrder = 15;
	private int pageNumOrder = 1;
	/**
	 * True while a request is fetching a further page, so onPostExecute appends to historyMaps
	 * instead of replacing it; loadMoreOrder plays the same role for myOrderMaps.
	 */
	private boolean loadMore = false;
	private boolean loadMoreOrder = false;

	private EditText runOrderNoEdit;
	private EditText endOrderNoEdit;
	private Button runSearch;
	private Button endSearch;
	/**
	 * Order-number filters sent as the orderid query parameter; an empty string means no filter.
	 * Pull-to-refresh clears them, but the broadcast reload keeps the running-order filter.
	 */
	private String searchRunOrderNo = "";
	private String searchEndOrderNo = "";
	private TextView statusSelect;

	@Override
	protected void onCreate_(Bundle savedInstanceState) {
		setContentView(R.layout.truck_owner_order_activity);
		registerBoradcastReceiver();
		headerView = (HeaderView) findViewById(R.id.header);
		headerView.setCenterText(getResources().getString(R.string.order));
		headerView.SetHideBack();

		// Both preference defaults are "", so a missing key never matches. When Type is "2" and
		// isPublishCarSource is "0", SendLine is opened and init is skipped here.
		if ((PreferencesUtil.getString("Type", "").equals("2")
				&& PreferencesUtil.getString("isPublishCarSource", "").equals("0"))) {
			startActivity(new Intent(TruckOwnerOrder.this, SendLine.class));
			Toast.makeText(TruckOwnerOrder.this,
					"你的车辆还未发布过线路，不能看到竞价数据和货运单数据，请先发布线路，以便让系统进行精准路线匹配", Toast.LENGTH_LONG)
					.show();
		} else {
			init();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		init();
	}

	/**
	 * Looks up views, attaches listeners and reloads page 1 of running orders each time it runs;
	 * onResume calls it, so it repeats on every return to the screen.
	 */
	private void init() {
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
		runOrderNoEdit = (EditText) findViewById(R.id.search_order_num_edit);
		endOrderNoEdit = (EditText) findViewById(R.id.search_order_num_edit2);
		runSearch = (Button) findViewById(R.id.search_order_num_btn);
		endSearch = (Button) findViewById(R.id.search_order_num_btn2);
		statusSelect = (TextView) findViewById(R.id.status_select);
		statusSelect.setOnClickListener(this);
		runSearch.setOnClickListener(this);
		runSearch.setOnClickListener(this);
		endSearch.setOnClickListener(this);
		runOrderText.setOnClickListener(this);
		endOrderText.setOnClickListener(this);

		// Pull-down on the history list clears the search box and filter and returns to page 1, so
		// the result replaces the list.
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
		endOrderLv
				.setOnFootLoadingListener(new MyListViewPullDownAndUp2.OnFootLoadingListener() {

					@Override
					public void onFootLoading() {
						if (historyMaps != null
								&& historyMaps.size() < pageSizeHistory
										* pageNumHistory) {
							// 最后一页已加载完
							endOrderLv.onFootLoadingComplete();
							return;
						} else {
							// The page number is increased before the request; if the request
							// returns null, getHistory lowers it again so the same page can be
							// retried.
							pageNumHistory++;
							loadMore = true;
							new getHistory().execute();
						}
					}

				});

		myOrderLv
				.setOnRefreshListner(new MyListViewPullDownAndUp2.OnRefreshListner() {
					@Override
					public void onRefresh() {
						runOrderNoEdit.setText("");
						searchRunOrderNo = "";
						loadMoreOrder = false;
						pageNumOrder = 1;
						new getOrderList().execute();
					}

				});
		myOrderLv
				.setOnFootLoadingListener(new MyListViewPullDownAndUp2.OnFootLoadingListener() {

					@Override
					public void onFootLoading() {
						if (myOrderMaps != null
								&& myOrderMaps.size() < pageSizeOrder
										* pageNumOrder) {
							// 最后一页已加载完
							myOrderLv.onFootLoadingComplete();
							return;
						} else {
							// Same page step and rollback as the history list, handled by
							// getOrderList.
							pageNumOrder++;
							loadMoreOrder = true;
							new getOrderList().execute();
						}
					}

				});
		// Reset before the initial request so its result replaces any rows kept from an earlier
		// init.
		loadMoreOrder = false;
		pageNumOrder = 1;
		new getOrderList().execute();
		String temp[] = getResources().getStringArray(R.array.status_select);
		// Cleared first because init runs on each resume; without this the status labels would
		// pile up as duplicates.
		statusList.clear();
		for (int i = 0; i < temp.length; i++) {
			statusList.add(temp[i]);
		}
		statusSpinerPopWindow = new SpinerPopWindow(this);
		statusSpinerPopWindow.refreshData(statusList, 0);
		statusSpinerPopWindow
				.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {

					@Override
					public void onItemClick(int pos) {
						statusSelect.setText(statusList.get(pos));
					}
				});
	}

	/**
	 * Highlights the running tab, greys the ended tab and swaps which container is visible;
	 * endClick mirrors this.
	 */
	private void runClick() {
		runOrderText.setBackgroundColor(getResources().getColor(R.color.white));
		runOrderText.setTextColor(getResources().getColor(R.color.green));
		runOrderLine.setBackgroundColor(getResources().getColor(R.color.green));
		endOrderText.setBackgroundColor(getResources().getColor(
				R.color.black_light));
		endOrderText.setTextColor(getResources().getColor(R.color.gray));
		endOrderLine.setBackgroundColor(getResources().getColor(R.color.gray));
		endOrderLl.setVisibility(View.GONE);
		runningOrderLl.setVisibility(View.VISIBLE);
	}

	private void endClick() {
		endOrderText.setBackgroundColor(getResources().getColor(R.color.white));
		endOrderText.setTextColor(getResources().getColor(R.color.green));
		endOrderLine.setBackgroundColor(getResources().getColor(R.color.green));
		runOrderText.setBackgroundColor(getResources().getColor(
				R.color.black_light));
		runOrderText.setTextColor(getResources().getColor(R.color.gray));
		runOrderLine.setBackgroundColor(getResources().getColor(R.color.gray));
		endOrderLl.setVisibility(View.VISIBLE);
		runningOrderLl.setVisibility(View.GONE);
		// Only the first switch to the ended tab fetches history; after that the list changes only
		// through refresh, footer loading or search.
		if (!endOrderHasLoad) {
			endOrderHasLoad = true;
			new getHistory().execute();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first back-key press-down, with no repeat, goes to pressTwiceExit instead of
		// the default back handling; all other key events pass to super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0
				&& event.getAction() == KeyEvent.ACTION_DOWN) {

			pressTwiceExit();
			return false;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.run_order_text:
			runClick();
			break;
		case R.id.end_order_text:
			endClick();
			break;
		case R.id.status_select:
			statusSpinerPopWindow.setWidth(v.getWidth());
			statusSpinerPopWindow.showAsDropDown(v);
			break;
		case R.id.search_order_num_btn:
			// A blank entry shows a prompt and sends no request. Otherwise the filter field is set
			// before the task starts, because doInBackground reads searchRunOrderNo, not its
			// params.
			searchRunOrderNo = runOrderNoEdit.getText().toString().trim();
			if (searchRunOrderNo.equals("")) {
				searchRunOrderNo = "";
				makeText(this,
						getResources().getString(R.string.please_fill_in_order_num));
				return;
			} else {
				loadMoreOrder = false;
				pageNumOrder = 1;
				new getOrderList().execute(searchRunOrderNo);
			}
			break;
		case R.id.search_order_num_btn2:
			searchEndOrderNo = endOrderNoEdit.getText().toString().trim();
			if (searchEndOrderNo.equals("")) {
				searchEndOrderNo = "";
				makeText(this,
						getResources().getString(R.string.please_fill_in_order_num));
				return;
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

	private class getOrderList extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// Builds the query from the stored user ID, the current filter and the paging fields;
			// %s formats the int page values as plain decimals.
			return UrlAcess.communication_get(String.format(
					UrlConst.TEST_SERVER + "api.ashx?action=getorderinfoall&userid=%s&orderid=%s&currentpage=%s&pagesize=%s",
					PreferencesUtil.getString("ID", ""),
					searchRunOrderNo, pageNumOrder, pageSizeOrder));
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			RoundDialog.showRoundProcessDialog(TruckOwnerOrder.this);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			RoundDialog.cancelRoundDialog();
			Log.i("aaa", "车主的所有运行中的货运单：" + result);
			// A null result is treated as a network failure. In that case the page step made by
			// the foot loader is undone and a network toast is shown.
			if (result != null) {
				if (!loadMoreOrder) {
					myOrderMaps = new ArrayList<Map<String, String>>();
				}
				// The reader is given the current list, a fresh one unless this is a load-more,
				// and its return value becomes the new myOrderMaps.
				myOrderMaps = new OrderListJsonReader().OrderJsonToMaps(result,
						TruckOwnerOrder.this, myOrderMaps);
				if (myOrderMaps != null && myOrderMaps.size() > 0) {
					// A load-more only notifies the existing adapter, because the rows were
					// appended to the list that adapter already holds; a first page needs a new
					// adapter.
					if (loadMoreOrder) {
						orderAdapter.notifyDataSetChanged();
					} else {
						orderAdapter = new TruckOwnerOrderListAdapter(
								TruckOwnerOrder.this, myOrderMaps, 0);
						myOrderLv.setAdapter(orderAdapter);
						myOrderLv.setVisibility(View.VISIBLE);
					}
				} else {
					// An empty or null result still gets a new adapter so old rows are removed,
					// then a no-data toast is shown.
					orderAdapter = new TruckOwnerOrderListAdapter(
							TruckOwnerOrder.this, myOrderMaps, 0);
					myOrderLv.setAdapter(orderAdapter);
					myOrderLv.setVisibility(View.VISIBLE);

					makeText(TruckOwnerOrder.this, getResources().getString(R.string.has_no_data));
				}
			} else {
				if (loadMoreOrder) pageNumOrder--;
				makeText(TruckOwnerOrder.this, getResources().getString(R.string.please_check_net_work));
			}
			// Both the header and footer loading states are ended on every path, so neither
			// spinner is left running after a failure.
			myOrderLv.onRefreshComplete();
			myOrderLv.onFootLoadingComplete();
		}
	}


	/**
	 * Same flow as getOrderList for ended orders, using the history action, the history paging
	 * fields and GoodsOwnerHistortListJsonReader; unlike getOrderList, it never changes the list's
	 * visibility.
	 */
	private class getHistory extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			return UrlAcess.communication_get(String.format(
					UrlConst.TEST_SERVER + "api.ashx?action=getorderinfohistory&userid=%s&orderid=%s&currentpage=%s&pagesize=%s",
					PreferencesUtil.getString("ID", ""),
					searchEndOrderNo, pageNumHistory, pageSizeHistory));
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			RoundDialog.showRoundProcessDialog(TruckOwnerOrder.this);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			RoundDialog.cancelRoundDialog();
			if (result != null) {
				if (!loadMore) {
					historyMaps = new ArrayList<Map<String, String>>();
				}
				historyMaps = new GoodsOwnerHistortListJsonReader()
						.GoodsHistoryJsonToMaps(result, TruckOwnerOrder.this,
								historyMaps);
				if (historyMaps != null && historyMaps.size() > 0) {
					if (loadMore) {
						histortyAdapter.notifyDataSetChanged();
					} else {
						histortyAdapter = new OrderHistoryListAdapter(
								TruckOwnerOrder.this, historyMaps);
						endOrderLv.setAdapter(histortyAdapter);
					}
				} else {
					histortyAdapter = new OrderHistoryListAdapter(
							TruckOwnerOrder.this, historyMaps);

					endOrderLv.setAdapter(histortyAdapter);
					makeText(TruckOwnerOrder.this, getResources().getString(R.string.has_no_data));
				}

			} else {
				// Reverses the page step from the footer listener when the request fails, so the
				// next pull-up asks for the same page again.
				if (loadMore) pageNumHistory--;
				makeText(TruckOwnerOrder.this, getResources().getString(R.string.please_check_net_work));
			}
			endOrderLv.onRefreshComplete();
			endOrderLv.onFootLoadingComplete();

		}
	}

	/**
	 * Starts false so the history request waits until the ended tab is opened; once set, it stays
	 * true in the code shown.
	 */
	boolean endOrderHasLoad = false;

	/**
	 * When the refresh broadcast arrives, page 1 of running orders is reloaded, replacing the list
	 * while keeping any active order-number filter.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"com.jaldalia.pocketlogistics.asynctask.refresh")) {
				loadMoreOrder = false;
				pageNumOrder = 1;
				new getOrderList().execute();
			}
		}
	};

	/**
	 * Called from onCreate_, including when the user is sent to SendLine, so the unregister in
	 * onDestroy always has a matching registration.
	 */
	private void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.jaldalia.pocketlogistics.asynctask.refresh");
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}
}
