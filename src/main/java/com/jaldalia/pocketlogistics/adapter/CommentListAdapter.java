/*
 * Turns a list of comment maps into rows of order number, comment date, commenter name and comment
 * text. Every call to getView inflates a new row, and the text is prefixed with a rating label
 * chosen from the EVALUATION value.
 */
package com.jaldalia.pocketlogistics.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.entity.TruckInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("ViewHolder")
public class CommentListAdapter extends BaseAdapter {
	private List<Map<String, String>> maps = new ArrayList<Map<String, String>>();
	private LayoutInflater mInflater;
	private Context context;

	public CommentListAdapter(Context context, List<Map<String, String>> maps) {
		mInflater = LayoutInflater.from(context);
		this.maps = maps;
		this.context = context;
	}

	@Override
	public int getCount() {
		if (maps == null) {
			return 0;
		} else {
			return maps.size();
		}
	}

	@Override
	public Object getItem(int position) {
		// Returns the row's map, and the item id is simply the position.
		return maps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		View view = mInflater.inflate(R.layout.comments_detail_item, null);
		// 每次都新建布局，因此总是新建缓冲类
		if (true) {
			mViewHolder = new ViewHolder();
			mViewHolder.orderNumber = (TextView) view.findViewById(R.id.order_num_text);
			mViewHolder.commentsDate = (TextView) view.findViewById(R.id.comments_date_text);
			mViewHolder.goodsOwner = (TextView) view.findViewById(R.id.goods_owner_text);
			mViewHolder.commentText = (TextView) view.findViewById(R.id.comment_text);
			view.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) view.getTag();
		}

		// Each map must hold non-null values for ORDER_NUM, COMMENT_TIME, COMMENT_NAME and
		// EVALUATION. Calling toString or equals on a missing value throws NullPointerException.
		mViewHolder.orderNumber.setText(maps.get(position).get(TruckInfo.ORDER_NUM).toString());
		mViewHolder.commentsDate.setText(maps.get(position).get(TruckInfo.COMMENT_TIME).toString());
		mViewHolder.goodsOwner.setText(maps.get(position).get(TruckInfo.COMMENT_NAME).toString());
		String ev = maps.get(position).get(TruckInfo.EVALUATION);
		// "3" gives the bad-review prefix and "2" the medium one. Any other value, including an
		// unexpected one, falls through to the good-review prefix. For example, "2" with "late
		// delivery" shows "中评/late delivery".
		if(ev.equals("3")){
			mViewHolder.commentText.setText("差评/" + maps.get(position).get(TruckInfo.COMMENTS));
		}else if(ev.equals("2")){
			mViewHolder.commentText.setText("中评/" + maps.get(position).get(TruckInfo.COMMENTS));
		}else {
			mViewHolder.commentText.setText("好评/" + maps.get(position).get(TruckInfo.COMMENTS));
		}

		return view;
	}

	private class ViewHolder {
		TextView orderNumber;
		TextView commentsDate;
		TextView goodsOwner;
		TextView commentText;
	}
}
