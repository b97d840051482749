/*
 * Lists freight bids that a company can join, one row per cargo map. getView reuses recycled row
 * views and fills each one with order, cargo, route, payment type, bid count and time fields. It
 * compares the bid's expiry time with the current time to decide whether the join button shows.
 * Clicking join opens the bid list screen for that cargo. setGoodsListInfo appends further pages
 * to the same list and refreshes the view.
 */
package com.jaldalia.pocketlogistics.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.activity.AllCompanyBidListActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 参加货运公司竞价
 *
 */
public class CompanyBidListAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, String>> listInfo =new ArrayList<Map<String, String>>();
	
	
	/**
	 * Keeps the caller's list instead of a copy, so later appends change that list too. A null
	 * list makes getCount throw.
	 */
	public CompanyBidListAdapter(List<Map<String, String>> listInfo,Context context) {
		super();
		this.listInfo = listInfo;
		this.context=context;
	}

	public void setGoodsListInfo(List<Map<String, String>> listInfo) {
		// Appends to the current list rather than replacing it, then tells the view to redraw.
		this.listInfo.addAll(listInfo);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return listInfo.size() == 0 ? 0 : listInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return listInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder=null;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			// Recycled views already carry their holder as a tag, while new ones get a fresh
			// holder. Either way, the views are looked up again below.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_company_bidlist, null);
		}else{
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		mViewHolder.order_number = (TextView) convertView.findViewById(R.id.order_number);//订单号
		mViewHolder.bid_goods_name = (TextView) convertView.findViewById(R.id.bid_goods_name);//货物名字
		mViewHolder.start_end = (TextView) convertView.findViewById(R.id.start_end);//起始目的
		mViewHolder.transport_style = (TextView) convertView.findViewById(R.id.transport_style);//托管方式
		mViewHolder.bid_persons = (TextView) convertView.findViewById(R.id.bid_persons);//竞价人数
		mViewHolder.create_time_text = (TextView)convertView.findViewById(R.id.create_time_text);//竞价开始时间
		mViewHolder.end_time = (TextView) convertView.findViewById(R.id.end_time);//竞价结束时间
		mViewHolder.joinbtn = (TextView) convertView.findViewById(R.id.joinbtn);//参加竞价
		
		convertView.setTag(mViewHolder);
		
		mViewHolder.order_number.setText(listInfo.get(position).get("OrderNo"));
		mViewHolder.bid_goods_name.setText(listInfo.get(position).get("CargoName"));
		//起始目的地址
		String start = listInfo.get(position).get("FromProvince")+listInfo.get(position).get("FromCity");
		String end = listInfo.get(position).get("ToProvince")+listInfo.get(position).get("ToCity");
		mViewHolder.start_end.setText(start+"------"+end);
		
		//托管方式
		String transport_style = listInfo.get(position).get("PayType");
		// Only "1" is online escrow. Any other PayType is shown as cash on delivery, and a null
		// PayType throws.
		if(transport_style.equals("1")){
			mViewHolder.transport_style.setText("线上托管");
		}else{
			mViewHolder.transport_style.setText("货到付款");
		}
		
		mViewHolder.bid_persons.setText(listInfo.get(position).get("PriceOfferCount"));
		mViewHolder.create_time_text.setText(listInfo.get(position).get("CreateTime"));
		
		
		Date nowdate = new Date();
		String myString = listInfo.get(position).get("Expdate");
		// Expdate must match "yyyy/MM/dd HH:mm:ss" and is read as local time on the device.
		SimpleDateFormat sdf =new SimpleDateFormat("yyyy/MM/dd HH:mm:ss",Locale.CHINA);
		
		 
			Date expDate = null;
			try {
				expDate = sdf.parse(myString);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			boolean flag = expDate.before(nowdate);	
		//判断是否过期了
		if(!flag){
			mViewHolder.end_time.setText(listInfo.get(position).get("Expdate"));	
			mViewHolder.joinbtn.setVisibility(View.VISIBLE);
		}else{
			mViewHolder.end_time.setText("已经过期");
			mViewHolder.joinbtn.setVisibility(View.GONE);
		}
		
		//参加竞价
		mViewHolder.joinbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passes the cargo ID and the order number, which the bid list screen needs to
				// load the offers for this cargo.
				Intent intent = new Intent(context, AllCompanyBidListActivity.class);
				intent.putExtra("cargoid", listInfo.get(position).get("ID"));
				intent.putExtra("orderno", listInfo.get(position).get("OrderNo"));
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	
	class ViewHolder{
		TextView order_number;
		TextView bid_goods_name;
		TextView start_end;
		TextView transport_style;
		TextView bid_persons;
		TextView create_time_text;
		TextView end_time;
		TextView joinbtn;
	}

}
