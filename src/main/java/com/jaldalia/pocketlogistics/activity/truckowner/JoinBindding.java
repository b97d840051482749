/*
 * Shows an open freight order from the Intent's "data" map and lets the truck owner submit a bid
 * price with an effective date. onCreate_ reads the map, init binds the views, then initData fills
 * them, picks the layout for the transport method and attaches the bid button. The bid button
 * opens a dialog with a price field and a date field; the date comes from a second, DatePicker
 * dialog and is written back into that field. Confirming passes the order ID, the trimmed price
 * and the date text to ConfirmBiddingTask.
 */
package com.jaldalia.pocketlogistics.activity.truckowner;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.activity.ImageClickBigShower;
import com.jaldalia.pocketlogistics.asynctask.ConfirmBiddingTask;
import com.jaldalia.pocketlogistics.base.BaseActivity;
import com.jaldalia.pocketlogistics.entity.OrderInfo;
import com.jaldalia.pocketlogistics.utils.ImageManager;
import com.jaldalia.pocketlogistics.utils.MyAlertDialog;
import com.jaldalia.pocketlogistics.utils.UrlConst;
import com.jaldalia.pocketlogistics.view.HeaderView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 参与竞标，填写参与价格，确认生效时间
 * 
 */
public class JoinBindding extends BaseActivity {
	private HeaderView headerView;
	// 参与竞标按钮
	private Button joinBidding;

	private TextView orderNo;
	// 货物种类
	private TextView goodsType;
	// 货物名称
	private TextView goodsName;

	// 计量方式 以及 重量 体积
	private TextView transportMethod, weight, volume;

	// 需要车型 ，需要车长 两个单位控件
	private TextView needTruckType, needLength;
	// 生效时间
	private TextView effectTime;
	// 货物描述
	private TextView goodsDescribe;
	// 启程地址
	private TextView startAddress;
	// 终点地址
	private TextView endAddress;

	/**
	 * Replaced in onCreate_ by the Intent's "data" extra; every view and listener reads the order
	 * from here.
	 */
	private Map<String, String> map = new HashMap<String, String>();

	// 控制四个布局的显示
	private LinearLayout weightLl, volumeLl, needTypeLl, needLengthLl;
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

	@Override
	protected void onCreate_(Bundle savedInstanceState) {
		setContentView(R.layout.truck_owner_bidding);
		headerView = (HeaderView) findViewById(R.id.header);
		headerView.setCenterText(getResources().getString(
				R.string.join_bidding));
		// headerView的返回事件
		headerView.setBackLnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Must be set before initData, which reads it at once.
		map = (Map<String, String>) getIntent().getSerializableExtra("data");
		init();
		initData();
	}

	private void init() {

		sendGoodstype = (TextView) findViewById(R.id.send_goods_type_text);
		orderNo = (TextView) findViewById(R.id.order_no_text);
		goodsType = (TextView) findViewById(R.id.goods_type_text);
		goodsName = (TextView) findViewById(R.id.goods_name_text);

		transportMethod = (TextView) findViewById(R.id.transport_style_text);
		weight = (TextView) findViewById(R.id.weight_text);
		volume = (TextView) findViewById(R.id.volume_text);

		needTruckType = (TextView) findViewById(R.id.need_truck_type_text);
		needLength = (TextView) findViewById(R.id.need_length_text);
		effectTime = (TextView) findViewById(R.id.effect_date_text);
		goodsDescribe = (TextView) findViewById(R.id.goods_describe_text);

		startAddress = (TextView) findViewById(R.id.start_address_text);
		endAddress = (TextView) findViewById(R.id.end_address_text);
		joinBidding = (Button) findViewById(R.id.join_bidding_btn);

		weightLl = (LinearLayout) findViewById(R.id.weight_ll);
		volumeLl = (LinearLayout) findViewById(R.id.volume_ll);
		needTypeLl = (LinearLayout) findViewById(R.id.need_truck_type_ll);
		needLengthLl = (LinearLayout) findViewById(R.id.need_length_ll);

		number = (TextView) findViewById(R.id.goods_numbler_text);
		packaging = (TextView) findViewById(R.id.goods_packing_text);
		payType = (TextView) findViewById(R.id.sendgoods_styles_text);
		goodsImg = (ImageView) findViewById(R.id.goods_img);
		hasGoodsimg = (LinearLayout) findViewById(R.id.has_goods_img_ll);
	}

	private void initData() {
		number.setText(map.get(OrderInfo.GOODSNUMBERS));
		packaging.setText(map.get(OrderInfo.PACKAGING));
		String payTypeStr;
		// Only "1" shows online payment; every other value shows offline.
		if (map.get(OrderInfo.PAYTYPE).equals("1")) {
			payTypeStr = getResources().getString(R.string.pay_online);
		} else {
			payTypeStr = getResources().getString(R.string.pay_offline);
		}
		payType.setText(payTypeStr);
		String imgPath = map.get(OrderInfo.GOODSIMG);
		// An empty or null image name hides the image row. Otherwise the image loads from
		// TEST_SERVER + "Image/" + name, and a tap opens it full size through the "imgPath" extra.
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
					Intent intent = new Intent(JoinBindding.this,
							ImageClickBigShower.class);
					intent.putExtra("imgPath", truckImgPath);
					startActivity(intent);
				}
			});

		} else {
			hasGoodsimg.setVisibility(View.GONE);
		}

		// 运送货物种类
		sendGoodstype.setText(map.get(OrderInfo.SEND_GOODS_TYPE));

		// 托运单号
		orderNo.setText(map.get("OrderNo"));

		// 货物种类
		goodsType.setText(map.get("CargoType"));

		// 货物名称
		goodsName.setText(map.get("CargoName"));

		// 需要判断是零单还是整车
		if (map.get("transportMethod").equals("0")) {
			// 零单
			// 设置计量方式
			transportMethod.setText(getResources().getString(R.string.lingdan));
			// A part-load order shows one measure: an empty Weight means volume is shown and the
			// weight row hidden, otherwise weight is shown and the volume row hidden.
			if (map.get("Weight").equals("")) {
				// 体积
				weightLl.setVisibility(View.GONE);
				volume.setText(map.get("Volume"));
			} else {
				// 重量
				volumeLl.setVisibility(View.GONE);
				weight.setText(map.get("Weight"));
			}
			// Part-load orders need no truck type or length, so both rows are hidden.
			needTypeLl.setVisibility(View.GONE);
			needLengthLl.setVisibility(View.GONE);
		} else {
			// 整车
			// 设置计量方式
			transportMethod
					.setText(getResources().getString(R.string.zhengche));
			// 设置需要车型
			needTruckType.setText(map.get("CarTypeRequest"));
			// 设置需要车长
			needLength.setText(map.get("NeedCarLength"));
			// 设置重量，体积，隐藏掉
			weightLl.setVisibility(View.GONE);
			// Full-truck orders hide weight and volume and show the needed truck type and length
			// instead.
			volumeLl.setVisibility(View.GONE);

			needTypeLl.setVisibility(View.VISIBLE);
			needLengthLl.setVisibility(View.VISIBLE);
		}

		// 设置生效时间
		effectTime.setText(map.get("Expdate"));
		// 设置货物说明
		goodsDescribe.setText(map.get("Dscribe"));

		// 启程地址
		startAddress.setText(map.get("FromProvince") + map.get("FromCity")
				+ map.get("FromDistrict"));
		// 终点地址
		endAddress.setText(map.get("ToProvince") + map.get("ToCity")
				+ map.get("ToDistrict"));

		// 参与竞标的点击事件
		joinBidding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				View view = LayoutInflater.from(JoinBindding.this).inflate(
						R.layout.bidding_dialog, null);
				// Each click inflates a fresh dialog, so price and date start empty every time it
				// opens.
				final AlertDialog dialog = new MyAlertDialog(JoinBindding.this,
						view, JoinBindding.this.getResources().getString(
								R.string.tips)).customDialog();

				// 竞标价格输入
				final EditText price = (EditText) view
						.findViewById(R.id.please_bidding_edit);
				// 生效时间
				final TextView effectTime = (TextView) view.findViewById(R.id.effect_time_text);
				// 确认竞价按钮
				Button confirmBidding = (Button) view.findViewById(R.id.confirm_bidding_btn);
				// 取消竞价按钮
				Button doNotBidding = (Button) view.findViewById(R.id.do_not_bidding_btn);
				
				/**
				 * 
				 * 生效时间的点击事件
				 * 
				 * ***/
				effectTime.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// 实例化并且构建日期选择器
						AlertDialog.Builder builder = new AlertDialog.Builder(
								JoinBindding.this);
						// 获取视图
						View view = View.inflate(JoinBindding.this,
								R.layout.date_dialog, null);
						// 获取时间控件
						final DatePicker datePicker = (DatePicker) view
								.findViewById(R.id.date_picker);
						// 设置构造器视图
						builder.setView(view);

						// 获取日历对象
						Calendar mCalendar = Calendar.getInstance();
						// 获取系统时间
						mCalendar.setTimeInMillis(System.currentTimeMillis());
						// 将控件初始化为当前日期
						datePicker.init(mCalendar.get(Calendar.YEAR),
								mCalendar.get(Calendar.MONTH),
								mCalendar.get(Calendar.DAY_OF_MONTH), null);
						// getYear()是取控件设置后的年
						// getMonth()返回是控件设置后的月(0-11)
						// getDayOfMonth()是取控件设置后的月日
						builder.setTitle(JoinBindding.this.getResources()
								.getString(R.string.please_choice_end_time));
						builder.setPositiveButton(JoinBindding.this
								.getResources().getString(R.string.ok),
								new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										StringBuffer sb = new StringBuffer();
										// DatePicker months run 0 to 11, so one is added before
										// zero-padding: month index 0 with day 7 gives "-01-07"
										// after the year.
										sb.append(String.format("%d-%02d-%02d",
											            datePicker.getYear(),
											            datePicker.getMonth() + 1,
											            datePicker.getDayOfMonth()));
										// Only the positive button writes the date, so closing the
										// picker any other way leaves the field's previous text.
										effectTime.setText(sb);
										dialog.cancel();
									}
								});
						Dialog dialog = builder.create();
						dialog.show();
					}
				});
				
				/**
				 * 竞价
				 * 
				 * ***/
				confirmBidding.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 启动异步任务，提交竞价
						new ConfirmBiddingTask(JoinBindding.this,
								map.get("ID"), price.getText().toString()
										.trim(), effectTime.getText().toString()
										.trim());
						dialog.dismiss();
					}
				});
				
				/**
				 * 不竞价
				 * 
				 * ***/
				doNotBidding.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Declining closes the bid dialog without sending anything.
						dialog.dismiss();
					}
				});
			}
		});
	}

}
