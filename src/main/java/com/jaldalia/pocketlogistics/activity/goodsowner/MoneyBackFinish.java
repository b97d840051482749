/*
 * Shows a read-only summary of one completed, refunded order for the goods owner, built from a
 * string map passed in the launching Intent under the key "data". onCreate_ sets the layout, makes
 * the header's back action finish the screen, takes the map, then calls init to find every view
 * and initData to fill them. Image file names from the map become addresses by prefixing
 * UrlConst.TEST_SERVER and "Image/". Tapping the goods picture opens ImageClickBigShower with that
 * address.
 */
package com.jaldalia.pocketlogistics.activity.goodsowner;

import android.content.Intent;
import android.os.Bundle;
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

public class MoneyBackFinish extends BaseActivity {
	
	// 头部
	private HeaderView headerView;
	
	private TextView sendGoodstype;
	private ImageView truckImg;
	private TextView truckType;
	private TextView orderNum;
	private TextView truckNum;
	private TextView orderNo;
	
	private TextView startAddress;
	private TextView endAddress;
	private TextView startAddressDetai;
	private TextView endAddressDetail;
	private TextView forecastTotalPrice;
	private TextView miles;
	
	private RatingBar stars;
	
	private TextView insurancePrice_;
	private TextView effectTime;
	private TextView forcastPrice;
	
	private TextView receiverName;
	private TextView receiverMobile;
	
	private TextView number;
	private TextView packaging;
	private TextView payType;

	// 货物图片 
	private ImageView goodsImg;
	private LinearLayout hasGoodsimg;

	private TextView companyName;

	private TextView weight_volume_text;

	private TextView weight_volume;
	
	/**
	 * Order fields keyed by server field names or OrderInfo constants. The empty map is replaced
	 * in onCreate_ by the Intent's "data" extra, and initData only reads it.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	

	@Override
	protected void onCreate_(Bundle savedInstanceState) {
		// The layout must be set before any findViewById call here or in init, since lookups
		// search the content view.
		setContentView(R.layout.money_back_finish);
		headerView = (HeaderView) findViewById(R.id.header);
		headerView.setCenterText(getResources().getString(R.string.already_back_money));
		headerView.setBackLnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// 接收数据
		map = (Map<String, String>) getIntent().getSerializableExtra("data");
		
		// initData uses the view fields that init assigns, so these two calls must stay in this
		// order.
		init();
		initData();
	}

	/**
	 * Binds each field to its view in money_back_finish and sets no content.
	 */
	private void init() {
		sendGoodstype = (TextView) this.findViewById(R.id.send_goods_type_text);
		truckImg = (ImageView) this.findViewById(R.id.truck_img);

		orderNo = (TextView) this.findViewById(R.id.order_no_text);
		
		truckType = (TextView) this.findViewById(R.id.truck_type_text);
		stars= (RatingBar) this.findViewById(R.id.ratingbar);
		orderNum = (TextView) this.findViewById(R.id.order_num_text);
		startAddress = (TextView) this.findViewById(R.id.start_address_text);
		endAddress = (TextView) this.findViewById(R.id.end_address_text);
		truckNum = (TextView) this.findViewById(R.id.transport_truck_num_text);
		forecastTotalPrice = (TextView) this.findViewById(R.id.total_shipping_text);
		miles = (TextView) this.findViewById(R.id.miles_text);
		startAddressDetai = (TextView) this.findViewById(R.id.start_detail_address_text);
		endAddressDetail = (TextView) this.findViewById(R.id.end_detail_address_text);
		receiverName = (TextView) this.findViewById(R.id.contact_text);
		receiverMobile = (TextView) this.findViewById(R.id.contact_mobile_text);
		insurancePrice_ = (TextView) this.findViewById(R.id.insurance_price_text);
		effectTime = (TextView) this.findViewById(R.id.truck_bindingprice_endtime);
		forcastPrice = (TextView) this.findViewById(R.id.truck_bindingprice);

		number = (TextView) this.findViewById(R.id.goods_numbler_text);
		packaging = (TextView) this.findViewById(R.id.goods_packing_text);
		payType = (TextView) this.findViewById(R.id.sendgoods_styles_text);
		
		goodsImg = (ImageView) this.findViewById(R.id.goods_img);
		hasGoodsimg = (LinearLayout) this.findViewById(R.id.has_goods_img_ll);
		
		// 接单人信息
		companyName=(TextView) this.findViewById(R.id.company_name_text);
		
		// 重量/体积
		weight_volume_text = (TextView) this.findViewById(R.id.weight_volume_text);
		weight_volume = (TextView) this.findViewById(R.id.weight_volume);
	}

	/**
	 * Copies map values into the views, adding unit strings or choosing labels where the raw value
	 * is not shown as-is.
	 */
	private void initData() {
		
		// 接单人信息
		companyName.setText(map.get(OrderInfo.COMPANY_NAME));
		
		sendGoodstype.setText(map.get(OrderInfo.SEND_GOODS_TYPE));
		// A "CarPhoto" value of "a.jpg" becomes TEST_SERVER + "Image/a.jpg", which ImageManager
		// loads into truckImg.
		String truckImgPath = UrlConst.TEST_SERVER + "Image/"+map.get("CarPhoto");
		ImageManager.from(this).displayImage(truckImg, truckImgPath, 0, true);
		orderNo.setText(map.get("OrderNo"));
		truckType.setText(map.get("CarNumber"));
		orderNum.setText(map.get("CargoName"));
		
		// 计重的隐藏
		weight_volume_text.setVisibility(View.GONE);
		weight_volume.setVisibility(View.GONE);
		
		// Province, city and district are joined with no separator, so "P", "C", "D" shows as
		// "PCD". The detail lines below show the district alone.
		startAddress.setText(map.get("FromProvince")+map.get("FromCity")+map.get("FromDistrict"));
		endAddress.setText(map.get("ToProvince")+map.get("ToCity")+map.get("ToDistrict"));
		truckNum.setText(map.get("CarNumber"));
		startAddressDetai.setText(map.get("FromDistrict"));
		endAddressDetail.setText(map.get("ToDistrict"));
		// Amounts are the map's string followed by the yuan resource, with no number parsing, so
		// "120.00" displays as "120.00" plus the unit.
		forecastTotalPrice.setText(map.get("PriceTrue")+getResources().getString(R.string.yuan));
		miles.setText(map.get("Xslc")+getResources().getString(R.string.km));
		// The star value arrives as text and is parsed, so "4.5" gives four and a half stars.
		stars.setRating(Float.parseFloat(map.get("thestar")));

		receiverName.setText(map.get("ReceiveUser"));
		receiverMobile.setText(map.get("ReceiveMobile"));
		insurancePrice_.setText(map.get("InsuranceBill")+getResources().getString(R.string.yuan));
		effectTime.setText(map.get("Expdate"));
		forcastPrice.setText(map.get("FinalPrice")+getResources().getString(R.string.yuan));
		number.setText(map.get(OrderInfo.GOODSNUMBERS));
		packaging.setText(map.get(OrderInfo.PACKAGING));
		
		String payTypeStr;
		// Only the exact string "1" selects the online-payment label. Any other value, such as "0"
		// or "2", shows offline.
		if(map.get(OrderInfo.PAYTYPE).equals("1")){
			payTypeStr = getResources().getString(R.string.pay_online);
		} else {
			payTypeStr = getResources().getString(R.string.pay_offline);
		}
		payType.setText(payTypeStr);
		
		String imgPath = map.get(OrderInfo.GOODSIMG);
		// The goods picture block is shown only for a non-empty file name. Otherwise the whole
		// container is hidden.
		if(imgPath != null && imgPath.length()>0) {
			imgPath = UrlConst.TEST_SERVER + "Image/"+imgPath;
			hasGoodsimg.setVisibility(View.VISIBLE);
			ImageManager.from(this).displayImage(goodsImg, imgPath, 0, true);
			goodsImg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The address is rebuilt from the map at tap time. It matches imgPath because
					// the map is not changed after initData.
					String truckImgPath = UrlConst.TEST_SERVER + "Image/"+map.get(OrderInfo.GOODSIMG);
					Intent intent = new Intent(MoneyBackFinish.this, ImageClickBigShower.class);
					intent.putExtra("imgPath", truckImgPath);
					startActivity(intent);
				}
			});
		} else {
			hasGoodsimg.setVisibility(View.GONE);
		}
	}

}
