/*
 * Shows one waybill's details and lets the truck owner pay the difference between the actual price
 * and the confirmed or booked price. The order arrives as a String-to-String map in the "data"
 * extra. onCreate_ stores that map, init binds the views, and initData copies map values into them
 * and derives the amount to pay. The pay button hands that amount and the order number to
 * PayMoney. The public static isFinishSelf flag is checked in onResume to close the screen.
 */
package com.jaldalia.pocketlogistics.activity.truckowner;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.activity.ImageClickBigShower;
import com.jaldalia.pocketlogistics.activity.PayMoney;
import com.jaldalia.pocketlogistics.base.BaseActivity;
import com.jaldalia.pocketlogistics.entity.OrderInfo;
import com.jaldalia.pocketlogistics.utils.ImageManager;
import com.jaldalia.pocketlogistics.utils.UrlConst;
import com.jaldalia.pocketlogistics.view.HeaderView;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 车主支付车价的界面，展示运单信息及货物图片
 */
public class TruckOwnerPayment extends BaseActivity {

	/**
	 * 标题栏
	 */
	private HeaderView headerView;
	/**
	 * 公司名称
	 */
	private TextView companyName;
	/**
	 * 请您支付实际车价与预约车价的差值
	 */
	private TextView tips;
	/**
	 * 运单编号
	 */
	private TextView orderNo;
	/**
	 * 发货方式
	 */
	private TextView sendGoodstype;
	/**
	 * 货物货(物)物种
	 */
	private TextView goodsType;
	/**
	 * 托运方式(0零担 1整车)
	 */
	private TextView transportMethod;
	/**
	 * 重量
	 */
	private TextView weight;
	/**
	 * 包装
	 */
	private TextView packaging;
	/**
	 * 付款方式
	 */
	private TextView payType;

	/**
	 * 体积
	 */
	private TextView volume;
	/**
	 * 体积
	 */
	private LinearLayout volumeLl;
	/**
	 * 重量
	 */

	private LinearLayout weightLl;
	/**
	 * 需要车辆类型
	 */
	private TextView needTruckType;
	/**
	 * 需求长度
	 */
	private TextView needLength;

	/**
	 * 有效日期
	 */
	private TextView effectTime;
	/**
	 * 货物描述
	 */
	private TextView goodsDescribe;
	private LinearLayout hasGoodsimg;
	private ImageView goodsImg;
	/**
	 * 物流信息
	 */
	private TextView logisticsMsg;
	/**
	 * 实际重量
	 */
	private TextView realweight;
	/**
	 * 实际体积
	 */
	private TextView realvolume;
	/**
	 * 联系人姓名
	 */
	private TextView receiverName;
	/**
	 * 联系方式
	 */
	private TextView receiverMobile;
	/**
	 * 件数
	 */
	private TextView number;
	/**
	 * 货物名称
	 */
	private TextView goodsName;
	/**
	 * 支付车款按钮
	 */
	private Button pay;

	/**
	 * 是否已经结算完毕，可以结束此界面
	 */
	public static boolean isFinishSelf = false;

	private LinearLayout needTypeLl;

	private LinearLayout needLengthLl;

	/**
	 * Keys are OrderInfo constants or literal names such as "OrderNo", "PriceTrue" and "wlxx"; the
	 * empty HashMap is replaced in onCreate_ by the intent's map before any read.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	/**
	 * Stays "0.00" unless both prices in initData are non-empty, so the tip and PayMoney then
	 * receive zero.
	 */
	private String price = "0.00";

	@Override
	protected void onCreate_(Bundle savedInstanceState) {
		setContentView(R.layout.truck_owner_payment);
		headerView = (HeaderView) findViewById(R.id.header);

		headerView.setCenterText(getResources().getString(
				R.string.wait_truck_owner_pay_));
		headerView.setBackLnOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Unchecked cast: the "data" extra must be a serializable Map of String to String, because
		// every field below is filled from it.
		map = (Map<String, String>) getIntent().getSerializableExtra("data");
		// init must run first, since initData writes into the view fields that init looks up.
		init();
		initData();
	}

	private void init() {
		sendGoodstype = (TextView) findViewById(R.id.send_goods_type_text);
		orderNo = (TextView) findViewById(R.id.order_no_text);
		goodsType = (TextView) findViewById(R.id.goods_type_text);
		goodsName = (TextView) findViewById(R.id.goods_name_text);
		transportMethod = (TextView) findViewById(R.id.send_type_text);
		weight = (TextView) findViewById(R.id.weight_text);
		volume = (TextView) findViewById(R.id.volume_text);
		weightLl = (LinearLayout) findViewById(R.id.weight_ll);
		volumeLl = (LinearLayout) findViewById(R.id.volume_ll);
		needTruckType = (TextView) findViewById(R.id.need_truck_type_text);
		needLength = (TextView) findViewById(R.id.need_length_text);
		effectTime = (TextView) findViewById(R.id.effect_date_text);
		goodsDescribe = (TextView) findViewById(R.id.goods_describe_text);
		logisticsMsg = (TextView) findViewById(R.id.logistics_msg);
		realweight = (TextView) findViewById(R.id.truck_goods_real_weight);
		realvolume = (TextView) findViewById(R.id.truck_goods_real_volume);
		needTypeLl = (LinearLayout) findViewById(R.id.need_truck_type_ll);
		needLengthLl = (LinearLayout) findViewById(R.id.need_length_ll);
		receiverName = (TextView) findViewById(R.id.contact_text);
		receiverMobile = (TextView) findViewById(R.id.contact_method_text);

		pay = (Button) findViewById(R.id.truck_owner_payment_btn);

		number = (TextView) findViewById(R.id.goods_numbler_text);
		packaging = (TextView) findViewById(R.id.goods_packing_text);
		payType = (TextView) findViewById(R.id.sendgoods_styles_text);
		goodsImg = (ImageView) findViewById(R.id.goods_img);
		hasGoodsimg = (LinearLayout) findViewById(R.id.has_goods_img_ll);
		tips = (TextView) findViewById(R.id.please_pay_text);
		companyName = (TextView) findViewById(R.id.company_name_text);
	}

	private void initData() {

		companyName.setText(map.get(OrderInfo.COMPANY_NAME));
		// The amount is the actual price minus a reference price; the reference is
		// SEND_PRICE_TRUE, or "PriceOffer" when that is null or empty.
		String AquotedPrice = map.get("PriceTrue");// 实际报价
		String AquotedPrice2 = map.get(OrderInfo.SEND_PRICE_TRUE);// 确认报价
		if (AquotedPrice2 == null || AquotedPrice2.equals("")) {
			AquotedPrice2 = map.get("PriceOffer");// 预约报价
		}
		if ((AquotedPrice != null && !AquotedPrice.equals(""))
				&& (AquotedPrice2 != null && !AquotedPrice2.equals(""))) {
			// For example, "1200" minus "1000" formats as "200.00", and an actual price below the
			// reference gives a negative string such as "-50.00". Locale.US keeps the decimal
			// point a dot whatever the device locale.
			price = String.format(Locale.US, "%.2f",
					(Float.parseFloat(AquotedPrice) - Float
							.parseFloat(AquotedPrice2)));
		}
		// The tip is the two string resources with the price between them.
		tips.setText(getResources().getString(R.string.please_pay_tip1)
				+ price + getResources().getString(R.string.please_pay_tip2));

		number.setText(map.get(OrderInfo.GOODSNUMBERS));
		packaging.setText(map.get(OrderInfo.PACKAGING));
		String payTypeStr = "";
		// Only "1" selects the online-payment label; every other value shows the offline label.
		if (map.get(OrderInfo.PAYTYPE).equals("1")) {
			payTypeStr = getResources().getString(R.string.pay_online);
		} else {
			payTypeStr = getResources().getString(R.string.pay_offline);
		}
		payType.setText(payTypeStr);

		String truckImgPath = map.get(OrderInfo.GOODSIMG);

		// The image row is shown only for a non-empty path, which is turned into a URL under
		// UrlConst.TEST_SERVER + "Image/".
		if (truckImgPath != null && truckImgPath.length() > 0) {
			truckImgPath = UrlConst.TEST_SERVER + "Image/" + truckImgPath;
			hasGoodsimg.setVisibility(View.VISIBLE);
			ImageManager.from(TruckOwnerPayment.this).displayImage(goodsImg,
					truckImgPath, 0, true);
			goodsImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {// 大图查看图片

					// The listener rebuilds the same URL from the map and opens
					// ImageClickBigShower with it under "imgPath".
					String truckImgPath = UrlConst.TEST_SERVER + "Image/"
							+ map.get(OrderInfo.GOODSIMG);

					Intent intent = new Intent();
					intent.setClass(TruckOwnerPayment.this,
							ImageClickBigShower.class);
					intent.putExtra("imgPath", truckImgPath);
					startActivity(intent);

				}
			});
		} else {
			hasGoodsimg.setVisibility(View.GONE);
		}
		sendGoodstype.setText(map.get(OrderInfo.SEND_GOODS_TYPE));
		orderNo.setText(map.get("OrderNo"));
		goodsType.setText(map.get("CargoType"));
		goodsName.setText(map.get("CargoName"));
		// This raw value is replaced by a localized label in the branch below, and needTruckType's
		// "cllx" value is likewise replaced by "CarTypeRequest" in the 整车 branch.
		transportMethod.setText(map.get("transportMethod"));
		needTruckType.setText(map.get("cllx"));
		effectTime.setText(map.get("Expdate"));
		goodsDescribe.setText(map.get("Dscribe"));
		// Each "@" in the logistics text becomes two line breaks, so every segment is shown
		// separated by a blank line.
		logisticsMsg.setText((map.get("wlxx")).replace("@", "\n\n"));
		realweight.setText(map.get("WeightTrue"));
		realvolume.setText(map.get("VolumeTrue"));
		receiverName.setText(map.get("ReceiveUser"));
		receiverMobile.setText(map.get("ReceiveMobile"));
		// Only "0" takes the 零担 branch, which shows weight in 吨 and volume in 立方米 and hides the
		// truck-type and length rows. Any other value is treated as 整车, which shows those rows and
		// hides weight and volume.
		if (map.get("transportMethod").equals("0")) {// 零担
			transportMethod.setText(getResources().getString(R.string.lingdan));
			weightLl.setVisibility(View.VISIBLE);
			volumeLl.setVisibility(View.VISIBLE);

			volume.setText(map.get("Volume") + "立方米");
			weight.setText(map.get("Weight") + "吨");

			needTypeLl.setVisibility(View.GONE);
			needLengthLl.setVisibility(View.GONE);

		} else {// 整车
			transportMethod.setText(getResources().getString(R.string.zhengche));
			needTruckType.setText(map.get("CarTypeRequest"));
			// The literal "不限车长" is shown as is; any other length gets a 米 suffix, for example
			// "9.6" becomes "9.6米".
			if ((map.get("NeedCarLength")).equals("不限车长")) {
				needLength.setText("不限车长");
			} else {
				needLength.setText(map.get("NeedCarLength") + "米");
			}

			weightLl.setVisibility(View.GONE);
			volumeLl.setVisibility(View.GONE);

			needTypeLl.setVisibility(View.VISIBLE);
			needLengthLl.setVisibility(View.VISIBLE);

		}
		pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 支付款项
				Intent intent = new Intent(TruckOwnerPayment.this,
						PayMoney.class);
				// PayMoney receives the fixed type "3", the formatted price string and the order
				// number.
				intent.putExtra("type", "3");
				intent.putExtra("PayMentMoney", price);
				intent.putExtra("OrderNo", map.get("OrderNo"));
				startActivity(intent);
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();// 被标记为需要关闭时结束自身
		// The flag is checked before it is cleared, so a set flag closes this screen exactly once.
		// The flag is always reset to false here, so a later instance is not closed by a stale
		// value.
		if (isFinishSelf == true) {
			finish();
		}
		isFinishSelf = false;
	}
}
