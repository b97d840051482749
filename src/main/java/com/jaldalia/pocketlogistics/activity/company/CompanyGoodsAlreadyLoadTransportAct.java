/*
 * Shows the details of an order that is in transit: sender, goods image, route, distance, truck
 * type, photo and rating, and logistics notes. All of it comes from a String map passed in the
 * intent extra "data". onCreate_ loads the map, calls init to bind the views, then calls initData
 * to fill them. After that, a Status of "8" relabels the header and the bottom button, which must
 * already be bound by then. When that button is clicked, it checks the same status again: for "8"
 * it opens ReceiptNote with the receipt image, and otherwise it opens DaoHangActivity with the
 * order number.
 */
package com.jaldalia.pocketlogistics.activity.company;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.activity.DaoHangActivity;
import com.jaldalia.pocketlogistics.activity.ImageClickBigShower;
import com.jaldalia.pocketlogistics.activity.ReceiptNote;
import com.jaldalia.pocketlogistics.base.BaseActivity;
import com.jaldalia.pocketlogistics.entity.GoodsInfo;
import com.jaldalia.pocketlogistics.entity.OrderInfo;
import com.jaldalia.pocketlogistics.utils.ImageManager;
import com.jaldalia.pocketlogistics.utils.UrlConst;
import com.jaldalia.pocketlogistics.view.HeaderView;

import java.util.HashMap;
import java.util.Map;

/**
 * 运输中:已装车里面
 *
 */
public class CompanyGoodsAlreadyLoadTransportAct extends BaseActivity {
    private HeaderView headerView;
    private TextView orderNo, orderNum, startAddress, endAddress,shippingTotalPrice, truckType, miles, xslc,
            logisticsMsg, startDetailAddress, endDetailAddress,receiverName, receiverMobile,TruckBindingPriceEndtime,goodsContactText,goodsContactMethodText;
    private ImageView truckImg,goodsImageText;
    private RatingBar stars;
    private Map<String, String> map = new HashMap<String, String>();
    private Button lookLocationOrReceiptNote;
    private LinearLayout goodsImgLl,sendNameLl;

    @Override
    protected void onCreate_(Bundle savedInstanceState) {
        setContentView(R.layout.company_goods_already_load_transport);
        headerView = (HeaderView)findViewById(R.id.header);
        headerView.setCenterText(getResources().getString(R.string.transporting) );
        headerView.setBackLnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The caller must supply a serializable Map<String, String> under "data"; the map must
        // contain "Status", "wlxx", "thestar" and the keys checked in initData, or the direct
        // calls on their values throw.
        map = (Map<String, String>) getIntent().getSerializableExtra("data");
        // Logs the whole map at verbose level under the tag "map".
        Log.v("map", map.toString());
        init();
        initData();

        // Status "8" switches the header to the waiting-for-sign-off title and the button to the
        // view-receipt label; the button's click handler branches on the same value.
        if(map.get("Status").equals("8")){
            headerView.setCenterText(getResources().getString(R.string.wait_signed_off) );
            lookLocationOrReceiptNote.setText(getResources().getString(R.string.look_order_note) );
        }
    }

    private void init() {
        orderNo = (TextView) findViewById(R.id.order_no_text);
        orderNum = (TextView) findViewById(R.id.order_num_text);
        startDetailAddress = (TextView) findViewById(R.id.start_detail_address_text);
        endDetailAddress = (TextView) findViewById(R.id.end_detail_address_text);
        startAddress = (TextView)findViewById(R.id.start_address_text);
        endAddress = (TextView)findViewById(R.id.end_address_text);
        shippingTotalPrice = (TextView)findViewById(R.id.total_shipping_text);
        logisticsMsg = (TextView)findViewById(R.id.logistics_msg);
        xslc = (TextView) findViewById(R.id.xslc);
        miles = (TextView) findViewById(R.id.miles_text);
        truckType = (TextView)findViewById(R.id.truck_type_text);
        TruckBindingPriceEndtime = (TextView)findViewById(R.id.truck_bindingprice_endtime);
        stars = (RatingBar)findViewById(R.id.ratingbar);
        goodsImgLl = (LinearLayout) findViewById(R.id.goods_img_ll);
        receiverName = (TextView) findViewById(R.id.contact_text);
        receiverMobile = (TextView) findViewById(R.id.contact_method_text);
        truckImg = (ImageView)findViewById(R.id.truck_img);
        sendNameLl = (LinearLayout) findViewById(R.id.sendname_ll);
        goodsContactText = (TextView)findViewById(R.id.goods_contact_text);
        goodsContactMethodText = (TextView)findViewById(R.id.goods_contact_method_text);
        goodsImageText = (ImageView)findViewById(R.id.goods_image_text);
        lookLocationOrReceiptNote = (Button)findViewById(R.id.look_location_btn);
    }

    private void initData() {
        // An empty sender name hides the whole sender row.
        if (map.get(OrderInfo.SENDREALNAME).equals("")) {
            sendNameLl.setVisibility(View.GONE);
        } else {
            goodsContactText.setText(map.get(OrderInfo.SENDREALNAME));// 联系人姓名
        }
        goodsContactMethodText.setText(map.get(OrderInfo.SENDMOBILE));// 联系电话

        // When there is no image, the row is hidden and no click listener is attached; otherwise
        // the built path is captured as final so the listener can reuse it.
        if (map.get(OrderInfo.GOODSIMG).equals("")) {
            goodsImgLl.setVisibility(View.GONE);
        } else {
            final String truckImgPath = UrlConst.TEST_SERVER + "Image/" + map.get(OrderInfo.GOODSIMG);
            ImageManager.from(getBaseContext()).displayImage(goodsImageText, truckImgPath, 0, true);
            goodsImageText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CompanyGoodsAlreadyLoadTransportAct.this,ImageClickBigShower.class);
                    intent.putExtra("imgPath",truckImgPath);
                    startActivity(intent);
                }
            });
        }
        orderNo.setText(map.get("OrderNo"));//运输订单
        startDetailAddress.setText(map.get("FromProvince") + map.get("FromCity") + map.get("FromDistrict"));//起始地
        endDetailAddress.setText(map.get("ToProvince")+ map.get("ToCity") + map.get("ToDistrict"));//目的地
        // Each "@" becomes a blank line, so "a@b" displays as "a", an empty line, then "b".
        logisticsMsg.setText(map.get("wlxx").replace("@","\n"+"\n"));//物流信息
        receiverName.setText(map.get("ReceiveUser"));//联系人
        receiverMobile.setText(map.get("ReceiveMobile"));//联系电话
        xslc.setText(map.get("Xslc")+("公里"));//公里数
        TruckBindingPriceEndtime.setText(map.get("Expdate"));//有效期期限
        // The same Xslc value is shown a second time, here with the localized km string instead of
        // "公里".
        miles.setText(map.get("Xslc") + getResources().getString(R.string.km) );//车货匹配公里
        truckType.setText(map.get("cllx"));
        // "thestar" must parse as a float, so "4.5" gives four and a half stars; text that is not
        // a number throws NumberFormatException.
        stars.setRating(Float.parseFloat(map.get("thestar")));
        orderNum.setText(map.get("OrderNo")); //订单号
        // These short route labels leave out the district, unlike the detail address fields above.
        startAddress.setText(map.get("FromProvince")+ map.get("FromCity"));
        endAddress.setText(map.get("ToProvince") + map.get("ToCity"));
        shippingTotalPrice.setText(map.get(OrderInfo.SEND_PRICE_TRUE)+getResources().getString(R.string.yuan) );//运费总价
        // The truck photo is loaded from "CarPhoto" without an empty check, unlike the goods
        // image.
        String truckImgPath = UrlConst.TEST_SERVER + "Image/"+ map.get("CarPhoto");
        ImageManager.from(getBaseContext()).displayImage(truckImg, truckImgPath, 0, true);
        lookLocationOrReceiptNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The status is read from the map at click time, so the choice of target matches
                // the labels set in onCreate_.
                if(map.get("Status").equals("8")){
                    Intent intent = new Intent(CompanyGoodsAlreadyLoadTransportAct.this, ReceiptNote.class);
                    intent.putExtra("ReceiptImage", map.get("ReceiptImage"));
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(CompanyGoodsAlreadyLoadTransportAct.this, DaoHangActivity.class);
                    intent.putExtra(GoodsInfo.ORDER_NO, map.get("OrderNo"));
                    startActivity(intent);
                }
            }
        });
    }
}
