/*
 * Supplies company goods rows to a ListView: the size of goodsListInfo sets the row count, and
 * rows are recycled through convertView with a holder kept in the view's tag. Each row's join
 * button opens AllCompanyBidListActivity.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/***
 *主要功能：公司货物适配器
 */
public class CompanyGoodsListAdapter extends BaseAdapter {

	private List<Map<String, String>> goodsListInfo = new ArrayList<Map<String, String>>();
	private Context context;

	public CompanyGoodsListAdapter(List<Map<String, String>> goodsListInfo,
			Context context) {
		this.goodsListInfo = goodsListInfo;
		this.context = context;
	}

	/**
	 * clear empties the list object currently held, which is the caller's list when it came from
	 * the constructor by reference, before the new list is swapped in and a redraw is requested.
	 */
	public void setGoodsListInfo(List<Map<String, String>> goodsListInfo) {
		this.goodsListInfo.clear();
		this.goodsListInfo = goodsListInfo;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Null and empty lists both give 0 rows.
		return (goodsListInfo == null || goodsListInfo.size() == 0 ? 0
				: goodsListInfo.size());
	}

	@Override
	public Object getItem(int position) {
		// The item and its id are both just the position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;

		// A recycled row already carries its holder in the tag; a new row gets a new holder and is
		// inflated from item_company_bidlist.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_company_bidlist, null);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// 订单号
		mViewHolder.order_number = (TextView) convertView
				.findViewById(R.id.order_number);
		// 运输路线
		mViewHolder.transport_line = (TextView) convertView
				.findViewById(R.id.transport_line);
		// 运输方式
		mViewHolder.transport_style = (TextView) convertView
				.findViewById(R.id.transport_style);
		// "加盟"按钮
		mViewHolder.joinbtn = (TextView) convertView.findViewById(R.id.joinbtn);
		// 货物信息
		mViewHolder.goods_msgs = (TextView) convertView
				.findViewById(R.id.goods_msgs);

		// Views are looked up again on every call, including for recycled rows, and the holder is
		// re-tagged so the next reuse finds it.
		convertView.setTag(mViewHolder);
		// 给"加盟"按钮设置监听器
		mViewHolder.joinbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The click ignores the row position and opens the same activity from any row.
				Intent intent = new Intent(context,
						AllCompanyBidListActivity.class);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	class ViewHolder {
		TextView order_number;// 订单号
		TextView transport_line;// 运输路线
		TextView transport_style;// 运输方式
		TextView goods_msgs;// 货物信息
		TextView joinbtn;
	}

}
