/*
 * Shows one order as a read-only screen, adding the measured weight and volume ("WeightTrue",
 * "VolumeTrue") beside the declared figures. The order arrives as a string map in the "data"
 * extra. onCreate_ sets the layout and header, takes the map, then calls init to bind each view
 * and initData to fill them, so views and map must be ready in that order. Empty strings hide
 * rows, the pay type picks a label, and the transport method chooses between weight/volume rows
 * and truck-type/length rows. The only actions are going back and opening the goods image full
 * size.
 */
package com.jaldalia.pocketlogistics.activity.company;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.activity.ImageClickBigShower;
import com.jaldalia.pocketlogistics.base.BaseActivity;
import com.jaldalia.pocketlogistics.entity.OrderInfo;
import com.jaldalia.pocketlogistics.utils.ImageManager;
import com.jaldalia.pocketlogistics.utils.UrlConst;
import com.jaldalia.pocketlogistics.view.HeaderView;

import java.util.HashMap;
import java.util.Map;

/**
 * 企业装车完成，二次报价
 */
public class CompanyWaiteTruckTwiceBiddingAct extends BaseActivity {
    private TextView endAddress, startAddress;
    private TextView orderNo, goodsType, goodsName, transportMethod, weight,
            volume, realvolume, realweight, needTruckType, needLength,
            effectTime, goodsDescribe;
    private LinearLayout needTypeLl, needLengthLl, weightLl, volumeLl;
    private TextView sendGoodstype;
    private TextView logisticsMsg, receiverName, receiverMobile;
    private LinearLayout goodsImgLl, sendNameLl;
    private TextView goodsContactText, goodsContactMethodText,
            goodsNumblerText, goodsPackingText;
    private ImageView goodsImageText;
    private TextView sendgoodsStylesText;

    /**
     * Replaced in onCreate_ by the "data" extra; values are keyed by OrderInfo constants or
     * literal names such as "OrderNo".
     */
    private Map<String, String> map = new HashMap<String, String>();
    private HeaderView headerView;
    private TextView companyNameText;

    @Override
    protected void onCreate_(Bundle savedInstanceState) {
        setContentView(R.layout.company_waite_goods_owner_confirm_twice_bidding);
        headerView = (HeaderView) findViewById(R.id.header);
        headerView.setCenterText(getResources().getString(
                R.string.wait_truck_owner_twice_shipping));
        // The header's back control just finishes this screen.
        headerView.setBackLnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Unchecked cast: the extra must be a Map<String, String>, and a missing extra leaves map
        // null so initData throws on its first get.
        map = (Map<String, String>) getIntent().getSerializableExtra("data");
        // Binding must come first because initData writes straight into these views.
        init();
        initData();
    }

    /**
     * Binds fields to views in company_waite_goods_owner_confirm_twice_bidding; no order data is
     * read here.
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
        realweight = (TextView) findViewById(R.id.company_goods_real_weight);
        realvolume = (TextView) findViewById(R.id.company_goods_real_volume);

        weightLl = (LinearLayout) findViewById(R.id.weight_ll);
        volumeLl = (LinearLayout) findViewById(R.id.volume_ll);
        needTypeLl = (LinearLayout) findViewById(R.id.need_truck_type_ll);
        needLengthLl = (LinearLayout) findViewById(R.id.need_length_ll);
        logisticsMsg = (TextView) findViewById(R.id.logistics_msg);
        receiverName = (TextView) findViewById(R.id.contact_text);
        receiverMobile = (TextView) findViewById(R.id.contact_method_text);
        goodsImgLl = (LinearLayout) findViewById(R.id.goods_img_ll);
        sendNameLl = (LinearLayout) findViewById(R.id.sendname_ll);
        goodsContactText = (TextView) findViewById(R.id.goods_contact_text);
        goodsContactMethodText = (TextView) findViewById(R.id.goods_contact_method_text);
        goodsNumblerText = (TextView) findViewById(R.id.goods_numbler_text);
        goodsPackingText = (TextView) findViewById(R.id.goods_packing_text);
        sendgoodsStylesText = (TextView) findViewById(R.id.sendgoods_styles_text);
        goodsImageText = (ImageView) findViewById(R.id.goods_image_text);
        companyNameText = (TextView) findViewById(R.id.company_name_text);
    }

    /**
     * Fills views from the map. Keys tested with equals or changed with replace must map to
     * non-null values, or a NullPointerException follows. These keys are SENDREALNAME, PAYTYPE,
     * GOODSIMG, "transportMethod", "NeedCarLength" and "wlxx".
     */
    private void initData() {
        // 公司名称
        companyNameText.setText(map.get(OrderInfo.COMPANY_NAME));
        // 货主实名
        if (map.get(OrderInfo.SENDREALNAME).equals("")) {
            // An empty sender name hides the whole row rather than showing a blank label.
            sendNameLl.setVisibility(View.GONE);
        } else {
            goodsContactText.setText(map.get(OrderInfo.SENDREALNAME));
        }
        // 货主手机号码
        goodsContactMethodText.setText(map.get(OrderInfo.SENDMOBILE));
        // 货主配货件数
        goodsNumblerText.setText(map.get(OrderInfo.GOODSNUMBERS));
        // 货物打包包装
        goodsPackingText.setText(map.get(OrderInfo.PACKAGING));
        // 支付方式
        if (map.get(OrderInfo.PAYTYPE).equals("1")) {
            sendgoodsStylesText.setText(getResources().getString(
                    R.string.online_trust));
        }
        if (map.get(OrderInfo.PAYTYPE).equals("2")) {
            sendgoodsStylesText.setText(getResources().getString(
                    R.string.cash_on_delivery));
        }
        // 货物打包包装图片
        if (map.get(OrderInfo.GOODSIMG).equals("")) {
            goodsImgLl.setVisibility(View.GONE);
        } else {
            // E.g. file name "a.jpg" gives TEST_SERVER + "Image/a.jpg"; final so the click
            // listener can capture it.
            final String truckImgPath = UrlConst.TEST_SERVER + "Image/"
                    + map.get(OrderInfo.GOODSIMG);
            ImageManager.from(getBaseContext()).displayImage(goodsImageText,
                    truckImgPath, 0, true);
            // 点击看大图事件
            goodsImageText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(
                            CompanyWaiteTruckTwiceBiddingAct.this,
                            ImageClickBigShower.class);
                    // The viewer receives the same URL under "imgPath", so it shows the image
                    // already loaded here.
                    intent.putExtra("imgPath", truckImgPath);
                    startActivity(intent);
                }
            });
        }

        sendGoodstype.setText(map.get(OrderInfo.SEND_GOODS_TYPE));
        orderNo.setText(map.get("OrderNo"));
        goodsType.setText(map.get("CargoType"));
        goodsName.setText(map.get("CargoName"));
        // The raw code set here is replaced by a label in whichever branch of the transportMethod
        // check below runs.
        transportMethod.setText(map.get("transportMethod"));
        effectTime.setText(map.get("Expdate"));
        goodsDescribe.setText(map.get("Dscribe"));
        // Province, city and district are joined with no separator between them.
        startAddress.setText(map.get("FromProvince") + map.get("FromCity")
                + map.get("FromDistrict"));
        endAddress.setText(map.get("ToProvince") + map.get("ToCity")
                + map.get("ToDistrict"));

        // Measured figures are shown as received with no unit appended, unlike the declared weight
        // and volume below.
        realweight.setText(map.get("WeightTrue"));
        realvolume.setText(map.get("VolumeTrue"));

        // "0" shows the lingdan label, both declared rows with units (e.g. "2" becomes "2立方米") and
        // hides the truck rows. Any other value shows the zhengche label, truck type and length,
        // and hides weight and volume. The measured rows are left visible in both cases.
        if (map.get("transportMethod").equals("0")) {
            transportMethod.setText(getResources().getString(R.string.lingdan));
            weightLl.setVisibility(View.VISIBLE);
            volumeLl.setVisibility(View.VISIBLE);
            volume.setText(map.get("Volume") + "立方米");
            weight.setText(map.get("Weight") + "吨");

            needTypeLl.setVisibility(View.GONE);
            needLengthLl.setVisibility(View.GONE);
        } else {
            transportMethod.setText(getResources().getString(R.string.zhengche));
            needTruckType.setText(map.get("CarTypeRequest"));
            // The no-limit text is shown unchanged; any other length gets the 米 suffix, e.g. "13"
            // becomes "13米".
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

        // "@" separates entries and each becomes a blank line, e.g. "A@B@C" shows as three
        // paragraphs.
        logisticsMsg.setText(map.get("wlxx").replace("@", "\n\n"));
        receiverName.setText(map.get("ReceiveUser"));
        receiverMobile.setText(map.get("ReceiveMobile"));
    }

}
