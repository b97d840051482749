/*
 * Shows the logistics company, truck, route and payment details of an order, read only, from the
 * serialized map passed as the "data" extra. onCreate_ stores the map and sets the header, init
 * binds the views, and initData copies map values into them. The back button is its only listener,
 * and the screen makes no server calls.
 */
package com.jaldalia.pocketlogistics.activity.goodsowner;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.base.BaseActivity;
import com.jaldalia.pocketlogistics.entity.OrderInfo;
import com.jaldalia.pocketlogistics.utils.ImageManager;
import com.jaldalia.pocketlogistics.utils.UrlConst;
import com.jaldalia.pocketlogistics.view.HeaderView;

import java.util.HashMap;
import java.util.Map;

public class RefuseTwiceShipping extends BaseActivity{
	private HeaderView headerView;
	private Map<String,String> map=new HashMap<String, String>();
	/**物流信息**/
	private TextView companyName;
	private TextView sendGoodstype;//发货方式
	private ImageView truckImg;//车头照片
	
	private TextView orderNo;//订单编号
	private TextView truckType;//车牌号
	
	private RatingBar stars;//物流公司星级显示
	
	private TextView orderNum;//订单编号
	
	private TextView startAddress;//起点(省-市)
	private TextView endAddress;//终点(省 -市)
	
	private TextView truckNum;//车辆数量
	
	private TextView forecastTotalPrice;//预估总价
	private TextView miles;//行驶里程数
	
	private TextView registTime;//注册时间
	private TextView length;//车厢长度
	private TextView payPrement;//预付款
	private TextView runMiles;//行驶里程
	
	@Override
	protected void onCreate_(Bundle savedInstanceState) {
		setContentView(R.layout.refuse_shipping_twice_confirm);
		headerView = (HeaderView) findViewById(R.id.header);
		headerView.setCenterText(getResources().getString(R.string.wait_money_back));
		headerView.setBackLnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The map is replaced before use. init must precede initData, and there is no try here, so
		// any exception thrown while filling the views propagates out of onCreate_.
		map=(Map<String, String>) getIntent().getSerializableExtra("data");
		
		init();
		initData();
	}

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
		
		registTime = (TextView) findViewById(R.id.regist_time_text);
		runMiles = (TextView) findViewById(R.id.run_miles_text);
		length = (TextView) findViewById(R.id.truck_length_text);
		payPrement = (TextView) findViewById(R.id.alredy_pay_money_text);
		
		companyName = (TextView) findViewById(R.id.company_name_text);
	}
	
	private void initData() {
		companyName.setText(map.get(OrderInfo.COMPANY_NAME));
		sendGoodstype.setText(map.get(OrderInfo.SEND_GOODS_TYPE));
		String truckImgPath = UrlConst.TEST_SERVER + "Image/" + map.get("CarPhoto");
		ImageManager.from(RefuseTwiceShipping.this).displayImage(truckImg, truckImgPath, 0, true);
		
		orderNo.setText(map.get("OrderNo"));
		truckType.setText(map.get("CarNumber"));
		orderNum.setText(map.get("OrderNo"));
		
		// Parts are joined with no separator; a missing province shows as "null".
		startAddress.setText(new StringBuilder(String.valueOf((String)map.get("FromProvince"))).append(map.get("FromCity")).append(map.get("FromDistrict")).toString());
		endAddress.setText(new StringBuilder(String.valueOf((String)map.get("ToProvince"))).append(map.get("ToCity")).append(map.get("ToDistrict")).toString());
		//车 数量
		truckNum.setText(map.get("CarNumber"));
		//-------------- 实际价格--------------
		//赂车费，保费，运费
		forecastTotalPrice.setText(((String)map.get("PriceTrue") + getResources().getString(R.string.yuan)));
		//公里数
		miles.setText(((String)map.get("Xslc")+ getResources().getString(R.string.km)));
		
		//接受物流公司星级
		stars.setRating(Float.parseFloat(map.get("thestar")));
		
		// 注册时间，去掉末尾7个字符
		String registTimeStr = map.get("Spsj");
		// Only values longer than seven characters are cut. A 19-character value keeps its first
		// 12, a value of seven or fewer is shown unchanged, and null leaves the field empty.
		if(registTimeStr!=null && registTimeStr.length()>7){
			registTimeStr = registTimeStr.substring(0,registTimeStr.length() - 7);
		}
		registTime.setText(registTimeStr);
		//-------------- 车辆信息 -------------
		//1.运输车辆信息  2.车长 3.总累计行驶公式 4.预付款
		runMiles.setText(((String)map.get("Xslc")+ getResources().getString(R.string.km)));
		// Reads the key "Lenth" exactly as spelled and appends the meter unit; a missing key shows
		// as "null".
		length.setText(((String)map.get("Lenth")+ getResources().getString(R.string.meter)));
		// The prepayment amount gets the yuan unit here, unlike the bare amount on the payment
		// screen.
		payPrement.setText(((String)map.get("PayMentMoney")+ getResources().getString(R.string.yuan)));
	}

}
