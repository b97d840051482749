/*
 * Shows the review left on one order: four rating bars, the review text and a good/medium/bad
 * choice. init binds the views and, when the intent's OrderNo is not empty, starts GetEvalution,
 * which calls the getevaluation action for that order. onPostExecute fills the widgets from the
 * first parsed record, but only when XmlToResult reports "1". A null response shows a network
 * message instead. The header back button closes the screen.
 */
package com.jaldalia.pocketlogistics.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.adapter.CommentListAdapter;
import com.jaldalia.pocketlogistics.base.BaseActivity;
import com.jaldalia.pocketlogistics.entity.AppraiseInfo;
import com.jaldalia.pocketlogistics.model.EvaluationJsonReader;
import com.jaldalia.pocketlogistics.utils.RoundDialog;
import com.jaldalia.pocketlogistics.utils.UrlAcess;
import com.jaldalia.pocketlogistics.utils.UrlConst;
import com.jaldalia.pocketlogistics.view.HeaderView;
import com.jaldalia.pocketlogistics.view.MyListViewPullDownAndUp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CommentDetailSingleOrder extends BaseActivity {
    private HeaderView headerView;
    private List<Map<String, String>> maps;
    /**
     * Parsed review records; only index 0 is shown.
     */
    public List<Map<String, String>> maps2;
    private CommentListAdapter adapter;
    private MyListViewPullDownAndUp lv;
    private int pageSize = 15;
    private int pageIndex = 1;
    private boolean loadMore = false;
    private boolean isCompanyLook = false;
    private String orderNo;

    private TextView apprise_content;
    private RatingBar public_complete_ratingBar, delivery_attritude_ratingBar,
            delivery_speed_ratingBar, satis_faction_ratingBar;
    private RadioButton nice_comment_rb, medium_comment_rb, bad_comment_rb;
    /**
     * Order number from the intent; GetEvalution puts it in the request URL.
     */
    public String orderId = "";

    @Override
    protected void onCreate_(Bundle savedInstanceState) {

        setContentView(R.layout.appraise_model);

        headerView = (HeaderView) findViewById(R.id.header);
        headerView.setVisibility(View.VISIBLE);
        headerView.setCenterText(this.getResources().getString(R.string.comments_detail));
        headerView.setBackLnOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // init must run after setContentView because it looks up views in this layout.
        init();
    }

    public void init() {
        apprise_content = (TextView) findViewById(R.id.appraise_content);
        public_complete_ratingBar = (RatingBar) findViewById(R.id.public_complete_ratingBar);
        delivery_attritude_ratingBar = (RatingBar) findViewById(R.id.delivery_attritude_ratingBar);
        delivery_speed_ratingBar = (RatingBar) findViewById(R.id.delivery_speed_ratingBar);
        satis_faction_ratingBar = (RatingBar) findViewById(R.id.satis_faction_ratingBar);
        nice_comment_rb = (RadioButton) findViewById(R.id.nice_comment_rb);
        medium_comment_rb = (RadioButton) findViewById(R.id.medium_comment_rb);
        bad_comment_rb = (RadioButton) findViewById(R.id.bad_comment_rb);

        orderId = getIntent().getStringExtra("OrderNo");
        Log.i("aaa", "查询评价的orderid :" + orderId);

        // An empty order number skips the request, leaving the widgets at their layout defaults.
        if (!"".equals(orderId)) {
            new GetEvalution().execute();
        }
    }

    /**
     * 获取订单的评价
     */
    private class GetEvalution extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Cancelled at the start of onPostExecute whatever the outcome.
            RoundDialog.showRoundProcessDialog(CommentDetailSingleOrder.this);
        }

        @Override
        protected String doInBackground(String... params) {
            // orderId is the only parameter of this request.
            return UrlAcess.communication_get(String.format(
                    UrlConst.TEST_SERVER + "api.ashx?action=getevaluation&orderno=%s", orderId));
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.i("aaa", "查询评价：" + result);
            RoundDialog.cancelRoundDialog();
            if (result != null) {
                String msg = XmlToResult(result);
                // Widgets are filled only when the result flag is "1"; any other value leaves them
                // untouched with no message.
                if ("1".equals(msg)) {
                    try {
                        maps2 = new ArrayList<Map<String, String>>();
                        maps2 = new EvaluationJsonReader().OrderJsonToMaps(
                                result, CommentDetailSingleOrder.this, maps2);

                        if (maps2 != null && maps2.size() > 0) {
                            // Values are trimmed before Float.parseFloat. A bad or missing value
                            // throws into the catch below, so widgets set so far stay filled and
                            // the rest keep their defaults.
                            public_complete_ratingBar.setRating(Float.parseFloat(maps2.get(0).get(AppraiseInfo.PublishComplete).trim()));
                            delivery_attritude_ratingBar.setRating(Float.parseFloat(maps2.get(0).get(AppraiseInfo.DeliveryAttitude).trim()));
                            delivery_speed_ratingBar.setRating(Float.parseFloat(maps2.get(0).get(AppraiseInfo.DeliverySpeed).trim()));
                            satis_faction_ratingBar.setRating(Float.parseFloat(maps2.get(0).get(AppraiseInfo.Satisfaction).trim()));
                            apprise_content.setText(maps2.get(0).get(AppraiseInfo.Content));
                            String level = maps2.get(0).get(AppraiseInfo.EvaluationLevel).trim();
                            // Level 1 marks good, 2 medium, 3 bad; any other value falls back to
                            // medium.
                            if ("1".equals(level)) {
                                nice_comment_rb.setChecked(true);
                            } else if ("2".equals(level)) {
                                medium_comment_rb.setChecked(true);
                            } else if ("3".equals(level)) {
                                bad_comment_rb.setChecked(true);
                            } else {
                                medium_comment_rb.setChecked(true);
                            }
                        }
                    } catch (Exception e) {
                        // Parse failures are only logged; the screen stays as far as it was
                        // filled.
                        e.printStackTrace();
                    }
                }
            } else {
                makeText(CommentDetailSingleOrder.this, getResources().getString(R.string.please_check_net_work));
            }
        }
    }
}
