/*
 * Shows one order as a read-only screen and offers a button that phones the truck owner. The order
 * arrives as a string map in the "data" extra. onCreate_ sets the layout and header and takes the
 * map. It then calls init to bind every view field and initData to fill them, so that order must
 * hold. In initData, empty strings hide rows, the pay type picks a label, and the transport method
 * switches between weight/volume rows and truck-type/length rows. Tapping the goods image opens
 * ImageClickBigShower with the image's full URL.
 */
package com.jaldalia.pocketlogistics.activity.company;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.activity.ImageClickBigShower;
import com.jaldalia.pocketlogistics.base.BaseActivity;
import com.jaldalia.pocketlogistics.entity.OrderInfo;
import com.jaldalia.pocketlogistics.utils.ImageManager;
import com.jaldalia.pocketlogistics.utils.UrlConst;
import com.jaldalia.pocketlogistics.view.HeaderView;

import java.util.HashMap;
import java.util.Map;

public class CompanyWaiteTruckOwnerGetGoodsAct extends BaseActivity {
    private TextView orderNo, goodsType, goodsName, transportMethod, weight,
            volume, needTruckType, needLength, effectTime, goodsDescribe;
    private TextView endAddress, startAddress;
    private LinearLayout needTypeLl, needLengthLl, weightLl, volumeLl;
    private TextView sendGoodstype, sendgoodsStylesText;
    private Button contactTruckOwner;
    private TextView logisticsMsg, receiverName, receiverMobile;
    private LinearLayout goodsImgLl, sendNameLl;
    private TextView goodsContactText, goodsContactMethodText,
            goodsNumblerText, goodsPackingText;
    private ImageView goodsImageText;
    /**
     * Replaced in onCreate_ by the "data" extra, so this empty map only holds until then; keys
     * read from it are either OrderInfo constants or literal names such as "OrderNo".
     */
    private Map<String, String> map = new HashMap<String, String>();
    private HeaderView headerView;
    private TextView companyNameText, send_goods_type_text;

    @Override
    protected void onCreate_(Bundle savedInstanceState) {
        setContentView(R.layout.company_waite_truck_owner_get_goods);
        headerView = (HeaderView) findViewById(R.id.header);
        headerView.setCenterText("待装车");
        // The header's back control just finishes this screen, returning to whichever activity
        // started it.
        headerView.setBackLnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Unchecked cast: the extra must be a serializable Map<String, String>; if it is absent
        // the call returns null and initData throws on its first lookup.
        map = (Map<String, String>) getIntent().getSerializableExtra("data");
        // init must run before initData, which writes into the views bound there.
        init();
        initData();
    }

    /**
     * Binds each field to its view in company_waite_truck_owner_get_goods; it only looks views up
     * and reads no order data.
     */
    private void init() {
        contactTruckOwner = (Button) findViewById(R.id.contact_driver_btn);
        sendGoodstype = (TextView) findViewById(R.id.send_type_text);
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
        startAddress = (TextView) findViewById(R.id.start_detail_address_text);
        endAddress = (TextView) findViewById(R.id.end_detail_address_text);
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
        send_goods_type_text = (TextView) findViewById(R.id.send_goods_type_text);
    }

    /**
     * Copies map values into the bound views. Every key whose value is compared with equals or
     * changed with replace must map to a non-null value, or a NullPointerException is thrown.
     * These keys are SENDREALNAME, PAYTYPE, GOODSIMG, "Weight", "transportMethod", "NeedCarLength"
     * and "wlxx".
     */
    private void initData() {
        // 公司名称
        companyNameText.setText(map.get(OrderInfo.COMPANY_NAME));
        // 货主实名
        if (map.get(OrderInfo.SENDREALNAME).equals("")) {
            // An empty real name hides the whole sender-name row instead of showing a blank label.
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
            sendgoodsStylesText.setText(this.getResources().getString(
                    R.string.online_trust));
        }
        if (map.get(OrderInfo.PAYTYPE).equals("2")) {
            sendgoodsStylesText.setText(this.getResources().getString(
                    R.string.cash_on_delivery));
        }
        // 货物打包包装图片
        if (map.get(OrderInfo.GOODSIMG).equals("")) {
            goodsImgLl.setVisibility(View.GONE);
        } else {
            // Built from the server base and the stored file name, e.g. name "a.jpg" gives
            // TEST_SERVER + "Image/a.jpg"; it is final so the click listener below can reuse it.
            final String truckImgPath = UrlConst.TEST_SERVER + "Image/"
                    + map.get(OrderInfo.GOODSIMG);
            ImageManager.from(getBaseContext()).displayImage(goodsImageText,
                    truckImgPath, 0, true);
            // Tapping the thumbnail passes the same URL as "imgPath", so the viewer loads the same
            // image.
            goodsImageText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(
                            CompanyWaiteTruckOwnerGetGoodsAct.this,
                            ImageClickBigShower.class);
                    intent.putExtra("imgPath", truckImgPath);
                    startActivity(intent);
                }
            });
        }

        sendGoodstype.setText(map.get(OrderInfo.SEND_GOODS_TYPE));
        orderNo.setText(map.get("OrderNo"));
        goodsType.setText(map.get("CargoType"));
        goodsName.setText(map.get("CargoName"));
        transportMethod.setText(map.get("transportMethod"));
        // An empty weight hides the weight row and shows volume; otherwise weight is shown and
        // volume hidden. The transportMethod branch below then sets these rows and their texts
        // again.
        if (map.get("Weight").equals("")) {
            weightLl.setVisibility(View.GONE);
            volume.setText(map.get("Volume"));
        } else {
            volumeLl.setVisibility(View.GONE);
            weight.setText(map.get("Weight"));
        }
        effectTime.setText(map.get("Expdate"));
        goodsDescribe.setText(map.get("Dscribe"));
        // Province, city and district are joined with no separator between them.
        startAddress.setText(map.get("FromProvince") + map.get("FromCity")
                + map.get("FromDistrict"));
        endAddress.setText(map.get("ToProvince") + map.get("ToCity")
                + map.get("ToDistrict"));

        // "0" shows the lingdan label with both weight and volume plus units (e.g. "5" becomes
        // "5吨"), and hides the truck-type and length rows. Any other value shows the zhengche
        // label with truck type and required length, and hides weight and volume.
        if (map.get("transportMethod").equals("0")) {
            transportMethod.setText(this.getResources().getString(
                    R.string.lingdan));
            weightLl.setVisibility(View.VISIBLE);
            volumeLl.setVisibility(View.VISIBLE);
            volume.setText(map.get("Volume") + "立方米");
            weight.setText(map.get("Weight") + "吨");

            needTypeLl.setVisibility(View.GONE);
            needLengthLl.setVisibility(View.GONE);
        } else {
            transportMethod.setText(this.getResources().getString(
                    R.string.zhengche));
            needTruckType.setText(map.get("CarTypeRequest"));
            // The no-limit text is shown as it comes; only other lengths get the 米 suffix, e.g.
            // "9.6" becomes "9.6米".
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
        // Unlike the label above, this collapses pay type to two cases: "1" gives 线上托管 and every
        // other value, including "2" or anything unknown, gives 货到付款.
        send_goods_type_text
                .setText((map.get(OrderInfo.PAYTYPE).equals("1")) ? "线上托管"
                        : "货到付款");
        // Entries in "wlxx" are separated by "@", and each separator becomes a blank line, e.g.
        // "A@B" shows as A, an empty line, then B.
        logisticsMsg.setText(map.get("wlxx").replace("@", "\n\n"));
        receiverName.setText(map.get("ReceiveUser"));
        receiverMobile.setText(map.get("ReceiveMobile"));

        // 联系车主事件
        contactTruckOwner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tell = map.get("CarTell");
                // An empty number shows a toast instead of dialing; a missing "CarTell" key would
                // throw here instead.
                if (tell.equals("")) {
                    Toast.makeText(
                            CompanyWaiteTruckOwnerGetGoodsAct.this,
                            CompanyWaiteTruckOwnerGetGoodsAct.this
                                    .getResources().getString(
                                            R.string.can_not_get_truck_owner_mobile),
                            Toast.LENGTH_SHORT).show();
                } else {
                    // ACTION_CALL places the call directly rather than opening the dialer, which
                    // on Android requires the CALL_PHONE permission.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri
                            .parse("tel:" + tell));
                    startActivity(intent);
                }
            }
        });
    }

}
