/*
 * Lists the company's trucks one page at a time from the server, with pull-down refresh and footer
 * load-more. The two list listeners and onActivityResult share pageNum, loadMore and maps with the
 * getList AsyncTask. A refresh resets to page 1 and rebuilds the adapter. A footer load moves to
 * the next page and only notifies the existing adapter. Each request sends the page number, page
 * size and the stored company id.
 */
package com.jaldalia.pocketlogistics.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.adapter.CompanyTruckListAdapter;
import com.jaldalia.pocketlogistics.base.BaseActivity;
import com.jaldalia.pocketlogistics.entity.TruckInfo;
import com.jaldalia.pocketlogistics.model.CompanyTruckListJsonReader;
import com.jaldalia.pocketlogistics.utils.PreferencesUtil;
import com.jaldalia.pocketlogistics.utils.RoundDialog;
import com.jaldalia.pocketlogistics.utils.UrlAcess;
import com.jaldalia.pocketlogistics.utils.UrlConst;
import com.jaldalia.pocketlogistics.view.HeaderView;
import com.jaldalia.pocketlogistics.view.MyListViewPullDownAndUp2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CompanyTruckList extends BaseActivity {

    /**
     * Rows from every page loaded so far. The list is passed into the JSON reader with each new
     * result and replaced by whatever the reader returns.
     */
    private List<Map<String, String>> maps;
    private HeaderView headerView;
    /**
     * 1-based page index, sent as pagenum.
     */
    private int pageNum = 1;
    private int pageSize = 15;
    private CompanyTruckListAdapter adapter;
    private MyListViewPullDownAndUp2 lv;
    /**
     * True while the running request is a footer load-more. onPostExecute reads it to decide
     * whether to keep the old rows and only notify the adapter.
     */
    private boolean loadMore = false;


    @Override
    protected void onCreate_(Bundle savedInstanceState) {
        setContentView(R.layout.company_truck_list_activity);
        findViewById(R.id.order_ll).setVisibility(View.GONE);
        headerView = (HeaderView) findViewById(R.id.header);
        headerView.setCenterText(getResources().getString(R.string.choice_truck));
        headerView.setBackLnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        lv = (MyListViewPullDownAndUp2) findViewById(R.id.company_truck_list_lv);
        lv.setOnRefreshListner(new MyListViewPullDownAndUp2.OnRefreshListner() {
            @Override
            public void onRefresh() {
                loadMore = false;
                pageNum = 1;
                new getList().execute();
            }
        });
        lv.setOnFootLoadingListener(new MyListViewPullDownAndUp2.OnFootLoadingListener() {
            @Override
            public void onFootLoading() {
                // End-of-data test: a full set of pages holds exactly pageSize*pageNum rows, so
                // fewer means the last page came back short. On page 2, 23 rows is less than 30,
                // so loading stops; 30 rows fetches page 3.
                if (maps != null && maps.size() < pageSize * pageNum) {
                    makeText(CompanyTruckList.this, getResources().getString(R.string.has_no_more_data));
                    lv.onFootLoadingComplete();
                } else {
                    pageNum++;
                    loadMore = true;
                    new getList().execute();
                }
            }
        });

        new getList().execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // A result for request code 0 that carries TruckInfo.TRUCK_NUM reloads the list from
            // page 1, so it reflects the change.
            if (requestCode == 0 && data.hasExtra(TruckInfo.TRUCK_NUM)) {
                loadMore = false;
                pageNum = 1;
                new getList().execute();
            }
        }
    }

    public class getList extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // Page values fill the query as strings. The company id defaults to "0" when none is
            // stored.
            String url = String.format(UrlConst.TEST_SERVER + "api.ashx?action=getallcarinfo&pagenum=%s&pagesize=%s&cid=%s", pageNum, pageSize, PreferencesUtil.getString("companyid", "0"));
            return UrlAcess.communication_get(url);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog shown here is cancelled first in onPostExecute, whatever the
            // outcome.
            RoundDialog.showRoundProcessDialog(CompanyTruckList.this);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            RoundDialog.cancelRoundDialog();
            if (result != null) {
                // On a refresh the old rows are dropped by starting from a new list, so page 1
                // replaces the data instead of being appended.
                if (!loadMore)
                    maps = new ArrayList<>();
                maps = new CompanyTruckListJsonReader().CompanyTruckListJsonToMaps(result, CompanyTruckList.this, maps);
                if (maps != null && maps.size() > 0) {
                    // The load-more path notifies the adapter that an earlier page-1 load created.
                    if (loadMore)
                        adapter.notifyDataSetChanged();
                    else {
                        adapter = new CompanyTruckListAdapter(CompanyTruckList.this, maps);
                        lv.setAdapter(adapter);
                    }
                } else
                    makeText(CompanyTruckList.this, getResources().getString(R.string.has_no_data));
            } else {
                // When a load-more request fails (null result), pageNum is stepped back, so the
                // next footer pull asks for the same page again.
                if (loadMore) pageNum--;
                makeText(CompanyTruckList.this, getResources().getString(R.string.please_check_net_work));
            }
            // Both indicators are always ended, because either a refresh or a footer load may have
            // started this task.
            lv.onRefreshComplete();
            lv.onFootLoadingComplete();
        }
    }
}
