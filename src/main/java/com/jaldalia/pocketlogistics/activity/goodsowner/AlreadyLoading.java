/*
 * Shows the details of one order whose truck is already assigned, taken from a String-to-String
 * map passed in the launching intent under the extra "data". onCreate_ sets the layout and header,
 * takes the map, then init binds every view field and initData copies map values into those views,
 * so init must run before initData. Image names from the map are prefixed with
 * UrlConst.TEST_SERVER plus "Image/" and loaded through ImageManager. Tapping the goods image
 * opens ImageClickBigShower with the full URL, and the location button opens DaoHangActivity with
 * the order number.
 */
package com.jaldalia.pocketlogistics.activity.goodsowner;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.activity.DaoHangActivity;
import com.jaldalia.pocketlogistics.activity.ImageClickBigShower;
import com.jaldalia.pocketlogistics.base.BaseActivity;
import com.jaldalia.pocketlogistics.entity.GoodsInfo;
import com.jaldalia.pocketlogistics.entity.OrderInfo;
import com.jaldalia.pocketlogistics.utils.ImageManager;
import com.jaldalia.pocketlogistics.utils.UrlConst;
import com.jaldalia.pocketlogistics.view.HeaderView;

import java.util.HashMap;
import java.util.Map;

/** 已配车的定单详情
 */
public class AlreadyLoading extends BaseActivity {
	private TextView sendGoodstype, companyName;// 货物类型
	private ImageView truckImg;// 车的图片
	private Button lookLocation;// 查看位置
	private ImageView goodsImg;// 货物图片
	private LinearLayout hasGoodsimg;//当货物图片存在的时候，才现实该控件
	private TextView orderNo;// 定单号
	private HeaderView headerView;
	private TextView truckType;// 车类型
	private RatingBar stars;// 联系人评价星星
	private TextView orderNum;// 定单号
	private TextView forecastTotalPrice;// 预计总运费
	private TextView startAddress;// 出发地
	private TextView endAddress;// 目的地
	private TextView startAddressDetai;// 出发地详细地址
	private TextView endAddressDetail;// 目的地详细地址
	private TextView truckNum;// 运输车辆号
	private TextView miles;// 运输公里数
	private TextView logisticsMsg;// 物流信息
	private TextView receiverName;// 接货人
	private TextView receiverMobile;// 联系电话
	private TextView number, packaging, payType;// 货物编号，包装，支付方式
	private TextView effectTime;// 有效时间
	private TextView forcastPrice;// 议价信息
	private TextView insurancePrice_;//保险费
	/**
	 * Replaced in onCreate_ by the intent's "data" extra; every read in initData goes through it,
	 * so a missing key yields null.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	@Override
	protected void onCreate_(Bundle savedInstanceState) {
		setContentView(R.layout.already_loading);
		headerView = (HeaderView) findViewById(R.id.header);
		headerView.setCenterText(getResources().getString(
				R.string.transporting));
		headerView.setBackLnOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Unchecked cast: the extra must be a Map of String to String; if the extra is absent, map
		// becomes null and initData throws on its first get.
		map = (Map<String, String>) getIntent().getSerializableExtra("data");
		// init must come first because initData writes to the view fields that init assigns.
		init();
		initData();
	}

	/*
	 * 
	 * 变量初始化函数
	 */
	private void init() {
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
		startAddressDetai = (TextView) findViewById(R.id.start_detail_address_text);
		endAddressDetail = (TextView) findViewById(R.id.end_detail_address_text);
		logisticsMsg = (TextView) findViewById(R.id.logistics_msg);
		receiverName = (TextView) findViewById(R.id.contact_text);
		receiverMobile = (TextView) findViewById(R.id.contact_mobile_text);
		lookLocation = (Button) findViewById(R.id.look_location_btn);
		insurancePrice_=(TextView)findViewById(R.id.insurance_price_text);
		effectTime = (TextView) findViewById(R.id.truck_bindingprice_endtime);
		forcastPrice = (TextView) findViewById(R.id.truck_bindingprice);
		number = (TextView) findViewById(R.id.goods_numbler_text);
		packaging = (TextView) findViewById(R.id.goods_packing_text);
		payType = (TextView) findViewById(R.id.sendgoods_styles_text);
		goodsImg = (ImageView) findViewById(R.id.goods_img);
		hasGoodsimg=(LinearLayout)findViewById(R.id.has_goods_img_ll);
		companyName=(TextView)findViewById(R.id.company_name_text);
	}

	/*
	 *
	 * 用map 给控件赋值
	 */
	private void initData() {
		companyName.setText(map.get(OrderInfo.COMPANY_NAME));
		sendGoodstype.setText(map.get(OrderInfo.SEND_GOODS_TYPE));
		// Builds the truck photo URL by plain concatenation; if "CarPhoto" is absent, Java string
		// concatenation inserts the text "null", giving prefix + "Image/null".
		final String truckImgPath=UrlConst.TEST_SERVER + "Image/"+map.get("CarPhoto");
		ImageManager.from(this).displayImage(truckImg,
				truckImgPath, 0, true);
		orderNo.setText(map.get("OrderNo"));
		truckType.setText(map.get("CarNumber"));
		orderNum.setText(map.get("OrderNo"));
		// Province, city and district are joined with no separator, so "A", "B", "C" show as
		// "ABC"; any missing part appears as the text "null".
		startAddress.setText(map.get("FromProvince") + map.get("FromCity")
				+ map.get("FromDistrict"));
		endAddress.setText(map.get("ToProvince") + map.get("ToCity")
				+ map.get("ToDistrict"));
		
		// Chooses on the insurance flag: "0" leaves the label showing "0.00" followed by the yuan
		// unit, and any other value leaves the has_baofei text; a missing flag throws
		// NullPointerException here.
		if(map.get(OrderInfo.IS_BUY_INSURANCE).equals("0")){
			insurancePrice_.setText(getResources().getString(R.string.be_insurance_price));
			insurancePrice_.setText("0.00"+getResources().getString(R.string.yuan));
		}else{
			insurancePrice_.setText(getResources().getString(R.string.cancel_insurance_price));
			insurancePrice_.setText(getResources().getString(R.string.has_baofei));
		}
		
		truckNum.setText(map.get("CarNumber"));
		startAddressDetai.setText(map.get("FromDistrict"));
		endAddressDetail.setText(map.get("ToDistrict"));
		forecastTotalPrice.setText(map.get("PriceTrue")
				+ getResources().getString(R.string.yuan));
		miles.setText(map.get("Xslc") + getResources().getString(R.string.km));
		// The rating is set only for a non-null, non-empty value; a non-numeric string still makes
		// parseFloat throw NumberFormatException.
		if (map.get("thestar") != null && !map.get("thestar").equals("")) {
			stars.setRating(Float.parseFloat(map.get("thestar")));
		}
		// Each "@" in the logistics text becomes a blank line, so "a@b" shows a, an empty line,
		// then b; the key must be present or replace throws.
		logisticsMsg.setText(map.get("wlxx").replace("@", "\n\n"));
		receiverName.setText(map.get("ReceiveUser"));
		receiverMobile.setText(map.get("ReceiveMobile"));
		effectTime.setText(map.get("Expdate"));
		forcastPrice.setText(map.get("FinalPrice") + getResources().getString(R.string.yuan));
		number.setText(map.get(OrderInfo.GOODSNUMBERS));
		packaging.setText(map.get(OrderInfo.PACKAGING));
		String payType_ = "";
		// Only "1" counts as online payment; every other value, including an empty string, shows
		// offline, while a missing key throws.
		if (map.get(OrderInfo.PAYTYPE).equals("1")) {
			payType_ = getResources().getString(R.string.pay_online);
		}
		else {
			payType_ = getResources().getString(R.string.pay_offline);
		}
		payType.setText(payType_);
		String imgPath=map.get(OrderInfo.GOODSIMG);
		// The goods image row is shown only for a non-empty path; otherwise it is set to GONE so
		// it takes no layout space.
		if(imgPath!=null&&imgPath.length()>0)
		{
			imgPath=UrlConst.TEST_SERVER + "Image/"+imgPath;
			// Final copy so the click listener below can capture the full URL.
			final String bigImgPath=imgPath;
			hasGoodsimg.setVisibility(View.VISIBLE);
			ImageManager.from(this).displayImage(goodsImg, imgPath, 0, true);
			goodsImg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(AlreadyLoading.this, ImageClickBigShower.class);
					intent.putExtra("imgPath",bigImgPath);
					startActivity(intent);
				}
			});
		}else {
			hasGoodsimg.setVisibility(View.GONE);
		}
		lookLocation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AlreadyLoading.this,
						DaoHangActivity.class);
				// Passes the order number under GoodsInfo.ORDER_NO for DaoHangActivity to read.
				intent.putExtra(GoodsInfo.ORDER_NO, map.get("OrderNo"));
				startActivity(intent);
			}
		});
	}
}
