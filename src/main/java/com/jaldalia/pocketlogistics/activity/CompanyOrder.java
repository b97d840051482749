/*
 * Shows a logistics company's orders in two tabs, current and history. Each tab is a
 * pull-to-refresh list that loads 15 rows per page from a server endpoint, using the company id
 * saved in preferences. Tab clicks switch which panel is visible, and the history list is fetched
 * only when its tab is first shown. Each list has its own page counter, append flag and
 * search-number field. Refresh, foot-loading, the search buttons and the refresh broadcast set
 * these before starting an AsyncTask, which reads them to build the URL and then either replaces
 * the adapter or notifies it of appended rows.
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
import com.jaldalia.pocketlogistics.adapter.CompanyOrderListAdapter;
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

/**
 * 
 * @description 物流公司订单界面,分历史和现有
 * 
 */
public class CompanyOrder extends BaseActivity implements View.OnClickListener {

	private FooterView footerView;
	private HeaderView headerView;
	private LinearLayout runningOrderLl, endOrderLl;
	private MyListViewPullDownAndUp2 endOrderLv, myOrderLv;
	private TextView runOrderText, endOrderText;
	private View runOrderLine, endOrderLine;
	private EditText runOrderNoEdit, endOrderNoEdit;
	private Button runSearch, endSearch;
	private CompanyOrderListAdapter orderAdapter;
	private OrderHistoryListAdapter histortyAdapter;
	private List<Map<String, String>> myOrderMaps, historyMaps;
	/**
	 * Rows requested per page and the 1-based page most recently requested for the history list;
	 * the foot-loading check multiplies the two to decide whether another page can exist.
	 */
	private int pageSizeHistory = 15, pageNumHistory = 1;
	private int pageSizeOrder = 15, pageNumOrder = 1;
	/**
	 * loadMore belongs to history and loadMoreOrder to current orders; when true the next response
	 * is added to the existing list and the adapter is only notified, when false the list and
	 * adapter are rebuilt.
	 */
	private boolean loadMore = false, loadMoreOrder = false;
	/**
	 * Order numbers typed into the search boxes; an empty string means no filter, and the tasks
	 * read these fields, not their execute arguments, when building the URL.
	 */
	private String searchRunOrderNo = "", searchEndOrderNo = "";
	private boolean IsToEndOrder;
	private String cid = "";
	private TextView statusSelect;
	private SpinerPopWindow statusSpinerPopWindow;
	private List<String> statusList = new ArrayList<String>();
	@Override
	protected void onCreate_(Bundle savedInstanceState) {
		setContentView(R.layout.company_order_activity);
		// The receiver registered here is unregistered in onDestroy, so the two calls have to stay
		// paired.
		registerBoradcastReceiver();
		
		headerView = (HeaderView)findViewById(R.id.header);
		headerView.setCenterText(getResources().getString(R.string.order));
		headerView.SetHideBack();
		
		// cid has to be set before init, because init starts the first getOrderList, whose URL
		// includes it.
		cid = PreferencesUtil.getString("companyid");
		
		init();
	}

	private void init() {

		// Extra supplied by whoever opens this screen; when true the history tab is shown right
		// after the current-order load has been started.
		IsToEndOrder = getIntent().getBooleanExtra("toEndOrder", false);

		footerView = (FooterView) findViewById(R.id.footer);
		footerView.setCorrectImgAndText(2);

		runningOrderLl = (LinearLayout) findViewById(R.id.running_order_ll);
		endOrderLl = (LinearLayout) findViewById(R.id.end_order_ll);
		endOrderLv = (MyListViewPullDownAndUp2) findViewById(R.id.end_order_lv);
		myOrderLv = (MyListViewPullDownAndUp2) findViewById(R.id.goods_owner_order_lv);
		runOrderText = (TextView) findViewById(R.id.run_order_text);
		endOrderText = (TextView) findViewById(R.id.end_order_text);
		runOrderLine = findViewById(R.id.run_order_view);
		endOrderLine = findViewById(R.id.end_order_view);
		runOrderNoEdit = (EditText) findViewById(R.id.search_order_num_edit);
		endOrderNoEdit = (EditText) findViewById(R.id.search_order_num_edit2);
		runSearch = (Button) findViewById(R.id.search_order_num_btn);
		endSearch = (Button) findViewById(R.id.search_order_num_btn2);
		statusSelect = (TextView) findViewById(R.id.status_select);

		statusSelect.setOnClickListener(this);
		runSearch.setOnClickListener(this);
		endSearch.setOnClickListener(this);
		runOrderText.setOnClickListener(this);
		endOrderText.setOnClickListener(this);

		// Pulling down the history list clears any search filter and reloads from page 1 in
		// replace mode.
		endOrderLv
				.setOnRefreshListner(new MyListViewPullDownAndUp2.OnRefreshListner() {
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

						// A short page means the server has no more rows. For example, with page
						// size 15 on page 2, 23 rows is below 30 so loading stops, while exactly
						// 30 rows requests page 3. A null list, before any response, also takes
						// the load path.
						if (historyMaps != null
								&& historyMaps.size() < pageSizeHistory
										* pageNumHistory) {
							endOrderLv.onFootLoadingComplete();
						} else {
							pageNumHistory++;
							loadMore = true;
							new getHistory().execute();
						}
					}
				});

		// Same refresh and paging rules as the history list, using the current-order counters and
		// filter.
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
							myOrderLv.onFootLoadingComplete();
						} else {
							pageNumOrder++;
							loadMoreOrder = true;
							new getOrderList().execute();
						}
					}
				});

		// Current orders are loaded at startup because their tab is visible first; history waits
		// for endClick.
		new getOrderList().execute();

		if (IsToEndOrder) {
			endClick();
		}

		String[] temp = getResources().getStringArray(R.array.status_select);
		for (int i = 0; i < temp.length; i++) {
			statusList.add(temp[i]);
		}
		statusSpinerPopWindow = new SpinerPopWindow(this);
		// Fills the dropdown from the status_select array with index 0 selected; picking an item
		// only changes the label text and does not reload any list.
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
	 * Highlights the current-order tab and shows its panel without refetching; the list keeps
	 * whatever was loaded last.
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

	/**
	 * Stops history from being refetched each time its tab is selected; after the first load only
	 * refresh, foot-loading or search reload it.
	 */
	boolean endOrderHasLoad = false;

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

		if (!endOrderHasLoad) {
			endOrderHasLoad = true;
			new getHistory().execute();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Only the first down event of a back press reaches here; it goes to pressTwiceExit
			// and returns false without calling the superclass, so the default back handling does
			// not run.
			pressTwiceExit();
			return false;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.end_order_text:
			endClick();
			break;
		case R.id.run_order_text:
			runClick();
			break;
		case R.id.search_order_num_btn: {
			// 正在进行订单的搜索
			searchRunOrderNo = runOrderNoEdit.getText().toString().trim();
			// Blank input only shows a prompt and leaves the list unchanged, but the field is
			// still stored as empty, so later paging runs without a filter.
			if (searchRunOrderNo.equals("")) {
				searchRunOrderNo = "";
				makeText(
						this,
						getResources().getString(
								R.string.please_fill_in_order_num));
			} else {
				// A search restarts at page 1 in replace mode, so filtered rows are not appended
				// to the unfiltered ones.
				loadMoreOrder = false;
				pageNumOrder = 1;
				new getOrderList().execute(searchRunOrderNo);
			}
			break;
		}
		case R.id.search_order_num_btn2: {
			// 历史订单的搜索
			searchEndOrderNo = endOrderNoEdit.getText().toString().trim();
			if (searchEndOrderNo.equals("")) {
				searchEndOrderNo = "";
				makeText(
						this,
						getResources().getString(
								R.string.please_fill_in_order_num));
			} else {
				loadMore = false;
				pageNumHistory = 1;
				new getHistory().execute(searchEndOrderNo);
			}
			break;
		}
		case R.id.status_select: {
			// The dropdown takes the width of the status label and opens beneath it.
			statusSpinerPopWindow.setWidth(v.getWidth());
			statusSpinerPopWindow.showAsDropDown(v);
			break;
		}
		}
	}

	/**
	 * 注册广播
	 */
	private void registerBoradcastReceiver(){
		IntentFilter myIntentFilter = new IntentFilter();
		// Any sender broadcasting this action makes the current-order list reload.
		myIntentFilter.addAction("com.jaldalia.pocketlogistics.asynctask.company.refresh");
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}
	
	/**
	 * 接受广播
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The reload replaces rows from page 1 but keeps searchRunOrderNo, so an active search
			// stays applied.
			if(action.equals("com.jaldalia.pocketlogistics.asynctask.company.refresh")){
				loadMoreOrder = false;
				pageNumOrder = 1;
				new getOrderList().execute();
			}
		}
	};
		
	/**
	 * Fetches one page of current orders off the main thread; onPreExecute shows a progress dialog
	 * that onPostExecute closes on every outcome.
	 */
	private class getOrderList extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// the typed order number goes into the query string, so encode it
			String orderNo;
			try {
				orderNo = URLEncoder.encode(searchRunOrderNo, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				orderNo = searchRunOrderNo;
			}
			// For example, page 2 with no search gives a query ending in
			// orderid=&currentpage=2&pagesize=15, with cid taken from preferences.
			String url = String.format(
					UrlConst.TEST_SERVER + "api.ashx?action=getorderinfocompanyall&cid=%s&orderid=%s&currentpage=%s&pagesize=%s",
					cid, orderNo, pageNumOrder, pageSizeOrder);
			return UrlAcess.communication_get(url);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			RoundDialog.showRoundProcessDialog(CompanyOrder.this);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.i("aaa", "CompanyOrder页面物流公司订单号：" + result);
			RoundDialog.cancelRoundDialog();
			// A null response from communication_get is treated as a network failure.
			if (result != null) {
				// In replace mode the list starts empty; in append mode the earlier rows are
				// passed to the reader along with the JSON, and whatever list the reader returns
				// becomes myOrderMaps.
				if (!loadMoreOrder) {
					myOrderMaps = new ArrayList<Map<String, String>>();
				}
				myOrderMaps = new OrderListJsonReader().OrderJsonToMaps(
						result, CompanyOrder.this, myOrderMaps);
				if (myOrderMaps != null && myOrderMaps.size() > 0) {
					if (loadMoreOrder) {
						orderAdapter.notifyDataSetChanged();
					} else {
						orderAdapter = new CompanyOrderListAdapter(
								CompanyOrder.this, myOrderMaps, 0);
						myOrderLv.setAdapter(orderAdapter);
						myOrderLv.setVisibility(View.VISIBLE);
					}
				} else {
					// 数据为空
					orderAdapter = new CompanyOrderListAdapter(
							CompanyOrder.this, myOrderMaps, 0);
					myOrderLv.setAdapter(orderAdapter);
					makeText(CompanyOrder.this,
							getResources().getString(R.string.has_no_data));
				}
			} else {
				// A failed append lowers the page counter again, so the next foot-load asks for
				// the same page.
				if (loadMoreOrder) pageNumOrder--;
				makeText(CompanyOrder.this, getResources().getString(
						R.string.please_check_net_work));
			}
			// Both completion calls run on every outcome, so the pull-down and foot-loading
			// indicators always stop.
			myOrderLv.onRefreshComplete();
			myOrderLv.onFootLoadingComplete();
		}
	}

	/*
	 * 历史订单
	 */
	private class getHistory extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// the typed order number goes into the query string, so encode it
			String orderNo;
			try {
				orderNo = URLEncoder.encode(searchEndOrderNo, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				orderNo = searchEndOrderNo;
			}
			String url = String.format(
					UrlConst.TEST_SERVER + "api.ashx?action=getorderinfocompanyhistory&cid=%s&orderid=%s&currentpage=%s&pagesize=%s",
					cid, orderNo, pageNumHistory, pageSizeHistory);
			return UrlAcess.communication_get(url);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			RoundDialog.showRoundProcessDialog(CompanyOrder.this);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			RoundDialog.cancelRoundDialog();
			if (result != null) {
				// Replace mode starts from an empty list; append mode hands the earlier history
				// rows to the reader and keeps the list it returns.
				if (!loadMore) {
					historyMaps = new ArrayList<Map<String, String>>();
				}
				historyMaps = new GoodsOwnerHistortListJsonReader()
						.GoodsHistoryJsonToMaps(result, CompanyOrder.this,
								historyMaps);
				if (historyMaps == null || historyMaps.size() <= 0) {
					histortyAdapter = new OrderHistoryListAdapter(
							CompanyOrder.this, historyMaps);
					endOrderLv.setAdapter(histortyAdapter);
					makeText(CompanyOrder.this,
							getResources().getString(R.string.has_no_data));
				} else {
					if (loadMore) {
						histortyAdapter.notifyDataSetChanged();
					} else {
						histortyAdapter = new OrderHistoryListAdapter(
								CompanyOrder.this, historyMaps);
						endOrderLv.setAdapter(histortyAdapter);
					}
				}
			} else {
				// Rolls back the history page counter after a failed append so the same page is
				// requested next time.
				if (loadMore) pageNumHistory--;
				makeText(CompanyOrder.this, getResources().getString(
						R.string.please_check_net_work));
			}
			endOrderLv.onRefreshComplete();
			endOrderLv.onFootLoadingComplete();
		}

	}

}
