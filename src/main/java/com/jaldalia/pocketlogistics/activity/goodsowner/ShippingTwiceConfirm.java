/*
 * Shows a goods owner the carrier's second quote for an order and lets them accept it, reject it,
 * or switch cargo insurance on or off. onCreate_ takes the order as a string map from the "data"
 * intent extra. init binds the views, and initData fills them from that map and wires the confirm
 * and refuse buttons, whose actions depend on the PAYTYPE value. The insuranceOrCancel task reads
 * and flips isCancel and sets isChangeInsurance, which onDestroy checks before broadcasting a
 * refresh. The static isFinishSelf flag is cleared on create and closes the screen in onResume
 * when it is true.
 */
package com.jaldalia.pocketlogistics.activity.goodsowner;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.activity.ImageClickBigShower;
import com.jaldalia.pocketlogistics.activity.PayMoney;
import com.jaldalia.pocketlogistics.asynctask.ConfirmToGetGoodsOrLoadGoodsOnTruckTask;
import com.jaldalia.pocketlogistics.asynctask.GoodsOwnerCancelDealTask;
import com.jaldalia.pocketlogistics.asynctask.RefuseTwiceShippingTask;
import com.jaldalia.pocketlogistics.base.BaseActivity;
import com.jaldalia.pocketlogistics.entity.OrderInfo;
import com.jaldalia.pocketlogistics.model.OrderListJsonReader;
import com.jaldalia.pocketlogistics.utils.ImageManager;
import com.jaldalia.pocketlogistics.utils.MyAlertDialog;
import com.jaldalia.pocketlogistics.utils.PreferencesUtil;
import com.jaldalia.pocketlogistics.utils.RoundDialog;
import com.jaldalia.pocketlogistics.utils.UrlAcess;
import com.jaldalia.pocketlogistics.utils.UrlConst;
import com.jaldalia.pocketlogistics.view.HeaderView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 货主确认二次报价
 */
public class ShippingTwiceConfirm extends BaseActivity {
	private TextView tax, sendGoodstype,orderNo,truckNum,truckType,orderNum,startAddress,endAddress;
	private TextView warmTips,forecastTotalPrice,miles,realWeight,realVolume,finalPrice,otherPrice,effectTime,forcastPrice;
	private TextView weight_volume, weight_volume_text,prepaymentmoney_text,allmoney_text,transport_price_text,pay_for_else_money_text;
	private TextView companyName, contact_mobile_, companyAddress, number, packaging, payType,insurancePrice_,brokerage;
	private ImageView truckImg, goodsImg;
	private RatingBar stars;
	private Button confirmTwiceBidding, refuseTwiceBidding,cancelInsurance;
	private LinearLayout hasGoodsimg, company_address_text_,pay_for_else_money_ll,prepayment_text_ll;
	private HeaderView headerView;
	/**
	 * Balance due after the prepayment: PriceTrue minus PayMentMoney, rounded to two places in
	 * initData. It is an empty string when either value cannot be parsed as a number.
	 */
	private String remainPayment;
	private Map<String, String> map = new HashMap<String, String>();
	/**
	 * Sent to the server as isinsured. It is set again from the button label on every tap, so the
	 * stored value only matters between a tap and the end of the task.
	 */
	private String isCancel;//0 取消保费  1 保费
	private boolean isChangeInsurance = false;//判断是否更换过保险/取消保险，用于刷新数据
	private boolean notBuyInsurance = false;
	
	@Override
	protected void onCreate_(Bundle savedInstanceState) {
		setContentView(R.layout.shipping_twice_confirm);
		headerView = (HeaderView) findViewById(R.id.header);
		headerView.setCenterText(getResources().getString(R.string.confirm_twice_price));
		headerView.setBackLnOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Cleared on every create, so a true value left in this static from an earlier screen does
		// not close the new one as soon as onResume runs.
		isFinishSelf = false;
		// Replaces the empty map from the field initializer; every value shown below is read from
		// this map by key.
		map = (Map<String, String>) getIntent().getSerializableExtra("data");
		Log.i("aaa", "货主支付余款:"+map);
		init();
		initData();
	}

	private void init() {

		tax = (TextView) findViewById(R.id.tax_text);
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
		realWeight = (TextView) findViewById(R.id.real_weight_text);
		realVolume = (TextView) findViewById(R.id.real_volume_text);
		finalPrice = (TextView) findViewById(R.id.final_shipping_text);//最终运费
		otherPrice = (TextView) findViewById(R.id.other_price_text);//费用
		warmTips = (TextView) findViewById(R.id.warm_tips_text);
		confirmTwiceBidding = (Button) findViewById(R.id.confirm_shipping_btn);
		refuseTwiceBidding = (Button) findViewById(R.id.refuse_shipping_btn);
		insurancePrice_ = (TextView) findViewById(R.id.insurance_price_text);
		brokerage = (TextView) findViewById(R.id.brokerage);
		effectTime = (TextView) findViewById(R.id.truck_bindingprice_endtime);
		forcastPrice = (TextView) findViewById(R.id.truck_bindingprice);
		number = (TextView) findViewById(R.id.goods_numbler_text);
		packaging = (TextView) findViewById(R.id.goods_packing_text);
		payType = (TextView) findViewById(R.id.sendgoods_styles_text);
		weight_volume_text = (TextView) findViewById(R.id.weight_volume_text);
		weight_volume = (TextView) findViewById(R.id.weight_volume);
		prepaymentmoney_text = (TextView) findViewById(R.id.prepayment_text);
		pay_for_else_money_text = (TextView) findViewById(R.id.pay_for_else_money_text);
		allmoney_text = (TextView) findViewById(R.id.allmoney_text);
		transport_price_text = (TextView) findViewById(R.id.transport_price_text);
		goodsImg = (ImageView) findViewById(R.id.goods_img);
		hasGoodsimg = (LinearLayout) findViewById(R.id.has_goods_img_ll);
		pay_for_else_money_ll = (LinearLayout) findViewById(R.id.pay_for_else_money_ll);
		prepayment_text_ll = (LinearLayout) findViewById(R.id.prepayment_text_ll);
		cancelInsurance = (Button) findViewById(R.id.cancel_insurance_price);
		cancelInsurance.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The label decides the request. initData and the task's success branch keep it
				// matched to the insurance state, so the label that offers cancelling sends "0"
				// and any other label sends "1".
				if (cancelInsurance.getText().equals(getResources().getString(R.string.cancel_insurance_price))) {//取消投保
					isCancel = "0";
				}else {//投保
					isCancel = "1";
				}
				//调接口投保或取消投保
				new insuranceOrCancel().execute();
			}
		});
		companyName = (TextView) findViewById(R.id.company_name_text);
		contact_mobile_ = (TextView) findViewById(R.id.contact_mobile_);
		companyAddress = (TextView) findViewById(R.id.company_address_text);
		company_address_text_ = (LinearLayout) findViewById(R.id.company_address_text_);
	}

	/**
	 * 绑定界面数据
	 */
	private void initData() {
		Log.i("aaa", "货主确认二次报价:"+map);
		
		
		// A missing CompanyAddress key hides the whole address row instead of showing an empty
		// label.
		if (map.get("CompanyAddress") != null) {
			Log.i("aaa", "货主确认二次报价"+map.get("CompanyAddress"));
			companyAddress.setText(map.get("CompanyAddress"));
		}else {
			Log.i("aaa", "货主确认二次报价"+map.get("CompanyAddress"));
			company_address_text_.setVisibility(View.GONE);
		}
		
		weight_volume_text.setText(map.get("Weight")+"/"+map.get("Volume"));
		// For transportMethod "1" the same row shows truck type and length in place of weight and
		// volume, overwriting the text set just above.
		if("1".equals(map.get("transportMethod"))){//车型/车长要求
			weight_volume.setText(getResources().getString(R.string.truck_style_length_show));
			String needlength = map.get("NeedCarLength");
			weight_volume_text.setText(map.get("CarTypeRequest")+"/"+needlength);
		}
		prepaymentmoney_text.setText(map.get("PayMentMoney"));
		allmoney_text.setText(map.get("PriceTrue"));
		// Parsing the decimal strings directly keeps the difference exact. For example, "1200.50"
		// minus "300" gives 900.50. If either value is missing or not numeric, the exception is
		// caught and the label keeps its layout text.
		try {
		// 直接按十进制字符串取值，避免 float 的精度误差出现在金额中
		BigDecimal REAL_PRICE=new BigDecimal(map.get("PriceTrue").trim());
		BigDecimal PAYMENT_MONEY = new BigDecimal(map.get("PayMentMoney").trim());
		BigDecimal else_money = REAL_PRICE.subtract(PAYMENT_MONEY);
		pay_for_else_money_text.setText(else_money+"");
		} catch (Exception e) {
			e.printStackTrace();
		}
		transport_price_text.setText(map.get("TransPrice"));
		brokerage.setText(map.get("Brokerage"));//佣金
		companyName.setText(map.get(OrderInfo.COMPANY_NAME));
		contact_mobile_.setText(map.get(OrderInfo.COMPANY_TELL));
		tax.setText(map.get(OrderInfo.TAX));// 税费
		
		sendGoodstype.setText(map.get(OrderInfo.SEND_GOODS_TYPE));
		
		String truckImgPath = UrlConst.TEST_SERVER + "Image/" + map.get("CarPhoto");
		ImageManager.from(this).displayImage(truckImg, truckImgPath, 0, true);
		
		orderNo.setText(map.get("OrderNo"));

		
		// The insurance label and the toggle button start from the IS_BUY_INSURANCE flag, where
		// "0" means uninsured. The button then offers buying insurance, and any other value offers
		// cancelling it.
		if (map.get(OrderInfo.IS_BUY_INSURANCE).equals("0")) {//未投保
			insurancePrice_.setText("0.00"+ getResources().getString(R.string.yuan));//保险费
			cancelInsurance.setText(getResources().getString(R.string.be_insurance_price));
		}else {//已投保
			insurancePrice_.setText(getResources().getString(R.string.has_baofei));//保险费
			cancelInsurance.setText(getResources().getString(R.string.cancel_insurance_price));
		}
		
		truckType.setText(map.get("CarNumber"));

		orderNum.setText(map.get("CargoName"));

		startAddress.setText(map.get("FromProvince") + map.get("FromCity")+map.get("FromDistrict"));

		endAddress.setText(map.get("ToProvince") + map.get("ToCity")+map.get("ToDistrict"));

		truckNum.setText(map.get("CarNumber"));
		
		
		// 温馨提示时的最终运费
		String finalPriceStr = map.get("PriceTrue");//实际总运费

		String s = map.get("InsuranceBill");//实际总保费
		String prePaymentPrice = map.get("PayMentMoney");//预付款
		// The final freight label is only set when both the total and the prepayment are
		// non-empty; otherwise it keeps its layout text.
		if (!finalPriceStr.equals("") && !prePaymentPrice.equals("")) {
			finalPrice.setText(finalPriceStr);
		}
		String companyPrice = map.get("wl_priceoffier");//物流报价
		// The pickup fee in the breakdown is only kept when the send type is exactly the
		// door-pickup string; every other send type reports it as 0.00.
		if (!map.get(OrderInfo.SEND_GOODS_TYPE).equals("需要上门取货")) {
			companyPrice = "0.00";
		}
		// 其中包含运费、税费、保费、上门取货费用
		otherPrice.setText("其中包含运费："+map.get(OrderInfo.SEND_PRICE_TRUE)+ "元，税费：" +map.get(OrderInfo.TAX) +"元，保费：" + map.get("InsuranceBill") +"元，上门取货费用："+companyPrice +"元。");
	
		
		try {
			// Unlike the balance label above, this value is rounded half-up to two places. For
			// example, "1000" minus "250.5" gives "749.50". Any parse failure leaves it empty
			// inside the tip text.
			remainPayment = new BigDecimal(finalPriceStr.trim()).subtract(new BigDecimal(prePaymentPrice.trim())).setScale(2, BigDecimal.ROUND_HALF_UP).toString();//最终运费 - 预付款
		} catch (Exception e) {
			remainPayment = "";
		}
		// 尾款=费用-预付款
		warmTips.setText(getString(R.string.warm_tips0) + getString(R.string.warm_tips3) + map.get("PayMentMoney")
				+ getString(R.string.warm_tips4) + remainPayment + getString(R.string.warm_tips5));
		
		// 预测总运费、运输里程
		forecastTotalPrice.setText(map.get("FinalPrice") + getResources().getString(R.string.yuan));
		miles.setText(map.get("Xslc") + getResources().getString(R.string.km));
		realWeight.setText(map.get("WeightTrue"));
		realVolume.setText(map.get("VolumeTrue"));
		
		// 货主对车主的印象
		try {
			// A missing or non-numeric star value leaves the rating bar at its layout default.
			stars.setRating(Float.parseFloat(map.get("thestar")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 绑定价格有效日期
		effectTime.setText(map.get("Expdate"));
		// 预测费用
		forcastPrice.setText(map.get("PriceTrue") + getResources().getString(R.string.yuan));

		number.setText(map.get(OrderInfo.GOODSNUMBERS));

		packaging.setText(map.get(OrderInfo.PACKAGING));
		String payTypeStr = map.get(OrderInfo.PAYTYPE);// 支付方式
		// Only "1" counts as online payment. Every other value shows offline labels and swaps the
		// warm tip for the delivery tip, and it also hides the prepayment and balance rows, since
		// no money is collected here.
		if (payTypeStr.equals("1")) {
			payTypeStr = getResources().getString(R.string.pay_online);
		} else {
			payTypeStr = getResources().getString(R.string.pay_offline);
			confirmTwiceBidding.setText(getResources().getString(R.string.agree_price));
			refuseTwiceBidding.setText(getResources().getString(R.string.disagree_price));
			String tip = getResources().getString(R.string.warm_tips_delivery);
			SpannableStringBuilder style = new SpannableStringBuilder(tip);
			// Characters 32 to 45 of the resource string are colored red. If the string is shorter
			// than 45 characters, setSpan throws IndexOutOfBoundsException, so the offsets must be
			// kept in step with the text.
			style.setSpan(new ForegroundColorSpan(Color.RED), 32, 45, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			warmTips.setText(style);
			
			pay_for_else_money_ll.setVisibility(View.GONE);//支付余款
			prepayment_text_ll.setVisibility(View.GONE);//预付款
		}
		payType.setText(payTypeStr);

		String imgPath = map.get(OrderInfo.GOODSIMG);
		// The goods photo row is only shown for a non-empty path. Tapping the photo opens a
		// full-size viewer with the server path built again from the map.
		if (imgPath != null && imgPath.length() > 0) {
			imgPath = UrlConst.TEST_SERVER + "Image/" + imgPath;
			hasGoodsimg.setVisibility(View.VISIBLE);
			ImageManager.from(this).displayImage(goodsImg, imgPath, 0, true);
			goodsImg.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String truckImgPath = UrlConst.TEST_SERVER + "Image/" + map.get(OrderInfo.GOODSIMG);
					Intent intent = new Intent(ShippingTwiceConfirm.this, ImageClickBigShower.class);
					intent.putExtra("imgPath", truckImgPath);
					startActivity(intent);
				}
			});
		} else {
			hasGoodsimg.setVisibility(View.GONE);
		}
		confirmTwiceBidding.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// PAYTYPE "2" accepts the quote on the server by moving the order to state 4.
				// Every other value opens PayMoney instead, with type "2" and the balance label's
				// text as the amount to pay.
				if (map.get(OrderInfo.PAYTYPE).equals("2")) {
					String url = String.format(UrlConst.TEST_SERVER + "api.ashx?action=updateorderstate&userid=%s&orderno=%s&orderstate=%s",
							PreferencesUtil.getString("ID", ""), map.get("OrderNo"),
							"4");// 同意报价
					new ConfirmToGetGoodsOrLoadGoodsOnTruckTask(ShippingTwiceConfirm.this, url, getResources().getString(
							R.string.agree_price_success));
				} else {

					Intent intent = new Intent(ShippingTwiceConfirm.this, PayMoney.class);
					intent.putExtra("type", "2");
					// This is the unrounded balance computed in initData, not remainPayment, so
					// "900.5" is passed as shown rather than as "900.50".
					intent.putExtra("PayMentMoney", pay_for_else_money_text.getText().toString().trim());
					intent.putExtra("OrderNo", map.get("OrderNo"));
					startActivity(intent);
				}
			}
		});
		refuseTwiceBidding.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The server call only runs after the user confirms in the dialog. PAYTYPE "2"
				// cancels the deal, and other values reject the quote through confirmprice with
				// optype 2, which the success text describes as a refund request.
				DialogInterface.OnClickListener submitOnclick = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (map.get(OrderInfo.PAYTYPE).equals("2")) {
							String url = String.format(UrlConst.TEST_SERVER + "api.ashx?action=canceldeal&orderno=%s", map.get("OrderNo"));
							new GoodsOwnerCancelDealTask(ShippingTwiceConfirm.this, url);
						} else {

							String url = String.format(UrlConst.TEST_SERVER + "api.ashx?action=confirmprice&orderno=%s&optype=%s", map.get("OrderNo"), "2");// 不同意报价
							new RefuseTwiceShippingTask(ShippingTwiceConfirm.this, url, getResources().getString(
									R.string.you_already_apply_for_money_back_tips));
						}
					}
				};
				DialogInterface.OnClickListener cancleOnclick = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				};
				String warmText;
				String submitText;
				// The dialog wording follows the same PAYTYPE split as the submit action, so the
				// user sees a cancel-order or a refund prompt to match.
				if (map.get(OrderInfo.PAYTYPE).equals("2")) {
					warmText = getResources().getString(R.string.warming_);
					submitText = getResources().getString(R.string.cancel_order);
				} else {
					warmText = getResources().getString(R.string.warming);
					submitText = getResources().getString(R.string.confirm_money_back);
				}
				new MyAlertDialog(ShippingTwiceConfirm.this, getResources().getString(R.string.tips), warmText,
						cancleOnclick, submitOnclick, submitText, getResources().getString(R.string.cancel));

			}
		});
	}

	/**
	 * Places the call at once to the number shown in the contact label. Unlike the dial action,
	 * ACTION_CALL skips the dialer and needs the CALL_PHONE permission.
	 */
	public void call(View v) {
		Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:"
				+ contact_mobile_.getText().toString().trim()));
		startActivity(intent);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The broadcast is only sent after at least one insurance change succeeded, so closing the
		// screen without changes does not trigger a refresh.
		if (isChangeInsurance) {//保险状态发生更改，刷新货源列表界面
			Intent intent = new Intent();
            intent.setAction("com.jaldalia.pocketlogistics.asynctask.goodsowner.refresh");
            sendBroadcast(intent);
		}
	}
	
	/**
	 * Static, so it outlives any single instance and can be set while another screen is in front.
	 * onResume finishes this screen whenever it is true.
	 */
	public static boolean isFinishSelf  = false;
	@Override
	public void onResume() {
		super.onResume();
		Log.i("PocketLogistics", "isFinishSelf:"+PayForPrePayment.isFinishSelf);
		if (isFinishSelf) {
			finish();
		}
	}
	/**
	 * Switches insurance for the order's cargo with a GET request built from CARGO_ID, isCancel
	 * and OrderNo. The request runs off the main thread, and the result is handled on it.
	 */
	private class insuranceOrCancel extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... arg0) {
			String url = String.format(UrlConst.TEST_SERVER + "api.ashx?action=cancelinsured&cargoid=%s&isinsured=%s&orderno=%s", map.get(OrderInfo.CARGO_ID),isCancel,map.get("OrderNo"));
			return UrlAcess.communication_get(url);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The button is disabled and a progress dialog is shown until onPostExecute, so a
			// second tap cannot start a parallel request.
			cancelInsurance.setClickable(false);
			RoundDialog.showRoundProcessDialog(ShippingTwiceConfirm.this);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			RoundDialog.cancelRoundDialog();

			cancelInsurance.setClickable(true);
			
			Log.i("aaa", "取消投保返回的xml:"+result);
			// A null response is reported as a network problem. The button is enabled again in
			// every case before this check.
			if (result != null) {
				
				String msg = XmlToResult(result);
				// XmlToResult returning "1" counts as success. Any other value is shown to the
				// user as the message.
				if (msg.equals("1")) {
					
					List<Map<String, String>> myOrderMaps = new ArrayList<Map<String, String>>();
					new OrderListJsonReader().OrderJsonToMaps(result, ShippingTwiceConfirm.this, myOrderMaps);
					if (isCancel.equals("0")) {//0 取消 1 投保
						Log.i("aaa", "0-");
						makeText(ShippingTwiceConfirm.this, getResources().getString(R.string.cancel_insurance_success));
						cancelInsurance.setText(getResources().getString(R.string.be_insurance_price));
						insurancePrice_.setText("0.00");
						// After a successful cancel, the button offers insuring again and isCancel
						// becomes "1". The click handler sets it from the label anyway, so the two
						// stay consistent.
						isCancel = "1";
					}else if(isCancel.equals("1")){//投保
						Log.i("aaa", "1-");
						makeText(ShippingTwiceConfirm.this, getResources().getString(R.string.insurance_success));
						cancelInsurance.setText(getResources().getString(R.string.cancel_insurance_price));
						insurancePrice_.setText(getResources().getString(R.string.has_baofei));
						isCancel = "0";
					}
				// Set only on the success path; onDestroy reads it to decide whether to broadcast
				// the refresh.
				isChangeInsurance = true;//保险状态有更改
				}else {
					makeText(ShippingTwiceConfirm.this, msg);
				}
			} else {
				makeText(ShippingTwiceConfirm.this, getResources().getString(R.string.please_check_net_work));
			}
		}
	}
	
}
