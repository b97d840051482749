/*
 * Shows a goods-owner order that is waiting for quotes and lets the owner drop or restore its
 * cargo insurance. The views are filled from the string map passed in the "data" intent extra.
 * onCreate_ binds the views in init and then fills them in initData, so init must run first; both
 * read the shared map field. The insurance button starts an insuranceOrCancel task. On success
 * that task flips the button label and the price text and sets isChangeInsurance, which onDestroy
 * checks to decide whether to broadcast a refresh action when the screen closes.
 */
package com.jaldalia.pocketlogistics.activity.goodsowner;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.activity.ImageClickBigShower;
import com.jaldalia.pocketlogistics.base.BaseActivity;
import com.jaldalia.pocketlogistics.entity.OrderInfo;
import com.jaldalia.pocketlogistics.utils.ImageManager;
import com.jaldalia.pocketlogistics.utils.RoundDialog;
import com.jaldalia.pocketlogistics.utils.UrlAcess;
import com.jaldalia.pocketlogistics.utils.UrlConst;
import com.jaldalia.pocketlogistics.view.HeaderView;

import java.util.HashMap;
import java.util.Map;

/***
 * 待报价
 */
public class Bidding extends BaseActivity{
	private HeaderView headerView;
	/**
	 * Holds the order fields keyed by server field names; onCreate_ replaces this empty map with
	 * the intent extra before any view reads it.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	private TextView sendGoodsType,goodsType,goodsName,orderNo,transportMethod,weight,volume,
	needTruckType,needLength,startAddress,endAddress,insurancePrice, describe,number,packaging,payType,tip;
	private LinearLayout weightLl,volumeLl,needTypeLl,needLengthLl,hasGoodsimg;
	private Button cancelInsurance;
	private ImageView goodsImg;
	/**
	 * Set only after an insurance change succeeds; read only in onDestroy to decide whether to
	 * send the refresh broadcast.
	 */
	private boolean isChangeInsurance=false;
	@Override
	protected void onCreate_(Bundle savedInstanceState) {
		this.setContentView(R.layout.waite_for_quoted);
		headerView = (HeaderView) this.findViewById(R.id.header);
		headerView.setCenterText(getResources().getString(R.string.bidding));
		headerView.setBackLnOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Bidding.this.finish();
			}});
		// Unchecked cast: the caller must put a Map<String,String> under "data", and each later
		// map.get(...).equals assumes the key it reads is present.
		map=(Map<String, String>) getIntent().getSerializableExtra("data");
		init();
		initData();
	}

	private void init(){
		tip=(TextView) findViewById(R.id.please_waite_text);
		// A Status of "-100" marks a cancelled order; the tip text changes here, and initData also
		// hides the insurance button for it.
		if(map.get("Status").equals("-100"))
			tip.setText(getResources().getString(R.string.you_had_cancel_order));
		sendGoodsType=(TextView)findViewById(R.id.send_goods_type_text);
		orderNo=(TextView)findViewById(R.id.order_no_text);
		goodsType=(TextView)findViewById(R.id.goods_type_text);
		goodsName=(TextView)findViewById(R.id.goods_name_text);
		transportMethod=(TextView)findViewById(R.id.send_type_text);
		weight=(TextView)findViewById(R.id.weight_text);
		volume=(TextView)findViewById(R.id.volume_text);
		needTruckType=(TextView)findViewById(R.id.need_truck_type_text);
		needLength=(TextView)findViewById(R.id.need_length_text);
		startAddress=(TextView)findViewById(R.id.start_address_text);
		endAddress=(TextView)findViewById(R.id.end_address_text);
		insurancePrice=(TextView)findViewById(R.id.insurance_price_text);
		describe=(TextView)findViewById(R.id.goods_describe_text);
		number=(TextView)findViewById(R.id.goods_numbler_text);
		packaging=(TextView)findViewById(R.id.goods_packing_text);
		payType=(TextView)findViewById(R.id.send_goods_styles_text);
		cancelInsurance=(Button) findViewById(R.id.cancel_insurance_price);
		cancelInsurance.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				String isCancel="";
				// The button label encodes the current state. If it shows the cancel label,
				// insurance is on, so "0" asks the server to cancel; otherwise "1" asks to insure
				// again. The value becomes isinsured in the task URL.
				if(cancelInsurance.getText().equals(getResources().getString(R.string.cancel_insurance_price)))
					isCancel="0";
				else
					isCancel="1";
				new insuranceOrCancel().execute(isCancel);
			}});
		goodsImg=(ImageView) findViewById(R.id.goods_img);
		weightLl=(LinearLayout) findViewById(R.id.weight_ll);
		volumeLl=(LinearLayout) findViewById(R.id.volume_ll);
		needTypeLl=(LinearLayout) findViewById(R.id.need_truck_type_ll);
		needLengthLl=(LinearLayout) findViewById(R.id.need_length_ll);
		hasGoodsimg=(LinearLayout) findViewById(R.id.has_goods_img_ll);
	}
	//初始化内容
	private void initData(){
		sendGoodsType.setText(map.get(OrderInfo.SEND_GOODS_TYPE));
		orderNo.setText(map.get("OrderNo"));
		// IsBuyInsurance "0" means the order has no insurance, so the price shows 0.00 and the
		// button is hidden; toggling is offered only for insured orders.
		if(map.get(OrderInfo.IS_BUY_INSURANCE).equals("0")){
			cancelInsurance.setVisibility(View.GONE);
			insurancePrice.setText("0.00"+getResources().getString(R.string.yuan));
		}else{
			insurancePrice.setText(map.get("InsurancePrice")+getResources().getString(R.string.yuan));
			cancelInsurance.setVisibility(View.VISIBLE);
			if(map.get("Status").equals("-100"))
				cancelInsurance.setVisibility(View.GONE);
		}
		goodsType.setText(map.get("CargoType"));
		goodsName.setText(map.get("CargoName"));
		// transportMethod "0" selects the less-than-truckload layout with weight and volume rows,
		// each hidden when its value is the empty string. Any other value shows the whole-truck
		// type and length rows instead.
		if(map.get("transportMethod").equals("0")){
			transportMethod.setText(getResources().getString(R.string.lingdan));
			if("".equals(map.get("Weight")))
				weightLl.setVisibility(View.GONE);
			else{
				weightLl.setVisibility(View.VISIBLE);
				weight.setText(map.get("Weight"));
			}
			if("".equals(map.get("Volume")))
				volumeLl.setVisibility(View.GONE);
			else{
				volumeLl.setVisibility(View.VISIBLE);
				volume.setText(map.get("Volume"));
			}
			needTypeLl.setVisibility(View.GONE);
			needLengthLl.setVisibility(View.GONE);
		}else{
			transportMethod.setText(getResources().getString(R.string.zhengche));
			needTruckType.setText(map.get("CarTypeRequest"));
			needLength.setText(map.get("NeedCarLength"));
			weightLl.setVisibility(View.GONE);
			volumeLl.setVisibility(View.GONE);
			needTypeLl.setVisibility(View.VISIBLE);
			needLengthLl.setVisibility(View.VISIBLE);
		}
		// Province, city and district are joined with no separator, e.g. "A"+"B"+"C" shows as
		// "ABC".
		startAddress.setText(map.get("FromProvince")+map.get("FromCity")+map.get("FromDistrict"));
		endAddress.setText(map.get("ToProvince")+map.get("ToCity")+map.get("ToDistrict"));
		describe.setText(map.get("Dscribe"));
		number.setText(map.get(OrderInfo.GOODSNUMBERS));
		packaging.setText(map.get(OrderInfo.PACKAGING));
		String payTypeStr="";
		if(map.get(OrderInfo.PAYTYPE).equals("1"))
			payTypeStr=getResources().getString(R.string.pay_online);
		else
			payTypeStr=getResources().getString(R.string.pay_offline);
		payType.setText(payTypeStr);
		String imgPath=map.get(OrderInfo.GOODSIMG);
		//货物图片
		if(imgPath!=null&&imgPath.length()>0){
			// A relative image name from the map is resolved against the server Image/ folder,
			// e.g. "a.jpg" becomes TEST_SERVER + "Image/a.jpg".
			imgPath=UrlConst.TEST_SERVER + "Image/"+imgPath;
			hasGoodsimg.setVisibility(View.VISIBLE);
			ImageManager.from(this).displayImage(goodsImg, imgPath, 0, true);
			goodsImg.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The full-size URL is rebuilt from the map at click time and equals the
					// imgPath string built above.
					String truckImgPath = UrlConst.TEST_SERVER + "Image/"+map.get(OrderInfo.GOODSIMG);
					Intent intent = new Intent(Bidding.this,
							ImageClickBigShower.class);
					intent.putExtra("imgPath", truckImgPath);
					startActivity(intent);
				} });
		}else 
			hasGoodsimg.setVisibility(View.GONE);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Sent only when an insurance change succeeded, so receivers listening for this action
		// reload only after a real change.
		if(isChangeInsurance){
			Intent intent=new Intent();
			intent.setAction("com.jaldalia.pocketlogistics.asynctask.goodsowner.refresh");
			sendBroadcast(intent);
		}
	}
	/**
	 * Runs the cancel or restore request off the UI thread; isCancel is kept in a field so
	 * onPostExecute knows which state to switch to.
	 */
	private class insuranceOrCancel extends AsyncTask<String, Void, String>{
		String isCancel;
		@Override
		protected String doInBackground(String... params) {
			isCancel=params[0];
			// Builds the cancelinsured request from the cargo id, the requested isinsured flag and
			// the order number.
			String url=String.format(UrlConst.TEST_SERVER + "api.ashx?action=cancelinsured&cargoid=%s&isinsured=%s&orderno=%s", map.get(OrderInfo.CARGO_ID),isCancel,map.get("OrderNo"));
			String result=UrlAcess.communication_get(url);
			return result;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Disabled while the request runs so a second tap cannot start a parallel toggle;
			// onPostExecute re-enables it on every outcome.
			cancelInsurance.setClickable(false);
			RoundDialog.showRoundProcessDialog(Bidding.this);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			RoundDialog.cancelRoundDialog();
			cancelInsurance.setClickable(true);
			// A null result is reported as a network problem. Otherwise a parsed message of "1"
			// means success, and any other message is shown to the user as is.
			if(result!=null){
			String msg=XmlToResult(result);
			if(msg.equals("1")){
				// On success the label and price swap to the opposite state. After cancelling, the
				// button offers insurance and the price reads 0.00; after insuring, the price
				// comes back from the map's InsurancePrice.
				if(isCancel.equals("0")){
					makeText(Bidding.this,getResources().getString(R.string.cancel_insurance_success));
					cancelInsurance.setText(getResources().getString(R.string.be_insurance_price));
					insurancePrice.setText("0.00"+getResources().getString(R.string.yuan));
				}else if(isCancel.equals("1")){
					makeText(Bidding.this,getResources().getString(R.string.insurance_success));
					cancelInsurance.setText(getResources().getString(R.string.cancel_insurance_price));
					insurancePrice.setText(map.get("InsurancePrice")+getResources().getString(R.string.yuan));
				}
				isChangeInsurance=true;
			}else
				makeText(Bidding.this,msg);
			}else
				makeText(Bidding.this,getResources().getString(R.string.please_check_net_work));
		}
	}
}
