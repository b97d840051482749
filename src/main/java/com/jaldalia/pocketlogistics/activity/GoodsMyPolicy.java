/*
 * Paged list of the user's insurance policies, fetched with the stored "ID" from the
 * insurancepolicylist action, `pagesize` rows at a time. Replies go through `PolicyListJsonReader`
 * into `policyMaps`, which backs `MypolicyListAdapter`. Pull-down resets to page 1 and rebuilds
 * the list. Pull-up bumps `currentpage` and sets `loadMore`, which tells `onPostExecute` whether
 * to refresh the existing adapter or build a new one. A failed load-more rolls the page back.
 */
package com.jaldalia.pocketlogistics.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.adapter.MypolicyListAdapter;
import com.jaldalia.pocketlogistics.base.BaseActivity;
import com.jaldalia.pocketlogistics.model.PolicyListJsonReader;
import com.jaldalia.pocketlogistics.utils.PreferencesUtil;
import com.jaldalia.pocketlogistics.utils.RoundDialog;
import com.jaldalia.pocketlogistics.utils.UrlAcess;
import com.jaldalia.pocketlogistics.utils.UrlConst;
import com.jaldalia.pocketlogistics.view.HeaderView;
import com.jaldalia.pocketlogistics.view.MyListViewPullDownAndUp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// 类描述: 我的保单列表界面（托运人）
public class GoodsMyPolicy extends BaseActivity {
    private HeaderView headerView;
    /**
     * Sent to the server as the page size, and used by `pullUpRefresh` to detect a short last
     * page.
     */
    private int pagesize = 15;
    /**
     * One-based page number sent with each request.
     */
    private int currentpage = 1;
    private MypolicyListAdapter policyListAdapter;
    private MyListViewPullDownAndUp policyListLv;
    /**
     * Rows loaded so far. Each reply is passed to `OrderJsonToMaps` together with this list, and
     * the list is replaced by what it returns.
     */
    private List<Map<String, String>> policyMaps;
    /**
     * True while the running request is for a further page rather than a refresh.
     */
    private boolean loadMore = false;

    @Override
    protected void onCreate_(Bundle savedInstanceState) {
        setContentView(R.layout.truck_policy_activity);
        init();
    }

    private void init() {
        headerView = (HeaderView) findViewById(R.id.header);
        headerView.setCenterText(getResources().getString(R.string.my_policy));// 我的保单
        headerView.setBackLnOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        policyListLv = (MyListViewPullDownAndUp) findViewById(R.id.policy_list_lv);
        policyListLv.setRefreshListener(new MyListViewPullDownAndUp.RefreshListener() {

            @Override
            public void pullUpRefresh() {
                // Fewer rows than `currentpage * pagesize` means the last page came back short, so
                // nothing more is fetched. For example, page 2 holding 23 rows is below 30 and
                // stops, while exactly 30 asks for page 3. A null list, after a failed first load,
                // still triggers a fetch.
                if (policyMaps != null && (policyMaps.size() < (currentpage * pagesize))) {
                    // 已全部加载完毕
                    policyListLv.onPullupRefreshComplete();
                } else {
                    currentpage++;
                    loadMore = true;
                    new getPolicyList().execute();
                }
            }

            @Override
            public void pullDownRefresh() {
                // A refresh discards the paging state and starts again from page 1.
                loadMore = false;
                currentpage = 1;
                new getPolicyList().execute();
            }
        });
        // Initial load of page 1 with `loadMore` false.
        new getPolicyList().execute();

    }

    // 获取保单列表的异步任务
    private class getPolicyList extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // Builds the query from the current fields. With ID "7" on page 2 it ends
            // "userid=7&pagesize=15&currentpage=2".
            return UrlAcess
                    .communication_get(String
                            .format(
                                    UrlConst.TEST_SERVER + "api.ashx?action=insurancepolicylist&userid=%s&pagesize=%s&currentpage=%s",
                                    PreferencesUtil.getString("ID", ""),
                                    pagesize,
                                    currentpage));

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            RoundDialog.showRoundProcessDialog(GoodsMyPolicy.this);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            RoundDialog.cancelRoundDialog();
            Log.i("aaa", "所有保单信息:" + result);
            if (result != null) {
                // A refresh starts from an empty list so rows from earlier pages are not kept.
                if (!loadMore) {
                    policyMaps = new ArrayList<Map<String, String>>();
                }
                policyMaps = new PolicyListJsonReader().OrderJsonToMaps(result, GoodsMyPolicy.this,
                        policyMaps);
                if (policyMaps != null && policyMaps.size() > 0) {
                    // On load more, the adapter already on screen is told to redraw; on refresh, a
                    // new adapter is built over the new list.
                    if (loadMore) {
                        policyListAdapter.notifyDataSetChanged();
                    } else {
                        policyListAdapter = new MypolicyListAdapter(GoodsMyPolicy.this,
                                policyMaps);
                        policyListLv.setAdapter(policyListAdapter);
                    }
                } else {
                    // 暂无数据
                    policyListAdapter = new MypolicyListAdapter(GoodsMyPolicy.this,
                            policyMaps);
                    policyListLv.setAdapter(policyListAdapter);
                    makeText(GoodsMyPolicy.this, getResources().getString(R.string.has_no_data));
                }
            } else {
                // Rolling back the page number makes the next pull-up request the same page again.
                if (loadMore) currentpage--;
                makeText(GoodsMyPolicy.this, getResources().getString(R.string.please_check_net_work));
            }
            // Both refresh indicators are ended whichever pull started the request, including
            // after a failure.
            policyListLv.onPulldownRefreshComplete();
            policyListLv.onPullupRefreshComplete();
        }
    }

}
