/*
 * Shows an order the logistics company has already priced, read from a String map passed under the
 * intent extra "data". onCreate_ reads the map into the shared field, then init binds the views
 * and initData fills them; init must run first because initData writes to the fields it assigns.
 * initData sets title and tip from PriceStatus and Status, shows goods, contact, vehicle and route
 * details, switches rows by transport method, and finally shows the total price as SEND_PRICE plus
 * PriceOffer added with BigDecimal. The only click handlers are the back button and the goods
 * photo, which opens ImageClickBigShower.
 */
package com.jaldalia.pocketlogistics.activity.company;

import android.content.Intent;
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

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

// 物流公司（竞价中订单-已报价待定）
public class CompanyWaitePriceConfirmAct extends BaseActivity {

	private HeaderView headerView;
	private TextView tip, sendGoodstype, orderNo, goodsType,
			goodsName, transportMethod, weight, volume, needTruckType,
			needLength, effectTime, goodsDescribe, startAddress, endAddress,
			car_no, xslc, yourPrice, goodsNumblerText, goodsPackingText,
			sendgoodsStylesText,effect_time, goodsContactText,
			goodsContactMethodText;
	private LinearLayout weightLl, volumeLl, needTypeLl, needLengthLl,
			companyBiddingLl, car_info_ll,goodsImgLl,sendNameLl;
	private RatingBar ratingbar;
	private ImageView truck_img,goodsImageText;
	private Map<String, String> map = new HashMap<String, String>();
	/**
	 * Holds PriceStatus from the map; read only inside initData.
	 */
	private String flag = "";

	@Override
	protected void onCreate_(Bundle savedInstanceState) {
		setContentView(R.layout.company_waite_price_confirm);

		headerView = (HeaderView) findViewById(R.id.header);
		headerView.setBackLnOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Unchecked cast: all later reads go through this map, so the caller must put a
		// Map<String, String> under "data".
		map = (Map<String, String>) getIntent().getSerializableExtra("data");

		init();
		initData();
	}

	private void init() {

		tip = (TextView) findViewById(R.id.tips_text);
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
		companyBiddingLl = (LinearLayout) findViewById(R.id.company_bidding_ll);
		car_info_ll = (LinearLayout) findViewById(R.id.car_info_ll);

		truck_img = (ImageView) findViewById(R.id.truck_img);
		car_no = (TextView) findViewById(R.id.car_no);
		ratingbar = (RatingBar) findViewById(R.id.ratingbar);
		xslc = (TextView) findViewById(R.id.xslc);
		effect_time = (TextView) findViewById(R.id.effect_time);
		yourPrice = (TextView) findViewById(R.id.your_price_text);
		sendNameLl = (LinearLayout) findViewById(R.id.sendname_ll);
		
		goodsContactText = (TextView) findViewById(R.id.goods_contact_text);
		goodsContactMethodText= (TextView) findViewById(R.id.goods_contact_method_text);
		goodsNumblerText = (TextView) findViewById(R.id.goods_numbler_text);
		goodsPackingText = (TextView) findViewById(R.id.goods_packing_text);
		sendgoodsStylesText = (TextView) findViewById(R.id.sendgoods_styles_text);
		goodsImageText = (ImageView) findViewById(R.id.goods_image_text);
		goodsImgLl = (LinearLayout) findViewById(R.id.goods_img_ll);
	}

	private void initData() {
		flag = map.get("PriceStatus");
		// PriceStatus "101" selects one title/tip pair and any other value selects the other; the
		// key must be present since equals is called on it.
		if (flag.equals("101")) {
			headerView.setCenterText("已报价，待车主报价");
			tip.setText("已报价，待车主报价");
		} else {
			headerView.setCenterText("已报价，等待货主确认");
			tip.setText("已报价，等待货主确认");
		}

		// Checked after PriceStatus, so Status "-100" overrides both the title and the tip
		// whatever PriceStatus was.
		if (map.get("Status").equals("-100")) {
			headerView
					.setCenterText(getResources().getString(R.string.goods_owner_cancel_deal));
			tip.setText(getResources().getString(R.string.goods_owner_cancel_deal));
		}
		
		// 数据
		if (map.get(OrderInfo.SENDREALNAME)==null||map.get(OrderInfo.SENDREALNAME).equals("")) {
			sendNameLl.setVisibility(View.GONE);
		}else {
			goodsContactText.setText(map.get(OrderInfo.SENDREALNAME));
		}
		
		goodsContactMethodText.setText(map.get(OrderInfo.SENDMOBILE));
		// The count is shown without a unit suffix.
		goodsNumblerText.setText(map.get(OrderInfo.GOODSNUMBERS));
		goodsPackingText.setText(map.get(OrderInfo.PACKAGING));
		// PAYTYPE "1" and "2" each pick a text; any other value leaves the layout's default.
		if (map.get(OrderInfo.PAYTYPE).equals("1")) {
			sendgoodsStylesText.setText(getResources().getString(R.string.online_trust));
		}
		
		if (map.get(OrderInfo.PAYTYPE).equals("2")) {
			sendgoodsStylesText.setText(getResources().getString(R.string.cash_on_delivery));
		}
		
		
		// An empty GOODSIMG hides the image row; otherwise the URL is TEST_SERVER + "Image/" +
		// name, and it is final so the listener can capture it.
		if (map.get(OrderInfo.GOODSIMG).equals("")) {
			goodsImgLl.setVisibility(View.GONE);
		}else {
			final String truckImgPath =UrlConst.TEST_SERVER + "Image/"+map.get(OrderInfo.GOODSIMG);
			ImageManager.from(getBaseContext()).displayImage(
					goodsImageText, truckImgPath, 0, true);
			goodsImageText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(CompanyWaitePriceConfirmAct.this,ImageClickBigShower.class);
					intent.putExtra("imgPath", truckImgPath);
					startActivity(intent);
				}
			});
			
		}
		
		
		sendGoodstype.setText(map.get(OrderInfo.SEND_GOODS_TYPE));
		orderNo.setText(map.get("OrderNo"));
		goodsType.setText(map.get("CargoType"));
		goodsName.setText(map.get("CargoName"));
		// This raw value is overwritten below by the branch on the same key.
		transportMethod.setText(map.get("transportMethod"));

		// The vehicle photo, plate, rating and mileage are filled before the CarNumber check,
		// which only hides them afterwards.
		String truckImgPath = UrlConst.TEST_SERVER + "Image/" + map.get("CarPhoto");
		ImageManager.from(this).displayImage(truck_img, truckImgPath, 0, true);
		car_no.setText(map.get("CarNumber"));
		// A missing "thestar" falls back to "0"; a non-numeric value makes parseFloat throw.
		ratingbar.setRating(Float.parseFloat(map.get("thestar") == null ? "0"
				: map.get("thestar")));
		xslc.setText(map.get("Xslc") + "公里");
		// The date "9999/1/1 0:00:00" is shown as "无限期"; effectTime below gets the raw value.
		effect_time.setText(map.get("Expdate").equals("9999/1/1 0:00:00") ? "无限期"
				: map.get("Expdate"));
		// An empty CarNumber hides the whole vehicle block; the key must be present since isEmpty
		// is called on it.
		if (map.get("CarNumber").isEmpty()) {
			car_info_ll.setVisibility(View.GONE);
		}
		effectTime.setText(map.get("Expdate"));
		goodsDescribe.setText(map.get("Dscribe"));
		startAddress.setText(map.get("FromProvince")
				+ map.get("FromCity") + map.get("FromDistrict"));
		endAddress.setText(map.get("ToProvince")
				+ map.get("ToCity") + map.get("ToDistrict"));
		// "0" shows separate weight and volume rows and hides the truck requirement rows; any
		// other value does the reverse, and both branches set visibility explicitly so the
		// layout's defaults do not matter.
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
			// "不限车长" is shown as is; any other length gets "米" appended, e.g. "9.6" becomes
			// "9.6米".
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
		
		// Logs the whole map under the tag "aaa".
		Log.i("aaa","物流公司竞价中订单map"+map);
		
		// Blank prices become "0.0" so BigDecimal can parse them, e.g. SEND_PRICE "100" and
		// PriceOffer "20.5" give "120.5" followed by the yuan string, and two blanks give "0.0". A
		// null or malformed value throws inside the try, the exception is printed, and yourPrice
		// keeps its layout text.
		try {
			String priceOffer = map.get("PriceOffer");
			String send_price = map.get(OrderInfo.SEND_PRICE);
			if ("".equals(send_price))send_price="0.0";
			if ("".equals(priceOffer))priceOffer="0.0";
			// BigDecimal adds the decimal strings exactly, so the sum shows no binary rounding
			// digits.
			BigDecimal price1 = new BigDecimal(send_price);
			BigDecimal price2 = new BigDecimal(priceOffer);
			BigDecimal price3=price1.add(price2);
			yourPrice.setText(price3+getResources().getString(R.string.yuan));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		
	}

}
