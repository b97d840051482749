/*
 * Lists the price bids for one cargo in pages of ten, loaded from the server by an AsyncTask and
 * shown through AllCompanyBidListAdapter. The cargo id and order number arrive as intent extras.
 * Pulling down reloads page one, and pulling up fetches the next page and appends it. Two local
 * sorts reorder the loaded rows by star rating or by price, and a bid button hands the ids on to
 * CompanySecondBidActivity. pageNum and loadMore are shared between the refresh listener and the
 * task, which reads them to build its URL and to merge its result.
 */
package com.jaldalia.pocketlogistics.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.adapter.AllCompanyBidListAdapter;
import com.jaldalia.pocketlogistics.base.BaseActivity;
import com.jaldalia.pocketlogistics.model.ListJsonReader;
import com.jaldalia.pocketlogistics.utils.RoundDialog;
import com.jaldalia.pocketlogistics.utils.UrlAcess;
import com.jaldalia.pocketlogistics.utils.UrlConst;
import com.jaldalia.pocketlogistics.view.FooterView;
import com.jaldalia.pocketlogistics.view.HeaderView;
import com.jaldalia.pocketlogistics.view.MyListViewPullDownAndUp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllCompanyBidListActivity extends BaseActivity{
	private MyListViewPullDownAndUp listView;
	private HeaderView headerView;
	private FooterView footerView;
	private ImageView sort_img_by_start;
	private ImageView sort_img_by_price;
	private TextView sort_by_star;
	private TextView sort_by_lowtohigh;
	private TextView bid_button;
	private LinearLayout ll_info,foot_info;
	private AllCompanyBidListAdapter allCompanyPriceAdapter;
	private String cargoid,orderno;
	private List<Map<String, String>> listInfo = new ArrayList<Map<String, String>>();
	/**
	 * pageNum starts at 1. pageSize times pageNum is the row count that full pages would hold, and
	 * it is used to tell whether the last page came back short.
	 */
	private int pageSize=10,pageNum=1;
	/**
	 * True while the running task should append to listInfo instead of replacing it.
	 */
	private boolean loadMore=false;
	
	@Override
	protected void onCreate_(Bundle arg) {
		setContentView(R.layout.activity_allcompany_pricelist);
		initView();
		initData();
		setListenner();
		// The first load runs with pageNum 1 and loadMore false, so its result replaces the empty
		// list.
		new getAllCompanyPriceListInfo().execute();
	}

	private void initView(){
		listView = (MyListViewPullDownAndUp) findViewById(R.id.company_pricelist);
		headerView=(HeaderView)findViewById(R.id.header);
		headerView.setCenterText(this.getResources().getString(R.string.bid));
		footerView = (FooterView) findViewById(R.id.footer);
		footerView.setCorrectImgAndText(1);
		sort_img_by_start = (ImageView) findViewById(R.id.sort_img_by_start);
		sort_img_by_price = (ImageView) findViewById(R.id.sort_img_by_price);
		sort_by_star = (TextView) findViewById(R.id.sort_by_star);
		sort_by_lowtohigh = (TextView) findViewById(R.id.sort_by_lowtohigh);
		bid_button = (TextView) findViewById(R.id.bid_button);
		ll_info = (LinearLayout) findViewById(R.id.ll_info);
		foot_info = (LinearLayout) findViewById(R.id.foot_info);
	}
	
	private void initData(){
		cargoid=this.getIntent().getStringExtra("cargoid");
		orderno=this.getIntent().getStringExtra("orderno");
		allCompanyPriceAdapter = new AllCompanyBidListAdapter(listInfo, this);
		listView.setAdapter(allCompanyPriceAdapter);
	}
	
	private void setListenner(){
		headerView.setBackLnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The image and the text for each sort both mark one sort image selected and the other
		// not, so the images show which order is active.
		sort_img_by_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sort_img_by_start.setSelected(true);
				sort_img_by_price.setSelected(false);
				sortByStart();
			}
		});
		sort_by_star.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sort_img_by_start.setSelected(true);
				sort_img_by_price.setSelected(false);
				sortByStart();
			}
		});
		sort_img_by_price.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sort_img_by_start.setSelected(false);
				sort_img_by_price.setSelected(true);
				sortByPrice();
			}
		});
		sort_by_lowtohigh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sort_img_by_start.setSelected(false);
				sort_img_by_price.setSelected(true);
				sortByPrice();
			}
		});
		// Passes the same cargo id and order number on and closes this list, so going back from
		// the next screen does not return here.
		bid_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(AllCompanyBidListActivity.this,CompanySecondBidActivity.class);
				intent.putExtra("cargoid", cargoid);
				intent.putExtra("orderno", orderno);
				startActivity(intent);
				finish();
			}
		});
		
		listView.setRefreshListener(new MyListViewPullDownAndUp.RefreshListener() {
			
			@Override
			public void pullUpRefresh() {
				// A page shorter than pageSize means there is nothing more to fetch. With pageNum
				// 2 and 15 rows, 15 < 20, so the indicator just stops; with 20 rows, page 3 is
				// requested.
				if(listInfo!=null&&listInfo.size()<(pageSize*pageNum)){
					listView.onPullupRefreshComplete();
				}else{
					pageNum+=1;
					loadMore=true;
					new getAllCompanyPriceListInfo().execute();
				}
			}
			
			@Override
			public void pullDownRefresh() {
				// Pulling down starts over at page one and marks the result to replace the list.
				loadMore=false;
				pageNum=1;
				new getAllCompanyPriceListInfo().execute();
			}
		});
	}
	private class getAllCompanyPriceListInfo extends AsyncTask<String, Void, String>{
		@Override
		protected String doInBackground(String... params) {
			// pageNum and pageSize are read on the background thread when the task runs, so they
			// must be set before execute is called.
			String url = String.format(UrlConst.TEST_SERVER + "api.ashx?action=getcarownerpricelist&cargoid=%s&pagesize=%s&currentpage=%s",cargoid,pageSize,pageNum);
			String result = UrlAcess.communication_get(url);
			return result;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			RoundDialog.showRoundProcessDialog(AllCompanyBidListActivity.this);
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			RoundDialog.cancelRoundDialog();
			// A null result is taken as a network failure; otherwise the body is parsed into rows
			// through ListJsonReader.
			if(result!=null){
				List<Map<String, String>> tempList = new ArrayList<Map<String,String>>();
				tempList 				=	new ListJsonReader().jsonToMaps(result,AllCompanyBidListActivity.this,tempList); 
				// An empty page leaves listInfo as it was and hides the footer.
				if(tempList==null||tempList.size()<1){
					makeText(AllCompanyBidListActivity.this, AllCompanyBidListActivity.this.getResources().getString(R.string.no_data));
					foot_info.setVisibility(View.GONE);
				}else{
					foot_info.setVisibility(View.VISIBLE);
					// Appending keeps the earlier pages, while replacing swaps in a new list
					// object, so the adapter is handed the list again in both cases.
					if(loadMore){
						listInfo.addAll(tempList);
						allCompanyPriceAdapter.setGoodsListInfo(listInfo);
					}else{
						listInfo	=		tempList;
						allCompanyPriceAdapter.setGoodsListInfo(listInfo);
					}
				}	
			}else{
				makeText(AllCompanyBidListActivity.this, AllCompanyBidListActivity.this.getResources().getString(R.string.please_check_net_work));
				// Rolls back the page counter raised in pullUpRefresh, so the next pull asks for
				// the same page again.
				if(loadMore){
					pageNum-=1;
				}
			}
			// Both refresh indicators are ended because the task does not record which pull
			// started it.
			listView.onPulldownRefreshComplete();
			listView.onPullupRefreshComplete();
		}
	}
	
	/**
	 * Orders rows by TheStar, highest first, in place. For each position i, the inner loop swaps
	 * into i any row whose value is at least the current best, so i ends up holding the largest
	 * value of i..end. Example: stars 3,5,4 become 5,3,4, then 5,4,3. Each TheStar must parse as a
	 * float, or parseFloat throws.
	 */
	private void sortByStart() {
		List<Map<String, String>> ResultList = new ArrayList<Map<String, String>>();
		Map<String, String> tempMap = new HashMap<String, String>();
		int len = listInfo.size();
		for (int i = 0; i < len; i++) {
			float maxStart = Float.parseFloat(listInfo.get(i).get("TheStar"));
			for (int j = i; j < len; j++) {
				float start = Float.parseFloat(listInfo.get(j).get("TheStar"));
				if (start >= maxStart) {
					maxStart = start;
					tempMap = listInfo.get(j);
					listInfo.set(j, listInfo.get(i));
					listInfo.set(i, tempMap);
				}
			}
			// tempMap is the row now at i, so ResultList ends in the same order as listInfo.
			ResultList.add(tempMap);
		}
		listInfo = ResultList;
		allCompanyPriceAdapter.setGoodsListInfo(listInfo);
	}

	/**
	 * Works the same way as sortByStart but on SendPrice with <=, giving the lowest price first:
	 * prices 30,10,20 end as 10,20,30.
	 */
	private void sortByPrice() {
		List<Map<String, String>> ResultList = new ArrayList<Map<String, String>>();
		Map<String, String> tempMap = new HashMap<String, String>();
		int len = listInfo.size();
		for (int i = 0; i < len; i++) {
			float minPrice = Float.parseFloat(listInfo.get(i).get("SendPrice"));
			for (int j = i; j < len; j++) {
				float price = Float.parseFloat(listInfo.get(j).get("SendPrice"));
				if (price <= minPrice) {
					minPrice = price;
					tempMap = listInfo.get(j);
					listInfo.set(j, listInfo.get(i));
					listInfo.set(i, tempMap);
				}
			}
			ResultList.add(tempMap);
		}
		listInfo = ResultList;
		allCompanyPriceAdapter.setGoodsListInfo(listInfo);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * A first back press that is not a key repeat goes to pressTwiceExit instead of the default
	 * handling, since super is not called for it.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			this.pressTwiceExit();
			return false;
		}
		return super.dispatchKeyEvent(event);
	}
}
