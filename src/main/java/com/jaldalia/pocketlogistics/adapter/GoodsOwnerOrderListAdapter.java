/*
 * Displays a goods owner's orders as list rows, each built from a string map of order fields.
 * getView turns the order's Status into a route code and a status label, using Flag, PriceStatus,
 * PAYTYPE, the send-goods type, the comment flag and the constructor's bidding mode along the way.
 * It then fills the row's views and stores the position and route code as tags on the detail
 * button. Clicking that button adds unit suffixes to Weight, Volume and NeedCarLength in the held
 * map, then opens the screen for the route code. That screen receives the whole map, or only
 * OrderNo for the quote-selection screen. Because the list is held by reference, those suffix
 * edits stay in the caller's data.
 */
package com.jaldalia.pocketlogistics.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.activity.ChoicePrice;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <p>Title:GoodsOwnerOrderListAdapter </p>
 * <p>Description: 货主订单列表的适配器</p>
 */
public class GoodsOwnerOrderListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Order rows, one map per order, replaced by the constructor's list. getCount treats a null
	 * list as zero rows.
	 */
	private List<Map<String, String>> maps = new ArrayList<Map<String, String>>();
	private Context context;
	/**
	 * Bidding mode. Mode 1 with a positive bidder count forces route "1". Modes 1 and 3 show the
	 * bidder count. Mode 3 sends status-0 orders to route "1" with an empty label and hides the
	 * detail button.
	 */
	private int bidingType;
	
	/**
	 * Keeps the caller's list itself rather than a copy, so the click handler's map edits show up
	 * in the caller's data.
	 */
	public GoodsOwnerOrderListAdapter(Context context, List<Map<String, String>> maps, int bidingType) {
		this.mInflater = LayoutInflater.from(context);
		this.maps = maps;
		this.context = context;
		this.bidingType = bidingType;
	}

	@Override
	public int getCount() {
		return maps!=null ? maps.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Always returns null, and getItemId always returns 0. The click handler reads the order
		// map straight from the list, using the position stored in the button tag.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		/*
		 * 从信息中获取当前订单的信息
		 */
		String status = maps.get(position).get("Status");
		// Flag, PriceStatus and IS_COMMENT may be missing; Flag and IS_COMMENT are null-checked
		// below. Status, and PriceStatus when Status is "0" with no Flag, must be present, because
		// equals is called on them.
		String flag = maps.get(position).get("Flag");
		String priceStatus = maps.get(position).get("PriceStatus");
		String type = "0";
		String showStatus = "";
		String isComment = maps.get(position).get(OrderInfo.IS_COMMENT);
		// Status "0" gives route "1" (the quote-selection screen) when Flag is "1", or when there
		// is no Flag and PriceStatus is "4". Any other Flag value gives route "0" (the bidding
		// screen). For example, Flag null and PriceStatus "4" gives route "1" with label 等待竞价.
		if(status.equals("0")){
			if(null==flag||flag.equals("")){
				if(priceStatus.equals("4")){
					type = "1";
					showStatus = "等待竞价";
				}else {
					type = "0";
					showStatus = "等待竞价";
				}
			}else if(flag.equals("1")){
				type = "1"; //等待报价
				showStatus = "等待竞价";
			}else{
				type = "0"; //等待竞价
				showStatus = "等待竞价";
			}
			// Mode 3 overrides the Flag result, so every status-0 order opens quote selection with
			// no label.
			if(bidingType == 3){
				type = "1";
				showStatus = "";
			}
			
		}else if(status.equals("-1")){//-1状态是退款审核中
			// Route "5" opens RefuseTwiceShipping.
			type = "5";
			showStatus = "退款审核中";
		}
		else if(status.equals("1")){
			type = "2";
			showStatus = "待付款";
			// PAYTYPE "2" is cash on delivery (see the payment text below). It only changes the
			// label; the route stays "2", the prepayment screen.
			if(maps.get(position).get(OrderInfo.PAYTYPE).equals("2")){
				showStatus = "等货主确认";
			}
		}else if(status.equals("2")){
			type = "3";
			showStatus = "待取货";
			// Compared against a literal display text, not a code, so the stored value must match
			// it exactly.
			if(maps.get(position).get(OrderInfo.SEND_GOODS_TYPE).equals("不需要上门取货")){
				showStatus = "等待称重最终定价";
			}
		}
		else if(status.equals("301")){
			// Statuses 301 and 309 keep their own route codes, but the click handler sends both to
			// the pick-up screen, like route "3".
			type = "301";
			showStatus = "等待竞价";
		}
		else if(status.equals("309")){
			type = "309";
			showStatus = "等待竞价";
		}
		else if(status.equals("3")){
			type = "4";
			showStatus = "等货主确认";
		}else if(status.equals("4")||status.equals("5")||status.equals("6")){
			// Statuses 4, 5 and 6 all open the waiting-for-loading screen.
			type = "6";
			showStatus = "待装车";
		}else if(status.equals("7")){
			type = "7";
			showStatus = "运输中";
		}else if(status.equals("8")){
			type = "8";
			showStatus = "待签收";
		}else if(status.equals("9")){
			type = "9";
			showStatus = "待评价";
			// IS_COMMENT decides between the appraise screen ("9") and the finished screen ("10")
			// for both status 9 and statuses 10/12. Only "1" counts as already commented.
			if(null!=isComment&&isComment.equals("1")){
				type = "10";
				showStatus = "";
			}
		}else if(status.equals("10")||status.equals("12")){
			type = "10";
			showStatus = "";
			if(null==isComment||isComment.equals("")||isComment.equals("0")){
				type = "9";
				showStatus = "待评价";
			}
		}else if(status.equals("11")){
			type = "11";
			showStatus = "退款已完成";
		}else if(status.equals("-100")){
			// A cancelled order opens the bidding screen, like route "0". A status matched by no
			// branch also keeps route "0" and an empty label.
			type = "-100";
			showStatus = "交易已取消";
		}
		
		ViewHolder holder = null;
		convertView = mInflater.inflate(R.layout.item_goodsowner_myorder, null);
		if (holder == null) {
			holder = new ViewHolder();
			holder.startAddress = (TextView) convertView.findViewById(R.id.start_address_text);
			holder.endAddress = (TextView) convertView.findViewById(R.id.end_address_text);
			holder.orderNum = (TextView) convertView.findViewById(R.id.order_num_text);
			holder.weight = (TextView) convertView.findViewById(R.id.weight_text);
			holder.volume = (TextView) convertView.findViewById(R.id.volume_text);
			holder.truckType = (TextView) convertView.findViewById(R.id.truck_type_text);
			holder.goodsType = (TextView) convertView.findViewById(R.id.goods_type_text);
			holder.statusTv = (TextView) convertView.findViewById(R.id.status_text);
			holder.personCount = (TextView) convertView.findViewById(R.id.bidding_num_text);
			holder.endTime = (TextView) convertView.findViewById(R.id.end_time_text);
			holder.weightLl = (LinearLayout) convertView.findViewById(R.id.weight_ll);
			holder.volumeLl = (LinearLayout) convertView.findViewById(R.id.volume_ll);
			holder.truckTypeLl = (LinearLayout) convertView.findViewById(R.id.truck_type_ll);
			holder.personCountLl = (LinearLayout) convertView.findViewById(R.id.bidding_num_ll);
			holder.lookDetail = (Button) convertView.findViewById(R.id.look_detail_btn);
			holder.transportStyle=(TextView)convertView.findViewById(R.id.transport_style);
			holder.carNumber=(TextView)convertView.findViewById(R.id.carrier);
			holder.price=(TextView)convertView.findViewById(R.id.price);
			holder.companyName=(TextView)convertView.findViewById(R.id.company_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		/*
		 * 把数据显示出来
		 */
		holder.startAddress.setText(maps.get(position).get("FromProvince")+maps.get(position).get("FromCity"));
		// The "--" prefix joins the start and end address on one line.
		holder.endAddress.setText("--"+maps.get(position).get("ToProvince")+maps.get(position).get("ToCity"));
		// For transportMethod "0" the row shows volume when Weight is empty, otherwise weight.
		// transportMethod and Weight must be present.
		if(maps.get(position).get("transportMethod").equals("0")){//零担
			holder.truckTypeLl.setVisibility(View.GONE);
			if(maps.get(position).get("Weight").equals("")){
				holder.weightLl.setVisibility(View.GONE);
				holder.volume.setText(maps.get(position).get("Volume"));
				
			}else{
				holder.volumeLl.setVisibility(View.GONE);
				holder.weight.setText(maps.get(position).get("Weight"));
				
			}
		}else if(maps.get(position).get("transportMethod").equals("1")){//整车
			holder.volumeLl.setVisibility(View.GONE);
			holder.weightLl.setVisibility(View.GONE);
			holder.volumeLl.setVisibility(View.GONE);
			holder.truckTypeLl.setVisibility(View.VISIBLE);
			// The length is shown as is when it equals the no-limit text or already contains the
			// meter unit; otherwise the unit is added. For example, "9.6" with CarTypeRequest "X"
			// shows "9.6" + meter + "/X".
			String needTruckLength = maps.get(position).get("NeedCarLength");
			if(needTruckLength.equals(context.getResources().getString(R.string.no_limit_length))){//不限
				holder.truckType.setText(needTruckLength+"/"+maps.get(position).get("CarTypeRequest"));
			}else if(needTruckLength.contains(context.getResources().getString(R.string.meter))){
				holder.truckType.setText(needTruckLength+"/"+maps.get(position).get("CarTypeRequest"));
			}else{
				holder.truckType.setText(needTruckLength+context.getResources().getString(R.string.meter)+"/"+maps.get(position).get("CarTypeRequest"));
			}
		}
		holder.weightLl.setVisibility(View.GONE);
		holder.volumeLl.setVisibility(View.GONE);
		holder.truckTypeLl.setVisibility(View.GONE);
		
		// PAYTYPE "1" shows online trust and "2" shows cash on delivery; any other value leaves
		// the text unchanged.
		if("1".equals(maps.get(position).get(OrderInfo.PAYTYPE)))
			holder.transportStyle.setText(context.getResources().getString(R.string.online_trust));
		else if("2".equals(maps.get(position).get(OrderInfo.PAYTYPE)))
			holder.transportStyle.setText(context.getResources().getString(R.string.cash_on_delivery));
		
		// A non-numeric count makes parseInt throw NumberFormatException in mode 1. For example,
		// mode 1 with "3" shows "3人", sets route "1" and label 请选定报价, whatever the status branch
		// chose.
		String personCountStr = maps.get(position).get("personcount");
		if(personCountStr!=null&&!personCountStr.equals("")){
			holder.personCount.setText(personCountStr+"人");
			if(bidingType == 1 && Integer.parseInt(personCountStr)>0){
				holder.personCountLl.setVisibility(View.VISIBLE);
				type = "1";
				showStatus = "请选定报价";
			}
			if(bidingType == 1 || bidingType == 3){
				holder.personCountLl.setVisibility(View.VISIBLE);
			}
		}
		
		// Expdate fills the end-time view.
		holder.endTime.setText(maps.get(position).get("Expdate"));
		holder.orderNum.setText(maps.get(position).get("OrderNo"));
		holder.goodsType.setText(maps.get(position).get("CargoName"));
		holder.statusTv.setText(showStatus);
		holder.carNumber.setText(maps.get(position).get("CarNumber"));
		//实际运费和最终定价
		//如果PriceTrue有值就显示PriceTrue,否则就显示FinalPrice
		if("".equals(maps.get(position).get("PriceTrue").trim()))
			holder.price.setText(maps.get(position).get("FinalPrice").trim());
		else {
			// Shows the trimmed FinalPrice when the trimmed PriceTrue is empty, otherwise
			// PriceTrue untrimmed. Both keys must be present, because trim is called on each.
			holder.price.setText(maps.get(position).get("PriceTrue"));
		}
			
		holder.companyName.setText(maps.get(position).get(OrderInfo.COMPANY_NAME));
		
		// INVISIBLE rather than GONE, so the button's space stays in the row layout.
		if(bidingType == 3)holder.lookDetail.setVisibility(View.INVISIBLE);
		
		/*
		 * holder.lookDetail是查看详情的按钮
		 */
		holder.lookDetail.setTag(R.id.tag_first, position);
		// The listener reads the position and route code back from these tags, so the values
		// belong to the button they were set on.
		holder.lookDetail.setTag(R.id.tag_second, type);
		holder.lookDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Runs when the detail button is clicked. It suffixes the units, then starts one
				// activity chosen by the route tag.
				Log.i("aaa", "货主点击的每个订单详情:"+maps.get((Integer)v.getTag(R.id.tag_first)));
				// Any exception during the suffixing, such as a missing key, is ignored, and
				// navigation still goes ahead. For example, Weight "5" becomes "5吨", "5吨" stays
				// the same, and an empty value stays empty.
				try {
					String weight = maps.get((Integer)v.getTag(R.id.tag_first)).get("Weight").trim();
					if(!"".equals(weight)&&!weight.endsWith("吨")){
						maps.get((Integer)v.getTag(R.id.tag_first)).put("Weight", weight+"吨");
					}
					
					String volume = maps.get((Integer)v.getTag(R.id.tag_first)).get("Volume");
					if(!"".equals(volume)&&!volume.endsWith("立方米")){
						maps.get((Integer)v.getTag(R.id.tag_first)).put("Volume", volume+"立方米");
					}
					
					// "不限车长", an empty value or a value already containing 米 is kept; "9.6"
					// becomes "9.6米". The value is written back to the map either way.
					String needlength = maps.get((Integer)v.getTag(R.id.tag_first)).get("NeedCarLength");
					if(!"不限车长".equals(needlength.trim())&&!"".equals(needlength)&&!needlength.contains("米")){
						needlength+="米";
					}
					maps.get((Integer)v.getTag(R.id.tag_first)).put("NeedCarLength", needlength);
				}
				catch (Exception e) {
				}
				// Route tags are compared as strings against the codes set in getView. Each code
				// in use there has a branch here.
				if(v.getTag(R.id.tag_second).equals("0")||v.getTag(R.id.tag_second).equals("-100")){
					Intent intent = new Intent(context, Bidding.class);
					// The map instance is cast to Serializable for the extra, so the caller's map
					// type must be serializable or the cast throws ClassCastException.
					intent.putExtra("data", (Serializable)maps.get((Integer)v.getTag(R.id.tag_first)));
					context.startActivity(intent);
				}else if(v.getTag(R.id.tag_second).equals("1")){
					Intent intent = new Intent(context, ChoicePrice.class);/*选定报价*/
					// Only the order number is passed; the quote-selection screen gets none of the
					// other order fields.
					intent.putExtra("OrderNo", maps.get((Integer)v.getTag(R.id.tag_first)).get("OrderNo"));
					context.startActivity(intent);
				}else if(v.getTag(R.id.tag_second).equals("2")){
					Log.i("aaa", "跳转到支付预付款");
					Intent intent = new Intent(context, PayForPrePayment.class);/*支付预付款*/
					Log.i("aaa", "点击下单"+maps.get((Integer)v.getTag(R.id.tag_first)));
					intent.putExtra("data", (Serializable)maps.get((Integer)v.getTag(R.id.tag_first)));
					context.startActivity(intent);
				}else if(v.getTag(R.id.tag_second).equals("3")||v.getTag(R.id.tag_second).equals("301")
						||v.getTag(R.id.tag_second).equals("309")){
					Intent intent = new Intent(context, WaitForPickUp.class);/*待取货*/
					intent.putExtra("data", (Serializable)maps.get((Integer)v.getTag(R.id.tag_first)));
					context.startActivity(intent);
				}else if(v.getTag(R.id.tag_second).equals("4")){
					Intent intent = new Intent(context, ShippingTwiceConfirm.class);
					intent.putExtra("data", (Serializable)maps.get((Integer)v.getTag(R.id.tag_first)));
					context.startActivity(intent);
				}else if(v.getTag(R.id.tag_second).equals("5")){
					Intent intent = new Intent(context, RefuseTwiceShipping.class);
					intent.putExtra("data", (Serializable)maps.get((Integer)v.getTag(R.id.tag_first)));
					context.startActivity(intent);
				}else if(v.getTag(R.id.tag_second).equals("6")){
					Intent intent = new Intent(context, WaitLoadGoods.class);/*待装车*/
					intent.putExtra("data", (Serializable)maps.get((Integer)v.getTag(R.id.tag_first)));
					context.startActivity(intent);
				}else if(v.getTag(R.id.tag_second).equals("7")){
					Intent intent = new Intent(context, AlreadyLoading.class);/*运输中*/
					intent.putExtra("data", (Serializable)maps.get((Integer)v.getTag(R.id.tag_first)));
					context.startActivity(intent);
				}else if(v.getTag(R.id.tag_second).equals("8")){
					Intent intent = new Intent(context, ConfirmSignedOff.class);/*待签收*/
					intent.putExtra("data", (Serializable)maps.get((Integer)v.getTag(R.id.tag_first)));
					context.startActivity(intent);
				}else if(v.getTag(R.id.tag_second).equals("9")){
					Intent intent = new Intent(context, Appraise.class);/*待评价*/
					intent.putExtra("data", (Serializable)maps.get((Integer)v.getTag(R.id.tag_first)));
					context.startActivity(intent);
				}else if(v.getTag(R.id.tag_second).equals("10")){
					Intent intent = new Intent(context, OrderFinish.class);/*订单完成*/
					intent.putExtra("data", (Serializable)maps.get((Integer)v.getTag(R.id.tag_first)));
					context.startActivity(intent);
				}else if(v.getTag(R.id.tag_second).equals("11")){
					Intent intent = new Intent(context, MoneyBackFinish.class);/*退款完成*/
					intent.putExtra("data", (Serializable)maps.get((Integer)v.getTag(R.id.tag_first)));
					context.startActivity(intent);
				}
			}
		});
		
		return convertView;
	}

	/**
	 * Holds the row's child views. getView stores it as the row view's tag.
	 */
	private class ViewHolder {
		TextView startAddress;
		TextView endAddress;
		TextView orderNum;
		TextView weight;
		TextView volume;
		TextView truckType;
		TextView goodsType;
		TextView statusTv;
		TextView personCount;
		TextView endTime;
		LinearLayout weightLl;
		LinearLayout volumeLl;
		LinearLayout truckTypeLl;
		LinearLayout personCountLl;
		Button lookDetail;
		TextView transportStyle;
		TextView carNumber;
		TextView price;
		TextView companyName;
	}

	
}
