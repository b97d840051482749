/*
 * Shows a company-side screen for checking an order's goods, built from a String map passed in the
 * launching Intent, and lets the user submit measured weight and volume or a final price.
 * onCreate_ sets the layout and reads the map, then init binds the views and initdata fills them
 * and wires four buttons. Three buttons open the same weight-and-volume dialog and send action
 * updcompanyFQ, differing only in the optype field they set first. The confirm-price button opens
 * another dialog that sends updcarownerFQ with a 14-character order code, typed or scanned through
 * CaptureActivity and returned via onActivityResult into the shared order_num field. Every query
 * value passes through encodeParam before it is put into a URL.
 */
package com.jaldalia.pocketlogistics.activity.company;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.activity.CaptureActivity;
import com.jaldalia.pocketlogistics.activity.ImageClickBigShower;
import com.jaldalia.pocketlogistics.asynctask.CompanySimpleTask;
import com.jaldalia.pocketlogistics.base.BaseActivity;
import com.jaldalia.pocketlogistics.entity.OrderInfo;
import com.jaldalia.pocketlogistics.utils.ImageManager;
import com.jaldalia.pocketlogistics.utils.MyAlertDialog;
import com.jaldalia.pocketlogistics.utils.PreferencesUtil;
import com.jaldalia.pocketlogistics.utils.UrlConst;
import com.jaldalia.pocketlogistics.view.HeaderView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 企业端确认货物详情界面
 */
public class CompanyTwiceBiddingAct extends BaseActivity {

    /**
     * Title bar; its back area only finishes the activity.
     */
    private HeaderView headerView;
    /**
     * Labels bound once in init and filled in initdata; most take their text straight from map
     * entries.
     */
    private TextView sendGoodstype, orderNo, goodsType, goodsName, transportMethod, weight, volume, needTruckType,
            needLength, effectTime, goodsDescribe, startAddress, endAddress, logisticsMsg, receiverName, receiverMobile, companyNameText,
            sendPrice, offerPrice, insuranceSmallPrice, invoiceFlag;
    /**
     * Whole rows that initdata shows or hides, depending on the transport method and on whether
     * the sender name or goods image is empty.
     */
    private LinearLayout weightLl, volumeLl, needTypeLl, needLengthLl, goodsImgLl, sendNameLl;
    /**
     * Starts empty but is replaced in onCreate_ by the Intent's "data" extra, so every later read
     * sees the passed-in order.
     */
    private Map<String, String> map = new HashMap<>();
    /**
     * The two bidding buttons and the real-weight button all open the same dialog and send the
     * same action; only the optype value they set differs.
     */
    private Button needTruckSecondBiddingBtn, unNeedTruckSecondBiddingBtn, goodsRealWeightAndRealVolumn;
    private Button comfirmPrice;//确认价格
    /**
     * Read when a dialog's submit is clicked, not when the dialog opens, so each button must set
     * it before building its dialog.
     */
    private String optype = "";
    /**
     * Null until the confirm-price dialog is opened, where it is bound to that dialog's order-code
     * field; onActivityResult and the submit check both write or read it.
     */
    protected EditText order_num;
    /**
     * Bound with order_num each time the confirm-price dialog opens; tapping it starts the code
     * scanner.
     */
    protected TextView pelase_bind_offline_ordernum;

    // 添加货物信息
    private TextView goodsContactText, goodsContactMethodText, goodsNumblerText, goodsPackingText, sendgoodsStylesText;
    private ImageView goodsImageText;// 货物图片

    /**
     * Runs the BaseActivity creation hook: the layout must be set before init looks up views, and
     * init must run before initdata, because initdata writes to the fields init fills.
     */
    @Override
    protected void onCreate_(final Bundle savedInstanceState) {
        setContentView(R.layout.company_twice_bidding);

        headerView = (HeaderView) findViewById(R.id.header);
        headerView.setCenterText("验收货物");
        headerView.setBackLnOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Unchecked cast: the caller must put a Map of Strings under "data", or later map reads
        // fail.
        map = (Map<String, String>) getIntent().getSerializableExtra("data");
        init();
        initdata();
    }


    /**
     * 初始化
     */
    private void init() {
        sendGoodstype = (TextView) findViewById(R.id.send_goods_type_text);
        orderNo = (TextView) findViewById(R.id.order_no_text);
        goodsType = (TextView) findViewById(R.id.goods_type_text);
        goodsName = (TextView) findViewById(R.id.goods_name_text);
        transportMethod = (TextView) findViewById(R.id.send_type_text);
        weight = (TextView) findViewById(R.id.weight_text);
        volume = (TextView) findViewById(R.id.volume_text);
        needTruckType = (TextView) findViewById(R.id.need_truck_type_text);
        needLength = (TextView) findViewById(R.id.need_length_text);
        effectTime = (TextView) findViewById(R.id.effect_date_text);
        goodsDescribe = (TextView) findViewById(R.id.goods_describe_text);
        startAddress = (TextView) findViewById(R.id.start_address_text);
        endAddress = (TextView) findViewById(R.id.end_address_text);
        weightLl = (LinearLayout) findViewById(R.id.weight_ll);
        volumeLl = (LinearLayout) findViewById(R.id.volume_ll);
        needTypeLl = (LinearLayout) findViewById(R.id.need_truck_type_ll);
        needLengthLl = (LinearLayout) findViewById(R.id.need_length_ll);
        logisticsMsg = (TextView) findViewById(R.id.logistics_msg);
        receiverName = (TextView) findViewById(R.id.contact_text);
        receiverMobile = (TextView) findViewById(R.id.contact_method_text);
        needTruckSecondBiddingBtn = (Button) findViewById(R.id.need_truck_second_bidding);
        unNeedTruckSecondBiddingBtn = (Button) findViewById(R.id.unneed_truck_second_bidding);
        goodsRealWeightAndRealVolumn = (Button) findViewById(R.id.goodsrealweightandrealvolumn);
        comfirmPrice = (Button) findViewById(R.id.comfirm_price_btn);

        goodsImgLl = (LinearLayout) findViewById(R.id.goods_img_ll);
        sendNameLl = (LinearLayout) findViewById(R.id.sendname_ll);
        goodsContactText = (TextView) findViewById(R.id.goods_contact_text);
        goodsContactMethodText = (TextView) findViewById(R.id.goods_contact_method_text);
        goodsNumblerText = (TextView) findViewById(R.id.goods_numbler_text);
        goodsPackingText = (TextView) findViewById(R.id.goods_packing_text);
        sendgoodsStylesText = (TextView) findViewById(R.id.sendgoods_styles_text);
        goodsImageText = (ImageView) findViewById(R.id.goods_image_text);
        companyNameText = (TextView) findViewById(R.id.company_name_text);

        sendPrice = (TextView) findViewById(R.id.truck_owner_price);
        offerPrice = (TextView) findViewById(R.id.need_get_goods_price);
        insuranceSmallPrice = (TextView) findViewById(R.id.insurance_price_);
        invoiceFlag = (TextView) findViewById(R.id.is_need_bill);
    }

    /**
     * Results for any requestCode are handled the same way; the scan is only started from inside
     * the confirm-price dialog, so order_num is already bound when a result arrives.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 二维码扫描结果填入订单码
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            Log.i("aaa", "二维码:" + data.getStringExtra("twocode"));
            // Overwrites whatever the user typed in the dialog's order-code field with the scanned
            // value.
            order_num.setText(data.getStringExtra("twocode"));
        }
    }

    /**
     * 初始化数据
     */
    private void initdata() {
        // A missing price leaves the label's layout text in place instead of setting it to null.
        if (map.get(OrderInfo.SEND_PRICE) != null) {
            sendPrice.setText(map.get(OrderInfo.SEND_PRICE));
        }

        if (map.get(OrderInfo.OFFERPRICE) != null) {
            offerPrice.setText(map.get(OrderInfo.OFFERPRICE));
        }

        // Any exception here, for example a missing IS_BUY_INSURANCE entry, is printed and
        // skipped, so the rest of initdata still runs.
        try {
            if (map.get("InsuranceBill") != null) {
                insuranceSmallPrice.setText(map.get("InsuranceBill"));
            }
            // A flag of "0" ends with "0.00" followed by the yuan string; any other value ends
            // with the has_baofei string. Either way, the InsuranceBill text set just above is
            // replaced.
            if (map.get(OrderInfo.IS_BUY_INSURANCE).equals("0")) {
                insuranceSmallPrice.setText(getResources().getString(
                        R.string.be_insurance_price));
                insuranceSmallPrice.setText("0.00" + getResources().getString(R.string.yuan));
            } else {
                insuranceSmallPrice.setText(getResources().getString(
                        R.string.cancel_insurance_price));
                insuranceSmallPrice.setText(getResources().getString(
                        R.string.has_baofei));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (map.get(OrderInfo.INVOICEFLAG) != null) {
            // The flag is trimmed before it is compared, so " 0 " also reads as no invoice. A
            // missing entry leaves the label untouched.
            if ("0".equals(map.get(OrderInfo.INVOICEFLAG).trim())) {
                invoiceFlag.setText("不需要发票");
            } else {
                invoiceFlag.setText("需要发票");
            }
        }

        companyNameText.setText(map.get(OrderInfo.COMPANY_NAME));

        // Expects SENDREALNAME to be present. An empty name hides the whole sender row instead of
        // showing a blank label.
        if (map.get(OrderInfo.SENDREALNAME).equals("")) {
            sendNameLl.setVisibility(View.GONE);
        } else {
            goodsContactText.setText(map.get(OrderInfo.SENDREALNAME));
        }
        goodsContactMethodText.setText(map.get(OrderInfo.SENDMOBILE));
        goodsNumblerText.setText(map.get(OrderInfo.GOODSNUMBERS));
        goodsPackingText.setText(map.get(OrderInfo.PACKAGING));
        // PAYTYPE "1" shows online trust and "2" shows cash on delivery; any other value keeps the
        // layout's default text.
        if (map.get(OrderInfo.PAYTYPE).equals("1")) {
            sendgoodsStylesText.setText(getResources().getString(R.string.online_trust));
        }
        if (map.get(OrderInfo.PAYTYPE).equals("2")) {
            sendgoodsStylesText.setText(getResources().getString(R.string.cash_on_delivery));
        }
        // An empty image name hides the image row, so no request is made for it.
        if (map.get(OrderInfo.GOODSIMG).equals("")) {
            goodsImgLl.setVisibility(View.GONE);
        } else {
            // The image URL is the server base plus "Image/" plus the stored file name, for
            // example "a.jpg" gives base + "Image/a.jpg". It is final so the click listener can
            // pass the same path to the full-size viewer.
            final String TruckImgPath = UrlConst.TEST_SERVER + "Image/" + map.get(OrderInfo.GOODSIMG);
            ImageManager.from(getBaseContext()).displayImage(goodsImageText, TruckImgPath, 0, true);
            goodsImageText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CompanyTwiceBiddingAct.this, ImageClickBigShower.class);
                    intent.putExtra("imgPath", TruckImgPath);
                    startActivity(intent);
                }
            });
        }
        sendGoodstype.setText(map.get(OrderInfo.SEND_GOODS_TYPE));
        orderNo.setText(map.get("OrderNo"));
        goodsType.setText(map.get("CargoType"));
        goodsName.setText(map.get("CargoName"));
        transportMethod.setText(map.get("transportMethod"));
        effectTime.setText(map.get("Expdate"));
        goodsDescribe.setText(map.get("Dscribe"));
        // The parts are joined with no separator; a missing part appears as the text "null",
        // because Java string concatenation turns null into that text.
        startAddress.setText(map.get("FromProvince") + map.get("FromCity")
                + map.get("FromDistrict"));
        endAddress.setText(map.get("ToProvince") + map.get("ToCity")
                + map.get("ToDistrict"));

        if (map.get("transportMethod").equals("0")) {//零担
            transportMethod.setText(getResources().getString(R.string.lingdan));
            // Less-than-truckload shows weight and volume with units appended, for example Weight
            // "3" becomes "3吨", and hides the truck-type and length rows.
            weightLl.setVisibility(View.VISIBLE);
            volumeLl.setVisibility(View.VISIBLE);

            volume.setText(map.get("Volume") + "立方米");
            weight.setText(map.get("Weight") + "吨");
            needTypeLl.setVisibility(View.GONE);
            needLengthLl.setVisibility(View.GONE);
        } else {
            // Any value other than "0" is treated as full truckload, which shows the required
            // truck type and length and hides weight and volume.
            transportMethod.setText(getResources().getString(R.string.zhengche));
            needTruckType.setText(map.get("CarTypeRequest"));
            // The "no length limit" text is shown as is; any other value gets metres appended, for
            // example "9.6" becomes "9.6米".
            if (map.get("NeedCarLength").equals("不限车长")) {
                needLength.setText("不限车长");
            } else {
                needLength.setText(map.get("NeedCarLength") + "米");
            }

            weightLl.setVisibility(View.GONE);
            volumeLl.setVisibility(View.GONE);
            needTypeLl.setVisibility(View.VISIBLE);
            needLengthLl.setVisibility(View.VISIBLE);
        }

        // Each "@" in the logistics text becomes a blank line, so "a@b" shows as a, an empty line,
        // then b.
        logisticsMsg.setText(map.get("wlxx").replace("@", "\n\n"));
        receiverName.setText(map.get("ReceiveUser"));
        receiverMobile.setText(map.get("ReceiveMobile"));

        goodsRealWeightAndRealVolumn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // An empty optype is encoded as an empty value, so the request still carries an
                // optype parameter.
                optype = "";

                // A new dialog view is inflated on every click, so the fields always start empty
                // and the listeners below bind to this dialog's own widgets.
                View view = LayoutInflater.from(CompanyTwiceBiddingAct.this)
                        .inflate(R.layout.company_bidding_final_price_dialog, null);
                MyAlertDialog myDialog = new MyAlertDialog(CompanyTwiceBiddingAct.this, view, getResources()
                        .getString(R.string.tips));

                final AlertDialog dialog = myDialog.customDialog();

                final EditText realWeight = (EditText) view.findViewById(R.id.real_weight_edit);
                final EditText realVolume = (EditText) view.findViewById(R.id.real_volume_edit);

                Button submit = (Button) view.findViewById(R.id.submit_btn);
                submit.setTag(v.getTag());
                submit.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String weight = realWeight.getText().toString()
                                .trim();
                        String volume = realVolume.getText().toString()
                                .trim();

                        // Only emptiness is checked after trimming; any non-empty text, numeric or
                        // not, is encoded and sent.
                        if (!weight.equals("") && !volume.equals("")) {
                            // The price sent is the map's SEND_PRICE, not anything typed in the
                            // dialog; the user ID comes from stored preferences, with "" as the
                            // default.
                            new CompanySimpleTask(
                                    CompanyTwiceBiddingAct.this,
                                    String.format(
                                            UrlConst.TEST_SERVER + "api.ashx?"
                                                    + "action=updcompanyFQ&userid=%s&orderno=%s&weighttrue=%s&volumetrue=%s&pricetrue=%s&optype=%s",
                                            encodeParam(PreferencesUtil.getString(
                                                    "ID", "")), encodeParam(map
                                                    .get("OrderNo")), encodeParam(weight),
                                            encodeParam(volume), encodeParam(map.get(OrderInfo.SEND_PRICE)),
                                            encodeParam(optype)),
                                    getResources().getString(
                                            R.string.operation_success));
                            // Called right after the task is created, so closing the dialog does
                            // not depend on the server's reply.
                            dialog.dismiss();
                        } else {
                            Toast.makeText(
                                    CompanyTwiceBiddingAct.this,
                                    getResources().getString(
                                            R.string.please_fill_in_all),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

        unNeedTruckSecondBiddingBtn
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        // Same empty optype as the real-weight button, so both send identical
                        // requests for the same input.
                        optype = "";

                        View view = LayoutInflater
                                .from(CompanyTwiceBiddingAct.this)
                                .inflate(
                                        R.layout.company_bidding_final_price_dialog,
                                        null);
                        MyAlertDialog myDialog = new MyAlertDialog(
                                CompanyTwiceBiddingAct.this, view,
                                getResources().getString(R.string.tips));

                        final AlertDialog dialog = myDialog.customDialog();

                        final EditText realWeight = (EditText) view
                                .findViewById(R.id.real_weight_edit);
                        final EditText realVolume = (EditText) view
                                .findViewById(R.id.real_volume_edit);

                        Button submit = (Button) view
                                .findViewById(R.id.submit_btn);
                        submit.setTag(v.getTag());
                        submit.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                String weight = realWeight.getText()
                                        .toString().trim();
                                String volume = realVolume.getText()
                                        .toString().trim();

                                // Both fields must be non-empty after trimming; otherwise a toast
                                // asks the user to fill in everything and the dialog stays open.
                                if (!weight.equals("") && !volume.equals("")) {
                                    new CompanySimpleTask(
                                            CompanyTwiceBiddingAct.this,
                                            String.format(
                                                    UrlConst.TEST_SERVER + "api.ashx?"
                                                            + "action=updcompanyFQ&userid=%s&orderno=%s&weighttrue=%s&volumetrue=%s&pricetrue=%s&optype=%s",
                                                    encodeParam(PreferencesUtil.getString(
                                                            "ID",
                                                            "")), encodeParam(map
                                                            .get("OrderNo")),
                                                    encodeParam(weight), encodeParam(volume), encodeParam(map
                                                            .get(OrderInfo.SEND_PRICE)),
                                            encodeParam(optype)), getResources()
                                            .getString(
                                                    R.string.operation_success));
                                    dialog.dismiss();
                                } else {
                                    Toast.makeText(
                                            CompanyTwiceBiddingAct.this,
                                            getResources()
                                                    .getString(
                                                            R.string.please_fill_in_all),
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                });

        needTruckSecondBiddingBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // "1" marks this submission apart from the two buttons that send an empty optype;
                // the value is fixed here because submit reads the field later.
                optype = "1";

                View view = LayoutInflater.from(CompanyTwiceBiddingAct.this)
                        .inflate(R.layout.company_bidding_final_price_dialog, null);
                MyAlertDialog myDialog = new MyAlertDialog(CompanyTwiceBiddingAct.this, view, getResources()
                        .getString(R.string.tips));

                final AlertDialog dialog = myDialog.customDialog();

                final EditText realWeight = (EditText) view.findViewById(R.id.real_weight_edit);
                final EditText realVolume = (EditText) view.findViewById(R.id.real_volume_edit);

                Button submit = (Button) view.findViewById(R.id.submit_btn);
                submit.setTag(v.getTag());
                submit.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String weight = realWeight.getText().toString()
                                .trim();
                        String volume = realVolume.getText().toString()
                                .trim();

                        // Same checks and request as the other two dialogs; only the optype value
                        // set above differs.
                        if (!weight.equals("") && !volume.equals("")) {
                            new CompanySimpleTask(
                                    CompanyTwiceBiddingAct.this,
                                    String.format(
                                            UrlConst.TEST_SERVER + "api.ashx?"
                                                    + "action=updcompanyFQ&userid=%s&orderno=%s&weighttrue=%s&volumetrue=%s&pricetrue=%s&optype=%s",
                                            encodeParam(PreferencesUtil.getString(
                                                    "ID", "")), encodeParam(map
                                                    .get("OrderNo")), encodeParam(weight),
                                            encodeParam(volume), encodeParam(map.get(OrderInfo.SEND_PRICE)),
                                            encodeParam(optype)),
                                    getResources().getString(
                                            R.string.operation_success));
                            dialog.dismiss();
                        } else {
                            Toast.makeText(
                                    CompanyTwiceBiddingAct.this,
                                    getResources().getString(
                                            R.string.please_fill_in_all),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

        comfirmPrice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {

                // Uses a separate dialog layout with a final-price field, an order-code field, and
                // read-only real weight and volume.
                View view = LayoutInflater.from(CompanyTwiceBiddingAct.this)
                        .inflate(R.layout.truck_owner_bidding_final_price_dialog, null);
                MyAlertDialog myDialog = new MyAlertDialog(CompanyTwiceBiddingAct.this, view, getResources()
                        .getString(R.string.tips));

                final AlertDialog dialog = myDialog.customDialog();
                final EditText finalPrice = (EditText) view.findViewById(R.id.final_shipping_edit);
                // Rebinding the field here lets a scan result, delivered later to
                // onActivityResult, land in this dialog's order-code box.
                order_num = (EditText) view.findViewById(R.id.order_num);

                TextView realWeight = (TextView) view.findViewById(R.id.real_weight_text);
                TextView realVolume = (TextView) view.findViewById(R.id.real_volume_text);

                pelase_bind_offline_ordernum = (TextView) view.findViewById(R.id.pelase_bind_offline_ordernum);
                pelase_bind_offline_ordernum.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // The scanner is started with intentType "1" and request code 100;
                        // onActivityResult takes the code from the "twocode" extra.
                        intent.putExtra("intentType", "1");
                        intent.setClass(CompanyTwiceBiddingAct.this, CaptureActivity.class);
                        startActivityForResult(intent, 100);
                    }
                });

                Button submit = (Button) view.findViewById(R.id.submit_btn);
                // Shows the map's WeightTrue and VolumeTrue values for reference; they are not
                // sent with this request.
                realWeight.setText(map.get("WeightTrue"));
                realVolume.setText(map.get("VolumeTrue"));
                submit.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String price = finalPrice.getText().toString().trim();

                        // An empty price stops here with a toast, before the order code is
                        // checked.
                        if (price.equals("")) {
                            Toast.makeText(
                                    CompanyTwiceBiddingAct.this,
                                    getResources().getString(
                                            R.string.please_fill_final_price),
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Only the trimmed length is checked: "12345678901234" (14 characters) is
                        // sent, while 13 or 15 characters show the invalid-code toast and keep the
                        // dialog open.
                        if (order_num != null && order_num.getText().toString().trim().length() == 14) {
                            // 订单码为14位时提交
                            new CompanySimpleTask(CompanyTwiceBiddingAct.this,
                                    String.format(
                                            UrlConst.TEST_SERVER + "api.ashx?"
                                                    + "action=updcarownerFQ&orderno=%s&userid=%s&pricetrue=%s&ordercode=%s",
                                            encodeParam(map.get("OrderNo")), encodeParam(PreferencesUtil
                                                    .getString("ID", "")), encodeParam(price), encodeParam(order_num.getText().toString().trim())),
                                    getResources().getString(
                                            R.string.truck_owner_bidding_success));
                            // Dismissed after the task is created; on an invalid code the dialog
                            // stays open so the user can correct it or scan again.
                            dialog.dismiss();
                        } else {
                            Toast.makeText(
                                    CompanyTwiceBiddingAct.this,
                                    getResources().getString(
                                            R.string.please_fill_true_order_code),
                                    Toast.LENGTH_SHORT).show();
                        }

                    }
                });
            }
        });
    }

    /**
     * Percent-encodes a value as UTF-8 for a query string, so "1.5 t" becomes "1.5+t" and "&"
     * becomes "%26". String.valueOf turns null into the text "null", which is sent as is. If UTF-8
     * is reported unsupported, the raw text is returned unencoded.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }
}
