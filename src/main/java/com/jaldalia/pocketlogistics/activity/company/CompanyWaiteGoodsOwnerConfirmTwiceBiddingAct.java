/*
 * Shows a read-only summary of an order awaiting confirmation, built entirely from a String map
 * passed in the intent extra "data". onCreate_ sets the layout and header, reads the map into the
 * shared field, then calls init, initData and setListener in that order: init binds every view
 * field, initData fills them from the map and hides rows that do not apply, and setListener wires
 * the button that opens CompanyOrder. Tapping the goods photo opens ImageClickBigShower with the
 * same URL used to load it.
 */
package com.jaldalia.pocketlogistics.activity.company;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.activity.CompanyOrder;
import com.jaldalia.pocketlogistics.activity.ImageClickBigShower;
import com.jaldalia.pocketlogistics.base.BaseActivity;
import com.jaldalia.pocketlogistics.entity.OrderInfo;
import com.jaldalia.pocketlogistics.utils.ImageManager;
import com.jaldalia.pocketlogistics.utils.UrlConst;
import com.jaldalia.pocketlogistics.view.HeaderView;

import java.util.HashMap;
import java.util.Map;

public class CompanyWaiteGoodsOwnerConfirmTwiceBiddingAct extends BaseActivity {

	private HeaderView headerView;
	private TextView goodsType, goodsName, transportMethod, weightAndVolume,
			truckStyleAndlength, effectTime, goodsDescribe, startAddress,
			endAddress, car_no, is_todoor_goods,goodsNumblerText,goodsPackingText,sendgoodsStylesText,tipsText,effect_time;

	private LinearLayout truck_style_length_ll, weight_and_volume_ll,goodsImgLl;
	private TextView look_end_goods_order, xslc;
	private RatingBar ratingbar;
	private ImageView truck_img,goodsImageText;
	/**
	 * Replaced in onCreate_ by the intent extra, so this empty map is only the value before that
	 * assignment.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	@Override
	protected void onCreate_(Bundle savedInstanceState) {
		setContentView(R.layout.company_waite_goods_owner_confirm_twice_bidding);

		headerView = (HeaderView) findViewById(R.id.header);
		// Default title; initData overwrites it when Status is "309".
		headerView.setCenterText("确认中");
		headerView.setBackLnOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Unchecked cast: every later read goes through this map, so the caller must put a
		// Map<String, String> under "data".
		map = (Map<String, String>) getIntent().getSerializableExtra("data");

		// Order matters: init assigns the view fields that initData and setListener dereference.
		init();
		initData();
		setListener();
	}

	private void init() {

		truck_style_length_ll = (LinearLayout) findViewById(R.id.truck_style_length_ll);
		weight_and_volume_ll = (LinearLayout) findViewById(R.id.weight_and_volume_ll);

		look_end_goods_order = (TextView) findViewById(R.id.look_end_goods_order);
		goodsType = (TextView) findViewById(R.id.goods_type_text);
		goodsName = (TextView) findViewById(R.id.goods_name_text);
		transportMethod = (TextView) findViewById(R.id.send_type_text);
		is_todoor_goods = (TextView) findViewById(R.id.is_todoor_goods);
		weightAndVolume = (TextView) findViewById(R.id.weight_and_volume_text);
		truckStyleAndlength = (TextView) findViewById(R.id.truck_style_length_show);
		effectTime = (TextView) findViewById(R.id.effect_date_text);
		goodsDescribe = (TextView) findViewById(R.id.goods_describe_text);
		startAddress = (TextView) findViewById(R.id.start_address_text);
		endAddress = (TextView) findViewById(R.id.end_address_text);

		truck_img = (ImageView) findViewById(R.id.truck_img);
		car_no = (TextView) findViewById(R.id.car_no);
		ratingbar = (RatingBar) findViewById(R.id.ratingbar);
		xslc = (TextView) findViewById(R.id.xslc);
		effect_time = (TextView) findViewById(R.id.effect_time);
		
		goodsImgLl = (LinearLayout) findViewById(R.id.goods_img_ll);
		goodsNumblerText = (TextView) findViewById(R.id.goods_numbler_text);
		goodsPackingText = (TextView) findViewById(R.id.goods_packing_text);
		sendgoodsStylesText = (TextView) findViewById(R.id.sendgoods_styles_text);
		goodsImageText = (ImageView) findViewById(R.id.goods_image_text);
		tipsText = (TextView) findViewById(R.id.tips_text);
	}

	
	private void initData() {
		
		// Status "309" swaps both the tip and the title for string resources; any other status
		// keeps the layout's tip and the "确认中" title.
		if (map.get("Status").equals("309")) {
			tipsText.setText(getResources().getString(R.string.wait_truck_owner_pay));
			headerView.setCenterText(getResources().getString(R.string.wait_truck_owner_pay_));
		}
					
		// 数据
		goodsNumblerText.setText(map.get(OrderInfo.GOODSNUMBERS)+"件");
		goodsPackingText.setText(map.get(OrderInfo.PACKAGING));
		// PAYTYPE "1" and "2" each pick a text; any other value leaves the layout's default text
		// in place.
		if (map.get(OrderInfo.PAYTYPE).equals("1")) {
			sendgoodsStylesText.setText(getResources().getString(R.string.online_trust));
		}
		
		if (map.get(OrderInfo.PAYTYPE).equals("2")) {
			sendgoodsStylesText.setText(getResources().getString(R.string.cash_on_delivery));
		}
		
		
		// An empty GOODSIMG hides the whole image row; otherwise the URL is TEST_SERVER + "Image/"
		// + name, e.g. "a.jpg" gives TEST_SERVER + "Image/a.jpg".
		if (map.get(OrderInfo.GOODSIMG).equals("")) {
			goodsImgLl.setVisibility(View.GONE);
		}else {
			// Declared final so the click listener below can capture it and pass the full URL on.
			final String truckImgPath =UrlConst.TEST_SERVER + "Image/"+map.get(OrderInfo.GOODSIMG);
			ImageManager.from(getBaseContext()).displayImage(
					goodsImageText, truckImgPath, 0, true);
			goodsImageText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(CompanyWaiteGoodsOwnerConfirmTwiceBiddingAct.this,ImageClickBigShower.class);
					intent.putExtra("imgPath", truckImgPath);
					startActivity(intent);
				}
			});
			
		}
		
		
		
		
		
		
		goodsType.setText(map.get("CargoType"));
		goodsName.setText(map.get("CargoName"));
		effectTime.setText(map.get("Expdate"));
		goodsDescribe.setText(map.get("Dscribe"));
		// Province, city and district are joined with no separator.
		startAddress.setText(map.get("FromProvince")
				+ map.get("FromCity") + map.get("FromDistrict"));
		endAddress.setText(map.get("ToProvince")
				+ map.get("ToCity") + map.get("ToDistrict"));
		// "0" shows weight and volume as one line, e.g. "2" and "3" give "2吨/3立方米", and hides the
		// truck row; any other value shows cllx plus length and hides the weight row.
		if (map.get("transportMethod").equals("0")) {
			transportMethod.setText(getResources().getString(R.string.lingdan));
			weightAndVolume.setText(map.get("Weight") + "吨/"
					+ map.get("Volume") + "立方米");
			truck_style_length_ll.setVisibility(View.GONE);
		} else {
			transportMethod.setText(getResources().getString(R.string.zhengche));
			// A length of "不限车长" is shown as is; any other value gets "米" appended, e.g. "9.6"
			// becomes "9.6米".
			truckStyleAndlength.setText(map.get("cllx")
					+ "/"
					+ (map.get("Lenth").equals("不限车长") ? "不限车长" : map
							.get("Lenth") + "米"));
			weight_and_volume_ll.setVisibility(View.GONE);
		}

		// PUBLISHWAYFLAG "0" shows "是"; every other value shows "否".
		is_todoor_goods
				.setText(map.get(OrderInfo.PUBLISHWAYFLAG).equals("0") ? "是"
						: "否");

		// The vehicle photo URL is built the same way as the goods image, without an emptiness
		// check on CarPhoto.
		String truckImgPath = UrlConst.TEST_SERVER + "Image/" + map.get("CarPhoto");
		ImageManager.from(this).displayImage(truck_img, truckImgPath, 0, true);
		car_no.setText(map.get("CarNumber"));
		// A missing "thestar" falls back to "0", giving a rating of 0; a non-numeric value makes
		// parseFloat throw.
		ratingbar.setRating(Float.parseFloat(map.get("thestar") == null ? "0"
				: map.get("thestar")));
		xslc.setText(map.get("Xslc") + "公里");
		// The date "9999/1/1 0:00:00" is shown as "无限期" here, while effectTime above shows the raw
		// value.
		effect_time.setText(map.get("Expdate").equals("9999/1/1 0:00:00") ? "无限期"
				: map.get("Expdate"));
	}

	private void setListener() {
		// Opens CompanyOrder with "toEndOrder" set to true; this screen is not finished, so back
		// returns to it.
		look_end_goods_order.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CompanyWaiteGoodsOwnerConfirmTwiceBiddingAct.this,CompanyOrder.class);
				intent.putExtra("toEndOrder", true);
				startActivity(intent);
			}
		});
	}
}
