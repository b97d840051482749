/*
 * Lists the bids offered on one order in a pull-to-refresh list that loads 15 rows per page.
 * getData requests a page for orderNo and currentPage. Its onPostExecute either rebuilds maps and
 * the adapter, or appends to maps and refreshes the adapter, depending on loadMore. Two checkboxes
 * act as exclusive sort choices: each sets flag and reloads from page 1. The rows are sorted by
 * price or by stars only when that first page is rebuilt. The listeners and the task share
 * currentPage, loadMore, flag and maps.
 */
package com.jaldalia.pocketlogistics.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.adapter.TruckOwnerLookAllBiddingAdapter;
import com.jaldalia.pocketlogistics.base.BaseActivity;
import com.jaldalia.pocketlogistics.entity.ChoicePriceInfo;
import com.jaldalia.pocketlogistics.model.ChoicePriceListJsonReader;
import com.jaldalia.pocketlogistics.utils.RoundDialog;
import com.jaldalia.pocketlogistics.utils.UrlAcess;
import com.jaldalia.pocketlogistics.utils.UrlConst;
import com.jaldalia.pocketlogistics.view.HeaderView;
import com.jaldalia.pocketlogistics.view.MyListViewPullDownAndUp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** 
* 查看所有报价
*/
public class TruckOwnerLookAllBidding extends BaseActivity {
	
	private CheckBox byPriceCbx,byStarCbx;
	private HeaderView headerView;
	private MyListViewPullDownAndUp lv;
	private List<Map<String,String>> maps;
	private TruckOwnerLookAllBiddingAdapter adapter;
	/**
	 * A 1-based page index. It is reset to 1 on pull-down or a sort change, raised on pull-up and
	 * lowered again if that load fails.
	 */
	private int currentPage = 1;
	private int pageSize = 15;
	private String orderNo = "";
	/**
	 * True only for a pull-up load; it tells onPostExecute to append rows instead of starting a
	 * new list and adapter.
	 */
	private boolean loadMore = false;
	private int flag = 0;//判断分类方式（0原始方式1按照价格，2按照评价)
	
	@Override
	protected void onCreate_(Bundle savedInstanceState) {
		setContentView(R.layout.choice_price_activity);
		init();
	}
	
	private void init() {
		byPriceCbx =(CheckBox)findViewById(R.id.byprice);
		byStarCbx = (CheckBox)findViewById(R.id.bystar);
		byPriceCbx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {//按照价格排列
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Unchecking does nothing. Checking this box clears the other, whose listener then
				// sees it unchecked and sends no request, so only one reload runs.
				if(buttonView.isChecked()){
					byStarCbx.setChecked(false);
					flag = 1;
					loadMore = false;
					currentPage = 1;
					new getData().execute();
				}
				
			}
		});

		byStarCbx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {//按照评价排列
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(buttonView.isChecked()){
					byPriceCbx.setChecked(false);
					flag = 2;
					loadMore = false;
					currentPage = 1;
					new getData().execute();
				}
			}
		});
		
		headerView = (HeaderView)this.findViewById(R.id.header);
		headerView.setCenterText(getResources().getString(R.string.look_bidding));
		headerView.setBackLnOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv = (MyListViewPullDownAndUp)this.findViewById(R.id.choice_price_lv);		
		lv.setRefreshListener(new MyListViewPullDownAndUp.RefreshListener() {
			
			@Override
			public void pullUpRefresh() {
				// Fewer rows than currentPage*pageSize means the last page was short and nothing
				// is fetched. For example, 12 rows on page 1 is less than 15, so it stops; exactly
				// 15 rows requests page 2.
				if (maps != null && maps.size() < currentPage* pageSize) {
					lv.onPullupRefreshComplete();
				}else {
					currentPage += 1;
					loadMore = true;
					new getData().execute();
				}			
			}
			
			@Override
			public void pullDownRefresh() {
				loadMore = false;
				currentPage = 1;
				new getData().execute();
			}
		});
		
		orderNo = this.getIntent().getStringExtra("OrderNo");
		new getData().execute();
	}
	
	
	/**
	 * @description 按照价格
	 */
	private List<Map<String,String>> sortingByPrice(List<Map<String,String>> list){
		// A bubble sort ascending by PRICE_OFFER, parsed as float, over n-1 passes of neighbour
		// swaps. It reorders the given list in place and returns that list; empty or one-row lists
		// come back unchanged.
		for(int j = 0 ; j < list.size() - 1; j++){
			for (int i = 0; i < list.size() - 1; i++) {
			if(Float.parseFloat(list.get(i).get(ChoicePriceInfo.PRICE_OFFER)) 
					> Float.parseFloat(list.get(i + 1).get(ChoicePriceInfo.PRICE_OFFER)) ){
				Map<String, String> maps1 = list.get(i);
				Map<String, String> maps2 = list.get(i + 1);
				list.set(i, maps2);
				list.set(i + 1, maps1);
				}
			}//end for
			
		}
		return list;//返回list
	}
	

	
	/**
	 * @description 按照评价
	 */
	private List<Map<String,String>> sortingByStar(List<Map<String,String>> list){
		// The same in-place bubble sort as sortingByPrice, but descending by STARS, so the
		// highest-rated bids come first.
		for(int j = 0 ; j < list.size() - 1; j++){
			for (int i = 0; i < list.size() - 1; i++) {
			if(Float.parseFloat(list.get(i).get(ChoicePriceInfo.STARS)) 
					< Float.parseFloat(list.get(i + 1).get(ChoicePriceInfo.STARS)) ){
				Map<String, String> maps1 = list.get(i);
				Map<String, String> maps2 = list.get(i + 1);
				list.set(i, maps2);
				list.set(i + 1, maps1);
				}
			}
			
		}
		return list;
	}
	
	
	
	

	private class getData extends AsyncTask <String,Void,String>{

		@Override
		protected String doInBackground(String... params) {
			// The numeric currentPage and pageSize are formatted through %s as plain decimal text.
			String url = String.format(UrlConst.TEST_SERVER + "api.ashx?action=shipperorderinfo&orderno=%s&currentpage=%s&pagesize=%s"
					,orderNo
					,currentPage
					,pageSize);
			String result= UrlAcess.communication_get(url);
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			RoundDialog.showRoundProcessDialog(TruckOwnerLookAllBidding.this);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			RoundDialog.cancelRoundDialog();
			if (result != null) {

				// A fresh load hands the reader an empty list; a pull-up hands it the current rows
				// so the new page is added to them.
				if (!loadMore) {
					maps = new ArrayList<Map<String,String>>();
				}
				maps = new ChoicePriceListJsonReader().ChoicePriceJsonToMaps(result, TruckOwnerLookAllBidding.this, maps);
				if(null != maps && maps.size() > 0 ){
					// Appended pages are not sorted by flag; only the first page is ordered.
					if (loadMore) {
						adapter.notifyDataSetChanged();
					}else {
						// Sorting happens before the adapter is built, so the first page shows in
						// the chosen order.
						if(flag == 1)
							maps = sortingByPrice(maps);
						else if (flag == 2) {
							maps = sortingByStar(maps);
						}
						adapter = new TruckOwnerLookAllBiddingAdapter
								(TruckOwnerLookAllBidding.this
								,maps
								,orderNo);
						lv.setAdapter(adapter);						
					}

				}
				else{
					makeText(TruckOwnerLookAllBidding.this,getResources().getString(R.string.has_no_data));
				}
			}else {
				// Undoes the pull-up increment, so the next pull-up asks for the same page again.
				if (loadMore) currentPage--;
				makeText(TruckOwnerLookAllBidding.this,getResources().getString(R.string.please_check_net_work));
			}
			// Both completion calls run on every outcome, so whichever refresh indicator was
			// active stops.
			lv.onPulldownRefreshComplete();
			lv.onPullupRefreshComplete();
		}
		
	}
	
}
