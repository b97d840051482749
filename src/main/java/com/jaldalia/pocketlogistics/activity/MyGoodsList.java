/*
 * Shows the signed-in user's goods list in a pull-to-refresh list, loaded from the server one page
 * at a time. Pull-down resets to page 1 and builds a new adapter, while pull-up asks for the next
 * page and adds it to the rows already loaded. The shared fields pageNum, loadMore and maps tell
 * the background task which case it is handling. A broadcast receiver is registered in onCreate_
 * and unregistered in onDestroy, and it lets list rows delete an entry or change its effective
 * time in place.
 */
package com.jaldalia.pocketlogistics.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.adapter.MyGoodsListAdapter;
import com.jaldalia.pocketlogistics.base.BaseActivity;
import com.jaldalia.pocketlogistics.entity.GoodsInfo;
import com.jaldalia.pocketlogistics.model.GoodsListJsonReader;
import com.jaldalia.pocketlogistics.utils.PreferencesUtil;
import com.jaldalia.pocketlogistics.utils.RoundDialog;
import com.jaldalia.pocketlogistics.utils.UrlAcess;
import com.jaldalia.pocketlogistics.utils.UrlConst;
import com.jaldalia.pocketlogistics.view.HeaderView;
import com.jaldalia.pocketlogistics.view.MyListViewPullDownAndUp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyGoodsList extends BaseActivity {
	private MyListViewPullDownAndUp mMyListView;
	private MyGoodsListAdapter adapter;
	private List<Map<String, String>> maps;
	
	private int pageNum = 1;
	private int pageSize = 15;
	private String userId = "";
	/**
	 * True while a fetch adds a further page, and false when a fetch replaces the list from page
	 * 1.
	 */
	private boolean loadMore = false; 
	private HeaderView headerView;

	@Override
	protected void onCreate_(Bundle savedInstanceState) {
		setContentView(R.layout.mygoodslist_activity);
		// Paired with unregisterReceiver in onDestroy, so the receiver lives exactly as long as
		// the activity.
		registerBoradcastReceiver();
		headerView = (HeaderView)findViewById(R.id.header);
		headerView.setCenterText(getResources().getString(R.string.my_goods_order));
		headerView.setBackLnOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyGoodsList.this.finish();
			}
		});
		init();
	}

	private void init() {
		mMyListView = (MyListViewPullDownAndUp) findViewById(R.id.my_goods_list_lv);
		userId = PreferencesUtil.getString("ID", "");
		// With no stored ID nothing is fetched when the screen opens; only a pull gesture starts a
		// request, and that request then uses an empty user id.
		if (userId.equals("")) {
			makeText(this, getResources().getString(R.string.please_login));
		}else {
			new getMyGoodsData().execute();
		}
		mMyListView.setRefreshListener(new MyListViewPullDownAndUp.RefreshListener() {
			
			@Override
			public void pullUpRefresh() {
				//上拉刷新查询以前的货源信息
				if (null!= maps && maps.size() < pageNum * pageSize) {
					mMyListView.onPullupRefreshComplete();
				}else {
					pageNum++;
					loadMore = true;
					new getMyGoodsData().execute();
				}
				Log.i("PocketLogistics", "pullUpRefresh");
			}
			
			@Override
			public void pullDownRefresh() {
				//下拉刷新查询最新的货源信息
				loadMore = false;
				pageNum = 1;
				new getMyGoodsData().execute();
				Log.i("PocketLogistics", "pullDownRefresh");
			}
		});
	}

	private class getMyGoodsData extends AsyncTask<String,Void,String>{
		
		@Override
		protected String doInBackground(String... params) {
			String getMyGoodsDataUrl = "";
			String result = null;
			// The stored account type picks the endpoint and the name of its page parameter
			// (pagenum or currentpage). Any other type leaves result null, which onPostExecute
			// reports as a network failure.
			if (PreferencesUtil.getString("Type", "").equals("1")) {
				getMyGoodsDataUrl = String.format(UrlConst.TEST_SERVER + "api.ashx?action=sc&userid=%s&pagenum=%s&pagesize=%s", userId, pageNum, pageSize);
				result = UrlAcess.communication_get(getMyGoodsDataUrl);
			}else if (PreferencesUtil.getString("Type", "").equals("2")) {
				getMyGoodsDataUrl = String.format(UrlConst.TEST_SERVER + "api.ashx?action=getcarsupplyofgood&userid=%s&currentpage=%s&pagesize=%s", userId, pageNum, pageSize);
				result = UrlAcess.communication_get(getMyGoodsDataUrl);
			}
			
			return result;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			//显示等待对话框
			RoundDialog.showRoundProcessDialog(MyGoodsList.this);
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			//取消等待对话框
			RoundDialog.cancelRoundDialog();
			if (result != null) {
				//解析json数据到maps
				if (!loadMore) {
					maps = new ArrayList<Map<String,String>>();
				}
				maps = new GoodsListJsonReader().GoodsJsonToMaps(result, MyGoodsList.this, maps);
				if (maps == null || maps.size() == 0) {
					makeText(MyGoodsList.this, getResources().getString(R.string.has_no_data));
				}else {
					//加载数据至listview
					if (loadMore) {
						adapter.notifyDataSetChanged();
					}else {
						adapter = new MyGoodsListAdapter(MyGoodsList.this, maps);
						mMyListView.setAdapter(adapter);
					}
					Log.i("PocketLogistics", "loadMore:" + loadMore);
				}
			}else {
				
				// Undoes the increment made in pullUpRefresh, so the next pull-up asks for the
				// same page again.
				if (loadMore) pageNum--;
				makeText(MyGoodsList.this, getResources().getString(R.string.please_check_net_work));
			}
			// Both refresh indicators are stopped, whichever gesture started the task and whatever
			// the outcome.
			mMyListView.onPulldownRefreshComplete();
			mMyListView.onPullupRefreshComplete();
		}
	}
	
	//接收来自myGoodsAdapter的广播
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Row actions arrive with the position as a string extra. The action is ignored if the
			// position cannot be parsed or is out of range, or if the list or adapter is not
			// loaded yet.
			if (action.equals("com.jaldalia.pocketlogistics.adapter.MyGoodsListAdapter")) {
				String position = intent.getStringExtra("position");
				String msg = intent.getStringExtra("msg");
				int index = parsePosition(position);
				if (index < 0 || maps == null || adapter == null || index >= maps.size()) {
					return;
				}
				
				if ("delete".equals(msg)) {
					maps.remove(index);
					adapter.notifyDataSetChanged();
				}else if ("changetime".equals(msg)) {
					maps.get(index).put(GoodsInfo.EFFECT_TIME, intent.getStringExtra("time"));
					adapter.notifyDataSetChanged();
				}
			}
		}
	};
	
	/**
	 * Returns -1 for a null or non-numeric string, so the receiver's bounds check rejects it.
	 */
	private int parsePosition(String position) {
		if (position == null) {
			return -1;
		}
		try {
			return Integer.parseInt(position);
		} catch (NumberFormatException e) {
			return -1;
		}
	}
	
	/**
	 * 注册接收广播
	 */
	private void registerBoradcastReceiver(){  
	   IntentFilter myIntentFilter = new IntentFilter();  
	   myIntentFilter.addAction("com.jaldalia.pocketlogistics.adapter.MyGoodsListAdapter");  
	       
	   //注册广播        
	   registerReceiver(mBroadcastReceiver, myIntentFilter);  
    }
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//销毁广播
		unregisterReceiver(mBroadcastReceiver);
	}
		
}
