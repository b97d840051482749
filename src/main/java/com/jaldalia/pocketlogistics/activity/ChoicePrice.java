/*
 * Shows the selectable offers for one order in a pull-to-refresh list, fetched page by page from
 * the server using the order number passed in the intent. Each fetch runs on an AsyncTask that
 * reads the shared fields currentPage, pageSize, orderNo, loadMore and flag when it runs, so
 * callers set those before calling execute. A fresh load (first open, pull down, or ticking a sort
 * box) rebuilds the list and adapter, sorted by price or star rating if a sort box was chosen. A
 * pull-up adds the next page to the same list and only notifies the adapter. The two check boxes
 * act as mutually exclusive sort choices.
 */
package com.jaldalia.pocketlogistics.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.adapter.ChoicePriceListAdapter;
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

public class ChoicePrice extends BaseActivity {
    private HeaderView headerView;
    private MyListViewPullDownAndUp lv;
    private List<Map<String, String>> maps;
    private ChoicePriceListAdapter adapter;
    /**
     * Pages are 1-based; pullUpRefresh advances this and a failed load-more steps it back.
     */
    private int currentPage = 1;
    private int pageSize = 15;
    private String orderNo = "";
    /**
     * True while the running fetch adds a page rather than replacing the list; onPostExecute
     * branches on it.
     */
    private boolean loadMore = false;
    private CheckBox byPriceCbx, byStarCbx;
    /**
     * Sort mode for fresh loads: 0 keeps server order, 1 sorts by price ascending, 2 by stars
     * descending.
     */
    private int flag = 0;

    @Override
    protected void onCreate_(Bundle savedInstanceState) {
        setContentView(R.layout.choice_price_activity);
        init();
    }

    private void init() {
        byPriceCbx = (CheckBox) findViewById(R.id.byprice);
        byStarCbx = (CheckBox) findViewById(R.id.bystar);
        // Checking one box unchecks the other, whose listener then sees an unchecked box and does
        // nothing, so only one fetch starts. Unchecking a box by hand starts no fetch and leaves
        // flag as it was.
        byPriceCbx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isChecked()) {
                    byStarCbx.setChecked(false);
                    flag = 1;
                    loadMore = false;
                    currentPage = 1;
                    new getData().execute();
                }
            }
        });
        byStarCbx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isChecked()) {
                    byPriceCbx.setChecked(false);
                    flag = 2;
                    loadMore = false;
                    currentPage = 1;
                    new getData().execute();
                }
            }
        });
        headerView = (HeaderView) findViewById(R.id.header);
        headerView.setCenterText(this.getResources().getString(R.string.choice_over));
        headerView.setBackLnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lv = (MyListViewPullDownAndUp) findViewById(R.id.choice_price_lv);
        lv.setRefreshListener(new MyListViewPullDownAndUp.RefreshListener() {

            @Override
            public void pullUpRefresh() {
                // A short last page means the server has no more rows, e.g. 22 rows after page 2
                // is below 30, so the spinner is just closed. With maps still null, the next page
                // is requested anyway.
                if (maps != null && maps.size() < currentPage * pageSize) {
                    lv.onPullupRefreshComplete();
                } else {
                    currentPage++;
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
        // Read before the first fetch because doInBackground puts orderNo into the request URL.
        orderNo = getIntent().getStringExtra("OrderNo");
        new getData().execute();
    }

    private class getData extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // 货主获取某个订单下的所有可选项
            String url = String.format(UrlConst.TEST_SERVER + "api.ashx?action=shipperorderinfo&orderno=%s&currentpage=%s&pagesize=%s",
                    orderNo, currentPage, pageSize);

            // onPostExecute treats a null result as a network failure.
            return UrlAcess.communication_get(url);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Progress dialog shown for the whole request; onPostExecute cancels it on every path.
            RoundDialog.showRoundProcessDialog(ChoicePrice.this);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.i("aaa", "货主选定下单的所有可选项:" + result);
            RoundDialog.cancelRoundDialog();
            if (result != null) {
                // A fresh load starts from an empty list; on load-more the reader is given the
                // current list so the new page can join the rows already shown.
                if (!loadMore)
                    maps = new ArrayList<Map<String, String>>();
                maps = new ChoicePriceListJsonReader().ChoicePriceJsonToMaps(
                        result, ChoicePrice.this, maps);
                if (maps != null && maps.size() > 0) {
                    // Load-more only notifies the adapter, so the rows must end up in the list the
                    // adapter was built with; sorting is applied only on fresh loads.
                    if (loadMore)
                        adapter.notifyDataSetChanged();
                    else {
                        if (flag == 1)
                            maps = sortingByPrice(maps);
                        else if (flag == 2)
                            maps = sortingByStar(maps);
                        // The adapter is given orderNo along with the rows.
                        adapter = new ChoicePriceListAdapter(ChoicePrice.this,
                                maps, orderNo);
                        lv.setAdapter(adapter);
                    }
                } else {
                    makeText(ChoicePrice.this, getResources().getString(R.string.has_no_data));
                }
            } else {
                // Undo the page increment from pullUpRefresh so the next pull retries the same
                // page, e.g. a failed page 3 leaves currentPage at 2.
                if (loadMore) currentPage--;
                makeText(ChoicePrice.this, getResources().getString(R.string.please_check_net_work));
            }
            // Both spinners are closed whichever pull started the fetch.
            lv.onPulldownRefreshComplete();
            lv.onPullupRefreshComplete();
        }
    }

    // 按照价格排序
    private List<Map<String, String>> sortingByPrice(List<Map<String, String>> arr) {
        // Bubble sort in place on FINAL_PRICE parsed as a float, ascending: arr.size()-1 passes,
        // each over every adjacent pair. Equal prices never swap, so they keep server order.
        // Prices 30, 10, 20 become 10, 20, 30 after the first pass. An empty or one-item list
        // skips both loops.
        for (int j = 0; j < arr.size() - 1; j++) {
            for (int i = 0; i < arr.size() - 1; i++) {
                if (Float.parseFloat(arr.get(i).get(ChoicePriceInfo.FINAL_PRICE)) > Float.parseFloat(arr.get(i + 1).get(ChoicePriceInfo.FINAL_PRICE))) {
                    Map<String, String> map1 = arr.get(i);
                    Map<String, String> map2 = arr.get(i + 1);
                    arr.set(i, map2);
                    arr.set(i + 1, map1);
                }
            }
        }
        return arr;
    }

    // 按照星级
    private List<Map<String, String>> sortingByStar(List<Map<String, String>> arr) {
        // 因为内圈循环要递增,所以要循环整个列表.总体的效率可以是说是极差,但是可以有起到效果.
        for (int j = 0; j < arr.size() - 1; j++) {
            // Same pass structure as sortingByPrice but swaps when the left STARS value is
            // smaller, giving the highest rating first; e.g. 3, 5, 4 becomes 5, 4, 3.
            for (int i = 0; i < arr.size() - 1; i++) {
                if (Float.parseFloat(arr.get(i).get(ChoicePriceInfo.STARS)) < Float.parseFloat(arr.get(i + 1).get(ChoicePriceInfo.STARS))) {
                    Map<String, String> map1 = arr.get(i);
                    Map<String, String> map2 = arr.get(i + 1);

                    arr.set(i, map2);
                    arr.set(i + 1, map1);
                }
            }
        }
        return arr;
    }
}
