/*
 * Shows a truck owner the state of one bid or order: the header title and a status code come in
 * the "title" and "type" extras, and the order fields come in a "data" map. onCreate_ binds views
 * in init, then initData fills them and picks the zero-load (lingdan) or whole-truck (zhengche)
 * field set from "transportMethod". It then sets the tip text by type. For type "1" with
 * PriceStatus "4", a button opens every bid for the order. For "301", a dialog lets the owner
 * enter a final freight price, which is sent through CompanySimpleTask to the updcarownerFQ URL.
 */
package com.jaldalia.pocketlogistics.activity.truckowner;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.activity.ImageClickBigShower;
import com.jaldalia.pocketlogistics.activity.TruckOwnerLookAllBidding;
import com.jaldalia.pocketlogistics.asynctask.CompanySimpleTask;
import com.jaldalia.pocketlogistics.base.BaseActivity;
import com.jaldalia.pocketlogistics.entity.OrderInfo;
import com.jaldalia.pocketlogistics.utils.ImageManager;
import com.jaldalia.pocketlogistics.utils.MyAlertDialog;
import com.jaldalia.pocketlogistics.utils.PreferencesUtil;
import com.jaldalia.pocketlogistics.utils.UrlConst;
import com.jaldalia.pocketlogistics.view.HeaderView;

import java.util.HashMap;
import java.util.Map;

public class BiddingSuccessOrFailed extends BaseActivity{

	/**
	 * Base URL for images; relative names from the map are appended.
	 */
	private static final String IMAGE_SERVER = UrlConst.TEST_SERVER + "Image/";
	/**
	 * Four placeholders in order: order number, user ID, entered price and ordercode. Formatting
	 * with "A1", "7", "350" and "" gives ...orderno=A1&userid=7&pricetrue=350&ordercode= with an
	 * empty last value.
	 */
	private static final String TRUCK_OWNER_BIDDING_FINAL_PRICE = UrlConst.TEST_SERVER + "api.ashx?action=updcarownerFQ&orderno=%s&userid=%s&pricetrue=%s&ordercode=%s";

	private HeaderView headerView;
	private ImageView truck_img;
	private TextView car_no,xslc,effect_time,sendGoodstype,orderNo,goodsType,goodsName,transportMethod,weight,volume,needTruckType,needLength,effectTime,goodsDescribe,startAddress,endAddress,
			yourPrice,tips,number,packaging,payType;
	private RatingBar ratingbar;
	private LinearLayout weightLl,volumeLl,needTypeLl,needLengthLl;
	private Button lookAllBidding,twicePrice;
	/**
	 * type is the status code that chooses the tip and actions in initData. title is shown in the
	 * header and compared with fixed strings there.
	 */
	private String type,title;
	private Map<String,String> map = new HashMap<String,String>();
	private ImageView goodsImg;
	private LinearLayout hasGoodsimg;
	private LinearLayout you_price_ll;
	private LinearLayout real_weight_volume_ll;
	private TextView real_weight,realVolume,companyName;
	private LinearLayout company_name_ll,carinfo_ll;
	
	@Override
	protected void onCreate_(Bundle bundle) {
		setContentView(R.layout.truck_owner_waite_price_confirm);
		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		title = intent.getStringExtra("title");
		headerView = (HeaderView)findViewById(R.id.header);
		headerView.setCenterText(title);
		headerView.setBackLnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {		
				finish();
			}
		});
		// This may be null when the extra is absent, and initData checks for that first.
		map = (Map<String, String>) intent.getSerializableExtra("data");
		init();
		initData();
	}
	
	private void init() {
		truck_img = (ImageView)findViewById(R.id.truck_img);
		car_no = (TextView)findViewById(R.id.car_no);
		ratingbar = (RatingBar)findViewById(R.id.ratingbar);
		xslc = (TextView)findViewById(R.id.xslc);
		effect_time = (TextView)findViewById(R.id.effect_time);
		sendGoodstype = (TextView)findViewById(R.id.send_goods_type_text);
		orderNo = (TextView)findViewById(R.id.order_no_text);
		goodsType = (TextView)findViewById(R.id.goods_type_text);
		goodsName = (TextView)findViewById(R.id.goods_name_text);
		transportMethod = (TextView)findViewById(R.id.send_type_text);
		weight = (TextView)findViewById(R.id.weight_text);
		volume = (TextView)findViewById(R.id.volume_text);
		weightLl = (LinearLayout)findViewById(R.id.weight_ll);
		volumeLl = (LinearLayout)findViewById(R.id.volume_ll);
		you_price_ll = (LinearLayout)findViewById(R.id.you_price_ll);
		needTruckType = (TextView)findViewById(R.id.need_truck_type_text);
		needLength = (TextView)findViewById(R.id.need_length_text);
		effectTime = (TextView)findViewById(R.id.effect_date_text);
		goodsDescribe= (TextView)findViewById(R.id.goods_describe_text);
		startAddress= (TextView)findViewById(R.id.start_address_text);
		endAddress= (TextView)findViewById(R.id.end_address_text);
		yourPrice = (TextView)findViewById(R.id.your_price_text);
		tips = (TextView)findViewById(R.id.tips_text);
		lookAllBidding = (Button)findViewById(R.id.look_all_bidding);
		needTypeLl = (LinearLayout)findViewById(R.id.need_truck_type_ll);
		needLengthLl = (LinearLayout)findViewById(R.id.need_length_ll);
		number = (TextView)findViewById(R.id.goods_numbler_text);
		packaging = (TextView)findViewById(R.id.goods_packing_text);
		payType = (TextView)findViewById(R.id.sendgoods_styles_text);
		goodsImg = (ImageView)findViewById(R.id.goods_img);
		hasGoodsimg = (LinearLayout)findViewById(R.id.has_goods_img_ll);
		twicePrice = (Button)findViewById(R.id.twice_price_btn);
		real_weight_volume_ll = (LinearLayout)findViewById(R.id.real_weight_volume_ll);
		real_weight = (TextView)findViewById(R.id.real_weight_text);
		realVolume = (TextView)findViewById(R.id.real_volume_text);
		companyName = (TextView)findViewById(R.id.company_name_text);
		company_name_ll = (LinearLayout)findViewById(R.id.company_name_ll);
		carinfo_ll = (LinearLayout)findViewById(R.id.carinfo_ll);
	}
	
	private void initData() {
		// finish() does not end this method, so the else branch keeps all map lookups from running
		// on a null map.
		if (map == null) {
			finish();
		}else {
			// The bid-failed title hides the car info block, since no truck was assigned.
			if ("竞价失败".equals(title)) {
				carinfo_ll.setVisibility(View.GONE);
			}
			
			// A null or empty company name hides its row.
			String cName = map.get(OrderInfo.COMPANY_NAME);
			if (cName !=null && cName.length() > 0) {
				companyName.setText(map.get(OrderInfo.COMPANY_NAME));
			}else{
				company_name_ll.setVisibility(View.GONE);
			}
			//件数
			number.setText(map.get(OrderInfo.GOODSNUMBERS));
			//包装形式
			packaging.setText(map.get(OrderInfo.PACKAGING));
			
			String payTypeStr;
			// "1" means online payment and any other value means offline. PAYTYPE must be present
			// here; "2" is checked again below to pick other tip strings.
			if (map.get(OrderInfo.PAYTYPE).equals("1")) {
				payTypeStr = getResources().getString(R.string.pay_online);
			}else {
				payTypeStr = getResources().getString(R.string.pay_offline);
			}
			payType.setText(payTypeStr);
			//货物图片
			String imgPath = map.get(OrderInfo.GOODSIMG);
			// A null or empty name hides the image row. Otherwise the image is loaded, and a tap
			// rebuilds the full URL from map and opens the large viewer.
			if (imgPath == null || imgPath.length()<=0) {
				hasGoodsimg.setVisibility(View.GONE);
			}else {
				imgPath = IMAGE_SERVER+imgPath;
				hasGoodsimg.setVisibility(View.VISIBLE);
				ImageManager.from(this).displayImage(goodsImg, imgPath, 0, true);
				goodsImg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						String truckImgPath = IMAGE_SERVER+map.get(OrderInfo.GOODSIMG);
						Intent intent = new Intent(BiddingSuccessOrFailed.this, ImageClickBigShower.class);
						intent.putExtra("imgPath", truckImgPath);
						startActivity(intent);
					}
				});
			}
			String truckImgPath = IMAGE_SERVER+map.get("CarPhoto");
			ImageManager.from(this).displayImage(truck_img, truckImgPath, 0, true);
			car_no.setText(map.get("CarNumber"));
			// An empty "thestar", or the literal not-found marker, becomes "0" so parseFloat gets
			// a number. Other values must be present and numeric, for example "3.5" gives 3.5
			// stars.
			String star = map.get("thestar");
			if ("".equals(star) || "thestar不存在".equals(star)) {
				star = "0";
			}
			ratingbar.setRating(Float.parseFloat(star));
			// The distance gets a kilometre suffix: "120" shows as "120公里".
			xslc.setText(map.get("Xslc")+"公里");
			effect_time.setText(map.get("Expdate"));
			sendGoodstype.setText(map.get(OrderInfo.SEND_GOODS_TYPE));
			orderNo.setText(map.get("OrderNo"));
			goodsType.setText(map.get("CargoType"));
			goodsName.setText(map.get("CargoName"));
			// The raw code is shown first; the transport-method branch below replaces it with a
			// readable label.
			transportMethod.setText(map.get("transportMethod"));
			// The whole-truck branch below overwrites this with "CarTypeRequest".
			needTruckType.setText(map.get("cllx"));
			effectTime.setText(map.get("Expdate"));
			goodsDescribe.setText(map.get("Dscribe"));
			startAddress.setText(map.get("FromProvince")+map.get("FromCity")+map.get("FromDistrict"));
			endAddress.setText(map.get("ToProvince")+map.get("ToCity")+map.get("ToDistrict"));
			// User type "2" from preferences hides the price row; the text is still set below.
			if ("2".equals(PreferencesUtil.getString("Type"))) {
				you_price_ll.setVisibility(View.GONE);
			}
			yourPrice.setText(map.get(OrderInfo.SEND_PRICE)+getResources().getString(R.string.rmb));
			//实重
			real_weight.setText(map.get("WeightTrue"));
			//实体积
			realVolume.setText(map.get("VolumeTrue"));
			// "0" is lingdan: weight and volume are shown with units ("12" becomes "12立方米") and
			// the truck type and length rows are hidden. Any other value is zhengche, with the
			// opposite rows.
			if (map.get("transportMethod").equals("0")) {
				transportMethod.setText(getResources().getString(R.string.lingdan));
				weightLl.setVisibility(View.VISIBLE);
				volumeLl.setVisibility(View.VISIBLE);
				volume.setText(map.get("Volume")+"立方米");
				weight.setText(map.get("Weight")+"吨");
				needTypeLl.setVisibility(View.GONE);
				needLengthLl.setVisibility(View.GONE);
			}else {
				transportMethod.setText(getResources().getString(R.string.zhengche));
				needTruckType.setText(map.get("CarTypeRequest"));
				// The no-limit value is shown as is. Any other length gets a metre suffix, so
				// "9.6" becomes "9.6米".
				if (map.get("NeedCarLength").equals("不限车长")) {
					needLength.setText("不限车长");
				}else{
					needLength.setText(map.get("NeedCarLength")+"米");
				}
				weightLl.setVisibility(View.GONE);
				volumeLl.setVisibility(View.GONE);
				needTypeLl.setVisibility(View.VISIBLE);
				needLengthLl.setVisibility(View.VISIBLE);
			}
			
			// type must be non-null here. Known codes are 1, 2, 3, 202, 302, 402, -1, -100 and
			// 301; any other code leaves the tip as set in the layout.
			if (type.equals("1")) {
				tips.setText(getResources().getString(R.string.waite_confirm_your_price));
				// The all-bids button appears only when PriceStatus is "4".
				if (map.get("PriceStatus").equals("4")) {
					lookAllBidding.setVisibility(View.VISIBLE);
					lookAllBidding.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(BiddingSuccessOrFailed.this,TruckOwnerLookAllBidding.class);
							intent.putExtra("OrderNo", map.get("OrderNo"));
							startActivity(intent);
						}
					});
				}
			}else if (type.equals("2")) {
				tips.setText(getResources().getString(R.string.bidding_success_waite_payment));
				// PAYTYPE "2" replaces the default success tip with the plain success text.
				if (map.get(OrderInfo.PAYTYPE).equals("2")) {
					tips.setText(getResources().getString(R.string.bidding_success));
				}
			}else if (type.equals("3")) {
				tips.setText(getResources().getString(R.string.goods_owner_disagreement_price));
			}else if (type.equals("202")) {
				tips.setText(getResources().getString(R.string.bidding_success_waite_company_chengzhong));
				if (map.get(OrderInfo.PAYTYPE).equals("2")) {
					tips.setText(getResources().getString(R.string.bidding_success_waite_company_chengzhong_));
				}
				// An order number that starts with "JT" replaces both earlier tips with the
				// JT-specific one; the try keeps a failure here from breaking the screen.
				try {
					if (map.get("OrderNo")!=null) {
						if (map.get("OrderNo").startsWith("JT")) {
							tips.setText(getResources().getString(R.string.JT_bidding_success_waite_company_chengzhong));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if (type.equals("302")) {
				tips.setText(getResources().getString(R.string.waite_goods_owner_confirm_final_price_));
			}else if (type.equals("402")) {
				tips.setText(getResources().getString(R.string.waite_company_offer_address));
				if (map.get(OrderInfo.PAYTYPE).equals("2")) {
					tips.setText(getResources().getString(R.string.waite_company_offer_address_));
				}
			}else if (type.equals("-1")) {
				tips.setText(getResources().getString(R.string.so_sorry));
				// The expired-bid title is shown as the tip itself instead of the generic apology.
				if (title.equals("竞价时间已过期")) {
					tips.setText(title);
				}
			}else if (type.equals("-100")) {
				tips.setText(getResources().getString(R.string.goods_owner_cancel_deal));
			}else if (type.equals("301")) {
				// Code 301 hides the tip and shows the final-price button instead.
				tips.setVisibility(View.GONE);
				//填写最终运费
				twicePrice.setVisibility(View.VISIBLE);
				twicePrice.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// A new dialog view is inflated on each tap, so the entry field always
						// starts empty.
						View view = LayoutInflater.from(BiddingSuccessOrFailed.this).inflate(R.layout.truck_owner_bidding_final_price_dialog, null);
						// The dialog is final so the submit listener can dismiss it.
						final AlertDialog dialog = new MyAlertDialog(BiddingSuccessOrFailed.this, view, getResources().getString(R.string.tips)).customDialog();
						final EditText finalPrice = (EditText)view.findViewById(R.id.final_shipping_edit);
						TextView realWeight = (TextView)view.findViewById(R.id.real_weight_text);
						TextView realVolume = (TextView)view.findViewById(R.id.real_volume_text);
						Button submit = (Button)view.findViewById(R.id.submit_btn);
						
						// The actual weight and volume are shown beside the entry so the price can
						// be based on them.
						realWeight.setText(map.get("WeightTrue"));
						realVolume.setText(map.get("VolumeTrue"));
						
						submit.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								String priceStr = finalPrice.getText().toString().trim();
								// An entry that is empty after trimming shows a toast and keeps
								// the dialog open.
								if(priceStr.equals("")){
									Toast.makeText(BiddingSuccessOrFailed.this, getResources().getString(R.string.please_fill_final_price), Toast.LENGTH_SHORT).show();
								}else{
									// The order number, the stored user "ID" (empty if unset), the
									// price as typed and an empty ordercode fill the URL. These
									// are passed to CompanySimpleTask with the success message.
									new CompanySimpleTask(BiddingSuccessOrFailed.this, String.format(TRUCK_OWNER_BIDDING_FINAL_PRICE,
											map.get("OrderNo"),PreferencesUtil.getString("ID", "") ,priceStr, ""), getResources().getString(R.string.truck_owner_bidding_success));
									// The dialog closes right after the task is created and does
									// not wait for the server's reply.
									dialog.dismiss();
								}
							}
						});
					}
				});
			}
		}
	}
}
