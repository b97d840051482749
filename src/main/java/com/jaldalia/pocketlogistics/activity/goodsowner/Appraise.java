/*
 * Shows the details of an order from the "data" map extra and lets the goods owner submit an
 * evaluation of the service. onCreate_ binds the view fields in init before initData fills them
 * from the map and wires the buttons. The appraise button inflates a dialog with a comment box,
 * three radio choices and four rating bars. Its submit button dismisses the dialog and hands
 * AppraiseTask a request URL built from those inputs and the order number, plus a success message.
 * The receipt button opens ReceiptNote with the map's "ReceiptImage" value.
 */
package com.jaldalia.pocketlogistics.activity.goodsowner;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.activity.ImageClickBigShower;
import com.jaldalia.pocketlogistics.activity.ReceiptNote;
import com.jaldalia.pocketlogistics.asynctask.AppraiseTask;
import com.jaldalia.pocketlogistics.base.BaseActivity;
import com.jaldalia.pocketlogistics.entity.OrderInfo;
import com.jaldalia.pocketlogistics.utils.ImageManager;
import com.jaldalia.pocketlogistics.utils.MyAlertDialog;
import com.jaldalia.pocketlogistics.utils.UrlConst;
import com.jaldalia.pocketlogistics.view.HeaderView;

import java.util.HashMap;
import java.util.Map;

/**评价
 */
public class Appraise extends BaseActivity{
	private TextView sendGoodstype,companyName;// 货物类型
	private ImageView truckImg;// 车的图片
	private Button appraise,lookReceivingNote;// 评价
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
	 * Replaced in onCreate_ by the intent's "data" extra; all reads in initData go through it, so
	 * a missing key yields null.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	@Override
	protected void onCreate_(Bundle savedInstanceState) {
		setContentView(R.layout.appraise_this_service);
		headerView = (HeaderView) findViewById(R.id.header);
		headerView.setCenterText(getResources().getString(R.string.appraise));
		headerView.setBackLnOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Unchecked cast: the extra must be a Map of String to String; if the extra is absent, map
		// is null and initData throws on its first get.
		map = (Map<String, String>) getIntent().getSerializableExtra("data");
		// init must run first because initData writes to the view fields it assigns.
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
		appraise = (Button) findViewById(R.id.appraise_this_service_btn);
		lookReceivingNote=(Button) findViewById(R.id.look_order_note_btn);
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
		// Plain concatenation, so an absent "CarPhoto" gives a URL ending in "Image/null".
		String truckImgPath=UrlConst.TEST_SERVER + "Image/"+map.get("CarPhoto");
		ImageManager.from(this).displayImage(truckImg,
				truckImgPath, 0, true);
		orderNo.setText(map.get("OrderNo"));
		truckType.setText(map.get("CarNumber"));
		orderNum.setText(map.get("OrderNo"));
		// Parts are joined with no separator; "A", "B", "C" show as "ABC", and a missing part
		// shows as "null".
		startAddress.setText(map.get("FromProvince") + map.get("FromCity")
				+ map.get("FromDistrict"));
		endAddress.setText(map.get("ToProvince") + map.get("ToCity")
				+ map.get("ToDistrict"));


		truckNum.setText(map.get("CarNumber"));
		startAddressDetai.setText(map.get("FromDistrict"));
		endAddressDetail.setText(map.get("ToDistrict"));
		forecastTotalPrice.setText(map.get("PriceTrue")
				+ getResources().getString(R.string.yuan));
		// Any exception in these lines is caught and printed, so the rest of initData still runs.
		// If "InsuranceBill" is present it is shown first, then the flag-based text replaces it;
		// if the IS_BUY_INSURANCE key is missing, equals throws and the label keeps the
		// InsuranceBill value.
		try {
			if (map.get("InsuranceBill")!=null) {
				insurancePrice_.setText(map.get("InsuranceBill"));
			}
			if (map.get(OrderInfo.IS_BUY_INSURANCE).equals("0")) {
				insurancePrice_.setText(getResources().getString(R.string.be_insurance_price));
				insurancePrice_.setText("0.00"+getResources().getString(R.string.yuan));
			}else {
				insurancePrice_.setText(getResources().getString(R.string.cancel_insurance_price));
				insurancePrice_.setText(getResources().getString(R.string.has_baofei));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		miles.setText(map.get("Xslc") + getResources().getString(R.string.km));
		// No guard here: a missing or non-numeric "thestar" makes parseFloat throw, which aborts
		// initData before the remaining views are filled and the buttons are wired.
		stars.setRating(Float.parseFloat(map.get("thestar")));
		// Each "@" in the logistics text becomes a blank line, so "a@b" shows a, an empty line,
		// then b; a missing key throws.
		logisticsMsg.setText(map.get("wlxx").replace("@", "\n\n"));
		receiverName.setText(map.get("ReceiveUser"));
		receiverMobile.setText(map.get("ReceiveMobile"));
		effectTime.setText(map.get("Expdate"));
		forcastPrice.setText(map.get("FinalPrice") + getResources().getString(R.string.yuan));
		number.setText(map.get(OrderInfo.GOODSNUMBERS));
		packaging.setText(map.get(OrderInfo.PACKAGING));
		String payType_ = "";
		// Only "1" means online payment; any other value shows offline, and a missing key throws.
		if (map.get(OrderInfo.PAYTYPE).equals("1")) {
			payType_ = getResources().getString(R.string.pay_online);
		}
		else {
			payType_ = getResources().getString(R.string.pay_offline);
		}
		payType.setText(payType_);
		String imgPath=map.get(OrderInfo.GOODSIMG);
		// The goods image row is visible only for a non-empty path; otherwise it is GONE and takes
		// no space.
		if(imgPath!=null&&imgPath.length()>0)
		{
			imgPath=UrlConst.TEST_SERVER + "Image/"+imgPath;
			// Final copy so the click listener can capture the full URL.
			final String bigImgPath=imgPath;
			hasGoodsimg.setVisibility(View.VISIBLE);
			ImageManager.from(this).displayImage(goodsImg, imgPath, 0, true);
			goodsImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Appraise.this, ImageClickBigShower.class);
					intent.putExtra("imgPath",bigImgPath);
					startActivity(intent);
				}
			});
		}else {
			hasGoodsimg.setVisibility(View.GONE);
		}
		appraise.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new dialog view is inflated on each tap, so the comment text and ratings start
				// from the layout defaults every time the dialog opens.
				View view = LayoutInflater.from(Appraise.this).inflate(
						R.layout.appraise_dialog, null);
				final MyAlertDialog dialog = new MyAlertDialog(Appraise.this, view,
						getResources().getString(R.string.tips));
				final AlertDialog alertDialog = dialog.customDialog();
				final Button submit = (Button) view.findViewById(R.id.submit_btn);
				final EditText commentContent=(EditText)view.findViewById(R.id.comment_content_edit);//评价
				final RadioButton radioButton1=(RadioButton)view.findViewById(R.id.nice_comment_rb);//好评
				final RadioButton radioButton2=(RadioButton)view.findViewById(R.id.medium_comment_rb);//中评
				final RadioButton radioButton3=(RadioButton)view.findViewById(R.id.bad_comment_rb);//差评
				final RatingBar publishComplete_bar=(RatingBar)view.findViewById(R.id.public_complete_ratingBar);//发布资源完整度
				final RatingBar deliverySpeed_bar=(RatingBar)view.findViewById(R.id.delivery_speed_ratingBar);//交货速度
				final RatingBar deliveryAttitude_bar=(RatingBar)view.findViewById(R.id.delivery_attritude_ratingBar);//交货态度
				final RatingBar satisfaction_bar=(RatingBar)view.findViewById(R.id.satis_faction_ratingBar);//交易满意度
				submit.setTag(v.getTag());
				submit.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Read and trimmed on submit, so leading and trailing spaces are dropped
						// and an all-blank comment is sent as an empty value.
						String content=commentContent.getText().toString().trim();//评价内容
						alertDialog.dismiss();
						// Defaults to "1", so a good rating is sent when no radio button is
						// checked; the checks run in order 1, 2, 3, and the first checked button
						// wins.
						String shippereValuation="1";//默认好评
						if (radioButton1.isChecked()) {
							shippereValuation="1";
						} else if(radioButton2.isChecked()){
							shippereValuation="2";
						}else if(radioButton3.isChecked()){
							shippereValuation="3";
						}
						// Logs only the first rating bar's value, under the tag "aaa".
						Log.i("aaa", "星星："+publishComplete_bar.getRating());
						// The order number and comment pass through Uri.encode, so spaces or "&"
						// in them cannot split the query string. The evaluation code and the four
						// float ratings are inserted through %s as plain text, so a rating of 3.5
						// becomes "3.5". The last argument is the success message string handed to
						// AppraiseTask.
						new AppraiseTask(Appraise.this,
								String.format(UrlConst.TEST_SERVER + "api.ashx?action=commentorder&orderno=%s&shipperevaluation=%s&shippercomments=%s&PublishComplete=%s&DeliverySpeed=%s&DeliveryAttitude=%s&Satisfaction=%s",
										Uri.encode(map.get("OrderNo")),shippereValuation,Uri.encode(content),
										publishComplete_bar.getRating(),//评价：发布资源真实完整
										deliverySpeed_bar.getRating(),//交货速度
										deliveryAttitude_bar.getRating(),//交货态度
										satisfaction_bar.getRating()//交易满意度
										),getResources().getString(R.string.appraise_success));
					}
				});
			}
		});
		lookReceivingNote.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(Appraise.this, ReceiptNote.class);
				// Passes the raw "ReceiptImage" value, or null if the key is absent, for
				// ReceiptNote to read.
				intent.putExtra("ReceiptImage", map.get("ReceiptImage"));
				startActivity(intent);
			}
		});
	}
}
