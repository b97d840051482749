/*
 * Shows a truck owner one order's details, read from a string map passed in the launching Intent
 * under "data", and lets them confirm they are going to pick up the goods, or report or relieve a
 * trouble. onCreate_ loads the layout, wires the back button and reads the map, then init binds
 * the views and initData fills them, so init must run before initData. The confirm button asks the
 * server to move the order's Status up by one, but is blocked while AR_State is "1". The trouble
 * button's label, chosen from AR_State, decides whether a click opens the relieve dialog or the
 * trouble-type dialog.
 */
package com.jaldalia.pocketlogistics.activity.truckowner;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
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

public class ComeToTakeGoods extends BaseActivity {

	private HeaderView headerView;
	private TextView sendGoodstype,orderNo, goodsType, goodsName, transportMethod, weight,
			volume, needTruckType, needLength, effectTime, goodsDescribe,
			getGoodsAddress, getGoodsContact, getGoodsContactMobile, logisticsMsg, realweight,
			realvolume,receiverName,receiverMobile,number,packaging,payType,companyName;
	private LinearLayout weightLl, volumeLl, needTypeLl, needLengthLl,hasGoodsimg;
	private Button confirmGoToGetGoods, troubleReport;
	/**
	 * Replaced in onCreate_ by the Intent extra. initData calls equals or parseInt on PAYTYPE,
	 * transportMethod, AR_State, wlxx and, where applicable, NeedCarLength and Status without null
	 * checks, so these keys must be present.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	private ImageView goodsImg;

	@Override
	protected void onCreate_(Bundle savedInstanceState) {
		setContentView(R.layout.truck_owner_come_to_take_goods);
		headerView = (HeaderView) findViewById(R.id.header);
		headerView.setCenterText(getResources().getString(
				R.string.wait_come_to_take_goods));
		headerView.setBackLnOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Unchecked cast of the Serializable extra. If "data" is missing, the map becomes null and
		// initData fails on its first lookup.
		map = (Map<String, String>) getIntent().getSerializableExtra("data");
		init();
		initData();
	}

	private void init() {
		sendGoodstype=(TextView) findViewById(R.id.send_goods_type_text);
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
		getGoodsAddress = (TextView) findViewById(R.id.get_goods_address_text);
		getGoodsContact = (TextView) findViewById(R.id.get_goods_contact_text);
		getGoodsContactMobile = (TextView) findViewById(R.id.get_goods_contact_mobile_text);
		logisticsMsg = (TextView) findViewById(R.id.logistics_msg);
		realweight=(TextView) findViewById(R.id.truck_goods_real_weight);
		realvolume=(TextView) findViewById(R.id.truck_goods_real_volume);
		needTypeLl = (LinearLayout) findViewById(R.id.need_truck_type_ll);
		needLengthLl = (LinearLayout) findViewById(R.id.need_length_ll);
		receiverName=(TextView) findViewById(R.id.contact_text);
		receiverMobile=(TextView) findViewById(R.id.contact_method_text);
		confirmGoToGetGoods = (Button) findViewById(R.id.confirm_start_btn);
		troubleReport = (Button) findViewById(R.id.trouble_report_btn);

		number = (TextView) findViewById(R.id.goods_numbler_text);
		packaging = (TextView) findViewById(R.id.goods_packing_text);
		payType = (TextView) findViewById(R.id.sendgoods_styles_text);
		goodsImg = (ImageView) findViewById(R.id.goods_img);
		hasGoodsimg = (LinearLayout) findViewById(R.id.has_goods_img_ll);
		companyName=(TextView) findViewById(R.id.company_name_text);
	}

	private void initData() {
		
		companyName.setText(map.get(OrderInfo.COMPANY_NAME));

		number.setText(map.get(OrderInfo.GOODSNUMBERS));
		packaging.setText(map.get(OrderInfo.PACKAGING));

		String payTypeStr = "";
		// Only the exact string "1" selects the online label. Any other value, including an empty
		// string, shows the offline label.
		if (map.get(OrderInfo.PAYTYPE).equals("1")) {
			payTypeStr = getResources().getString(R.string.pay_online);
		} else {
			payTypeStr = getResources().getString(R.string.pay_offline);
		}
		payType.setText(payTypeStr);
		String imgPath = map.get(OrderInfo.GOODSIMG);
		// A relative image name is joined to the server base, so "a.jpg" becomes TEST_SERVER +
		// "Image/a.jpg". A null or empty name hides the image row, and no click listener is set.
		if (imgPath != null && imgPath.length() > 0) {
			imgPath = UrlConst.TEST_SERVER + "Image/" + imgPath;
			hasGoodsimg.setVisibility(View.VISIBLE);
			ImageManager.from(this).displayImage(goodsImg, imgPath, 0, true);
			goodsImg.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// The URL is rebuilt from the map instead of reusing imgPath. imgPath is
					// reassigned above, so the anonymous class cannot capture it.
					String truckImgPath = UrlConst.TEST_SERVER + "Image/"
							+ map.get(OrderInfo.GOODSIMG);
					Intent intent = new Intent(ComeToTakeGoods.this,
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
		// This raw value is overwritten below by a label chosen from the same key. Likewise,
		// needTruckType from "cllx" is overwritten by CarTypeRequest in the non-"0" branch.
		transportMethod.setText(map.get("transportMethod"));
		needTruckType.setText(map.get("cllx"));
		effectTime.setText(map.get("Expdate"));
		goodsDescribe.setText(map.get("Dscribe"));
		getGoodsAddress.setText(map.get("PickUpAddress"));
		getGoodsContact.setText(map.get("PickUpMan"));
		getGoodsContactMobile.setText(map.get("PickUpTell"));
		// Entries separated by "@" become paragraphs with a blank line between them, so "a@b"
		// shows as "a\n\nb".
		logisticsMsg.setText(map.get("wlxx").replace("@", "\n\n"));
		realweight.setText(map.get("WeightTrue"));
		realvolume.setText(map.get("VolumeTrue"));
		receiverName.setText(map.get("ReceiveUser"));
		receiverMobile.setText(map.get("ReceiveMobile"));
		
		// "0" shows the R.string.lingdan label with weight in tonnes (吨) and volume in cubic
		// metres (立方米), and hides the truck type and length rows. Any other value shows
		// R.string.zhengche with those two rows and hides weight and volume.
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
			// The literal meaning no length limit is shown unchanged. Any other value gets metres
			// appended, so "9.6" shows as "9.6米".
			if(map.get("NeedCarLength").equals("不限车长")){
				needLength.setText("不限车长");
			}else{
				needLength.setText(map.get("NeedCarLength")+"米");
			}
			weightLl.setVisibility(View.GONE);
			volumeLl.setVisibility(View.GONE);
			needTypeLl.setVisibility(View.VISIBLE);
			needLengthLl.setVisibility(View.VISIBLE);
		}
		
		// 若货车主已经报了故障,则显示已解除故障
		if(map.get("AR_State").equals("1")){
			// The button text doubles as state, because troubleReportOnClickLister compares this
			// exact string to pick which dialog to open.
			troubleReport.setText(getResources().getString(R.string.trouble_already_exclude));
		}else{
			troubleReport.setText(getResources().getString(R.string.trouble_report));
		}
		troubleReport.setOnClickListener(troubleReportOnClickLister);
		// 确认去取货时将订单状态加一
		confirmGoToGetGoods.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// AR_State is read from the map passed at launch. Nothing in this activity updates
				// it after a relieve request, so the block stays until the activity is reopened
				// with fresh data.
				if (map.get("AR_State").equals("1")) {
					Toast.makeText(ComeToTakeGoods.this,
							ComeToTakeGoods.this.getString(R.string.please_relieve_trouble),
							Toast.LENGTH_SHORT).show();
				} else {
					// Status must parse as an integer, or parseInt throws. A Status of "3" sends
					// orderstate=4. The user id comes from preferences key "ID" and defaults to an
					// empty string.
					new ConfirmToGetGoodsOrLoadGoodsOnTruckTask(
							ComeToTakeGoods.this,
							String.format(UrlConst.TEST_SERVER + "api.ashx?action=updateorderstate&userid=%s&orderno=%s&orderstate=%s",
									PreferencesUtil.getString("ID", ""),
									map.get("OrderNo"),
									(Integer.parseInt(map.get("Status")) + 1)),
							getResources().getString(R.string.confirm_go_to_get_goods_success));
				}
			}
		});
	}

	/**
	 * 报故障和解除故障
	 */
	View.OnClickListener troubleReportOnClickLister = new OnClickListener() {

		// Reads the state from the button's displayed label rather than from the map, so the
		// branch follows whatever text initData set.
		@Override
		public void onClick(View v) {

			String arState = ((Button) v).getText().toString().trim();
				// Sends the relieve request keyed by the OARID map value, then closes the dialog.
				// It is only handed to the relieve dialog below.
				DialogInterface.OnClickListener submitOnclick = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 数据表修改
						new RelieveTroubleTask(ComeToTakeGoods.this,
								String.format(UrlConst.TEST_SERVER + "api.ashx?action=updaccidentreport&id=%s",
										map.get("OARID")),
								getResources()
										.getString(
												R.string.relieve_trouble_success));
						dialog.dismiss();
					}

				};

				DialogInterface.OnClickListener cancleOnclick = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				};

				// 当解除故障时..
				if (arState
						.equals(getResources().getString(R.string.trouble_already_exclude))) {
					// 弹出解除故障对话框
					new MyAlertDialog(
							ComeToTakeGoods.this,
							getResources().getString(R.string.tips),
							getResources().getString(
									R.string.cancel_trouble_report),
							cancleOnclick,
							submitOnclick,
							getResources().getString(R.string.ok),
							getResources().getString(R.string.cancel));

				} else {
					// 弹出故障报告类型对话框
					LayoutInflater inflater = LayoutInflater
							.from(ComeToTakeGoods.this);
					// The trouble-type layout is inflated with no parent, and the same view is
					// passed to the dialog and searched for its radio buttons and submit button.
					View view = inflater.inflate(R.layout.report_trouble_dialog,
							null);
					// Kept final so the submit listener can dismiss the dialog that customDialog
					// returns.
					final AlertDialog dialog = new MyAlertDialog(
							ComeToTakeGoods.this, view, getResources()
									.getString(R.string.trouble_type))
							.customDialog();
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
					submit.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							String troubleType = "";

							// Non-blank free text takes priority over every radio button. If the
							// text is blank and no button is checked, troubleType stays "" and is
							// still sent.
							String otherTroubleStr = otherTrouble.getText()
									.toString().trim();
							if (!otherTroubleStr.equals("")) {
								troubleType = otherTroubleStr;
							} else {
								if (truckTrouble.isChecked()) {
									troubleType = getResources().getString(
											R.string.truck_trouble);
								} else if (naturalDisaster.isChecked()) {
									troubleType = getResources().getString(
											R.string.natural_disaster);
								} else if (goodsTrouble.isChecked()) {
									troubleType = getResources().getString(
											R.string.goods_trouble);
								} else if (goodsLose.isChecked()) {
									troubleType = getResources().getString(
											R.string.goods_lose);
								} else if (trafficTrouble.isChecked()) {
									troubleType = getResources().getString(
											R.string.traffic_trouble);
								}
							}
							// The dialog closes before the report task is created, whatever
							// troubleType turned out to be.
							dialog.dismiss();
							// Passes the order number, the chosen trouble type, the current Status
							// unchanged and an empty final argument.
							new ReportTroubleTask(ComeToTakeGoods.this,
									map.get("OrderNo"), troubleType,
									map.get("Status"), "");
						}
					});

				}

		}
	};
}
