/*
 * Bidding screen with two panels. One is an all-sources list in truckAllSources, with a
 * short-price sub-tab and, for user type "3", a second-bid sub-tab. The other is a my-bidding
 * panel in myBiddingLv, with in-progress, successful and finished tabs. The user type stored in
 * PreferencesUtil picks the request type code, the adapter class and the panel shown. Each list is
 * filled by an AsyncTask that builds a GET URL from the page counters, parses the reply into maps,
 * then rebuilds the adapter for a first page or notifies it for load-more. Pull gestures, tab
 * clicks, the filter popup, a RefreshUi callback and two broadcast actions all mutate those shared
 * counters and flags before starting a task.
 */
package com.jaldalia.pocketlogistics.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.adapter.AllSourcesListAdapter;
import com.jaldalia.pocketlogistics.adapter.BiddingFinishTaskAdapter;
import com.jaldalia.pocketlogistics.adapter.CompanyBidListAdapter;
import com.jaldalia.pocketlogistics.adapter.CompanyBidingAdapter;
import com.jaldalia.pocketlogistics.adapter.GoodsOwnerBidListAdapter;
import com.jaldalia.pocketlogistics.adapter.TruckOwnerBidingAdapter;
import com.jaldalia.pocketlogistics.adapter.TruckOwnerOrderListAdapter;
import com.jaldalia.pocketlogistics.base.BaseActivity;
import com.jaldalia.pocketlogistics.model.AllOrderListJsonReader;
import com.jaldalia.pocketlogistics.model.ListJsonReader;
import com.jaldalia.pocketlogistics.model.OrderListJsonReader;
import com.jaldalia.pocketlogistics.utils.PreferencesUtil;
import com.jaldalia.pocketlogistics.utils.RefreshUi;
import com.jaldalia.pocketlogistics.utils.RoundDialog;
import com.jaldalia.pocketlogistics.utils.UrlAcess;
import com.jaldalia.pocketlogistics.utils.UrlConst;
import com.jaldalia.pocketlogistics.view.AbstractSpinerAdapter;
import com.jaldalia.pocketlogistics.view.FooterView;
import com.jaldalia.pocketlogistics.view.HeaderView;
import com.jaldalia.pocketlogistics.view.MyListViewPullDownAndUp;
import com.jaldalia.pocketlogistics.view.MyListViewPullDownAndUp2;
import com.jaldalia.pocketlogistics.view.SpinerPopWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements View.OnClickListener so that the tab texts and sub-tab rows wired in init all route
 * through the single onClick switch below.
 */
public class BiddingTab extends BaseActivity implements View.OnClickListener {


    private RelativeLayout second_bid_rl, short_price_rl;
    private TextView short_price_text, second_bid_text;
    private LinearLayout company_second_bid_top_ll;
    private View short_price_view, second_bid_view;
    /**
     * Rows of the company second-bid list. A first page replaces it with a new list; on load-more
     * the existing list is passed back into ListJsonReader.
     */
    private List<Map<String, String>> comPanyBidInfoList = new ArrayList<Map<String, String>>();
    private CompanyBidListAdapter companyBidListAdapter;
    /**
     * pageSize and pageNum are shared by getAllsources and getCompanyBiddingTask, so each switch
     * between those two lists resets pageNum to 1 first.
     */
    private int pageSize = 15;
    private int pageNum = 1;
    /**
     * Load-more flag for getAllsources only; the company list uses companyBidLoadMore and each
     * my-bidding tab has its own flag.
     */
    private boolean loadMore = false;
    /**
     * Sent as the findtype query parameter; the filter popup sets it to "0" through "3" from the
     * chosen position.
     */
    private String findType = "0";
    private AllSourcesListAdapter allSourcesListAdapter;
    private View include;
    private HeaderView headerView;
    private FooterView footerView;
    private LinearLayout searchLl, order_ll;
    private View allResourceLine, myBiddingLine, biddingLine, biddingSuccesLine, biddingFinishLine;
    private TextView allResourceText, myBiddingText, biddingText, biddingSuccesText, biddingFinishText;
    private TextView selectTypeText;
    private SpinerPopWindow selectTypeSpinerPopWindow;
    /**
     * Filter labels loaded from R.array.saixuan_style; the popup position indexes into this list.
     */
    private List<String> selectTypeObjectList = new ArrayList<String>();
    private View all_resource;
    private LinearLayout allResourceLl;
    private RelativeLayout allsources_rl;
    /**
     * Null until the first successful all-sources reply; pullUpRefresh treats null as "request the
     * next page".
     */
    private List<Map<String, String>> allSourcesMaps;
    private MyListViewPullDownAndUp truckAllSources;
    private MyListViewPullDownAndUp2 myBiddingLv;

    /**
     * Entry hook from BaseActivity. The receiver is registered before the early-exit branch, so
     * onDestroy can always unregister it.
     */
    @Override
    protected void onCreate_(Bundle savedInstanceState) {
        setContentView(R.layout.truckallsources_activity);
        registerBoradcastReceiver();
        // A user of type "2" whose isPublishCarSource flag is "0" is sent to SendLine with a long
        // toast, and none of the list setup below runs.
        if (PreferencesUtil.getString("Type", "").equals("2") && PreferencesUtil.getString("isPublishCarSource", "").equals("0")) {
            startActivity(new Intent(this, SendLine.class));
            Toast.makeText(this, "你的车辆还未发布过线路，不能看到竞价数据和货运单数据，请先发布线路，以便让系统进行精准路线匹配", Toast.LENGTH_LONG).show();
        } else {

            // Placeholder adapter over the still-empty finalMaps, so biddingAdapter has a value
            // before any bidding task has built one.
            biddingAdapter = new TruckOwnerOrderListAdapter(BiddingTab.this, finalMaps, DEFAULT);
            headerView = (HeaderView) findViewById(R.id.header);
            headerView.setCenterText(getResources().getString(R.string.bid));
            headerView.SetHideBack();
            footerView = (FooterView) findViewById(R.id.footer);
            footerView.setCorrectImgAndText(1);
            // Without the isLogin flag only a please-login toast is shown and no views are wired
            // or requested.
            if (PreferencesUtil.getBoolean("isLogin")) {
                userType = PreferencesUtil.getString("Type");
                // Maps the stored role to the in-progress request code: "1" gives 4, "2" gives 1,
                // "3" gives 7. Any other value leaves biddingType at its default 0.
                if (userType.equals("1")) {
                    biddingType = GOODSOWNER_BIDDING;
                } else if (userType.equals("2")) {
                    biddingType = TRUCKOWNER_BIDDING;
                } else if (userType.equals("3")) {
                    biddingType = COMPANY_BIDDING;
                }
                // init must run before the request because onPostExecute writes into
                // truckAllSources. initList creates the popup that the filter text's click
                // listener opens.
                init();
                initList();
                new getAllsources().execute();
            } else {
                makeText(BiddingTab.this, getResources()
                        .getString(R.string.please_login));
            }
            // Hands refreshUiCallBack to the RefreshUi singleton so another screen can trigger a
            // first-page reload of all sources.
            RefreshUi refreshUi = RefreshUi.getInstance();
            refreshUi.setCallBack(refreshUiCallBack);
        }


    }

    /**
     * Repeats the whole onCreate_ setup on each resume, re-finding views and re-attaching
     * listeners. It then forces the all-sources panel and short-price sub-tab, so returning to
     * this screen always starts from that state.
     */
    @Override
    public void onResume() {
        super.onResume();
        biddingAdapter = new TruckOwnerOrderListAdapter(BiddingTab.this, finalMaps, DEFAULT);
        headerView = (HeaderView) findViewById(R.id.header);
        headerView.setCenterText(getResources().getString(R.string.bid));
        headerView.SetHideBack();
        footerView = (FooterView) findViewById(R.id.footer);
        footerView.setCorrectImgAndText(1);
        if (PreferencesUtil.getBoolean("isLogin")) {
            userType = PreferencesUtil.getString("Type");
            if (userType.equals("1")) {
                biddingType = GOODSOWNER_BIDDING;
            } else if (userType.equals("2")) {
                biddingType = TRUCKOWNER_BIDDING;
            } else if (userType.equals("3")) {
                biddingType = COMPANY_BIDDING;
            }
            init();
            initList();
            // allResourceClick resets pageNum to 1 and loadMore to false, so the getAllsources
            // request below always fetches the first page.
            allResourceClick();
            shortPriceClick();
            new getAllsources().execute();
            // For type "1" the my-bidding panel replaces the all-sources panel and the in-progress
            // list is also fetched. Both requests start on each resume.
            if (PreferencesUtil.getString("Type").equals("1")) {
                include.setVisibility(View.VISIBLE);
                allsources_rl.setVisibility(View.GONE);
                order_ll.setVisibility(View.GONE);
                headerView.setCenterText(getResources().getString(R.string.my_bidding_goods));
                myBiddingClick();
                new getBiddingTask().execute();
            }
        } else {
            makeText(BiddingTab.this, getResources()
                    .getString(R.string.please_login));
        }
        RefreshUi refreshUi = RefreshUi.getInstance();
        refreshUi.setCallBack(refreshUiCallBack);
    }

    /**
     * Looks up every view the tasks and click handlers use and attaches the listeners. Because it
     * runs again on each resume, each listener is replaced rather than stacked.
     */
    private void init() {
        myBiddingLv = (MyListViewPullDownAndUp2) findViewById(R.id.my_bidding_lv);
        include = findViewById(R.id.my_bidding_include);
        all_resource = findViewById(R.id.all_resource);
        allResourceLl = (LinearLayout) findViewById(R.id.all_resource_ll);
        order_ll = (LinearLayout) findViewById(R.id.order_ll);
        searchLl = (LinearLayout) findViewById(R.id.search_ll);
        allsources_rl = (RelativeLayout) findViewById(R.id.allsources_rl);
        allResourceText = (TextView) findViewById(R.id.allsources_text);
        myBiddingText = (TextView) findViewById(R.id.my_bidding_text);
        // Types "1" and "3" hide the search bar; type "1" also relabels the my-bidding tab and the
        // header.
        if (PreferencesUtil.getString("Type").equals("1")) {
            myBiddingText.setText(getResources().getString(R.string.my_bidding_goods));
            searchLl.setVisibility(View.GONE);
            headerView.setCenterText(getResources().getString(R.string.my_bidding_goods));
        }
        if (PreferencesUtil.getString("Type").equals("3")) {
            searchLl.setVisibility(View.GONE);
        }
        allResourceLine = findViewById(R.id.allsources_view);
        myBiddingLine = findViewById(R.id.my_bidding_view);
        // The three my-bidding tab texts and underlines live inside the included layout, so they
        // are looked up through include rather than the activity.
        biddingText = (TextView) include.findViewById(R.id.bidding_text);
        biddingSuccesText = (TextView) include.findViewById(R.id.bidding_successful_text);
        biddingFinishText = (TextView) include.findViewById(R.id.already_finish_text);
        // The short-price and second-bid sub-tabs live inside the all_resource layout.
        short_price_rl = (RelativeLayout) all_resource.findViewById(R.id.short_price_rl);
        second_bid_rl = (RelativeLayout) all_resource.findViewById(R.id.second_bid_rl);
        short_price_text = (TextView) all_resource.findViewById(R.id.short_price_text);
        second_bid_text = (TextView) all_resource.findViewById(R.id.second_bid_text);
        company_second_bid_top_ll = (LinearLayout) all_resource.findViewById(R.id.company_second_bid_top_ll);
        short_price_view = all_resource.findViewById(R.id.short_price_view);
        second_bid_view = all_resource.findViewById(R.id.second_bid_view);
        allResourceText.setOnClickListener(this);
        myBiddingText.setOnClickListener(this);
        biddingText.setOnClickListener(this);
        biddingSuccesText.setOnClickListener(this);
        biddingFinishText.setOnClickListener(this);
        short_price_rl.setOnClickListener(this);
        second_bid_rl.setOnClickListener(this);
        biddingLine = include.findViewById(R.id.bidding_view);
        biddingSuccesLine = include.findViewById(R.id.bidding_successful_view);
        biddingFinishLine = include.findViewById(R.id.already_finish_view);
        selectTypeText = (TextView) findViewById(R.id.send_goods_mothed_text);
        // This own listener on selectTypeText opens the filter popup at the text's width, directly
        // below it.
        selectTypeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTypeSpinerPopWindow.setWidth(v.getWidth());
                selectTypeSpinerPopWindow.showAsDropDown(v);
            }
        });
        truckAllSources = (MyListViewPullDownAndUp) findViewById(R.id.truck_all_sources);
        truckAllSources.setRefreshListener(new MyListViewPullDownAndUp.RefreshListener() {
            public void pullUpRefresh() {
                // companyRequestFalg decides which list the shared truckAllSources view currently
                // shows, and so which list is checked for another page.
                List<Map<String, String>> current = companyRequestFalg == 1 ? allSourcesMaps : comPanyBidInfoList;
                // A full page means more may follow. With pageSize 15 and pageNum 2, 30 rows
                // request page 3, while 27 rows stop the spinner with no request.
                if (current == null || current.size() >= pageSize * pageNum) {
                    pageNum++;
                    if (companyRequestFalg == 1) {
                        loadMore = true;
                        new getAllsources().execute();
                    } else {
                        companyBidLoadMore = true;
                        new getCompanyBiddingTask().execute();
                    }

                } else {
                    truckAllSources.onPullupRefreshComplete();
                }
            }

            // Resets both lists' load-more flags and the shared page number, then reloads page 1
            // of whichever list companyRequestFalg selects.
            public void pullDownRefresh() {
                loadMore = false;
                companyBidLoadMore = false;
                pageNum = 1;
                if (companyRequestFalg == 1) {
                    new getAllsources().execute();
                } else {
                    new getCompanyBiddingTask().execute();
                }
            }
        });
        // Pull-down reloads page 1 of the tab in type; DEFAULT counts as the in-progress tab
        // because nothing else has been chosen yet.
        myBiddingLv.setOnRefreshListner(new MyListViewPullDownAndUp2.OnRefreshListner() {
            @Override
            public void onRefresh() {
                if (type == DEFAULT || type == BIDDING) {
                    biddingPageNum = 1;
                    isLoadMoreBidding = false;
                    new getBiddingTask().execute();
                } else if (type == BIDDING_SUCCESS) {
                    biddingSuccessPageNum = 1;
                    isLoadMoreBiddingSuccess = false;
                    new getBiddingSuccessTask().execute();
                } else if (type == BIDDING_FINISH) {
                    biddingFinishPageNum = 1;
                    isLoadMoreBiddingFinish = false;
                    new getBiddingFinishTask().execute();
                }
            }
        });
        // Foot loading applies the same full-page test per tab; with biddingPageSize 15 and
        // biddingPageNum 1, exactly 15 rows request page 2.
        myBiddingLv.setOnFootLoadingListener(new MyListViewPullDownAndUp2.OnFootLoadingListener() {
            @Override
            public void onFootLoading() {
                if (type == DEFAULT || type == BIDDING) {
                    if (biddingMaps == null || biddingMaps.size() >= biddingPageSize * biddingPageNum) {
                        biddingPageNum++;
                        isLoadMoreBidding = true;
                        new getBiddingTask().execute();
                    } else {
                        myBiddingLv.onFootLoadingComplete();
                    }
                } else if (type == BIDDING_SUCCESS) {
                    if (biddingSuccessMaps == null || biddingSuccessMaps.size() >= biddingSuccessPageSize * biddingSuccessPageNum) {
                        biddingSuccessPageNum++;
                        isLoadMoreBiddingSuccess = true;
                        new getBiddingSuccessTask().execute();
                    } else {
                        myBiddingLv.onFootLoadingComplete();
                    }
                } else if (type == BIDDING_FINISH) {
                    if (biddingFinishMaps == null || biddingFinishMaps.size() >= biddingFinishPageSize * biddingFinishPageNum) {
                        biddingFinishPageNum++;
                        isLoadMoreBiddingFinish = true;
                        new getBiddingFinishTask().execute();
                    } else {
                        myBiddingLv.onFootLoadingComplete();
                    }
                }
            }

        });
    }

    /**
     * Fills the filter labels and builds the popup. It runs on each resume, so the list is cleared
     * first to avoid repeated labels.
     */
    private void initList() {
        String[] temp = getResources().getStringArray(R.array.saixuan_style);
        selectTypeObjectList.clear();
        for (int i = 0; i < temp.length; i++) {
            selectTypeObjectList.add(temp[i]);
            Log.i("aaa", temp[i]);
        }
        //筛选
        selectTypeSpinerPopWindow = new SpinerPopWindow(BiddingTab.this);
        selectTypeSpinerPopWindow.refreshData(selectTypeObjectList, 0);
        // A selection shows the label, drops back to page 1 and reloads all sources with the new
        // findType.
        selectTypeSpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
            @Override
            public void onItemClick(int pos) {
                selectTypeText.setText(selectTypeObjectList.get(pos));
                loadMore = false;
                pageNum = 1;
                // Positions 0 to 3 map to the same digit as findType. Any other position only
                // updates the text and resets paging, with no request.
                switch (pos) {
                    case 0:
                        findType = "0";
                        new getAllsources().execute();
                        break;
                    case 1:
                        findType = "1";
                        new getAllsources().execute();
                        break;
                    case 2:
                        findType = "2";
                        new getAllsources().execute();
                        break;
                    case 3:
                        findType = "3";
                        new getAllsources().execute();
                        break;
                }
            }
        });


    }


    /**
     * The first back-key press-down, not a repeat, goes to pressTwiceExit and skips super, so the
     * default back handling does not finish the activity; all other keys dispatch normally.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean flag = true;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0
                && event.getAction() == KeyEvent.ACTION_DOWN) {//按返回
            pressTwiceExit();
            flag = false;
        } else {
            flag = super.dispatchKeyEvent(event);// 否则处理其他按键
        }
        return flag;
    }

    /**
     * 全部资源点击时
     */
    private void allResourceClick() {
        // Switches truckAllSources to the all-sources list (mode 1) and resets its paging, but
        // starts no request; callers execute getAllsources themselves.
        companyRequestFalg = 1;
        pageNum = 1;
        loadMore = false;
        allResourceText.setBackgroundColor(getResources().getColor(R.color.white));
        allResourceText.setTextColor(getResources().getColor(R.color.green));
        allResourceLine.setBackgroundColor(getResources().getColor(R.color.green));
        myBiddingText.setBackgroundColor(getResources().getColor(R.color.black_light));
        myBiddingText.setTextColor(getResources().getColor(R.color.gray));
        myBiddingLine.setBackgroundColor(getResources().getColor(R.color.gray));
        allResourceLl.setVisibility(View.VISIBLE);
        include.setVisibility(View.GONE);
        all_resource.setVisibility(View.VISIBLE);
        // Only type "3" sees the strip with the short-price and second-bid sub-tabs.
        if (PreferencesUtil.getString("Type").equals("3")) {
            company_second_bid_top_ll.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only sets mode 1 and the highlight; the onClick case resets pageNum and loadMore before
     * requesting.
     */
    private void shortPriceClick() {
        companyRequestFalg = 1;
        short_price_text.setBackgroundColor(getResources().getColor(R.color.white));
        short_price_text.setTextColor(getResources().getColor(R.color.green));
        short_price_view.setBackgroundColor(getResources().getColor(R.color.green));
        second_bid_view.setBackgroundColor(getResources().getColor(R.color.black_light));
        second_bid_text.setTextColor(getResources().getColor(R.color.gray));
        second_bid_text.setBackgroundColor(getResources().getColor(R.color.black_light));
    }

    /**
     * Sets mode 2 so pull gestures page through getCompanyBiddingTask instead of getAllsources.
     */
    private void companySecondBidClick() {
        companyRequestFalg = 2;
        isLoadCompanyBidding = false;
        short_price_text.setTextColor(getResources().getColor(R.color.gray));
        short_price_view.setBackgroundColor(getResources().getColor(R.color.black_light));
        short_price_text.setBackgroundColor(getResources().getColor(R.color.black_light));

        second_bid_view.setBackgroundColor(getResources().getColor(R.color.green));
        second_bid_text.setTextColor(getResources().getColor(R.color.green));
        second_bid_text.setBackgroundColor(getResources().getColor(R.color.white));
    }

    /**
     * 我的竞价点击时
     */
    private void myBiddingClick() {
        // Only swaps the visible panel and tab highlight; onClick decides whether to fetch.
        myBiddingText.setBackgroundColor(getResources().getColor(R.color.white));
        myBiddingText.setTextColor(getResources().getColor(R.color.green));
        myBiddingLine.setBackgroundColor(getResources().getColor(R.color.green));
        allResourceText.setBackgroundColor(getResources().getColor(R.color.black_light));
        allResourceText.setTextColor(getResources().getColor(R.color.gray));
        allResourceLine.setBackgroundColor(getResources().getColor(R.color.gray));
        allResourceLl.setVisibility(View.GONE);
        include.setVisibility(View.VISIBLE);
        all_resource.setVisibility(View.GONE);
    }

    /**
     * 竞价中点击
     */
    private void biddingClick() {
        // Highlights the in-progress tab and greys the other two; the data side is handled in
        // onClick.
        biddingText.setBackgroundColor(getResources().getColor(R.color.white));
        biddingText.setTextColor(getResources().getColor(R.color.green));
        biddingLine.setBackgroundColor(getResources().getColor(R.color.green));
        biddingSuccesText.setBackgroundColor(getResources().getColor(R.color.black_light));
        biddingSuccesText.setTextColor(getResources().getColor(R.color.gray));
        biddingSuccesLine.setBackgroundColor(getResources().getColor(R.color.gray));
        biddingFinishText.setBackgroundColor(getResources().getColor(R.color.black_light));
        biddingFinishText.setTextColor(getResources().getColor(R.color.gray));
        biddingFinishLine.setBackgroundColor(getResources().getColor(R.color.gray));
    }

    /**
     * 竞价成功点击时
     */
    private void biddingSuccesClick() {
        // Highlights the successful tab and greys the in-progress and finished tabs.
        biddingText.setBackgroundColor(getResources().getColor(R.color.black_light));
        biddingText.setTextColor(getResources().getColor(R.color.gray));
        biddingLine.setBackgroundColor(getResources().getColor(R.color.gray));
        biddingSuccesText.setBackgroundColor(getResources().getColor(R.color.white));
        biddingSuccesText.setTextColor(getResources().getColor(R.color.green));
        biddingSuccesLine.setBackgroundColor(getResources().getColor(R.color.green));
        biddingFinishText.setBackgroundColor(getResources().getColor(R.color.black_light));
        biddingFinishText.setTextColor(getResources().getColor(R.color.gray));
        biddingFinishLine.setBackgroundColor(getResources().getColor(R.color.gray));
    }

    /**
     * 已结束点击时
     */
    private void biddingFinishClick() {
        // Highlights the finished tab and greys the in-progress and successful tabs.
        biddingText.setBackgroundColor(getResources().getColor(R.color.black_light));
        biddingText.setTextColor(getResources().getColor(R.color.gray));
        biddingLine.setBackgroundColor(getResources().getColor(R.color.gray));
        biddingSuccesText.setBackgroundColor(getResources().getColor(R.color.black_light));
        biddingSuccesText.setTextColor(getResources().getColor(R.color.gray));
        biddingSuccesLine.setBackgroundColor(getResources().getColor(R.color.gray));
        biddingFinishText.setBackgroundColor(getResources().getColor(R.color.white));
        biddingFinishText.setTextColor(getResources().getColor(R.color.green));
        biddingFinishLine.setBackgroundColor(getResources().getColor(R.color.green));
    }

    @Override
    public void onClick(View v) {
        // Each case sets the mode or tab state before starting a task, because the tasks read
        // those shared fields when they build the URL and bind the result.
        switch (v.getId()) {
            case R.id.short_price_rl:
                pageNum = 1;
                loadMore = false;
                shortPriceClick();
                new getAllsources().execute();
                break;
            // The company list reuses the shared pageNum, so it is reset here before the first
            // page is fetched.
            case R.id.second_bid_rl:
                pageNum = 1;
                companyBidLoadMore = false;
                companySecondBidClick();
                new getCompanyBiddingTask().execute();
                break;
            // Picks the in-progress request code for the role; the numbers are listed with the
            // constants below.
            case R.id.bidding_text:
                if (userType.equals("1")) {
                    biddingType = GOODSOWNER_BIDDING;
                } else if (userType.equals("2")) {
                    biddingType = TRUCKOWNER_BIDDING;
                } else if (userType.equals("3")) {
                    biddingType = COMPANY_BIDDING;
                }
                type = BIDDING;
                biddingClick();
                // The first visit fetches from the server. Later visits rebind the cached
                // biddingMaps without a request; a pull-down is needed to refresh it.
                if (!isLoadBidding) {
                    isLoadBidding = true;
                    new getBiddingTask().execute();
                } else {
                    finalMaps = biddingMaps;
                    biddingAdapter = getAdapter(finalMaps);
                    myBiddingLv.setAdapter(biddingAdapter);
                }
                break;
            // Picks the successful-bid request code for the role.
            case R.id.bidding_successful_text:
                if (userType.equals("1")) {
                    biddingType = GOODSOWNER_BIDDING_SUCCESS;
                } else if (userType.equals("2")) {
                    biddingType = TRUCKOWNER_BIDDING_SUCCESS;
                } else if (userType.equals("3")) {
                    biddingType = COMPANY_BIDDING_SUCCESS;
                }
                type = BIDDING_SUCCESS;
                biddingSuccesClick();
                // The first visit fetches the successful list; later visits rebind the cached
                // biddingSuccessMaps.
                if (!isLoadBiddingSuccess) {
                    isLoadBiddingSuccess = true;
                    new getBiddingSuccessTask().execute();
                } else {
                    finalMaps = biddingSuccessMaps;
                    biddingAdapter = getAdapter(finalMaps);
                    myBiddingLv.setAdapter(biddingAdapter);
                }
                break;
            // Picks the finished-bid request code for the role.
            case R.id.already_finish_text:
                if (userType.equals("1")) {
                    biddingType = GOODSOWNER_BIDDING_FINISH;
                } else if (userType.equals("2")) {
                    biddingType = TRUCKOWNER_BIDDING_FINISH;
                } else if (userType.equals("3")) {
                    biddingType = COMPANY_BIDDING_FINISH;
                }
                type = BIDDING_FINISH;
                biddingFinishClick();
                if (!isLoadBiddingFinish) {
                    isLoadBiddingFinish = true;
                    new getBiddingFinishTask().execute();
                } else {
                    finalMaps = biddingFinishMaps;
                    // The finished tab always uses BiddingFinishTaskAdapter, whatever the role,
                    // unlike the other two tabs, which go through getAdapter.
                    biddingAdapter = new BiddingFinishTaskAdapter(BiddingTab.this, finalMaps, type);
                    myBiddingLv.setAdapter(biddingAdapter);
                }
                break;
            case R.id.send_goods_mothed_text:
                selectTypeSpinerPopWindow.setWidth(v.getWidth());
                selectTypeSpinerPopWindow.showAsDropDown(v);
                break;
            // Returning to all sources reloads from page 1, because allResourceClick has just
            // reset the paging.
            case R.id.allsources_text:
                allResourceClick();
                new getAllsources().execute();
                break;
            // Changes neither biddingType nor type, so the panel keeps the last tab's adapter and
            // only the very first visit triggers a fetch.
            case R.id.my_bidding_text:
                myBiddingClick();
                if (!isLoadBidding) {
                    isLoadBidding = true;
                    new getBiddingTask().execute();
                }
                break;
        }
    }

    /**
     * Adapter currently bound to myBiddingLv, shared by all three tabs. Load-more results only
     * notify it, so the in-progress, successful and finished lists each get a new adapter when
     * they become the shown tab.
     */
    private BaseAdapter biddingAdapter;
    /**
     * Each my-bidding tab keeps its own page size and page number, so switching tabs keeps each
     * tab's paging position.
     */
    private int biddingPageSize = 15;
    private int biddingSuccessPageSize = 15;
    private int biddingFinishPageSize = 15;
    private int biddingPageNum = 1;
    private int biddingSuccessPageNum = 1;
    private int biddingFinishPageNum = 1;
    /**
     * 这些常量是用来设置adapter 里面的type，已用来进行不同的显示
     */
    private final int DEFAULT = 0;
    private final int BIDDING = 1;
    private final int BIDDING_SUCCESS = 2;
    private final int BIDDING_FINISH = 3;
    /**
     * Current my-bidding tab, passed to the adapters. It stays DEFAULT until getAdapter first
     * promotes it to BIDDING.
     */
    private int type = DEFAULT;


    /**
     * 车主
     */
    /**
     * 车主竞价中
     */
    private final int TRUCKOWNER_BIDDING = 1;
    /**
     * 车主竞价成功
     */
    private final int TRUCKOWNER_BIDDING_SUCCESS = 2;
    /**
     * 车主竞价结束
     */
    private final int TRUCKOWNER_BIDDING_FINISH = 3;
    /**
     * 货主
     */
    /**
     * 货主竞价中
     */
    private final int GOODSOWNER_BIDDING = 4;
    /**
     * 货主竞价成功
     */
    private final int GOODSOWNER_BIDDING_SUCCESS = 5;
    /**
     * 货主竞价结束
     */
    private final int GOODSOWNER_BIDDING_FINISH = 6;
    /**
     * 货运公司
     */
    /**
     * 货运公司竞价中
     */
    private final int COMPANY_BIDDING = 7;
    /**
     * 货运公司竞价成功
     */
    private final int COMPANY_BIDDING_SUCCESS = 8;
    /**
     * 货运公司竞价结束
     */
    private final int COMPANY_BIDDING_FINISH = 9;
    /**
     * Sent as the type query parameter of the shipperorder request. It combines role and tab into
     * 1 to 9, as listed above.
     */
    private int biddingType;
    /**
     * Stored role string: "1", "2" or "3" select the constants, the adapter class and the visible
     * views.
     */
    private String userType = "";
    /**
     * Whether each tab has been fetched once; a set flag makes a later tab click rebind the cached
     * list instead of fetching.
     */
    private boolean isLoadBidding = false;
    private boolean isLoadBiddingSuccess = false;
    private boolean isLoadBiddingFinish = false;
    private boolean isLoadCompanyBidding = false;
    /**
     * Per-tab load-more flags; a set flag keeps the existing list for the next reply and makes a
     * failed reply roll that tab's page number back.
     */
    private boolean isLoadMoreBidding = false;
    private boolean isLoadMoreBiddingSuccess = false;
    private boolean isLoadMoreBiddingFinish = false;
    private List<Map<String, String>> biddingMaps = new ArrayList<Map<String, String>>();
    private List<Map<String, String>> biddingSuccessMaps = new ArrayList<Map<String, String>>();
    private List<Map<String, String>> biddingFinishMaps = new ArrayList<Map<String, String>>();
    /**
     * The list currently shown in myBiddingLv; each bidding task points it at its own tab's list
     * before binding.
     */
    private List<Map<String, String>> finalMaps = new ArrayList<Map<String, String>>();
    private boolean companyBidLoadMore = false;
    /**
     * Registered with RefreshUi; on a callback it discards loaded pages and reloads page 1 of all
     * sources with the current findType.
     */
    private TruckOwnerBiding.RefreshUiCallBack refreshUiCallBack = new TruckOwnerBiding.RefreshUiCallBack() {
        @Override
        public void refresh() {
            loadMore = false;
            pageNum = 1;
            new getAllsources().execute();
        }
    };

    /**
     * Loads one page of all sources for the current findType into allSourcesMaps and binds it to
     * truckAllSources.
     */
    private class getAllsources extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String url = "";
            // Reads the user ID, findType, pageSize and pageNum when the background step runs, so
            // they must be set before execute is called.
            url = String.format(UrlConst.TEST_SERVER + "api.ashx?action=getcarorderallbystrw&userid=%s&findtype=%s&pagesize=%s&currentpage=%s", PreferencesUtil.getString("ID", ""), findType, pageSize, pageNum);
            return UrlAcess.communication_get(url);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog is cancelled at the start of onPostExecute whether or not a
            // reply arrived.
            RoundDialog.showRoundProcessDialog(BiddingTab.this);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            RoundDialog.cancelRoundDialog();
            Log.i("aaa", "所有货源:" + result);
            // A null reply is treated as a network failure; any other reply is parsed, even an
            // empty one.
            if (result != null) {
                //1.将原数据清空
                if (!loadMore) {
                    allSourcesMaps = new ArrayList<Map<String, String>>();
                }
                // A first page starts from a new empty list; on load-more the existing list is
                // passed to the reader. The reader's return value replaces the field in both
                // cases.
                allSourcesMaps = new AllOrderListJsonReader().OrderJsonToMaps(result, BiddingTab.this, allSourcesMaps);
                Log.i("aaa", "所有货源:" + allSourcesMaps.size());
                // With rows, load-more only notifies the existing adapter; a first page gets a new
                // adapter bound to the list view.
                if (allSourcesMaps != null && allSourcesMaps.size() > 0) { //如果不为空
                    if (loadMore) {
                        allSourcesListAdapter.notifyDataSetChanged();
                    } else {
                        allSourcesListAdapter = new AllSourcesListAdapter(BiddingTab.this, allSourcesMaps);
                        truckAllSources.setAdapter(allSourcesListAdapter);
                    }

                } else {
                    // An empty or null result still binds a new adapter, so rows from a previous
                    // filter or page do not stay on screen.
                    allSourcesListAdapter = new AllSourcesListAdapter(BiddingTab.this, allSourcesMaps);
                    truckAllSources.setAdapter(allSourcesListAdapter);
                }
            } else {
                // Undoes the increment from pullUpRefresh, so the next pull retries the same page;
                // pageNum 3 drops back to 2.
                if (loadMore) pageNum--;
                makeText(BiddingTab.this, getResources().getString(R.string.please_check_net_work));
            }
            // Both spinners are stopped because this task serves both pull-down and pull-up.
            truckAllSources.onPulldownRefreshComplete();
            truckAllSources.onPullupRefreshComplete();
        }
    }

    /**
     * Loads the in-progress my-bidding list into biddingMaps and shows it in myBiddingLv.
     */
    private class getBiddingTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String url = "";
            // Type "1" fetches with the all-sources action and findType, but with the bidding page
            // counters. Other roles use the shipperorder action with biddingType.
            if (PreferencesUtil.getString("Type", "").equals("1")) {
                url = String.format(UrlConst.TEST_SERVER + "api.ashx?action=getcarorderallbystrw&userid=%s&findtype=%s&pagesize=%s&currentpage=%s", PreferencesUtil.getString("ID", ""), findType, biddingPageSize, biddingPageNum);
            } else {
                url = String.format(UrlConst.TEST_SERVER + "api.ashx?action=shipperorder&userid=%s&type=%s&pagerow=%s&pagenum=%s", PreferencesUtil.getString("ID", ""), biddingType + "", biddingPageNum, biddingPageSize);
            }
            return UrlAcess.communication_get(url);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            RoundDialog.showRoundProcessDialog(BiddingTab.this);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.i("aaa", "竞价中返回的xml：" + result);
            RoundDialog.cancelRoundDialog();
            if (result != null) {
                if (!isLoadMoreBidding) {
                    biddingMaps = new ArrayList<Map<String, String>>();
                }
                biddingMaps = new OrderListJsonReader().OrderJsonToMaps(result, BiddingTab.this, biddingMaps);
                // finalMaps tracks the list just loaded, so getAdapter binds this tab's rows.
                finalMaps = biddingMaps;
                if (finalMaps != null && finalMaps.size() > 0) {
                    // Load-more only notifies biddingAdapter, which holds the in-progress adapter
                    // only while that tab is shown.
                    if (isLoadMoreBidding) {
                        biddingAdapter.notifyDataSetChanged();
                    } else {
                        biddingAdapter = getAdapter(finalMaps);
                        myBiddingLv.setAdapter(biddingAdapter);
                        myBiddingLv.setVisibility(View.VISIBLE);
                    }

                } else {
                    // An empty reply still replaces the adapter, clearing old rows, and shows a
                    // no-data toast.
                    biddingAdapter = getAdapter(finalMaps);
                    myBiddingLv.setAdapter(biddingAdapter);
                    makeText(BiddingTab.this, getResources().getString(R.string.has_no_data));
                }
            } else {
                // A failed load-more undoes the foot-loading increment; biddingPageNum 2 goes back
                // to 1.
                if (isLoadMoreBidding) biddingPageNum--;
                makeText(BiddingTab.this, getResources().getString(R.string.please_check_net_work));
            }

            // Both the pull-down and foot-loading indicators are stopped, since either gesture may
            // have started this task.
            myBiddingLv.onRefreshComplete();
            myBiddingLv.onFootLoadingComplete();
        }
    }

    /**
     * 竞价成功
     */
    private class getBiddingSuccessTask extends AsyncTask<String, Void, String> {

        /**
         * Requests the successful-bid page with the biddingType set by the tab click and this
         * tab's own page counters.
         */
        @Override
        protected String doInBackground(String... params) {
            return UrlAcess.communication_get(String.format(UrlConst.TEST_SERVER + "api.ashx?action=shipperorder&userid=%s&type=%s&pagerow=%s&pagenum=%s", PreferencesUtil.getString("ID", ""), biddingType + "", biddingSuccessPageNum, biddingSuccessPageSize));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            RoundDialog.showRoundProcessDialog(BiddingTab.this);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            RoundDialog.cancelRoundDialog();
            Log.i("aaa", "orderlist:" + result);
            // Follows the same bind, empty and failure rules as getBiddingTask, but on
            // biddingSuccessMaps and its page counter.
            if (result != null) {
                if (!isLoadMoreBiddingSuccess) {
                    biddingSuccessMaps = new ArrayList<Map<String, String>>();
                }
                biddingSuccessMaps = new OrderListJsonReader().OrderJsonToMaps(result, BiddingTab.this, biddingSuccessMaps);
                finalMaps = biddingSuccessMaps;
                if (finalMaps != null && finalMaps.size() > 0) {
                    if (isLoadMoreBiddingSuccess) {
                        biddingAdapter.notifyDataSetChanged();
                    } else {
                        biddingAdapter = getAdapter(finalMaps);
                        myBiddingLv.setAdapter(biddingAdapter);
                        myBiddingLv.setVisibility(View.VISIBLE);
                    }

                } else {
                    biddingAdapter = getAdapter(finalMaps);
                    myBiddingLv.setAdapter(biddingAdapter);
                    makeText(BiddingTab.this, getResources().getString(R.string.has_no_data));
                }
            } else {
                // Rolls back only the successful tab's page number after a failed load-more.
                if (isLoadMoreBiddingSuccess) biddingSuccessPageNum--;
                makeText(BiddingTab.this, getResources().getString(R.string.please_check_net_work));
            }
            myBiddingLv.onRefreshComplete();
            myBiddingLv.onFootLoadingComplete();
        }
    }

    /**
     * Loads the finished-bid list. It differs from the other two tabs only in binding
     * BiddingFinishTaskAdapter.
     */
    private class getBiddingFinishTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // Requests the finished-bid page with the biddingType set by the tab click and this
            // tab's own page counters.
            return UrlAcess.communication_get(String.format(UrlConst.TEST_SERVER + "api.ashx?action=shipperorder&userid=%s&type=%s&pagerow=%s&pagenum=%s", PreferencesUtil.getString("ID", ""), biddingType + "", biddingFinishPageNum, biddingFinishPageSize));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            RoundDialog.showRoundProcessDialog(BiddingTab.this);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            RoundDialog.cancelRoundDialog();
            Log.i("aaa", "结束的货源" + result);
            if (result != null) {
                if (!isLoadMoreBiddingFinish) {
                    biddingFinishMaps = new ArrayList<Map<String, String>>();
                }
                biddingFinishMaps = new OrderListJsonReader().OrderJsonToMaps(result, BiddingTab.this, biddingFinishMaps);
                finalMaps = biddingFinishMaps;
                if (finalMaps != null && finalMaps.size() > 0) {
                    if (isLoadMoreBiddingFinish) {
                        biddingAdapter.notifyDataSetChanged();
                    } else {
                        // type is BIDDING_FINISH here, because the tab click sets it before this
                        // task starts.
                        biddingAdapter = new BiddingFinishTaskAdapter(BiddingTab.this, finalMaps, type);
                        myBiddingLv.setAdapter(biddingAdapter);
                        myBiddingLv.setVisibility(View.VISIBLE);
                    }
                } else {
                    biddingAdapter = new BiddingFinishTaskAdapter(BiddingTab.this, finalMaps, type);
                    myBiddingLv.setAdapter(biddingAdapter);
                    makeText(BiddingTab.this, getResources().getString(R.string.has_no_data));
                }
            } else {
                // Rolls back only the finished tab's page number after a failed load-more.
                if (isLoadMoreBiddingFinish) biddingFinishPageNum--;
                makeText(BiddingTab.this, getResources().getString(R.string.please_check_net_work));
            }

            myBiddingLv.onRefreshComplete();
            myBiddingLv.onFootLoadingComplete();

        }
    }

    /**
     * Read by pullUpRefresh and pullDownRefresh to pick between getAllsources and
     * getCompanyBiddingTask for the shared list view.
     */
    private int companyRequestFalg = 1;//1为短信报价，2为二次竞价

    /**
     * Loads the company second-bid list into the same truckAllSources view that all sources use,
     * with the shared pageSize and pageNum.
     */
    private class getCompanyBiddingTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String url = "";
            url = String.format(UrlConst.TEST_SERVER + "api.ashx?action=getcompanycargolist&userid=%s&pagesize=%s&currentpage=%s", PreferencesUtil.getString("ID", ""), pageSize, pageNum);
            return UrlAcess.communication_get(url);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            RoundDialog.showRoundProcessDialog(BiddingTab.this);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            RoundDialog.cancelRoundDialog();
            if (result != null) {
                //1.将原数据清空
                if (!companyBidLoadMore) {
                    comPanyBidInfoList = new ArrayList<Map<String, String>>();
                }
                // A first page starts from a new empty list; on load-more the existing list is
                // passed to ListJsonReader, and its return value replaces the field.
                comPanyBidInfoList = new ListJsonReader().jsonToMaps(result, BiddingTab.this, comPanyBidInfoList);
                if (comPanyBidInfoList != null && comPanyBidInfoList.size() > 0) { //如果不为空
                    if (companyBidLoadMore) {
                        companyBidListAdapter.notifyDataSetChanged();
                    } else {
                        companyBidListAdapter = new CompanyBidListAdapter(comPanyBidInfoList, BiddingTab.this);
                        truckAllSources.setAdapter(companyBidListAdapter);
                    }

                } else {
                    // An empty result still binds a new adapter, so all-sources rows do not stay
                    // visible in second-bid mode.
                    companyBidListAdapter = new CompanyBidListAdapter(comPanyBidInfoList, BiddingTab.this);
                    truckAllSources.setAdapter(companyBidListAdapter);
                }
            } else {
                // Undoes the pull-up increment of the shared pageNum after a failed load-more.
                if (companyBidLoadMore) pageNum--;
                makeText(BiddingTab.this, getResources().getString(R.string.please_check_net_work));
            }
            truckAllSources.onPulldownRefreshComplete();
            truckAllSources.onPullupRefreshComplete();
        }
    }

    /**
     * Builds the adapter for the in-progress and successful tabs from the stored role, passing the
     * current type so the adapter can vary its display.
     */
    private BaseAdapter getAdapter(List<Map<String, String>> maps) {
        BaseAdapter adapter = null;
        // DEFAULT is promoted to BIDDING here, so after the first bind the adapters and the
        // refresh listeners see a concrete tab.
        if (type == DEFAULT || type == BIDDING) {
            type = BIDDING;
        }
        // A role other than "1", "2" or "3" returns null, which is then set on myBiddingLv.
        if (userType.equals("1")) {
            adapter = new GoodsOwnerBidListAdapter(BiddingTab.this, maps, type);
        } else if (userType.equals("2")) {
            adapter = new TruckOwnerBidingAdapter(BiddingTab.this, maps, type);
        } else if (userType.equals("3")) {
            adapter = new CompanyBidingAdapter(BiddingTab.this, maps, type);
        }
        return adapter;
    }

    /**
     * Two broadcast actions let other screens request a first-page reload: one for all sources and
     * one for the in-progress bidding list.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals("com.jaldalia.pocketlogistics.allresource")) {
                loadMore = false;
                pageNum = 1;
                new getAllsources().execute();
            } else if (action.equals("com.jaldalia.pocketlogistics.mybidding")) {
                biddingPageNum = 1;
                isLoadMoreBidding = false;
                new getBiddingTask().execute();
            }
        }
    };

    /**
     * Called at the top of onCreate_ on every creation, and paired with the unregister in
     * onDestroy.
     */
    private void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.jaldalia.pocketlogistics.allresource");
        myIntentFilter.addAction("com.jaldalia.pocketlogistics.mybidding");
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver after super.onDestroy, so no reload tasks start for a destroyed
        // activity.
        unregisterReceiver(mBroadcastReceiver);
    }
}
