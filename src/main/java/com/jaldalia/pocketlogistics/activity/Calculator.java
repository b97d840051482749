/*
 * Collects a weight or a volume plus a start city and an end city, then opens CalculateResult with
 * them as string extras. Tapping either address opens CalculatorSelectCity for a result, using
 * request code 1 for the start and 2 for the destination. onActivityResult stores the chosen
 * province and city in fields that the calculate click later checks and forwards. The two radio
 * buttons decide which edit field accepts typed input, and only the checked mode's value is sent
 * while the other is cleared to empty.
 */
package com.jaldalia.pocketlogistics.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.base.BaseActivity;
import com.jaldalia.pocketlogistics.entity.ProvinceAndCityInfo;
import com.jaldalia.pocketlogistics.view.HeaderView;

/**
 * 物流计算器：按体积或重量计算
 */
public class Calculator extends BaseActivity implements OnClickListener {
	private EditText weightEt, volumeEt;
	private TextView startAddressTv, endAddressTv;
	private RadioButton volumeRb, weightRb;
	private Button calculate;
	private HeaderView headerView;

	/**
	 * An empty string means no start address has been chosen, and calculate will not proceed while
	 * startCityName is empty; the end pair below follows the same rule.
	 */
	private String startProvinceName = "", startCityName = "";

	private String endProvinceName = "", endCityName = "";
	/**
	 * Overwritten from the edit fields on every calculate click, then trimmed to one measure by
	 * the radio state.
	 */
	private String volume = "", weight = "";

	@Override
	protected void onCreate_(Bundle savedInstanceState) {
		setContentView(R.layout.calculator_activity);
		init();

	}

	private void init() {
		weightEt = (EditText) findViewById(R.id.weight_edit);
		volumeEt = (EditText) findViewById(R.id.volume_edit);
		startAddressTv = (TextView) findViewById(R.id.start_address_text);
		endAddressTv = (TextView) findViewById(R.id.end_address_text);
		weightRb = (RadioButton) findViewById(R.id.weight_radio);
		volumeRb = (RadioButton) findViewById(R.id.volume_radio);
		calculate = (Button) findViewById(R.id.calculate);
		// The volume field starts with TYPE_NULL, so it takes no keyboard input until the volume
		// radio is clicked.
		volumeEt.setInputType(InputType.TYPE_NULL);
		headerView = (HeaderView) this.findViewById(R.id.header);
		headerView.setCenterText(getResources().getString(
				R.string.price_calculator));
		headerView.setBackLnOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Calculator.this.finish();

			}
		});
		// Every clickable view routes to this activity's onClick, which dispatches by view id.
		weightEt.setOnClickListener(this);
		volumeEt.setOnClickListener(this);
		startAddressTv.setOnClickListener(this);
		endAddressTv.setOnClickListener(this);
		weightRb.setOnClickListener(this);
		volumeRb.setOnClickListener(this);
		calculate.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.start_address_text:// 出发地
			intent = new Intent(Calculator.this,
					CalculatorSelectCity.class);
			intent.putExtra(ProvinceAndCityInfo.PROVINCE, endProvinceName);
			intent.putExtra(ProvinceAndCityInfo.CITY, endCityName);
			// onActivityResult uses request code 1 to write the start fields; code 2 below writes
			// the destination fields.
			startActivityForResult(intent, 1);
			break;
		case R.id.end_address_text:// 目的地
			intent = new Intent(Calculator.this,
					CalculatorSelectCity.class);
			intent.putExtra(ProvinceAndCityInfo.PROVINCE, startProvinceName);
			intent.putExtra(ProvinceAndCityInfo.CITY, startCityName);
			startActivityForResult(intent, 2);
			break;
		case R.id.weight_radio:// 选择重量
			weightEt.setFocusable(true);
			weightEt.setFocusableInTouchMode(true);
			weightEt.requestFocus();
			weightEt.requestFocusFromTouch();
			// Swapping input types lets only the weight field open a keyboard; TYPE_NULL on volume
			// stops it accepting typed text.
			weightEt.setInputType(InputType.TYPE_CLASS_TEXT);
			volumeEt.setInputType(InputType.TYPE_NULL);
			break;
		case R.id.volume_radio:// 选择体积
			volumeEt.setFocusable(true);
			volumeEt.setFocusableInTouchMode(true);
			volumeEt.requestFocus();
			volumeEt.requestFocusFromTouch();
			weightEt.setInputType(InputType.TYPE_NULL);
			volumeEt.setInputType(InputType.TYPE_CLASS_TEXT);
			break;
		case R.id.calculate:// 计算
			weight = weightEt.getText().toString();
			volume = volumeEt.getText().toString();
			// The request is rejected only when both fields are empty; a value in either one
			// passes this check.
			if (weight.equals("") && volume.equals("")) {
				makeText(Calculator.this,"重量体积请填写一项");
				break;
			}
			intent = new Intent(Calculator.this, CalculateResult.class);
			// If neither radio is checked, both values are forwarded unchanged.
			if (weightRb.isChecked()) {
				volume = "";
			} else if (volumeRb.isChecked()) {
				weight = "";
			}
			// The address checks run after the intent is built, so a break here simply discards
			// the intent without starting anything.
			if (startCityName.equals("")) {
				makeText(Calculator.this,getResources().getString(R.string.please_fill_in_startaddree));
				break;
			}
			if (endCityName.equals("")) {
				makeText(Calculator.this,getResources().getString(R.string.please_fill_in_endaddress));
				break;
			}
			// Every extra is a string, so the measure that was not chosen is sent as an empty
			// string rather than being left out.
			intent.putExtra("startCity", startCityName);
			intent.putExtra("startProvince", startProvinceName);
			intent.putExtra("endCity", endCityName);
			intent.putExtra("endProvince", endProvinceName);
			intent.putExtra("weight", weight);
			intent.putExtra("volume", volume);
			startActivity(intent);
			break;
		default:
			break;
		}

	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			// When no data comes back, the previous selection and its text are kept.
			if (data != null) {
				// The literal city 全部 clears the selection to empty strings, which calculate then
				// treats as no address chosen.
				if (!data.getStringExtra("city").equals("全部")) {
					startProvinceName = data.getStringExtra("province");
					startCityName = data.getStringExtra("city");
					startAddressTv.setText(startProvinceName
							+ startCityName);
				} else {
					startProvinceName = "";
					startCityName = "";
					startAddressTv.setText("");
				}
			}
			break;
		case 2:
			if (data != null) {
				if (!data.getStringExtra("city").equals("全部")) {
					endProvinceName = data.getStringExtra("province");
					endCityName = data.getStringExtra("city");

					endAddressTv.setText(endProvinceName
							+ endCityName);
				} else {
					endProvinceName = "";
					endCityName = "";
					endAddressTv.setText("");

				}
			}

			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
