/*
 * Lists freight orders for browsing, with a bid button on each row. Each row is a map keyed by
 * AllOrder constants. The stored "Type" preference decides several things: which layout is used
 * ("3" gets the company layout), whether the bid button or bid status is shown, and which checks a
 * bid tap goes through. A bid tap leads to one of three places: the TruckOwnerBiding screen with
 * the order number, the login/register dialog (showDialog), the fill-in-truck-info dialog
 * (showDialog2), or a certification alert.
 */
package com.jaldalia.pocketlogistics.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.activity.Login;
import com.jaldalia.pocketlogistics.activity.Regist;
import com.jaldalia.pocketlogistics.activity.TruckOwnerBiding;
import com.jaldalia.pocketlogistics.activity.UpdateTruckInfo;
import com.jaldalia.pocketlogistics.entity.AllOrder;
import com.jaldalia.pocketlogistics.entity.TruckInfo;
import com.jaldalia.pocketlogistics.utils.MyAlertDialog;
import com.jaldalia.pocketlogistics.utils.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 车主所有订单展示列表
 */
@SuppressLint("ViewHolder")
public class AllSourcesListAdapter extends BaseAdapter {

	/**
	 * Built once from the constructor's context and used to inflate every row.
	 */
	private LayoutInflater mInflater;
	private List<Map<String,String>> maps = new ArrayList<Map<String,String>>();
	private Context context;

	public AllSourcesListAdapter(Context context, List<Map<String,String>> maps) {
		mInflater = LayoutInflater.from(context);
		this.maps = maps;
		this.context = context;
	}

	@Override
	public int getCount() {
		if (maps != null) {
			return maps.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		// Unlike getItemId, this returns the row's map itself.
		return maps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int i = 0;
		ViewHolder mViewHolder;
		
		View view;
		// convertView is ignored, so every call inflates a fresh row from the layout chosen by the
		// current Type. A change of Type therefore shows on the next redraw.
		if (PreferencesUtil.getString("Type", "").equals("3")) {
			view = mInflater.inflate(R.layout.item_company_resource, null);
		} else {
			view = mInflater.inflate(R.layout.allsourcesitem, null);
		}

		// 每次都重新加载布局，所以总是新建 ViewHolder
		if (i == 0) {

			// The holder is always filled from the freshly inflated view and attached as its tag.
			mViewHolder = new ViewHolder();

			mViewHolder.expdate=(TextView) view.findViewById(R.id.bid_end_time);
			mViewHolder.orderNumber = (TextView) view
					.findViewById(R.id.order_number);
			mViewHolder.transportLine = (TextView) view
					.findViewById(R.id.transport_line);
			mViewHolder.transportStyle = (TextView) view
					.findViewById(R.id.transport_style);
			mViewHolder.goodsMsgs = (TextView) view
					.findViewById(R.id.goods_msgs);
			mViewHolder.truckNeedMsgs = (TextView) view
					.findViewById(R.id.truck_need_msgs);
			mViewHolder.bid_status = (TextView) view
					.findViewById(R.id.bid_status);
			mViewHolder.joinBiddingBtn = (TextView) view
					.findViewById(R.id.joinbtn);
			mViewHolder.bid_number_person = (TextView) view
					.findViewById(R.id.bid_number_person);
			mViewHolder.goods_name = (TextView) view
					.findViewById(R.id.goods_name);
			mViewHolder.goodsMsgsLl = (LinearLayout) view
					.findViewById(R.id.goods_msgs_ll);
			mViewHolder.truckNeedMsgLl = (LinearLayout) view
					.findViewById(R.id.truckneed_msg_ll);
			mViewHolder.create_time_text = (TextView)view.findViewById(R.id.create_time_text);
			view.setTag(mViewHolder);

		} else {
			mViewHolder = (ViewHolder) view.getTag();
			Log.v("tag", maps.get(position).get(AllOrder.ORDER_NO).toString());
		}
		
		mViewHolder.orderNumber
				.setText(maps.get(position).get(AllOrder.ORDER_NO).toString());
		// The route joins the origin province and city, a dash, then the destination province and
		// city. For example, 广东, 深圳, 湖南 and 长沙 give "广东深圳——湖南长沙".
		mViewHolder.transportLine.setText(maps.get(position).get(
				AllOrder.FROM_PROVINCE)
				+ maps.get(position).get(AllOrder.FROM_CITY)
				+ "——"
				+ maps.get(position).get(AllOrder.TO_PROVINCE)
				+ maps.get(position).get(AllOrder.TO_CITY));

		// For method "0", weight is shown, and volume only when weight is empty. equals here
		// throws if TRANSPORT_METHOD or WEIGHT is missing from the map.
		if (maps.get(position).get(AllOrder.TRANSPORT_METHOD).equals("0")) {
			mViewHolder.transportStyle.setText(context.getResources().getString(R.string.lingdan));
			if (maps.get(position).get(AllOrder.WEIGHT).equals("")) {
				mViewHolder.goodsMsgs.setText(maps.get(position).get(
						AllOrder.VOLUME));
			} else {
				mViewHolder.goodsMsgs.setText(maps.get(position).get(
						AllOrder.WEIGHT));
			}
			
			mViewHolder.truckNeedMsgLl.setVisibility(View.GONE);
		}
		if (maps.get(position).get(AllOrder.TRANSPORT_METHOD).equals("1")) {
			mViewHolder.transportStyle.setText(context.getResources().getString(R.string.zhengche));
			mViewHolder.truckNeedMsgs.setText(maps.get(position).get(
					AllOrder.CARTYPEREQUEST)
					+ "/"
					+ maps.get(position).get(AllOrder.NEEDCARLENGTH));
			mViewHolder.goodsMsgsLl.setVisibility(View.GONE);
		}
		// Both detail rows end up hidden whatever the transport method. A PAYTYPE of "1" or "2"
		// then replaces the transport label set above with a payment label.
		mViewHolder.goodsMsgsLl.setVisibility(View.GONE);
		mViewHolder.truckNeedMsgLl.setVisibility(View.GONE);
		// Writing the literal first means a missing PAYTYPE just leaves the earlier label in
		// place.
		if ("1".equals(maps.get(position).get(AllOrder.PAYTYPE))) {
			mViewHolder.transportStyle.setText(context.getResources().getString(R.string.online_trust));

		} else if ("2".equals(maps.get(position).get(AllOrder.PAYTYPE))) {
			mViewHolder.transportStyle.setText(context.getResources().getString(R.string.cash_on_delivery));

		}
		mViewHolder.bid_number_person.setText(maps.get(position).get(AllOrder.PriceOfferCount));
		mViewHolder.goods_name.setText(maps.get(position).get(AllOrder.CargoName));
		mViewHolder.create_time_text.setText(maps.get(position).get(AllOrder.CREATETIME));
		mViewHolder.expdate.setText(maps.get(position).get(AllOrder.EXPDATE));
		// Type "1" hides the bid button and Type "2" reveals the bid status; other types keep the
		// layout's defaults.
		if(PreferencesUtil.getString("Type").equals("1")){
			mViewHolder.joinBiddingBtn.setVisibility(View.GONE);
		}
		if(PreferencesUtil.getString("Type").equals("2")){
			mViewHolder.bid_status.setVisibility(View.VISIBLE);
		}
		mViewHolder.joinBiddingBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in this order. Not logged in gives the login/register dialog. Type
				// "2" with an empty CarID gives the truck-info dialog. Type "2" with certification
				// "3" opens bidding. Any other Type "2" gets the call/cancel alert. Every other
				// type opens bidding directly.
				if (PreferencesUtil.getBoolean("isLogin")) {
					if (PreferencesUtil.getBoolean("isLogin") && PreferencesUtil.getString("CarID").equals("")&&PreferencesUtil.getString("Type").equals("2")){
						showDialog2();
					}else{
						if (PreferencesUtil.getString("Type", "").equals("2")) {
							if (PreferencesUtil.getString(TruckInfo.CERTIFICATION,"").equals("3")) {
//								车辆认证通过的车主才能竞价
								Intent intent = new Intent(context,
										TruckOwnerBiding.class);
								// The bidding screen receives the order number under the "orderId"
								// key.
								intent.putExtra("orderId", maps.get(position)
										.get(AllOrder.ORDER_NO));
								context.startActivity(intent);
							}else{
								AlertDialog.Builder builder = new AlertDialog.Builder(context);
								builder.setTitle("提示");
								builder.setMessage("你的车辆还未通过认证,不能参与竞价,请联系客服中心查询认证进度 ,如果已经认证请重新登录。");
								builder.setPositiveButton("立即呼叫", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0, int arg1) {
										// ACTION_CALL dials without user confirmation and needs
										// the CALL_PHONE permission to start.
										Intent intent=new Intent(Intent.ACTION_CALL,Uri.parse("tel:000000"));
										context.startActivity(intent);
									}
								});
								// The negative button only closes the alert, which the platform
								// does after the callback.
								builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0,int arg1) {
									}});
								builder.create().show();
							}
						}else{
							Intent intent = new Intent(context,
								TruckOwnerBiding.class);
							intent.putExtra("orderId", maps.get(position)
								.get(AllOrder.ORDER_NO));
							context.startActivity(intent);
						}
					}
						
				} else {
					showDialog();
				}
			}
		});
		
		return view;
	}
	/**
	 * Holds the views of one freshly inflated row. Since rows are never recycled, each holder
	 * serves a single bind.
	 */
	private class ViewHolder {
		// 合约编号
		TextView orderNumber;
		// 物流路线
		TextView transportLine;
		// 物流方式
		TextView transportStyle;
		// 送货详情
		TextView goodsMsgs;
		// 用车要求
		TextView truckNeedMsgs;
		// 竞价状态
		TextView bid_status;
		// 货物名称
		TextView goods_name;
		// 报价人数
		TextView bid_number_person;
		// 立即竞价
		TextView joinBiddingBtn;
		/**
		 * Containers for the goods details and the truck requirements, whose visibility getView
		 * toggles.
		 */
		LinearLayout goodsMsgsLl;
		LinearLayout truckNeedMsgLl;
		// 创建时间、竞价截止时间
		TextView create_time_text,expdate;
	}

	/**
	 * 显示登录的dialog
	 */
	public void showDialog() {
		// Both buttons start their screen, then dismiss the dialog returned by customDialog, so
		// the dialog closes once the user leaves for login or registration.
		View dialogView=LayoutInflater.from(context).inflate(R.layout.login_regiest_dialog, null);
		final AlertDialog dialog=new MyAlertDialog(context, dialogView, context.getResources().getString(R.string.tips)).customDialog();
		Button regist=(Button) dialogView.findViewById(R.id.regist);
		Button login=(Button) dialogView.findViewById(R.id.login);
//		注册
		regist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(context, Regist.class);
				context.startActivity(intent);
				dialog.dismiss();
			}
		});
//		登录
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(context, Login.class);
				context.startActivity(intent);
				dialog.dismiss();
			}
		});
	}

	/**
	 * 显示 填写其它车主 dialog
	 */
	public void showDialog2() {
		// "Write" opens UpdateTruckInfo with the extra "first" set to "first" and then dismisses;
		// "cancel" only dismisses.
		View dialogView=LayoutInflater.from(context).inflate(R.layout.write_else_of_truck_owner, null);
		final AlertDialog dialog=new MyAlertDialog(context, dialogView,context.getResources().getString(R.string.tips)).customDialog();
		Button write=(Button) dialogView.findViewById(R.id.write_else_of_truckowner);
		Button cancel=(Button) dialogView.findViewById(R.id.cancel_write_else_of_truckowner);
		write.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,UpdateTruckInfo.class);
				intent.putExtra("first", "first");
				context.startActivity(intent);
				dialog.dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
}
