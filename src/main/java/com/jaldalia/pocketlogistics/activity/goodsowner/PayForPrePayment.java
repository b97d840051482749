/*
 * Shows an order that is waiting for the goods owner either to pay an advance or to confirm it,
 * filling every view from the serialized map passed as the "data" extra. onCreate_ reads the map
 * and sets isPayOnline from the pay type; init then binds the views and initData fills them. The
 * insurance button runs insuranceOrCancel, which sends isCancel to the server and, on success,
 * flips isCancel, the button label and the premium text. The submit button runs payPaymentSuccess:
 * for online payment it opens PayMoney, and for offline payment it broadcasts a refresh and
 * closes. A successful insurance change sets isChangeInsurance, which makes onDestroy send the
 * same refresh broadcast, and the static isFinishSelf closes the screen on resume when set.
 */
package com.jaldalia.pocketlogistics.activity.goodsowner;

import android.annotation.SuppressLint;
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.activity.ImageClickBigShower;
import com.jaldalia.pocketlogistics.activity.PayMoney;
import com.jaldalia.pocketlogistics.base.BaseActivity;
import com.jaldalia.pocketlogistics.entity.OrderInfo;
import com.jaldalia.pocketlogistics.model.OrderListJsonReader;
import com.jaldalia.pocketlogistics.utils.ImageManager;
import com.jaldalia.pocketlogistics.utils.RoundDialog;
import com.jaldalia.pocketlogistics.utils.UrlAcess;
import com.jaldalia.pocketlogistics.utils.UrlConst;
import com.jaldalia.pocketlogistics.view.HeaderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 等待支付预付款(goodsowner)
 */
public class PayForPrePayment extends BaseActivity {

	private HeaderView headerView;

	/**
	 * The empty map built here is replaced in onCreate_ before any read; all displayed values and
	 * both request URLs come from it.
	 */
	private Map<String,String> map=new HashMap<String, String>();

	/** 货源信息 **/

	private TextView number;
	private TextView goods_name_text;// 货物名称
	private ImageView goodsImg;// 货物图片
	private LinearLayout hasGoodsimg;
	private TextView packaging;
	private TextView payType;// 结算方式(在线支付)
	private TextView weight_volume;
	private TextView weight_volume_text;// 要求车型 要求车长
	private TextView prepaymentmoney_text;  //预付款金额
	private TextView tax_text; //附加税（消失）
	private LinearLayout pay_for_prepatmentmoney_ll;

	private TextView tip;// 温馨提示
	private TextView sendGoodstype;// 发货方式

	/** 物流公司信息 **/
	private TextView companyName;
	private TextView contact_mobile_;
	private TextView companyAddress;
	private LinearLayout company_address_text_;

	private EditText receiver;// 收件人
	private EditText receiverMobileEdit;// 收件人电话

	private CheckBox isNeedBill;// 是否需要保单
	private EditText billName;
	private Button confirmAndPayPrepayment;// 确认订单 or 支付预付款

	private ImageView truckImg;// 车头照片
	private TextView orderNum;// 订单编号
	private TextView truckType;// 车牌号

	private RatingBar stars;// 物流公司星级显示

	private TextView startAddress;// 起点(省-市)
	private TextView endAddress;// 终点(省 -市)

	private TextView truckNum;// 车辆数量
	private TextView transportPrice;// 运费
	private TextView insurancePrice_;//保费
	private TextView forecastTotalPrice;// 预估总价

	private TextView effectTime;// 有效时间
	private TextView forcastPrice;// 捆绑价格
	private TextView miles;// 行驶里程

	private TextView orderNo;// 订单编号

	private Button cancelInsurance;

	@Override
	protected void onCreate_(Bundle savedInstanceState) {
		setContentView(R.layout.payfor_prepayment);

		headerView = (HeaderView) findViewById(R.id.header);
		headerView.setCenterText(getResources().getString(R.string.pay_for_prepatment));
		headerView.setBackLnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PayForPrePayment.this.finish();
			}
		});
		
		// The flag is static, so a true value left by an earlier instance would otherwise make
		// onResume close this new screen at once.
		isFinishSelf = false;

		map = (Map<String, String>) getIntent().getSerializableExtra("data");
		Log.i("aaa", "支付预付款数据:" + map);
		// Pay type "1" selects online payment; any other value selects offline order confirmation,
		// which initData and payPaymentSuccess both branch on.
		if(map.get(OrderInfo.PAYTYPE).equals("1")){
			isPayOnline = true;
		}else{
			isPayOnline = false;
		}

		// init must run first because initData writes into the views it looks up; an exception in
		// either is only logged, leaving the remaining views unfilled.
		try {
			init();
			initData();
		} catch (Exception e) {
			Log.e("aaa", "支付预付款界面初始化异常", e);
		}
	}

	private void init() {
		tip = (TextView) findViewById(R.id.warm_tips_text);
		sendGoodstype = (TextView) findViewById(R.id.send_goods_type_text);
		truckImg = (ImageView) findViewById(R.id.truck_img);

		orderNo = (TextView) findViewById(R.id.order_no_text);

		truckType = (TextView) findViewById(R.id.truck_type_text);

		stars = (RatingBar) findViewById(R.id.ratingbar);

		orderNum = (TextView) findViewById(R.id.order_num_text);

		startAddress = (TextView) findViewById(R.id.start_address_text);
		endAddress = (TextView) findViewById(R.id.end_address_text);

		truckNum = (TextView) findViewById(R.id.transport_truck_num_text);
		transportPrice = (TextView) findViewById(R.id.transport_price_text);
		
		// 保费
		insurancePrice_ = (TextView) findViewById(R.id.insurance_price_text);
		forecastTotalPrice = (TextView) findViewById(R.id.total_shipping_text);

		miles = (TextView) findViewById(R.id.miles_text);

		isNeedBill = (CheckBox) findViewById(R.id.need_bill_cb);
		billName = (EditText) findViewById(R.id.bill_name_edit);

		receiver = (EditText) findViewById(R.id.consigner_edit);
		receiverMobileEdit = (EditText) findViewById(R.id.contact_mobile_edit);

		confirmAndPayPrepayment = (Button) findViewById(R.id.submit_btn);

		// 捆绑价信息
		effectTime = (TextView) findViewById(R.id.truck_bindingprice_endtime);
		forcastPrice = (TextView) findViewById(R.id.truck_bindingprice);

		number = (TextView) findViewById(R.id.goods_numbler_text);
		packaging = (TextView) findViewById(R.id.goods_packing_text);

		payType = (TextView) findViewById(R.id.sendgoods_styles_text);
		goodsImg = (ImageView) findViewById(R.id.goods_img);
		hasGoodsimg = (LinearLayout) findViewById(R.id.has_goods_img_ll);
		pay_for_prepatmentmoney_ll = (LinearLayout) findViewById(R.id.pay_for_prepatmentmoney_ll);
		goods_name_text = (TextView) findViewById(R.id.goods_name_text);
		weight_volume = (TextView) findViewById(R.id.weight_volume);
		weight_volume_text = (TextView) findViewById(R.id.weight_volume_text);
		prepaymentmoney_text = (TextView) findViewById(R.id.prepaymentmoney_text);
		tax_text = (TextView) findViewById(R.id.tax_text);
		
		// 取消保险按钮
		cancelInsurance = (Button) findViewById(R.id.cancel_insurance_price);
		// The button's current label decides the request. The cancel label sends "0" and any other
		// label sends "1". isCancel only flips after the server confirms.
		cancelInsurance.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				insuranceChanged = true;
				// 如果当前按钮的文字 为 取消保费  那么应该点击完后 清除保费
				if(cancelInsurance.getText().equals(getResources().getString(R.string.cancel_insurance_price))){
					// 0 代表关闭 保险
					isCancel = "0";
				}else{
					// 代表开启保险
					isCancel = "1";
				}
				// 请求服务器 取消保险
				new insuranceOrCancel().execute();
			}
		});;
		
		companyName = (TextView) findViewById(R.id.company_name_text);
		contact_mobile_ = (TextView) findViewById(R.id.contact_mobile_);
		companyAddress = (TextView) findViewById(R.id.company_address_text);
		company_address_text_ = (LinearLayout) findViewById(R.id.company_address_text_);
	}

	/**
	 * Keys missing from map show as empty text when passed straight to setText, but as "null"
	 * where they are concatenated, as in the prices, addresses and miles.
	 */
	@SuppressLint("ResourceAsColor")
	@SuppressWarnings("unused")
	private void initData() {
		// 等待支付预付款。 设置物流公司地址
		Log.i("aaa", "等待支付预付款，设置物流公司地址:" + (String) map.get("CompanyAddress"));
		// A missing company address hides the whole address row rather than showing an empty line.
		if(map.get("CompanyAddress")!=null){					
			companyAddress.setText((String) map.get("CompanyAddress"));
		}else{
			company_address_text_.setVisibility(View.GONE);
		}
		companyName.setText(map.get(OrderInfo.COMPANY_NAME));
		contact_mobile_.setText(map.get(OrderInfo.COMPANY_TELL));

		// 如果当前为非在线支付，那么提示 代表物流公司尚未给您结算，要先和物流公司确认
		if(!isPayOnline){
			pay_for_prepatmentmoney_ll.setVisibility(View.GONE);
			confirmAndPayPrepayment.setText(getResources().getString(R.string.confirm_order));
			tip.setTextColor(getResources().getColor(R.color.red));
			headerView.setCenterText(getResources().getString(R.string.wait_confirm_order));
		}else{
			String tips = getResources().getString(R.string.warm_tips_pay_online);
			SpannableStringBuilder style = new SpannableStringBuilder(tips);
			// Characters 19 to 21 of the online tip are coloured red; the indices are fixed, so
			// the tip resource must be at least 22 characters long or setSpan throws.
			style.setSpan(new ForegroundColorSpan(Color.RED), 19, 22,
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			tip.setText(style);
		}

		sendGoodstype.setText(map.get(OrderInfo.SEND_GOODS_TYPE));
		// The photo URL is the server base, then "Image/", then the CarPhoto file name.
		String truckImgPath = UrlConst.TEST_SERVER + "Image/" + map.get("CarPhoto");
		ImageManager.from(PayForPrePayment.this).displayImage(truckImg, truckImgPath, 0, true);

		orderNo.setText(map.get("OrderNo"));
		/**
		 * 有无买保险 赋予相应的值
		 */
		if("0".equals(map.get(OrderInfo.IS_BUY_INSURANCE))){
			// 代表用户放弃买保险
			cancelInsurance.setText(getResources().getString(R.string.be_insurance_price));
			// 保费显示清零
			insurancePrice_.setText("0.00" + getResources().getString(R.string.yuan));
			// 当点击取消购买保险时 改变的值，就应该为 买保险的值，  这样就可以在用户点击取消时 改变取消的值。
			isCancel = "1";
		}else{
			// 代表用户依旧在买保险
			cancelInsurance.setText(getResources().getString(R.string.cancel_insurance_price));
			// 保费 (风险保证金)
			insurancePrice_.setText(getResources().getString(R.string.has_baofei));
			isCancel = "0";
		}
		// CarNumber feeds both this field and truckNum below.
		truckType.setText(map.get("CarNumber"));
		orderNum.setText(map.get("OrderNo"));

		// Province, city and district are joined with no separator; String.valueOf turns a missing
		// province into "null".
		startAddress.setText(new StringBuilder(String.valueOf((String) map.get("FromProvince"))).append(map.get("FromCity"))
				.append(map.get("FromDistrict")).toString());
		endAddress.setText(new StringBuilder(String.valueOf((String) map.get("ToProvince"))).append(map.get("ToCity"))
				.append(map.get("ToDistrict")).toString());
		// 车 数量
		truckNum.setText(map.get("CarNumber"));
		// 运费
		transportPrice.setText(((String) map.get("TransPrice") + getResources().getString(R.string.yuan)));
		// -------------- 预估总价//赂车费，保费，运费-------------
		forecastTotalPrice.setText(((String) map.get("FinalPrice") + getResources().getString(R.string.yuan)));
		// 公里数
		miles.setText(((String) map.get("Xslc") + getResources().getString(R.string.km)));

		// 接受物流公司星级
		try {
			// A missing value makes parseFloat throw NullPointerException, and a non-numeric one
			// NumberFormatException. Both are caught, so the rest of the screen still fills and
			// the rating bar keeps its layout default.
			stars.setRating(Float.parseFloat(map.get("thestar")));
		} catch (RuntimeException e) {
			Log.w("aaa", "物流公司星级数据无效:" + map.get("thestar"));
		}

		// 捆绑车辆的有效时间
		effectTime.setText(map.get("Expdate"));
		// 捆绑车辆的价格
		forcastPrice.setText(((String) map.get("FinalPrice") + getResources().getString(R.string.yuan)));

		// -------------- 发货信息 -------------
		// 货物数量 number
		number.setText(map.get(OrderInfo.GOODSNUMBERS));
		// 包装方式 packing
		packaging.setText(map.get(OrderInfo.PACKAGING) == null ? "" : map.get(OrderInfo.PACKAGING));
		// 结算方式(现金支付)
		String payTypeStr = "";
		// Repeats the PAYTYPE test from onCreate_, here only to pick the settlement label.
		if (map.get(OrderInfo.PAYTYPE).equals("1")) {
			payTypeStr = getResources().getString(R.string.pay_online);
		} else {
			payTypeStr = getResources().getString(R.string.pay_offline);
		}
		payType.setText(payTypeStr);

		// 设置货物图片
		String imgPath = map.get(OrderInfo.GOODSIMG);
		// The goods image row appears only for a non-empty file name. A tap rebuilds the same URL
		// from map and passes it to ImageClickBigShower under "imgPath".
		if (imgPath != null && imgPath.length() > 0) {
			imgPath = UrlConst.TEST_SERVER + "Image/" + imgPath;
			hasGoodsimg.setVisibility(View.VISIBLE);
			ImageManager.from(PayForPrePayment.this).displayImage(goodsImg, imgPath, 0, true);
			// 设置点击才加载大图片
			goodsImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String truckImgPath = UrlConst.TEST_SERVER + "Image/" + map.get(OrderInfo.GOODSIMG);
					Intent intent = new Intent(PayForPrePayment.this, ImageClickBigShower.class);
					intent.putExtra("imgPath", truckImgPath);
					startActivity(intent);
				}
			});
		} else {
			hasGoodsimg.setVisibility(View.GONE);
		}
		// 1.货物名称 goods_name_text
		goods_name_text.setText(map.get("CargoName"));

		// 2.判断载重还是载长
		// 接受数据
		weight_volume_text.setText((String) map.get("Weight") + "/" + map.get("Volume"));
		// 判断转车方式
		if ("1".equals(map.get("transportMethod"))) {
			weight_volume.setText(getResources().getString(R.string.truck_style_length_show));
			String needlength = map.get("NeedCarLength");
			weight_volume_text.setText((String) map.get("CarTypeRequest") + "/" + needlength);
		}
		
		// 预付款金额
		prepaymentmoney_text.setText((String)map.get("PayMentMoney"));
		
		// 附加税
		tax_text.setText(((String) map.get(OrderInfo.TAX)+ getResources().getString(R.string.yuan)));

		// 增加付款按钮的点击事件
		confirmAndPayPrepayment.setOnClickListener(new View.OnClickListener() {
			// Only the order number is submitted; payPaymentSuccess chooses by isPayOnline what
			// follows a successful reply.
			@Override
			public void onClick(View v) {
				// 判断是否有保单
				boolean isHasBill = isNeedBill.isChecked();
				// 保单信息
				String billStr = billName.getText().toString().trim();

				// 收货人，收件人电话
				String receiverName = receiver.getText().toString().trim();
				String receiverMobile = receiverMobileEdit.getText().toString().trim();

				// 提交订单编号
				new payPaymentSuccess().execute((String) map.get("OrderNo"));
			}
		});
	}

	// 联系物流公司
	public void call(View v) {
		// ACTION_CALL dials the number shown in contact_mobile_ directly, which Android allows
		// only with the CALL_PHONE permission.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + contact_mobile_.getText().toString().trim()));
		startActivity(intent);
	}
	
	/**
	 * 取消或重新购买保险
	 */
	private class insuranceOrCancel extends AsyncTask<String, Void, String> {
		/**
		 * Sends a GET to cancelinsured with the cargo id, isCancel and order number off the UI
		 * thread; a null return is treated as a network failure in onPostExecute.
		 */
		@Override
		protected String doInBackground(String... params) {

			Log.i("aaa", "isCancel:" + isCancel);
			// action=cancelinsured&cargoid=货源ID&orderno=返回的订单号&isinsured=是否取消保险(0取消1继续)
			// 1判断接口地址
			String prePaymentAcessPath = String.format(
					UrlConst.TEST_SERVER + "api.ashx?action=cancelinsured&cargoid=%s&isinsured=%s&orderno=%s",
					map.get(OrderInfo.CARGO_ID), isCancel, map.get("OrderNo"));
			// 2请求结果
			String result = UrlAcess.communication_get(prePaymentAcessPath);
			return result;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Disabling the button while the request runs stops a second tap from resending the
			// same isCancel; onPostExecute re-enables it on every outcome.
			cancelInsurance.setClickable(false);
			RoundDialog.showRoundProcessDialog(PayForPrePayment.this);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// 销毁dialog对话框
			RoundDialog.cancelRoundDialog();

			Log.i("aaa", "取消保费返回的结果:" + result);
			cancelInsurance.setClickable(true);
			if (result != null) {
				// A status of "1" from XmlToResult means success; any other status string is
				// itself shown as the error message.
				String msg = XmlToResult(result);
				// 当判断为合法的时候
				if (msg.equals("1")) {
					// 说明请求成功，那么应该根据标题引发事件
					try {
						List<Map<String, String>> myOrderMaps = new ArrayList<Map<String, String>>();
						// If parsing the reply throws, the catch skips the state flip below, so
						// the label, premium and isCancel stay unchanged even though the server
						// reported success.
						new OrderListJsonReader().OrderJsonToMaps(result, PayForPrePayment.this, myOrderMaps);
						// 0:取消保险 1:选择保险
						if (isCancel.equals("0")) {
							Log.i("aaa","0-");
							// 代表成功地取消了保费
							makeText(PayForPrePayment.this,
									getResources().getString(
											R.string.cancel_insurance_success));
							// 设置文字[取消保费] --> [买保费]
							cancelInsurance
									.setText(getResources()
											.getString(
													R.string.be_insurance_price));
							// 保费显示清零
							insurancePrice_.setText("0.00"+ getResources().getString(
											R.string.yuan));

							// 当前的状态改为 购买保险的状态
							isCancel = "1";
						} else if (isCancel.equals("1")) {
							Log.i("aaa","1-");
							// 代表成功地购买了保险
							makeText(PayForPrePayment.this,
									getResources().getString(
											R.string.insurance_success));
							// 设置文字[买保费] --> [取消保费]
							cancelInsurance
									.setText(getResources()
											.getString(
													R.string.cancel_insurance_price));
							// 显示保费
							insurancePrice_
									.setText(getResources().getString(R.string.has_baofei));

							// 当前的状态改为取消保险的状态
							isCancel = "0";
						}
						// 在界面销毁时 会要求刷新 我的订单列表
						isChangeInsurance = true;

					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// 说明获取值异常
					makeText(PayForPrePayment.this, msg);
				}
			} else {
				// 说明获取值异常
				makeText(PayForPrePayment.this, getResources().getString(R.string.please_check_net_work));
			}
		}
	}
	
	/**
	 * Sends a GET to apupdate with the order number passed as params[0]; the same status rule as
	 * insuranceOrCancel decides success.
	 */
	private class payPaymentSuccess extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {

			// 1判断接口地址
			String prePaymentAcessPath = String.format(
					UrlConst.TEST_SERVER + "api.ashx?action=apupdate&orderno=%s", params[0]);
			// 2请求结果
			String result = UrlAcess.communication_get(prePaymentAcessPath);
			return result;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			RoundDialog.showRoundProcessDialog(PayForPrePayment.this);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// 销毁dialog对话框
			RoundDialog.cancelRoundDialog();

			if (result != null) {
				String msg = XmlToResult(result);
				// 当判断为合法的时候
				if (msg.equals("1")) {
					// 说明请求成功，那么应该根据标题引发事件
					if(isPayOnline){
						// 支付成功，跳转到支付金额页面
						Intent intent = new Intent(PayForPrePayment.this, PayMoney.class);
						String s= map.get("PayMentMoney");
						intent.putExtra("PayMentMoney", prepaymentmoney_text.getText().toString().trim());
						intent.putExtra("OrderNo", map.get("OrderNo"));
						intent.putExtra("type", "1"); // 代表 支付预付款
						startActivity(intent);
					}else{
						// 确认订单
						makeText(PayForPrePayment.this, getResources().getString(
								R.string.already_confirm_order));
						// 通知刷新
						Intent intent = new Intent();
						intent.setAction("com.jaldalia.pocketlogistics.asynctask.goodsowner.refresh");
						sendBroadcast(intent);
						finish();
					}
				} else {
					// 说明获取值异常
					makeText(PayForPrePayment.this, msg);
				}
			} else {
				// 说明获取值异常
				makeText(PayForPrePayment.this, getResources().getString(R.string.please_check_net_work));
			}
		}
	}

	/**
	 * Static, so one flag is shared by every instance; whatever sets it true makes this screen
	 * finish at its next onResume.
	 */
	public static boolean isFinishSelf = false;  //为true时在onResume中关闭自身
	/**
	 * Holds the value the next insurance request will send, always the opposite of the insurance
	 * state currently shown once initData has run.
	 */
	private String isCancel = "1"; // 要提交的保险状态 (0取消 1继续)
	private boolean isPayOnline = false; //是否选择在线支付，默认 否
	
	// 取消、选择保险改变值
	private boolean isChangeInsurance = false;
	// 是否点击过保险按钮
	private boolean insuranceChanged = false;

	
	@Override
	public void onResume(){
		super.onResume();
		if(isFinishSelf){
			finish();
		}
	}
	
	/**
	 * 销毁自己的时候。 通知 所有监听者 刷新
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Uses the same refresh action as the offline confirmation, so listeners reload after an
		// insurance change even if the order was not submitted.
		if (isChangeInsurance) {
			// 通知 之前的 界面 刷新 我的货物
			Intent intent = new Intent();
			intent.setAction("com.jaldalia.pocketlogistics.asynctask.goodsowner.refresh");
			sendBroadcast(intent);
		}
	}
}
