/*
 * Shows an order's details, passed in as Intent extras, so the user can confirm them before the
 * order is sent. init finds the views and then calls initData, which fills the screen and sets
 * isLingdan. The agree button starts a sendGoods task, which reads the same stored intent and
 * isLingdan to build one GET request. The task shows a progress dialog, sends the encoded fields
 * off the UI thread, and then reports the parsed reply. On success it opens SendGoodsSuccess.
 */
package com.jaldalia.pocketlogistics.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.base.BaseActivity;
import com.jaldalia.pocketlogistics.entity.GoodsInfo;
import com.jaldalia.pocketlogistics.utils.PreferencesUtil;
import com.jaldalia.pocketlogistics.utils.RoundDialog;
import com.jaldalia.pocketlogistics.utils.UrlAcess;
import com.jaldalia.pocketlogistics.utils.UrlConst;
import com.jaldalia.pocketlogistics.view.HeaderView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 确认信息
 */

public class OrderMessageConfirm extends BaseActivity {
	private HeaderView headerView;
	private TextView goodsTypeText, goodsNameText, startAddressText,
			endAddressText, sendTypeText, weightText, volumeText,
			needTruckTypeText, needLengText, contactText, contactMobileText,
			goodsDescribe, insurancePrice,sendGoodsType;
	private Button agreeBtn, disAgreeBtn;
	/**
	 * Kept from initData so that sendGoods reads the same extras that were shown on screen.
	 */
	private Intent intent;
    private LinearLayout weightLl,volumeLl,needTruckTypeLl,needLengLl;
	/**
	 * Holds "0" when the IS_LINGDAN extra is true and "1" otherwise. initData sets it, and the
	 * request sends it as the transportmethod parameter.
	 */
	private String isLingdan;

	@Override
	protected void onCreate_(Bundle savedInstanceState) {
		setContentView(R.layout.ordermessageconfirm_activity);
		init();
	}

	/**
	 * Binds the views and attaches the listeners first, then calls initData last, because initData
	 * writes into views that must already be found.
	 */
	private void init() {
		headerView = (HeaderView) findViewById(R.id.header);
		headerView.setCenterText(getResources().getString(
				R.string.order_message_confirm));
		headerView.setBackLnOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		goodsTypeText = (TextView) findViewById(R.id.goods_type_text);
		goodsNameText = (TextView) findViewById(R.id.goods_name_text);
		startAddressText = (TextView) findViewById(R.id.start_address_text);
		endAddressText = (TextView) findViewById(R.id.end_address_text);
		sendTypeText = (TextView) findViewById(R.id.send_type_text);
		weightText = (TextView) findViewById(R.id.weight_text);
		volumeText = (TextView) findViewById(R.id.volume_text);
		needTruckTypeText = (TextView) findViewById(R.id.need_truck_type_text);
		needLengText = (TextView) findViewById(R.id.need_length_text);
		contactText = (TextView) findViewById(R.id.contact_text);
		contactMobileText = (TextView) findViewById(R.id.contact_mobile_text);
		goodsDescribe = (TextView) findViewById(R.id.goods_describe_text);
		insurancePrice = (TextView) findViewById(R.id.insurance_price_text);
		sendGoodsType=(TextView) findViewById(R.id.send_goods_type_text);
		agreeBtn = (Button) findViewById(R.id.agree_btn);
		disAgreeBtn = (Button) findViewById(R.id.disagree_btn);
		weightLl=(LinearLayout) findViewById(R.id.weight_ll);
		volumeLl=(LinearLayout) findViewById(R.id.volume_ll);
		needTruckTypeLl=(LinearLayout) findViewById(R.id.need_truck_type_ll);
		needLengLl=(LinearLayout) findViewById(R.id.need_length_ll);

		agreeBtn.setOnClickListener(agreeOnClickListener);
		disAgreeBtn.setOnClickListener(disAgreeOnClickListener);
		initData();
	}

	/**
	 * Fills every row from the extras and hides the rows that do not apply to the chosen send
	 * type.
	 */
	private void initData() {
		intent = getIntent();
		goodsTypeText.setText(intent.getStringExtra(GoodsInfo.GOODS_TYPE));
		goodsNameText.setText(intent.getStringExtra(GoodsInfo.GOODS_NAME));
		// Province, city and address are joined with no separator. String concatenation turns a
		// missing extra into the text "null".
		startAddressText.setText(intent.getStringExtra(GoodsInfo.START_PROVINCE)
				+ intent.getStringExtra(GoodsInfo.START_CITY)
				+ intent.getStringExtra(GoodsInfo.START_ADDRESS));
		endAddressText.setText(intent.getStringExtra(GoodsInfo.END_PROVINCE)
				+ intent.getStringExtra(GoodsInfo.END_CITY)
				+ intent.getStringExtra(GoodsInfo.END_ADDRESS));
		
		// A true IS_LINGDAN hides the truck type and length rows and shows only one of weight or
		// volume. A false value hides both the weight and volume rows and shows truck type and
		// length instead.
		if (intent.getBooleanExtra(GoodsInfo.IS_LINGDAN, false)) {
			isLingdan="0";
			 sendTypeText.setText(getResources().getString(
						R.string.lingdan));
			 
			 needLengLl.setVisibility(View.GONE);
			 needTruckTypeLl.setVisibility(View.GONE);
			 
			 // An empty weight string means volume was entered, so only the volume row stays. For
			 // example, WEIGHT "" and VOLUME "3" shows just the volume row with 3.
			 if(intent.getStringExtra(GoodsInfo.WEIGHT).equals("")){
				 weightLl.setVisibility(View.GONE);
				 volumeText.setText(intent.getStringExtra(GoodsInfo.VOLUME));
			 }else{
				 volumeLl.setVisibility(View.GONE);
				 weightText.setText(intent.getStringExtra(GoodsInfo.WEIGHT));
			 }

		} else {
			isLingdan="1";
			 sendTypeText.setText(getResources().getString(
						R.string.zhengche));
			 
			 weightLl.setVisibility(View.GONE);
			 volumeLl.setVisibility(View.GONE);

			 needTruckTypeText.setText(intent.getStringExtra(GoodsInfo.NEED_TRUCK_TYPE));
			 needLengText.setText(intent.getStringExtra(GoodsInfo.NEED_LENGTH));
		}

		contactText.setText(intent.getStringExtra(GoodsInfo.CONTACT));
		contactMobileText.setText(intent
				.getStringExtra(GoodsInfo.CONTACT_MOBILE));
		goodsDescribe.setText(intent.getStringExtra(GoodsInfo.GOODS_DESCRIBE));
		// The insurance price gets the yuan string resource appended to it.
		insurancePrice.setText(intent
				.getStringExtra(GoodsInfo.INSURANCE_PRICE)
				+ getResources().getString(R.string.yuan));
		
		sendGoodsType.setText(intent.getStringExtra(GoodsInfo.SEND_GOODS_TYPE));
	}

	/**
	 * Each click starts a new sendGoods task.
	 */
	View.OnClickListener agreeOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			new sendGoods().execute();
		}
	};

	/**
	 * Declining closes the screen without sending anything.
	 */
	View.OnClickListener disAgreeOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	/**
	 * onPreExecute and onPostExecute run on the UI thread around doInBackground, which does the
	 * network call and returns the raw reply, or null.
	 */
	private class sendGoods extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... arg0) {
			String resultXml = null;
			try {
				// Each value is URL-encoded as UTF-8 and fills the %s slots in placeholder order,
				// so the argument list must follow the query string. The user id comes from the
				// "ID" preference and defaults to "". All fields are sent whatever the send type,
				// including the ones hidden on screen.
				resultXml = UrlAcess.communication_get(String.format(UrlConst.TEST_SERVER + "api.ashx?action=pc&userid=%s&fromcity=%s&fromprovince=%s&tocity=%s&ToProvince=%s"
						+ "&transportmethod=%s&expdate=%s&receiveperson=%s&receivemobile=%s&cargotype=%s&fromdistrict=%s"
						+ "&todistrict=%s&needcarlength=%s&cartyperequest=%s&weight=%s&volume=%s&cargoname=%s&describe=%s"
						+ "&insuranceprice=%s&publishway=%s",
						URLEncoder.encode(PreferencesUtil.getString("ID", ""), "UTF-8"),
						URLEncoder.encode(intent.getStringExtra(GoodsInfo.START_CITY), "UTF-8"),
						URLEncoder.encode(intent.getStringExtra(GoodsInfo.START_PROVINCE), "UTF-8"),
						URLEncoder.encode(intent.getStringExtra(GoodsInfo.END_CITY), "UTF-8"),
						URLEncoder.encode(intent.getStringExtra(GoodsInfo.END_PROVINCE), "UTF-8"),
						URLEncoder.encode(isLingdan, "UTF-8"),
						URLEncoder.encode(intent.getStringExtra(GoodsInfo.EFFECT_TIME), "UTF-8"),
						URLEncoder.encode(intent.getStringExtra(GoodsInfo.CONTACT), "UTF-8"),
						URLEncoder.encode(intent.getStringExtra(GoodsInfo.CONTACT_MOBILE), "UTF-8"),
						URLEncoder.encode(intent.getStringExtra(GoodsInfo.GOODS_TYPE), "UTF-8"),
						URLEncoder.encode(intent.getStringExtra(GoodsInfo.START_ADDRESS), "UTF-8"),
						URLEncoder.encode(intent.getStringExtra(GoodsInfo.END_ADDRESS), "UTF-8"),
						URLEncoder.encode(intent.getStringExtra(GoodsInfo.NEED_LENGTH), "UTF-8"),
						URLEncoder.encode(intent.getStringExtra(GoodsInfo.NEED_TRUCK_TYPE), "UTF-8"),
						URLEncoder.encode(intent.getStringExtra(GoodsInfo.WEIGHT), "UTF-8"),
						URLEncoder.encode(intent.getStringExtra(GoodsInfo.VOLUME), "UTF-8"),
						URLEncoder.encode(intent.getStringExtra(GoodsInfo.GOODS_NAME), "UTF-8"),
						URLEncoder.encode(intent.getStringExtra(GoodsInfo.GOODS_DESCRIBE), "UTF-8"),
						URLEncoder.encode(intent.getStringExtra(GoodsInfo.INSURANCE_PRICE), "UTF-8"),
						URLEncoder.encode(intent.getStringExtra(GoodsInfo.SEND_GOODS_TYPE), "UTF-8")));
			} catch (UnsupportedEncodingException e) {
				// On an encoding failure the exception is printed and null is returned, which
				// onPostExecute reports with the network message.
				e.printStackTrace();
			}
			return resultXml;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			RoundDialog.showRoundProcessDialog(OrderMessageConfirm.this);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog is cancelled before any branch, so it closes on success, on failure and
			// on a null reply alike.
			RoundDialog.cancelRoundDialog();
			if (result != null) {
				String sendGoodsResult = XmlToResult(result);
				// A parsed result of "1" counts as success. The app shows a toast and opens
				// SendGoodsSuccess, and this screen stays in the back stack. Any other result
				// string is shown to the user as it stands.
				if ("1".equals(sendGoodsResult)) {
					makeText(OrderMessageConfirm.this, getResources()
							.getString(R.string.send_success_));
					startActivity(new Intent(OrderMessageConfirm.this,
							SendGoodsSuccess.class));
				} else {
					makeText(OrderMessageConfirm.this, sendGoodsResult);
				}
			} else {
				// A null reply, from a failed call or an encoding error, gets the network check
				// message.
				makeText(OrderMessageConfirm.this, getResources().getString(
						R.string.please_check_net_work));
			}
		}

	}
}
