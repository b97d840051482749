/*
 * Android screen where a goods owner fills in a shipment and publishes it to the server: route,
 * goods, lingdan or zhengche mode, validity time, contact, insurance, invoice and an optional
 * photo. The form can start empty, be prefilled from preferences after the fast-send flow, or be
 * refilled from a past or collected cargo that a background task fetches by ID. Pressing save
 * reads every input into fields and validates them in a fixed order. It then encodes the chosen
 * photo as Base64 and shows an agreement dialog; agreeing starts the sendGoods task, which reads
 * those same fields to build the posted form. City pickers, camera and gallery report back through
 * onActivityResult with request codes 1, 2, 100 and 101, so the save handler must run before the
 * upload task reads the shared fields.
 */
package com.jaldalia.pocketlogistics.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.base.BaseActivity;
import com.jaldalia.pocketlogistics.entity.GoodsInfo;
import com.jaldalia.pocketlogistics.model.ListJsonReader;
import com.jaldalia.pocketlogistics.utils.ConstantUtil;
import com.jaldalia.pocketlogistics.utils.FileUtil;
import com.jaldalia.pocketlogistics.utils.ImgTools;
import com.jaldalia.pocketlogistics.utils.MyAlertDialog;
import com.jaldalia.pocketlogistics.utils.PreferencesUtil;
import com.jaldalia.pocketlogistics.utils.RegexUtils;
import com.jaldalia.pocketlogistics.utils.RoundDialog;
import com.jaldalia.pocketlogistics.utils.UrlAcess;
import com.jaldalia.pocketlogistics.utils.UrlConst;
import com.jaldalia.pocketlogistics.view.AbstractSpinerAdapter;
import com.jaldalia.pocketlogistics.view.HeaderView;
import com.jaldalia.pocketlogistics.view.SpinerPopWindow;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 发货
 */
public class SendGoods extends BaseActivity implements View.OnClickListener {

	private TextView cube, ton;
	/**
	 * Text length seen by the previous afterTextChanged call on the insurance field; the watcher
	 * only reformats when the text has grown past this value, so deleting characters never inserts
	 * commas.
	 */
	private int insuranceLenth = 0;
	/**
	 * Start province and city set by SelectCity (request code 1), the fast-send prefill or a
	 * resend; an empty value means nothing chosen, and the save check rejects it.
	 */
	private String startProvinceName = "", startCityName = "";
	private TextView zhengcheText, lingdanText, goodsTypeText, startAdd,
			endAdd, effectTimeText, goodsStylesText, insuranceDetail;
	private CheckBox cb, invoiceFlag_cb, get_goods_on_home_cb;
	private LinearLayout lingdanLl, zhengcheLl, isBuyInsurance;
	private EditText truckLength, goodsNumbleEdit, contactName,
			goodsWeightEdit, goodsVolumeEdit, reciverMobileNumEdit, bill_name,
			goodsDescribeEdit, startAddressEdit, endAddressEdit,
			goodsNameEdit, insuredEdit, carIdEdit, insurance;
	/**
	 * Values captured from the form by the save handler and read later by the sendGoods task;
	 * payTypeStr is rewritten from the displayed label to the code "1" or "2" before upload.
	 */
	private String endProvinceName = "", endCityName = "",
			startAddressStr, payTypeStr,
			needTruckTypeStr, endAddressStr, goodsNameStr,
			goodsNumberStr, goodsPackingStylesStr,
			goodsDescribeStr, truckLengthStr,
			contactNameStr, contactMobileStr,
			insurancePriceStr;

	/**
	 * Underwriter name and ID number, read from their inputs on save and sent as underwriter and
	 * uwidcard.
	 */
	private String insured = "", carId = "";

	private TextView goodsPackingsText;
	private HeaderView headerView;
	private String goodsTypeStr; // 货物类型
	private String weight;
	private String volume;
	private String effectTimeStr;
	private Button saveBtn;
	private SpinerPopWindow goodsTypeSpinerPopWindow, goodsPackingSpinerPopWindow, goodsStylesSpinerPopWindow, needTruckTypeSpinerPopWindow, effectTimeSpinerPopWindow, weightVolumeSpinerPopWindow;
	private List<String> goodsTypeObjectList = new ArrayList<String>();
	private List<String> sendGoodsTypeObjectList = new ArrayList<String>();
	private List<String> needLengthObjectList = new ArrayList<String>();
	private List<String> effectTimeObjectList = new ArrayList<String>();
	private List<String> goodsStylesObjectList = new ArrayList<String>();
	private List<String> goodsPackingsObjectList = new ArrayList<String>();
	private List<String> weightVolumeobjectList = new ArrayList<String>();

	/**
	 * true selects the lingdan panel and false the zhengche panel; it decides which inputs are
	 * blanked and validated on save and whether transportmethod "0" or "1" is sent.
	 */
	private boolean isLingdan = true;
	private TextView needTruckTypeText;
	/**
	 * Set when a camera (100) or gallery (101) result arrives; together with picturePath it picks
	 * the image source on save.
	 */
	private boolean isTakePhoto = false; // 发货照片判断
	/**
	 * Set once the image of a resent cargo has been downloaded; while true, its Base64 replaces
	 * any other photo on save. A new camera or gallery result and a successful upload clear it.
	 */
	private boolean isTakePhotoFromSendAgain = false;

	/**
	 * Base64 of the photo, with each '+' written as %2B; an empty value sends no image. The second
	 * field keeps the downloaded resend copy.
	 */
	private String goodsImgBase64 = "", goodsImgBase64_from_sendAgain = "";
	private ImageView goodsImg;

	/**
	 * invoiceFlag becomes "1" when the bill checkbox is checked on save, and invoiceName must then
	 * be non-empty.
	 */
	private String invoiceFlag = "0", invoiceName = "";
	private String isInsured = "0"; // 0: 否 1: 是
	private String PublishWayFlag = "1"; // 0: 需要上门取货 1: 不需要
	/**
	 * Photo source: "" means the camera file goodsimage.jpg, a path means a gallery image, and
	 * null means the gallery lookup found no file path, so no image is sent.
	 */
	private String picturePath = "";

	/**
	 * 确认发货
	 */
	DialogInterface.OnClickListener agreeOnclick = new DialogInterface.OnClickListener() {

		// The agreement was accepted: closes the dialog and starts the upload with the values the
		// save handler already captured.
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			new sendGoods().execute();
		}
	};

	/**
	 * 去登陆
	 */
	DialogInterface.OnClickListener submitOnclick = new DialogInterface.OnClickListener() {

		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			// Opens Login with type "fastsend"; none of the form state is put into the intent.
			Intent i = new Intent(SendGoods.this, Login.class);
			i.putExtra("type", "fastsend");
			startActivity(i);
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
		// The layout must be set before init, because init looks up every view by ID.
		setContentView(R.layout.sendgoods_activity);
		init();

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void init() {
		
		ton = (TextView) findViewById(R.id.ton);
		cube = (TextView) findViewById(R.id.cube);
		headerView = (HeaderView) findViewById(R.id.header);
		headerView.setCenterText(getResources().getString(R.string.send_goods));
		headerView.setBackLnOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		lingdanText = (TextView) findViewById(R.id.lingda_text);
		zhengcheText = (TextView) findViewById(R.id.zhengche_text);
		truckLength = (EditText) findViewById(R.id.truck_length_edit);
		goodsNumbleEdit = (EditText) findViewById(R.id.goods_numble_edit);
		contactName = (EditText) findViewById(R.id.contact_edit);
		startAdd = (TextView) findViewById(R.id.start_address_edit);
		endAdd = (TextView) findViewById(R.id.end_address_edit);
		goodsWeightEdit = (EditText) findViewById(R.id.weight_edit);
		goodsVolumeEdit = (EditText) findViewById(R.id.volume_edit);
		reciverMobileNumEdit = (EditText) findViewById(R.id.receiver_mobile_edit);
		goodsDescribeEdit = (EditText) findViewById(R.id.goods_describe_edit);
		insuredEdit = (EditText) findViewById(R.id.insured_edit);
		carIdEdit = (EditText) findViewById(R.id.car_id_edit);
		lingdanLl = (LinearLayout) findViewById(R.id.ll_lingdan);
		zhengcheLl = (LinearLayout) findViewById(R.id.ll_zhengche);
		isBuyInsurance = (LinearLayout) findViewById(R.id.is_buy_insurance_ll);
		goodsTypeText = (TextView) findViewById(R.id.goods_type_text);
		goodsStylesText = (TextView) findViewById(R.id.goods_styles_text);
		// Payment style defaults to the second sendgoods_style entry, which the save handler maps
		// to paytype "2".
		goodsStylesText.setText(getResources().getStringArray(
				R.array.sendgoods_style)[1]);
		goodsPackingsText = (TextView) findViewById(R.id.goods_packing_text);
		needTruckTypeText = (TextView) findViewById(R.id.need_truck_type_text);
		effectTimeText = (TextView) findViewById(R.id.effect_time_text);

		startAddressEdit = (EditText) findViewById(R.id.start_detail_address);
		endAddressEdit = (EditText) findViewById(R.id.end_detail_address);
		goodsNameEdit = (EditText) findViewById(R.id.goods_name_edit);
		saveBtn = (Button) findViewById(R.id.savebtn);
		cb = (CheckBox) findViewById(R.id.buy_insurance_cb);
		invoiceFlag_cb = (CheckBox) findViewById(R.id.need_bill_cb);
		// Invoice starts checked, so a bill name is required unless the user unchecks it.
		invoiceFlag_cb.setChecked(true);
		bill_name = (EditText) findViewById(R.id.bill_name_edit);
		get_goods_on_home_cb = (CheckBox) findViewById(R.id.is_need_to_get_goods_on_home);
		goodsImg = (ImageView) findViewById(R.id.goods_img);
		insurance = (EditText) findViewById(R.id.insurance_price_edit);
		get_goods_on_home_cb
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							PublishWayFlag = "0";
						} else {
							PublishWayFlag = "1";
						}
					}
				});

		// The insurance details panel is visible only while the buy-insurance box is checked; on
		// save, the box state (not the panel) sets isinsured.
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					isBuyInsurance.setVisibility(View.VISIBLE);
				} else {
					isBuyInsurance.setVisibility(View.GONE);
				}
			}
		});
		// Groups the insurance amount into thousands while the user types.
		insurance.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String insuranceMoney = insurance.getText().toString();
				// Reformats only when the text grew and is non-empty. Trigger lengths include any
				// commas already in the text: typing "1234" (length 4) gives "1,234", and the next
				// reformat comes at 8 characters, e.g. "1,234567" becomes "1,234,567".
				if (insuranceLenth < insuranceMoney.length()
						&& !insuranceMoney.equals("")) {
					if (insuranceMoney.length() == 4
							|| insuranceMoney.length() == 8
							|| insuranceMoney.length() == 12
							|| insuranceMoney.length() == 16
							|| insuranceMoney.length() == 20
							|| insuranceMoney.length() == 24) {
						// setText re-enters this watcher with the formatted text; its new length
						// (5 for "1,234") is not a trigger length, so the recursion stops there,
						// and the cursor is then moved to the end.
						insurance.setText(addComma(insuranceMoney.replace(",",
								"")));
						insurance.setSelection(insurance.getText().length());
					}

				}
				// Stores the length from before any reformat in this call, overwriting the value
				// the re-entered call stored.
				insuranceLenth = insuranceMoney.length();

			}
		});

		insuranceDetail = (TextView) findViewById(R.id.insurance_detail_text);
		// The lists must be filled before initPopuwindow hands them to the pop-up selectors.
		initList();
		initPopuwindow();
		insuranceDetail.setOnClickListener(this);
		startAdd.setOnClickListener(this);
		endAdd.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
		lingdanText.setOnClickListener(this);
		zhengcheText.setOnClickListener(this);
		goodsTypeText.setOnClickListener(this);
		goodsStylesText.setOnClickListener(this);
		goodsPackingsText.setOnClickListener(this);
		needTruckTypeText.setOnClickListener(this);
		effectTimeText.setOnClickListener(this);
		goodsImg.setOnClickListener(this);

		// Chooses the prefill source: fast-send preferences first, then a past cargo ID, then a
		// collected cargo ID. Only the first match runs; with none, the form keeps its defaults.
		if (getIntent().getBooleanExtra("isFrom_fastsend", false)) {
			// 从快速发货过来
			headerView.setCenterText(getResources().getString(
					R.string.please_write_sendgoods_else));
			// Same mapping the save handler applies in reverse: "1" is the first sendgoods_style
			// entry and "2" the second; any other value keeps the default label.
			if (PreferencesUtil.getString(GoodsInfo.SEND_GOODS_TYPE).equals("1")) {
				goodsStylesText.setText(getResources().getStringArray(
						R.array.sendgoods_style)[0]);
			} else if (PreferencesUtil.getString(GoodsInfo.SEND_GOODS_TYPE)
					.equals("2")) {
				goodsStylesText.setText(getResources().getStringArray(
						R.array.sendgoods_style)[1]);
			}
			goodsTypeText.setText(PreferencesUtil.getString(GoodsInfo.GOODS_TYPE));
			goodsNameEdit.setText(PreferencesUtil.getString(GoodsInfo.GOODS_NAME));
			
			// Labels show province and city joined with no separator.
			startAdd.setText(PreferencesUtil.getString(GoodsInfo.START_PROVINCE) + PreferencesUtil.getString(GoodsInfo.START_CITY));
			// The name fields must be set as well as the labels, since the save check and the
			// upload read these fields rather than the label text.
			startProvinceName = PreferencesUtil.getString(GoodsInfo.START_PROVINCE);
			startCityName = PreferencesUtil.getString(GoodsInfo.START_CITY);
			endProvinceName = PreferencesUtil.getString(GoodsInfo.END_PROVINCE);
			endCityName = PreferencesUtil.getString(GoodsInfo.END_CITY);
			startAddressEdit.setText(PreferencesUtil.getString(GoodsInfo.START_ADDRESS));
			endAddressEdit.setText(PreferencesUtil.getString(GoodsInfo.END_ADDRESS));
			endAdd.setText(PreferencesUtil.getString(GoodsInfo.END_PROVINCE) + PreferencesUtil.getString(GoodsInfo.END_CITY));
			// Transport method "0" selects lingdan and anything else zhengche; the colours mirror
			// the tab click handlers, with the active tab white.
			if ("0".equals(PreferencesUtil.getString(GoodsInfo.TRANSPORT_METHOD))) {
				isLingdan = true;
				zhengcheText.setBackgroundColor(getResources().getColor(
						R.color.black_light));
				lingdanText.setBackgroundColor(getResources().getColor(
						R.color.white));
				zhengcheLl.setVisibility(View.GONE);
				lingdanLl.setVisibility(View.VISIBLE);
			} else {
				isLingdan = false;
				lingdanText.setBackgroundColor(getResources().getColor(
						R.color.black_light));
				zhengcheText.setBackgroundColor(getResources().getColor(
						R.color.white));
				lingdanLl.setVisibility(View.GONE);
				zhengcheLl.setVisibility(View.VISIBLE);
			}

			truckLength.setText(PreferencesUtil.getString(GoodsInfo.NEED_LENGTH));
			needTruckTypeText.setText(PreferencesUtil.getString(GoodsInfo.NEED_TRUCK_TYPE));
			truckLength.setText(PreferencesUtil.getString(GoodsInfo.NEED_LENGTH));
			needTruckTypeText.setText(PreferencesUtil.getString(GoodsInfo.NEED_TRUCK_TYPE));
			goodsWeightEdit.setText(PreferencesUtil.getString(GoodsInfo.WEIGHT));
			goodsVolumeEdit.setText(PreferencesUtil.getString(GoodsInfo.VOLUME));

		} else if (!"".equals(getIntent().getStringExtra("cargoid"))
				&& getIntent().getStringExtra("cargoid") != null) {

			// Fetches the past cargo in the background; setSendGoodsInfo fills the form when the
			// result arrives, so the inputs stay as they are until then.
			new GetGoodsInfo().execute(getIntent().getStringExtra("cargoid"));

		} else if (!"".equals(getIntent().getStringExtra("collectID"))
				&& getIntent().getStringExtra("collectID") != null) {

			// Same flow for a collected cargo, using the collect endpoint.
			new GetGoodsInfo2().execute(getIntent().getStringExtra("collectID"));

		}

	}

	/**
	 * 格式化金额
	 */
	private static String addComma(String str) {
		// Reverses the digits, inserts a comma after every third one and reverses back. Example
		// "123456": reversed "654321" builds "654,321,", then at i=2 the break appends the empty
		// tail; the trailing comma is dropped and reversing gives "123,456". "1234" builds
		// "432,1", which becomes "1,234". Callers must strip commas first.
		String reverseStr = new StringBuilder(str).reverse().toString();
		String strTemp = "";
		for (int i = 0; i < reverseStr.length(); i++) {
			if (i * 3 + 3 > reverseStr.length()) {
				strTemp += reverseStr.substring(i * 3, reverseStr.length());
				break;
			}
			strTemp += reverseStr.substring(i * 3, i * 3 + 3) + ",";
		}
		if (strTemp.endsWith(","))
			strTemp = strTemp.substring(0, strTemp.length() - 1);
		String resultStr = new StringBuilder(strTemp).reverse().toString();
		return resultStr;
	}

	private void initList() {
		// Copies each resource array into its list; each list backs one pop-up selector.
		String[] temp = getResources().getStringArray(R.array.goods_type_array);
		for (int i = 0; i < temp.length; i++) {
			goodsTypeObjectList.add(temp[i]);
		}

		temp = getResources().getStringArray(R.array.sendgoods_mothed);
		for (int i = 0; i < temp.length; i++) {
			sendGoodsTypeObjectList.add(temp[i]);
		}

		temp = getResources().getStringArray(R.array.car_type_baseinfo_array);
		for (int i = 0; i < temp.length; i++) {
			needLengthObjectList.add(temp[i]);
		}

		temp = getResources().getStringArray(R.array.validity_array);
		for (int i = 0; i < temp.length; i++) {
			effectTimeObjectList.add(temp[i]);
		}

		temp = getResources().getStringArray(R.array.weight_volume_select);
		for (int i = 0; i < temp.length; i++) {
			weightVolumeobjectList.add(temp[i]);
		}

		temp = getResources().getStringArray(R.array.sendgoods_style);
		for (int i = 0; i < temp.length; i++) {
			goodsStylesObjectList.add(temp[i]);
		}

		temp = getResources().getStringArray(R.array.goods_packing_style);
		for (int i = 0; i < temp.length; i++) {
			goodsPackingsObjectList.add(temp[i]);
		}
	}

	private void initPopuwindow() {
		// Each selector shows its list with item 0 preselected and writes the chosen string into
		// its label; the save handler later reads those labels and compares them with the
		// please_choice prompt.
		goodsTypeSpinerPopWindow = new SpinerPopWindow(this);
		goodsTypeSpinerPopWindow.refreshData(goodsTypeObjectList, 0);
		goodsTypeSpinerPopWindow
				.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
					public void onItemClick(int pos) {
						goodsTypeText.setText(goodsTypeObjectList.get(pos));
					}
				});

		goodsPackingSpinerPopWindow = new SpinerPopWindow(this);
		goodsPackingSpinerPopWindow.refreshData(goodsPackingsObjectList, 0);
		goodsPackingSpinerPopWindow
				.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
					public void onItemClick(int pos) {
						goodsPackingsText
								.setText(goodsPackingsObjectList.get(pos));
					}
				});

		goodsStylesSpinerPopWindow = new SpinerPopWindow(this);
		goodsStylesSpinerPopWindow.refreshData(goodsStylesObjectList, 0);
		goodsStylesSpinerPopWindow
				.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
					public void onItemClick(int pos) {
						goodsStylesText.setText(goodsStylesObjectList.get(pos));

					}
				});

		needTruckTypeSpinerPopWindow = new SpinerPopWindow(this);
		needTruckTypeSpinerPopWindow.refreshData(needLengthObjectList, 0);
		needTruckTypeSpinerPopWindow
				.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
					public void onItemClick(int pos) {
						needTruckTypeText.setText(needLengthObjectList.get(pos));
					}
				});

		effectTimeSpinerPopWindow = new SpinerPopWindow(this);
		effectTimeSpinerPopWindow.refreshData(effectTimeObjectList, 0);
		effectTimeSpinerPopWindow
				.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
					public void onItemClick(int pos) {
						effectTimeText.setText(effectTimeObjectList.get(pos));
					}
				});

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.goods_type_text:
			// The pop-up is sized to the clicked label's width and dropped below it.
			goodsTypeSpinerPopWindow.setWidth(v.getWidth());
			goodsTypeSpinerPopWindow.showAsDropDown(v);
			break;

		case R.id.goods_packing_text:
			goodsPackingSpinerPopWindow.setWidth(v.getWidth());
			goodsPackingSpinerPopWindow.showAsDropDown(v);
			break;

		case R.id.goods_img:
			// Request code 100 routes a camera result to onActivityResult; the gallery option uses
			// 101.
			selectImage(this, "goodsimage.jpg", 100);
			break;

		case R.id.start_address_edit:
			Intent i = new Intent(SendGoods.this, SelectCity.class);
			// Request code 1 fills the start location; the end picker below uses 2.
			startActivityForResult(i, 1);
			break;

		case R.id.end_address_edit:
			Intent j = new Intent(SendGoods.this, SelectCity.class);
			startActivityForResult(j, 2);
			break;

		case R.id.need_truck_type_text:
			needTruckTypeSpinerPopWindow.setWidth(v.getWidth());
			needTruckTypeSpinerPopWindow.showAsDropDown(v);
			break;

		case R.id.effect_time_text:
			// Builds a date and time picker dialog whose OK button writes the chosen moment into
			// effectTimeText.
			AlertDialog.Builder builder_send_goods_time = new AlertDialog.Builder(
					this);
			View view = View.inflate(this, R.layout.date_time_dialog, null);
			final DatePicker datePicker = (DatePicker) view
					.findViewById(R.id.date_picker);
			final TimePicker timePicker = (TimePicker) view
					.findViewById(R.id.time_picker);
			builder_send_goods_time.setView(view);

			// Captures the current time with seconds zeroed; it serves both as the picker minimum
			// and as the reference for rejecting earlier times.
			final Calendar cal = Calendar.getInstance();

			cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
					cal.get(Calendar.DATE), cal.get(Calendar.HOUR_OF_DAY),
					cal.get(Calendar.MINUTE), 0);

			// The date picker opens three days ahead, but the minimum date is now, so today
			// remains selectable.
			datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
					cal.get(Calendar.DATE) + 3, null);
			datePicker.setMinDate(cal.getTimeInMillis());

			// 控制时间控件24小时

			timePicker.setIs24HourView(true);
			timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
			timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));
			timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

				// Runs only on time changes. When the picked day is not after today in the current
				// month and year, an hour before now resets to the current hour, and the current
				// hour with a minute at or before now moves the minute to now plus 3, capped at
				// 59. Example: at 14:30, choosing 14:20 today gives 14:33.
				@Override
				public void onTimeChanged(TimePicker view, int hourOfDay,
						int minute) {

					// 判断控件选中的时间是否小于系统时间，如果是，设置为当前时间
					if (datePicker.getYear() == cal.get(Calendar.YEAR)
							&& datePicker.getMonth() == cal.get(Calendar.MONTH)
							&& datePicker.getDayOfMonth() <= cal.get(Calendar.DATE)) {
						if (timePicker.getCurrentHour() < cal
								.get(Calendar.HOUR_OF_DAY)) {
							Toast.makeText(SendGoods.this,
									"请选择大于当前时间的时间",
									Toast.LENGTH_SHORT).show();
							timePicker.setCurrentHour(cal
									.get(Calendar.HOUR_OF_DAY));
						} else if (timePicker.getCurrentHour() == cal
								.get(Calendar.HOUR_OF_DAY)
								&& timePicker.getCurrentMinute() <= cal
										.get(Calendar.MINUTE)) {
							Toast.makeText(SendGoods.this,
									"请选择大于当前时间的时间",
									Toast.LENGTH_SHORT).show();
							timePicker.setCurrentMinute(Math.min(cal.get(
									Calendar.MINUTE) + 3, 59));
						}
					}

				}
			});

			builder_send_goods_time.setTitle(getResources().getString(
					R.string.please_choice_end_time));
			builder_send_goods_time.setPositiveButton(
					getResources().getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Builds "year-MM-dd HH:mm:00"; DatePicker months are zero-based,
							// hence the +1, and seconds are always 00. This text is sent as
							// expdate and must differ from the please_choice_end_time prompt to
							// pass validation.
							StringBuffer sb = new StringBuffer();
							sb.append(String.format("%d-%02d-%02d", datePicker
									.getYear(), datePicker.getMonth() + 1,
									datePicker.getDayOfMonth()));
							sb.append(" ");
							sb.append(String.format("%02d:%02d",
									timePicker.getCurrentHour(),
									timePicker.getCurrentMinute()));
							effectTimeText.setText(sb + ":00");
							dialog.cancel();

						}
					});
			Dialog dialog_send_goods_time = builder_send_goods_time.create();
			dialog_send_goods_time.show();

			break;

		case R.id.goods_styles_text:
			goodsStylesSpinerPopWindow.setWidth(v.getWidth());
			goodsStylesSpinerPopWindow.showAsDropDown(v);
			break;

		case R.id.lingda_text:
			// The active tab is white and the other black_light; only the matching input panel
			// stays visible.
			isLingdan = true;
			lingdanText.setBackgroundColor(getResources().getColor(
					R.color.white));
			zhengcheText.setBackgroundColor(getResources().getColor(
					R.color.black_light));
			lingdanLl.setVisibility(View.VISIBLE);
			zhengcheLl.setVisibility(View.GONE);
			break;

		case R.id.zhengche_text:
			isLingdan = false;
			lingdanText.setBackgroundColor(getResources().getColor(
					R.color.black_light));
			zhengcheText.setBackgroundColor(getResources().getColor(
					R.color.white));
			lingdanLl.setVisibility(View.GONE);
			zhengcheLl.setVisibility(View.VISIBLE);
			break;

		case R.id.insurance_detail_text:
			startActivity(new Intent(SendGoods.this, InsuranceIntro.class));
			break;

		/**
		 * 发货
		 */
		case R.id.savebtn:

			// Strips the separators added by the amount watcher, so "1,234,567" is sent as
			// "1234567".
			insurancePriceStr = insurance.getText().toString().trim();
			insurancePriceStr = insurancePriceStr.replace(",", "");
			
			insured = insuredEdit.getText().toString().trim();
			carId = carIdEdit.getText().toString().trim();
			if (cb.isChecked()) {
				isInsured = "1";
			} else {
				isInsured = "0";
			}

			invoiceName = bill_name.getText().toString().trim();
			// Each failing check shows a message and returns before any later check runs; the
			// invoice name is checked first.
			if (invoiceFlag_cb.isChecked()) {
				invoiceFlag = "1";
				if ("".equals(invoiceName)) {
					makeText(this, "您选择了需要发票，请填写发票名称");
					return;
				}
			} else {
				invoiceFlag = "0";
			}

			// 发货货物信息
			weight = goodsWeightEdit.getText().toString().trim();
			// Weight and volume are always read here; the mode branch below blanks whichever
			// inputs the chosen mode does not use.
			volume = goodsVolumeEdit.getText().toString().trim();
			goodsPackingStylesStr = goodsPackingsText.getText().toString()
					.trim();
			payTypeStr = goodsStylesText.getText().toString().trim();
			goodsTypeStr = goodsTypeText.getText().toString().trim();
			needTruckTypeStr = needTruckTypeText.getText().toString();
			goodsNameStr = goodsNameEdit.getText().toString().trim();
			goodsNumberStr = goodsNumbleEdit.getText().toString().trim();
			startAddressStr = startAddressEdit.getText().toString().trim();
			endAddressStr = endAddressEdit.getText().toString().trim();
			truckLengthStr = truckLength.getText().toString().trim();
			effectTimeStr = effectTimeText.getText().toString();
			goodsDescribeStr = goodsDescribeEdit.getText().toString();

			// payTypeStr holds the label text; the first and second sendgoods_style entries become
			// "1" and "2", and any other text is sent unchanged.
			if (payTypeStr.equals(getResources().getString(
					R.string.please_choice))) {
				makeText(this, getResources().getString(
						R.string.choice_send_goods_type));
				return;
			} else if (payTypeStr.equals(getResources().getStringArray(
					R.array.sendgoods_style)[0])) {
				payTypeStr = "1";
			} else if (payTypeStr.equals(getResources().getStringArray(
					R.array.sendgoods_style)[1])) {
				payTypeStr = "2";
			}

			// In lingdan mode, truck type and length are blanked, and weight or volume must be
			// filled. In zhengche mode, weight and volume are blanked, a truck type must be
			// picked, and an empty length becomes the no_limit_length text.
			if (isLingdan) {
				// 判断是零担还是整车
				needTruckTypeStr = "";
				truckLengthStr = "";
				if (goodsWeightEdit.getText().toString().trim().equals("")
						&& goodsVolumeEdit.getText().toString().trim().equals("")) {
					makeText(this, getResources().getString(
							R.string.fill_in_weightorvolume));
					return;
				}

			} else if (!isLingdan) {
				weight = "";
				volume = "";

				if (needTruckTypeStr.equals(getResources().getString(
						R.string.please_choice))) {
					makeText(this, getResources().getString(
							R.string.choice_truck_type));
					return;
				}

				if (truckLengthStr.equals("")) {
					truckLengthStr = getResources().getString(
							R.string.no_limit_length);
				}

			}
			// A selector label still showing its prompt text counts as not chosen.
			if (effectTimeStr.equals(getResources().getString(
					R.string.please_choice_end_time))) {
				makeText(this, getResources().getString(
						R.string.choice_effect_time));
				return;
			}

			if (goodsTypeStr.equals(getResources().getString(
					R.string.please_choice))) {
				makeText(this,
						getResources().getString(R.string.choice_goods_type));
				return;
			}

			if (goodsPackingStylesStr.equals(getResources().getString(
					R.string.please_choice))) {
				makeText(this, getResources().getString(
						R.string.choice_goods_packing_type));
				return;
			}

			contactNameStr = contactName.getText().toString().trim();
			// RegexUtils decides what counts as a valid contact name and phone number.
			if (!RegexUtils.checkpersonname(contactNameStr)) {
				makeText(getApplicationContext(),
						getResources().getString(R.string.name_hint_error));
				return;
			}
			contactMobileStr = reciverMobileNumEdit.getText().toString().trim();
			if (!RegexUtils.checkTelephoneNum(contactMobileStr)) {
				makeText(getApplicationContext(),
						getResources().getString(R.string.phone_num_error));
				return;
			}

			// Remaining required fields, including the province and city names that only
			// SelectCity, the prefill or a resend can set.
			if (goodsNameStr.equals("") || goodsDescribeStr.equals("")
					|| goodsNumberStr.equals("") || contactNameStr.equals("")
					|| contactMobileStr.equals("") || startAddressStr.equals("")
					|| endAddressStr.equals("")
					|| startProvinceName.equals("")
					|| startCityName.equals("")
					|| endProvinceName.equals("") || endCityName.equals("")) {
				Toast.makeText(this,
						getResources().getString(R.string.fill_in_complete),
						Toast.LENGTH_SHORT).show();
				return;

			}

			// Login and role are checked after every field check. A guest gets a dialog leading to
			// Login, and only accounts whose Type is "1" may publish.
			if (!PreferencesUtil.getBoolean("isLogin", false)) {
				new MyAlertDialog(this, getResources().getString(
						R.string.please_login), getResources().getString(
						R.string.login_right_now_hint), cancleOnclick,
						submitOnclick, getResources()
								.getString(R.string.login), getResources()
								.getString(R.string.cancel));

				return;
			}
			if (!PreferencesUtil.getString("Type", "").equals("1")) {
				makeText(this, getResources().getString(
						R.string.only_goods_owner_can_send_goods));
				return;
			}
			

			// Picks the image. A null picturePath (gallery result without a path) sends none, an
			// empty one reads the camera file, and anything else reads the gallery file. Each '+'
			// in the Base64 is replaced by its percent-encoded form %2B.
			if (isTakePhoto) {
				if(picturePath == null){
					goodsImgBase64 = "";
				}else if("".equals(picturePath.trim())){
				    Bitmap bm = ImgTools.getimage(ConstantUtil.PHOTO_PATH_DIR + "/goodsimage.jpg");
				    goodsImgBase64 = ImgTools.imgToBase64(ConstantUtil.PHOTO_PATH_DIR + "/goodsimage.jpg", bm, "UTF-8");
					goodsImgBase64 = goodsImgBase64.replace("+", "%2B");
				}else{
				    Bitmap bm = ImgTools.getimage(picturePath);
				    goodsImgBase64 = ImgTools.imgToBase64(picturePath, bm, "UTF-8");
					goodsImgBase64 = goodsImgBase64.replace("+", "%2B");
				}
				
			} else {
				goodsImgBase64 = "";
			}

			// A downloaded resend image takes precedence over the choice above.
			if (isTakePhotoFromSendAgain) {
				goodsImgBase64 = goodsImgBase64_from_sendAgain;
			} 

			String str = getResources()
					.getString(R.string.cargo_agreement_tip);
			SpannableStringBuilder builder = new SpannableStringBuilder(str);
			ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
			// Colours characters 56 to 61 of cargo_agreement_tip red; the string must be at least
			// 62 characters long or setSpan throws.
			builder.setSpan(redSpan, 56, 62,
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			// Agreeing runs agreeOnclick, which starts the upload; cancleOnclick only closes the
			// dialog.
			new MyAlertDialog(
					this,
					getResources().getString(R.string.cargo_agreement),
					builder,
					cancleOnclick,
					agreeOnclick,
					getResources().getString(R.string.agree),
					getResources().getString(R.string.disagree));

			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {

		case 1:
			if (data != null) {
				// A city equal to the all string clears the selection, which the later
				// completeness check rejects; a null intent keeps the previous choice.
				if (!data.getStringExtra("city").equals(
						getResources().getString(R.string.all))) {
					startProvinceName = data.getStringExtra("province");
					startCityName = data.getStringExtra("city");
					startAdd.setText(startProvinceName + startCityName);
				} else {
					startProvinceName = "";
					startCityName = "";
					startAdd.setText("");
				}
			}
			break;
		case 2:
			if (data != null) {
				if (!data.getStringExtra("city").equals(
						getResources().getString(R.string.all))) {
					endProvinceName = data.getStringExtra("province");
					endCityName = data.getStringExtra("city");
					endAdd.setText(endProvinceName + endCityName);
				} else {
					endProvinceName = "";
					endCityName = "";
					endAdd.setText("");
				}
			}
			break;
		case 100:
			// A successful capture marks the photo as camera-sourced (empty picturePath) and drops
			// any resend image. The preview bitmap is read before the file is passed to
			// ImgTools.pressImg.
			if (resultCode == RESULT_OK) {
				isTakePhoto = true;
				isTakePhotoFromSendAgain = false;
				ImgTools.getimage(ConstantUtil.PHOTO_PATH_DIR + "/goodsimage.jpg");
				Bitmap bp = ImgTools.getimage(ConstantUtil.PHOTO_PATH_DIR + "/goodsimage.jpg");
				try {
					ImgTools.pressImg(ConstantUtil.PHOTO_PATH_DIR + "/goodsimage.jpg", "goodsimage");
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				goodsImg.setImageBitmap(bp);
				picturePath = "";
			} else if (!(isTakePhoto && "".equals(picturePath))) {
				ImgTools.deletedFile(ConstantUtil.PHOTO_PATH_DIR + "/goodsimage.jpg");
			}
			break;
			
		
		case 101:
			if (resultCode == RESULT_OK) {
				Uri selectedImage = data.getData();  
				String[] filePathColumn = { MediaStore.Images.Media.DATA };  
	  
				Cursor cursor = getContentResolver().query(selectedImage,  
				  filePathColumn, null, null, null);  
				// A null cursor, an empty result or a missing DATA column leaves picturePath null,
				// which the save handler treats as no image.
				int columnIndex = cursor == null || !cursor.moveToFirst() ? -1 : cursor.getColumnIndex(filePathColumn[0]);
				picturePath = columnIndex < 0 ? null : cursor.getString(columnIndex);
				if (cursor != null)
					cursor.close();
				isTakePhoto = true;
				isTakePhotoFromSendAgain = false;
				// The preview shows the gallery image; picturePath is kept so the save handler can
				// encode it.
				Bitmap bm = ImgTools.getimage(picturePath);
				goodsImg.setImageBitmap(bm);
			}
			
			
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Posts the captured form fields as name/value pairs; it must run only after the save handler
	 * has filled and validated the fields it reads.
	 */
	private class sendGoods extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... arg0) {

			List<NameValuePair> ps = new ArrayList<NameValuePair>();
			ps.add(new BasicNameValuePair("userid", PreferencesUtil.getString("ID", "")));
			ps.add(new BasicNameValuePair("fromcity", startCityName));
			ps.add(new BasicNameValuePair("fromprovince", startProvinceName));
			ps.add(new BasicNameValuePair("tocity", endCityName));
			ps.add(new BasicNameValuePair("ToProvince", endProvinceName));

			// transportmethod mirrors isLingdan: "0" for lingdan, "1" for zhengche.
			if (isLingdan) {
				ps.add(new BasicNameValuePair("transportmethod", "0")); // 零担
				
			} else {
				ps.add(new BasicNameValuePair("transportmethod", "1")); //整车
			}
			ps.add(new BasicNameValuePair("expdate", effectTimeStr));
			ps.add(new BasicNameValuePair("receiveperson", contactNameStr));
			ps.add(new BasicNameValuePair("receivemobile", contactMobileStr));
			ps.add(new BasicNameValuePair("cargotype", goodsTypeStr));
			ps.add(new BasicNameValuePair("fromdistrict", startAddressStr));
			ps.add(new BasicNameValuePair("todistrict", endAddressStr));
			ps.add(new BasicNameValuePair("needcarlength", truckLengthStr));
			ps.add(new BasicNameValuePair("cartyperequest", needTruckTypeStr));
			ps.add(new BasicNameValuePair("weight", weight));
			ps.add(new BasicNameValuePair("volume", volume));
			ps.add(new BasicNameValuePair("cargoname", goodsNameStr));
			ps.add(new BasicNameValuePair("describe", goodsDescribeStr));
			ps.add(new BasicNameValuePair("insuranceprice", insurancePriceStr));
			ps.add(new BasicNameValuePair("isinsured", isInsured));
			// publishway is always the same literal; the pickup choice travels in publishwayflag.
			ps.add(new BasicNameValuePair("publishway", "无"));
			ps.add(new BasicNameValuePair("paytype", payTypeStr));
			ps.add(new BasicNameValuePair("numbers", goodsNumberStr));
			ps.add(new BasicNameValuePair("packaging", goodsPackingStylesStr));

			Log.i("aaa", "照片base64:" + goodsImgBase64);
			ps.add(new BasicNameValuePair("goodsimg", goodsImgBase64));

			ps.add(new BasicNameValuePair("underwriter", insured)); // 承保人
			ps.add(new BasicNameValuePair("uwidcard", carId)); // 承保人身份证号

			ps.add(new BasicNameValuePair("publishwayflag", PublishWayFlag)); // 上门取货

			ps.add(new BasicNameValuePair("invoiceflag", invoiceFlag)); // 开发票
			ps.add(new BasicNameValuePair("invoicename", invoiceName)); // 发票名称

			// Returns the raw response, or null, which onPostExecute reports as a network problem.
			return UrlAcess
					.communication(UrlConst.TEST_SERVER + "api.ashx?action=pc",
							ps);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A progress dialog covers the upload; onPostExecute cancels it before handling any
			// result, null included.
			RoundDialog.showRoundProcessDialog(SendGoods.this);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			RoundDialog.cancelRoundDialog();
			// XmlToResult extracts the result code. "1" means success: the resend image flag is
			// cleared and SendGoodsSuccess opens. Any other value is shown to the user as the
			// message.
			if (result != null) {
				String msg = XmlToResult(result);
				if ("1".equals(msg)) {
					isTakePhotoFromSendAgain = false;
					makeText(SendGoods.this, getResources().getString(
							R.string.send_success_));
					Intent i = new Intent(SendGoods.this,
							SendGoodsSuccess.class);
					startActivity(i);
				} else {
					makeText(SendGoods.this, msg);
				}
			} else {
				makeText(SendGoods.this,
						getResources().getString(R.string.please_check_net_work));
			}

		}

	}

	/**
	 * Starts the camera with EXTRA_OUTPUT set to a file created by FileUtil; if creating it
	 * throws, the error is printed and the extra is null. The second argument is used as the
	 * request code.
	 */
	private void ChoicePic(String photoName, int resultCode){
		Intent i_getimage = new Intent(  // 拍照
				MediaStore.ACTION_IMAGE_CAPTURE); // action is capture
		Uri uri = null;
		try {
			uri = Uri.fromFile(new FileUtil().createFileInSDCard(photoName, "/"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		i_getimage.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(i_getimage, resultCode);
	}
	/**
	 * Opens the gallery picker; request code 101 routes the result to onActivityResult.
	 */
	private void ChoicePicFromSDcard(){   //从相册中选择
		Intent i = new Intent(
				Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

		startActivityForResult(i, 101);
		
	}
	
	/**
	 * Offers ConstantUtil.items: index 0 opens the camera with the given file name and request
	 * code, index 1 the gallery, and any other index does nothing.
	 */
	private void selectImage(Context context, final String photoName,
			final int resultCode) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setItems(ConstantUtil.items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
				    ChoicePic(photoName, resultCode);
				    dialog.dismiss();
					break;
				case 1:
				    ChoicePicFromSDcard();
				    dialog.dismiss();
					break;
				default:
					break;
				}
			}
		});
		builder.create().show();
	}

	/**
	 * 设置从历史记录中获取的运单信息
	 * 
	 * @param sendAgainMap
	 */
	private void setSendGoodsInfo(Map<String, String> sendAgainMap) {
		// Fills the form from one cargo record. Everything runs inside one try, so an exception,
		// such as a missing key yielding null before .equals, stops filling at that point, and
		// fields set earlier keep their new values.
		Log.i("aaa", "再次发货：" + sendAgainMap);
		try {
			if (sendAgainMap.get(GoodsInfo.PAYTYPE_).equals("1")) {
			goodsStylesText.setText(getResources().getStringArray(
					R.array.sendgoods_style)[0]);
			} else if (sendAgainMap.get(GoodsInfo.PAYTYPE_).equals("2")) {
				goodsStylesText.setText(getResources().getStringArray(
						R.array.sendgoods_style)[1]);
			}
			goodsTypeText.setText(sendAgainMap.get(GoodsInfo.GOODS_TYPE));
			goodsNameEdit.setText(sendAgainMap.get(GoodsInfo.GOODS_NAME));
			
			startAdd.setText(sendAgainMap.get(GoodsInfo.START_PROVINCE) + sendAgainMap.get(GoodsInfo.START_CITY));
			startProvinceName = sendAgainMap.get(GoodsInfo.START_PROVINCE);
			startCityName = sendAgainMap.get(GoodsInfo.START_CITY);
			endProvinceName = sendAgainMap.get(GoodsInfo.END_PROVINCE);
			endCityName = sendAgainMap.get(GoodsInfo.END_CITY);

			startAddressEdit.setText(sendAgainMap.get(GoodsInfo.START_ADDRESS));
			endAddressEdit.setText(sendAgainMap.get(GoodsInfo.END_ADDRESS));
			endAdd.setText(sendAgainMap.get(GoodsInfo.END_PROVINCE)
					+ sendAgainMap.get(GoodsInfo.END_CITY));
			// IS_LINGDAN "0" means lingdan, matching the transportmethod code sent on upload.
			if ("0".equals(sendAgainMap.get(GoodsInfo.IS_LINGDAN))) {
				isLingdan = true;
				zhengcheText.setBackgroundColor(getResources().getColor(R.color.black_light));
				lingdanText.setBackgroundColor(getResources().getColor(R.color.white));
				zhengcheLl.setVisibility(View.GONE);
				lingdanLl.setVisibility(View.VISIBLE);
			} else {
				isLingdan = false;
				lingdanText.setBackgroundColor(getResources().getColor(
						R.color.black_light));
				zhengcheText.setBackgroundColor(getResources().getColor(
						R.color.white));
				lingdanLl.setVisibility(View.GONE);
				zhengcheLl.setVisibility(View.VISIBLE);
			}
			truckLength.setText(sendAgainMap.get(GoodsInfo.NEED_LENGTH));
			needTruckTypeText.setText(sendAgainMap.get(GoodsInfo.NEED_TRUCK_TYPE));
			goodsWeightEdit.setText(sendAgainMap.get(GoodsInfo.WEIGHT));
			goodsVolumeEdit.setText(sendAgainMap.get(GoodsInfo.VOLUME));
			goodsNumbleEdit.setText(sendAgainMap.get(GoodsInfo.GOODSNUMBERS_));
			goodsPackingsText.setText(sendAgainMap.get(GoodsInfo.PACKAGING_));
			goodsDescribeEdit.setText(sendAgainMap.get(GoodsInfo.GOODS_DESCRIBE));
			// The validity time is reset to its prompt, so a resent cargo needs a new expiry
			// before it can be saved.
			effectTimeText.setText(getResources().getString(R.string.please_choice_end_time));
			// These checkboxes are only switched on here, never off; the invoice box already
			// starts checked.
			if (sendAgainMap.get(GoodsInfo.IS_INSURED).equals("1")) {
				cb.setChecked(true);
			}
			if (sendAgainMap.get(GoodsInfo.PUBLISHWAYFLAG).equals("0")) {
				get_goods_on_home_cb.setChecked(true);
			}
			if (sendAgainMap.get(GoodsInfo.INVOICEFLAG).equals("1")) {
				invoiceFlag_cb.setChecked(true);
			}

			bill_name.setText(sendAgainMap.get(GoodsInfo.INVOICENAME));
			// The image downloads in the background; once it arrives, it becomes the resend image
			// used on save.
			new MyTaskLoadImage(goodsImg)
					.execute(UrlConst.TEST_SERVER + "Image/"
							+ sendAgainMap.get(GoodsInfo.GOODSIMG_));
			Log.i("aaa", "再次发货照片" + UrlConst.TEST_SERVER + "Image/"
					+ sendAgainMap.get(GoodsInfo.GOODSIMG_));
			contactName.setText(sendAgainMap.get(GoodsInfo.CONTACT));
			reciverMobileNumEdit.setText(sendAgainMap.get(GoodsInfo.CONTACT_MOBILE));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据货源ID获取货源信息
	 */
	private class GetGoodsInfo extends AsyncTask<String, Void, String> {
		/**
		 * Result rows from ListJsonReader; a fresh list is passed in and replaced by the returned
		 * one.
		 */
		private List<Map<String, String>> sendGoodsInfo;

		@Override
		protected String doInBackground(String... params) {
			
			Log.i("aaa", "userid" + PreferencesUtil.getString("ID", "") +"carid"+params[0]);

			// GET with the user ID and cargo ID in the query string; the response is parsed in
			// onPostExecute on the UI thread.
			return UrlAcess
					.communication_get(String
							.format(UrlConst.TEST_SERVER + "api.ashx?action=republishcargo&userid=%s&cargoId=%s",
									PreferencesUtil.getString("ID", ""),
									params[0]));

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			RoundDialog.showRoundProcessDialog(SendGoods.this);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.i("aaa", "再次发货解析前:" + result);
			RoundDialog.cancelRoundDialog();
			if (result != null) {
				sendGoodsInfo = new ArrayList<Map<String, String>>();
				sendGoodsInfo = new ListJsonReader().jsonToMaps(result, 
						SendGoods.this, sendGoodsInfo);
				// Only a response with exactly one record fills the form; zero or several records
				// are ignored without a message.
				if (sendGoodsInfo != null && sendGoodsInfo.size() == 1) {
					try {
						setSendGoodsInfo(sendGoodsInfo.get(0));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				makeText(SendGoods.this,
						getResources().getString(R.string.please_check_net_work));
			}

		}
	}

	/**
	 * 根据收藏ID获取货源信息
	 */
	private class GetGoodsInfo2 extends AsyncTask<String, Void, String> {
		private List<Map<String, String>> sendGoodsInfo;

		@Override
		protected String doInBackground(String... params) {
			Log.i("aaa", "userid" + PreferencesUtil.getString("ID", "") +"carid"+params[0]);

			// Same flow as GetGoodsInfo but against the getcargocollect action, passing the
			// collect ID as cargoId.
			return UrlAcess.communication_get(String
					.format(UrlConst.TEST_SERVER + "api.ashx?action=getcargocollect&userid=%s&cargoId=%s",
							PreferencesUtil.getString("ID", ""), params[0]));

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			RoundDialog.showRoundProcessDialog(SendGoods.this);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.i("aaa", "再次发货解析前:" + result);
			RoundDialog.cancelRoundDialog();
			if (result != null) {
				sendGoodsInfo = new ArrayList<Map<String, String>>();
				sendGoodsInfo = new ListJsonReader().jsonToMaps(result, 
						SendGoods.this, sendGoodsInfo);
				if (sendGoodsInfo != null && sendGoodsInfo.size() == 1) {
					try {
						setSendGoodsInfo(sendGoodsInfo.get(0));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				makeText(SendGoods.this,
						getResources().getString(R.string.please_check_net_work));
			}

		}
	}

	/**
	 * Downloads one image URL with HttpClient and decodes it; a non-200 status or any exception
	 * yields null, and the client is shut down in every case.
	 */
	private class MyTaskLoadImage extends AsyncTask<String, ImageView, Bitmap> {
		ImageView imageView = null;

		public MyTaskLoadImage(ImageView imageview) {
			this.imageView = imageview;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Bitmap doInBackground(String... arg0) {
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(arg0[0]);
			Bitmap bitmap = null;
			HttpResponse httpResponse;
			try {
				httpResponse = httpClient.execute(httpGet);
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					HttpEntity httpEntity = httpResponse.getEntity();
					byte[] data = EntityUtils.toByteArray(httpEntity);
					// decodeByteArray returns null for bytes that are not an image, which
					// onPostExecute treats like a failed download.
					bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				}
			} catch (Exception e) {
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// The image is compressed once for display and again for encoding. The Base64, with
			// '+' as %2B, is stored as the resend image and the flag is set, overriding the camera
			// or gallery choice until a new photo arrives. A null result leaves all state
			// unchanged.
			if (result != null) {
				imageView.setImageBitmap(ImgTools.compressImage(result));
				goodsImgBase64 = ImgTools.imgToBase64_2("",
						ImgTools.compressImage(result), "");
				goodsImgBase64 = goodsImgBase64.replace("+", "%2B");
				goodsImgBase64_from_sendAgain = goodsImgBase64;
				isTakePhotoFromSendAgain = true;
			}

		}

	}

	/**
	 * Confirmation dialog with its own layout: agree dismisses it and starts the same sendGoods
	 * upload as agreeOnclick, while disagree only dismisses it.
	 */
	public class MyDialogFragment extends DialogFragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// The no-title feature must be requested before the view is returned.
			getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除title部分
			View view = inflater.inflate(R.layout.dialog_sendgood_is_sure,
					container);
			TextView send_btn_agree = (TextView) view
					.findViewById(R.id.agree_sendgoods);

			TextView send_btn_disagree = (TextView) view
					.findViewById(R.id.disagree_sendgoods);
			send_btn_agree
					.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							getDialog().dismiss();

							new sendGoods().execute();

						}
					});
			send_btn_disagree
					.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							getDialog().dismiss();
						}
					});
			return view;
		}

	}

}
