/*
 * Shows one order's details to a logged-in user and lets them send a bid price for it. onCreate_
 * registers a refresh broadcast receiver, then, if logged in, binds views and calls setDate.
 * setDate starts the getDetail background fetch and wires the bid button. getDetail fills the
 * shared maps list, and the bid dialog later reads the cargo id from its first entry. User type
 * "3" relabels the button, hides the deadline picker and quotes through CompanySimpleTask, while
 * other users bid through ConfirmBiddingTask with a chosen deadline.
 */
package com.jaldalia.pocketlogistics.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.asynctask.CompanySimpleTask;
import com.jaldalia.pocketlogistics.asynctask.ConfirmBiddingTask;
import com.jaldalia.pocketlogistics.base.BaseActivity;
import com.jaldalia.pocketlogistics.entity.OrderInfo;
import com.jaldalia.pocketlogistics.model.OrderListJsonReader;
import com.jaldalia.pocketlogistics.utils.MyAlertDialog;
import com.jaldalia.pocketlogistics.utils.PreferencesUtil;
import com.jaldalia.pocketlogistics.utils.RefreshUi;
import com.jaldalia.pocketlogistics.utils.RoundDialog;
import com.jaldalia.pocketlogistics.utils.UrlAcess;
import com.jaldalia.pocketlogistics.utils.UrlConst;
import com.jaldalia.pocketlogistics.view.HeaderView;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * 竞价
 */
public class TruckOwnerBiding extends BaseActivity {
	private HeaderView headerView;
	private String orderId;
	private TextView number;
	private TextView packaging;
	private TextView payType;
	private ImageView goodsImg;
	private LinearLayout hasGoodsimg;
	private TextView effectTime;
	private Button joinBiddingBtn;
	/**
	 * Parsed order rows from the detail request; only index 0 is ever read, it starts empty and is
	 * replaced in onPostExecute, so the confirm handler treats an empty list as "details not
	 * loaded yet".
	 */
	private List<Map<String, String>> maps = new ArrayList<Map<String, String>>();
	private TextView orderNo;
	private LinearLayout weightLl;
	private LinearLayout volumeLl;
	private LinearLayout needTypeLl;
	private TextView sendGoodstype;
	private TextView goodsType;
	private TextView goodsName;
	private TextView transportMethod;
	private TextView weight;
	private TextView volume;
	private TextView needTruckType;
	private TextView needLength;
	private LinearLayout needLengthLl;
	private TextView goodsDescribe;
	private TextView startAddress;
	private TextView endAddress;

	@Override
	protected void onCreate_(Bundle savedInstanceState) {
		setContentView(R.layout.truck_order_bidding);
		// Registered before the login check so the receiver always exists when onDestroy
		// unregisters it; unregistering a receiver that was never registered throws
		// IllegalArgumentException.
		registerBoradcastReceiver();
		headerView = (HeaderView) findViewById(R.id.header);
		headerView.setCenterText(getResources().getString(R.string.piding));
		headerView.setBackLnOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// When not logged in, no views are bound, no fetch runs and the bid button gets no
		// listener, so the screen stays unfilled.
		if (PreferencesUtil.getBoolean("isLogin")) {
			init();
			setDate();

		}
	}

	private void init() {
		number = (TextView) findViewById(R.id.goods_numbler_text);
		packaging = (TextView) findViewById(R.id.goods_packing_text);
		payType = (TextView) findViewById(R.id.sendgoods_styles_text);
		goodsImg = (ImageView) findViewById(R.id.goods_img);
		hasGoodsimg = (LinearLayout) findViewById(R.id.has_goods_img_ll);
		orderNo = (TextView) findViewById(R.id.order_no_text);

		weightLl = (LinearLayout) findViewById(R.id.weight_ll);
		volumeLl = (LinearLayout) findViewById(R.id.volume_ll);
		needTypeLl = (LinearLayout) findViewById(R.id.need_truck_type_ll);
		needLengthLl = (LinearLayout) findViewById(R.id.need_length_ll);

		goodsType = (TextView) findViewById(R.id.goods_type_text);
		goodsName = (TextView) findViewById(R.id.goods_name_text);
		transportMethod = (TextView) findViewById(R.id.transport_style_text);
		weight = (TextView) findViewById(R.id.weight_text);
		volume = (TextView) findViewById(R.id.volume_text);
		needTruckType = (TextView) findViewById(R.id.need_truck_type_text);
		needLength = (TextView) findViewById(R.id.need_length_text);
		sendGoodstype = (TextView) findViewById(R.id.sendgoods_style_text);
		goodsDescribe = (TextView) findViewById(R.id.goods_describe_text);

		startAddress = (TextView) findViewById(R.id.start_address_text);
		endAddress = (TextView) findViewById(R.id.end_address_text);

		joinBiddingBtn = (Button) findViewById(R.id.join_bidding_btn);
		// 竞价截止日期
		effectTime = (TextView) findViewById(R.id.effect_date_text);

		// If the extra is missing, orderId is null and String.valueOf turns it into the text
		// "null" in the detail URL.
		orderId = getIntent().getStringExtra("orderId");
		// The same "Type" equals "3" test reappears in the bid dialog, where it hides the deadline
		// row and picks the company quote endpoint.
		if (PreferencesUtil.getString("Type", "").equals("3")) {
			joinBiddingBtn.setText("揽货报价");
		}

	}

	private void setDate() {
		// The fetch is asynchronous and the listener is attached at once, so the user can open the
		// bid dialog before details arrive; the empty-maps check in confirm covers that case.
		new getDetail().execute();
		joinBiddingBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				View view = LayoutInflater.from(getBaseContext()).inflate(
						R.layout.bidding_dialog, null);
				final AlertDialog dialog = new MyAlertDialog(
						TruckOwnerBiding.this, view, getResources().getString(R.string.tips))
						.customDialog();
				final EditText price = (EditText) view
						.findViewById(R.id.please_bidding_edit);
				final TextView effectTime = (TextView) view
						.findViewById(R.id.effect_time_text);
				final LinearLayout effect_time_ll = (LinearLayout) view
						.findViewById(R.id.effect_time_ll);
				Button confirmBidding = (Button) view
						.findViewById(R.id.confirm_bidding_btn);
				Button doNotBidding = (Button) view
						.findViewById(R.id.do_not_bidding_btn);
				if (PreferencesUtil.getString("Type").equals("3")) {
					// 8 is View.GONE, so type-3 users never see or set a deadline.
					effect_time_ll.setVisibility(8);
				}
				effectTime.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								TruckOwnerBiding.this);
						View view = View.inflate(TruckOwnerBiding.this,
								R.layout.date_dialog, null);
						final DatePicker datePicker = (DatePicker) view
								.findViewById(R.id.date_picker);
						final TimePicker timePicker = (TimePicker) view
								.findViewById(R.id.time_picker);
						builder.setView(view);

						// Now with seconds zeroed; it is both the date picker's minimum and the
						// reference the time check compares against.
						final Calendar cal = Calendar.getInstance();
						cal.set(cal.get(Calendar.YEAR),
								cal.get(Calendar.MONTH),
								cal.get(Calendar.DAY_OF_MONTH),
								cal.get(Calendar.HOUR_OF_DAY),
								cal.get(Calendar.MINUTE), 0);
						// The picker opens three days after today, but setMinDate still allows
						// today itself, which is why the time listener below guards same-day
						// choices.
						datePicker.init(cal.get(Calendar.YEAR),
								cal.get(Calendar.MONTH),
								cal.get(Calendar.DAY_OF_MONTH) + 3, null);
						datePicker.setMinDate(cal.getTimeInMillis());

						timePicker.setIs24HourView(true);
						timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
						timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));

						timePicker
								.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
									@Override
									public void onTimeChanged(
											TimePicker view, int hourOfDay,
											int minute) {
										// Validation runs only when the picked day is today or
										// earlier in the current month. An earlier hour is reset
										// to the current hour. The same hour with a minute at or
										// before now moves the minute to now plus three, capped at
										// 59. For example, at 14:58, choosing 14:50 becomes 14:59.
										if (datePicker.getYear() == cal.get(Calendar.YEAR)
												&& datePicker.getMonth() == cal.get(Calendar.MONTH)
												&& datePicker.getDayOfMonth() <= cal
												.get(Calendar.DAY_OF_MONTH)) {
											if (timePicker.getCurrentHour() < cal
													.get(Calendar.HOUR_OF_DAY)) {
												Toast.makeText(
														TruckOwnerBiding.this,
														"请选择大于当前时间的时间",
														Toast.LENGTH_SHORT)
														.show();
												timePicker
														.setCurrentHour(cal
																.get(Calendar.HOUR_OF_DAY));
											} else if (timePicker
													.getCurrentHour() == cal
													.get(Calendar.HOUR_OF_DAY)) {
												if (timePicker
														.getCurrentMinute() <= cal
														.get(Calendar.MINUTE)) {
													Toast.makeText(
															TruckOwnerBiding.this,
															"请选择大于当前时间的时间",
															Toast.LENGTH_SHORT)
															.show();
													timePicker
															.setCurrentMinute(Math.min(cal
																	.get(Calendar.MINUTE) + 3, 59));
												}

											}
										}

									}
								});

						builder.setTitle(getResources().getString(
								R.string.please_choice_end_time));
						builder.setPositiveButton(getResources().getString(
								R.string.ok),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {

										// Builds "yyyy-MM-dd HH:mm" with zero padding, then adds
										// ":00" seconds. The month gets +1 because DatePicker
										// months are zero-based, so month 0 prints as "01".
										StringBuffer sb = new StringBuffer();
										sb.append(String
												.format("%d-%02d-%02d",
														datePicker.getYear(),
														datePicker.getMonth() + 1,
														datePicker.getDayOfMonth()));
										sb.append(" ");

										sb.append(String
												.format("%02d:%02d",
														timePicker
																.getCurrentHour(),
														timePicker
																.getCurrentMinute()));

										// This dialog-local text is what ConfirmBiddingTask
										// receives URL-encoded; if the user never picks a time,
										// whatever text the view already holds is sent.
										effectTime.setText(sb + ":00");
										dialog.cancel();
									}
								});

						Dialog dialog = builder.create();// 获取dialog
						dialog.show();// 显示对话框

					}

				});

				confirmBidding.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Stops a bid when details failed or have not loaded, since the cargo id
						// comes from maps.get(0).
						if (maps == null || maps.isEmpty()) {
							makeText(TruckOwnerBiding.this, getResources().getString(R.string.please_check_net_work));
							return;
						}
						if (PreferencesUtil.getString("Type").equals("3")) {
							try {
								// Cargo id, trimmed price and stored user ID are each URL-encoded
								// into the query; the price is passed as typed with no numeric
								// check here.
								new CompanySimpleTask(TruckOwnerBiding.this,
										String.format(
												UrlConst.TEST_SERVER + "api.ashx?action=companypriceoffer&cargoid=%s&priceoffer=%s&userid=%s",
												URLEncoder.encode(String.valueOf(maps.get(0).get(OrderInfo.CARGOID)), "UTF-8"),
												URLEncoder.encode(price.getText().toString().trim(), "UTF-8"),
												URLEncoder.encode(String.valueOf(PreferencesUtil.getString("ID")), "UTF-8")),
										getResources().getString(
												R.string.company_bidding_success));
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							// The dialog closes right after the task is created, whatever the
							// outcome, including when encoding throws.
							dialog.dismiss();
						} else {
							try {
								// Only the deadline is URL-encoded here; the cargo id and trimmed
								// price are passed to the task as they are.
								new ConfirmBiddingTask(TruckOwnerBiding.this,
										maps.get(0).get(OrderInfo.CARGOID),
										price.getText().toString().trim(),
										URLEncoder.encode(effectTime.getText()
												.toString(), "UTF-8"));
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							dialog.dismiss();
						}

					}
				});
				doNotBidding.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

			}
		});

	}

	/**
	 * Builds the detail URL from the stored user ID and orderId and performs a GET through
	 * UrlAcess. An encoding failure returns null, which onPostExecute handles like a network
	 * failure.
	 */
	private class getDetail extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String url;
			try {
				url = String
						.format(UrlConst.TEST_SERVER + "api.ashx?action=getorderinfocompanyoid&userid=%s&orderid=%s",
								URLEncoder.encode(PreferencesUtil.getString("ID", ""), "UTF-8"),
								URLEncoder.encode(String.valueOf(orderId), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return null;
			}
			String result = UrlAcess.communication_get(url);
			return result;
		};

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog is shown on the UI thread before the request and is always
			// cancelled first in onPostExecute, whether the result is null or not.
			RoundDialog.showRoundProcessDialog(TruckOwnerBiding.this);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			RoundDialog.cancelRoundDialog();
			if (result != null) {
				OrderListJsonReader jsonReader = new OrderListJsonReader();
				// The reader receives the current list and its return value replaces the field, so
				// the confirm handler sees whatever this call returns.
				maps = jsonReader.OrderJsonToMaps(result,
						TruckOwnerBiding.this, maps);
				if (maps != null && maps.size() > 0) {

					orderNo.setText(maps.get(0).get("OrderNo"));

					sendGoodstype.setText(maps.get(0).get(
							OrderInfo.SEND_GOODS_TYPE));

					goodsType.setText(maps.get(0).get("CargoType"));
					goodsName.setText(maps.get(0).get("CargoName"));
					String transport = maps.get(0).get("transportMethod");

					// Transport "0" is less-than-truckload: volume and weight are shown with their
					// units and the truck type and length rows are hidden. Any other value is
					// treated as full-truck and shows the opposite rows.
					if (transport.equals("0")) {
						transportMethod
								.setText(getResources().getString(R.string.lingdan));
						volume.setText(maps.get(0).get("Volume") + "立方米");
						weight.setText(maps.get(0).get("Weight") + "吨");
						weightLl.setVisibility(View.VISIBLE);
						volumeLl.setVisibility(View.VISIBLE);
						needTypeLl.setVisibility(View.GONE);
						needLengthLl.setVisibility(View.GONE);

					} else {
						transportMethod.setText(getResources().getString(R.string.zhengche));
						needTruckType.setText(maps.get(0).get("CarTypeRequest"));
						needLength.setText(maps.get(0).get("NeedCarLength"));

						weightLl.setVisibility(View.GONE);
						volumeLl.setVisibility(View.GONE);
						needTypeLl.setVisibility(View.VISIBLE);
						needLengthLl.setVisibility(View.VISIBLE);
					}

					// 竞价截止日期
					effectTime.setText(maps.get(0).get("Expdate"));

					goodsDescribe.setText(maps.get(0).get("Dscribe"));

					startAddress.setText(maps.get(0).get("FromProvince")
							+ maps.get(0).get("FromCity")
							+ maps.get(0).get("FromDistrict"));
					endAddress.setText(maps.get(0).get("ToProvince")
							+ maps.get(0).get("ToCity")
							+ maps.get(0).get("ToDistrict"));

					number.setText(maps.get(0).get(OrderInfo.GOODSNUMBERS));
					packaging.setText(maps.get(0).get(OrderInfo.PACKAGING));
					String payType1;
					// Pay type "1" shows online payment; every other value shows offline.
					if (maps.get(0).get(OrderInfo.PAYTYPE).equals("1")) {
						payType1 = getResources().getString(R.string.pay_online);
					} else {
						payType1 = getResources().getString(R.string.pay_offline);
					}

					payType.setText(payType1);
					final String goodsImg1 = maps.get(0).get(OrderInfo.GOODSIMG);

					// The image row appears only for a non-empty file name. The URL is the server
					// base plus "Image/" plus that name, and the thumbnail is resized to 120x120.
					// Tapping it opens ImageClickBigShower with the same URL.
					if (goodsImg1 != null && goodsImg1.length() > 0) {
						final String imageUrl = UrlConst.TEST_SERVER + "Image/"
								+ goodsImg1;

						hasGoodsimg.setVisibility(View.VISIBLE);
						Picasso.with(TruckOwnerBiding.this).load(imageUrl)
								.resize(120, 120).into(goodsImg);
						goodsImg.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(
										TruckOwnerBiding.this,
										ImageClickBigShower.class);
								intent.putExtra("imgPath", imageUrl);
								startActivity(intent);
							}
						});
					} else {
						hasGoodsimg.setVisibility(View.GONE);
					}
				}

			} else {
				// A null result comes from either a failed GET or the encoding failure in
				// doInBackground; both show the same check-network message.
				makeText(TruckOwnerBiding.this, getResources().getString(R.string.please_check_net_work));
			}
		}
	}

	// 刷新广播
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// On the refresh action this screen closes, and the callback stored in the RefreshUi
			// singleton is passed to its dofuc, so another screen can react to the completed bid.
			if (intent.getAction().equals(
					"com.jaldalia.pocketlogistics.asynctask.refresh")) {
				TruckOwnerBiding.this.finish();
				RefreshUi refreshUi = RefreshUi.getInstance();
				refreshUi.dofuc(refreshUi.getCallBack());
			}
		}
	};
	
	/**
	 * Callback contract with a single no-argument refresh method.
	 */
	public interface RefreshUiCallBack {
		public void refresh();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the unconditional registration in onCreate_, so every created instance
		// releases its receiver.
		unregisterReceiver(mBroadcastReceiver);
	}

	private void registerBoradcastReceiver() {
		// The filter matches only the refresh action string, the same one onReceive checks.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter
				.addAction("com.jaldalia.pocketlogistics.asynctask.refresh");
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

}
