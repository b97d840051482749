/*
 * Shows the logged-in user's messages in a list that pages from the server 15 at a time. Pull-down
 * refresh reloads page 1, and pull-up asks for the next page. The fetch and delete AsyncTasks
 * share pageNum, loadMore and maps with the list callbacks, and loadMore decides in onPostExecute
 * whether the existing list is dropped or handed to the JSON reader. Edit mode swaps in an adapter
 * with checkboxes and shows the delete/cancel bar; a broadcast from the adapter delivers
 * changedMaps, and delete sends the checked ids in one request and then reloads page 1.
 */
package com.jaldalia.pocketlogistics.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.adapter.MessageListAdapter;
import com.jaldalia.pocketlogistics.base.BaseActivity;
import com.jaldalia.pocketlogistics.entity.MessageInfo;
import com.jaldalia.pocketlogistics.model.MessageListJsonReader;
import com.jaldalia.pocketlogistics.utils.PreferencesUtil;
import com.jaldalia.pocketlogistics.utils.RoundDialog;
import com.jaldalia.pocketlogistics.utils.UrlAcess;
import com.jaldalia.pocketlogistics.utils.UrlConst;
import com.jaldalia.pocketlogistics.view.FooterView;
import com.jaldalia.pocketlogistics.view.HeaderView;
import com.jaldalia.pocketlogistics.view.MyListViewPullDownAndUp2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Message extends BaseActivity {
	private MyListViewPullDownAndUp2 lv;
	private HeaderView headerView;
	private FooterView footerView;
	private Button dealWithBtn,deleteBtn,cancelBtn;
	private LinearLayout ll;
	private TextView hasNoData;
	/**
	 * Null until the first successful fetch. Each entry holds one message's fields, including its
	 * id and its checked flag.
	 */
	private List<Map<String,String>> maps;
	/**
	 * Filled from the adapter's broadcast; only its size is used, to bound the delete loop.
	 */
	private List<Map<String,String>> changedMaps = new ArrayList<Map<String,String>>();

	private MessageListAdapter adapter;

	/**
	 * 1-based page index sent with each request. It is raised before a load-more and lowered again
	 * if that request fails.
	 */
	private int pageNum = 1;
	private int pageSize = 15;

	/**
	 * True while the running fetch is a next-page load; false for the initial load, refreshes and
	 * reloads after a delete.
	 */
	private boolean loadMore = false;


	@Override
	protected void onCreate_(Bundle savedInstanceState) {

		// The receiver is registered before init, so it is in place before any adapter from the
		// first fetch exists.
		setContentView(R.layout.message_activity);
		registerBoradcastReceiver();
		init();
	}



	private void init() {
		headerView = (HeaderView)findViewById(R.id.header);
		headerView.setCenterText(getResources().getString(R.string.msg));
		headerView.setBackLnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		footerView = (FooterView)findViewById(R.id.footer);
		lv =(MyListViewPullDownAndUp2)findViewById(R.id.message_lv);
		dealWithBtn = (Button)findViewById(R.id.msg_deal_with_btn);
		deleteBtn = (Button)findViewById(R.id.delete_btn);
		cancelBtn = (Button)findViewById(R.id.cancel_btn);
		ll = (LinearLayout)findViewById(R.id.msg_linearlayout);
		hasNoData = (TextView)findViewById(R.id.has_no_data_hint);
		dealWithBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rebuilding the adapter with checkboxes switches the list into selection mode
				// over the same maps.
				setAdapter(true);
				ll.setVisibility(View.VISIBLE);
				dealWithBtn.setVisibility(View.GONE);
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setAdapter(false);
				ll.setVisibility(View.GONE);
				dealWithBtn.setVisibility(View.VISIBLE);
			}
		});
		//设置listview监听刷新获取数据
		lv.setOnRefreshListner(new MyListViewPullDownAndUp2.OnRefreshListner() {
			@Override
			public void onRefresh() {
				// A refresh leaves edit mode by hiding the action bar. The fetch result then
				// rebuilds a checkbox-free adapter.
				ll.setVisibility(View.GONE);
				loadMore = false;
				pageNum = 1;
				new getMessageList().execute();
			}

		});
		//设置listview监听上拉获取数据
		lv.setOnFootLoadingListener(new MyListViewPullDownAndUp2.OnFootLoadingListener() {
			@Override
			public void onFootLoading() {
				// A short last page means there is nothing further to load. Example: on page 2
				// with 27 entries, 27 < 15*2, so loading stops without a request.
				if(maps != null && maps.size() < pageSize*pageNum){
					lv.onFootLoadingComplete();
					return;
				}
				// pageNum only increments while below 21, which caps paging at 21 pages (315
				// messages).
				if(pageNum < 21){
					ll.setVisibility(View.GONE);
				   pageNum++;
					loadMore = true;
					new getMessageList().execute();
				}else{
					lv.onFootLoadingComplete();
				}
			}

		});

		/** 删除按钮监听事件 */
		deleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ids are gathered with a leading comma, which the substring below strips off.
				String deleteId ="";

				if (maps != null && maps.size() > 0) {
					// The loop count comes from changedMaps, capped at the size of maps, where the
					// flags are read. With ids 5 and 9 checked, this
					// builds ",5,9".
					for(int i = 0;i < changedMaps.size() && i < maps.size();i++){
						if(maps.get(i).get(MessageInfo.IS_CHEKED).equals("1")){
							deleteId += "," + maps.get(i).get(MessageInfo.MESSAGE_ID);
						}
					}
					// Nothing is sent when no item is checked.
					if(!deleteId.equals("")){
						deleteId = deleteId.substring(1, deleteId.length());
						new deleteMessage().execute(deleteId);
					}
				}
			}
		});


		// A logged-out user gets a login hint and a hidden list, and no request is made.
		if(PreferencesUtil.getBoolean("isLogin")){
			new getMessageList().execute();
		}else{
			hasNoData.setText(getResources().getString(R.string.please_login));
			lv.setVisibility(View.GONE);
		}


	}


	private void setAdapter(boolean isDisplayCheckBox){
		// A new adapter is built on every call, so the checkbox state follows isDisplayCheckBox,
		// and maps may be null here when the last fetch found nothing.
		adapter = new MessageListAdapter(this,maps,isDisplayCheckBox);
		lv.setAdapter(adapter);
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@SuppressWarnings("unchecked")
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only broadcasts with the adapter's action string replace changedMaps.
			if (intent.getAction().equals("com.jaldalia.pocketlogistics.adapter.MessageListAdapter")) {
				changedMaps = (List<Map<String, String>>) intent.getSerializableExtra("maps");
			}
		}
	};

	private void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.jaldalia.pocketlogistics.adapter.MessageListAdapter");
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering pairs with the registration in onCreate_, so the receiver does not outlive
		// the activity.
		unregisterReceiver(mBroadcastReceiver);
	}

	/**
	 * 删除消息
	 */
	private class deleteMessage extends AsyncTask<String,Void,String>{
		@Override
		protected String doInBackground(String... params) {
			// The user id and the comma-joined message ids go into the query string, and the raw
			// response text is returned, or null.
			String messageHead = UrlAcess.communication_get(String.format(UrlConst.TEST_SERVER + "api.ashx?action=delmessageinfo&userid=%s&mid=%s",
					PreferencesUtil.getString("ID",""),params[0]));
			return messageHead;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			RoundDialog.showRoundProcessDialog(Message.this);
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			RoundDialog.cancelRoundDialog();
			if (s != null) {
				// XmlToResult extracts the server's result code. "1" means success; any other
				// value is shown to the user as is.
				String result = XmlToResult(s);
				if ("1".equals(result)) {
					makeText(Message.this, getResources().getString(R.string.delete_success));
					ll.setVisibility(View.GONE);
					loadMore = false;
					// After a successful delete, the list restarts from page 1 and the action bar
					// is hidden.
					pageNum = 1;
					new getMessageList().execute();
				} else {
					makeText(Message.this, result);
				}
			} else {
				makeText(Message.this, getResources().getString(R.string.please_check_net_work));
			}
		}
	}
	/**
	 * 获取消息列表
	 */
	private class getMessageList extends AsyncTask<String,Void,String>{
		@Override
		protected String doInBackground(String... params) {
			// pageNum and pageSize are read on the background thread when the task runs, so they
			// must already hold the page being requested.
			String messageHead = UrlAcess.communication_get(String.format(UrlConst.TEST_SERVER + "api.ashx?action=gmcl&userid=%s&pagenum=%s&pagesize=%s",
					PreferencesUtil.getString("ID",""),pageNum,pageSize));
			return messageHead;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			RoundDialog.showRoundProcessDialog(Message.this);
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			RoundDialog.cancelRoundDialog();
			if (s != null) {
				// On the initial load or a refresh, a fresh empty list replaces the old one; on
				// load-more, the current list is handed to the reader instead.
				if(!loadMore){
					maps = new ArrayList<Map<String, String>>();
				}
				maps = new MessageListJsonReader().MessageJsonToMaps(s,Message.this,maps);
				if(maps != null && maps.size() > 0){
					hasNoData.setVisibility(View.GONE);
					if(loadMore){
						// Load-more reuses the adapter built by an earlier fetch and only notifies
						// it of the change.
						adapter.notifyDataSetChanged();
					}else{
						setAdapter(false);
					}

					dealWithBtn.setVisibility(View.VISIBLE);
				}else{
					// An empty or null result still rebuilds the adapter, so stale rows are not
					// left on screen.
					setAdapter(false);
					hasNoData.setVisibility(View.VISIBLE);
				}
			} else {
				makeText(Message.this,getResources().getString(R.string.please_check_net_work));
				// Rolls back the increment from the foot-loading listener, so the next pull-up
				// asks for the same page again.
				if(loadMore) pageNum--;
			}
			// Both completion calls run on every outcome, so neither the refresh header nor the
			// footer is left spinning.
			lv.onRefreshComplete();
			lv.onFootLoadingComplete();
		}
	}
}
