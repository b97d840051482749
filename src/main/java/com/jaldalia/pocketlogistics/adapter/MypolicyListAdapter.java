/*
 * Fills one row per policy map in a list, showing policy name, goods type and name, transport
 * details, insurance amounts and date. A detail button on each row opens the policy detail screen
 * for that row's ID. Which detail block is visible depends on the TRANSPORT_METHOD value, and any
 * binding exception is silently caught so the row is still returned.
 */
package com.jaldalia.pocketlogistics.adapter;

import android.annotation.SuppressLint;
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
import com.jaldalia.pocketlogistics.activity.GoodsMyPolicyDetails;
import com.jaldalia.pocketlogistics.entity.MyPolicyInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("ViewHolder")
public class MypolicyListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;// 这个是专门用来初始化显示容器的
	private List<Map<String, String>> maps = new ArrayList<Map<String, String>>();

	private Context context;// 定义一个全局变量，用于接收上面的上下文
	
	/**
	 * 自己定义的构造器
	 */
	public MypolicyListAdapter(Context context, List<Map<String, String>> maps) {
		this.mInflater = LayoutInflater.from(context);// 通过LayoutInflater.from(）进行初始化
		this.maps = maps;
		this.context = context;
	}

	// 下面的方法都是从父类或接口中继承过来的抽象方法，主要是要通过这些方法把数据填充的真实的View上面
	@Override
	public int getCount() {
		return (maps != null ? maps.size() : 0);// 如果maps不为空就返回实际元素的数量，否则返回0
	}

	@Override
	public Object getItem(int position) {
		// Returns the row map itself, and the row index serves as its ID.
		return maps.get(position); // 得到某一个项Item的对象
	}

	@Override
	public long getItemId(int position) {
		return position;// 得到某一个项Item的id
	}

	// 下面这段代码是实现ListView的优化加载的方式
	private class ViewHolder {
		TextView policyName;
		TextView goodsType;
		TextView goodsName;
		TextView weightText;
		TextView volumeText;
		TextView needTruckTypeText;
		TextView transportStyle;
		TextView insurancePrice;
		TextView insurancePriceText;
		TextView time;
		LinearLayout weightLl;
		LinearLayout volumeLl;
		LinearLayout needTruckTypeLl;
		Button lookDetailBtn;
	}

	/**
	 * 每一次有一个项要显示于外界的时候就会调用这个方法
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		// A new row is inflated on each call instead of reusing convertView, so the holder is
		// always created and tagged here.
		View view = mInflater.inflate(R.layout.mypolicyitem, null);
		if (mViewHolder == null) {
			mViewHolder = new ViewHolder();
			// 在这里初始化成员的结构
			mViewHolder.policyName = (TextView) view
					.findViewById(R.id.policy_name);
			mViewHolder.goodsType = (TextView) view
					.findViewById(R.id.goods_type);
			mViewHolder.goodsName = (TextView) view
					.findViewById(R.id.goods_name);
			mViewHolder.transportStyle = (TextView) view
					.findViewById(R.id.transport_style);
			mViewHolder.weightText = (TextView) view
					.findViewById(R.id.weight_text);
			mViewHolder.volumeText = (TextView) view
					.findViewById(R.id.volume_text);
			mViewHolder.needTruckTypeText = (TextView) view
					.findViewById(R.id.need_truck_type_text);
			mViewHolder.insurancePrice = (TextView) view
					.findViewById(R.id.insurance_price);
			mViewHolder.insurancePriceText = (TextView) view
					.findViewById(R.id.insurance_price_);
			mViewHolder.time = (TextView) view.findViewById(R.id.time);
			mViewHolder.weightLl = (LinearLayout) view
					.findViewById(R.id.weight_ll);
			mViewHolder.volumeLl = (LinearLayout) view
					.findViewById(R.id.volume_ll);
			mViewHolder.needTruckTypeLl = (LinearLayout) view
					.findViewById(R.id.need_truck_type_ll);
			mViewHolder.lookDetailBtn = (Button) view
					.findViewById(R.id.look_detail_btn);
			view.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) view.getTag();
		}
		// Any exception while binding, such as a missing key or a TIME value shorter than ten
		// characters, stops the remaining fields from being set. The row is still returned in that
		// state.
		try {
			mViewHolder.policyName.setText(maps.get(position).get(
					MyPolicyInfo.INSURANCENAME)
					.toString());
			mViewHolder.goodsType.setText(maps.get(position).get(
					MyPolicyInfo.CARGOTYPE).toString());

			mViewHolder.goodsName.setText(maps.get(position).get(
					MyPolicyInfo.CARGONAME).toString());

			mViewHolder.transportStyle.setText(context.getResources()
					.getString(R.string.lingdan));
			// For method "0", an empty WEIGHT shows VOLUME in cubic metres and hides the weight
			// line. Otherwise weight is shown in tonnes and the volume line is hidden. For
			// example, WEIGHT "5" gives "5吨". The truck-type line is always hidden for this
			// method.
			if (maps.get(position).get(MyPolicyInfo.TRANSPORT_METHOD).equals("0")) {
				mViewHolder.transportStyle.setText(context.getResources()
						.getString(R.string.lingdan));
				if (maps.get(position).get(MyPolicyInfo.WEIGHT).equals("")) {
					mViewHolder.volumeText.setText(maps.get(position).get(MyPolicyInfo.VOLUME)
							+ "立方米");
					mViewHolder.weightLl.setVisibility(View.GONE);
				} else {
					mViewHolder.weightText.setText(maps.get(position).get(MyPolicyInfo.WEIGHT)
							+ "吨");
					mViewHolder.volumeLl.setVisibility(View.GONE);
				}
				mViewHolder.needTruckTypeLl.setVisibility(View.GONE);
			}
			// For method "1", the text is car type, "/", then length, with metres appended unless
			// the trimmed length is the no-limit label. For example, type "X" and length "9.6"
			// give "X/9.6米". Both the weight and volume lines are hidden.
			if (maps.get(position).get(MyPolicyInfo.TRANSPORT_METHOD).equals("1")) {
				mViewHolder.transportStyle.setText(context.getResources()
						.getString(R.string.zhengche));
				String length = maps.get(position).get(MyPolicyInfo.NEEDCARLENGTH);
				if (!"不限车长".equals(length.trim())) {
					length += "米";
				}
				mViewHolder.needTruckTypeText.setText(maps.get(position)
						.get(MyPolicyInfo.CARTYPEREQUEST)
						+ "/"
						+ length);
				mViewHolder.weightLl.setVisibility(View.GONE);
				mViewHolder.volumeLl.setVisibility(View.GONE);
			}
			mViewHolder.insurancePrice.setText(maps.get(position)
					.get(MyPolicyInfo.INSURANCEPRICE)
					+ context.getResources().getString(R.string.yuan));
			mViewHolder.insurancePriceText.setText(maps.get(position)
					.get(MyPolicyInfo.InsuranceBill)
					+ context.getResources().getString(R.string.yuan));
			// Keeps only the first ten characters, the date part of a "yyyy-MM-dd ..." value.
			mViewHolder.time.setText(maps.get(position)
					.get(MyPolicyInfo.TIME).substring(0,10));
					
			// position is final, so each click passes this row's ID to GoodsMyPolicyDetails.
			mViewHolder.lookDetailBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							GoodsMyPolicyDetails.class);
					intent.putExtra("ID",maps.get(position)
							.get(MyPolicyInfo.ID));
					context.startActivity(intent);
				}
			});
		} catch (Exception e) {
		}
		return view;
	}
}
