/*
 * Lists a truck owner's bidding orders as rows, turning each row map's Status and PriceStatus
 * strings into a status label and an internal button code. The code decides whether the modify-bid
 * button shows and which activity the detail button opens, with the row map passed along as the
 * "data" extra. The modify-bid flow opens a price-and-time dialog, copies its input into the
 * adapter's shared fields, then runs ChangePrice, which reads those fields in the background,
 * sends them to the server and broadcasts on success. The Context given must be an Activity, since
 * ChangePrice casts it to one.
 */
package com.jaldalia.pocketlogistics.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.TimePicker.OnTimeChangedListener;
import android.widget.Toast;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.activity.truckowner.BiddingSuccessOrFailed;
import com.jaldalia.pocketlogistics.activity.truckowner.ComeToTakeGoods;
import com.jaldalia.pocketlogistics.activity.truckowner.ConfirmLoadGoods;
import com.jaldalia.pocketlogistics.activity.truckowner.JoinBindding;
import com.jaldalia.pocketlogistics.activity.truckowner.OrderFinish;
import com.jaldalia.pocketlogistics.activity.truckowner.TruckOwnerPayment;
import com.jaldalia.pocketlogistics.activity.truckowner.UnloadSignOff;
import com.jaldalia.pocketlogistics.entity.OrderInfo;
import com.jaldalia.pocketlogistics.utils.PreferencesUtil;
import com.jaldalia.pocketlogistics.utils.RoundDialog;
import com.jaldalia.pocketlogistics.utils.UrlAcess;
import com.jaldalia.pocketlogistics.utils.XmlReturnSimpleResult;
import com.jaldalia.pocketlogistics.utils.UrlConst;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class TruckOwnerBidingAdapter extends BaseAdapter {

	
	private Context context;
	private List<Map<String, String>>maps=new ArrayList<>();
	private LayoutInflater mInflater;
	/**
	 * Set by the bid dialog just before ChangePrice runs and read from its background thread;
	 * ordernum holds the row's OrderInfo.CARGOID value, not OrderNo. One set serves the whole
	 * adapter, so each submit overwrites the previous values.
	 */
	private String ordernum,changePrice,effectTime;
	/**
	 * Listing mode from the constructor; only the value 3 is tested, in getView.
	 */
	private int bidingType;
	/**
	 * Stores the caller's list reference itself, so later changes to that list show up after
	 * notifyDataSetChanged.
	 */
	public TruckOwnerBidingAdapter(Context context,List<Map<String, String>>maps,int type){
		mInflater = LayoutInflater.from(context);
		this.maps=maps;
		this.context=context;
		this.bidingType=type;
	}
	
	@Override
	public int getCount() {
	
		// A null list counts as empty, so no rows are drawn.
		return maps!=null?maps.size():0;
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
	public View getView(final int position,  View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		/**
		 * 0，代表正常竞价的状态
		 * 1，待货主确认，显示修改竞价按钮
		 * 2，待货主付款
		 * 6,显示运输中
		 * 7，显示待签收
		 * 4，待取货
		 * 5，待装车
		 * 8，代表待评价
		 */
		String status="";
		String paytype="";
		// Every branch below overwrites this, and the final else catches any Status not listed.
		String buttonStatus = "-1";
		// Status and PriceStatus must be present in every row map, since equals is called on them
		// directly.
		String value = maps.get(position).get("Status");
		String orderType=maps.get(position).get("PriceStatus");
		if (value.equals("0")) {
			if (orderType.equals("0") || orderType.equals("101")) {
				buttonStatus = "0";
				status="等待竞价";
			}else if (orderType.equals("-1")) {
				
				buttonStatus = "-1";
				status="";
			}else {
				buttonStatus = "1";
				status="待货主确认";
			}
			// With bidingType 3 every Status "0" row ends as code "-1" with an empty label: a
			// PriceStatus other than "-1" is reset here, and "-1" itself is reset by the final
			// override.
			if (bidingType==3) {
				if (!orderType.equals("-1")) {
					
					buttonStatus = "-1";
					status="";
				}
			
			}
	
		} else if (value.equals("-1")||value.equals("11")) {
			// Status "-1" and "11" share code "3", which opens BiddingSuccessOrFailed.
			buttonStatus = "3";
			status="";
		}else if (value.equals("1")) {
			buttonStatus = "2";
			status="待货主付款";
			// PAYTYPE must be present for Status "1" rows; the value "2" swaps the label for the
			// owner-confirmation one.
			paytype=maps.get(position).get(OrderInfo.PAYTYPE);
			if (paytype.equals("2")) {
				status="待货主确认";
			}

		}else if (value.equals("2") ) {
			buttonStatus = "202";
			status="等待竞价";
		}else if (value.equals("3") ) {
			buttonStatus = "302";
			status="待货主确认";
		}
		else if (value.equals("4")) {
			buttonStatus = "402";
			status="待取货";
		}else if (value.equals("301")) {
			buttonStatus = "301";
			status="等待竞价";
		}else if (value.equals("309")) {
			buttonStatus = "309";
			status="待车主付款";
		}else if (value.equals("5")) {
			buttonStatus = "4";
			status="待取货";
		}else if (value.equals("6")) {
			buttonStatus ="5";
			status="待装车";
		}else if (value.equals("7")) {
			buttonStatus = "6";
			status="运输中";
		}else if (value.equals("8")) {
			buttonStatus = "7";
			status=context.getResources().getString(R.string.goods_waite_sign_off);
		}else if (value.equals("9")) {
			buttonStatus ="8";
			status="待评价";
			if (maps.get(position).get(OrderInfo.IS_COMMENT)!=null && maps.get(position).get(OrderInfo.IS_COMMENT).equals("1")) {
				status="已评价";
			}
		}else if (value.equals("12")) {
			buttonStatus ="10";
			status="已签收";
		}
		else if (value.equals("-100")) {
			buttonStatus="-100";
			status="";
		}
		else{
			// Any Status not matched above, e.g. "10", lands here with code "9", which opens
			// OrderFinish.
			buttonStatus = "9";
			status="已签收";
		}
		// Runs after all Status branches, so PriceStatus "-1" clears the label and forces code
		// "-1" whatever the Status; e.g. Status "7" with PriceStatus "-1" opens
		// BiddingSuccessOrFailed instead of UnloadSignOff.
		if (orderType.equals("-1")) {
			
			buttonStatus = "-1";
			status="";
		}

		// A fresh row view is inflated on every call, and a new holder is filled from it each
		// time.
		convertView=mInflater.inflate(R.layout.item_truckowner_biding, null);
		
		holder = new ViewHolder();
		
		holder.startAddress=(TextView) convertView.findViewById(R.id.start_address_text);
		holder.endAddress=(TextView) convertView.findViewById(R.id.end_address_text);
		holder.orderNum=(TextView) convertView.findViewById(R.id.order_num_text);
		holder.endTime=(TextView) convertView.findViewById(R.id.end_time_text);
		holder.goods_names_text=(TextView) convertView.findViewById(R.id.goods_names_text);
		holder.truck_type=(TextView) convertView.findViewById(R.id.truck_type);
		holder.my_bidding=(TextView) convertView.findViewById(R.id.my_bidding);
		holder.bid_number=(TextView) convertView.findViewById(R.id.bid_number);
		holder.bid_status=(TextView) convertView.findViewById(R.id.bid_status);
		holder.modify_bid=(Button) convertView.findViewById(R.id.modify_bid);
		holder.create_time_text=(TextView) convertView.findViewById(R.id.create_time_text);
		holder.lookDetail=(Button) convertView.findViewById(R.id.look_detail_btn);
		convertView.setTag(holder);
		
		
		holder.startAddress.setText(maps.get(position).get("FromProvince")+maps.get(position).get("FromCity"));
		holder.endAddress.setText("--"+maps.get(position).get("ToProvince")+maps.get(position).get("ToCity"));
		holder.goods_names_text.setText(maps.get(position).get("CargoName"));
		Log.i("aaa", maps+"");
		holder.bid_number.setText(maps.get(position).get("personcount"));
		holder.endTime.setText(maps.get(position).get("Expdate"));
		holder.orderNum.setText(maps.get(position).get("OrderNo"));
		// PAYTYPE "1" shows the online-escrow label, and any other value shows cash on delivery.
		holder.truck_type.setText(maps.get(position).get(OrderInfo.PAYTYPE).equals("1")?"线上托管":"货到付款");
		holder.my_bidding.setText(maps.get(position).get(OrderInfo.SEND_PRICE)+context.getResources().getString(R.string.yuan));
		holder.create_time_text.setText(maps.get(position).get("CreateTime"));
		holder.bid_status.setText(status);
		// Final copy of the position for the dialog's submit listener, which reads the row's cargo
		// value from it.
		final int index=position;
		// Only code "1" (Status "0" with a PriceStatus other than "0", "101" or "-1", outside mode
		// 3) shows the modify-bid button.
		if (buttonStatus.equals("1")) {
			holder.modify_bid.setVisibility(View.VISIBLE);
		}
		else {
			holder.modify_bid.setVisibility(View.GONE);
		}
		// Code "6" relabels the detail button for GPS tracking; the same code opens UnloadSignOff
		// when clicked.
		if (buttonStatus.equals("6")) {
			holder.lookDetail.setText("GPS追踪");
		}
		holder.modify_bid.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Bid dialog holds a price field and a validity-time text that opens a date/time
				// picker dialog when tapped.
				final View view=View.inflate(context, R.layout.dialog_truckowner_bid, null);
				final TextView effect_time_text=(TextView) view.findViewById(R.id.effect_time_text);
				effect_time_text.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Builder builder=new AlertDialog.Builder(context);
						View dialog_time_view=View.inflate(context, R.layout.date_time_dialog, null);
						final DatePicker datePicker=(DatePicker) dialog_time_view.findViewById(R.id.date_picker);
						final TimePicker timePicker=(TimePicker) dialog_time_view.findViewById(R.id.time_picker);
						builder.setView(dialog_time_view);
						final Calendar cal = Calendar.getInstance();
						// Re-sets the calendar with seconds zeroed, so the minimum date and the
						// minute checks below compare whole minutes.
						cal.set(cal.get(Calendar.YEAR),cal.get(Calendar.MONTH),cal.get(Calendar.DATE),cal.get(Calendar.HOUR_OF_DAY),cal.get(Calendar.MINUTE),0);
                        // The date picker starts three days ahead, while the earliest selectable
                        // date is now.
                        datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),cal.get(Calendar.DAY_OF_MONTH)+3, null);
                        datePicker.setMinDate(cal.getTimeInMillis());//设置当前时间为最小时间
                        timePicker.setIs24HourView(true);
						timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
						timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));
						timePicker.setOnTimeChangedListener(new OnTimeChangedListener() {
							
							@Override
							public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {

								// 只有选择的是今天时才限制时间不能早于当前时间
								if (datePicker.getYear()==cal.get(Calendar.YEAR)
										&& datePicker.getMonth()==cal.get(Calendar.MONTH)
										&& datePicker.getDayOfMonth()<=cal.get(Calendar.DAY_OF_MONTH)) {
									// Hour earlier than now: snap back to the current hour; the
									// minute is checked again on the next change.
									if (timePicker.getCurrentHour()<cal.get(Calendar.HOUR_OF_DAY)) {
										Toast.makeText(context, "请选择大于当前时间的时间", Toast.LENGTH_SHORT).show();
										timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
									}else if (timePicker.getCurrentHour()==cal.get(Calendar.HOUR_OF_DAY)
											&& timePicker.getCurrentMinute()<=cal.get(Calendar.MINUTE)) {
										// Same hour with a minute not after now: jump three
										// minutes ahead. The clone can roll into the next day,
										// e.g. 23:58 becomes 00:01, so the date picker is moved
										// too and the hour is set only when it differs.
										Toast.makeText(context, "请选择大于当前时间的时间", Toast.LENGTH_SHORT).show();
										Calendar next=(Calendar) cal.clone();
										next.add(Calendar.MINUTE, 3);
										datePicker.updateDate(next.get(Calendar.YEAR), next.get(Calendar.MONTH), next.get(Calendar.DAY_OF_MONTH));
										if (next.get(Calendar.HOUR_OF_DAY)!=timePicker.getCurrentHour()) {
											timePicker.setCurrentHour(next.get(Calendar.HOUR_OF_DAY));
										}
										timePicker.setCurrentMinute(next.get(Calendar.MINUTE));
									}
									}
							}
						});builder.setTitle(context.getResources().getString(R.string.please_choice_end_time));
						builder.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Builds "year-MM-dd HH:mm" then appends ":00" seconds; DatePicker
								// months are zero-based, hence the +1, so month index 0 with hour
								// 9 and minute 5 prints "-01-" and "09:05:00".
								StringBuffer sb = new StringBuffer();
								sb.append(String.format("%d-%02d-%02d",
										datePicker.getYear(), 
										datePicker.getMonth() + 1,
										datePicker.getDayOfMonth()));
								sb.append(" ");

								sb.append(String.format("%02d:%02d",
										timePicker.getCurrentHour(), 
										timePicker.getCurrentMinute()));
								effect_time_text.setText(sb+":00");
								dialog.cancel();
								}
						});
						android.app.Dialog dialog=builder.create();
						dialog.show();
					}
				});
				final android.app.Dialog dialog=new android.app.Dialog(context, R.style.dialog);
				dialog.setContentView(view);
				dialog.show();
				final EditText price=(EditText) view.findViewById(R.id.price);
				Button bid_btn=(Button) view.findViewById(R.id.bid_btn);
				Button bid_btn_cancel=(Button) view.findViewById(R.id.bid_btn_cancel);
				bid_btn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Both fields must be non-blank after trimming; otherwise a toast asks for
						// them and the dialog stays open.
						if ("".equals(effect_time_text.getText().toString().trim())||"".equals(price.getText().toString().trim())) {
							Toast.makeText(context, "请填写价格和时间", Toast.LENGTH_SHORT).show();
						}
						else {
							// Inputs go into the shared fields before execute(), because
							// ChangePrice takes no parameters and reads these fields instead.
							ordernum=maps.get(index).get(OrderInfo.CARGOID);
							changePrice=price.getText().toString().trim();
							effectTime=effect_time_text.getText().toString().trim();
							new ChangePrice().execute();
							dialog.dismiss();
						}
					}
				});
				bid_btn_cancel.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						
					}
				});
			}
		});
		// Position, code and label ride on the button's tags so the listener reads them back from
		// the clicked view.
		holder.lookDetail.setTag(R.id.tag_first, position);
		holder.lookDetail.setTag(R.id.tag_second, buttonStatus);
		holder.lookDetail.setTag(R.id.tag_third, status);
		
		holder.lookDetail.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each code that getView can produce matches exactly one branch below, and each
				// branch passes the row map as "data".
				if (getTagTwo(v).equals("0")) {
					Intent intent=new Intent(context, JoinBindding.class);
					intent.putExtra("data", (Serializable)maps.get(getTagOne(v)));
					context.startActivity(intent);
				}
				else if (getTagTwo(v).equals("-1") || getTagTwo(v).equals("1")
						|| getTagTwo(v).equals("2") || getTagTwo(v).equals("3")
						|| getTagTwo(v).equals("202") || getTagTwo(v).equals("301")
						|| getTagTwo(v).equals("302") || getTagTwo(v).equals("402")
						|| getTagTwo(v).equals("-100")) {
					// These codes share one screen, which receives the code as "type" and the
					// status label as "title".
					Intent intent=new Intent(context, BiddingSuccessOrFailed.class);
					intent.putExtra("type", getTagTwo(v).toString());
					intent.putExtra("title", v.getTag(R.id.tag_third).toString());
					intent.putExtra("data", (Serializable)maps.get(getTagOne(v)));
					context.startActivity(intent);
				}else if (getTagTwo(v).equals("309")) {
					Intent intent=new Intent(context, TruckOwnerPayment.class);
					intent.putExtra("data", (Serializable)maps.get(getTagOne(v)));
					context.startActivity(intent);
				}else if (getTagTwo(v).equals("4")) {
					Intent intent=new Intent(context, ComeToTakeGoods.class);
					intent.putExtra("data", (Serializable)maps.get(getTagOne(v)));
					context.startActivity(intent);
				}else if (getTagTwo(v).equals("5")) {
					Intent intent=new Intent(context, ConfirmLoadGoods.class);
					intent.putExtra("data", (Serializable)maps.get(getTagOne(v)));
					context.startActivity(intent);
				}else if (getTagTwo(v).equals("6")) {
					Intent intent=new Intent(context, UnloadSignOff.class);
					intent.putExtra("data", (Serializable)maps.get(getTagOne(v)));
					context.startActivity(intent);
				}
				else if (getTagTwo(v).equals("7") || getTagTwo(v).equals("8")
						|| getTagTwo(v).equals("9") || getTagTwo(v).equals("10")) {
					// Codes "7" to "10" share OrderFinish, which receives the code as "type" to
					// tell them apart.
					Intent intent=new Intent(context, OrderFinish.class);
					intent.putExtra("data", (Serializable)maps.get(getTagOne(v)));
					intent.putExtra("type", getTagTwo(v).toString());
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	private String getTagTwo(View v){
		// Returns the button code stored in getView; the cast holds because only Strings are
		// stored under this tag.
		return (String) v.getTag(R.id.tag_second);
	}
	private int getTagOne(View v){
		// Unboxes the Integer position stored in getView under this tag.
		return (Integer) v.getTag(R.id.tag_first);
	}
	private class ViewHolder {
	
		TextView startAddress;
		TextView endAddress;
		TextView orderNum;
		TextView endTime;
		TextView goods_names_text;
		TextView truck_type;
		TextView my_bidding;
		TextView bid_number;
		TextView bid_status;
		Button modify_bid;
		TextView create_time_text;
		Button lookDetail;
	}
	
	/**
	 * Works on the adapter's shared fields rather than execute() parameters, so they must be set
	 * before execute() is called.
	 */
	class ChangePrice extends AsyncTask<String, Void, String>{
		@Override
		protected String doInBackground(String... params) {
			String sessionID = PreferencesUtil.getString("ID", "");
			sessionID.isEmpty();
			// Sends the user ID, the cargo value, the URL-encoded validity time as yxq and the raw
			// price as a GET query; the time holds a space and colons, hence the encoding.
			String url = String
					.format(UrlConst.TEST_SERVER + "api.ashx?action=changeprice&userid=%s&cargoid=%s&yxq=%s&price=%s",
							PreferencesUtil.getString("ID", ""),
							ordernum, URLEncoder.encode(effectTime),changePrice);
			return UrlAcess.communication_get(url);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Casts the context to Activity, so the adapter must be built with one.
			RoundDialog.showRoundProcessDialog((Activity) context);
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			RoundDialog.cancelRoundDialog();

			// A null response gets the server-error toast; otherwise XmlToResult's string decides,
			// with "1" meaning success and any other value shown as the message.
			if (result !=null) {
				String msg = new XmlReturnSimpleResult().XmlToResult(result, context);
				
				if (msg.equals("1")) {
					Toast.makeText(context, context.getResources().getString(R.string.alter_bidding_success), Toast.LENGTH_SHORT).show();
					Intent intent=new Intent();
					// Broadcast with this action lets any registered receiver react once a bid
					// change succeeds.
					intent.setAction("com.jaldalia.pocketlogistics.mybidding");
					context.sendBroadcast(intent); 
				}else {
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				}
			}
			else {
				Toast.makeText(context, "服务器异常", Toast.LENGTH_SHORT).show();
			}

		}
	}
}
