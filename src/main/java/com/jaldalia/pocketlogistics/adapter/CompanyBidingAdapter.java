/*
 * Feeds logistics-company bid rows, each a string map of order fields, into a ListView and turns
 * each row's Status and PriceStatus codes into a display label and a type string. getView works
 * out the label and type first. It then builds the row, fills its texts from the map and stores
 * the row position and type as tags on the detail button. The button's click handler reads those
 * tags back, picks a company activity by type and passes the whole row map as the "data" extra.
 * The bidingType given at construction can override the label of Status "0" rows, and it is
 * forwarded when the type is "3".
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
import android.widget.TextView;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.activity.company.CompanyBiddingAct;
import com.jaldalia.pocketlogistics.activity.company.CompanyGoodsAlreadyLoadOfferAddressAct;
import com.jaldalia.pocketlogistics.activity.company.CompanyGoodsAlreadyLoadTransportAct;
import com.jaldalia.pocketlogistics.activity.company.CompanyGoodsOwnerRefuseTwiceBiddingAct;
import com.jaldalia.pocketlogistics.activity.company.CompanyTruckOwnerConfirmToGetGoodsAct;
import com.jaldalia.pocketlogistics.activity.company.CompanyTruckOwnerUnloadSignOffAct;
import com.jaldalia.pocketlogistics.activity.company.CompanyTwiceBiddingAct;
import com.jaldalia.pocketlogistics.activity.company.CompanyWaiteGoodsOwnerConfirmTwiceBiddingAct;
import com.jaldalia.pocketlogistics.activity.company.CompanyWaitePriceConfirmAct;
import com.jaldalia.pocketlogistics.activity.company.CompanyWaiteTruckOwnerGetGoodsAct;
import com.jaldalia.pocketlogistics.activity.company.CompanyWaiteTruckTwiceBiddingAct;
import com.jaldalia.pocketlogistics.entity.OrderInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 物流公司竞价列表适配器
 */
public class CompanyBidingAdapter extends BaseAdapter{

	private LayoutInflater mInflater;
	private Context context;
	/**
	 * Row maps are held by reference, not copied, so getCount, getView and the click handlers all
	 * read the caller's list.
	 */
	private List<Map<String, String>> maps = new ArrayList<Map<String, String>>();
	/**
	 * A value of 3 forces Status "0" rows to the expired label and a value of 1 forces them to
	 * awaiting owner confirmation; any other value leaves the PriceStatus result.
	 */
	private int bidingType;
	
	public CompanyBidingAdapter(Context context,
			List<Map<String, String>> maps,
			int bidingType) {
		mInflater = LayoutInflater.from(context) ;
		this.maps = maps;
		this.context = context;
		this.bidingType = bidingType;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are shown.
		return maps!=null?maps.size():0;
	}

	@Override
	public Object getItem(int position) {
		// No item object or id is exposed; the click handler looks rows up in maps by the position
		// tag instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Status and PriceStatus are compared as text codes and are never parsed as numbers.
		String bids_status = maps.get(position).get("Status");
		String priceStatus = maps.get(position).get("PriceStatus");
		String publishWayFlag = maps.get(position).get(OrderInfo.PUBLISHWAYFLAG);
		
		// These defaults stay when Status matches no branch below and PriceStatus is not "-1", so
		// such a row has an empty label and its button opens the quoting screen as type "0".
		String type="0";
		String typeName="";
		Log.i("aaa", "物流公司收到的状态："+bids_status+",priceStatus:"+priceStatus);
		// A rejected quote overrides every Status: PriceStatus "-1" gives type "3" before Status
		// is read, so Status "4" with PriceStatus "-1" still shows the rejection label.
		if("-1".equals(priceStatus)){
			type="3";
			typeName ="非常遗憾，货主未选中您的报价";
		}else if(bids_status.equals("0")){
			if(priceStatus.equals("0")||priceStatus.equals("102")){
				type="0";
				typeName ="待报价";
			}else if(priceStatus.equals("101")){
				type="1";
				typeName ="待车主报价";
			}else if(priceStatus.equals("2")){
				type="1";
				typeName ="待货主确认";
			}else if(priceStatus.equals("-1")){
				type="3";
				typeName ="货主未选您";
			}
			// This override runs after the PriceStatus branches, so Status "0" with PriceStatus
			// "101" and bidingType 3 ends as type "3" with the expired label rather than type "1".
			if(bidingType==3){
				type="3";
				typeName ="已过期";
			}else if(bidingType==1){
				type="1";
				typeName ="待货主确认";
			}
		}else if(bids_status.equals("-1")||bids_status.equals("11")){
			type="3";
			typeName ="货主不认同";
		}else if(bids_status.equals("1")){
			type="1";
			typeName ="已选中";
		}else if(bids_status.equals("2")){
			type="2";
			typeName ="请验收货物";
		}else if(bids_status.equals("301")){
			// Type "10" is set only for Status "301" and is the only route to
			// CompanyWaiteTruckTwiceBiddingAct.
			type="10";
			typeName ="待车主报价";
		}else if(bids_status.equals("3")||bids_status.equals("309")){
			// Statuses "3" and "309" share type "4" and its screen; only the label differs.
			type="4";
			typeName ="待货主确认";
			if(bids_status.equals("309")){
				typeName ="待车主付款";
			}
		}else if(bids_status.equals("4")){
			// Status "4" and "5" show the same label but get types "5" and "6", which open
			// different activities.
			type="5";
			typeName ="待装车";
		}else if(bids_status.equals("5")){
			type="6";
			typeName ="待装车";
		}else if(bids_status.equals("6")){
			type="7";
			typeName ="车主已出发";
		}else if(bids_status.equals("7")||bids_status.equals("8")){
			// Status "7" and "8" share type "8"; "8" only swaps the label.
			type="8";
			typeName ="货物运输中";
			if(bids_status.equals("8")){
				typeName ="待签收";
			}
		}else if(bids_status.equals("9")||bids_status.equals("10")||bids_status.equals("12")){
			// Status "9", "10" and "12" all lead to the sign-off screen as type "9".
			type="9";
			typeName ="货主已签收";
		}else if(bids_status.equals("-100")){
			// The cancelled type "-100" is grouped with type "1" by the click handler.
			type="-100";
			typeName="已取消交易";
		}
		
		// Each call inflates a new row from item_company_biding and finds its views, so the holder
		// belongs to this row alone.
		View mView = mInflater.inflate(R.layout.item_company_biding, null);
		ViewHolder mViewHolder =  null;
		if (null ==  null) {
			mViewHolder =  new ViewHolder();
			mViewHolder =  new ViewHolder();
			mViewHolder.startAddress = (TextView) mView.findViewById(R.id.start_address_text);
			mViewHolder.endAddress = (TextView) mView.findViewById(R.id.end_address_text);
			mViewHolder.orderNum = (TextView) mView.findViewById(R.id.order_num_text);
			mViewHolder.goods_type = (TextView) mView.findViewById(R.id.goods_type);
			mViewHolder.goods_names_text = (TextView) mView.findViewById(R.id.goods_names_text);
			mViewHolder.goods_describe = (TextView) mView.findViewById(R.id.goods_describe);
			mViewHolder.sendgoods_style = (TextView) mView.findViewById(R.id.sendgoods_style);
			mViewHolder.bid_status = (TextView) mView.findViewById(R.id.bid_status);
			mViewHolder.lookDetail = (Button) mView.findViewById(R.id.look_detail_btn);
			mView.setTag(mViewHolder);
		}else {
			mViewHolder = (ViewHolder) mView.getTag();
		}
		// A null province or city is concatenated as the text "null"; the end address is prefixed
		// with "--" so it reads as the second half of the route.
		mViewHolder.startAddress.setText(maps.get(position).get("FromProvince") +maps.get(position).get("FromCity"));
		mViewHolder.endAddress.setText("--"+maps.get(position).get("ToProvince") +maps.get(position).get("ToCity"));
		mViewHolder.goods_names_text.setText(maps.get(position).get("CargoName"));
		mViewHolder.goods_type.setText(maps.get(position).get("CargoType"));
		mViewHolder.orderNum.setText(maps.get(position).get("OrderNo"));
		mViewHolder.goods_describe.setText(maps.get(position).get("Dscribe"));
		// A PAYTYPE of "1" is shown as online escrow and any other value as cash on delivery;
		// equals is called on the value, so the key must be present.
		mViewHolder.sendgoods_style.setText(maps.get(position).get(OrderInfo.PAYTYPE).equals("1")?"在线托管":"货到付款");
		mViewHolder.bid_status.setText(typeName);
		// Position and type are stored on the button itself, so the listener needs no captured row
		// state and reads the right row when clicked.
		mViewHolder.lookDetail.setTag( R.id.tag_first,position);
		mViewHolder.lookDetail.setTag( R.id.tag_second,type);
		// Every type the mapping above can produce has a branch here, so each row's button opens
		// some activity.
		mViewHolder.lookDetail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The position tag is unboxed from Integer to index maps, and the row map is cast
				// to Serializable for the "data" extra, so the map instance must be serializable
				// at run time.
				if(v.getTag(R.id.tag_second).equals("0")){//查看报价详情
					Intent intent = new Intent(CompanyBidingAdapter.this.context,CompanyBiddingAct.class);
					intent.putExtra("data", (Serializable)maps.get((Integer) v.getTag(R.id.tag_first)));
					CompanyBidingAdapter.this.context.startActivity(intent);
				}else if(v.getTag(R.id.tag_second).equals("1")||v.getTag(R.id.tag_second).equals("-100")){//等待确认详情
					Intent intent = new Intent(CompanyBidingAdapter.this.context,CompanyWaitePriceConfirmAct.class);
					intent.putExtra("data", (Serializable)maps.get((Integer) v.getTag(R.id.tag_first)));
					CompanyBidingAdapter.this.context.startActivity(intent);
				}else if(v.getTag(R.id.tag_second).equals("2")){//进入二次报价
					Intent intent = new Intent(CompanyBidingAdapter.this.context,CompanyTwiceBiddingAct.class);
					intent.putExtra("data", (Serializable)maps.get((Integer) v.getTag(R.id.tag_first)));
					CompanyBidingAdapter.this.context.startActivity(intent);
				}else if(v.getTag(R.id.tag_second).equals("3")){//价格被拒绝
					Intent intent = new Intent(CompanyBidingAdapter.this.context,CompanyGoodsOwnerRefuseTwiceBiddingAct.class);
					intent.putExtra("data", (Serializable)maps.get((Integer) v.getTag(R.id.tag_first)));
					// Only this branch also forwards the adapter's bidingType as an int extra.
					intent.putExtra("bidingType", bidingType);
					CompanyBidingAdapter.this.context.startActivity(intent);
				}else if(v.getTag(R.id.tag_second).equals("4")){//等待货主确认
					Intent intent = new Intent(CompanyBidingAdapter.this.context,CompanyWaiteGoodsOwnerConfirmTwiceBiddingAct.class);
					intent.putExtra("data", (Serializable)maps.get((Integer) v.getTag(R.id.tag_first)));
					CompanyBidingAdapter.this.context.startActivity(intent);
				}else if(v.getTag(R.id.tag_second).equals("5")){
					Intent intent = new Intent(CompanyBidingAdapter.this.context,CompanyGoodsAlreadyLoadOfferAddressAct.class);
					intent.putExtra("data", (Serializable)maps.get((Integer) v.getTag(R.id.tag_first)));
					CompanyBidingAdapter.this.context.startActivity(intent);
				}else if(v.getTag(R.id.tag_second).equals("6")){//等待车主取货
					Intent intent = new Intent(CompanyBidingAdapter.this.context,CompanyWaiteTruckOwnerGetGoodsAct.class);
					intent.putExtra("data", (Serializable)maps.get((Integer) v.getTag(R.id.tag_first)));
					CompanyBidingAdapter.this.context.startActivity(intent);
				}else if(v.getTag(R.id.tag_second).equals("7")){//车主确认取货
					Intent intent = new Intent(CompanyBidingAdapter.this.context,CompanyTruckOwnerConfirmToGetGoodsAct.class);
					intent.putExtra("data", (Serializable)maps.get((Integer) v.getTag(R.id.tag_first)));
					CompanyBidingAdapter.this.context.startActivity(intent);
				}else if(v.getTag(R.id.tag_second).equals("8")){//货物运输中
					Intent intent = new Intent(CompanyBidingAdapter.this.context,CompanyGoodsAlreadyLoadTransportAct.class);
					intent.putExtra("data", (Serializable)maps.get((Integer) v.getTag(R.id.tag_first)));
					CompanyBidingAdapter.this.context.startActivity(intent);
				}else if(v.getTag(R.id.tag_second).equals("9")){//卸货签收
					Intent intent = new Intent(CompanyBidingAdapter.this.context,CompanyTruckOwnerUnloadSignOffAct.class);
					intent.putExtra("data", (Serializable)maps.get((Integer) v.getTag(R.id.tag_first)));
					CompanyBidingAdapter.this.context.startActivity(intent);
				}else if(v.getTag(R.id.tag_second).equals("10")){//车主二次报价
					Intent intent = new Intent(CompanyBidingAdapter.this.context,CompanyWaiteTruckTwiceBiddingAct.class);
					intent.putExtra("data", (Serializable)maps.get((Integer) v.getTag(R.id.tag_first)));
					CompanyBidingAdapter.this.context.startActivity(intent);
				}
			}
		});
		return mView;
	}
	
	
	
	/**
	 * Holds the views found in one inflated row; bid_status shows the derived label.
	 */
	private class ViewHolder {
		public TextView startAddress;
		public TextView endAddress;
		public TextView orderNum;//订单号
		public TextView goods_type;
		public TextView goods_names_text;
		public TextView goods_describe;
		public TextView sendgoods_style;
		public TextView bid_status;//订单状态
		public Button lookDetail;
	}

}
