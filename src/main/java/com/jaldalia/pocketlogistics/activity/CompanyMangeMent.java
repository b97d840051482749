/*
 * Shows the management list as a paged, pull-to-refresh list filled from a server call. The
 * getData task fetches page pageIndex of size pageSize in the background. On completion, it either
 * replaces the list (refresh) or appends to it (load more), sets up or notifies the adapter, and
 * undoes the page step if a load-more added nothing. The pull-down, pull-up and initial calls all
 * share the pageIndex, loadMore and maps fields, which onPostExecute reads.
 */
package com.jaldalia.pocketlogistics.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.adapter.CompanyManagementListAdapter;
import com.jaldalia.pocketlogistics.base.BaseActivity;
import com.jaldalia.pocketlogistics.model.CompanyManagementListJsonReader;
import com.jaldalia.pocketlogistics.utils.RoundDialog;
import com.jaldalia.pocketlogistics.utils.UrlAcess;
import com.jaldalia.pocketlogistics.utils.UrlConst;
import com.jaldalia.pocketlogistics.view.HeaderView;
import com.jaldalia.pocketlogistics.view.MyListViewPullDownAndUp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 功能：配送公司——管理界面
 * 
 */
public class CompanyMangeMent extends BaseActivity {
	private HeaderView headerView;
	private MyListViewPullDownAndUp lv;
	/**
	 * Pages are 1-based; the server query receives this value directly as currentpage.
	 */
	private int pageIndex = 1;// 当前页面
	private int pageSize = 15;// 每一页的个数,这里设置为每次15个
	/**
	 * Read in onPostExecute to decide whether the parsed rows replace maps or extend it.
	 */
	private boolean loadMore = false;// 是否为加载更多
	private CompanyManagementListAdapter adapter;
	private List<Map<String, String>> maps;
	@Override
	protected void onCreate_(Bundle savedInstanceState) {
		setContentView(R.layout.company_mangement_activity);
		init();
	}

	private void init() {
		headerView = (HeaderView) findViewById(R.id.header);
		headerView.setCenterText(getResources().getString(R.string.management));
		headerView.setBackLnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 初始化listView刷新
		lv = (MyListViewPullDownAndUp) findViewById(R.id.company_management_list_lv);
		lv.setRefreshListener(new MyListViewPullDownAndUp.RefreshListener() {
			// 下拉刷新
			@Override
			public void pullDownRefresh() {
				loadMore = false;// 重新加载，不是加载更多
				pageIndex = 1;// 代表当前的页面，设置为第一页
				new getData().execute();
			}
			// 上拉加载更多
			@Override
			public void pullUpRefresh() {
				// A short list means the last page was already partial. For example, with
				// pageIndex 1 and 12 rows, 12 < 15, so only the spinner is closed. With 15 rows,
				// page 2 is requested. A null maps also requests the next page.
				if (maps != null
						&& maps.size() < pageIndex * pageSize) {
					lv.onPullupRefreshComplete();
				} else {
					pageIndex = pageIndex + 1;
					loadMore = true;
					new getData().execute();
				}
			}
		});
		// 加载数据
		new getData().execute();
	}

	/**
	 * 异步执行任务
	 */
	private class getData extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// userid and orderid are sent as empty strings; the page number and size are filled in
			// through %s.
			return UrlAcess
					.communication_get(String
							.format(UrlConst.TEST_SERVER + "api.ashx?action=getaccidentreport&userid=%s&orderid=%s&currentpage=%s&pagesize=%s",
									"", "", pageIndex, pageSize));
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before doInBackground, and is closed first thing in
			// onPostExecute.
			RoundDialog.showRoundProcessDialog(CompanyMangeMent.this);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// 取消dialog
			RoundDialog.cancelRoundDialog();
			// Row count before parsing, used below to tell whether a load-more added anything.
			int oldSize = maps == null ? 0 : maps.size();
			// 解析result，loadMore == false 表示初始化，否则追加；只有返回数据 > 0 时才更新列表
			if (result != null) {
				if (loadMore == false) {
					// A refresh starts from an empty list so that earlier pages are dropped.
					maps = new ArrayList<Map<String, String>>();
				}
				CompanyManagementListJsonReader c = new CompanyManagementListJsonReader();
				// The reader receives the current list, so in load-more mode new rows go after the
				// existing ones; its return value replaces maps.
				maps = c.CompanyManagementJsonToMaps(result,
						CompanyMangeMent.this, maps);
				// 解析出来的数组大于0,说明有数据
				if (maps != null && maps.size() > 0) {
					// 存在旧数据,只要在集合中添加就好了
					if (loadMore == true) {
						adapter.notifyDataSetChanged();
					} else {
						adapter = new CompanyManagementListAdapter(
								CompanyMangeMent.this, maps);
						// 初始化adapter
						lv.setAdapter(adapter);
					}
				}
			}
			// Rolls back the page step when nothing new arrived or the request returned null. For
			// example, if page 2 returns no rows, maps stays at 15 and pageIndex goes back to 1,
			// so the next pull-up asks for page 2 again.
			if (loadMore && (maps == null || maps.size() <= oldSize)) {
				pageIndex = pageIndex - 1;
			}
			// Both indicators are reset whichever gesture started the load, so neither spinner
			// stays visible.
			lv.onPulldownRefreshComplete();
			lv.onPullupRefreshComplete();
		}

	}
}
