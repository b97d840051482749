/*
 * Shows a read-only summary of one finished order for the goods owner, built from a string map
 * passed in the launching Intent under "data". onCreate_ sets the layout and header, where back
 * finishes the screen, stores the map, then runs init to find every view and initData to fill
 * them. Besides order, route, price and goods details, it shows the logistics log and, when
 * present, the receipt photo. Tapping the goods or receipt photo opens it full size in
 * ImageClickBigShower, using an address formed as UrlConst.TEST_SERVER plus "Image/" plus the
 * stored file name.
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

public class OrderFinish extends BaseActivity {
	
	// 头部
	private HeaderView headerView;
	
	private TextView sendGoodstype;
	private ImageView truckImg;
	private TextView truckType;
	private TextView logisticsMsg;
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
	
	// 回单图片
	private ImageView receiptNoteImg;

	private TextView companyName;
	
	/**
	 * Replaced in onCreate_ by the Intent's "data" extra. initData and the click listeners read
	 * from it afterwards.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	

	@Override
	protected void onCreate_(Bundle savedInstanceState) {
		setContentView(R.layout.order_finish);
		headerView = (HeaderView) findViewById(R.id.header);
		headerView.setCenterText(getResources().getString(R.string.finish));
		headerView.setBackLnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// 接收数据
		map = (Map<String, String>) getIntent().getSerializableExtra("data");
		
		// init must run first, because initData writes to the view fields that init assigns.
		init();
		initData();
	}

	/**
	 * Looks up each view in order_finish, including the logistics text and the receipt image.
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
		logisticsMsg = (TextView) this.findViewById(R.id.logistics_msg);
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
		
		receiptNoteImg = (ImageView) this.findViewById(R.id.receipt_note_image);
		
		// 接单人信息
		companyName=(TextView) this.findViewById(R.id.company_name_text);
	}

	/**
	 * Fills the views from the map. Prices get the yuan suffix, distance gets the km suffix, and
	 * the payment type and insurance get labels chosen from the raw values.
	 */
	private void initData() {
		
		// 接单人信息
		companyName.setText(map.get(OrderInfo.COMPANY_NAME));
		
		sendGoodstype.setText(map.get(OrderInfo.SEND_GOODS_TYPE));
		// For example, a "CarPhoto" of "a.jpg" loads from TEST_SERVER + "Image/a.jpg".
		String truckImgPath = UrlConst.TEST_SERVER + "Image/"+map.get("CarPhoto");
		ImageManager.from(this).displayImage(truckImg, truckImgPath, 0, true);
		orderNo.setText(map.get("OrderNo"));
		
		
		truckType.setText(map.get("CarNumber"));
		orderNum.setText(map.get("CargoName"));
		// Start and end addresses are province, city and district joined without separators. The
		// detail lines repeat just the district.
		startAddress.setText(map.get("FromProvince")+map.get("FromCity")+map.get("FromDistrict"));
		endAddress.setText(map.get("ToProvince")+map.get("ToCity")+map.get("ToDistrict"));
		truckNum.setText(map.get("CarNumber"));
		startAddressDetai.setText(map.get("FromDistrict"));
		endAddressDetail.setText(map.get("ToDistrict"));
		forecastTotalPrice.setText(map.get("PriceTrue")+getResources().getString(R.string.yuan));
		miles.setText(map.get("Xslc")+getResources().getString(R.string.km));
		
		
		// The insurance display is wrapped so that any exception here is printed and the rest of
		// the screen still gets filled. An IS_BUY_INSURANCE of "0" ends showing "0.00" with the
		// yuan unit; any other value ends showing the has_baofei label.
		try {
			if(map.get("InsuranceBill") != null) 
			insurancePrice_.setText(map.get("InsuranceBill"));
			if(map.get(OrderInfo.IS_BUY_INSURANCE).equals("0")) {
				insurancePrice_.setText(getResources().getString(R.string.be_insurance_price));
				insurancePrice_.setText("0.00"+getResources().getString(R.string.yuan));
			} else {
				insurancePrice_.setText(getResources().getString(R.string.cancel_insurance_price));
				insurancePrice_.setText(getResources().getString(R.string.has_baofei));
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		// This sits outside the try block, so the star value must be present and numeric; "3"
		// rates three stars.
		stars.setRating(Float.parseFloat(map.get("thestar")));

		// The logistics log uses "@" between entries, and each "@" becomes two newlines. So
		// "Picked up@Delivered" shows as two entries separated by a blank line.
		logisticsMsg.setText(map.get("wlxx").replace("@", "\n\n"));
		
		
		receiverName.setText(map.get("ReceiveUser"));
		receiverMobile.setText(map.get("ReceiveMobile"));
		effectTime.setText(map.get("Expdate"));
		forcastPrice.setText(map.get("FinalPrice")+getResources().getString(R.string.yuan));
		number.setText(map.get(OrderInfo.GOODSNUMBERS));
		packaging.setText(map.get(OrderInfo.PACKAGING));
		
		String payTypeStr;
		// Exactly "1" means online payment. Every other value is labelled offline.
		if(map.get(OrderInfo.PAYTYPE).equals("1")){
			payTypeStr = getResources().getString(R.string.pay_online);
		} else {
			payTypeStr = getResources().getString(R.string.pay_offline);
		}
		payType.setText(payTypeStr);
		
		String imgPath = map.get(OrderInfo.GOODSIMG);
		// The goods photo row is made visible and clickable only when a non-empty file name
		// exists. Otherwise the row is hidden.
		if(imgPath != null && imgPath.length()>0) {
			imgPath = UrlConst.TEST_SERVER + "Image/"+imgPath;
			hasGoodsimg.setVisibility(View.VISIBLE);
			ImageManager.from(this).displayImage(goodsImg, imgPath, 0, true);
			goodsImg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The full-size viewer gets the same address as the thumbnail, rebuilt from
					// the map when tapped.
					String truckImgPath = UrlConst.TEST_SERVER + "Image/"+map.get(OrderInfo.GOODSIMG);
					Intent intent = new Intent(OrderFinish.this, ImageClickBigShower.class);
					intent.putExtra("imgPath", truckImgPath);
					startActivity(intent);
				}
			});
		} else {
			hasGoodsimg.setVisibility(View.GONE);
		}
		
		// 回单图片
		String notePath = map.get("ReceiptImage");
		// A receipt photo is loaded and made clickable only for a non-empty "ReceiptImage".
		// Otherwise the view stays as the layout defines it, with no tap action.
		if(notePath != null && notePath.length()>0) {
			notePath = UrlConst.TEST_SERVER + "Image/"+notePath;
			ImageManager.from(this).displayImage(receiptNoteImg, notePath, 0, true);
			receiptNoteImg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String truckImgPath = UrlConst.TEST_SERVER + "Image/"+map.get("ReceiptImage");
					Intent intent = new Intent(OrderFinish.this, ImageClickBigShower.class);
					intent.putExtra("imgPath", truckImgPath);
					startActivity(intent);
				}
			});
		}
	}

}
