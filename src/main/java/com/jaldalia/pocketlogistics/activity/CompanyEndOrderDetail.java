/*
 * Shows one order's details on the company side. init() binds the views and reads the order id
 * from the "OrderNo" intent extra, then starts getDetail. getDetail fetches the order in the
 * background and parses the reply into maps. It fills every field from the first row only. The
 * comment and receipt buttons read from that same shared maps field, so they do nothing until a
 * reply with at least one row has arrived.
 */
package com.jaldalia.pocketlogistics.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.base.BaseActivity;
import com.jaldalia.pocketlogistics.entity.OrderInfo;
import com.jaldalia.pocketlogistics.model.OrderListJsonReader;
import com.jaldalia.pocketlogistics.utils.ImageManager;
import com.jaldalia.pocketlogistics.utils.PreferencesUtil;
import com.jaldalia.pocketlogistics.utils.RoundDialog;
import com.jaldalia.pocketlogistics.utils.UrlAcess;
import com.jaldalia.pocketlogistics.utils.UrlConst;
import com.jaldalia.pocketlogistics.view.HeaderView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CompanyEndOrderDetail extends BaseActivity {

    private HeaderView headerView;
    private String orderId = "";
    private TextView orderNo,sendGoodsType,goodsType, goodsName, transportMethod,
            weight, volume, needTruckType, needLength, effectTime,
            goodsDescribe,startAddress,endAddress,logisticsMsg,
            receiverName,receiverMobile,
            goodsContactText,goodsContactMethodText,goodsNumblerText,goodsPackingText,sendgoodsStylesText;
    private LinearLayout weightLl,volumeLl,needTypeLl,needLengthLl,sendNameLl;
    private Button lookComment,lookRecriptNote;
    /**
     * Parsed order rows, shared by the result callback and both button listeners. It starts empty,
     * so those listeners return early until the request succeeds. Only index 0 is ever read.
     */
    private List<Map<String, String>> maps = new ArrayList<Map<String, String>>();
    private LinearLayout goodsImgLl;
    private ImageView goodsImageText;

    @Override
    protected void onCreate_(Bundle savedInstanceState) {
        // The layout must be inflated before init(), because every findViewById call there would
        // return null without it.
        setContentView(R.layout.company_end_order_detail_activity);

        init();
    }

    private void init() {
        headerView = (HeaderView)findViewById(R.id.header);
        headerView.setCenterText(getResources().getString(R.string.order_detail));
        headerView.setBackLnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        // This id goes into the request URL and is also shown as the order number on screen (see
        // onPostExecute), instead of any number taken from the reply.
        orderId = getIntent().getStringExtra("OrderNo");
        orderNo = (TextView)findViewById(R.id.order_no_text);
        sendGoodsType = (TextView)findViewById(R.id.send_goods_type_text);
        goodsType = (TextView)findViewById(R.id.goods_type_text);
        goodsName = (TextView)findViewById(R.id.goods_name_text);
        transportMethod = (TextView)findViewById(R.id.send_type_text);
        weight = (TextView)findViewById(R.id.weight_text);
        volume = (TextView)findViewById(R.id.volume_text);
        needTruckType = (TextView)findViewById(R.id.need_truck_type_text);
        needLength = (TextView)findViewById(R.id.need_length_text);
        effectTime = (TextView)findViewById(R.id.effect_date_text);
        goodsDescribe = (TextView)findViewById(R.id.goods_describe_text);
        startAddress = (TextView)findViewById(R.id.start_address_text);
        endAddress = (TextView)findViewById(R.id.end_address_text);
        weightLl = (LinearLayout)findViewById(R.id.weight_ll);
        volumeLl = (LinearLayout)findViewById(R.id.volume_ll);
        needTypeLl = (LinearLayout)findViewById(R.id.need_truck_type_ll);
        needLengthLl = (LinearLayout)findViewById(R.id.need_length_ll);
        logisticsMsg = (TextView)findViewById(R.id.logistics_msg);
        receiverName = (TextView)findViewById(R.id.contact_text);
        receiverMobile = (TextView)findViewById(R.id.contact_method_text);
        lookComment = (Button)findViewById(R.id.look_comment_btn);
        lookRecriptNote = (Button)findViewById(R.id.look_order_note_btn);
        goodsImgLl = (LinearLayout)findViewById(R.id.goods_img_ll);
        sendNameLl = (LinearLayout)findViewById(R.id.sendname_ll);
        goodsContactText = (TextView)findViewById(R.id.goods_contact_text);
        goodsContactMethodText = (TextView)findViewById(R.id.goods_contact_method_text);
        goodsNumblerText = (TextView)findViewById(R.id.goods_numbler_text);
        goodsPackingText = (TextView)findViewById(R.id.goods_packing_text);
        sendgoodsStylesText = (TextView)findViewById(R.id.sendgoods_styles_text);
        goodsImageText = (ImageView)findViewById(R.id.goods_image_text);

        /**
         * 查看评论
         */
        lookComment.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Guards against taps made before the reply arrives, or after a reply that parsed
                // to no rows.
                if (maps == null || maps.isEmpty()) {
                    return;
                }
                Intent intent = new Intent(CompanyEndOrderDetail.this,CommentDetailSingleOrder.class);
                intent.putExtra("type","company");
                // Uses the order number from the server row, not the orderId field read from the
                // intent.
                intent.putExtra("OrderNo",maps.get(0).get("OrderNo"));
                startActivity(intent);
            }
        });
        /**
         * 查看 回单
         */
        lookRecriptNote.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                if (maps == null || maps.isEmpty()) {
                    return;
                }
                Intent intent = new Intent(CompanyEndOrderDetail.this,ReceiptNote.class);
                intent.putExtra("ReceiptImage",maps.get(0).get("ReceiptImage"));
                startActivity(intent);
            }
        });

        // Started last, so every view and listener is already bound when onPostExecute touches
        // them.
        new getDetail().execute();
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread, around doInBackground's network call.
     * The dialog is opened in the first and closed in the last.
     */
    private class getDetail extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // Fills the two %s slots with the user id stored under preference key "ID" (default
            // "") and the order id.
            String url = String
                    .format(UrlConst.TEST_SERVER + "api.ashx?action=getorderinfocompanyoid&userid=%s&orderid=%s",
                            PreferencesUtil.getString("ID", ""),
                            orderId);
            // The response text is returned as is. onPostExecute treats a null value as a network
            // failure.
            String requestUrl = UrlAcess.communication_get(url);
            return requestUrl;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            RoundDialog.showRoundProcessDialog(CompanyEndOrderDetail.this);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is closed before the result is checked, so it goes away on both success
            // and failure.
            RoundDialog.cancelRoundDialog();
            if (result != null) {
                // The current list is passed in and replaced by the return value, which may be
                // null; the next line checks for that.
                maps = new OrderListJsonReader().OrderJsonToMaps(result,
                        CompanyEndOrderDetail.this, maps);
                if (maps != null && maps.size() > 0) {
                    orderNo.setText(orderId);

                    /**
                     * 是否评价
                     */
                    if ("0".equals(maps.get(0).get(OrderInfo.IS_COMMENT).trim())||"".equals(maps.get(0).get(OrderInfo.IS_COMMENT))){
                        lookComment.setVisibility(View.GONE);
                        Log.i("aaa","是否评价"+maps.get(0).get(OrderInfo.IS_COMMENT));
                    }

                    goodsType.setText(maps.get(0).get("CargoType"));
                    goodsName.setText(maps.get(0).get("CargoName"));
                    transportMethod.setText(maps.get(0).get("transportMethod"));
                    // This shows only weight or only volume, but the transportMethod branch below
                    // resets both rows, so that branch decides what finally shows. For example,
                    // transportMethod "0" with an empty Weight first hides the weight row here,
                    // then shows it again with the text "吨".
                    if (maps.get(0).get("Weight").equals("")) {
                        weightLl.setVisibility(View.GONE);
                        volume.setText(maps.get(0).get("Volume"));
                    } else {
                        volumeLl.setVisibility(View.GONE);
                        weight.setText(maps.get(0).get("Weight"));
                    }
                    effectTime.setText(maps.get(0).get("Expdate"));
                    goodsDescribe.setText(maps.get(0).get("Dscribe"));
                    startAddress.setText(maps.get(0).get("FromProvince")
                            + maps.get(0).get("FromCity")
                            + maps.get(0).get("FromDistrict"));
                    endAddress.setText(maps.get(0).get("ToProvince")
                            + maps.get(0).get("ToCity")
                            + maps.get(0).get("ToDistrict"));

                    // "0" selects the less-than-truckload layout: weight and volume rows shown,
                    // truck rows hidden. Any other value selects the full-truck layout. Either way
                    // the raw text set above is replaced by a string resource.
                    if (maps.get(0).get("transportMethod").equals("0")) {
                        // 零担
                        transportMethod.setText(getResources().getString(R.string.lingdan));
                        weightLl.setVisibility(View.VISIBLE);
                        volumeLl.setVisibility(View.VISIBLE);
                        // Units are appended to the raw values: cubic metres for volume and tons
                        // for weight, so "3" shows as "3立方米".
                        volume.setText(maps.get(0).get("Volume") + "立方米");
                        weight.setText(maps.get(0).get("Weight") + "吨");
                        needTypeLl.setVisibility(View.GONE);
                        needLengthLl.setVisibility(View.GONE);
                    } else {
                        transportMethod.setText(getResources().getString(R.string.zhengche));
                        needTruckType.setText(maps.get(0).get("CarTypeRequest"));
                        // The literal "no length limit" text is shown unchanged. Any other value
                        // gets metres appended, e.g. "9.6" becomes "9.6米".
                        if (maps.get(0).get("NeedCarLength").equals("不限车长")) {
                            needLength.setText("不限车长");
                        } else {
                            needLength.setText(maps.get(0).get("NeedCarLength")+"米");
                        }
                        weightLl.setVisibility(View.GONE);
                        volumeLl.setVisibility(View.GONE);
                        needTypeLl.setVisibility(View.VISIBLE);
                        needLengthLl.setVisibility(View.VISIBLE);
                    }
                    // Logistics entries come joined by "@". Each one becomes two newlines, so
                    // "a@b" shows as a, a blank line, then b.
                    logisticsMsg.setText(maps.get(0).get("wlxx").replace("@","\n\n"));
                    receiverName.setText(maps.get(0).get("ReceiveUser"));
                    receiverMobile.setText(maps.get(0).get("ReceiveMobile"));

                    // An empty sender real name hides the whole sender row, leaving
                    // goodsContactText unset.
                    if (maps.get(0).get(OrderInfo.SENDREALNAME).equals("")){
                        sendNameLl.setVisibility(View.GONE);
                    }else{
                        goodsContactText.setText(maps.get(0).get(OrderInfo.SENDREALNAME));
                    }
                    sendGoodsType.setText(maps.get(0).get(OrderInfo.SEND_GOODS_TYPE));
                    goodsContactMethodText.setText(maps.get(0).get(OrderInfo.SENDMOBILE));
                    goodsNumblerText.setText(maps.get(0).get(OrderInfo.GOODSNUMBERS));
                    goodsPackingText.setText(maps.get(0).get(OrderInfo.PACKAGING));
                    // PAYTYPE "1" shows online trust and "2" shows cash on delivery. Any other
                    // value leaves the label as it is in the layout. The two checks are
                    // independent, but at most one can match.
                    if (maps.get(0).get(OrderInfo.PAYTYPE).equals("1")){
                        sendgoodsStylesText.setText(getResources().getString(R.string.online_trust));
                    }if (maps.get(0).get(OrderInfo.PAYTYPE).equals("2")){
                        sendgoodsStylesText.setText(getResources().getString(R.string.cash_on_delivery));
                    }

                    if (maps.get(0).get(OrderInfo.GOODSIMG).equals("")){
                        goodsImgLl.setVisibility(View.GONE);
                    }else{
                        // The image URL is the server base plus "Image/" plus the stored file
                        // name. It is final so the click listener below can capture it.
                        final String truckImgPath = UrlConst.TEST_SERVER + "Image/"+maps.get(0).get(OrderInfo.GOODSIMG);
                        ImageManager.from(getBaseContext()).displayImage(goodsImageText, truckImgPath, 0, true);
                        goodsImageText.setOnClickListener(new View.OnClickListener(){
                            @Override
                            public void onClick(View v) {
                                // Tapping the thumbnail opens a full-size viewer for the same URL.
                                Intent intent = new Intent(CompanyEndOrderDetail.this,ImageClickBigShower.class);
                                //单击查看大图，传递图片路径
                                intent.putExtra("imgPath",truckImgPath);
                                startActivity(intent);
                            }
                        });
                    }
                }

            } else {
                // On a null response only a network message is shown. maps keeps its earlier
                // contents, so the buttons stay inert if no earlier reply succeeded.
                CompanyEndOrderDetail.this.makeText(CompanyEndOrderDetail.this,
                        getResources().getString(R.string.please_check_net_work));
            }
        }
    }
}
