/*
 * Binds a goods owner's cargo bids, held as string maps, to list rows, and wires per-row actions
 * that call the server. getView fills each row from the map at that position: route, cargo name,
 * order and time fields, pay type and bidder count. It then attaches three click handlers. The
 * detail button opens ChoicePrice for the order; the delete button confirms before sending a
 * delete request; the update-time button opens a dialog whose date/time picker fills a text field
 * that the confirm button sends as the new expiry. Every handler captures the row position and
 * rereads maps when clicked.
 */
package com.jaldalia.pocketlogistics.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.activity.ChoicePrice;
import com.jaldalia.pocketlogistics.asynctask.AsyncTaskForResultIsOkOrNo;
import com.jaldalia.pocketlogistics.asynctask.GoodsOwnerUpdateOoderTimeTask;
import com.jaldalia.pocketlogistics.entity.OrderInfo;
import com.jaldalia.pocketlogistics.utils.MyAlertDialog;
import com.jaldalia.pocketlogistics.utils.PreferencesUtil;
import com.jaldalia.pocketlogistics.utils.UrlConst;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * 货主竞价Adapter
 * 
 */
public class GoodsOwnerBidListAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this list with the caller's own list reference, so rows always
	 * reflect whatever that list holds when getView runs.
	 */
	private List<Map<String, String>> maps = new ArrayList<Map<String, String>>();

	/**
	 * 关闭对话框
	 */
	DialogInterface.OnClickListener cancleOnclick = new DialogInterface.OnClickListener() {
		// Shared cancel action for every delete confirmation; it only dismisses, so no request is
		// sent.
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	};

	private LayoutInflater mInflater;
	private Context context;
	/**
	 * Only the values 1 and 3 are tested: either one can show the bidder-count row, and 3 also
	 * hides the detail button.
	 */
	private int bidingType;

	public GoodsOwnerBidListAdapter(Context context,
			List<Map<String, String>> maps, int biding_type) {
		this.mInflater = LayoutInflater.from(context);
		this.maps = maps;
		this.context = context;
		this.bidingType = biding_type;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows instead of a NullPointerException.
		return (maps != null ? maps.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		// Rows are bound straight from maps by position inside getView, so neither item lookup nor
		// item ids are used here.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		ViewHolder holder = null;
		String status = "请选定报价";
		// A new row layout is inflated on every call and given a new holder as its tag, so the
		// holder always matches this row's views.
		view = mInflater.inflate(R.layout.item_goodsowner_mybiding, null);
		if (true) {
			holder = new ViewHolder();
			holder.startAddress = (TextView) view
					.findViewById(R.id.start_address_text);
			holder.endAddress = (TextView) view
					.findViewById(R.id.end_address_text);
			holder.orderNum = (TextView) view.findViewById(R.id.order_num_text);
			holder.weight = (TextView) view.findViewById(R.id.weight_text);
			holder.volume = (TextView) view.findViewById(R.id.volume_text);
			holder.truckType = (TextView) view
					.findViewById(R.id.truck_type_text);
			holder.goodsType = (TextView) view
					.findViewById(R.id.goods_type_text);
			holder.statusTv = (TextView) view.findViewById(R.id.status_text);
			holder.personCount = (TextView) view
					.findViewById(R.id.bidding_num_text);
			holder.endTime = (TextView) view.findViewById(R.id.end_time_text);
			holder.weightLl = (LinearLayout) view.findViewById(R.id.weight_ll);
			holder.volumeLl = (LinearLayout) view.findViewById(R.id.volume_ll);
			holder.truckTypeLl = (LinearLayout) view
					.findViewById(R.id.truck_type_ll);
			holder.personCountLl = (LinearLayout) view
					.findViewById(R.id.bidding_num_ll);
			holder.lookDetail = (Button) view
					.findViewById(R.id.look_detail_btn);
			holder.delete_btn = (Button) view.findViewById(R.id.delete_btn);
			holder.update_time = (Button) view.findViewById(R.id.update_time);
			holder.transportStyle = (TextView) view
					.findViewById(R.id.transport_style);
			holder.create_time_text = (TextView) view
					.findViewById(R.id.create_time_text);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Both addresses are province plus city joined with no separator; the destination is
		// prefixed with "--" so the two read as a route.
		holder.startAddress.setText(maps.get(position).get("FromProvince")
				+ maps.get(position).get("FromCity"));
		holder.endAddress.setText("--"
				+ maps.get(position).get("ToProvince")
				+ maps.get(position).get("ToCity"));

		// 如果是零担货源
		if (maps.get(position).get("transportMethod")
				.equals("0")) {
			holder.truckTypeLl.setVisibility(View.GONE);
			// For transportMethod "0" weight and volume are alternatives: an empty Weight means
			// only the volume row is filled, otherwise only the weight row.
			if (maps.get(position).get("Weight").equals("")) {
				// 体积,重量二选一
				holder.weightLl.setVisibility(View.GONE);
				holder.volume.setText(maps.get(position).get("Volume"));
			} else {
				holder.volumeLl.setVisibility(View.GONE);
				holder.weight.setText(maps.get(position).get("Weight"));
			}
		} else if (maps.get(position).get("transportMethod")
				.equals("1")) {
			// 如果是整车需求
			holder.volumeLl.setVisibility(View.GONE);
			holder.weightLl.setVisibility(View.GONE);
			holder.volumeLl.setVisibility(View.GONE);
			holder.truckTypeLl.setVisibility(View.VISIBLE);

			// The length text is used as is when it equals the no-limit string or already contains
			// the meter unit; otherwise the unit is appended, e.g. "9.6" becomes "9.6" plus the
			// meter string, then "/" and CarTypeRequest.
			String carLength = maps.get(position).get("NeedCarLength");
			if (carLength.equals(context.getResources().getString(
					R.string.no_limit_length))) {
				// 如果车长是不限
				holder.truckType.setText(carLength + "/"
						+ maps.get(position).get("CarTypeRequest"));
			} else if (carLength.contains(context.getResources().getString(
					R.string.meter))) {
				// 如果车长里面有“米”
				holder.truckType.setText(carLength + "/"
						+ maps.get(position).get("CarTypeRequest"));
			} else {
				// 如果没有
				holder.truckType.setText(carLength
						+ context.getResources().getString(R.string.meter)
						+ "/" + maps.get(position).get("CarTypeRequest"));
			}
		}

		// 重量,体积,车型布局均隐藏
		holder.weightLl.setVisibility(View.GONE);
		holder.volumeLl.setVisibility(View.GONE);
		holder.truckTypeLl.setVisibility(View.GONE);

		// 根据付款方式进行显示
		if ("1".equals(maps.get(position).get(
				OrderInfo.GOODS_PAYTYPE))) {
			// Pay type "1" shows the online trust label and "2" shows cash on delivery; any other
			// value leaves the layout's default text.
			holder.transportStyle.setText(context.getResources().getString(
					R.string.online_trust));
		} else if ("2".equals(maps.get(position)
				.get(OrderInfo.GOODS_PAYTYPE))) {
			holder.transportStyle.setText(context.getResources().getString(
					R.string.cash_on_delivery));
		}

		// 报价人数
		final String personCountStr = maps.get(position).get("winOfferCount");
		// The count and the status logic below depend on this field; a null or empty value skips
		// setting the count text.
		if (personCountStr != null && !personCountStr.equals("")) {
			holder.personCount.setText(personCountStr);
			// Integer.parseInt throws NumberFormatException here if the count text is not a whole
			// number.
			if ((this.bidingType == 1) && Integer.parseInt(personCountStr) > 0) {
				holder.personCountLl.setVisibility(View.VISIBLE);
				status = "请选定报价";
			}
			if (this.bidingType == 1 || this.bidingType == 3) {
				holder.personCountLl.setVisibility(View.VISIBLE);
			}
		}
		holder.endTime.setText(maps.get(position).get("Expdate")); // 截至时间
		holder.orderNum.setText(maps.get(position).get("OrderNo"));
		holder.create_time_text.setText(maps.get(position).get("CreateTime")); // 发布时间
		holder.goodsType.setText(maps.get(position).get("CargoName"));

		// A count of exactly "0" marks the row as having no bids and reveals the delete and
		// change-time buttons; any other value, including null, shows the default status "请选定报价".
		if (!"0".equals(personCountStr)) {
			holder.statusTv.setText(status);
		} else {
			holder.statusTv.setText("无人报价");
			holder.delete_btn.setVisibility(View.VISIBLE);
			holder.update_time.setVisibility(View.VISIBLE);
		}

		if (this.bidingType == 3) {
			holder.lookDetail.setVisibility(View.INVISIBLE);
		}

		holder.lookDetail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the count captured when the row was bound, so a zero count shows a wait
				// message instead of opening the price-selection screen.
				if ("0".equals(personCountStr)) {
					Toast.makeText(context, "暂时无人报价,请耐心等待。",
							Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(context, ChoicePrice.class);
					Log.i("aaa", maps.get(position).get("OrderNo"));
					// ChoicePrice receives only the order number under the "OrderNo" extra.
					intent.putExtra("OrderNo", maps.get(position)
							.get("OrderNo"));
					context.startActivity(intent);
				}
			}
		});

		// 删除批次
		holder.delete_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogInterface.OnClickListener submitOnclick = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Cargo ID and order number are inserted into the query string as they
						// are, without URL encoding.
						String delIdUrl = String
								.format(UrlConst.TEST_SERVER + "api.ashx?action=deletecargo&cargoid=%s&orderno=%s",
										maps.get(position).get("ID"), maps
												.get(position).get("OrderNo"));
						Log.i("aaa", "删除" + delIdUrl);
						// The request runs off the UI thread; the task receives the URL, the
						// success text "删除成功" and a fixed identifier string.
						new AsyncTaskForResultIsOkOrNo(
								context, delIdUrl, "删除成功",
								"com.jaldalia.pocketlogistics.mybidding").execute();
					}
				};
				// Only the confirm path of this dialog, submitOnclick, builds and sends the delete
				// request; cancel just closes it.
				new MyAlertDialog(context, "提示", "确认删除这条货源?", cancleOnclick,
						submitOnclick, context.getResources().getString(
								R.string.sure_to_delete), context.getResources()
								.getString(R.string.cancel));
			}
		});

		// 修改批次时间
		holder.update_time.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				LayoutInflater inflaters = LayoutInflater.from(context);
				View roo = inflaters.inflate(R.layout.dialog_updatetime, null);
				// The custom dialog wraps dialog_updatetime; the confirm and cancel buttons found
				// below close it through this AlertDialog reference.
				MyAlertDialog myAlertDialog = new MyAlertDialog(context, roo,
						context.getResources().getString(
								R.string.update_effict_time));
				final AlertDialog dialog = myAlertDialog.customDialog();
				// 选择有效时间
				final TextView effectTime = (TextView) roo
						.findViewById(R.id.effect_time_text);
				LinearLayout effect_time_ll = (LinearLayout) roo
						.findViewById(R.id.effect_time_ll);
				Button confirmBidding = (Button) roo
						.findViewById(R.id.confirm_bidding_btn);
				Button doNotBidding = (Button) roo
						.findViewById(R.id.do_not_bidding_btn);

				// When the stored preference "Type" is "3" the expiry-time row is hidden, so the
				// field cannot be tapped to open the picker.
				if (PreferencesUtil.getString("Type")
						.equals("3")) {
					effect_time_ll.setVisibility(View.GONE);
				}
				effectTime.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								context);
						View view = View.inflate(context,
								R.layout.date_dialog, null);
						final DatePicker datePicker = (DatePicker) view
								.findViewById(R.id.date_picker);
						final TimePicker timePicker = (TimePicker) view
								.findViewById(R.id.time_picker);
						builder.setView(view);

						// 此处得到当前时间：精确到分钟
						final Calendar cal = Calendar.getInstance();
						// Resets seconds to zero so the current time is kept to the minute;
						// milliseconds are not reset.
						cal.set(cal.get(Calendar.YEAR),
								cal.get(Calendar.MONTH),
								cal.get(Calendar.DATE),
								cal.get(Calendar.HOUR_OF_DAY),
								cal.get(Calendar.MINUTE), 0);
						datePicker.init(cal.get(Calendar.YEAR),
								cal.get(Calendar.MONTH),
								cal.get(Calendar.DAY_OF_MONTH) + 3, null); // 预选中为3天后
						// The minimum is the current minute, so no earlier day can be picked in
						// the date picker.
						datePicker.setMinDate(cal.getTimeInMillis()); // 这里做限制：用户不能选择今天之前的时间

						timePicker.setIs24HourView(true);
						timePicker.setCurrentHour(cal
								.get(Calendar.HOUR_OF_DAY)); // 当前小时
						timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));

						timePicker
								.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
									@Override
									public void onTimeChanged(
											TimePicker view, int hourOfDay,
											int minute) {
										// The time check only applies when the chosen date is
										// today or earlier in the same month and year; later dates
										// accept any time.
										if (datePicker.getYear() == cal
												.get(Calendar.YEAR)
												&& datePicker.getMonth() == cal
														.get(Calendar.MONTH)
												&& datePicker.getDayOfMonth() <= cal
														.get(Calendar.DATE)) {
											// For example, with the current time 14:30, choosing
											// 13:xx snaps the hour back to 14, and choosing 14:30
											// or earlier snaps the minute to 33, capped at 59 so
											// 14:58 becomes 14:59.
											if (timePicker.getCurrentHour() < cal
													.get(Calendar.HOUR_OF_DAY)) {
												Toast.makeText(
														context,
														"请选择大于当前时间的时间",
														Toast.LENGTH_SHORT)
														.show();
												timePicker.setCurrentHour(cal
														.get(Calendar.HOUR_OF_DAY)); // 当前小时
											} else if (timePicker
													.getCurrentHour() == cal
													.get(Calendar.HOUR_OF_DAY)) {
												if (timePicker
														.getCurrentMinute() <= cal
														.get(Calendar.MINUTE)) {
													Toast.makeText(
															context,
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
						builder.setTitle(context.getResources().getString(
								R.string.please_choice_end_time));
						builder.setPositiveButton(context.getResources()
								.getString(R.string.ok),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {

										StringBuffer sb = new StringBuffer();
										// DatePicker months are zero-based, hence the +1: month
										// index 4 is written 05, and hour 9 minute 5 becomes
										// "09:05", so the field ends with "09:05:00".
										sb.append(String
												.format("%d-%02d-%02d",
														datePicker.getYear(),
														datePicker.getMonth() + 1,
														datePicker
																.getDayOfMonth()));
										sb.append(" ");
										sb.append(String.format("%02d:%02d",
												timePicker.getCurrentHour(),
												timePicker.getCurrentMinute()));
										effectTime.setText(sb + ":00");
										dialog.cancel();
									}
								});
						Dialog dialog = builder.create();
						dialog.show();
					}
				});

				// 更新时间按钮
				confirmBidding.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							// The expiry text contains a space and colons, so it is URL-encoded
							// (space to "+", ":" to "%3A") before being placed in the query.
							String updatecargoexpdate = String
									.format(UrlConst.TEST_SERVER + "api.ashx?action=updatecargoexpdate&cargoid=%s&expdate=%s",
											maps.get(position).get("ID"),
											URLEncoder.encode(effectTime
													.getText().toString().trim(),
													"UTF-8"));
							new GoodsOwnerUpdateOoderTimeTask(
									context, updatecargoexpdate, "修改成功").execute();
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						// The dialog closes whether or not the request was built, and before the
						// task reports its result.
						dialog.dismiss();
					}
				});

				// 取消按钮
				doNotBidding.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}
		});
		return view;
	}

	/**
	 * View持有者
	 * 
	 * 
	 */
	private class ViewHolder {
		/**
		 * One reference for each view of item_goodsowner_mybiding that getView fills or toggles;
		 * every holder is created and stored on its own row.
		 */
		TextView startAddress; // 出发地址
		TextView endAddress; // 目的地址
		TextView orderNum; // 订单号
		TextView weight; // 重量
		TextView volume; // 体积
		TextView truckType; // 车型
		TextView goodsType; // 货物类型
		TextView statusTv; // 状态
		TextView personCount; // 参与竞价人数
		TextView endTime; // 结束时间
		TextView transportStyle; // 付款方式
		LinearLayout weightLl; // 重量布局
		LinearLayout volumeLl; // 体积布局
		LinearLayout truckTypeLl; // 车型布局
		LinearLayout personCountLl; // 竞价人数布局
		TextView create_time_text; // 发布时间
		Button lookDetail; // 查看详情
		Button delete_btn;
		Button update_time;
	}
}
