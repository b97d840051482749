/*
 * Shows a delivered order awaiting the goods owner's sign-off, filled from the "data" map extra.
 * It lets the owner confirm receipt, open the receipt image and then save the cargo as a
 * favourite. Confirming runs submit, which calls bpupdate; on success it hides the confirm button
 * and opens a dialog whose confirm button starts submitCollectInfo. That task sends
 * addcargocollect with the stored user ID and the cargoid field. On success it broadcasts the
 * goods-owner refresh action and closes the screen. init must bind the views before initData uses
 * them.
 */
package com.jaldalia.pocketlogistics.activity.goodsowner;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.activity.ImageClickBigShower;
import com.jaldalia.pocketlogistics.activity.ReceiptNote;
import com.jaldalia.pocketlogistics.base.BaseActivity;
import com.jaldalia.pocketlogistics.entity.OrderInfo;
import com.jaldalia.pocketlogistics.utils.ImageManager;
import com.jaldalia.pocketlogistics.utils.PreferencesUtil;
import com.jaldalia.pocketlogistics.utils.RoundDialog;
import com.jaldalia.pocketlogistics.utils.UrlAcess;
import com.jaldalia.pocketlogistics.utils.XmlReturnSimpleResult;
import com.jaldalia.pocketlogistics.utils.UrlConst;
import com.jaldalia.pocketlogistics.view.HeaderView;

import java.util.HashMap;
import java.util.Map;

/***
 * 确认签收
 */
public class ConfirmSignedOff extends BaseActivity {
	// 标题
	private HeaderView headerView;
	// 控件
	private TextView sendGoodstype,orderNo,truckType,orderNum,startAddress,endAddress,truckNum,
					forecastTotalPrice,miles,startAddressDetai,endAddressDetail,logisticsMsg,
					receiverName,receiverMobile,companyName,effectTime,forcastPrice,insurancePrice_,number,packaging,payType;
	private RatingBar stars;
	private ImageView truckImg;//车辆图
	private Button confirmSignedOff,lookReceivingNote;//签收，查看回单
	private LinearLayout hasGoodsimg;
	private ImageView goodsImg;
	// 数据源
	private Map<String, String> map = new HashMap<String, String>();
	/**
	 * Read once in onCreate_ and set to "" when the map has no CARGO_ID entry; the collect request
	 * uses this value.
	 */
	private String cargoid;
	@Override
	protected void onCreate_(Bundle savedInstanceState) {
		this.setContentView(R.layout.confirm_signed_off);

		headerView = (HeaderView) this.findViewById(R.id.header);
		headerView.setCenterText(getResources().getString(R.string.wait_signed_off));
		headerView.setBackLnOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				ConfirmSignedOff.this.finish();
			}});
		map=(Map<String, String>) getIntent().getSerializableExtra("data");
		// The try guards only the cargo id lookup; init and initData run afterwards either way.
		try{
			cargoid=map.get(OrderInfo.CARGO_ID);
			if(cargoid==null) cargoid="";
		}catch(Exception e){e.printStackTrace();}
		init();
		initData();
	}

	private void init(){
		sendGoodstype=(TextView)findViewById(R.id.send_goods_type_text);
		truckImg=(ImageView)findViewById(R.id.truck_img);
		orderNo=(TextView)findViewById(R.id.order_no_text);
		truckType=(TextView)findViewById(R.id.truck_type_text);
		stars=(RatingBar)findViewById(R.id.ratingbar);
		orderNum=(TextView)findViewById(R.id.order_num_text);
		startAddress=(TextView)findViewById(R.id.start_address_text);
		endAddress=(TextView)findViewById(R.id.end_address_text);
		truckNum=(TextView)findViewById(R.id.transport_truck_num_text);
		forecastTotalPrice=(TextView)findViewById(R.id.total_shipping_text);
		miles=(TextView)findViewById(R.id.miles_text);
		startAddressDetai=(TextView)findViewById(R.id.start_detail_address_text);
		endAddressDetail=(TextView)findViewById(R.id.end_detail_address_text);
		logisticsMsg=(TextView)findViewById(R.id.logistics_msg);
		receiverName=(TextView)findViewById(R.id.contact_text);
		receiverMobile=(TextView)findViewById(R.id.contact_mobile_text);
		confirmSignedOff=(Button)findViewById(R.id.confirm_singed_off_btn);
		lookReceivingNote=(Button)findViewById(R.id.look_order_note_btn);
		insurancePrice_=(TextView)findViewById(R.id.insurance_price_text);
		effectTime=(TextView) findViewById(R.id.truck_bindingprice_endtime);
		forcastPrice=(TextView) findViewById(R.id.truck_bindingprice);
		number=(TextView)findViewById(R.id.goods_numbler_text);
		packaging=(TextView)findViewById(R.id.goods_packing_text);
		payType=(TextView)findViewById(R.id.sendgoods_styles_text);
		goodsImg=(ImageView) findViewById(R.id.goods_img);
		hasGoodsimg=(LinearLayout)findViewById(R.id.has_goods_img_ll);
		companyName=(TextView)findViewById(R.id.company_name_text);
	}
	//初始化内容
	private void initData() {
		companyName.setText(map.get(OrderInfo.COMPANY_NAME));
		sendGoodstype.setText(map.get(OrderInfo.SEND_GOODS_TYPE));
		// The vehicle photo URL is built from CarPhoto under the server Image/ folder, the same
		// pattern used for the goods image.
		String truckImgPath = UrlConst.TEST_SERVER + "Image/"+map.get("CarPhoto");
		//车辆图片
		ImageManager.from(this).displayImage(truckImg, truckImgPath, 0, true);
		orderNo.setText(map.get("OrderNo"));
		truckType.setText(map.get("CarNumber"));
		orderNum.setText(map.get("OrderNo"));
		startAddress.setText(map.get("FromProvince")+map.get("FromCity")+map.get("FromDistrict"));
		endAddress.setText(map.get("ToProvince")+map.get("ToCity")+map.get("ToDistrict"));
		truckNum.setText(map.get("CarNumber"));
		startAddressDetai.setText(map.get("FromDistrict"));
		endAddressDetail.setText(map.get("ToDistrict"));
		// Unit strings are appended to the raw values, e.g. PriceTrue "120" and Xslc "35" show as
		// 120 plus the yuan string and 35 plus the km string.
		forecastTotalPrice.setText(map.get("PriceTrue")+getResources().getString(R.string.yuan));
		miles.setText(map.get("Xslc")+getResources().getString(R.string.km));
		try{
			// The last setText in this block decides the text. An order with IsBuyInsurance "0"
			// ends with 0.00 plus yuan; any other order ends with the has_baofei string. The try
			// keeps a missing insurance flag from stopping the rest of initData.
			if(map.get("InsuranceBill")!=null){
				insurancePrice_.setText(map.get("InsuranceBill"));
			}
			if(map.get(OrderInfo.IS_BUY_INSURANCE).equals("0")){
				insurancePrice_.setText(getResources().getString(R.string.be_insurance_price));
				insurancePrice_.setText("0.00"+getResources().getString(R.string.yuan));
			}else{
				insurancePrice_.setText(getResources().getString(R.string.cancel_insurance_price));
				insurancePrice_.setText(getResources().getString(R.string.has_baofei));
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		// thestar must be a float string; it sets the rating bar directly, e.g. "4.5" shows four
		// and a half stars.
		stars.setRating(Float.parseFloat(map.get("thestar")));
		// Logistics entries arrive joined by '@'; each '@' becomes two line breaks, so "a@b" shows
		// a and b separated by an empty line.
		logisticsMsg.setText(map.get("wlxx").replace("@", "\n\n"));
		receiverName.setText(map.get("ReceiveUser"));
		receiverMobile.setText(map.get("ReceiveMobile"));
		effectTime.setText(map.get("Expdate"));
		forcastPrice.setText(map.get("FinalPrice")+getResources().getString(R.string.yuan));
		number.setText(map.get(OrderInfo.GOODSNUMBERS));
		packaging.setText(map.get(OrderInfo.PACKAGING));
		String payTypeStr="";
		// PayType "1" means online payment; any other value, including the empty string, shows the
		// offline label.
		if(map.get(OrderInfo.PAYTYPE).equals("1"))
			payTypeStr=getResources().getString(R.string.pay_online);
		else
			payTypeStr=getResources().getString(R.string.pay_offline);
		payType.setText(payTypeStr);
		String imgPath=map.get(OrderInfo.GOODSIMG);
		//货物图片
		if(imgPath!=null&&imgPath.length()>0){
			imgPath=UrlConst.TEST_SERVER + "Image/"+imgPath;
			hasGoodsimg.setVisibility(View.VISIBLE);
			ImageManager.from(this).displayImage(goodsImg, imgPath, 0, true);
			goodsImg.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String truckImgPath = UrlConst.TEST_SERVER + "Image/"+map.get(OrderInfo.GOODSIMG);
					Intent intent = new Intent(ConfirmSignedOff.this,
							ImageClickBigShower.class);
					intent.putExtra("imgPath", truckImgPath);
					startActivity(intent);
				} });
		}else 
			hasGoodsimg.setVisibility(View.GONE);
		confirmSignedOff.setVisibility(View.VISIBLE);
		confirmSignedOff.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
								submit task = new submit();
								task.execute();
			}
		});
		lookReceivingNote.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(ConfirmSignedOff.this,ReceiptNote.class);
				// Only the receipt image name is passed; ReceiptNote receives it under the
				// "ReceiptImage" key.
				intent.putExtra("ReceiptImage", map.get("ReceiptImage"));
				startActivity(intent);
			}
		});
	}
	/**
	 * 提交网络数据的异步类
	 * 
	 */
	private class submit extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// Sends bpupdate for this order number; the raw response goes to onPostExecute for
			// parsing.
			String url=String.format(UrlConst.TEST_SERVER + "api.ashx?action=bpupdate&orderno=%s",map.get("OrderNo"));
			String res = UrlAcess.communication_get(url);
			return res;
		}
		protected void onPreExecute() {
			super.onPreExecute();
			RoundDialog.showRoundProcessDialog(ConfirmSignedOff.this);
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			RoundDialog.cancelRoundDialog();
			// The parsed message "1" means the sign-off was accepted; any other message is shown
			// as a toast.
			String msg=new XmlReturnSimpleResult().XmlToResult(result, ConfirmSignedOff.this);
			if(msg.equals("1")){
				Toast.makeText(ConfirmSignedOff.this, getResources().getString(R.string.signed_off_success), Toast.LENGTH_SHORT).show();
				// Hidden after success so the order cannot be signed off a second time from this
				// screen.
				confirmSignedOff.setVisibility(View.GONE);
				 final View view = LayoutInflater.from(getBaseContext())
				 .inflate(R.layout.dialog_truck_collect_my_sendgoods_info, null);
				 // Offers to save the cargo as a favourite; the dialog uses the app's dialog style
				 // and the collect layout.
				 final Dialog dialog = new Dialog(ConfirmSignedOff.this,R.style.dialog);
				 dialog.setContentView(view);
				 dialog.show();
				 Button confirm_collect=(Button) view.findViewById(R.id.confirm_collect);//收藏确认
				 Button cancle_collect=(Button) view.findViewById(R.id.cancle_collect);//收藏取消
				confirm_collect.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						//收藏
						submitCollectInfo task = new submitCollectInfo();
						// The collect task starts before the dialog closes; its outcome is handled
						// in submitCollectInfo.onPostExecute.
						task.execute();
						dialog.dismiss();
					}
				});
				cancle_collect.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						//不收藏
						dialog.dismiss();
					}
				});
			}else
				Toast.makeText(ConfirmSignedOff.this, msg, Toast.LENGTH_SHORT).show();	
		}
	}
	private class submitCollectInfo extends AsyncTask<String, Void, String>{
		@Override
		protected String doInBackground(String... params) {
			String logUrl=String.format(UrlConst.TEST_SERVER + "api.ashx?action=addcargocollect&userid=%s&cargoId=%s",PreferencesUtil.getString("ID",""),map.get(OrderInfo.CARGO_ID));
			Log.i("aaa", "收藏url："+logUrl);
			// Uses the cargoid field, which is "" when the order had no cargo id, and the user ID
			// stored in preferences under "ID", which defaults to "".
			String url=String.format(UrlConst.TEST_SERVER + "api.ashx?action=addcargocollect&userid=%s&cargoId=%s",PreferencesUtil.getString("ID",""),cargoid);
			String res=UrlAcess.communication_get(url);
			return res;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			RoundDialog.showRoundProcessDialog(ConfirmSignedOff.this);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			RoundDialog.cancelRoundDialog();
			// A null result is reported as a network problem; a parsed "1" triggers the refresh
			// broadcast and finish, and any other message produces no toast here.
			if(result!=null){
				String msg=new XmlReturnSimpleResult().XmlToResult(result, ConfirmSignedOff.this);
				if(msg.equals("1")){
					Intent intent=new Intent();
					// This is the same refresh action Bidding sends, so listeners reload their
					// order lists before this screen finishes.
					intent.setAction("com.jaldalia.pocketlogistics.asynctask.goodsowner.refresh");
					sendBroadcast(intent);
					Toast.makeText(ConfirmSignedOff.this, "成功收藏", Toast.LENGTH_SHORT).show();	
					ConfirmSignedOff.this.finish();
				}
			}else
				makeText(ConfirmSignedOff.this,getResources().getString(R.string.please_check_net_work));
		}

	}

}
