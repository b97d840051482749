/*
 * Form for publishing an empty-truck route: origin and destination picked through SelectCity, up
 * to three prices and an end time. The intent picks the mode. "truckid" means a logistics company
 * is setting its truck's route. TruckInfo.LINE_ID means editing a route that getMyLine loads.
 * Otherwise the last saved route is filled in from preferences. lineId carries "0", the line ID or
 * the truck ID into the sendLine request. A user who is not logged in has the form saved by
 * saveLine and is sent to Login; this screen then closes, and the entered values come back only
 * through those preferences.
 */
package com.jaldalia.pocketlogistics.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.base.BaseActivity;
import com.jaldalia.pocketlogistics.entity.TruckInfo;
import com.jaldalia.pocketlogistics.model.MyLineJsonReader;
import com.jaldalia.pocketlogistics.utils.MyAlertDialog;
import com.jaldalia.pocketlogistics.utils.PreferencesUtil;
import com.jaldalia.pocketlogistics.utils.RoundDialog;
import com.jaldalia.pocketlogistics.utils.UrlAcess;
import com.jaldalia.pocketlogistics.utils.UrlConst;
import com.jaldalia.pocketlogistics.view.HeaderView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

/**
 * 发布空车路线（新建、编辑已有路线、物流公司为车辆设置路线）
 */
public class SendLine extends BaseActivity implements View.OnClickListener {

	private HeaderView headerView;
	private LinearLayout logisticsCompanyLl;//物流公司车辆
	private TextView truckNumText;//车牌号
	private TextView startAdd;//出发地
	private TextView endAdd;//目的地
	private EditText weightPriceEdit;//按重量报价
	private EditText volumePriceEdit;//按体积报价
	private EditText allTruckPriceEdit;//整车报价
	private TextView effectTimeText;//截止时间
	private Button sendTruckBtn;//立即发布

	/**
	 * These start as "" so that the address checks in onClick treat an unpicked place as missing.
	 */
	private String fromProvince = "", fromCity = "", toProvince = "", toCity = "";
	/**
	 * Copied from the form on each publish attempt; saveLine and sendLine read these copies, not
	 * the views.
	 */
	private String weightStr, volumeStr, allStr, endTimeStr;
	/** 新建路线为"0"，编辑时为路线ID，物流公司设置车辆路线时为车辆ID */
	private String lineId = "0";
	/**
	 * Set only in the "truckid" mode, where it lets the account past the truck-owner check in
	 * onClick.
	 */
	private boolean isCompanyTruck = false;

	/**
	 * 去登陆
	 */
	DialogInterface.OnClickListener submitOnclick = new DialogInterface.OnClickListener() {

		// Closes this form after opening Login. saveLine has already run, so a later new-route
		// form reads the entered values back.
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			Intent i = new Intent(SendLine.this, Login.class);
			i.putExtra("type", "fastsend");
			i.putExtra("isfromFastSendLine", true);
			startActivity(i);
			finish();
		}
	};

	/**
	 * 取消
	 */
	DialogInterface.OnClickListener cancleOnclick = new DialogInterface.OnClickListener() {

		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	};

	@Override
	protected void onCreate_(Bundle savedInstanceState) {
		setContentView(R.layout.send_line_activity);
		headerView = (HeaderView) findViewById(R.id.header);
		headerView.setCenterText(getResources().getString(R.string.send_line));
		headerView.setBackLnOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The views must be bound before the mode branch below writes into them.
		init();
		Intent intent = getIntent();
		// This extra is checked first, so an intent carrying both extras is treated as the
		// company-truck mode.
		if (intent.hasExtra("truckid")) {
			// 物流公司为自己的车辆设置路线
			isCompanyTruck = true;
			lineId = intent.getStringExtra("truckid");
			truckNumText.setText(intent.getStringExtra("trucknum"));
			logisticsCompanyLl.setVisibility(View.VISIBLE);
		} else if (intent.hasExtra(TruckInfo.LINE_ID)) {
			// 编辑路线：查询已发布的路线并填入
			lineId = intent.getStringExtra(TruckInfo.LINE_ID);
			// The form stays empty until the query returns and getMyLine fills it.
			new getMyLine().execute();
		} else {
			// 新建（含登录后从快速发布返回）：填入保存的路线
			fromProvince = PreferencesUtil.getString(TruckInfo.FROM_PROVINCE);
			fromCity = PreferencesUtil.getString(TruckInfo.FROM_CITY);
			toProvince = PreferencesUtil.getString(TruckInfo.TO_PROVINCE);
			toCity = PreferencesUtil.getString(TruckInfo.TO_CITY);
			startAdd.setText(fromProvince + fromCity);
			endAdd.setText(toProvince + toCity);
			weightPriceEdit.setText(PreferencesUtil.getString(TruckInfo.WEIGHT_OFFER));
			volumePriceEdit.setText(PreferencesUtil.getString(TruckInfo.VOLUME_OFFER));
			allTruckPriceEdit.setText(PreferencesUtil.getString(TruckInfo.ALL_OFFER));
			effectTimeText.setText(PreferencesUtil.getString(TruckInfo.END_TIME));
		}
	}

	private void init() {
		logisticsCompanyLl = (LinearLayout) findViewById(R.id.logisticscompany_ll);
		truckNumText = (TextView) findViewById(R.id.truck_num_text);
		startAdd = (TextView) findViewById(R.id.start_address_edit);
		endAdd = (TextView) findViewById(R.id.end_address_edit);
		weightPriceEdit = (EditText) findViewById(R.id.weight_price_edit);
		volumePriceEdit = (EditText) findViewById(R.id.volume_price_edit);
		allTruckPriceEdit = (EditText) findViewById(R.id.all_truck_price_edit);
		effectTimeText = (TextView) findViewById(R.id.effect_time_text);
		sendTruckBtn = (Button) findViewById(R.id.send_truck_btn);
		startAdd.setOnClickListener(this);
		endAdd.setOnClickListener(this);
		effectTimeText.setOnClickListener(this);
		sendTruckBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Request codes 1 and 2 tell onActivityResult whether the picked city is the origin or the
		// destination.
		switch (v.getId()) {
		case R.id.start_address_edit:
			startActivityForResult(new Intent(SendLine.this, SelectCity.class), 1);
			break;
		case R.id.end_address_edit:
			startActivityForResult(new Intent(SendLine.this, SelectCity.class), 2);
			break;
		case R.id.effect_time_text:
			showEndTimeDialog();
			break;
		case R.id.send_truck_btn:
			weightStr = weightPriceEdit.getText().toString().trim();
			volumeStr = volumePriceEdit.getText().toString().trim();
			allStr = allTruckPriceEdit.getText().toString().trim();
			endTimeStr = effectTimeText.getText().toString().trim();
			// The checks run in this order and stop at the first failure: origin, destination, at
			// least one price, end time, login, then role. One price is enough; for example,
			// weight "", volume "3" and whole-truck "" passes.
			if (fromProvince.equals("") || fromCity.equals("")) {
				makeText(this, getResources().getString(R.string.please_fill_in_startaddree));
				return;
			}
			if (toProvince.equals("") || toCity.equals("")) {
				makeText(this, getResources().getString(R.string.please_fill_in_endaddress));
				return;
			}
			if (weightStr.equals("") && volumeStr.equals("") && allStr.equals("")) {
				makeText(this, getResources().getString(R.string.please_fill_in_line_price));
				return;
			}
			if (endTimeStr.equals("")) {
				makeText(this, getResources().getString(R.string.choice_effect_time));
				return;
			}
			if (!PreferencesUtil.getBoolean("isLogin", false)) {
				// 未登录：保存填写的路线，登录后再发布
				saveLine();
				new MyAlertDialog(this, getResources().getString(
						R.string.please_login), getResources().getString(
						R.string.login_right_now_hint), cancleOnclick,
						submitOnclick, getResources()
								.getString(R.string.login), getResources()
								.getString(R.string.cancel));
				return;
			}
			// Only accounts whose stored Type is "2" may publish, except in company-truck mode.
			if (!PreferencesUtil.getString("Type", "").equals("2") && !isCompanyTruck) {
				makeText(this, getResources().getString(R.string.only_truck_owner_can_send_line));
				return;
			}
			new sendLine().execute();
			break;
		default:
			break;
		}
	}

	/** 选择截止时间 */
	private void showEndTimeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = View.inflate(this, R.layout.date_time_dialog, null);
		final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
		final TimePicker timePicker = (TimePicker) view.findViewById(R.id.time_picker);
		builder.setView(view);
		Calendar cal = Calendar.getInstance();
		datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
				cal.get(Calendar.DATE), null);
		datePicker.setMinDate(new GregorianCalendar(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
				cal.get(Calendar.DATE)).getTimeInMillis());//今天零点起可选
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));
		builder.setTitle(getResources().getString(R.string.please_choice_end_time));
		builder.setPositiveButton(getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// DatePicker months start at 0, hence the +1. Month index 0 is written as
						// 01, and hour 9 with minute 7 as 09:07; the seconds are always 00.
						effectTimeText.setText(String.format("%d-%02d-%02d %02d:%02d:00",
								datePicker.getYear(), datePicker.getMonth() + 1,
								datePicker.getDayOfMonth(), timePicker.getCurrentHour(),
								timePicker.getCurrentMinute()));
						dialog.cancel();
					}
				});
		Dialog dialog = builder.create();
		dialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick or missing data leaves the previously chosen place unchanged.
		if (resultCode == RESULT_OK && data != null) {
			if (requestCode == 1) {
				fromProvince = data.getStringExtra("province");
				fromCity = data.getStringExtra("city");
				startAdd.setText(fromProvince + fromCity);
			} else if (requestCode == 2) {
				toProvince = data.getStringExtra("province");
				toCity = data.getStringExtra("city");
				endAdd.setText(toProvince + toCity);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** 保存路线到本地 */
	private void saveLine() {
		// Called before the login prompt and again after a successful publish; the keys match
		// those the new-route branch of onCreate_ reads.
		PreferencesUtil.putString(TruckInfo.FROM_PROVINCE, fromProvince);
		PreferencesUtil.putString(TruckInfo.FROM_CITY, fromCity);
		PreferencesUtil.putString(TruckInfo.TO_PROVINCE, toProvince);
		PreferencesUtil.putString(TruckInfo.TO_CITY, toCity);
		PreferencesUtil.putString(TruckInfo.WEIGHT_OFFER, weightStr);
		PreferencesUtil.putString(TruckInfo.VOLUME_OFFER, volumeStr);
		PreferencesUtil.putString(TruckInfo.ALL_OFFER, allStr);
		PreferencesUtil.putString(TruckInfo.END_TIME, endTimeStr);
	}

	//发布路线
	private class sendLine extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			try {
				// The values fill UrlConst.UPDATE_LINE_MSG in this order, so the order must match
				// that template's placeholders. Each value is URL-encoded as UTF-8 so that Chinese
				// place names and spaces survive in the query string.
				String url = String.format(UrlConst.UPDATE_LINE_MSG,
						URLEncoder.encode(lineId, "UTF-8"),
						URLEncoder.encode(PreferencesUtil.getString("ID", ""), "UTF-8"),
						URLEncoder.encode(fromCity, "UTF-8"),
						URLEncoder.encode(fromProvince, "UTF-8"),
						URLEncoder.encode(toCity, "UTF-8"),
						URLEncoder.encode(toProvince, "UTF-8"),
						URLEncoder.encode(weightStr, "UTF-8"),
						URLEncoder.encode(volumeStr, "UTF-8"),
						URLEncoder.encode(allStr, "UTF-8"),
						URLEncoder.encode(endTimeStr, "UTF-8"));
				return UrlAcess.communication_get(url);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Reached only if UTF-8 encoding fails; the null then shows the network message in
			// onPostExecute.
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog opens on the main thread before the request starts and is closed
			// first thing in onPostExecute.
			RoundDialog.showRoundProcessDialog(SendLine.this);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			RoundDialog.cancelRoundDialog();
			if (result != null) {
				// The reply goes through XmlToResult. A value of "1" means success; any other
				// value is shown to the user as the message.
				String msg = XmlToResult(result);
				if ("1".equals(msg)) {
					makeText(SendLine.this, getResources().getString(R.string.send_success_));
					saveLine();
					PreferencesUtil.putString("isPublishCarSource", "1");
					finish();
				} else {
					makeText(SendLine.this, msg);
				}
			} else {
				makeText(SendLine.this, getResources().getString(R.string.please_check_net_work));
			}
		}
	}

	//查询我的路线，填入编辑
	private class getMyLine extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// The query is keyed by the stored user ID, not by lineId.
			return UrlAcess.communication_get(String.format(
					UrlConst.TEST_SERVER + "api.ashx?action=getpublishcarinfo&userid=%s",
					PreferencesUtil.getString("ID", "")));
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			RoundDialog.showRoundProcessDialog(SendLine.this);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			RoundDialog.cancelRoundDialog();
			if (result != null) {
				List<Map<String, String>> maps = new MyLineJsonReader().MyLineJsonToMaps(
						result, SendLine.this, new ArrayList<Map<String, String>>());
				// Only the first returned route is used; an empty list leaves the form blank with
				// no message.
				if (maps != null && maps.size() > 0) {
					Map<String, String> map = maps.get(0);
					// Missing address keys become "" rather than null, so the checks in onClick
					// report them as unset.
					fromProvince = map.containsKey(TruckInfo.FROM_PROVINCE) ? map.get(TruckInfo.FROM_PROVINCE) : "";
					fromCity = map.containsKey(TruckInfo.FROM_CITY) ? map.get(TruckInfo.FROM_CITY) : "";
					toProvince = map.containsKey(TruckInfo.TO_PROVINCE) ? map.get(TruckInfo.TO_PROVINCE) : "";
					toCity = map.containsKey(TruckInfo.TO_CITY) ? map.get(TruckInfo.TO_CITY) : "";
					startAdd.setText(fromProvince + fromCity);
					endAdd.setText(toProvince + toCity);
					weightPriceEdit.setText(map.get(TruckInfo.WEIGHT_OFFER));
					volumePriceEdit.setText(map.get(TruckInfo.VOLUME_OFFER));
					allTruckPriceEdit.setText(map.get(TruckInfo.ALL_OFFER));
					effectTimeText.setText(map.get(TruckInfo.END_TIME));
				}
			} else {
				makeText(SendLine.this, getResources().getString(R.string.please_check_net_work));
			}
		}
	}
}
