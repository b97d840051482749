/*
 * Shows a paged list of published cargo to a user who is not logged in, filtered by an optional
 * start and end place chosen through SelectCity. Creating the screen, pulling down, or picking a
 * place resets to page 1 and runs getAllsources. Pulling up fetches the next page with loadMore
 * set. The task sends a getpublishcargolist request from the four place fields plus pageSize and
 * pageNum, then rebuilds or extends allSourcesMaps and its adapter. An empty result simply shows
 * an empty list with no message.
 */
package com.jaldalia.pocketlogistics.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.adapter.AllSourcesListAdapter;
import com.jaldalia.pocketlogistics.base.BaseActivity;
import com.jaldalia.pocketlogistics.model.AllOrderListJsonReader;
import com.jaldalia.pocketlogistics.utils.RoundDialog;
import com.jaldalia.pocketlogistics.utils.UrlAcess;
import com.jaldalia.pocketlogistics.utils.UrlConst;
import com.jaldalia.pocketlogistics.view.FooterView;
import com.jaldalia.pocketlogistics.view.HeaderView;
import com.jaldalia.pocketlogistics.view.MyListViewPullDownAndUp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/*  
 * 作用：未登录没选择起始地址时候的所有的货源
 */
public class UnloginFindGoods extends BaseActivity implements View.OnClickListener{
	/**头部**/
	private HeaderView headerView;
	private FooterView footerView;
	/**所有货源的listview**/
	private MyListViewPullDownAndUp truckAllSources;
	private AllSourcesListAdapter allSourcesListAdapter;
	/**货源集合**/
	private List<Map<String,String>> allSourcesMaps;
	/**看是否加载更多**/
	private boolean loadMore=false;
	/**起始城市**/
	private TextView startAdd;
	/**到达城市**/
	private TextView endAdd;
	private Intent selectCityIntent;
	private int biddingPageSize=15;
	private int biddingSuccessPageSize=15;
	private int biddingFinishPageSize=15;
	private int biddingPageNum=1;
	private int biddingSuccessPageNum=1;
	private int biddingFinishPageNum=1;
	private int pageSize=15;
	/**
	 * pageSize and pageNum are what the request sends and what the pull-up check measures the list
	 * against.
	 */
	private int pageNum=1;
	/**起始的地址**/
	private String startProvinceName="";
	private String startCityName="";
	/**终到地的地址**/
	private String endProvinceName="";
	private String endCityName="";
	@Override
	protected void onCreate_(Bundle savedInstanceState) {
		// The SelectCity intent is made up front and reused for both place fields; only the
		// request code differs.
		selectCityIntent=new Intent(UnloginFindGoods.this,SelectCity.class);
		setContentView(R.layout.activity_unlogin_findgoods);
		headerView=(HeaderView)findViewById(R.id.header);
		headerView.setCenterText("我要找货");
		headerView.SetHideBack();
		
		footerView=(FooterView)findViewById(R.id.footer);
		footerView.setCorrectImgAndText(1);
		
		truckAllSources=(MyListViewPullDownAndUp)findViewById(R.id.truck_all_sources);
		startAdd=(TextView)findViewById(R.id.start_address_edit);
		endAdd=(TextView)findViewById(R.id.end_address_edit);
		
		startAdd.setOnClickListener(this);
		endAdd.setOnClickListener(this);
		
		truckAllSources.setRefreshListener(new MyListViewPullDownAndUp.RefreshListener() {
			/**向上滑动**/
			@Override
			public void pullUpRefresh() {
				// A short list means the last page was already loaded. For example, 12 rows on
				// page 1 is below 15, so the footer just closes with no request and no message.
				if((allSourcesMaps!=null)&&(allSourcesMaps.size()<(pageSize*pageNum))){
					truckAllSources.onPullupRefreshComplete();
				}else{
					// The page is raised before the request; onPostExecute lowers it back if the
					// reply is null.
					pageNum=pageNum+1;
					loadMore=true;
					new getAllsources().execute();
				}
			}
			/**向下滑动**/
			@Override
			public void pullDownRefresh() {
				// Pull-down starts over at page 1 with loadMore off, so the list and adapter are
				// rebuilt.
				loadMore=false;
				pageNum=1;
				new getAllsources().execute();
			}
		});
		new getAllsources().execute();
	}
	/**
	 * 双击退出按钮退出程序
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event){
		// Only the first, non-repeated back key down goes to pressTwiceExit. It is kept from the
		// superclass, so default back handling does not see it.
		if(event.getKeyCode()==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0&&event.getAction()==KeyEvent.ACTION_DOWN){
			pressTwiceExit();
			return false;
		}
		return super.dispatchKeyEvent(event);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			//出发地址
			case R.id.start_address_edit:
				if(selectCityIntent==null){
					selectCityIntent=new Intent(UnloginFindGoods.this, SelectCity.class);
				}
				startActivityForResult(selectCityIntent, 1);
				break;
			//到达地址
			case R.id.end_address_edit:
				if(selectCityIntent==null){
					selectCityIntent=new Intent(UnloginFindGoods.this, SelectCity.class);
				}
				startActivityForResult(selectCityIntent, 2);
				break;
			default:
				break;
		}
	}
	/*
	 * 处理选择出发和到达地址
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes 1 and 2 are the ones onClick uses. The result code is not checked, and
		// null data resets that end and restores the prompt text.
		switch (requestCode) {
			//点击出发地址的时候
			case 1:
				if(data!=null){
					// Choosing the "all" entry clears the filter and leaves the field blank.
					if(!data.getStringExtra("city").equals(getResources().getString(R.string.all))){
						startProvinceName=data.getStringExtra("province");
						startCityName=data.getStringExtra("city");
						startAdd.setText(startProvinceName+startCityName);
					}else{
						startProvinceName="";
						startCityName="";
						startAdd.setText("");
					}
				}else{
					startProvinceName="";
					startCityName="";
					startAdd.setText("选择起运地");
				}
				// Changing the start place reloads from page 1 so only matching cargo is listed.
				loadMore=false;
				pageNum=1;
				new getAllsources().execute();;
				break;
			//点击到达地址的时候
			case 2:
				if(data!=null){
					if(!data.getStringExtra("city").equals(getResources().getString(R.string.all))){
						endProvinceName=data.getStringExtra("province");
						endCityName=data.getStringExtra("city");
						endAdd.setText(endProvinceName+endCityName);
					}else{
						endProvinceName="";
						endCityName="";
						endAdd.setText("");
					}
				}else{
					endProvinceName="";
					endCityName="";
					endAdd.setText("选择目的地");
				}
				// A new destination also reloads from the first page.
				loadMore=false;
				pageNum=1;
				new getAllsources().execute();
				break;
		};
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	
	/**查询所有的货源信息**/
	private class getAllsources extends AsyncTask<String, Void, String>{
		
		@Override
		protected String doInBackground(String... params) {
			Log.i("aaa", "未登录：");
			// pagesize and currentpage come from pageSize and pageNum. For example, the third
			// pull-up sends pagesize=15&currentpage=3.
			return UrlAcess.communication_get(String.format(UrlConst.TEST_SERVER + "api.ashx?action=getpublishcargolist&FromProvince=%s&FromCity=%s&ToProvince=%s&ToCity=%s&pagesize=%s&currentpage=%s",
					startProvinceName, startCityName, endProvinceName, endCityName,
					Integer.valueOf(pageSize), Integer.valueOf(pageNum)));
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog is closed in onPostExecute whatever the reply.
			RoundDialog.showRoundProcessDialog(UnloginFindGoods.this);
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			RoundDialog.cancelRoundDialog();
			Log.i("aaa", "未登录所有的货源信息:"+result);
			if(result!=null){
				if(!loadMore){
					// A fresh load starts from a new list; on load-more the current list goes to
					// the reader with the reply, and its return value replaces allSourcesMaps.
					allSourcesMaps=new ArrayList<Map<String,String>>();
				}
				allSourcesMaps=new AllOrderListJsonReader().OrderJsonToMaps(result, UnloginFindGoods.this, allSourcesMaps);
				if(allSourcesMaps!=null&&allSourcesMaps.size()>0){
					// On load-more the adapter from the earlier load is only notified; a fresh
					// load installs a new adapter.
					if(loadMore){
						allSourcesListAdapter.notifyDataSetChanged();
					}else{
						allSourcesListAdapter=new AllSourcesListAdapter(UnloginFindGoods.this, allSourcesMaps);
						truckAllSources.setAdapter(allSourcesListAdapter);
					}
				}else{
					// An empty result still replaces the adapter, so old rows vanish, and no
					// message is shown.
					allSourcesListAdapter=new AllSourcesListAdapter(UnloginFindGoods.this, allSourcesMaps);
					truckAllSources.setAdapter(allSourcesListAdapter);
				}
			}else{
				// A null reply is treated as a network failure; the current rows stay, and a
				// failed load-more gives its page back so the next pull-up asks for it again.
				makeText(UnloginFindGoods.this, getResources().getString(R.string.please_check_net_work));
				if(loadMore){
					pageNum=pageNum-1;
				}
			}
			//执行完毕之后关闭刚才的下拉刷新和上拉加载更多
			truckAllSources.onPulldownRefreshComplete();
			truckAllSources.onPullupRefreshComplete();
		}
	}
	
	
	
}
