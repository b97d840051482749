/*
 * Loads and lists the collected cargo entries of the user whose ID is stored in preferences.
 * onCreate_ sets up the header and the pull-to-refresh list, then starts a single background GET.
 * The reply is parsed into row maps that feed MyCollectionAdapter. The shared fields maps, adapter
 * and loadMore decide whether a reply replaces the list or is appended to it.
 */
package com.jaldalia.pocketlogistics.activity.truckowner;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.adapter.MyCollectionAdapter;
import com.jaldalia.pocketlogistics.base.BaseActivity;
import com.jaldalia.pocketlogistics.model.ListJsonReader;
import com.jaldalia.pocketlogistics.utils.PreferencesUtil;
import com.jaldalia.pocketlogistics.utils.RoundDialog;
import com.jaldalia.pocketlogistics.utils.UrlAcess;
import com.jaldalia.pocketlogistics.utils.UrlConst;
import com.jaldalia.pocketlogistics.view.HeaderView;
import com.jaldalia.pocketlogistics.view.MyListViewPullDownAndUp2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的收藏
 */
public class MyCollection extends BaseActivity{
	private HeaderView headerView;
	private MyListViewPullDownAndUp2 lv;
	/**
	 * Rows parsed from the server reply, one map per entry. A new list is made for a fresh load;
	 * when loadMore is true the existing list is passed to the parser so new rows are added to it.
	 */
	private List<Map<String, String>> maps ;
	private MyCollectionAdapter adapter;
	private int pageNum = 1;
	private int pageSize = 15;
	/**
	 * When true, onPostExecute keeps the current list and only refreshes the existing adapter
	 * instead of building a new one.
	 */
	private boolean loadMore = false;
	@Override
	protected void onCreate_(Bundle savedInstanceState) {
		setContentView(R.layout.activity_truck_my_collection);
		headerView = (HeaderView) findViewById(R.id.header);
		headerView.setCenterText(getResources().getString(R.string.my_collection));
		headerView.setBackLnOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});	
		
		lv = (MyListViewPullDownAndUp2) findViewById(R.id.truck_collection_list_lv);
		
		//下拉刷新
		lv.setOnRefreshListner(new MyListViewPullDownAndUp2.OnRefreshListner() {
			@Override
			public void onRefresh() {
				
				lv.onRefreshComplete();
			}
		});
		//上拉触底
		lv.setOnFootLoadingListener(new MyListViewPullDownAndUp2.OnFootLoadingListener() {
			@Override
			public void onFootLoading() {
				lv.onFootLoadingComplete();
			}
		});

		// The fetch starts only after both list listeners are set, so the completion calls at the
		// end of onPostExecute find them in place.
		new getMyCollectionList().execute();
	}

	
	public class getMyCollectionList extends AsyncTask<String, Void,String>{
		@Override
		protected String doInBackground(String... params) {
			// The user ID defaults to "0" when none is saved, so the request is still sent with
			// that value.
			String url = String.format(UrlConst.TEST_SERVER + "api.ashx?action=getcargocollectlist&userid=%s", PreferencesUtil.getString("ID", "0"));
			return UrlAcess.communication_get(url);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog is shown on the UI thread before the request and is cancelled
			// first thing in onPostExecute, whatever the result.
			RoundDialog.showRoundProcessDialog(MyCollection.this);
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			RoundDialog.cancelRoundDialog();
			Log.i("aaa", "收藏加所有信息："+result);
			// A null reply is reported as a network problem, while a reply that parses to no rows
			// is reported as "no data".
			if (result != null) {
				if (!loadMore) {
					maps = new ArrayList<Map<String,String>>();
				}
				ListJsonReader listJsonReader = new ListJsonReader();
				// The parser receives the current list and returns the list to use, so the field
				// is reassigned from its return value.
				maps = listJsonReader.jsonToMaps(result, MyCollection.this, maps);
				if ((maps != null)&&(maps.size() > 0)) {
					if (loadMore) {
						// On the append path this relies on an adapter created by an earlier fresh
						// load.
						adapter.notifyDataSetChanged();
					}else {
						adapter = new MyCollectionAdapter(MyCollection.this, maps);
						lv.setAdapter(adapter);
					}
				}else {
					makeText(MyCollection.this, getResources().getString(R.string.has_no_data));
				}
			}else {
				makeText(MyCollection.this, getResources().getString(R.string.please_check_net_work));
			}
			// Both the refresh and the footer indicators are closed on every outcome so the list
			// never stays in a loading state.
			lv.onRefreshComplete();
			lv.onFootLoadingComplete();
		}
	}
}
