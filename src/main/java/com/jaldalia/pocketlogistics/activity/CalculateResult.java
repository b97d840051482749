/*
 * Shows a freight estimate for a route and load passed in by the calling screen. initData reads
 * provinces, cities, weight and volume from the intent extras, shows the route and whichever of
 * weight or volume was given, and starts an AsyncTask that sends them to the calculator endpoint.
 * When the reply arrives, the total price and mileage are filled in, or a message is shown
 * instead. A button opens SendGoods.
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
import com.jaldalia.pocketlogistics.utils.RoundDialog;
import com.jaldalia.pocketlogistics.utils.UrlAcess;
import com.jaldalia.pocketlogistics.utils.UrlConst;
import com.jaldalia.pocketlogistics.view.HeaderView;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class CalculateResult extends BaseActivity{

	private HeaderView headerView;
	private Button iWantToSendGoods;
	private TextView startAddress,endAddress,weight,volume,mileage,price;
	private LinearLayout weightLl,volumeLl;
	
	/**
	 * type is sent to the server as 1 for a weight-based estimate and 2 for a volume-based one.
	 */
	private String startCity,endCity,weightStr,volumeStr,startProvince,endProvince,type="1";
	
	@Override
	protected void onCreate_(Bundle savedInstanceState) {
		setContentView(R.layout.calculate_result_activity);
		headerView=(HeaderView)findViewById(R.id.header);
		headerView.setCenterText(this.getResources().getString(R.string.calculate_result));
		headerView.setBackLnOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		init();
	}
	
	private void init(){
		startAddress=(TextView)findViewById(R.id.start_address_text);
		endAddress=(TextView)findViewById(R.id.end_address_text);
		weight=(TextView)findViewById(R.id.weight_text);
		volume=(TextView)findViewById(R.id.volume_text);
		mileage=(TextView)findViewById(R.id.mileage_text);
		price=(TextView)findViewById(R.id.reference_price_text);
		
		weightLl=(LinearLayout)findViewById(R.id.weight_ll);
		volumeLl=(LinearLayout)findViewById(R.id.volume_ll);
		
		iWantToSendGoods=(Button)findViewById(R.id.i_want_to_send_goods_btn);
		iWantToSendGoods.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// SendGoods is opened with no extras, so the computed route is not carried over.
				startActivity(new Intent(CalculateResult.this,SendGoods.class));
			}
		});
		
		initData();
	}
	
	private void initData(){
		Intent intent=this.getIntent();
		startCity=intent.getStringExtra("startCity");
		startProvince=intent.getStringExtra("startProvince");
		endCity=intent.getStringExtra("endCity");
		endProvince=intent.getStringExtra("endProvince");
		weightStr=intent.getStringExtra("weight");
		volumeStr=intent.getStringExtra("volume");
		// An empty weight string selects volume mode: weight "" with volume "3" hides the weight
		// row, shows 3 plus the stere unit and sets type 2. The weight extra must not be null,
		// since equals is called on it.
		if(weightStr.equals("")){
			weightLl.setVisibility(View.GONE);
			volume.setText(volumeStr+getResources().getString(R.string.stere));
			type="2";
		}
		else{
			volumeLl.setVisibility(View.GONE);
			weight.setText(weightStr+getResources().getString(R.string.ton));
			type="1";
		}
		
		// Province and city are joined with no separator between them.
		startAddress.setText(startProvince+startCity);
		endAddress.setText(endProvince+endCity);
		
		new getResult().execute();
	}
	
	private class getResult extends AsyncTask<String, Void, String>{
		@Override
		protected String doInBackground(String... params) {
			// Both weight and volume go into the query whatever the mode; type is the only field
			// that differs between the two modes.
			String url =String.format(UrlConst.TEST_SERVER + "api.ashx?action=calculator&province=%s&city=%s&toprovince=%s&tocity=%s&type=%s&weight=%s&volume=%s", 
					startProvince,startCity,endProvince,endCity,type,weightStr,volumeStr);
			String result = UrlAcess.communication_get(url);
			return result;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			RoundDialog.showRoundProcessDialog(CalculateResult.this);
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			RoundDialog.cancelRoundDialog();
			if(result!=null){
				try {
					// The reply is XML; it is turned into JSON and read as root, then head and
					// body. A head code of 1 means the body holds an Item with Totalmoney and
					// mileage, and any other code shows the head message.
					JSONObject obj = XML.toJSONObject(result);
					String root_jsonStr = obj.getString("root");
					JSONObject objAll_msg = new JSONObject(root_jsonStr);
					String head = objAll_msg.getString("head");
					String body = objAll_msg.getString("body");
					JSONObject objAll_msg_head = new JSONObject(head);
					int code = objAll_msg_head.getInt("code");
					String msg = objAll_msg_head.getString("message");
					if (code == 1) {
						JSONObject objAll_msg_body = new JSONObject(body);
						JSONObject item = objAll_msg_body.getJSONObject("Item");
						price.setText(item.getString("Totalmoney")+getResources().getString(R.string.yuan));
						mileage.setText(item.getString("mileage")+getResources().getString(R.string.km));
					}else{
						makeText(CalculateResult.this, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					makeText(CalculateResult.this, CalculateResult.this.getResources().getString(R.string.please_check_net_work));
				}
			}else{
				makeText(CalculateResult.this, CalculateResult.this.getResources().getString(R.string.please_check_net_work));
			}
		}
	}

}
