/*
 * Takes an order number from the OrderNo extra, fetches that order from the server, and forwards
 * the user to the screen that matches their role and the order's state. onCreate_ starts the
 * getDetail task. Its onPostExecute parses the reply into maps and hands the first map to
 * isCompany, isTruckOwner or isGoodsOwner, chosen by the stored Type preference. Each of those
 * methods first turns Status and PriceStatus into an internal type code, then uses that code to
 * pick the target activity, passing the order map along. This loading activity finishes itself
 * once the reply has been handled, whatever the outcome.
 */
package com.jaldalia.pocketlogistics.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.activity.company.CompanyBiddingAct;
import com.jaldalia.pocketlogistics.activity.company.CompanyGoodsAlreadyLoadOfferAddressAct;
import com.jaldalia.pocketlogistics.activity.company.CompanyGoodsAlreadyLoadTransportAct;
import com.jaldalia.pocketlogistics.activity.company.CompanyGoodsOwnerRefuseTwiceBiddingAct;
import com.jaldalia.pocketlogistics.activity.company.CompanyTruckOwnerConfirmToGetGoodsAct;
import com.jaldalia.pocketlogistics.activity.company.CompanyTruckOwnerUnloadSignOffAct;
import com.jaldalia.pocketlogistics.activity.company.CompanyTwiceBiddingAct;
import com.jaldalia.pocketlogistics.activity.company.CompanyWaiteGoodsOwnerConfirmTwiceBiddingAct;
import com.jaldalia.pocketlogistics.activity.company.CompanyWaitePriceConfirmAct;
import com.jaldalia.pocketlogistics.activity.company.CompanyWaiteTruckOwnerGetGoodsAct;
import com.jaldalia.pocketlogistics.activity.company.CompanyWaiteTruckTwiceBiddingAct;
import com.jaldalia.pocketlogistics.activity.goodsowner.AlreadyLoading;
import com.jaldalia.pocketlogistics.activity.goodsowner.Appraise;
import com.jaldalia.pocketlogistics.activity.goodsowner.Bidding;
import com.jaldalia.pocketlogistics.activity.goodsowner.ConfirmSignedOff;
import com.jaldalia.pocketlogistics.activity.goodsowner.MoneyBackFinish;
import com.jaldalia.pocketlogistics.activity.goodsowner.PayForPrePayment;
import com.jaldalia.pocketlogistics.activity.goodsowner.RefuseTwiceShipping;
import com.jaldalia.pocketlogistics.activity.goodsowner.ShippingTwiceConfirm;
import com.jaldalia.pocketlogistics.activity.goodsowner.WaitForPickUp;
import com.jaldalia.pocketlogistics.activity.goodsowner.WaitLoadGoods;
import com.jaldalia.pocketlogistics.activity.truckowner.BiddingSuccessOrFailed;
import com.jaldalia.pocketlogistics.activity.truckowner.ComeToTakeGoods;
import com.jaldalia.pocketlogistics.activity.truckowner.ConfirmLoadGoods;
import com.jaldalia.pocketlogistics.activity.truckowner.JoinBindding;
import com.jaldalia.pocketlogistics.activity.truckowner.OrderFinish;
import com.jaldalia.pocketlogistics.activity.truckowner.TruckOwnerPayment;
import com.jaldalia.pocketlogistics.activity.truckowner.UnloadSignOff;
import com.jaldalia.pocketlogistics.base.BaseActivity;
import com.jaldalia.pocketlogistics.entity.OrderInfo;
import com.jaldalia.pocketlogistics.model.OrderListJsonReader;
import com.jaldalia.pocketlogistics.utils.PreferencesUtil;
import com.jaldalia.pocketlogistics.utils.RoundDialog;
import com.jaldalia.pocketlogistics.utils.UrlAcess;
import com.jaldalia.pocketlogistics.utils.UrlConst;
import com.jaldalia.pocketlogistics.view.HeaderView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/***
 * 推送加载页面
 * 获取推送订单信息，根据角色跳转到不同界面
 *
 */
public class PushLoading extends BaseActivity {
    private HeaderView headerView;
    /**
     * Kept so the routing methods, which run from the AsyncTask's UI-thread callback, can build
     * intents and start activities against this activity.
     */
    private Context context;

    /**
     * Sets up the loading screen and starts the lookup at once; the screen stays up only until
     * getDetail's reply has been handled.
     */
    @Override
    protected void onCreate_(Bundle savedInstanceState) {
        setContentView(R.layout.push_loading_activity);
        context = this;
        headerView = (HeaderView) findViewById(R.id.header);
        headerView.setBackLnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The OrderNo extra becomes params[0] in doInBackground and is sent as the orderid query
        // value.
        new getDetail().execute(getIntent().getStringExtra("OrderNo"));
    }


    /**
     * Routing for stored Type "3". Status picks the type code, except that a PriceStatus of "-1"
     * overrides everything. Any status not listed keeps the default "0", which opens
     * CompanyBiddingAct. Example: Status "0" with PriceStatus "101" gives type "1" and opens
     * CompanyWaitePriceConfirmAct; Status "7" or "8" gives "8" and opens
     * CompanyGoodsAlreadyLoadTransportAct.
     */
    private void isCompany(Map<String, String> item) {
        String type = "0";
        String status = item.get("Status");
        String priceStatus = item.get("PriceStatus");

        // 状态判断
        if ("-1".equals(priceStatus)){
            // This is checked before Status, so a PriceStatus of "-1" sends the order to
            // CompanyGoodsOwnerRefuseTwiceBiddingAct whatever its Status is.
            type = "3";
        }else if (status.equals("0")) {
            // With Status "0", a PriceStatus of "0" or "102" keeps code "0". A PriceStatus of
            // "101" or "2" gives "1", and any other value also leaves "0".
            if (!(priceStatus.equals("0") || priceStatus.equals("102"))) {
                if (priceStatus.equals("101")) {
                    type = "1";// 待货主确认
                } else if (priceStatus.equals("2")) {
                    type = "1";// 待货主确认
                } else if (priceStatus.equals("-1")) {
                    type = "3";
                }
            } else {
                type = "0";// 等待竞价
            }

        } else if (status.equals("-1") || status.equals("11")) {
            type = "3";
        } else if (status.equals("1")) {
            type = "1";// 待货主确认
        } else if (status.equals("2")) {
            type = "2";

        } else if (status.equals("301")) {
            type = "10";
        } else if (status.equals("3") || status.equals("309")) {
            type = "4";
        } else if (status.equals("4")) {
            type = "5";
        } else if (status.equals("5")) {
            type = "6";
        } else if (status.equals("6")) {
            type = "7";
        } else if (status.equals("7") || status.equals("8")) {
            type = "8";
        } else if (status.equals("9") || status.equals("10") || status.equals("12")) {
            type = "9";
        } else if (status.equals("-100")) {
            type = "-100";
        }

        // Each type code opens one activity and passes the whole order map as the "data" extra;
        // codes "1" and "-100" share CompanyWaitePriceConfirmAct. The map is cast to Serializable,
        // so it must be a Serializable implementation or the cast throws.
        if (type.equals("0")) {// 等待配货公司竞价
            Intent intent = new Intent(context, CompanyBiddingAct.class);
            intent.putExtra("data", (Serializable) item);
            startActivity(intent);

        } else if (type.equals("1") || type.equals("-100")) {// 等待货主选择价格
            Intent intent = new Intent(context, CompanyWaitePriceConfirmAct.class);
            intent.putExtra("data", (Serializable) item);
            startActivity(intent);

        } else if (type.equals("2")) {// 二次竞价
            Intent intent = new Intent(context, CompanyTwiceBiddingAct.class);
            intent.putExtra("data", (Serializable) item);
            startActivity(intent);

        } else if (type.equals("3")) {// 竞价失败
            Intent intent = new Intent(context, CompanyGoodsOwnerRefuseTwiceBiddingAct.class);
            intent.putExtra("data", (Serializable) item);
            startActivity(intent);

        } else if (type.equals("4")) {
            Intent intent = new Intent(context, CompanyWaiteGoodsOwnerConfirmTwiceBiddingAct.class);
            intent.putExtra("data", (Serializable) item);
            startActivity(intent);
        } else if (type.equals("5")) {// 已取货 待提交装货地址

            Intent intent = new Intent(context, CompanyGoodsAlreadyLoadOfferAddressAct.class);
            intent.putExtra("data", (Serializable) item);
            startActivity(intent);

        } else if (type.equals("6")) {
            Intent intent = new Intent(context, CompanyWaiteTruckOwnerGetGoodsAct.class);
            intent.putExtra("data", (Serializable) item);
            startActivity(intent);

        } else if (type.equals("7")) {
            Intent intent = new Intent(context, CompanyTruckOwnerConfirmToGetGoodsAct.class);
            intent.putExtra("data", (Serializable) item);
            startActivity(intent);

        } else if (type.equals("8")) {// 已装车
            Intent intent = new Intent(context, CompanyGoodsAlreadyLoadTransportAct.class);
            intent.putExtra("data", (Serializable) item);
            startActivity(intent);

        } else if (type.equals("9")) {// 待卸货-签收
            Intent intent = new Intent(context, CompanyTruckOwnerUnloadSignOffAct.class);
            intent.putExtra("data", (Serializable) item);
            startActivity(intent);

        } else if (type.equals("10")) {
            Intent intent = new Intent(context, CompanyWaiteTruckTwiceBiddingAct.class);
            intent.putExtra("data", (Serializable) item);
            startActivity(intent);
        }
    }

    /**
     * Routing for stored Type "2". Besides the type code, this method builds statusText, which is
     * sent only to BiddingSuccessOrFailed, as the "title" extra. Unlisted statuses fall into the
     * final else and become "9", which opens OrderFinish. Example: Status "1" with PAYTYPE "2"
     * gives type "2" and the title 待货主确认 instead of 待取货.
     */
    private void isTruckOwner(Map<String, String> item) {
        String type = "0";
        String status = item.get("Status");
        String priceStatus = item.get("PriceStatus");
        String statusText = "";

        if (status.equals("0")) {
            // With Status "0", a PriceStatus of "0" or "101" gives code "0", which opens
            // JoinBindding. "-1" gives "-1", and any other value gives "1".
            if (!(priceStatus.equals("0") || priceStatus.equals("101"))) {
                if (priceStatus.equals("-1")) {
                    type = "-1";
                } else {
                    type = "1";// 已报价
                    statusText = "待货主确认";
                }
            } else {
                // 等待竞价
                type = "0";
                statusText = "等待竞价";
            }
        } else if (status.equals("-1") || status.equals("11")) {
            type = "3";
            statusText = "";
        } else if (status.equals("1")) {
            type = "2";
            statusText = "待取货";
            // PAYTYPE must be present for Status "1". A missing key makes equals throw; the
            // exception escapes to the catch in onPostExecute and no screen opens.
            if (item.get(OrderInfo.PAYTYPE).equals("2")) {
                statusText = "待货主确认";
            }
        } else if (status.equals("2")) {
            type = "202";
            statusText = "待取货";
        } else if (status.equals("3")) {
            type = "302";
            statusText = "待货主确认";
        } else if (status.equals("4")) {
            type = "402";// 待装车
            statusText = "待装车";
        } else if (status.equals("301")) {
            type = "301";
            statusText = "等待竞价";
        } else if (status.equals("309")) {
            type = "309";
            statusText = "待签收";
        } else if (status.equals("5")) {
            type = "4";
            statusText = "待取货";
        } else if (status.equals("6")) {
            type = "5";
            statusText = "待装车";
        } else if (status.equals("7")) {
            type = "6";
            statusText = "运输中";
        } else if (status.equals("8")) {
            type = "7";
            statusText = "待签收";
        } else if (status.equals("9")) {
            type = "8";// 待评价
            statusText = "待评价";
            // IS_COMMENT is null-checked, so a missing key keeps the 待评价 text; only "1" switches
            // it to 已评价.
            if (item.get(OrderInfo.IS_COMMENT) != null) {
                if (item.get(OrderInfo.IS_COMMENT).equals("1")) {
                    statusText = "已评价";
                }
            }
        } else if (status.equals("12")) {
            type = "10";// 已签收
            statusText = "已签收";
        } else if (status.equals("-100")) {
            type = "-100";
            statusText = "";
        } else {
            type = "9";// 已签收
            statusText = "已签收";
        }

        // This runs after the status chain, so a PriceStatus of "-1" overrides any Status. It
        // forces type "-1" and an empty title, which the dispatch below replaces with 竞价失败.
        if (priceStatus.equals("-1")) {
            type = "-1";
            statusText = "";
        }

        // Nine codes, including "-1" and "-100", share BiddingSuccessOrFailed, which receives the
        // code as the "type" extra alongside the title. Codes "7" to "10" share OrderFinish, which
        // also gets the code.
        if (type.equals("0")) {
            Intent intent = new Intent(context, JoinBindding.class);
            intent.putExtra("data", (Serializable) item);
            context.startActivity(intent);

        } else if (type.equals("-1") || type.equals("1") || type.equals("2") || type.equals("3") || type.equals("202")
                || type.equals("301") || type.equals("302") || type.equals("402") || type.equals("-100")) {

            Intent intent = new Intent(context, BiddingSuccessOrFailed.class);
            intent.putExtra("type", type.toString());
            if ("-1".equals(type)) {
                statusText = "竞价失败";
            }
            intent.putExtra("title", statusText);
            intent.putExtra("data", (Serializable) item);
            context.startActivity(intent);

        } else if (type.equals("309")) {
            Intent intent = new Intent(context, TruckOwnerPayment.class);
            intent.putExtra("data", (Serializable) item);
            context.startActivity(intent);

        } else if (type.equals("4")) {
            Intent intent = new Intent(context, ComeToTakeGoods.class);
            intent.putExtra("data", (Serializable) item);
            context.startActivity(intent);
            Log.i("aaa", "item:"+ item);

        } else if (type.equals("5")) {
            Intent intent = new Intent(context, ConfirmLoadGoods.class);
            intent.putExtra("data", (Serializable) item);
            context.startActivity(intent);

        } else if (type.equals("6")) {
            Intent intent = new Intent(context, UnloadSignOff.class);
            intent.putExtra("data", (Serializable) item);
            context.startActivity(intent);

        } else if (type.equals("7") || type.equals("8") || type.equals("9") || type.equals("10")) {
            Intent intent = new Intent(context, OrderFinish.class);
            intent.putExtra("data", (Serializable) item);
            intent.putExtra("type", type.toString());
            context.startActivity(intent);
        }

    }

    /**
     * Routing for stored Type "1". Inside a try block it first derives the type code. It then
     * rewrites Weight, Volume and NeedCarLength in the map itself, adding unit suffixes, so the
     * next screen receives the suffixed strings. Any exception there is swallowed and navigation
     * still runs with whatever type was set before the throw; for example, a null Status leaves
     * "0" and opens Bidding.
     */
    private void isGoodsOwner(Map<String, String> item) {
        String type = "0";
        String status = item.get("Status");
        String Flag = item.get("Flag");
        String priceStatus = item.get("PriceStatus");
        String isComment = item.get(OrderInfo.IS_COMMENT);
        try {

            if (status.equals("0")) {
                // A non-empty Flag decides on its own: "1" gives type "1" and anything else gives
                // "0". Only when Flag is null or empty does a PriceStatus of "4" give type "1".
                if (Flag != null && !Flag.equals("")) {
                    if (Flag.equals("1")) {
                        type = "1";// 待货主确认
                    } else {
                        type = "0";// 等待竞价
                    }
                } else if (priceStatus.equals("4")) {
                    type = "1";// 待货主确认
                } else {
                    type = "0";// 等待竞价
                }

            } else if (status.equals("-1")) {
                type = "5";
            } else if (status.equals("1")) {
                type = "2";// 待支付预付款
                if (item.get(OrderInfo.PAYTYPE).equals("2")) {

                }
            } else if (status.equals("2")) {// 待取货
                type = "3";
                if (item.get(OrderInfo.SEND_GOODS_TYPE).equals("不需要上门取货")) {

                }
            } else if (status.equals("301")) {// 二次竞价
                type = "301";
            } else if (status.equals("309")) {// 货主待签收
                type = "309";
            } else if (status.equals("3")) {
                type = "4"; // 待确认取货
            } else if (status.equals("4") || status.equals("5") || status.equals("6")) {
                type = "6";

            } else if (status.equals("7")) {
                type = "7";
            } else if (status.equals("8")) {
                type = "8";
            } else if (status.equals("9")) {
                type = "9";// 待评价
                // Status "9" becomes "10" only when IS_COMMENT is exactly "1"; a null or any other
                // value keeps "9".
                if (isComment != null) {
                    if (isComment.equals("1")) {
                        type = "10";// 已评价
                    }

                }

            } else if (status.equals("10") || status.equals("12")) {
                type = "10";// 已评价
                // 评价标识为空或为0时按待评价处理
                if (isComment == null || isComment.equals("") || isComment.equals("0")) {
                    type = "9";
                }

            } else if (status.equals("11")) {
                type = "11";
            } else if (status.equals("-100")) {
                type = "-100";
            }

            // Example: a Weight of " 12 " is trimmed to "12" and stored as "12吨"; a blank Weight
            // is left unchanged. A missing Weight key throws here, which skips the Volume and
            // NeedCarLength formatting that follows.
            String weight = item.get("Weight").trim();
            if (!"".equals(weight)) {
                item.put("Weight", new StringBuilder(weight).append("吨").toString());
            }
            // Volume is not trimmed before the emptiness check, and it is written back either way;
            // "3" becomes "3立方米".
            String volume = item.get("Volume");
            if (!"".equals(volume)) {
                volume = new StringBuilder(String.valueOf(volume)).append("立方米").toString();
            }
            item.put("Volume", volume);
            // NeedCarLength gets a 米 suffix unless its trimmed value is 不限车长 or it is exactly
            // empty, so "9.6" becomes "9.6米". A missing key makes trim throw, and the catch
            // absorbs it.
            String needlength = item.get("NeedCarLength");
            if (!("不限车长".equals(needlength.trim()) || "".equals(needlength))) {
                needlength = new StringBuilder(needlength).append("米").toString();
            }
            item.put("NeedCarLength", needlength);

        } catch (Exception e) {
        }

        // Codes "0" and "-100" both open Bidding. Only code "1" sends a different payload:
        // ChoicePrice receives just the OrderNo, not the map.
        if (type.equals("0") || type.equals("-100")) {
            Intent intent = new Intent(context, Bidding.class);
            intent.putExtra("data", (Serializable) item);
            context.startActivity(intent);

        } else if (type.equals("1")) {
            Intent intent = new Intent(context, ChoicePrice.class);
            intent.putExtra("OrderNo", item.get("OrderNo"));
            context.startActivity(intent);

        } else if (type.equals("2")) {
            Log.i("aaa", "跳转到支付预付款");
            Intent intent = new Intent(context, PayForPrePayment.class);

            Log.i("aaa", "点击下单" + item);
            intent.putExtra("data", (Serializable) item);
            context.startActivity(intent);

        } else if (type.equals("3") || type.equals("301") || type.equals("309")) {
            // Statuses "2", "301" and "309" all end up on WaitForPickUp.
            Intent intent = new Intent(context, WaitForPickUp.class);
            intent.putExtra("data", (Serializable) item);
            context.startActivity(intent);

        } else if (type.equals("4")) {
            Intent intent = new Intent(context, ShippingTwiceConfirm.class);
            intent.putExtra("data", (Serializable) item);
            context.startActivity(intent);

        } else if (type.equals("5")) {
            Intent intent = new Intent(context, RefuseTwiceShipping.class);
            intent.putExtra("data", (Serializable) item);
            context.startActivity(intent);

        } else if (type.equals("6")) {
            Intent intent = new Intent(context, WaitLoadGoods.class);
            intent.putExtra("data", (Serializable) item);
            context.startActivity(intent);

        } else if (type.equals("7")) {
            Intent intent = new Intent(context, AlreadyLoading.class);
            intent.putExtra("data", (Serializable) item);
            context.startActivity(intent);

        } else if (type.equals("8")) {
            Intent intent = new Intent(context, ConfirmSignedOff.class);
            intent.putExtra("data", (Serializable) item);
            context.startActivity(intent);

        } else if (type.equals("9")) {
            Intent intent = new Intent(context, Appraise.class);
            intent.putExtra("data", (Serializable) item);
            context.startActivity(intent);

        } else if (type.equals("10")) {
            Intent intent = new Intent(context, com.jaldalia.pocketlogistics.activity.goodsowner.OrderFinish.class);
            intent.putExtra("data", (Serializable) item);
            context.startActivity(intent);

        } else if (type.equals("11")) {
            Intent intent = new Intent(context, MoneyBackFinish.class);
            intent.putExtra("data", (Serializable) item);
            context.startActivity(intent);
        }

    }


    /**
     * Fetches the order on a background thread, then routes on the UI thread. The dialog shown in
     * onPreExecute is cancelled at the start of onPostExecute, before any branch runs.
     */
    private class getDetail extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // The user id comes from the "ID" preference, or an empty string if it is unset;
            // params[0] is the OrderNo passed to execute.
            String url = String.format(UrlConst.TEST_SERVER + "api.ashx?action=getorderinfocompanyoid&userid=%s&orderid=%s",
                    PreferencesUtil.getString("ID", ""), params[0]);
            // onPostExecute treats a null result as a network problem and shows the check-network
            // toast.
            return UrlAcess.communication_get(url);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            RoundDialog.showRoundProcessDialog(PushLoading.this);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.i("aaa", "测试从通知进来result：" + result);
            RoundDialog.cancelRoundDialog();

            if (result != null) {
                List<Map<String, String>> datalist = new ArrayList<Map<String, String>>();
                OrderListJsonReader orderListJsonReader = new OrderListJsonReader();
                // The returned list replaces the one passed in. If it is null, no routing happens
                // and the activity only closes.
                datalist = orderListJsonReader.OrderJsonToMaps(result, PushLoading.this, datalist);
                if (datalist != null) {
                    // Routing happens only for a logged-in user; otherwise the reply is ignored
                    // and the activity closes.
                    if (PreferencesUtil.getBoolean("isLogin")) {
                        // An empty list shows the check-login-type toast and finishes early; the
                        // return keeps the final finish() from running a second time.
                        if (datalist.size() < 1){
                            Toast.makeText(PushLoading.this, getResources().getString(R.string.please_check_you_login_type), Toast.LENGTH_SHORT).show();
                            finish();
                            return;
                        };
                        try {
                            // A stored Type of "3", "2" or "1" selects isCompany, isTruckOwner or
                            // isGoodsOwner; any other value opens nothing. Only the first order in
                            // the list is used.
                            if (PreferencesUtil.getString("Type", "").equals("3")) {
                                isCompany(datalist.get(0));
                            } else if (PreferencesUtil.getString("Type", "").equals("2")) {
                                isTruckOwner(datalist.get(0));
                            } else if (PreferencesUtil.getString("Type", "").equals("1")) {
                                isGoodsOwner(datalist.get(0));
                            }
                        } catch (Exception e) {
                            // Exceptions from the routing methods, such as a missing map key or a
                            // failed Serializable cast, are only printed, and no screen is opened.
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                Toast.makeText(PushLoading.this, getResources().getString(R.string.please_check_net_work), Toast.LENGTH_SHORT).show();
            }
            // Reached on every path except the empty-list one, which has already finished. Because
            // this activity closes, pressing back on the opened screen does not return to the
            // loading page.
            finish();

        }
    }

}
