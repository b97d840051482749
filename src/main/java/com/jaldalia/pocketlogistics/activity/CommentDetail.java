/*
 * Lists reviews in a pull-to-refresh list, fetched 15 at a time from the gettocarevaluation
 * action. The intent's type extra picks the query. For company or truckowner, the reviews of the
 * order given in OrderNo are shown; otherwise the screen shows the reviews received by the
 * logged-in user, read from the stored ID preference. Paging state (pageIndex, loadMore) is
 * shared: the refresh listener sets it, and the getComments task reads it when it runs.
 */
package com.jaldalia.pocketlogistics.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.adapter.CommentListAdapter;
import com.jaldalia.pocketlogistics.base.BaseActivity;
import com.jaldalia.pocketlogistics.model.MyCommentsJsonReader;
import com.jaldalia.pocketlogistics.utils.PreferencesUtil;
import com.jaldalia.pocketlogistics.utils.RoundDialog;
import com.jaldalia.pocketlogistics.utils.UrlAcess;
import com.jaldalia.pocketlogistics.utils.UrlConst;
import com.jaldalia.pocketlogistics.view.HeaderView;
import com.jaldalia.pocketlogistics.view.MyListViewPullDownAndUp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CommentDetail extends BaseActivity {
    private HeaderView headerView;
    private List<Map<String, String>> maps;
    private CommentListAdapter adapter;
    private MyListViewPullDownAndUp lv;
    private int pageSize = 15;
    private int pageIndex = 1;
    private boolean loadMore = false;
    /**
     * Set once in onCreate_; decides whether the query goes by order number or by the user's own
     * ID.
     */
    private boolean isCompanyLook = false;
    private String orderNo;

    @Override
    protected void onCreate_(Bundle savedInstanceState) {
        setContentView(R.layout.commentdetail_activity);

        headerView = (HeaderView) findViewById(R.id.header);
        headerView.setCenterText(this.getResources().getString(
                R.string.comments_detail));
        headerView.setBackLnOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // hasExtra is checked first, so a missing type keeps the default own-reviews mode; any
        // other type value does the same.
        if (getIntent().hasExtra("type")
                && (getIntent().getStringExtra("type").equals("company") || getIntent()
                .getStringExtra("type").equals("truckowner"))) {
            isCompanyLook = true;
            orderNo = getIntent().getStringExtra("OrderNo");
        }

        lv = (MyListViewPullDownAndUp) findViewById(R.id.comments_detail_lv);
        lv.setRefreshListener(new MyListViewPullDownAndUp.RefreshListener() {
            @Override
            public void pullUpRefresh() {
                // Fewer rows than pageSize * pageIndex means the last page came back short, e.g.
                // 40 rows after page 3 is under 45, so the user is told there is no more and no
                // request is made.
                if (maps != null && maps.size() < pageSize * pageIndex) {
                    // 已经全部加载
                    makeText(CommentDetail.this,
                            getResources().getString(R.string.has_no_more_data));
                    lv.onPullupRefreshComplete();
                } else {
                    // Advance before execute because doInBackground reads pageIndex when it runs.
                    pageIndex++;
                    loadMore = true;
                    new getComments().execute();
                }
            }

            @Override
            public void pullDownRefresh() {
                loadMore = false;
                pageIndex = 1;
                new getComments().execute();
            }
        });
        new getComments().execute();
    }

    private class getComments extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String url = "";

            // Exactly one of userid and orderno is filled in; the other is sent empty.
            if (isCompanyLook) {
                // 查看对方收到的评论
                url = String
                        .format(UrlConst.TEST_SERVER + "api.ashx?action=gettocarevaluation&userid=%s&pagesize=%s&currentpage=%s&orderno=%s",
                                "", pageSize, pageIndex, orderNo);
            } else {
                // 查看自己收到的评论
                url = String
                        .format(
                                UrlConst.TEST_SERVER + "api.ashx?action=gettocarevaluation&userid=%s&pagesize=%s&currentpage=%s&orderno=%s",
                                PreferencesUtil.getString("ID", ""), pageSize,
                                pageIndex, "");
            }

            return UrlAcess.communication_get(url);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            RoundDialog.showRoundProcessDialog(CommentDetail.this);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            RoundDialog.cancelRoundDialog();
            if (result != null) {
                // Fresh loads start an empty list; load-more passes the current one, so the
                // adapter, which is only notified, sees the added rows.
                if (!loadMore)
                    maps = new ArrayList<Map<String, String>>();
                maps = new MyCommentsJsonReader().MyCommentsJsonToMaps(result,
                        CommentDetail.this, maps);
                if (maps != null && maps.size() > 0) {
                    if (loadMore)
                        adapter.notifyDataSetChanged();
                    else {

                        adapter = new CommentListAdapter(CommentDetail.this,
                                maps);
                        lv.setAdapter(adapter);
                    }
                } else {
                    // Shown when the parsed list is null or empty.
                    makeText(CommentDetail.this, getResources().getString(R.string.has_no_data));
                }
            } else {
                // Step back the page advanced by pullUpRefresh so a retry asks for the same page.
                if (loadMore)
                    pageIndex--;
                makeText(CommentDetail.this,
                        getResources().getString(R.string.please_check_net_work));
            }
            // Closes whichever spinner, pull-down or pull-up, started this fetch.
            lv.onPulldownRefreshComplete();
            lv.onPullupRefreshComplete();
        }
    }
}
