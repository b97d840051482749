/*
 * Shows a goods owner one order that is waiting for the logistics company to come and load, using
 * a String map passed in the "data" intent extra. onCreate_ sets the layout and header, takes the
 * map, binds every view in init and then fills them in initData. init must run before initData,
 * because initData writes into the view fields that init assigns. Rows with no data, such as the
 * company address and the goods image, are hidden. Tapping the goods image opens
 * ImageClickBigShower, and call dials the company phone shown on screen.
 */
package com.jaldalia.pocketlogistics.activity.goodsowner;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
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

public class WaitLoadGoods extends BaseActivity{

	/**
	 * Base URL for images; relative file names from the map ("CarPhoto", the goods image) are
	 * appended to it.
	 */
	private static final String IMAGE_SERVER = UrlConst.TEST_SERVER + "Image/";

	private HeaderView headerView;
	private TextView sendGoodstype,startAddressDetai,receiverMobile,receiverName,logisticsMsg,endAddressDetail,miles,insurancePrice_,effectTime,forcastPrice,number,packaging,payType,orderNum,orderNo,truckType,truckNum,startAddress,endAddress,forecastTotalPrice;
	private ImageView truckImg,goodsImg;
	private RatingBar stars;
	private Map<String,String> map = new HashMap<String,String>();
	private LinearLayout hasGoodsimg;
	private TextView companyName,companyAddress,contact_mobile_;
	private LinearLayout company_address_text_;
	
	@Override
	protected void onCreate_(Bundle bundle) {
		setContentView(R.layout.goods_transportation);
		headerView = (HeaderView)findViewById(R.id.header);
		headerView.setCenterText(getResources().getString(R.string.wait_load));
		headerView.setBackLnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// This replaces the empty HashMap. If the "data" extra is absent, map becomes null and
		// initData stops at its first lookup; the catch below keeps the activity open with the
		// views left unfilled.
		map = (Map<String, String>) getIntent().getSerializableExtra("data");
		init();
		try {
			initData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void init() {
		sendGoodstype = (TextView) findViewById(R.id.send_goods_type_text);
		truckImg = (ImageView)findViewById(R.id.truck_img);
		orderNo = (TextView)findViewById(R.id.order_no_text);
		truckType = (TextView)findViewById(R.id.truck_type_text);
		stars = (RatingBar)findViewById(R.id.ratingbar);
		orderNum = (TextView)findViewById(R.id.order_num_text);
		startAddress = (TextView)findViewById(R.id.start_address_text);
		endAddress = (TextView)findViewById(R.id.end_address_text);
		truckNum = (TextView)findViewById(R.id.transport_truck_num_text);
		forecastTotalPrice = (TextView)findViewById(R.id.total_shipping_text);
		miles = (TextView)findViewById(R.id.miles_text);
		startAddressDetai = (TextView)findViewById(R.id.start_detail_address_text);
		endAddressDetail = (TextView)findViewById(R.id.end_detail_address_text);
		logisticsMsg = (TextView)findViewById(R.id.logistics_msg);
		receiverName = (TextView)findViewById(R.id.contact_text);
		receiverMobile = (TextView)findViewById(R.id.contact_mobile_text);
		insurancePrice_ = (TextView)findViewById(R.id.insurance_price_text);
		effectTime = (TextView)findViewById(R.id.truck_bindingprice_endtime);
		forcastPrice = (TextView)findViewById(R.id.truck_bindingprice);
		number = (TextView)findViewById(R.id.goods_numbler_text);
		packaging = (TextView)findViewById(R.id.goods_packing_text);
		payType = (TextView)findViewById(R.id.sendgoods_styles_text);
		goodsImg = (ImageView)findViewById(R.id.goods_img);
		hasGoodsimg = (LinearLayout)findViewById(R.id.has_goods_img_ll);
		companyName = (TextView)findViewById(R.id.company_name_text);
		companyAddress = (TextView)findViewById(R.id.company_address_text);
		contact_mobile_ = (TextView)findViewById(R.id.contact_mobile_);
		company_address_text_ = (LinearLayout)findViewById(R.id.company_address_text_);
	}
	
	private void initData() {
		// Logs the whole order map as received, which helps when matching field keys to the server
		// data.
		Log.i("aaa", "等待物流公司过来装车:"+map);
		//公司地址
		if (map.get("CompanyAddress") !=null) {
			companyAddress.setText(map.get("CompanyAddress"));
		}else{
			company_address_text_.setVisibility(View.GONE);
		}
		
		//公司名称
		companyName.setText(map.get(OrderInfo.COMPANY_NAME));
		//联系电话
		contact_mobile_.setText(map.get(OrderInfo.COMPANY_TELL));
		//发货方送货方式
		sendGoodstype.setText(map.get(OrderInfo.SEND_GOODS_TYPE));
		//车辆图片
		String truckImgPath = IMAGE_SERVER+map.get("CarPhoto");
		ImageManager.from(this).displayImage(truckImg, truckImgPath, 0, true);
		//运单号
		orderNo.setText(map.get("OrderNo"));
		//车辆类型
		truckType.setText(map.get("CarNumber"));
		
		// The order number field shows the same "OrderNo" value as orderNo above.
		orderNum.setText(map.get("OrderNo"));
		//起店地
		startAddress.setText(map.get("FromProvince")+map.get("FromCity")+map.get("FromDistrict"));
		//目的地
		endAddress.setText(map.get("ToProvince")+map.get("ToCity")+map.get("ToDistrict"));
		//车牌号
		truckNum.setText(map.get("CarNumber"));
		//起始地详细信息
		startAddressDetai.setText(map.get("FromDistrict"));
		//目的地详细信息
		endAddressDetail.setText(map.get("ToDistrict"));
		//物流费用
		forecastTotalPrice.setText(map.get("PriceTrue")+getResources().getString(R.string.yuan));
		//距离
		miles.setText(map.get("Xslc")+getResources().getString(R.string.km));
		//评分
		try {
			// parseFloat throws on a null or non-numeric "thestar", and the catch then leaves the
			// bar at its layout default; "4.5" gives four and a half stars.
			stars.setRating(Float.parseFloat((map.get("thestar"))));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		//物流要求
		if (map.get("wlxx") != null) {
			// "@" separates requirement items, so "a@b" is shown as "a", a blank line, then "b".
			logisticsMsg.setText(map.get("wlxx").replace("@", "\n\n"));
		}
		//联系人
		receiverName.setText(map.get("ReceiveUser"));
		//联系人电话
		receiverMobile.setText(map.get("ReceiveMobile"));
		//是否投保
		try {
			// The insurance bill is set first, but the branch below then replaces it in both
			// cases. A missing IS_BUY_INSURANCE key throws there, and the catch keeps the bill
			// text.
			if (map.get("InsuranceBill")!=null) {
				insurancePrice_.setText(map.get("InsuranceBill"));
			}
			// "0" shows a price of "0.00" plus the yuan suffix; any other value shows the
			// has_baofei string.
			if (map.get(OrderInfo.IS_BUY_INSURANCE).equals("0")) {
				insurancePrice_.setText(getResources().getString(R.string.be_insurance_price));
				insurancePrice_.setText("0.00"+getResources().getString(R.string.yuan));
			}else{
				insurancePrice_.setText(getResources().getString(R.string.cancel_insurance_price));
				insurancePrice_.setText(getResources().getString(R.string.has_baofei));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		//物流失效时间
		effectTime.setText(map.get("Expdate"));
		
		//预估价格
		forcastPrice.setText(map.get("FinalPrice")+getResources().getString(R.string.yuan));
		//货物件数
		number.setText(map.get(OrderInfo.GOODSNUMBERS));
		//包装形式
		packaging.setText(map.get(OrderInfo.PACKAGING));
		//付款方式
		String payTypeStr;
		// Comparing from the constant side treats a missing PAYTYPE as offline instead of
		// throwing; only "1" means online.
		if ("1".equals(map.get(OrderInfo.PAYTYPE))) {
			payTypeStr = getResources().getString(R.string.pay_online);
		}else {
			payTypeStr = getResources().getString(R.string.pay_offline);
		}
		payType.setText(payTypeStr);
		//货物图片
		String imgPath = map.get(OrderInfo.GOODSIMG);
		// A null or empty image name hides the image row, so no request is made for the bare
		// IMAGE_SERVER path.
		if (imgPath == null || imgPath.length()<=0) {
			hasGoodsimg.setVisibility(View.GONE);
		}else {
			imgPath = IMAGE_SERVER+imgPath;
			hasGoodsimg.setVisibility(View.VISIBLE);
			ImageManager.from(this).displayImage(goodsImg, imgPath, 0, true);
			goodsImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The path is rebuilt from map at tap time and passed as "imgPath" for the
					// full-size viewer.
					String truckImgPath = IMAGE_SERVER+map.get(OrderInfo.GOODSIMG);
					Intent intent = new Intent(WaitLoadGoods.this, ImageClickBigShower.class);
					intent.putExtra("imgPath", truckImgPath);
					startActivity(intent);
				}
			});
		}
		
		
		
	}

	/**
	 * Public and taking a View, so a layout onClick attribute can reach it. It dials the trimmed
	 * text of contact_mobile_ with ACTION_CALL, which Android allows only when the app holds the
	 * CALL_PHONE permission.
	 */
	public void call(View view){
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+contact_mobile_.getText().toString().trim()));
		startActivity(intent);
	}
}
