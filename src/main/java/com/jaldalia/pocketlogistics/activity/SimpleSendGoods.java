/*
 * Android screen where a goods owner fills in a shipment posting and submits it to the server.
 * init looks up the views, fills option lists from string-array resources and attaches dropdown
 * popups. savaSimpleSendGoodInfo copies the view contents into String fields and stores them in
 * PreferencesUtil under GoodsInfo keys, and resetInfo reads those same keys back into the views.
 * The save button calls savaSimpleSendGoodInfo, validates by transport mode, checks login and user
 * type, then shows an agreement dialog whose agree listener starts the sendGoods AsyncTask. That
 * task posts the shared String fields as form pairs and reports the reply.
 */
package com.jaldalia.pocketlogistics.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.base.BaseActivity;
import com.jaldalia.pocketlogistics.entity.GoodsInfo;
import com.jaldalia.pocketlogistics.utils.ConstantUtil;
import com.jaldalia.pocketlogistics.utils.FileUtil;
import com.jaldalia.pocketlogistics.utils.ImgTools;
import com.jaldalia.pocketlogistics.utils.MyAlertDialog;
import com.jaldalia.pocketlogistics.utils.PreferencesUtil;
import com.jaldalia.pocketlogistics.utils.RoundDialog;
import com.jaldalia.pocketlogistics.utils.UrlAcess;
import com.jaldalia.pocketlogistics.utils.UrlConst;
import com.jaldalia.pocketlogistics.view.AbstractSpinerAdapter;
import com.jaldalia.pocketlogistics.view.HeaderView;
import com.jaldalia.pocketlogistics.view.SpinerPopWindow;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Registers itself as the click listener for the address labels, mode tabs, dropdown labels and
 * save button, so onClick dispatches on the view id.
 */
public class SimpleSendGoods extends BaseActivity implements View.OnClickListener {

	private Button saveBtn;
	private TextView lingdanText;
	private TextView zhengcheText;
	private HeaderView headerView;
	private TextView goodsTypeText;
	private TextView goodsStylesText;
	private EditText startAddressEdit;
	private EditText endAddressEdit;
	private TextView startAdd;
	private TextView endAdd;
	private EditText goodsNameEdit;
	private EditText goodsWeightEdit;
	private EditText goodsVolumeEdit;
	private EditText truckLength;
	private EditText reciverMobileNumEdit;
	private TextView effectTimeText;
	private EditText goodsDescribeEdit;
	private ImageView goodsImg;
	private EditText carIdEdit;
	private EditText contactName;

	private CheckBox cb; // 保险CB

	private LinearLayout lingdanLl;
	private LinearLayout zhengcheLl;
	private TextView needTruckTypeText;
	private LinearLayout isBuyInsurance;


	private TextView insuranceDetail;

	private SpinerPopWindow goodsTypeSpinerPopWindow;
	private SpinerPopWindow goodsStylesSpinerPopWindow;
	private SpinerPopWindow needTruckTypeSpinerPopWindow;
	private SpinerPopWindow goodsPackingSpinerPopWindow;
	private SpinerPopWindow effectTimeSpinerPopWindow;
	private SpinerPopWindow weightVolumeSpinerPopWindow;

	private EditText insuredEdit;
	private EditText insurance; // 保险金额

	private int insuranceLenth = 0;

	private String startAddressStr; // 货物开始地址
	/**
	 * Province and city are set only from SelectCity results or by resetInfo, never from typed
	 * text. An empty string marks an unset or "all" choice, and the save check rejects it.
	 */
	private String startProvinceName = ""; // 开始省份
	private String startCityName = ""; // 开始城市
	private String endProvinceName = ""; //结束省份
	private String endCityName = "";	// 结束城市
	private String endAddressStr; // 货物结束地址
	private String goodsTypeStr; // 货物类型
	private String needTruckTypeStr;
	private String goodsNameStr; // 货物名称
	private String weight; // 货物重量
	private String volume; // 货物体积
	private String goodsNumberStr; // 货物数量
	private String goodsPackingStylesStr;
	private String contactNameStr;
	private String contactMobileStr;
	private String effectTimeStr; // 有效期
	private String goodsDescribeStr; // 货物描述
	private String insurancePriceStr; // 保险金额
	/**
	 * Holds the pay-type display text right after savaSimpleSendGoodInfo reads it. It becomes the
	 * code "1" or "2" once it matches a sendgoods_style entry; text that matches neither entry
	 * stays as text.
	 */
	private String payTypeStr; // 付款方式
	private String insured = "";  // 保险人姓名
	private String carId = "";  // 保险人身份证

	private List<String> goodsTypeObjectList = new ArrayList<String>();
	private List<String> sendGoodsTypeObjectList = new ArrayList<String>();
	private List<String> needLengthObjectList = new ArrayList<String>();
	private List<String> effectTimeObjectList = new ArrayList<String>();
	private List<String> goodsStylesObjectList = new ArrayList<String>();
	private List<String> goodsPackingsObjectList = new ArrayList<String>();
	private List<String> weightVolumeobjectList = new ArrayList<String>();

	/**
	 * True for the lingdan mode shown by lingdanLl, false for the zhengche mode shown by
	 * zhengcheLl. It is stored as TRANSPORT_METHOD "0" or "1", is sent as transportmethod with the
	 * same digits, and decides which fields the save check requires.
	 */
	private boolean isLingdan = true;
	/**
	 * Becomes true after the first successful capture under request code 100 and is never reset in
	 * this class. It makes the save path encode the photo file, and it stops a later cancelled
	 * capture from deleting that file.
	 */
	private boolean isTakePhoto = false;
	
	/**
	 * Base64 text of the photo file, or empty when no photo was taken; it is filled in just before
	 * the agreement dialog is shown.
	 */
	private String goodsImgBase64 = "";
	private String truckLengthStr;
	/**
	 * Sent as isinsured; no code in this class changes it from "0".
	 */
	private String isInsured = "0";

	private TextView ton;
	private TextView cube;

	@Override
	protected void onCreate_(Bundle savedInstanceState) {
		setContentView(R.layout.simple_sendgoods_activity);
		// init must follow setContentView because it looks up every view in this layout.
		init();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		// Saves the draft before the screen leaves the foreground so resetInfo can restore it.
		// When the pay-type text is still the please-choose prompt, this shows a toast and stores
		// nothing.
		savaSimpleSendGoodInfo();
		super.onPause();
	}

	/**
	 * Refills the form from the draft written by savaSimpleSendGoodInfo, using the same GoodsInfo
	 * keys. The pay-type code is mapped back to display text: "1" selects sendgoods_style[0], "2"
	 * selects [1], and any other value leaves the label unchanged.
	 */
	public void resetInfo() {
		if (PreferencesUtil.getString(GoodsInfo.SEND_GOODS_TYPE).equals("1")) {
			goodsStylesText
					.setText(getResources()
							.getStringArray(R.array.sendgoods_style)[0]);
		} else if (PreferencesUtil.getString(GoodsInfo.SEND_GOODS_TYPE).equals(
				"2")) {
			goodsStylesText
					.setText(getResources()
							.getStringArray(R.array.sendgoods_style)[1]);
		}
		goodsTypeText.setText(PreferencesUtil
				.getString(GoodsInfo.GOODS_TYPE));
		goodsNameEdit.setText(PreferencesUtil
				.getString(GoodsInfo.GOODS_NAME));

		startAdd.setText(PreferencesUtil
				.getString(GoodsInfo.START_PROVINCE)
				+ PreferencesUtil
				.getString(GoodsInfo.START_CITY));

		// The province and city fields are restored along with the labels because the save check
		// and sendGoods read these fields, not the startAdd/endAdd text.
		startProvinceName = PreferencesUtil
				.getString(GoodsInfo.START_PROVINCE);
		startCityName = PreferencesUtil
				.getString(GoodsInfo.START_CITY);
		endProvinceName = PreferencesUtil
				.getString(GoodsInfo.END_PROVINCE);
		endCityName = PreferencesUtil
				.getString(GoodsInfo.END_CITY);

		startAddressEdit.setText(PreferencesUtil
				.getString(GoodsInfo.START_ADDRESS));
		endAddressEdit.setText(PreferencesUtil
				.getString(GoodsInfo.END_ADDRESS));
		endAdd.setText(PreferencesUtil.getString(GoodsInfo.END_PROVINCE)
				+ PreferencesUtil.getString(GoodsInfo.END_CITY));
		// Only a stored "0" restores the lingdan mode; any other stored value shows the zhengche
		// panel. The tab colours and panel visibility match what onClick sets for each tab.
		if ("0".equals(PreferencesUtil
				.getString(GoodsInfo.TRANSPORT_METHOD))) {
			isLingdan = true;
			zhengcheText.setBackgroundColor(this.getResources().getColor(
					R.color.black_light));
			lingdanText.setBackgroundColor(this.getResources().getColor(
					R.color.white));
			zhengcheLl.setVisibility(View.GONE);
			lingdanLl.setVisibility(View.VISIBLE);
		} else {
			isLingdan = false;
			lingdanText.setBackgroundColor(this.getResources().getColor(
					R.color.black_light));
			zhengcheText.setBackgroundColor(this.getResources().getColor(
					R.color.white));
			lingdanLl.setVisibility(View.GONE);
			zhengcheLl.setVisibility(View.VISIBLE);
		}

		truckLength.setText(PreferencesUtil.getString(GoodsInfo.NEED_LENGTH));
		needTruckTypeText.setText(PreferencesUtil
				.getString(GoodsInfo.NEED_TRUCK_TYPE));
	
		truckLength.setText(PreferencesUtil.getString(GoodsInfo.NEED_LENGTH));
		needTruckTypeText.setText(PreferencesUtil
				.getString(GoodsInfo.NEED_TRUCK_TYPE));
		goodsWeightEdit.setText(PreferencesUtil.getString(GoodsInfo.WEIGHT));
		goodsVolumeEdit.setText(PreferencesUtil.getString(GoodsInfo.VOLUME));

	}

	private void init() {

		ton = (TextView) findViewById(R.id.ton); // 吨标志
		cube = (TextView) findViewById(R.id.cube); // 立方标志

		headerView = (HeaderView) findViewById(R.id.header);
		headerView.setCenterText(getResources().getString(R.string.send_goods));
		// The back control only finishes the screen; onPause still runs and saves the draft.
		headerView.setBackLnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		lingdanText = (TextView) findViewById(R.id.lingda_text);
		zhengcheText = (TextView) findViewById(R.id.zhengche_text);
		truckLength = (EditText) findViewById(R.id.truck_length_edit); // 货车长度
		startAdd = (TextView) findViewById(R.id.start_address_edit);
		endAdd = (TextView) findViewById(R.id.end_address_edit);
		goodsWeightEdit = (EditText) findViewById(R.id.weight_edit);
		goodsVolumeEdit = (EditText) findViewById(R.id.volume_edit);
		lingdanLl = (LinearLayout) findViewById(R.id.ll_lingdan);
		zhengcheLl = (LinearLayout) findViewById(R.id.ll_zhengche);

		goodsTypeText = (TextView) findViewById(R.id.goods_type_text);
		goodsStylesText = (TextView) findViewById(R.id.goods_styles_text);
		// Preselects the second pay-type entry, which savaSimpleSendGoodInfo turns into code "2".
		goodsStylesText.setText(getResources().getStringArray(R.array.sendgoods_style)[1]);
		needTruckTypeText = (TextView) findViewById(R.id.need_truck_type_text);
		startAddressEdit = (EditText) findViewById(R.id.start_detail_address);
		endAddressEdit = (EditText) findViewById(R.id.end_detail_address);
		goodsNameEdit = (EditText) findViewById(R.id.goods_name_edit);
		saveBtn = (Button) findViewById(R.id.savebtn);

		// The lists must be filled before initPopuwindow, because each popup receives its list in
		// refreshData and its listener indexes that same list.
		initList();
		initPopuwindow();
		startAdd.setOnClickListener(this);
		endAdd.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
		lingdanText.setOnClickListener(this);
		zhengcheText.setOnClickListener(this);
		goodsTypeText.setOnClickListener(this);
		goodsStylesText.setOnClickListener(this);
		needTruckTypeText.setOnClickListener(this);
	}

	// 千分位加逗号
	private static String addComma(String str) {
		// Groups digits from the right by reversing first, so each three-character slice starts at
		// the units end. For example, "1234567" reverses to "7654321", slices to "765,432," plus
		// the short tail "1", and reverses back to "1,234,567".
		String reverseStr = new StringBuilder(str).reverse().toString();
		String strTemp = "";
		for (int i = 0; i < reverseStr.length(); i++) {
			if (i * 3 + 3 > reverseStr.length()) {
				strTemp += reverseStr.substring(i * 3, reverseStr.length());
				break;
			}
			strTemp += reverseStr.substring(i * 3, i * 3 + 3) + ",";
		}
		// A length that is a multiple of three ends on a full slice plus an empty tail: "123456"
		// gives "654,321,", so the trailing comma is dropped. An empty input skips the loop and
		// returns an empty string.
		if (strTemp.endsWith(",")) {
			strTemp = strTemp.substring(0, strTemp.length() - 1);
		}

		// 将[789,456,123]装换为[123,456,789]
		String resultStr = new StringBuilder(strTemp).reverse().toString();
		return resultStr;
	}

	/**
	 * Copies seven string-array resources into the matching lists in resource order, and popup
	 * positions index into that order.
	 */
	private void initList() {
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

	/**
	 * Builds dropdowns for goods type, pay type and needed truck type, each starting at position
	 * 0. Picking a row only sets the label text; savaSimpleSendGoodInfo later reads the value from
	 * that label.
	 */
	private void initPopuwindow() {
		goodsTypeSpinerPopWindow = new SpinerPopWindow(this);
		goodsTypeSpinerPopWindow.refreshData(goodsTypeObjectList, 0);
		goodsTypeSpinerPopWindow
				.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
					public void onItemClick(int pos) {
						goodsTypeText.setText(goodsTypeObjectList.get(pos));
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

	}

	/**
	 * Address labels open SelectCity with request code 1 for the start and 2 for the end, which
	 * onActivityResult uses to tell them apart. The tab labels switch isLingdan, recolour both
	 * tabs and swap panel visibility.
	 */
	public void onClick(View v) {
		Intent i;
		switch (v.getId()) {
		case R.id.goods_type_text:
			// The popup width is set to the clicked label's width just before showing, so the list
			// lines up under that label.
			goodsTypeSpinerPopWindow.setWidth(v.getWidth());
			goodsTypeSpinerPopWindow.showAsDropDown(v);
			break;

		case R.id.start_address_edit:
			i = new Intent(this, SelectCity.class);
			startActivityForResult(i, 1);
			break;

		case R.id.end_address_edit:
			i = new Intent(this, SelectCity.class);
			startActivityForResult(i, 2);
			break;

		case R.id.need_truck_type_text:
			needTruckTypeSpinerPopWindow.setWidth(v.getWidth());
			needTruckTypeSpinerPopWindow.showAsDropDown(v);
			break;

		case R.id.goods_styles_text:
			goodsStylesSpinerPopWindow.setWidth(v.getWidth());
			goodsStylesSpinerPopWindow.showAsDropDown(v);
			break;

		case R.id.lingda_text:
			isLingdan = true;
			lingdanText.setBackgroundColor(this.getResources().getColor(
					R.color.white));
			zhengcheText.setBackgroundColor(this.getResources().getColor(
					R.color.black_light));
			lingdanLl.setVisibility(View.VISIBLE);
			zhengcheLl.setVisibility(View.GONE);
			break;

		case R.id.zhengche_text:
			isLingdan = false;
			lingdanText.setBackgroundColor(this.getResources().getColor(
					R.color.black_light));
			zhengcheText.setBackgroundColor(this.getResources().getColor(
					R.color.white));

			lingdanLl.setVisibility(View.GONE);
			zhengcheLl.setVisibility(View.VISIBLE);
			break;

		case R.id.savebtn:
			// Runs first so every String field reflects the current views. The stored draft
			// therefore keeps the values from before the mode-specific clearing below.
			savaSimpleSendGoodInfo();
			// Lingdan mode drops truck type and length and needs at least one of weight or volume;
			// for example, weight "2" with an empty volume passes. Each break leaves the save case
			// at once after its toast.
			if (isLingdan) {
				needTruckTypeStr = "";
				truckLengthStr = "";
				if (goodsWeightEdit.getText().toString().trim().equals("")
						&& goodsVolumeEdit.getText().toString().trim()
								.equals("")) {
					makeText(this, getResources().getString(
							R.string.fill_in_weightorvolume));
					break;
				}

			} else if (!isLingdan) {
				weight = "";
				volume = "";
				if (needTruckTypeStr.equals(getResources().getString(
						R.string.please_choice))) {
					makeText(this, getResources().getString(
							R.string.choice_truck_type));
					break;
				}

				if (truckLengthStr.equals("")) {
					truckLengthStr = getResources().getString(
							R.string.no_limit_length);
				}

			}

			// These checks run in both modes. The province and city strings stay empty until a
			// city other than "all" is picked, so a missing route is caught here.
			if (goodsTypeStr.equals(getResources().getString(
					R.string.please_choice))) {
				makeText(this,
						getResources().getString(R.string.choice_goods_type));
				break;
			}

			if (goodsNameStr.equals("") || startAddressStr.equals("")
					|| endAddressStr.equals("") || startProvinceName.equals("")
					|| startCityName.equals("") || endProvinceName.equals("")
					|| endCityName.equals("")) {
				Toast.makeText(
						this,
						getResources()
								.getString(R.string.fill_in_complete),
						Toast.LENGTH_SHORT).show();
			} else {
				// Three gates run in order. A user who is not logged in is offered login or
				// registration, and a logged-in user whose stored Type is not "1" is refused. Only
				// a user who passes both gets the photo encoded and the agreement dialog shown.
				if (!PreferencesUtil.getBoolean("isLogin", false)) {
					new MyAlertDialog(this, getResources()
							.getString(R.string.please_login), getResources()
							.getString(R.string.login_right_now_hint),
							registOnclick, loginOnclick, getResources()
									.getString(R.string.login), getResources()
									.getString(R.string.regist));
				} else if (!PreferencesUtil.getString(
						"Type", "").equals("1")) {
					makeText(
							this,
							getResources()
									.getString(
											R.string.only_goods_owner_can_send_goods));
				} else {
					if (isTakePhoto) {
						// Uses the same photo path that onActivityResult scales and compresses
						// under request code 100.
						goodsImgBase64 = ImgTools
								.imgToBase64(
										ConstantUtil.PHOTO_PATH_DIR
												+ "/goodsimage.jpg",
										null, "UTF-8");
						Log.i("PocketLogistics",
								"goodsImgBase64:" + goodsImgBase64);
						// A bare '+' in form-encoded data decodes as a space, so each '+' in the
						// Base64 text is written as %2B.
						goodsImgBase64 = goodsImgBase64.replace("+", "%2B");
					} else {
						// Cleared so that no earlier image text is sent when no photo was taken.
						goodsImgBase64 = "";
					}
					
					new MyAlertDialog(this, getResources().getString(
							R.string.cargo_agreement), getResources()
							.getString(R.string.cargo_agreement_tip),
							cancleOnclick, agreeOnclick, getResources()
							.getString(R.string.agree),
							getResources().getString(R.string.disagree));
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Reads every form view into its String field, then writes the draft to PreferencesUtil. The
	 * field reads happen before the pay-type check, so callers such as the save button get current
	 * values even when the draft is not written.
	 */
	public void savaSimpleSendGoodInfo() {
		weight = goodsWeightEdit.getText().toString().trim();
		volume = goodsVolumeEdit.getText().toString().trim();
		payTypeStr = goodsStylesText.getText().toString().trim();
		goodsTypeStr = goodsTypeText.getText().toString().trim();
		needTruckTypeStr = needTruckTypeText.getText().toString();
		goodsNameStr = goodsNameEdit.getText().toString().trim();
		startAddressStr = startAddressEdit.getText().toString().trim();
		endAddressStr = endAddressEdit.getText().toString().trim();
		truckLengthStr = truckLength.getText().toString().trim();
		// If the pay type is still the please-choose prompt, only a toast is shown and no key is
		// stored.
		if (payTypeStr.equals(getResources().getString(R.string.please_choice))) {
			makeText(this,
					getResources().getString(R.string.choice_send_goods_type));
		} else {
			if (payTypeStr.equals(getResources()
					.getStringArray(R.array.sendgoods_style)[0])) {
				payTypeStr = "1";
			} else if (payTypeStr.equals(getResources().getStringArray(
					R.array.sendgoods_style)[1])) {
				payTypeStr = "2";
			}
			PreferencesUtil.putString(GoodsInfo.SEND_GOODS_TYPE, payTypeStr);
			PreferencesUtil.putString(GoodsInfo.GOODS_TYPE, goodsTypeStr);
			PreferencesUtil.putString(GoodsInfo.GOODS_NAME, goodsNameStr);
			PreferencesUtil.putString(GoodsInfo.START_ADDRESS, startAddressStr);
			PreferencesUtil.putString(GoodsInfo.START_PROVINCE,
					startProvinceName);
			PreferencesUtil.putString(GoodsInfo.START_CITY, startCityName);
			PreferencesUtil.putString(GoodsInfo.END_ADDRESS, endAddressStr);
			PreferencesUtil.putString(GoodsInfo.END_PROVINCE, endProvinceName);
			PreferencesUtil.putString(GoodsInfo.END_CITY, endCityName);
			// Stores the mode with the same "0"/"1" digits that resetInfo tests and sendGoods
			// sends.
			if (isLingdan) {
				PreferencesUtil.putString(GoodsInfo.TRANSPORT_METHOD, "0");
			} else {
				PreferencesUtil.putString(GoodsInfo.TRANSPORT_METHOD, "1");
			}
			PreferencesUtil.putString(GoodsInfo.NEED_TRUCK_TYPE,
					needTruckTypeStr);
			PreferencesUtil.putString(GoodsInfo.NEED_LENGTH, truckLengthStr);
			PreferencesUtil.putString(GoodsInfo.WEIGHT, weight);
			PreferencesUtil.putString(GoodsInfo.VOLUME, volume);
		}
	}

	/**
	 * Request codes 1 and 2 come from the SelectCity calls in onClick, and 100 is the camera. A
	 * null Intent leaves the current route unchanged, and picking the "all" city clears that end
	 * so the save check rejects it.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1: { // 起点城市地址
			if (data != null) {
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
		}
			break;
		case 2: { // 目的地城市地址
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
		}
			break;
		case 100: { // 选择货物照片

			// On success, the file is scaled into a preview bitmap and passed to
			// ImgTools.pressImg. A FileNotFoundException from that call only prints a stack trace,
			// and the preview is still shown.
			if (resultCode == RESULT_OK) {

				isTakePhoto = true;

				Bitmap bp = ImgTools.ScalePicture(ConstantUtil.PHOTO_PATH_DIR
						+ "/goodsimage.jpg", true);

				// 压缩图片
				try {
					ImgTools.pressImg(ConstantUtil.PHOTO_PATH_DIR
							+ "/goodsimage.jpg", "goodsimage");
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}

				goodsImg.setImageBitmap(bp);
			} else if (!isTakePhoto) {
				ImgTools.deletedFile(ConstantUtil.PHOTO_PATH_DIR
						+ "/goodsimage.jpg");
			}
			break;

		}
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Starts the system camera with its output set to a file created by FileUtil, using type as
	 * the request code; onActivityResult handles only 100. If file creation throws, the Uri stays
	 * null and that null is put as the output extra.
	 */
	private void ChoicePic(String photoName, int type) {
		Uri uri = null;
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE"); // 打开系统相机
		try {
			uri = Uri.fromFile(new FileUtil().createFileInSDCard(photoName,
					"/"));

		} catch (Exception e) {
			e.printStackTrace();
		}
		intent.putExtra("output", uri);
		startActivityForResult(intent, type);
	}

	/**
	 * This listener is the only place the upload starts, so sendGoods runs only after the
	 * agreement dialog is accepted.
	 */
	DialogInterface.OnClickListener agreeOnclick = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			new sendGoods().execute();
		}
	};

	/**
	 * Saves the draft before leaving, passes isFrom_fastsend to Login, and finishes this screen.
	 */
	DialogInterface.OnClickListener loginOnclick = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			savaSimpleSendGoodInfo();
			Intent i = new Intent(SimpleSendGoods.this, Login.class);
			i.putExtra("isFrom_fastsend", true);
			SimpleSendGoods.this.startActivity(i);
			dialog.dismiss();
			SimpleSendGoods.this.finish();
		}
	};

	/**
	 * Unlike the login listener, this one leaves this screen on the back stack after opening
	 * Regist.
	 */
	DialogInterface.OnClickListener registOnclick = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			savaSimpleSendGoodInfo();
			Intent i = new Intent();
			i.setClass(SimpleSendGoods.this, Regist.class);
			i.putExtra("isFrom_fastsend", true);
			SimpleSendGoods.this.startActivity(i);
			dialog.dismiss();
		}
	};

	DialogInterface.OnClickListener cancleOnclick = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	};

	/**
	 * onPreExecute and onPostExecute run on the UI thread around a background doInBackground. The
	 * task reads the activity's String fields directly, so it sends whatever values the save path
	 * left in them.
	 */
	private class sendGoods extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... arg0) {
			// Each form field becomes one name-value pair named with the server's field name; for
			// example, the start city goes out as fromcity and the transport mode as
			// transportmethod "0" or "1".
			List<NameValuePair> ps = new ArrayList<NameValuePair>();
			ps.add(new BasicNameValuePair("userid", PreferencesUtil.getString("ID", "")));

			ps.add(new BasicNameValuePair("fromcity", startCityName));
			ps.add(new BasicNameValuePair("fromprovince", startProvinceName));
			ps.add(new BasicNameValuePair("tocity", endCityName));
			ps.add(new BasicNameValuePair("ToProvince", endProvinceName));
			if (isLingdan) {
				ps.add(new BasicNameValuePair("transportmethod", "0"));
			} else {
				ps.add(new BasicNameValuePair("transportmethod", "1"));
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
			ps.add(new BasicNameValuePair("publishway", "无"));
			ps.add(new BasicNameValuePair("paytype", payTypeStr));
			ps.add(new BasicNameValuePair("numbers", goodsNumberStr));
			ps.add(new BasicNameValuePair("packaging", goodsPackingStylesStr));
			ps.add(new BasicNameValuePair("goodsimg", goodsImgBase64));
			ps.add(new BasicNameValuePair("underwriter", insured));
			ps.add(new BasicNameValuePair("uwidcard", carId));
			ps.add(new BasicNameValuePair("publishwayflag", "1"));
			// Returns the reply text; onPostExecute treats a null reply as a network failure.
			return UrlAcess.communication(UrlConst.TEST_SERVER + "api.ashx?action=pc", ps);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog opened here is closed first thing in onPostExecute.
			RoundDialog.showRoundProcessDialog(SimpleSendGoods.this);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			RoundDialog.cancelRoundDialog();
			// XmlToResult extracts a status from the reply. "1" shows the success text and opens
			// SendGoodsSuccess, and any other text is shown to the user as the message.
			if (result != null) {
				String msg = XmlToResult(result);
				if ("1".equals(msg)) {
					makeText(
							SimpleSendGoods.this,
							getResources().getString(R.string.send_success_));
					startActivity(new Intent(SimpleSendGoods.this,
							SendGoodsSuccess.class));
				} else {
					makeText(SimpleSendGoods.this, msg);
				}
			} else {
				makeText(
						SimpleSendGoods.this,
						getResources().getString(
								R.string.please_check_net_work));
			}
		}
	}
}
