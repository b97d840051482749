/*
 * Shows one insurance policy. init binds the header and ten text fields, reads the policy id from
 * the launching Intent's "ID" extra, and starts getPolicyList. That task fetches the policy by id
 * with an HTTP GET off the UI thread while a round progress dialog is shown. Back on the UI
 * thread, it parses the reply into policyMaps and fills the fields from the first entry. A null
 * reply only shows a check-network message.
 */
package com.jaldalia.pocketlogistics.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.base.BaseActivity;
import com.jaldalia.pocketlogistics.entity.MyPolicyInfo;
import com.jaldalia.pocketlogistics.model.PolicyListJsonReader;
import com.jaldalia.pocketlogistics.utils.RoundDialog;
import com.jaldalia.pocketlogistics.utils.UrlAcess;
import com.jaldalia.pocketlogistics.utils.UrlConst;
import com.jaldalia.pocketlogistics.view.HeaderView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GoodsMyPolicyDetails extends BaseActivity {
	private HeaderView headerView;
	private TextView insuredText, carIdText, insurancePrice,
			insurancePriceSmall, insuredGoodsNameText, goodsPackingText,
			orderNumText, trucknoText, startAddress, endAddress;
	/**
	 * Filled by the reader in onPostExecute. Only index 0 is displayed, so any further entries are
	 * ignored.
	 */
	private List<Map<String, String>> policyMaps = new ArrayList<Map<String, String>>();
	/**
	 * Set from the "ID" extra in init, and null when that extra is absent.
	 */
	private String id = "";

	@Override
	protected void onCreate_(Bundle savedInstanceState) {
		// The layout must be set before init looks up its views, or each findViewById would return
		// null.
		setContentView(R.layout.goodsmypolicydetails);

		init();
	}

	private void init() {
		headerView = (HeaderView) findViewById(R.id.header);
		headerView.setCenterText(getResources()
				.getString(R.string.policydetails));
		headerView.setBackLnOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		insuredText = (TextView) findViewById(R.id.insured_text);
		carIdText = (TextView) findViewById(R.id.car_id_text);
		insurancePrice = (TextView) findViewById(R.id.insurance_price);
		insurancePriceSmall = (TextView) findViewById(R.id.insurance_price_small);
		insuredGoodsNameText = (TextView) findViewById(R.id.insured_goodsname_text);
		goodsPackingText = (TextView) findViewById(R.id.goods_packing_text);
		orderNumText = (TextView) findViewById(R.id.order_num_text);
		trucknoText = (TextView) findViewById(R.id.truckno_text);
		startAddress = (TextView) findViewById(R.id.start_detail_address_text);
		endAddress = (TextView) findViewById(R.id.end_detail_address_text);
		// Read before the task starts because doInBackground builds its URL from this field.
		id = this.getIntent().getStringExtra("ID");
		new getPolicyList().execute();
	}

	/**
	 * URL-encodes a query value as UTF-8. A null input stays null, which String.format then writes
	 * into the URL as the text null. The catch falls back to the raw value.
	 */
	private static String encodeParam(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	private class getPolicyList extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			/* 子线程获取数据，不更新UI */
			return UrlAcess
					.communication_get(String
							.format(UrlConst.TEST_SERVER + "api.ashx?action=insurancepolicylistbyid&id=%s",
									encodeParam(id)));
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			RoundDialog.showRoundProcessDialog(GoodsMyPolicyDetails.this);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			RoundDialog.cancelRoundDialog();
			// A null result means the request gave no body, so the fields keep their layout text
			// and a check-network message is shown instead.
			if (result != null) {
				PolicyListJsonReader policyListJsonReader = new PolicyListJsonReader();
				policyMaps = policyListJsonReader.OrderJsonToMaps(result,
						GoodsMyPolicyDetails.this, policyMaps);
				// A null or empty list leaves every field unchanged and shows no message.
				if (policyMaps != null && policyMaps.size() > 0) {
					/* 加载成功 */
					insuredText.setText(policyMaps.get(0).get(
							MyPolicyInfo.UNDERWRITER));
					carIdText
							.setText(policyMaps.get(0).get(MyPolicyInfo.UWIDCARD));
					// Both amounts get the localized yuan string appended, so a value of 12.5
					// becomes 12.5 followed by that string.
					insurancePrice.setText(policyMaps.get(0).get(
							MyPolicyInfo.INSURANCEPRICE)
							+ getResources().getString(R.string.yuan));
					insurancePriceSmall.setText(policyMaps.get(0).get(
							MyPolicyInfo.InsuranceBill)
							+ getResources().getString(R.string.yuan));
					insuredGoodsNameText.setText(policyMaps.get(0).get(
							MyPolicyInfo.CARGONAME));
					goodsPackingText.setText(policyMaps.get(0).get(
							MyPolicyInfo.PACKAGING));
					orderNumText.setText(policyMaps.get(0).get(MyPolicyInfo.ORDERNO));
					trucknoText.setText(policyMaps.get(0).get(MyPolicyInfo.CARNO));
					// Province, city and district are joined with no separator, and a missing key
					// inserts the text null.
					startAddress.setText(policyMaps.get(0).get(
							MyPolicyInfo.FROMPROVINCE)
							+ policyMaps.get(0).get(MyPolicyInfo.FROMCITY)
							+ policyMaps.get(0).get(MyPolicyInfo.FROMDISTRICT));
					endAddress.setText(policyMaps.get(0).get(
							MyPolicyInfo.TOPROVINCE)
							+ policyMaps.get(0).get(MyPolicyInfo.TOCITY)
							+ policyMaps.get(0).get(MyPolicyInfo.TODISTRICT));
				}

			} else {
				GoodsMyPolicyDetails.this.makeText(GoodsMyPolicyDetails.this,
						getResources().getString(R.string.please_check_net_work));
			}
		}

	}
}
