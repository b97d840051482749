/*
 * Shows one already-loaded order, read from a String map passed in the intent extra "data", and
 * lets the company send a pickup contact (name, phone, address) to the truck owner. onCreate_ sets
 * the layout and header, then loads the map, then calls init to bind the views, then initData to
 * fill them. initData must come after init because it writes into the view fields that init
 * assigns. The submit button in the dialog checks the three inputs and builds a GET URL with the
 * entered values URL-encoded. It then hands that URL to CompanySimpleTask and closes the dialog.
 * Every listener reads the shared map field when it is clicked, not when it is created.
 */
package com.jaldalia.pocketlogistics.activity.company;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.activity.ImageClickBigShower;
import com.jaldalia.pocketlogistics.asynctask.CompanySimpleTask;
import com.jaldalia.pocketlogistics.base.BaseActivity;
import com.jaldalia.pocketlogistics.entity.OrderInfo;
import com.jaldalia.pocketlogistics.utils.ImageManager;
import com.jaldalia.pocketlogistics.utils.MyAlertDialog;
import com.jaldalia.pocketlogistics.utils.PreferencesUtil;
import com.jaldalia.pocketlogistics.utils.RegexUtils;
import com.jaldalia.pocketlogistics.utils.UrlConst;
import com.jaldalia.pocketlogistics.view.HeaderView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 已装车：发联系方式给车主
 *
 */
public class CompanyGoodsAlreadyLoadOfferAddressAct extends BaseActivity {

    private HeaderView headerView;
    /**
     * Starts empty but is replaced in onCreate_ by the intent extra, and all later reads use that
     * replacement.
     */
    private Map<String, String> map = new HashMap<String, String>();
    /**
     * Row containers whose visibility initData switches according to the transport method, whether
     * a sender name is present and whether an image is present.
     */
    private LinearLayout goodsImgLl, sendNameLl, volumeLl, needLengthLl, needTypeLl, weightLl;
    private ImageView goodsImageText;
    private Button offerAddress;
    private TextView endAddress, startAddress, receiverName, receiverMobile, sendGoodstype, orderNo, goodsType, goodsName,
            transportMethod, weight, volume, needTruckType, companyNameText,
            needLength, logisticsMsg, effectTime, goodsDescribe,
            realweight,realvolume,goodsContactText,goodsContactMethodText,goodsNumblerText,
            goodsPackingText,sendgoodsStylesText,tips;


    @Override
    protected void onCreate_(Bundle savedInstanceState) {
        setContentView(R.layout.company_goods_already_load_offer_address);

        headerView = (HeaderView) findViewById(R.id.header);
        headerView.setCenterText("发联系方式给车主");
        headerView.setBackLnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The caller must put a serializable Map<String, String> under "data"; every value shown
        // on this screen comes from it.
        map = (Map<String, String>) getIntent().getSerializableExtra("data");
        // Order matters here: initData writes into the views that init looks up.
        init();
        initData();
    }

    /**
     * Only looks up views by id and stores them in fields; no data is read here.
     */
    private void init() {
        tips = (TextView)findViewById(R.id.tips_text);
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
        receiverName = (TextView) findViewById(R.id.contact_text);
        receiverMobile = (TextView) findViewById(R.id.contact_method_text);
        offerAddress = (Button) findViewById(R.id.offer_address_btn);
        goodsImgLl = (LinearLayout) findViewById(R.id.goods_img_ll);
        sendNameLl = (LinearLayout) findViewById(R.id.sendname_ll);
        goodsContactText = (TextView)findViewById(R.id.goods_contact_text);
        goodsContactMethodText = (TextView)findViewById(R.id.goods_contact_method_text);
        goodsNumblerText = (TextView) findViewById(R.id.goods_numbler_text);
        goodsPackingText = (TextView)findViewById(R.id.goods_packing_text);
        sendgoodsStylesText = (TextView)findViewById(R.id.sendgoods_styles_text);
        goodsImageText = (ImageView)findViewById(R.id.goods_image_text);
        companyNameText = (TextView)findViewById(R.id.company_name_text);



    }

    /**
     * Several keys are compared directly with equals, so the map must contain
     * OrderInfo.SENDREALNAME, PAYTYPE, GOODSIMG, "transportMethod" and "NeedCarLength"; if any of
     * them is missing, a NullPointerException is thrown.
     */
    private void initData() {
        companyNameText.setText(map.get(OrderInfo.COMPANY_NAME));
        // An empty sender name hides the whole row instead of showing a blank label.
        if(map.get(OrderInfo.SENDREALNAME).equals("")){
            sendNameLl.setVisibility(View.GONE);
        }else{
            goodsContactText.setText(map.get(OrderInfo.SENDREALNAME).trim());// 联系人姓名
        }
        goodsContactMethodText.setText(map.get(OrderInfo.SENDMOBILE));// 联系电话
        goodsNumblerText.setText(map.get(OrderInfo.GOODSNUMBERS));// 货物数量
        goodsPackingText.setText(map.get(OrderInfo.PACKAGING));// 包装说明
        // Only PAYTYPE "1" and "2" set the shipping-method text, and only "2" also sets the tip;
        // any other value leaves both at their layout defaults.
        if(map.get(OrderInfo.PAYTYPE).equals("1")){
            sendgoodsStylesText.setText(getResources().getString(R.string.online_trust) );//寄货方式
        }
        if(map.get(OrderInfo.PAYTYPE).equals("2")){
            sendgoodsStylesText.setText(getResources().getString(R.string.cash_on_delivery) );//寄货方式
            tips.setText(getResources().getString(R.string.goods_owner_confirm_twice_bidding_offer_address_));//提示
        }
        // The image URL is the server base plus "Image/" plus the stored file name, so "a.jpg"
        // becomes UrlConst.TEST_SERVER + "Image/a.jpg".
        if (map.get(OrderInfo.GOODSIMG).equals("")) {
            goodsImgLl.setVisibility(View.GONE);
        } else {
            String truckImgPath = UrlConst.TEST_SERVER + "Image/" + map.get(OrderInfo.GOODSIMG);
            ImageManager.from(getBaseContext()).displayImage(goodsImageText, truckImgPath, 0, true);
        }
        // The listener is attached even when the image row is hidden, and it rebuilds the same
        // path at click time from the map.
        goodsImageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String truckImgPath = UrlConst.TEST_SERVER + "Image/" + map.get(OrderInfo.GOODSIMG);
                Intent intent = new Intent(CompanyGoodsAlreadyLoadOfferAddressAct.this,ImageClickBigShower.class);
                intent.putExtra("imgPath",truckImgPath);
                startActivity(intent);
            }
        });
        // 寄货方式
        sendGoodstype.setText(map.get(OrderInfo.SEND_GOODS_TYPE));

        orderNo.setText(map.get("OrderNo"));// 订单编号
        goodsType.setText(map.get("CargoType"));// 货物类型
        goodsName.setText(map.get("CargoName"));// 具体名称
        // This raw value is overwritten below with localized text from the branch on the same key.
        transportMethod.setText(map.get("transportMethod"));// 运输方式
        effectTime.setText(map.get("Expdate"));// 有效时间
        goodsDescribe.setText(map.get("Dscribe"));// 货物描述
        // The parts are joined with no separator, so "广东", "广州" and "天河" become "广东广州天河".
        startAddress.setText(map.get("FromProvince")
                + map.get("FromCity") + map.get("FromDistrict"));// 装车地址
        endAddress.setText(map.get("ToProvince")
                + map.get("ToCity") + map.get("ToDistrict"));// 卸车地址

        realweight.setText(map.get("WeightTrue"));//重量
        realvolume.setText(map.get("VolumeTrue"));//体积

        // "0" selects the first branch, which shows weight and volume and hides the truck
        // requirements; every other value takes the else branch, which does the reverse.
        if (map.get("transportMethod").equals("0")) {// 零担
            transportMethod.setText(getResources().getString(R.string.lingdan) );
            weightLl.setVisibility(View.VISIBLE);
            volumeLl.setVisibility(View.VISIBLE);
            // Units are appended as text, so a Volume of "12" displays as "12立方米".
            volume.setText( map.get("Volume")+("立方米"));// 发货体积
            weight.setText(map.get("Weight") + ("吨"));// 发货吨位
            needTypeLl.setVisibility(View.GONE);
            needLengthLl.setVisibility(View.GONE);
        } else {// 整车
            transportMethod.setText(getResources().getString(R.string.zhengche) );

            needTruckType.setText(map.get("CarTypeRequest"));//车型
            // The value "不限车长" is shown as it is; any other value gets "米" appended, so "9.6"
            // displays as "9.6米".
            if (map.get("NeedCarLength").equals("不限车长")) {
                needLength.setText("不限车长");//车长
            } else {
                needLength.setText(map.get("NeedCarLength") + ("米"));//车长
            }
            weightLl.setVisibility(View.GONE);
            volumeLl.setVisibility(View.GONE);
            needTypeLl.setVisibility(View.VISIBLE);
            needLengthLl.setVisibility(View.VISIBLE);
        }
        receiverName.setText(map.get("ReceiveUser"));// 收货人姓名
        receiverMobile.setText(map.get("ReceiveMobile"));// 收货人电话

        offerAddress.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {

                // A new dialog layout is inflated on each click, so the three fields always start
                // empty.
                final View view = LayoutInflater.from(getBaseContext()).inflate(
                        R.layout.company_offer_address_dialog, null);
                String title = getResources().getString(R.string.tips);
                final AlertDialog dialog = new MyAlertDialog(CompanyGoodsAlreadyLoadOfferAddressAct.this,
                        view, title).customDialog();

                final EditText contactName = (EditText) view.findViewById(R.id.get_goods_contact_edit);
                final EditText contactMobile = (EditText) view.findViewById(R.id.get_goods_contact_mobile_edit);
                final EditText getGoodsAddress = (EditText) view.findViewById(R.id.get_goods_address_edit);
                Button submit = (Button) view.findViewById(R.id.submit_btn);
                submit.setTag(v.getTag());
                submit.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String contactNameStr = contactName.getText().toString().trim();
                        String contactMobileStr = contactMobile.getText().toString().trim();
                        String getGoodsAddressStr = getGoodsAddress.getText().toString().trim();

                        // The checks run in order: any empty field, then the name format, then the
                        // phone format. The first failure shows a toast and leaves the dialog open
                        // so the entry can be corrected.
                        if (contactNameStr.equals("") || contactMobileStr.equals("")
                                || getGoodsAddressStr.equals("")) {
                            Toast.makeText(CompanyGoodsAlreadyLoadOfferAddressAct.this,
                                    getResources().getString(R.string.please_fill_in_all), Toast.LENGTH_SHORT).show();
                        }else if (!(RegexUtils.checkpersonname(contactNameStr))) {
                            Toast.makeText(CompanyGoodsAlreadyLoadOfferAddressAct.this,
                                    getResources().getString(R.string.name_hint_error), Toast.LENGTH_SHORT).show();
                        }else if (!(RegexUtils.checkTelephoneNum(contactMobileStr))) {
                            Toast.makeText(CompanyGoodsAlreadyLoadOfferAddressAct.this,
                                    getResources().getString(R.string.contactmobile_error), Toast.LENGTH_SHORT).show();
                        }else {
                            // The user id comes from preferences key "ID" (default "") and the
                            // order number from the map. The three typed values go through
                            // encodeParam so that spaces, '&' or Chinese text cannot break the
                            // query string.
                            String url = String.format(UrlConst.TEST_SERVER + "api.ashx"
                                                    + "?action=updcompanytocarpickup&userid=%s&orderno=%s&pickupman=%s&pickuptell=%s&pickupaddress=%s",
                                            PreferencesUtil.getString("ID", ""),
                                            map.get("OrderNo"),
                                            encodeParam(contactNameStr),
                                            encodeParam(contactMobileStr),
                                            encodeParam(getGoodsAddressStr));
                            // 发送联系方式给车主
                            new CompanySimpleTask(CompanyGoodsAlreadyLoadOfferAddressAct.this, url,
                                    getResources().getString(R.string.get_goods_address_send_success));
                            // The dialog closes as soon as the task is created, without waiting
                            // for any result.
                            dialog.dismiss();
                        }
                    }
                });
            }
        });

    }

    /**
     * Form-encodes a query value as UTF-8, so "a b&c" becomes "a+b%26c". Every Java platform must
     * support UTF-8, which is why the checked exception is rethrown unchecked instead of being
     * handled.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
