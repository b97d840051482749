/*
 * Shows one order the truck owner is waiting to load, using the String map passed in the Intent
 * extra "data", and lets them call the pickup contact, report or clear a trouble, and confirm
 * loading. onCreate_ reads the map, then init binds every view and initData fills them and
 * attaches the click listeners, so init must run first. The map is the only order state and every
 * listener reads it when clicked. Confirming loading sends the order's Status plus one to the
 * server's updateorderstate action, but only while AR_State is not "1". The trouble button's text
 * decides whether a click reports a new trouble or clears the current one.
 */
package com.jaldalia.pocketlogistics.activity.truckowner;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.activity.ImageClickBigShower;
import com.jaldalia.pocketlogistics.asynctask.ConfirmToGetGoodsOrLoadGoodsOnTruckTask;
import com.jaldalia.pocketlogistics.asynctask.RelieveTroubleTask;
import com.jaldalia.pocketlogistics.asynctask.ReportTroubleTask;
import com.jaldalia.pocketlogistics.base.BaseActivity;
import com.jaldalia.pocketlogistics.entity.OrderInfo;
import com.jaldalia.pocketlogistics.utils.ImageManager;
import com.jaldalia.pocketlogistics.utils.MyAlertDialog;
import com.jaldalia.pocketlogistics.utils.PreferencesUtil;
import com.jaldalia.pocketlogistics.utils.UrlConst;
import com.jaldalia.pocketlogistics.view.HeaderView;

import java.util.HashMap;
import java.util.Map;

/**
 * 等待装货
 * 
 */
public class ConfirmLoadGoods extends BaseActivity {
	private HeaderView headerView;

	// 托运单号
	private TextView orderNo;

	// 联系方式 以及 物流信息
	private TextView receiverName, receiverMobile, logisticsMsg;

	// 排号数量
	private TextView orderNum;

	// 启程地址 以及 到达地址
	private TextView startAddress, endAddress, startDetailAddress,
			endDetailAddress;

	// 车牌号 总运费
	private TextView truckNum, shippingTotalPrice;

	private TextView companyName;

	private TextView car_no;
	private TextView xslc;
	private TextView effect_time;
	private TextView get_goods_address;
	private TextView get_goods_contact;
	private TextView get_goods_contact_mobile;
	private ImageView truck_img;
	private RatingBar ratingbar;
	// 拨打电话按钮
	private Button call_btn;
	// 故障上报按钮
	private Button troubleReport;

	// 确认装货按钮
	private Button confirmLoadGoods;

	/**
	 * Replaced in onCreate_ by the Intent's "data" extra; the key names used below must match what
	 * the sender put in it.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	// 公斤数
	private TextView number;
	// 包装方式
	private TextView packaging;
	// 支付方式
	private TextView payType;
	// 货物图片
	private ImageView goodsImg;
	// 是否有托运图片布局
	private LinearLayout hasGoodsimg;
	// 运送货物种类
	private TextView sendGoodstype;
	// 总运费布局
	private LinearLayout total_shipping_text_ll;

	@Override
	protected void onCreate_(Bundle savedInstanceState) {
		setContentView(R.layout.truck_owner_confirm_load_goods);
		headerView = (HeaderView) findViewById(R.id.header);
		headerView.setCenterText(getResources().getString(
				R.string.wait_come_to_take_goods));

		// headerView的返回事件
		headerView.setBackLnOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Runs before init and initData, because initData reads this map straight away and the
		// listeners keep reading it later.
		map = (Map<String, String>) getIntent().getSerializableExtra("data");

		init();
		initData();
	}

	private void init() {

		truck_img = (ImageView) findViewById(R.id.truck_img);
		car_no = (TextView) findViewById(R.id.car_no);
		ratingbar = (RatingBar) findViewById(R.id.ratingbar);
		xslc = (TextView) findViewById(R.id.xslc);
		effect_time = (TextView) findViewById(R.id.effect_time);
		get_goods_address = (TextView) findViewById(R.id.get_goods_address);
		get_goods_contact = (TextView) findViewById(R.id.get_goods_contact);
		get_goods_contact_mobile = (TextView) findViewById(R.id.get_goods_contact_mobile);
		call_btn = (Button) findViewById(R.id.call_btn);
		sendGoodstype = (TextView) findViewById(R.id.send_goods_type_text);
		orderNo = (TextView) findViewById(R.id.order_no_text);
		orderNum = (TextView) findViewById(R.id.order_num_text);
		startDetailAddress = (TextView) findViewById(R.id.start_address_text);
		endDetailAddress = (TextView) findViewById(R.id.end_address_text);
		truckNum = (TextView) findViewById(R.id.truck_num_text);
		startAddress = (TextView) findViewById(R.id.start_address_text);
		endAddress = (TextView) findViewById(R.id.end_address_text);
		shippingTotalPrice = (TextView) findViewById(R.id.total_shipping_text);
		logisticsMsg = (TextView) findViewById(R.id.logistics_msg);
		receiverName = (TextView) findViewById(R.id.contact_text);
		receiverMobile = (TextView) findViewById(R.id.contact_method_text);
		confirmLoadGoods = (Button) findViewById(R.id.confirm_start_btn);

		troubleReport = (Button) findViewById(R.id.trouble_report_btn);

		number = (TextView) findViewById(R.id.goods_numbler_text);
		packaging = (TextView) findViewById(R.id.goods_packing_text);
		payType = (TextView) findViewById(R.id.sendgoods_styles_text);
		goodsImg = (ImageView) findViewById(R.id.goods_img);
		hasGoodsimg = (LinearLayout) findViewById(R.id.has_goods_img_ll);
		total_shipping_text_ll = (LinearLayout) findViewById(R.id.total_shipping_text_ll);
		companyName = (TextView) findViewById(R.id.company_name_text);
	}

	private void initData() {
		
		// 托运公司
		companyName.setText(map.get(OrderInfo.COMPANY_NAME));
		// 吨数
		number.setText(map.get(OrderInfo.GOODSNUMBERS));
		// 包装方式
		packaging.setText(map.get(OrderInfo.PACKAGING));
		// 支付方式
		String payTypeStr;
		// Only "1" counts as online payment; any other value shows offline.
		if (map.get(OrderInfo.PAYTYPE).equals("1")) {
			payTypeStr = getResources().getString(R.string.pay_online);
		} else {
			payTypeStr = getResources().getString(R.string.pay_offline);
		}
		payType.setText(payTypeStr);
		// 是否有货物图片
		String imgPath = map.get(OrderInfo.GOODSIMG);
		// A null or empty image name hides the goods image row. Otherwise the URL is TEST_SERVER +
		// "Image/" + name, so "a.jpg" becomes TEST_SERVER + "Image/a.jpg", and a tap opens that
		// URL full screen in ImageClickBigShower through the "imgPath" extra.
		if (imgPath != null && imgPath.length() > 0) {
			// 图片路径
			imgPath = UrlConst.TEST_SERVER + "Image/" + imgPath;
			hasGoodsimg.setVisibility(View.VISIBLE);
			ImageManager.from(this).displayImage(goodsImg, imgPath, 0, true);
			goodsImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String truckImgPath = UrlConst.TEST_SERVER + "Image/"
							+ map.get(OrderInfo.GOODSIMG);
					Intent intent = new Intent(ConfirmLoadGoods.this,
							ImageClickBigShower.class);
					intent.putExtra("imgPath", truckImgPath);
					startActivity(intent);
				}
			});

		} else {
			hasGoodsimg.setVisibility(View.GONE);
		}
		// 运送的货物种类
		String type = map.get(OrderInfo.SEND_GOODS_TYPE);
		sendGoodstype.setText(type);
		String truckImgPath = UrlConst.TEST_SERVER + "Image/"
				+ map.get("CarPhoto");
		ImageManager.from(this).displayImage(truck_img, truckImgPath, 0, true);
		car_no.setText(map.get("CarNumber"));
		// "thestar" must hold a number string, such as "4.5" for four and a half stars, because
		// Float.parseFloat throws NumberFormatException on anything else.
		ratingbar.setRating(Float.parseFloat(map.get("thestar")));
		xslc.setText(map.get("Xslc") + "公里");
		effect_time.setText(map.get("Expdate"));
		get_goods_address.setText(map.get("PickUpAddress"));
		get_goods_contact.setText(map.get("PickUpMan"));
		get_goods_contact_mobile.setText(map.get("PickUpTell"));
		// With no pickup phone number the call button is hidden, so its listener below can only
		// run when a number exists.
		if (map.get("PickUpTell").isEmpty()) {
			call_btn.setVisibility(View.GONE);
		}

		call_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// ACTION_CALL dials "tel:" plus the number at once instead of opening the dialer,
				// and needs the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ map.get("PickUpTell")));
				startActivity(intent);
			}
		});

		// 托运单号
		orderNo.setText(map.get("OrderNo"));

		// 启程地址
		startDetailAddress.setText("");

		endDetailAddress.setText(map.get("ToProvince") + map.get("ToCity")
				+ map.get("ToDistrict"));

		// 物流信息
		logisticsMsg.setText(map.get("wlxx").replace("@", "\n\n"));

		receiverName.setText(map.get("ReceiveUser"));
		receiverMobile.setText(map.get("ReceiveMobile"));

		// 排号数量
		orderNum.setText(map.get("OrderNo"));

		// 启程地址
		startAddress.setText(map.get("FromProvince") + map.get("FromCity")
				+ map.get("FromDistrict"));

		// 到达地址
		endAddress.setText(map.get("ToProvince") + map.get("ToCity")
				+ map.get("ToDistrict"));

		// 车牌号
		truckNum.setText(map.get("CarNumber"));
		// When the saved user Type is "2", the whole total-freight row is hidden, although its
		// text is still filled in below.
		if("2".equals(PreferencesUtil.getString("Type"))){
			total_shipping_text_ll.setVisibility(View.GONE);
		}
		// 总运费
		shippingTotalPrice.setText(map.get("PriceOffer")
				+ getResources().getString(R.string.yuan));
		// PriceOffer is shown first and is replaced when SEND_PRICE_TRUE is non-null and
		// non-empty. For example, PriceOffer "500" with SEND_PRICE_TRUE "480" shows "480" plus the
		// yuan suffix.
		if (null != map.get(OrderInfo.SEND_PRICE_TRUE)
				&& !map.get(OrderInfo.SEND_PRICE_TRUE).equals("")) {

			shippingTotalPrice.setText(map.get(OrderInfo.SEND_PRICE_TRUE)
					+ getResources().getString(R.string.yuan));
		}

		// The button text set here is read back by troubleReportOnClickLister to choose its
		// dialog, so the two must stay in step.
		if (map.get("AR_State").equals("1")) {
			troubleReport.setText(getResources().getString(
					R.string.trouble_already_exclude));
		} else {
			troubleReport.setText(getResources().getString(
					R.string.trouble_report));
		}

		/**
		 * 
		 * 故障上报按钮，初始文本的设置： 先判断订单的AR_State这个状态：
		 * 
		 * AR_State == 1 则设置“故障已排除” ； AR_Stage == 0 (其它情况) 则设置 ”故障上报“
		 * 
		 * **/
		troubleReport.setOnClickListener(troubleReportOnClickLister);

		/**
		 * 
		 * 装货确认
		 * 
		 * **/
		confirmLoadGoods.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Loading cannot be confirmed while a trouble is open (AR_State "1"); a toast asks
				// the owner to clear it first.
				if (map.get("AR_State").equals("1")) {
					Toast.makeText(ConfirmLoadGoods.this,
							getString(R.string.please_relieve_trouble),
							Toast.LENGTH_SHORT).show();
					return;
				}

				// The new state is the current Status parsed as an int plus one, so Status "3"
				// sends orderstate=4. A non-numeric Status throws NumberFormatException, and the
				// user id comes from the saved preference "ID", defaulting to "".
				new ConfirmToGetGoodsOrLoadGoodsOnTruckTask(
						ConfirmLoadGoods.this,
						String.format(UrlConst.TEST_SERVER + "api.ashx?action=updateorderstate&userid=%s&orderno=%s&orderstate=%s",
								PreferencesUtil.getString("ID",
										""), map.get("OrderNo"), Integer
										.parseInt(map.get("Status")) + 1),
						getResources().getString(
								R.string.confirm_load_goods_success));

			}
		});
	}

	/**
	 * Opens one of two dialogs depending on the clicked button's current text, not on the map,
	 * because that text was set from AR_State in initData.
	 */
	View.OnClickListener troubleReportOnClickLister = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			String arState = ((Button) v).getText().toString().trim();
			DialogInterface.OnClickListener submitOnclick;

			/**
			 * 故障提交
			 * 
			 * 
			 * **/
			submitOnclick = new DialogInterface.OnClickListener() {
				// Clearing a trouble uses the order's OARID value in the updaccidentreport
				// request, then dismisses the confirmation dialog.
				public void onClick(DialogInterface dialog, int which) {
					// 后台异步任务提交故障解除信息
					new RelieveTroubleTask(ConfirmLoadGoods.this, String.format(
							UrlConst.TEST_SERVER + "api.ashx?action=updaccidentreport&id=%s", map.get("OARID")),
							getResources().getString(
									R.string.relieve_trouble_success));

					dialog.dismiss();
				}
			};

			/**
			 * 取消故障
			 * 
			 * 
			 * **/
			DialogInterface.OnClickListener cancleOnclick = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			};

			/**
			 * 如果当前是“故障已排除”状态，那么在点击故障排除时，设置Dialog为“取消故障”
			 * 
			 * 
			 * **/
			if (arState.equals(getResources().getString(
					R.string.trouble_already_exclude))) {

				new MyAlertDialog(ConfirmLoadGoods.this,
						getResources().getString(R.string.tips),
						getResources().getString(R.string.cancel_trouble_report),
						cancleOnclick, submitOnclick,
						getResources().getString(R.string.ok),
						getResources().getString(R.string.cancel));

			} else {
				// 故障类型选择
				View view = LayoutInflater.from(ConfirmLoadGoods.this).inflate(
						R.layout.report_trouble_dialog, null);
				final AlertDialog dialog1 = new MyAlertDialog(
						ConfirmLoadGoods.this, view,
						ConfirmLoadGoods.this.getResources().getString(
								R.string.trouble_type)).customDialog();
				final RadioButton truckTrouble = (RadioButton) view
						.findViewById(R.id.truck_trouble);
				final RadioButton naturalDisaster = (RadioButton) view
						.findViewById(R.id.natural_disaster);
				final RadioButton goodsTrouble = (RadioButton) view
						.findViewById(R.id.goods_trouble);
				final RadioButton goodsLose = (RadioButton) view
						.findViewById(R.id.goods_lose);
				final RadioButton trafficTrouble = (RadioButton) view
						.findViewById(R.id.traffic_trouble);
				final EditText otherTrouble = (EditText) view
						.findViewById(R.id.other_trouble_edit);
				Button submit = (Button) view.findViewById(R.id.submit);

				// 确定
				submit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Free text, when not blank after trimming, overrides any checked radio
						// button. Otherwise the first checked button in the listed order wins, and
						// with none checked an empty type is sent.
						String troubleType = "";
						String otherTroubleStr = otherTrouble.getText()
								.toString().trim();
						if (!otherTroubleStr.equals("")) {
							troubleType = otherTroubleStr;
						} else {
							if (truckTrouble.isChecked()) {
								troubleType = ConfirmLoadGoods.this
										.getResources().getString(
												R.string.truck_trouble);
							} else if (naturalDisaster.isChecked()) {
								troubleType = ConfirmLoadGoods.this
										.getResources().getString(
												R.string.natural_disaster);
							} else if (goodsTrouble.isChecked()) {
								troubleType = ConfirmLoadGoods.this
										.getResources().getString(
												R.string.goods_trouble);
							} else if (goodsLose.isChecked()) {
								troubleType = ConfirmLoadGoods.this
										.getResources().getString(
												R.string.goods_lose);
							} else if (trafficTrouble.isChecked()) {
								troubleType = ConfirmLoadGoods.this
										.getResources().getString(
												R.string.traffic_trouble);
							}
						}
						// The picker dialog closes before the report is sent. The report carries
						// OrderNo, the chosen type, the current Status and an empty last argument.
						dialog1.dismiss();
						// 异步任务提交上报故障信息
						new ReportTroubleTask(ConfirmLoadGoods.this, map
								.get("OrderNo"), troubleType, map
								.get("Status"), "");
					}
				});
			}

		}
	};
}
