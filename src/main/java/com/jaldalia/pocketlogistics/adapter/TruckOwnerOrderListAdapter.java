/*
 * Turns truck-owner order rows into list items that show the route, cargo, price, plate, company
 * and a status label. getView first maps the row's Status and PriceStatus strings, plus
 * bidingType, to a routing type code and a label text. It then stores the position, type and label
 * as tags on the detail button. The button's click handler reads those tags back and opens the
 * screen matching the type, passing the row map as the "data" extra.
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
import com.jaldalia.pocketlogistics.activity.truckowner.BiddingSuccessOrFailed;
import com.jaldalia.pocketlogistics.activity.truckowner.ComeToTakeGoods;
import com.jaldalia.pocketlogistics.activity.truckowner.ConfirmLoadGoods;
import com.jaldalia.pocketlogistics.activity.truckowner.JoinBindding;
import com.jaldalia.pocketlogistics.activity.truckowner.OrderFinish;
import com.jaldalia.pocketlogistics.activity.truckowner.TruckOwnerPayment;
import com.jaldalia.pocketlogistics.activity.truckowner.UnloadSignOff;
import com.jaldalia.pocketlogistics.entity.OrderInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TruckOwnerOrderListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<Map<String, String>> maps = new ArrayList<Map<String, String>>();

	private Context context;
	/**
	 * Passed in by the caller; the value 3 changes how rows with Status "0" are routed.
	 */
	private int bidingType;

	public TruckOwnerOrderListAdapter(Context context,
			List<Map<String, String>> maps, int bidingType) {
		this.mInflater = LayoutInflater.from(context);
		this.maps = maps;
		this.context = context;
		this.bidingType = bidingType;
	}

	@Override
	public int getCount() {
		return maps != null ? maps.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		//type:详情按钮跳转的页面标识,typeText:显示的状态文字
		String type = "";
		String typeText = "";
		// Both Status and PriceStatus must be present in every row, since equals is called on them
		// directly.
		String status = maps.get(position).get("Status");
		String priceStatus = maps.get(position).get(
				"PriceStatus");
		Log.i("aaa","车主收到的状态："+status+",priceStatus:"+priceStatus);
		// Status "0" rows are routed by PriceStatus: "0" or "101" maps to type "0", "-1" maps to
		// "-1" with no label, and anything else maps to "1".
		if(status.equals("0")){
			//当前订单未竞
			if(priceStatus.equals("0") || priceStatus.equals("101")){
				type = "0";
				typeText = "等待竞价";
			}else if(priceStatus.equals("-1")){
				type = "-1";
				typeText ="";
			} else {
				type = "1";
				typeText = "待货主确认";
				
			}
			
			// With bidingType 3 every Status "0" row ends up as type "-1" with an empty label. For
			// example, PriceStatus "101" gives type "0" and opens JoinBindding, but under
			// bidingType 3 the same row opens BiddingSuccessOrFailed instead.
			if(bidingType ==3){
				if(!priceStatus.equals("-1")){
					type = "-1";
					typeText ="";
				}
			}
		}else{
			// From here on the type code need not match the status; for example Status "5" becomes
			// type "4" and Status "12" becomes type "10", so routing below depends on type only.
			if(status.equals("-1") || status.equals("11")){//货主没选择该车主的最终报价
				type = "3";
				typeText ="货主不认同最终报价";
				
			}else if(status.equals("1")){
				type = "2";
				typeText = "待取货";
				// Status "1" rows must carry PAYTYPE; payment type "2" only changes the label, not
				// the type.
				if(maps.get(position).get(OrderInfo.PAYTYPE).equals("2")){
					typeText = "待货主确认";
				}
			}
			else if(status.equals("2")){
				type = "202";
				typeText = "待取货";
				
			}
			else if(status.equals("3")){
				type  = "302";
				typeText = "待货主确认";
				
			}else if(status.equals("4")){
				type  = "402";
				typeText = "待装车";
				
			}else if(status.equals("301")){
				type = "301";
				typeText = "等待竞价";
				
			}else if(status.equals("309")){
				type = "309";
				typeText = "待签收";
				
			}
			else if(status.equals("5")){
				type = "4";
				typeText = "待取货";
			}else if(status.equals("6")){
				type = "5";
				typeText = "待装车";
			}else if(status.equals("7")){
				type = "6";
				typeText = "运输中";
			}else if(status.equals("8")){
				type = "7";
				typeText = "待签收";
			}else if(status.equals("9")){
				type = "8";
				typeText = "待评价";
				// A missing IS_COMMENT is allowed and keeps the default label for Status "9".
				if(maps.get(position).get(OrderInfo.IS_COMMENT)!=null){
					if(maps.get(position).get(OrderInfo.IS_COMMENT).equals("1")){
						typeText = "已评价";
					}
				}
			}else if(status.equals("12")){//已完成订单状态
				type = "10";
				typeText = "已签收";
			}
			else if(status.equals("-100")){
				type ="-100";
				typeText="";
			}
			else{
				// Any status not listed above falls back to type "9", which routes to OrderFinish.
				type = "9";
				typeText = "已签收";
			}
			
			//priceStatus=-1的标签不显示
			if(priceStatus.equals("-1")){
				type = "-1";
				typeText ="";
			}
		}
		ViewHolder mViewHolder = null;
		// A fresh row view is inflated on every call, so each row gets its own holder and click
		// listener.
		convertView = mInflater.inflate(R.layout.item_truckowner_order, null);
		if (convertView != null) {
			mViewHolder = new ViewHolder();
			mViewHolder.startAddress = (TextView) convertView
					.findViewById(R.id.start_address_text);
			mViewHolder.endAddress = (TextView) convertView
					.findViewById(R.id.end_address_text);
			mViewHolder.orderNum = (TextView) convertView
					.findViewById(R.id.order_num_text);
			mViewHolder.price = (TextView) convertView
					.findViewById(R.id.price);
			mViewHolder.goods_names_text = (TextView) convertView.findViewById(R.id.goods_names_text);
			mViewHolder.carrier = (TextView) convertView
					.findViewById(R.id.carrier);
			mViewHolder.company_name = (TextView) convertView
					.findViewById(R.id.company_name);
			mViewHolder.bid_status = (TextView) convertView
					.findViewById(R.id.bid_status);
			mViewHolder.lookDetail = (Button) convertView
					.findViewById(R.id.look_detail_btn);
			mViewHolder.price_ll = (LinearLayout) convertView.findViewById(R.id.price_ll);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		mViewHolder.startAddress.setText(maps.get(position).get("FromProvince")
				+ maps.get(position).get("FromCity"));
		// Start and end read as province plus city, with "--" joining the two places when shown
		// side by side.
		mViewHolder.endAddress.setText("--"+maps.get(position).get("ToProvince")
				+ maps.get(position).get("ToCity"));
		mViewHolder.goods_names_text.setText(maps.get(position).get("CargoName"));
		mViewHolder.price.setText(maps.get(position).get(OrderInfo.SEND_PRICE));
		mViewHolder.orderNum.setText(maps.get(position).get("OrderNo"));
		mViewHolder.carrier.setText(maps.get(position).get("CarNumber"));
		mViewHolder.company_name.setText(maps.get(position).get(
				OrderInfo.COMPANY_NAME));
		mViewHolder.bid_status.setText(typeText);
		// The tags let the single listener find the row, its routing type and the label to show as
		// title without capturing loop state.
		mViewHolder.lookDetail.setTag(R.id.tag_first, position);
		mViewHolder.lookDetail.setTag(R.id.tag_second, type);
		mViewHolder.lookDetail.setTag(R.id.tag_third, typeText);
		// The price block is hidden on every row in this list.
		mViewHolder.price_ll.setVisibility(View.GONE);

		mViewHolder.lookDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tag two selects the target screen; a type not covered by any branch, such as one
				// that never occurs from the mapping above, does nothing on tap.
				if (getTagTwo(v).equals("0")) {
					Intent goJoinBiding = new Intent(context,
							JoinBindding.class);
					goJoinBiding.putExtra("data",(Serializable) maps.get(getTagOne(v)));
					context.startActivity(goJoinBiding);
				} else if (getTagTwo(v).equals("-1") || getTagTwo(v).equals("1")
						|| getTagTwo(v).equals("2")
						|| getTagTwo(v).equals("3")
						|| getTagTwo(v).equals("202")
						|| getTagTwo(v).equals("301")
						|| getTagTwo(v).equals("302")
						|| getTagTwo(v).equals("402")
						|| getTagTwo(v).equals("-100")) {
					Intent goBiddingSuccessOrFailed = new Intent(context,
							BiddingSuccessOrFailed.class);
					goBiddingSuccessOrFailed.putExtra("type", getTagTwo(v).toString());
					// The label is passed as the screen title, so it can be empty for type "-1" or
					// "-100".
					goBiddingSuccessOrFailed.putExtra("title", v.getTag(R.id.tag_third).toString());
					goBiddingSuccessOrFailed.putExtra("data", (Serializable) (maps.get(getTagOne(v))));
					context.startActivity(goBiddingSuccessOrFailed);
				}
				else if(getTagTwo(v).equals("309")){
					Intent goPayment = new Intent(context,
							TruckOwnerPayment.class);
					goPayment.putExtra("data", (Serializable) (maps.get(getTagOne(v))));
					context.startActivity(goPayment);
				}else if (getTagTwo(v).equals("4")) {
					Intent goComeTakeGood = new Intent(context,
							ComeToTakeGoods.class);
					goComeTakeGood.putExtra("data", (Serializable) (maps.get(getTagOne(v))));
					context.startActivity(goComeTakeGood);
					Log.i("aaa", "item:"+maps.get(getTagOne(v)));
				} else if (getTagTwo(v).equals("5")) {
					Intent goConfirmLoadGoods = new Intent(context,
							ConfirmLoadGoods.class);
					goConfirmLoadGoods.putExtra("data", (Serializable) (maps.get(getTagOne(v))));
					context.startActivity(goConfirmLoadGoods);
				} else if (getTagTwo(v).equals("6")) {
					Intent goUnLoadSigin = new Intent(
							context, UnloadSignOff.class);
					goUnLoadSigin.putExtra("data", (Serializable) (maps.get(getTagOne(v))));
					context.startActivity(goUnLoadSigin);
				} else if (getTagTwo(v).equals("7") || getTagTwo(v).equals("8")
						|| getTagTwo(v).equals("9") || getTagTwo(v).equals("10")) {
					Intent goOrderFinish = new Intent(context,
							OrderFinish.class);
					goOrderFinish.putExtra("data",(Serializable) (maps.get(getTagOne(v))));
					goOrderFinish.putExtra("type", getTagTwo(v).toString());
					context.startActivity(goOrderFinish);
				}
			}
		});

		return convertView;
	}

	/**
	 * 读取tag_second中的type
	 * 
	 * @param v
	 * @return
	 */
	private String getTagTwo(View v) {
		// Returns the routing type stored by getView; it assumes the tag was set as a String.
		return (String) v.getTag(R.id.tag_second);
	}

	/**
	 * 读取tag_first中的position
	 * 
	 * @param v
	 * @return
	 */
	private int getTagOne(View v) {
		// Unboxes the stored row position; a missing tag would throw NullPointerException.
		return (Integer) v.getTag(R.id.tag_first);
	}

	private class ViewHolder {
		TextView startAddress;// 出发地
		TextView endAddress;// 目的地
		TextView orderNum;// 订单编号
		TextView carrier;// 车牌号
		TextView price;// 托运费用
		TextView company_name;// 公司名称
		TextView goods_names_text;//货物名称
		TextView bid_status;// 竞价状态
		Button lookDetail;
		LinearLayout price_ll;
	}
}
