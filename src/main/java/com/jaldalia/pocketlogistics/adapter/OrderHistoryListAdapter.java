/*
 * Binds a list of order-history rows, each a map of strings, to reusable list item views that show
 * the route, order number, payment mode and a status label. getView inflates the item layout only
 * when no recycled view is given. It caches the widgets in a ViewHolder stored as the view's tag,
 * then refills them from the map at that position. The detail button carries its row position as
 * its tag. On click, the stored login flag and user Type preference choose which detail screen
 * opens for that order number.
 */
package com.jaldalia.pocketlogistics.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.activity.CompanyEndOrderDetail;
import com.jaldalia.pocketlogistics.activity.GoodsOwnerEndOrderDetail;
import com.jaldalia.pocketlogistics.activity.TruckOwnerEndOrderDetail;
import com.jaldalia.pocketlogistics.entity.GoodsInfo;
import com.jaldalia.pocketlogistics.entity.OrderInfo;
import com.jaldalia.pocketlogistics.utils.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderHistoryListAdapter extends BaseAdapter {

	private Context context;

	private LayoutInflater mInflater;// 得到一个LayoutInfalter对象用来导入布局
	/**
	 * This starting empty list is replaced by the constructor's argument, which is kept by
	 * reference and not copied.
	 */
	private List<Map<String, String>> maps = new ArrayList<Map<String, String>>();

	/* 构造函数 */
	public OrderHistoryListAdapter(Context context,
			List<Map<String, String>> maps) {
		this.mInflater = LayoutInflater.from(context);
		this.maps = maps;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list shows empty.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.has_finished_order_item,
					null);
			holder = new ViewHolder();

			// 起始地
			holder.startAdree = (TextView) convertView
					.findViewById(R.id.start_address_text);
			// 目的地
			holder.endAddress = (TextView) convertView
					.findViewById(R.id.end_address_text);
			// 订单编号
			holder.orderNum = (TextView) convertView
					.findViewById(R.id.order_num_text);
			// 物流费
			holder.price = (TextView) convertView
					.findViewById(R.id.price_text);
			// 运输方式
			holder.sendgoods_styles = (TextView) convertView
					.findViewById(R.id.sendgoods_styles);
			// 查看详情
			holder.lookDetail = (Button) convertView
					.findViewById(R.id.look_detail_btn);
			holder.status_text = (TextView) convertView
					.findViewById(R.id.status_text);
			// 物流费
			holder.price_ll =  (LinearLayout) convertView
					.findViewById(R.id.price_ll);
			// Keeping the holder as the tag lets a recycled view skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Every row needs a "status" entry, which is trimmed before it is compared.
		String status = maps.get(position).get("status").trim();

		// "Signed for" is the label for any status that none of the checks below match.
		String statusText = "已签收";
		// Status "9" shows "commented", or "awaiting comment" when IS_COMMENT is "0" or empty.
		if(status.equals("9")){
			statusText = "已评价";
			String isCommnet = maps.get(position).get(OrderInfo.IS_COMMENT);
			if(isCommnet.equals("0") || isCommnet.equals("")){
				statusText = "待评价";
			}
		}
		if (status != null) {
			// The status must be a base-10 integer for parseInt.
			int status_int = Integer.parseInt(status);
			// These cases replace the label set above, for example status "12" gives "settled" and
			// "11" gives "refunded". Status "9" matches no case, so its comment label stays.
			switch (status_int) {
			case -100:
				statusText = "交易已取消";
				break;
			case 11:
				statusText = "已退款";
				break;
			case 12:
				statusText = "已结算";
				break;
			default:
				break;
			}
		}
		
		holder.startAdree.setText(maps.get(position).get(GoodsInfo.FROM_PROVINCE) + maps.get(position).get(GoodsInfo.FROM_CITY));
	
		// The "--" prefix visually joins the destination to the start address shown before it.
		holder.endAddress.setText("--" + maps.get(position).get(GoodsInfo.TO_PROVINCE) + maps.get(position).get(GoodsInfo.TO_CITY));
		
		holder.orderNum.setText(maps.get(position).get(GoodsInfo.ORDER_NO));

		String sendgoodsType = maps.get(position).get(GoodsInfo.PAYTYPE);
		// PAYTYPE "1" shows online escrow, and any other value shows cash on delivery.
		holder.sendgoods_styles.setText(sendgoodsType
				.equals("1") ? "线上托管" : "货到付款");

		PreferencesUtil.getString("Type", "").equals("2");
		// 价格隐藏起来
		holder.price_ll.setVisibility(View.GONE);
	
		// The price text is still filled, with the yuan string resource appended, even though its
		// row is hidden.
		holder.price.setText(maps.get(position).get(GoodsInfo.FINAL_PRICE_) 
				+ context.getResources().getString(R.string.yuan));
		holder.status_text.setText(statusText);
		// The listener is rebound on every call, so the click handler reads the row from the tag
		// and not from a stale holder.
		holder.lookDetail.setTag(position);
		holder.lookDetail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (PreferencesUtil.getBoolean("isLogin")) {
					// Type "1" opens the goods-owner screen, "2" the driver screen and "3" the
					// company screen. Any other type, or a logged-out user, opens nothing.
					if (PreferencesUtil.getString("Type", "").equals("1")) {
						// 货主

						// 跳转订单详情
						Intent intent = new Intent(context,
								GoodsOwnerEndOrderDetail.class);
						// All three branches pass the order number under the same "OrderNo" extra
						// key.
						intent.putExtra("OrderNo", maps.get(
								(Integer) v.getTag()).get(GoodsInfo.ORDER_NO));
						context.startActivity(intent);
					} else if (PreferencesUtil.getString("Type", "").equals("2")) {
						// 司机
						// 跳转订单详情
						Intent intent = new Intent(context,
								TruckOwnerEndOrderDetail.class);
						intent.putExtra("OrderNo", maps.get(
								(Integer) v.getTag()).get(GoodsInfo.ORDER_NO));
						context.startActivity(intent);
					} else if (PreferencesUtil.getString("Type", "").equals("3")) {
						// 企业
						// 跳转订单详情
						Intent intent = new Intent(context,
								CompanyEndOrderDetail.class);
						intent.putExtra("OrderNo", maps.get(
								(Integer) v.getTag()).get(GoodsInfo.ORDER_NO));
						context.startActivity(intent);
					}
				}

			}
		});

		return convertView;
	}

	// 列表项控件
	private class ViewHolder {
		TextView orderNum;
		TextView startAdree;
		TextView endAddress;
		TextView price;
		TextView sendgoods_styles;
		Button lookDetail;
		TextView status_text;
		LinearLayout price_ll;
	}

}
