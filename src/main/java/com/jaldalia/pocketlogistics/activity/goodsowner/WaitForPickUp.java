/*
 * Shows one goods-owner order that is waiting for pickup, built entirely from the string map
 * passed in the launching Intent under "data". onCreate_ reads that map, then init looks up views
 * and attaches listeners, initData fills the views, and a last block rewrites the tip texts for
 * offline payment and two status codes. The insurance button runs insuranceOrCancel, which calls
 * the server, updates the price and button text, and flips isCancel. The cancel-order button asks
 * for confirmation and then hands a canceldeal URL to GoodsOwnerCancelDealTask. If insurance was
 * changed, onDestroy broadcasts a refresh action.
 */
package com.jaldalia.pocketlogistics.activity.goodsowner;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.activity.ImageClickBigShower;
import com.jaldalia.pocketlogistics.asynctask.GoodsOwnerCancelDealTask;
import com.jaldalia.pocketlogistics.base.BaseActivity;
import com.jaldalia.pocketlogistics.entity.OrderInfo;
import com.jaldalia.pocketlogistics.model.OrderListJsonReader;
import com.jaldalia.pocketlogistics.utils.ImageManager;
import com.jaldalia.pocketlogistics.utils.MyAlertDialog;
import com.jaldalia.pocketlogistics.utils.RoundDialog;
import com.jaldalia.pocketlogistics.utils.UrlAcess;
import com.jaldalia.pocketlogistics.utils.UrlConst;
import com.jaldalia.pocketlogistics.view.HeaderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 待上门提货
 */
public class WaitForPickUp extends BaseActivity {

    private LinearLayout hasGoodsimg;
    private Button cancelOrder;
    private TextView alreadyPaySome;
    private TextView waitForPickUp;
    private TextView warmTip;
    private HeaderView headerView;
    private TextView sendGoodstype;
    private ImageView truckImg;
    private TextView orderNo;
    private TextView truckNum;
    private TextView orderNum;
    private TextView endAddress;
    private TextView startAddress;
    private TextView forecastTotalPrice;
    private TextView miles;
    private TextView prePayment;
    private TextView insurancePrice_;
    private TextView effectTime;
    private TextView forcastPrice;
    private TextView number;
    private TextView packaging;
    private TextView payType;
    private ImageView goodsImg;
    private TextView truckType;
    private RatingBar stars;
    private Button cancelInsurance;
    /**
     * Value sent as the isinsured parameter: "0" asks to cancel insurance, "1" asks to buy it. It
     * is taken from the button label on each click and flipped after a successful reply.
     */
    private String isCancel;
    /**
     * Order fields keyed by server names or OrderInfo constants; the empty HashMap is replaced in
     * onCreate_ before anything reads it.
     */
    private Map<String, String> map = new HashMap<String, String>();
    /**
     * Set only after a successful insurance reply, so that onDestroy knows to broadcast a refresh.
     */
    private boolean isChangeInsurance = false;
    private TextView companyAddress;
    private TextView companyName;
    private LinearLayout company_address_text_;
    /**
     * True only when the PAYTYPE field equals "1"; it hides the remaining-payment views and
     * selects the offline tip texts.
     */
    private boolean isPayOnline = false;

    @Override
    protected void onCreate_(Bundle savedInstanceState) {
            setContentView(R.layout.waite_for_pick_up);
            headerView = (HeaderView) findViewById(R.id.header);
            headerView.setCenterText(getResources().getString(R.string.wait_pick_up)); // 提货
            headerView.setBackLnOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            // Unchecked cast: the "data" extra must be a Map<String, String>, and its PAYTYPE and
            // Status keys must be non-null because equals is called on them.
            map = (Map<String, String>) getIntent().getSerializableExtra("data");
            if (map.get(OrderInfo.PAYTYPE).equals("1")) {
                isPayOnline = true;
            } else {
                isPayOnline = false;
            }
            // Order matters: the map must be set before init and initData read it, and initData
            // must run before the block below so the offline texts overwrite the ones it set.
            init();
            initData();
            if (!isPayOnline) { // 非线上支付状态下，隐藏 剩余支付金额
                alreadyPaySome.setVisibility(View.GONE);
                prePayment.setVisibility(View.GONE);
                SpannableStringBuilder style = new SpannableStringBuilder(getResources().getString(R.string.warm_tips2_));
                // Colours the characters from index 42 up to, but not including, 60 in red, so the
                // warm_tips2_ string must be at least 60 characters long or setSpan throws
                // IndexOutOfBoundsException.
                style.setSpan(new ForegroundColorSpan(Color.RED), 42, 60, SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);
                // Sets the default offline tip first, so the status branches below can replace it.
                waitForPickUp.setText(getResources().getString(R.string.waite_for_pick_up)); // 此需求属性：应该属于 非线上支付状态下的
                warmTip.setText(style);
                // Status "301" swaps in its own tip and hides the warm tip. Status "309" also
                // changes the header and shows PriceTrue instead of the FinalPrice that initData
                // put in the total.
                if (map.get("Status").equals("301")) {
                    waitForPickUp.setText(getResources().getString(R.string.waite_truck_owner_final_shipping));
                    warmTip.setVisibility(View.GONE);
                } else if (map.get("Status").equals("309")) {
                    headerView.setCenterText(getResources().getString(R.string.wait_truck_owner_pay_));
                    waitForPickUp.setText(getResources().getString(R.string.wait_truck_owner_pay));
                    forecastTotalPrice.setText(map.get("PriceTrue") + getResources().getString(R.string.yuan));
                    warmTip.setVisibility(View.GONE);
                }
            }

    }

    /**
     * Must run after setContentView, since every findViewById here resolves against that layout.
     */
    private void init() {
        cancelOrder = (Button) findViewById(R.id.cancel_order_btn);
        alreadyPaySome = (TextView) findViewById(R.id.alredy_pay_some_text);
        waitForPickUp = (TextView) findViewById(R.id.tip_waite_for_pick_up_text);
        warmTip = (TextView) findViewById(R.id.warm_tips2_text);
        sendGoodstype = (TextView) findViewById(R.id.send_goods_type_text);
        truckImg = (ImageView) findViewById(R.id.truck_img);
        orderNo = (TextView) findViewById(R.id.order_no_text);
        truckType = (TextView) findViewById(R.id.truck_type_text);
        stars = (RatingBar) findViewById(R.id.ratingbar);
        orderNum = (TextView) findViewById(R.id.order_num_text);
        startAddress = (TextView) findViewById(R.id.start_address_text);
        endAddress = (TextView) findViewById(R.id.end_address_text);
        truckNum = (TextView) findViewById(R.id.transport_truck_num_text);
        forecastTotalPrice = (TextView) findViewById(R.id.total_shipping_text);
        miles = (TextView) findViewById(R.id.miles_text);
        prePayment = (TextView) findViewById(R.id.alredy_pay_money_text);
        insurancePrice_ = (TextView) findViewById(R.id.insurance_price_text);
        effectTime = (TextView) findViewById(R.id.truck_bindingprice_endtime);
        forcastPrice = (TextView) findViewById(R.id.truck_bindingprice);
        number = (TextView) findViewById(R.id.goods_numbler_text);
        packaging = (TextView) findViewById(R.id.goods_packing_text);
        payType = (TextView) findViewById(R.id.sendgoods_styles_text);
        goodsImg = (ImageView) findViewById(R.id.goods_img);
        hasGoodsimg = (LinearLayout) findViewById(R.id.has_goods_img_ll);
        cancelInsurance = (Button) findViewById(R.id.cancel_insurance_price);
        cancelInsurance.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button label decides the request: if it currently reads the cancel-insurance
                // text, "0" is sent, otherwise "1". initData and each successful reply set the
                // label, which keeps the label and the request in step.
                if (cancelInsurance.getText().equals(getResources().getString(R.string.cancel_insurance_price))) {
                    isCancel = "0"; // 取消
                } else {
                    isCancel = "1"; // 投保
                }
                // A new task instance is made on each click, because an AsyncTask can be executed
                // only once.
                new insuranceOrCancel().execute();
            }
        });

        cancelOrder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogInterface.OnClickListener submitOnclick = new DialogInterface.OnClickListener() { // 确定

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Builds the canceldeal URL from the order number and passes it, together
                        // with this activity, to GoodsOwnerCancelDealTask.
                        new GoodsOwnerCancelDealTask(
                                WaitForPickUp.this,
                                String.format(UrlConst.TEST_SERVER + "api.ashx?action=canceldeal&orderno=%s",
                                        map.get("OrderNo")));
                    }
                };
                DialogInterface.OnClickListener cancleOnclick = new DialogInterface.OnClickListener() {// 取消

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                };
                // The listeners are passed cancel first and submit second, followed by the two
                // button labels; only submitOnclick leads to the cancel request.
                new MyAlertDialog(WaitForPickUp.this, getResources().getString(R.string.tips), getResources()
                        .getString(R.string.warming_), cancleOnclick, submitOnclick,
                        getResources().getString(R.string.cancel_order), getResources().getString(R.string.cancel));
            }
        });

        companyName = (TextView) findViewById(R.id.company_name_text);
        companyAddress = (TextView) findViewById(R.id.company_address_text);
        company_address_text_ = (LinearLayout) findViewById(R.id.company_address_text_);

    }

    /**
     * Copies map fields into the views. Status, IS_BUY_INSURANCE, PAYTYPE and thestar must be
     * present, because equals and parseFloat are called on them.
     */
    private void initData() {
        String payintro = getResources().getString(R.string.pay_spare_moneny_intro_tip); 

        Log.i("aaa", "待上门提货，设置物流公司地址:" + map.get("CompanyAddress"));
        // When no company address is supplied, the whole address row is hidden instead of showing
        // empty text.
        if (map.get("CompanyAddress") != null) {
            companyAddress.setText(map.get("CompanyAddress"));
        } else {
            company_address_text_.setVisibility(View.GONE);
        }

        companyName.setText(map.get(OrderInfo.COMPANY_NAME));
        if (map.get("Status").equals("301")) {
            headerView.setCenterText(getResources().getString(R.string.waite_truck_owner_final_shipping));
        }

        sendGoodstype.setText(map.get(OrderInfo.SEND_GOODS_TYPE));
        // Image URLs are the server root plus "Image/" plus the relative file name stored in the
        // map.
        String truckImgPath = UrlConst.TEST_SERVER + "Image/" + map.get("CarPhoto");
        ImageManager.from(WaitForPickUp.this).displayImage(truckImg, truckImgPath, 0, true);
        orderNo.setText(map.get("OrderNo"));
        // "0" means no insurance, so the button offers to buy and the fee shows 0.00. Any other
        // value makes the button offer cancellation and shows the has_baofei text.
        if (map.get(OrderInfo.IS_BUY_INSURANCE).equals("0")) {
            cancelInsurance.setText(getResources().getString(R.string.be_insurance_price));
            insurancePrice_.setText("0.00" + getResources().getString(R.string.yuan));
        } else {
            cancelInsurance.setText(getResources().getString(R.string.cancel_insurance_price));
            insurancePrice_.setText(getResources().getString(R.string.has_baofei));
        }
        truckType.setText(map.get("CarNumber"));
        orderNum.setText(map.get("OrderNo"));
        startAddress.setText(map.get("FromProvince") + map.get("FromCity") + map.get("FromDistrict"));
        endAddress.setText(map.get("ToProvince") + map.get("ToCity") + map.get("ToDistrict"));
        truckNum.setText(map.get("CarNumber"));
        prePayment.setText(map.get("PayMentMoney"));
        forecastTotalPrice.setText(map.get("FinalPrice") + getResources().getString(R.string.yuan));
        miles.setText(map.get("Xslc") + getResources().getString(R.string.km));
        // Parsed as a float, for example "4.5" gives four and a half stars; a missing or
        // non-numeric value throws and stops initData.
        stars.setRating(Float.parseFloat(map.get("thestar")));
        effectTime.setText(map.get("Expdate"));
        // The same FinalPrice fills both forecastTotalPrice and forcastPrice.
        forcastPrice.setText(map.get("FinalPrice") + getResources().getString(R.string.yuan));// 预计运费
        number.setText(map.get(OrderInfo.GOODSNUMBERS));
        packaging.setText(map.get(OrderInfo.PACKAGING));
        String payTypeStr;
        if (map.get(OrderInfo.PAYTYPE).equals("1")) { // 1：线上支付，其余为线下支付
            payTypeStr = getResources().getString(R.string.pay_online);
        } else {
            payTypeStr = getResources().getString(R.string.pay_offline);
        }
        payType.setText(payTypeStr);
        String imgPath = map.get(OrderInfo.GOODSIMG);
        // A null or empty image name hides the goods-image row and attaches no click listener.
        if (imgPath != null && imgPath.length() > 0) {
            imgPath = UrlConst.TEST_SERVER + "Image/" + imgPath;
            hasGoodsimg.setVisibility(View.VISIBLE);
            ImageManager.from(this).displayImage(goodsImg, imgPath, 0, true);
            goodsImg.setOnClickListener(new View.OnClickListener() { // 点击放大图片

                        @Override
                        public void onClick(View v) {
                            // The path is rebuilt from the map at click time and passed to
                            // ImageClickBigShower under "imgPath".
                            String truckImgPath = UrlConst.TEST_SERVER + "Image/" + map.get(OrderInfo.GOODSIMG);
                            Intent intent = new Intent(WaitForPickUp.this, ImageClickBigShower.class);
                            intent.putExtra("imgPath", truckImgPath);
                            WaitForPickUp.this.startActivity(intent);
                        }
                    });
        } else {
            hasGoodsimg.setVisibility(View.GONE);
        }

    }

    /**
     * Sends the insurance change as a GET request off the main thread. onPreExecute blocks the
     * button and shows a progress dialog; onPostExecute restores them and applies the server's
     * reply.
     */
    private class insuranceOrCancel extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // For example, isCancel "0", cargo id 12 and order A1 give
            // ...action=cancelinsured&cargoid=12&isinsured=0&orderno=A1.
            String result = UrlAcess.communication_get
                    (String.format(
                                    UrlConst.TEST_SERVER + "api.ashx?action=cancelinsured&cargoid=%s&isinsured=%s&orderno=%s",
                                    map.get(OrderInfo.CARGO_ID), isCancel, map.get("OrderNo")));
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Disabling the button keeps a second request from starting before this one returns;
            // onPostExecute re-enables it.
            cancelInsurance.setClickable(false);
            RoundDialog.showRoundProcessDialog(WaitForPickUp.this);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            RoundDialog.cancelRoundDialog();
            cancelInsurance.setClickable(true);
            // A null reply is treated as a network failure and shows the check-network message.
            if (result != null) {
                String result_ = XmlToResult(result);
                Log.i("aaa", "等待取货取消返回:" + result);
                // XmlToResult extracts a status from the reply. "1" means success; any other value
                // is shown to the user as the message text.
                if (result_.equals("1")) {
                    try {
                        List<Map<String, String>> myOrderMaps = new ArrayList<Map<String, String>>();
                        // On success, the same reply is parsed as an order list, and its first
                        // entry supplies the new FinalPrice, plus InsuranceBill when insurance is
                        // bought.
                        myOrderMaps = new OrderListJsonReader().OrderJsonToMaps(result, WaitForPickUp.this, myOrderMaps);
                        Log.i("aaa", "等待取货，取消投保:" + myOrderMaps);
                        if (isCancel.equals("0")) { // 取消
                            Log.i("aaa", "投保:" + result);
                            forecastTotalPrice.setText(myOrderMaps
                                    .get(0)
                                    .get("FinalPrice")
                                    + getResources().getString(R.string.yuan)); // 预计运费
                            makeText(WaitForPickUp.this, getResources().getString(R.string.cancel_insurance_success));
                            cancelInsurance.setText(getResources().getString(R.string.be_insurance_price));
                            insurancePrice_.setText("0.00" + getResources().getString(R.string.yuan));
                            // Flipped to match the new button label, so the next click sends the
                            // opposite request.
                            isCancel = "1";
                        } else if (isCancel.equals("1")) { // 1 投保
                            Log.i("aaa", "1-");
                            forecastTotalPrice.setText(myOrderMaps
                                    .get(0)
                                    .get("FinalPrice")
                                    + getResources().getString(R.string.yuan)); // 预计运费
                            makeText(WaitForPickUp.this, getResources().getString(R.string.insurance_success));
                            cancelInsurance.setText(getResources().getString(R.string.cancel_insurance_price));
                            insurancePrice_.setText(myOrderMaps.get(0).get("InsuranceBill")
                                    + getResources().getString(R.string.yuan));
                            isCancel = "0";
                        }
                        // Reached only if every step above ran without an exception; for example,
                        // an empty list fails at get(0), the catch block is taken, and the flag
                        // stays unchanged.
                        isChangeInsurance = true;
                    } catch (Exception e) {
                    }
                } else {
                    makeText(WaitForPickUp.this, result_);
                }
            } else {
                makeText(WaitForPickUp.this, getResources().getString(R.string.please_check_net_work));
            }
        }
    }

    /**
     * Sends the refresh broadcast only when an insurance change succeeded during this screen's
     * life.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isChangeInsurance) {
            Intent intent = new Intent();
            intent.setAction("com.jaldalia.pocketlogistics.asynctask.goodsowner.refresh");
            sendBroadcast(intent);
        }
    }
}
