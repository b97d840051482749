/*
 * Binds each goods map of the shared list to an item row showing type, name, route, price, status
 * and expiry time, and lets the user delete a goods entry or change its expiry time. Both buttons
 * store the row index in the shared position field and set the shared delete flag, then open a
 * dialog whose confirm action starts deledeItemOrChangeTime. That task reads delete, position and
 * newTimeStr to call either the dc or the uc server action, parses the XML reply and, on success,
 * announces the result by broadcast. Because of this shared state, a button must set position and
 * delete before the task runs.
 */
package com.jaldalia.pocketlogistics.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.entity.GoodsInfo;
import com.jaldalia.pocketlogistics.utils.MyAlertDialog;
import com.jaldalia.pocketlogistics.utils.PreferencesUtil;
import com.jaldalia.pocketlogistics.utils.RoundDialog;
import com.jaldalia.pocketlogistics.utils.UrlAcess;
import com.jaldalia.pocketlogistics.utils.UrlConst;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class MyGoodsListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Rows are read directly by index from this list, both when binding and when the background
	 * task looks up the goods ID for the clicked row.
	 */
	private List<Map<String, String>> maps = new ArrayList<Map<String, String>>();
	private Context context;

	public MyGoodsListAdapter(Context context, List<Map<String, String>> maps) {
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
		this.maps = maps;

	}

	private class ViewHolder {
		TextView goodsType;
		TextView goodsName;
		TextView startAddress;
		TextView endAddress;
		TextView shippingPrice;
		TextView status;
		TextView effecTime;
		Button delete;
		Button changeEffecTime;
	}

	@Override
	public int getCount() {
		return (maps != null ? maps.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		// Items are never fetched through getItem or getItemId; every caller here indexes maps
		// directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		// A new row view is inflated on every call and convertView is not used, so the holder is
		// always built below and attached as the tag.
		View view = mInflater.inflate(R.layout.mygoodslist_item, null);
		if (mViewHolder == null) {
			mViewHolder = new ViewHolder();
			mViewHolder.goodsType = (TextView) view
					.findViewById(R.id.goods_type_text);
			mViewHolder.goodsName = (TextView) view
					.findViewById(R.id.goods_name_text);
			mViewHolder.startAddress = (TextView) view
					.findViewById(R.id.start_address_text);
			mViewHolder.endAddress = (TextView) view
					.findViewById(R.id.end_address_text);
			mViewHolder.shippingPrice = (TextView) view
					.findViewById(R.id.shipping_price_text);
			mViewHolder.status = (TextView) view.findViewById(R.id.status_text);
			mViewHolder.effecTime = (TextView) view
					.findViewById(R.id.effect_time_text);
			mViewHolder.delete = (Button) view.findViewById(R.id.delete_btn);
			mViewHolder.changeEffecTime = (Button) view
					.findViewById(R.id.change_effect_time_btn);
			view.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) view.getTag();
		}
		mViewHolder.goodsType.setText(maps.get(position).get(
				GoodsInfo.GOODS_TYPE));
		mViewHolder.goodsName.setText(maps.get(position).get(
				GoodsInfo.GOODS_NAME));
		// Province, city and address are joined with no separator, and a missing key shows as the
		// text "null".
		mViewHolder.startAddress.setText(maps.get(position).get(
				GoodsInfo.START_PROVINCE)
				+ maps.get(position).get(GoodsInfo.START_CITY)
				+ maps.get(position).get(GoodsInfo.START_ADDRESS));
		mViewHolder.endAddress.setText(maps.get(position).get(
				GoodsInfo.END_PROVINCE)
				+ maps.get(position).get(GoodsInfo.END_CITY)
				+ maps.get(position).get(GoodsInfo.END_ADDRESS));

		String price = maps.get(position).get(GoodsInfo.FINAL_PRICE);

		// Price is shown only when present and non-empty: for example, "200" is displayed as "200"
		// followed by the yuan string, while null or "" leaves the layout's default text.
		if (price != null) {

			if (!(price.equals(""))) {
				mViewHolder.shippingPrice.setText(price
						+ context.getResources().getString(R.string.yuan));
			}

		}

		String status;
		// A user whose Type preference is "1" sees the goods-owner status key, and all others see
		// the general order status. The chosen key must be present, because equals is called on it
		// below.
		if (PreferencesUtil.getString("Type", "").equals("1")) {
			status = maps.get(position).get(
					GoodsInfo.ORDER_STATUS_GOODS_OWNER);
		} else {
			status = maps.get(position).get(GoodsInfo.ORDER_STATUS);
		}

		// Only statuses "0" and "1" keep the delete and change-time buttons visible. Every other
		// status hides both buttons and maps "-1", "10" and "11" to their own labels, with any
		// remaining value shown as transporting.
		if (status.equals("0") || status.equals("1")) {
			mViewHolder.status.setText(context.getResources().getString(
					R.string.waite_for_bidding));
		} else {
			mViewHolder.delete.setVisibility(View.GONE);
			mViewHolder.changeEffecTime.setVisibility(View.GONE);
			if (status.equals("-1")) {
				mViewHolder.status.setText(context.getResources().getString(
						R.string.already_apply_for_back_mobey));
			} else if (status.equals("10")) {

				// 只显示已结束
				mViewHolder.status.setText(context.getResources().getString(
						R.string.already_finish));
			} else if (status.equals("11")) {
				mViewHolder.status.setText(context.getResources().getString(
						R.string.already_money_back));
			} else {
				mViewHolder.status.setText(context.getResources().getString(
						R.string.transporting));
			}
		}

		mViewHolder.effecTime.setText(maps.get(position).get(
				(GoodsInfo.EFFECT_TIME)));
		// The row index is stored as the button tag, and the listeners read it back as a string
		// into the shared position field.
		mViewHolder.delete.setTag(position);
		mViewHolder.delete.setOnClickListener(deleteClickListener);
		mViewHolder.changeEffecTime.setTag(position);
		mViewHolder.changeEffecTime.setOnClickListener(changeEffecTimeClickListener);

		return view;
	}

	/**
	 * Set by the two button listeners and read by the task to choose between the dc and uc
	 * requests and to name the row in the broadcast.
	 */
	private boolean delete = false;

	String position;

	/**
	 * 删除货物
	 */
	View.OnClickListener deleteClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			delete = true;
			position = v.getTag().toString();// 获取行号

			// The dialog is given the confirm and cancel listeners defined below. Only
			// submitOnclick starts the delete request.
			MyAlertDialog alert = new MyAlertDialog(context, context
					.getResources().getString(R.string.delete), context
					.getResources().getString(R.string.confirm_delete),
					cancleOnclick, submitOnclick, context.getResources()
							.getString(R.string.delete), context.getResources()
							.getString(R.string.cancel));
		}

	};
	/**
	 * 修改有效时间
	 */
	View.OnClickListener changeEffecTimeClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			position = v.getTag().toString();// 获取行号
			delete = false;
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			LayoutInflater inflater = mInflater;
			View layout = inflater
					.inflate(R.layout.date_time_dialog, null);
			final DatePicker datePicker = (DatePicker) layout
					.findViewById(R.id.date_picker);
			final TimePicker timePicker = (TimePicker) layout
					.findViewById(R.id.time_picker);
			builder.setView(layout);
			// Holds the current time with seconds zeroed. It is the lower bound for the pickers
			// and for the time check below.
			final Calendar cal = Calendar.getInstance();
			cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
					cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY),
					cal.get(Calendar.MINUTE), 0);
			// The date picker opens three days after today, but it can be moved back as far as the
			// current moment.
			datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
					cal.get(Calendar.DATE) + 3, null);
			datePicker.setMinDate(cal.getTimeInMillis());
			timePicker.setIs24HourView(true);
			timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
			timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));

			timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

				@Override
				public void onTimeChanged(TimePicker view, int hourOfDay,
						int minute) {
					// The time is checked only when the picked date is today. An hour earlier than
					// now snaps back to the current hour. The same hour with a minute at or before
					// now jumps to now plus three minutes, computed on a clone so cal stays
					// unchanged. The date is updated too in case of rollover: 23:58 plus 3 minutes
					// becomes 00:01 on the next day.
					if (datePicker.getYear() == cal.get(Calendar.YEAR)
							&& datePicker.getMonth() == cal.get(Calendar.MONTH)
							&& datePicker.getDayOfMonth() == cal.get(Calendar.DAY_OF_MONTH)) {
						if (timePicker.getCurrentHour() < cal
								.get(Calendar.HOUR_OF_DAY)) {
							Toast.makeText(context, "请选择大于当前时间的时间",
									Toast.LENGTH_SHORT).show();
							timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
						} else {
							if ((timePicker.getCurrentHour() == cal
									.get(Calendar.HOUR_OF_DAY))
									&& timePicker.getCurrentMinute() <= cal
											.get(Calendar.MINUTE)) {
								Toast.makeText(context, "请选择大于当前时间的时间",
										Toast.LENGTH_SHORT).show();
								Calendar later = (Calendar) cal.clone();
								later.add(Calendar.MINUTE, 3);
								datePicker.updateDate(later.get(Calendar.YEAR),
										later.get(Calendar.MONTH),
										later.get(Calendar.DAY_OF_MONTH));
								timePicker.setCurrentHour(later.get(Calendar.HOUR_OF_DAY));
								timePicker.setCurrentMinute(later.get(Calendar.MINUTE));
							}
						}
					}
				}
			});
			builder.setTitle(context.getResources().getString(R.string.please_choice_changed_end_time));
			builder.setPositiveButton(context.getResources().getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							StringBuffer sb = new StringBuffer();

							// The picker month is zero-based, so 1 is added. For example, month 2,
							// day 7, hour 9 and minute 5 give "-03-07 09:05", and ":00" is then
							// appended for seconds.
							sb.append(String.format("%d-%02d-%02d",
									datePicker.getYear(),
									datePicker.getMonth() + 1,
									datePicker.getDayOfMonth()));
							sb.append(" ");
							sb.append(String.format("%02d:%02d",
									timePicker.getCurrentHour(),
									timePicker.getCurrentMinute()));
							newTimeStr = sb + ":00";

							// Starts the uc request with delete already false from this listener,
							// using the newTimeStr just built.
							new deledeItemOrChangeTime().execute();

							dialog.cancel();
						}

					});
			final Dialog dialog = builder.create();
			dialog.show();
		}

	};
	/**
	 * 对话框
	 */
	android.content.DialogInterface.OnClickListener submitOnclick = new android.content.DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			// Starts the dc request, relying on delete = true and the position set by
			// deleteClickListener.
			new deledeItemOrChangeTime().execute();
		}
	};
	android.content.DialogInterface.OnClickListener cancleOnclick = new android.content.DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	};


	/**
	 * Runs the delete or change-time request off the main thread. A progress dialog is shown
	 * around it, and onPostExecute turns the reply into a toast and a broadcast.
	 */
	private class deledeItemOrChangeTime extends AsyncTask<String, Void, String> {	

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The cast requires the adapter's context to be an Activity.
			RoundDialog.showRoundProcessDialog((Activity) context);
		}

		@Override
		protected String doInBackground(String... params) {
			String str = null;
			// The row index is parsed back from the position string to find the goods ID. For a
			// time change, URLEncoder turns the space in newTimeStr into "+" and each colon into
			// "%3A".
			if (delete) {
				str = UrlAcess.communication_get(String.format(UrlConst.TEST_SERVER + "api.ashx?action=dc&userid=%s&cargoid=%s", PreferencesUtil.getString("ID"), maps.get(Integer.parseInt(position)).get(GoodsInfo.GOODS_ID)));
			} else {
				try {
					// 设置编码格式
					str = UrlAcess.communication_get(String.format(UrlConst.TEST_SERVER + "api.ashx?action=uc&userid=%s&cargoid=%s&expdate=%s", PreferencesUtil.getString("ID"), maps.get(Integer.parseInt(position)).get(GoodsInfo.GOODS_ID), URLEncoder.encode(newTimeStr, "UTF-8")));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			// str is null if either exception was caught, and onPostExecute reports that as a
			// network problem.
			return str;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			RoundDialog.cancelRoundDialog();
			if (result != null) {
				String msg = "";
				try {
					// The XML reply is converted to JSON and then read through root and head. Head
					// code 1 becomes msg "1", and any other code uses the server's message text.
					JSONObject xmlJSONObj = XML.toJSONObject(result);
					String jsonPrettyPrintString = xmlJSONObj.getString("root");
					JSONObject json = new JSONObject(jsonPrettyPrintString);
					String head = json.getString("head");
					JSONObject headString = new JSONObject(head);
					int code = headString.getInt("code");
					if (code == 1) {
						msg = code + "";
					} else {
						msg = headString.getString("message");
					}
				} catch (JSONException e) {
					Log.i("PocketLogistics", e.toString());
					msg = "服务器返回数据解析失败";
				}
				// On success, maps is not edited here. Instead a broadcast carries the adapter's
				// action string, the kind ("delete" or "changetime"), the row index as a string
				// and, for time changes, the new time.
				if (msg.equals("1")) {
					if (delete) {
						Toast.makeText(
								context,
								context.getResources().getString(R.string.delete_success),
								Toast.LENGTH_SHORT).show();
						Intent intent = new Intent();
						intent.setAction("com.jaldalia.pocketlogistics.adapter.MyGoodsListAdapter");
						intent.putExtra("msg", "delete");
						intent.putExtra("position", position);
						context.sendBroadcast(intent);
					} else {
						Toast.makeText(
								context,
								context.getResources().getString(R.string.change_success),
								Toast.LENGTH_SHORT).show();
						Intent intent = new Intent();
						intent.setAction("com.jaldalia.pocketlogistics.adapter.MyGoodsListAdapter");
						intent.putExtra("msg", "changetime");
						intent.putExtra("position", position);
						intent.putExtra("time", newTimeStr);
						context.sendBroadcast(intent);
					}

				} else {
					// Shows either the server's message or the parse-failure text.
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(
						context,
						context.getResources().getString(R.string.please_check_net_work),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Expiry time in "yyyy-MM-dd HH:mm:ss" form, built by the change-time dialog and read by the
	 * task.
	 */
	private String newTimeStr;

}
