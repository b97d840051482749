/*
 * Backs a list of order rows, each a map of string fields, and draws every row from a freshly
 * inflated layout. getView first derives two values from the row's Status, Flag, PriceStatus and
 * comment flag: a status label shown in the row and a button code. The code and the row position
 * are stored as tags on the detail button, whose click handler reads them back and opens the
 * activity matching that code, passing either the row map or its order number. The bidingType
 * given at construction changes the result: 1 lets a positive bidder count override the code, and
 * 3 hides the detail button and may show a send-again button that reopens the goods form after a
 * confirm dialog.
 */
package com.jaldalia.pocketlogistics.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.activity.ChoicePrice;
import com.jaldalia.pocketlogistics.activity.SendGoods;
import com.jaldalia.pocketlogistics.activity.goodsowner.AlreadyLoading;
import com.jaldalia.pocketlogistics.activity.goodsowner.Appraise;
import com.jaldalia.pocketlogistics.activity.goodsowner.Bidding;
import com.jaldalia.pocketlogistics.activity.goodsowner.ConfirmSignedOff;
import com.jaldalia.pocketlogistics.activity.goodsowner.MoneyBackFinish;
import com.jaldalia.pocketlogistics.activity.goodsowner.OrderFinish;
import com.jaldalia.pocketlogistics.activity.goodsowner.PayForPrePayment;
import com.jaldalia.pocketlogistics.activity.goodsowner.RefuseTwiceShipping;
import com.jaldalia.pocketlogistics.activity.goodsowner.ShippingTwiceConfirm;
import com.jaldalia.pocketlogistics.activity.goodsowner.WaitForPickUp;
import com.jaldalia.pocketlogistics.activity.goodsowner.WaitLoadGoods;
import com.jaldalia.pocketlogistics.entity.OrderInfo;
import com.jaldalia.pocketlogistics.utils.MyAlertDialog;
import com.jaldalia.pocketlogistics.utils.PreferencesUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// 竞价订单
public class BiddingFinishTaskAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Map<String, String>> maps = new ArrayList<Map<String, String>>();
	private Context context;
	private int bidingType;

	/**
	 * Shared by every row's send-again dialog; it only closes the dialog and starts nothing.
	 */
	DialogInterface.OnClickListener cancleOnclick = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	};

	/**
	 * Keeps the caller's list reference rather than a copy, so changes the caller makes to that
	 * list appear when the list is redrawn; biding becomes bidingType, which getView checks for
	 * the values 1 and 3.
	 */
	public BiddingFinishTaskAdapter(Context context,
			List<Map<String, String>> maps, int biding) {
		this.mInflater = LayoutInflater.from(context);
		this.maps = maps;
		this.context = context;
		this.bidingType = biding;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are drawn.
		return maps != null ? maps.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, and getItemId returns 0, so row data is reached only
		// through maps by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Status must be present in every row: it is compared with equals directly, so a missing
		// key throws NullPointerException.
		String status = maps.get(position).get("Status");

		String bidingt = maps.get(position).get("Flag");// 定向 0：不定向 1：定向
														// 2：竞价

		String statushow = "";
		// PriceStatus is dereferenced when Status is "0" with an empty Flag, and for every Status
		// other than "0" at the check further down, so those rows need it too.
		String priceStatus = maps.get(position).get("PriceStatus");// -1
																	// 未竞价或已追回
																	// 0 竞价中
																	// 1 中标
																	// 2 未中标
																	// 3 投诉
																	// 4选择定价
		String buttonshow = "0";

		String isComment = maps.get(position).get(OrderInfo.IS_COMMENT); // 是否评价过

		// PriceStatus竞价状态 0 竞价中1中标2未中标3投诉4选择定价 如果为4 则还是显示请选择报价
		// Flag 0不定向1定向2竞价(除非定向给自己，否则显示等待竞价)
		if (status.equals("0")) {
			// With Status "0" the label is always the waiting text and only the code differs. An
			// empty or missing Flag gives code "1" only when PriceStatus is "4", Flag "1" always
			// gives "1", and any other Flag gives "0"; for example Flag "2" yields code "0", which
			// opens Bidding.
			if (bidingt == null || bidingt.equals("")) {
				if (priceStatus.equals("4")) {
					buttonshow = "1";
					statushow = "等待竞价";
				} else {
					buttonshow = "0";
					statushow = "等待竞价";
				}

			} else if (bidingt.equals("1")) { // 定向
				buttonshow = "1";
				statushow = "等待竞价";
			} else { // 0:不定向 竞价
				buttonshow = "0";
				statushow = "等待竞价";
			}
			// bidingType 3 overrides all three cases with code "1" and a blank label.
			if (bidingType == 3) {
				buttonshow = "1";
				statushow = "";
			}
		}

		else {

			// Each Status below maps to one code; an unlisted Status such as "13" keeps the
			// default code "0" and an empty label, so tapping it opens Bidding.
			if (status.equals("-1")) {
				statushow = "";
				buttonshow = "5";
			} else if (status.equals("1")) { // 待货主确认
				statushow = "待货主确认";
				buttonshow = "2";
			} else if (status.equals("2")) {// 待取货
				statushow = "待取货";
				buttonshow = "3";
				// SEND_GOODS_TYPE must be present for Status "2"; both outcomes give the same
				// label.
				if (maps.get(position).get(OrderInfo.SEND_GOODS_TYPE)
						.equals("不需要上门取货")) {
					statushow = "待取货";
				}

			} else if (status.equals("301")) {
				statushow = "等待竞价";

				buttonshow = "301";

			} else if (status.equals("309")) {

				buttonshow = "309";
				statushow = "";

			} else if (status.equals("3")) { //重新报价 点击查看信息然后确认
				// Status "3" maps to code "4" and Status "4" to "6", so here the code and the
				// Status number differ.
				buttonshow = "4";
				statushow = "待货主确认";

			} else if (status.equals("4") // 待装车
					|| status.equals("5") || status.equals("6")) {
				buttonshow = "6";
				statushow = "待装车";
			} else if (status.equals("7")) { // 运输中 显示
				buttonshow = "7";
				statushow = "运输中";
			} else if (status.equals("8")) {// 待签收 点击签收
				buttonshow = "8";
				statushow = "待签收";
			} else if (status.equals("9")) { // 待评价 点击评价
				buttonshow = "9";
				statushow = "待评价";

				// Status "9" with IS_COMMENT "1" becomes code "10" and the ended label, so it
				// opens OrderFinish instead of Appraise.
				if (isComment != null && isComment.equals("1")) { // 已评价显示
					buttonshow = "10";
					statushow = "已结束";
				}

			} else if (status.equals("10") || status.equals("12")) {
				buttonshow = "10";
				statushow = "已评价";

				// Status "10" or "12" falls back to code "9", which opens Appraise, when
				// IS_COMMENT is missing, empty or "0"; any other value keeps code "10".
				if (isComment == null || isComment.equals("")
						|| isComment.equals("0")) {
					buttonshow = "9";
					statushow = "待评价";
				}

			} else if (status.equals("11")) { // 货款已返 点击进入
				buttonshow = "11";
				statushow = "";

			} else if (status.equals("-100")) {
				buttonshow = "-100";
				statushow = "";
			}

			// PriceStatus "-1" blanks the label for every non-zero Status but leaves the code
			// unchanged.
			if (maps.get(position).get("PriceStatus").equals("-1")) {
				statushow = "";
			}
		}

		// 每次都重新创建条目视图
		convertView = mInflater.inflate(R.layout.item_goodsowner_mybiding, null);
		// viewHolder is null at this point, so a new holder is always built and tagged onto the
		// new view.
		ViewHolder viewHolder = null;
		if (viewHolder == null) {
			viewHolder = new ViewHolder();
			viewHolder.startAddress = (TextView) convertView
					.findViewById(R.id.start_address_text);
			viewHolder.endAddress = (TextView) convertView
					.findViewById(R.id.end_address_text);
			viewHolder.orderNum = (TextView) convertView
					.findViewById(R.id.order_num_text);
			viewHolder.weight = (TextView) convertView
					.findViewById(R.id.weight_text);
			viewHolder.volume = (TextView) convertView
					.findViewById(R.id.volume_text);
			viewHolder.truckType = (TextView) convertView
					.findViewById(R.id.truck_type_text);
			viewHolder.goodsType = (TextView) convertView
					.findViewById(R.id.goods_type_text);
			viewHolder.statusTv = (TextView) convertView
					.findViewById(R.id.status_text);

			viewHolder.personCount = (TextView) convertView
					.findViewById(R.id.bidding_num_text);
			viewHolder.endTime = (TextView) convertView
					.findViewById(R.id.end_time_text);

			viewHolder.weightLl = (LinearLayout) convertView
					.findViewById(R.id.weight_ll);
			viewHolder.volumeLl = (LinearLayout) convertView
					.findViewById(R.id.volume_ll);
			viewHolder.truckTypeLl = (LinearLayout) convertView
					.findViewById(R.id.truck_type_ll);
			viewHolder.personCountLl = (LinearLayout) convertView
					.findViewById(R.id.bidding_num_ll);

			viewHolder.lookDetail = (Button) convertView
					.findViewById(R.id.look_detail_btn);

			viewHolder.delete_btn = (Button) convertView
					.findViewById(R.id.delete_btn);

			viewHolder.transportStyle = (TextView) convertView
					.findViewById(R.id.transport_style);

			viewHolder.create_time_text = (TextView) convertView
					.findViewById(R.id.create_time_text);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Province and city are joined directly; a missing key is shown as the text "null".
		viewHolder.startAddress.setText(maps.get(position).get("FromProvince")
				+ maps.get(position).get("FromCity"));
		viewHolder.endAddress.setText("--"
				+ maps.get(position).get("ToProvince")
				+ maps.get(position).get("ToCity"));
		// transportMethod must be present. For "0" the weight text is set, or the volume text when
		// Weight is empty; for "1" the truck text is built; any other value sets neither.
		if (maps.get(position).get("transportMethod").equals("0")) { // 零担
			viewHolder.truckTypeLl.setVisibility(View.GONE);
			if (maps.get(position).get("Weight").equals("")) {
				viewHolder.weightLl.setVisibility(View.GONE);
				viewHolder.volume.setText(maps.get(position).get("Volume")); // 体积
			} else {
				viewHolder.volumeLl.setVisibility(View.GONE);
				viewHolder.weight.setText(maps.get(position).get("Weight")); // 重量
			}
		} else if (maps.get(position).get("transportMethod").equals("1")) { // 整车
			viewHolder.volumeLl.setVisibility(View.GONE);
			viewHolder.weightLl.setVisibility(View.GONE);
			viewHolder.volumeLl.setVisibility(View.GONE);
			viewHolder.truckTypeLl.setVisibility(View.VISIBLE);
			// NeedCarLength must be present for "1". The meter unit is appended only when the
			// length is neither the no-limit text nor already contains the unit: "9.6" with type
			// "box" gives "9.6", the unit, then "/box".
			String truckLength = maps.get(position).get("NeedCarLength");
			if (truckLength.equals(context.getResources().getString(
					R.string.no_limit_length))) {
				viewHolder.truckType.setText(truckLength
						+ "/"
						+ maps.get(position).get("CarTypeRequest"));
			} else if (truckLength.contains(context.getResources().getString(
					R.string.meter))) {
				viewHolder.truckType.setText(truckLength
						+ "/"
						+ maps.get(position).get("CarTypeRequest"));
			} else {
				viewHolder.truckType.setText(truckLength
						+ context.getResources().getString(R.string.meter)
						+ "/" + maps.get(position).get("CarTypeRequest"));
			}
		}
		viewHolder.weightLl.setVisibility(View.GONE);
		viewHolder.volumeLl.setVisibility(View.GONE);
		viewHolder.truckTypeLl.setVisibility(View.GONE);
		// PAYTYPE "1" and "2" pick the payment text; other values leave the layout's own text.
		if ("1".equals(maps.get(position).get(OrderInfo.PAYTYPE))) {
			viewHolder.transportStyle.setText(context.getResources().getString(
					R.string.online_trust));
		} else if ("2".equals(maps.get(position).get(OrderInfo.PAYTYPE))) {
			viewHolder.transportStyle.setText(context.getResources().getString(
					R.string.cash_on_delivery));
		}
		// Runs after the status branches, so it can replace their label and code.
		String personCountStr = maps.get(position).get("personcount");
		if (personCountStr != null && !personCountStr.equals("")) {
			viewHolder.personCount.setText(personCountStr);
			if (bidingType == 1) {
				// personcount must be numeric here, since parseInt throws NumberFormatException
				// otherwise. With bidingType 1 a count of "3" turns any status into code "1" and
				// the select-quote label, so the tap opens ChoicePrice.
				if (Integer.parseInt(personCountStr) > 0) {
					viewHolder.personCountLl.setVisibility(View.VISIBLE);
					buttonshow = "1";
					statushow = "请选定报价";
				}
			}
			// The bidder-count row shows for bidingType 1 or 3 whenever a count is present,
			// including "0".
			if (bidingType == 1 || bidingType == 3)
				viewHolder.personCountLl.setVisibility(View.VISIBLE);
		}
		viewHolder.endTime.setText(maps.get(position).get("Expdate"));
		viewHolder.orderNum.setText(maps.get(position).get("OrderNo"));
		viewHolder.create_time_text.setText(maps.get(position).get("CreateTime"));
		viewHolder.goodsType.setText(maps.get(position).get("CargoName"));
		viewHolder.statusTv.setText(statushow);
		// A PreferencesUtil "Type" of "1" shows the send-again button; for bidingType 3 the detail
		// button is hidden either way.
		if (bidingType == 3) {
			viewHolder.lookDetail.setVisibility(View.GONE);
			if ("1".equals(PreferencesUtil.getString("Type"))) {
				viewHolder.delete_btn.setText(context.getResources().getString(
						R.string.send_goods_again));
				viewHolder.delete_btn.setVisibility(View.VISIBLE);
			} else {
				viewHolder.delete_btn.setVisibility(View.GONE);
			}
		}
		// Storing position and code on the button lets the click handler read them back from v
		// when tapped.
		viewHolder.lookDetail.setTag(R.id.tag_first, position);
		viewHolder.lookDetail.setTag(R.id.tag_second, buttonshow);

		final int index = position;
		// The send-again button asks for confirmation first; only the submit listener starts
		// SendGoods with the row's CARGOID.
		viewHolder.delete_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 点击再次发货要弹出层提示
				DialogInterface.OnClickListener submitOnclick = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(context, SendGoods.class);
						// index is the final copy of position captured when the row was drawn.
						intent.putExtra("cargoid", maps.get(index).get(
								OrderInfo.CARGOID));
						context.startActivity(intent);
					}
				};

				// The dialog gets the shared cancel listener and this row's submit listener, with
				// the send-again and cancel texts as button labels.
				new MyAlertDialog(
						context,
						"提示",
						"确认再次发布货物?",
						cancleOnclick,
						submitOnclick,
						context.getResources().getString(
								R.string.send_goods_again), context
								.getResources().getString(R.string.cancel));
			}

		});

		viewHolder.lookDetail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Codes are compared as strings from tag_second; "-100" comes from Status "-100".
				// The row map is passed as "data" and cast to Serializable, so its implementation
				// must be serializable or the cast throws ClassCastException.
				if (v.getTag(R.id.tag_second).equals("0")
						|| v.getTag(R.id.tag_second).equals("-100")) {
					Intent intent = null;
					intent = new Intent(context, Bidding.class);
					intent.putExtra("data",
							(Serializable) maps.get((Integer) v
									.getTag(R.id.tag_first)));
					context.startActivity(intent);

				} else if (v.getTag(R.id.tag_second).equals("1")) {
					Intent intent = null;
					intent = new Intent(context, ChoicePrice.class);
					intent.putExtra(
							"OrderNo",
							maps.get((Integer) v.getTag(R.id.tag_first)).get(
									"OrderNo"));
					context.startActivity(intent);

				} else if (v.getTag(R.id.tag_second).equals("2")) {
					Intent intent = null;
					intent = new Intent(context, PayForPrePayment.class);
					intent.putExtra("data",
							(Serializable) maps.get((Integer) v
									.getTag(R.id.tag_first)));
					context.startActivity(intent);

				} else if (v.getTag(R.id.tag_second).equals("3") ||
						v.getTag(R.id.tag_second).equals("301") ||
						v.getTag(R.id.tag_second).equals("309")) {
					Intent intent = null;
					intent = new Intent(context, WaitForPickUp.class);
					intent.putExtra("data",
							(Serializable) maps.get((Integer) v
									.getTag(R.id.tag_first)));
					context.startActivity(intent);

				} else if (v.getTag(R.id.tag_second).equals("4")) {
					Intent intent = null;
					intent = new Intent(context, ShippingTwiceConfirm.class);
					intent.putExtra("data",
							(Serializable) maps.get((Integer) v
									.getTag(R.id.tag_first)));
					context.startActivity(intent);

				} else if (v.getTag(R.id.tag_second).equals("5")) {
					Intent intent = null;
					intent = new Intent(context, RefuseTwiceShipping.class);
					intent.putExtra("data",
							(Serializable) maps.get((Integer) v
									.getTag(R.id.tag_first)));
					context.startActivity(intent);

				} else if (v.getTag(R.id.tag_second).equals("6")) {
					Intent intent = null;
					intent = new Intent(context, WaitLoadGoods.class);
					intent.putExtra("data",
							(Serializable) maps.get((Integer) v
									.getTag(R.id.tag_first)));
					context.startActivity(intent);

				} else if (v.getTag(R.id.tag_second).equals("7")) {
					Intent intent = null;
					intent = new Intent(context, AlreadyLoading.class);
					intent.putExtra("data",
							(Serializable) maps.get((Integer) v
									.getTag(R.id.tag_first)));
					context.startActivity(intent);

				} else if (v.getTag(R.id.tag_second).equals("8")) {
					Intent intent = null;
					intent = new Intent(context, ConfirmSignedOff.class);
					intent.putExtra("data",
							(Serializable) maps.get((Integer) v
									.getTag(R.id.tag_first)));
					context.startActivity(intent);

				} else if (v.getTag(R.id.tag_second).equals("9")) {
					Intent intent = null;
					intent = new Intent(context, Appraise.class);
					intent.putExtra("data",
							(Serializable) maps.get((Integer) v
									.getTag(R.id.tag_first)));
					context.startActivity(intent);

				} else if (v.getTag(R.id.tag_second).equals("10")) {
					Intent intent = null;
					intent = new Intent(context, OrderFinish.class);
					intent.putExtra("data",
							(Serializable) maps.get((Integer) v
									.getTag(R.id.tag_first)));
					context.startActivity(intent);

				} else if (v.getTag(R.id.tag_second).equals("11")) {
					Intent intent = null;
					intent = new Intent(context, MoneyBackFinish.class);
					intent.putExtra("data",
							(Serializable) maps.get((Integer) v
									.getTag(R.id.tag_first)));
					context.startActivity(intent);
				}

			}

		});
		// A new view is returned on each call, so a passed-in convertView is never reused.
		return convertView;

	}

	/**
	 * Holds the views looked up once per inflate; the weight, volume, truck and bidder-count rows
	 * are LinearLayouts shown or hidden as a whole.
	 */
	private class ViewHolder {
		TextView startAddress; // 起始地址
		TextView endAddress; // 目的地址
		TextView orderNum; // 订单编号
		TextView weight; // 重量
		TextView volume; // 体积
		TextView truckType; // 车型 车长
		TextView goodsType; // 货物品名
		Button lookDetail; // 确认
		TextView transportStyle; // 支付费用的方式
		TextView statusTv; // 当前状态

		TextView personCount; // 竞价人数：
		TextView endTime; // 竞价截止日期

		LinearLayout weightLl, volumeLl, truckTypeLl, personCountLl;

		Button delete_btn; // 点击重新发货
		TextView create_time_text; // 发布时间
	}

}
