/*
 * Shows the details of a finished order to a truck owner. init binds the views, stores the
 * "OrderNo" extra in orderId, wires the click listeners and then starts getDetail. getDetail
 * fetches the order on a background thread using the saved user ID and that order id. Back on the
 * UI thread it parses the JSON into maps and fills every view from the first record. The maps list
 * is shared by the task and the comment button, and the button does nothing until the task has
 * filled it. The receipt and goods images load through ImageManager, and tapping either one opens
 * a full-size viewer.
 */
package com.jaldalia.pocketlogistics.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.base.BaseActivity;
import com.jaldalia.pocketlogistics.entity.OrderInfo;
import com.jaldalia.pocketlogistics.model.OrderListJsonReader;
import com.jaldalia.pocketlogistics.utils.ImageManager;
import com.jaldalia.pocketlogistics.utils.PreferencesUtil;
import com.jaldalia.pocketlogistics.utils.RoundDialog;
import com.jaldalia.pocketlogistics.utils.UrlAcess;
import com.jaldalia.pocketlogistics.utils.UrlConst;
import com.jaldalia.pocketlogistics.view.HeaderView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** 
* 已结束订单详情
*/
public class TruckOwnerEndOrderDetail extends BaseActivity {

	/**
	 * Text views filled from the first parsed record in onPostExecute; until then they show the
	 * layout defaults.
	 */
	private TextView orderNo,
					 goodsName,
					 goodstype,
					 transportMethod,
					 weight,
					 volume,
					 needTruckType,
					 needLength,
					 effectTime,
					 describe,
					 startAddress,
					 endAddress,
					 contact,
					 contactMethod;
	
	/**
	 * Hidden when the record's IS_COMMENT is "0" or empty; otherwise it opens the comment detail
	 * for this order.
	 */
	private Button lookComment;
	
	private LinearLayout goodsImgLl;//货物图片父布局
	
	private ImageView receivingNote;//回单
	
	private HeaderView headerView;
	
	/**
	 * Which pair is shown depends on transportMethod: weight and volume for "0", truck length and
	 * type for anything else.
	 */
	private LinearLayout weightLl,volumeLl,needTruckTypeLl,needLengthLl;//体积，重量，需要车辆类型，需要车长的父布局
	/**
	 * Replaced in init by the "OrderNo" intent extra and sent as the orderid query parameter.
	 */
	private String orderId = "";
	
	/**
	 * 货物编号，货物包装，货物图片
	 */
	private TextView goodsNumblerText,
					 goodsPackingText,
					 sendgoodsStylesText;//配送要求
	private ImageView goodsImageText; 
	
	@Override
	protected void onCreate_(Bundle savedInstanceState) {
		// The layout must be set before init, because every findViewById call there looks up views
		// in it.
		setContentView(R.layout.end_order_detail_activity);
		init();
	}
	
	private void init() {
		headerView = (HeaderView)this.findViewById(R.id.header);
		headerView.setCenterText(getResources().getString(R.string.order_detail));
		headerView.setBackLnOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		goodsImgLl = (LinearLayout)this.findViewById(R.id.goods_img_ll);
		orderNo = (TextView)findViewById(R.id.order_no_text);
		goodsName = (TextView)findViewById(R.id.goods_name_text);
		goodstype = (TextView)findViewById(R.id.goods_type_text);
		transportMethod = (TextView)findViewById(R.id.send_type_text);
		weight = (TextView)findViewById(R.id.weight_text);
		volume = (TextView)findViewById(R.id.volume_text);
		needTruckType = (TextView)findViewById(R.id.need_truck_type_text);
		needLength = (TextView)findViewById(R.id.need_length_text);
		effectTime = (TextView)findViewById(R.id.effect_date_text);
		describe = (TextView)findViewById(R.id.goods_describe_text);
		startAddress = (TextView)findViewById(R.id.start_address_text);
		endAddress = (TextView)findViewById(R.id.end_address_text);
		contact = (TextView)findViewById(R.id.contact_text);
		contactMethod = (TextView)findViewById(R.id.contact_method_text);
		this.lookComment = (Button)findViewById(R.id.lookcomment_btn);
		this.receivingNote = (ImageView)findViewById(R.id.order_note_img);
		weightLl = (LinearLayout)this.findViewById(R.id.weight_ll);
		this.volumeLl = (LinearLayout)this.findViewById(R.id.volume_ll);
		this.needTruckTypeLl = (LinearLayout)this.findViewById(R.id.need_truck_type_ll);
		this.needLengthLl = (LinearLayout)this.findViewById(R.id.need_length_ll);
		
		orderId = this.getIntent().getStringExtra("OrderNo");//订单编号
		//货物编号，货物包装，货物图片
		this.goodsNumblerText = (TextView)findViewById(R.id.goods_numbler_text);
		this.goodsPackingText = (TextView)findViewById(R.id.goods_packing_text);
		this.sendgoodsStylesText = (TextView)findViewById(R.id.sendgoods_styles_text);
		this.goodsImageText = (ImageView)findViewById(R.id.goods_image_text);
		
		this.lookComment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Guards a tap that comes before the response arrives or after a response with no
				// records, since maps starts as an empty list.
				if (maps == null || maps.size() == 0) {
					return;
				}
				Intent intent = new Intent(TruckOwnerEndOrderDetail.this, CommentDetailSingleOrder.class);
				intent.putExtra("type", "truckowner");
				// Passes the order number from the server record, not the intent extra.
				intent.putExtra("OrderNo", maps.get(0).get("OrderNo"));
				startActivity(intent);
			}
		});

		
		// Started last, after all views are bound, because onPostExecute writes to them.
		new getDetail().execute();
	}
	/**
	 * Starts empty so the comment button's guard works before any response; onPostExecute passes
	 * it to the reader and keeps what the reader returns.
	 */
	private List<Map<String,String>> maps = new ArrayList<Map<String,String>>();
	private class getDetail extends AsyncTask <String,Void,String>{

		@Override
		protected String doInBackground(String... params) {
			// The user id comes from the preferences key "ID", defaulting to an empty string;
			// String.format fills the two %s slots in order.
			String url = String.format(UrlConst.TEST_SERVER + "api.ashx?action=getorderinfobyid&userid=%s&orderid=%s"
					,PreferencesUtil.getString("ID", "")
					,orderId);
			// A null result is treated as a network failure in onPostExecute.
			String result= UrlAcess.communication_get(url);
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown on the UI thread before the request; onPostExecute closes it first, whatever
			// the outcome.
			RoundDialog.showRoundProcessDialog(TruckOwnerEndOrderDetail.this);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			RoundDialog.cancelRoundDialog();
			if (result != null) {
				maps = new OrderListJsonReader().OrderJsonToMaps(result, TruckOwnerEndOrderDetail.this, maps);
				// Only index 0 is used below; any later records are ignored.
				if(null != maps && maps.size() > 0 ){
					//姑且认为界面只有返回一条
						if(maps.get(0).get(OrderInfo.IS_COMMENT).trim().equals("0")
							||  ("").equals(maps.get(0).get(OrderInfo.IS_COMMENT))
							){
							// The button stays visible for any other IS_COMMENT value, so a tap
							// can only come from an order that has a comment flag set.
							lookComment.setVisibility(View.GONE);
							Log.i("aaa", "是否评价" + maps.get(0).get(OrderInfo.IS_COMMENT));
						}//end if
						orderNo.setText(maps.get(0).get("OrderNo"));
						goodsName.setText(maps.get(0).get("CargoName"));
						goodstype.setText(maps.get(0).get("CargoType"));
						//送货方式
						String method = "";
						// "0" selects the lingdan text with volume in cubic metres and weight in
						// tons. Any other value selects zhengche, where a length such as "9.6"
						// becomes "9.6米", but the literal "不限车长" is shown without a unit.
						if(maps.get(0).get("transportMethod").equals("0")){
							method = getResources().getString(R.string.lingdan);
							needLengthLl.setVisibility(View.GONE);
							needTruckTypeLl.setVisibility(View.GONE);
							weightLl.setVisibility(View.VISIBLE);
							volumeLl.setVisibility(View.VISIBLE);
							volume.setText(maps.get(0).get("Volume") + "立方米");
							weight.setText(maps.get(0).get("Weight") + "吨");
						}else{
							method = getResources().getString(R.string.zhengche);
							weightLl.setVisibility(View.GONE);
							volumeLl.setVisibility(View.GONE);
							needLengthLl.setVisibility(View.VISIBLE);
							needTruckTypeLl.setVisibility(View.VISIBLE);
							if(maps.get(0).get("NeedCarLength").equals("不限车长")){
								needLength.setText("不限车长");
							}else{
								needLength.setText(maps.get(0).get("NeedCarLength") + "米");
							}
							needTruckType.setText(maps.get(0).get("CarTypeRequest"));
						}
						transportMethod.setText(method);
						effectTime.setText(maps.get(0).get("Expdate"));
						describe.setText(maps.get(0).get("Dscribe"));
						// Province, city and district are joined with no separator.
						startAddress.setText(maps.get(0).get("FromProvince") + maps.get(0).get("FromCity")
								+ maps.get(0).get("FromDistrict"));
						endAddress.setText(maps.get(0).get("ToProvince") + maps.get(0).get("ToCity")
								+ maps.get(0).get("ToDistrict"));
						contact.setText(maps.get(0).get("ReceiveUser"));
						contactMethod.setText(maps.get(0).get("ReceiveMobile"));				
						
						
						//回单照片
						final String imgPath = UrlConst.TEST_SERVER + "Image/" + maps.get(0).get("ReceiptImage");
						ImageManager.from(TruckOwnerEndOrderDetail.this).displayImage
						(receivingNote, imgPath, 0, false);	
						receivingNote.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(TruckOwnerEndOrderDetail.this, ImageClickBigShower.class);
								intent.putExtra("imgPath", imgPath);
								startActivity(intent);
								
							}
						});
							
							
						//货物编号，货物包装，货物图片，配送要求
						goodsNumblerText.setText(maps.get(0).get(OrderInfo.GOODSNUMBERS));
						goodsPackingText.setText(maps.get(0).get(OrderInfo.PACKAGING));
						// Only PAYTYPE "1" or "2" set this text; any other value leaves the view
						// unchanged.
						if(maps.get(0).get(OrderInfo.PAYTYPE).equals("1"))
							sendgoodsStylesText.setText(getResources().getString(R.string.online_trust));//付款方式
						if(maps.get(0).get(OrderInfo.PAYTYPE).equals("2"))
							sendgoodsStylesText.setText(getResources().getString(R.string.cash_on_delivery));
						//货物图片
						if(maps.get(0).get(OrderInfo.GOODSIMG).equals("")){
							// The whole goods-image section is hidden when GOODSIMG is empty.
							goodsImgLl.setVisibility(View.GONE);
						}else{					
							
							final String truckImgPath = UrlConst.TEST_SERVER + "Image/" + maps.get(0).get(OrderInfo.GOODSIMG);
							// The goods thumbnail is loaded at 120 by 120, but a tap opens the
							// same URL at full size.
							ImageManager.from(getBaseContext()).displayImage
							(goodsImageText, truckImgPath, 0, 120, 120);
							goodsImageText.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(TruckOwnerEndOrderDetail.this, ImageClickBigShower.class);
									intent.putExtra("imgPath", truckImgPath);
									startActivity(intent);
								}
							});
							
						}
						
						
						
				}//end if
			}else {
				// On a null result only a toast is shown, and every view keeps its layout default.
				makeText(TruckOwnerEndOrderDetail.this,getResources().getString(R.string.please_check_net_work));
			}
		}
		
	}
}
