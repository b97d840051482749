/*
 * Displays the details of one order at the pickup stage, reading every value from a string map
 * passed in the launching Intent under the key "data". onCreate_ sets the layout and header, takes
 * the map, then init binds every view field and initData fills them, so views must be bound before
 * data is applied. initData also chooses which rows are visible from the map's values (empty
 * sender name or image, transport method). It wires three click actions: enlarging the goods
 * image, calling the pickup contact and calling the truck owner.
 */
package com.jaldalia.pocketlogistics.activity.company;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.activity.ImageClickBigShower;
import com.jaldalia.pocketlogistics.base.BaseActivity;
import com.jaldalia.pocketlogistics.entity.OrderInfo;
import com.jaldalia.pocketlogistics.utils.ImageManager;
import com.jaldalia.pocketlogistics.utils.UrlConst;
import com.jaldalia.pocketlogistics.view.HeaderView;

import java.util.HashMap;
import java.util.Map;

public class CompanyTruckOwnerConfirmToGetGoodsAct  extends BaseActivity {
	private HeaderView headerView;
	private TextView goodsContactText,goodsContactMethodText,goodsNumblerText,goodsPackingText,
	sendgoodsStylesText,sendGoodstype,orderNo,goodsType,goodsName,transportMethod,weight,volume, needTruckType,needLength,effectTime,
	goodsDescribe,get_goods_address,get_goods_contact,get_goods_contact_mobile,logisticsMsg,endAddress,
	receiverName,receiverMobile,realweight,realvolume,companyNameText;
	private LinearLayout goodsImgLl,weightLl,volumeLl,needTypeLl,needLengthLl,sendNameLl;
	/**
	 * Holds the order fields keyed by name. The empty instance is replaced in onCreate_ by the map
	 * from the Intent before initData runs, so initData always reads the passed map. Every key
	 * that has equals, isEmpty or replace called on its value must be present and non-null.
	 */
	private Map<String, String> map=new HashMap<String, String>();
	private Button contactTruckOwner,call_btn;
	private ImageView goodsImageText;
   
	@Override
	protected void onCreate_(Bundle savedInstanceState) {
		this.setContentView(R.layout.company_truck_owner_confirm_to_get_goods);
		this.headerView=(HeaderView) this.findViewById(R.id.header);
		this.headerView.setCenterText("车主上门取货");
		this.headerView.setBackLnOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			  CompanyTruckOwnerConfirmToGetGoodsAct.this.finish();
		}});
		// Unchecked cast: the extra is taken to be a Map with String keys and values, as the get
		// calls in initData assume.
		map=(Map) getIntent().getSerializableExtra("data");
		// init must run before initData, which dereferences the view fields this call assigns.
		this.init();
		this.initData();
	}

	/**
	 * Looks up each widget from the layout set in onCreate_ and stores it in a field; it sets no
	 * text or listeners.
	 */
	private void init() {
		goodsImgLl=(LinearLayout) findViewById(R.id.goods_img_ll);
		sendNameLl=(LinearLayout) findViewById(R.id.sendname_ll);
		goodsContactText=(TextView) findViewById(R.id.goods_contact_text);
		goodsContactMethodText=(TextView) findViewById(R.id.goods_contact_method_text);
		goodsNumblerText=(TextView) findViewById(R.id.goods_numbler_text);
		goodsPackingText=(TextView) findViewById(R.id.goods_packing_text);
		sendgoodsStylesText=(TextView) findViewById(R.id.sendgoods_styles_text);
		goodsImageText=(ImageView) findViewById(R.id.goods_image_text);
		this.sendGoodstype=(TextView) this.findViewById(R.id.send_goods_type_text);
		this.orderNo=(TextView) this.findViewById(R.id.order_no_text);
		this.goodsType=(TextView) this.findViewById(R.id.goods_type_text);
		this.goodsName=(TextView) this.findViewById(R.id.goods_name_text);
		this.transportMethod=(TextView) this.findViewById(R.id.send_type_text);
		this.weight=(TextView) this.findViewById(R.id.weight_text);
		this.volume=(TextView) this.findViewById(R.id.volume_text);
		this.needTruckType=(TextView) this.findViewById(R.id.need_truck_type_text);
		this.needLength=(TextView) this.findViewById(R.id.need_length_text);
		this.effectTime=(TextView) this.findViewById(R.id.effect_date_text);
		this.get_goods_address=(TextView) this.findViewById(R.id.get_goods_address);
		this.get_goods_contact=(TextView) this.findViewById(R.id.get_goods_contact);
		this.get_goods_contact_mobile=(TextView) this.findViewById(R.id.get_goods_contact_mobile);
		this.call_btn=(Button) this.findViewById(R.id.call_btn);
		this.endAddress=(TextView) this.findViewById(R.id.end_address_text);
		this.goodsDescribe=(TextView) this.findViewById(R.id.goods_describe_text);
		this.weightLl=(LinearLayout) this.findViewById(R.id.weight_ll);
		this.volumeLl=(LinearLayout) this.findViewById(R.id.volume_ll);
		this.needTypeLl=(LinearLayout) this.findViewById(R.id.need_truck_type_ll);
		this.needLengthLl=(LinearLayout) this.findViewById(R.id.need_length_ll);
		
		this.realweight=(TextView) this.findViewById(R.id.company_goods_real_weight);
		this.realvolume=(TextView) this.findViewById(R.id.company_goods_real_volume);
		this.logisticsMsg=(TextView) this.findViewById(R.id.logistics_msg);
		
		this.receiverName=(TextView) this.findViewById(R.id.contact_text);
		this.receiverMobile=(TextView) this.findViewById(R.id.contact_method_text);
		this.contactTruckOwner=(Button) this.findViewById(R.id.contact_truck_owner_btn);
		this.companyNameText=(TextView) this.findViewById(R.id.company_name_text);
		
	}

	private void initData() {
		this.companyNameText.setText(map.get(OrderInfo.COMPANY_NAME));
		// An empty sender name hides the whole sender-name row instead of showing a blank label.
		if(map.get(OrderInfo.SENDREALNAME).equals("")){
			this.sendNameLl.setVisibility(View.GONE);
		}else{
			this.goodsContactText.setText(map.get(OrderInfo.SENDREALNAME));
		}
		this.goodsContactMethodText.setText(map.get(OrderInfo.SENDMOBILE));
		this.goodsNumblerText.setText(map.get(OrderInfo.GOODSNUMBERS));
		this.goodsPackingText.setText(map.get(OrderInfo.PACKAGING));
		// Pay types "1" and "2" each select a string resource; any other value leaves the label's
		// text from the layout unchanged.
		if(map.get(OrderInfo.PAYTYPE).equals("1")){
			this.sendgoodsStylesText.setText(getResources().getString(R.string.online_trust));
		}
		if(map.get(OrderInfo.PAYTYPE).equals("2")){
			this.sendgoodsStylesText.setText(getResources().getString(R.string.cash_on_delivery));
		}
		if(map.get(OrderInfo.GOODSIMG).equals("")){
			this.goodsImgLl.setVisibility(View.GONE);
		}else{
			// The image URL is the server base plus "Image/" plus the stored file name, e.g. a
			// name "a.jpg" gives base + "Image/a.jpg". The same path is handed to the full-size
			// viewer on tap.
			final String truckImgPath=UrlConst.TEST_SERVER + "Image/" + map.get(OrderInfo.GOODSIMG);
			ImageManager.from(this.getBaseContext()).displayImage(goodsImageText, truckImgPath, 0, true);
			this.goodsImageText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent ii=new Intent(CompanyTruckOwnerConfirmToGetGoodsAct.this,ImageClickBigShower.class);
					ii.putExtra("imgPath", truckImgPath);
					CompanyTruckOwnerConfirmToGetGoodsAct.this.startActivity(ii);
				}
			});
		}
		this.sendGoodstype.setText(map.get(OrderInfo.SEND_GOODS_TYPE));
		this.orderNo.setText(map.get("OrderNo"));
		this.goodsType.setText(map.get("CargoType"));
		this.goodsName.setText(map.get("CargoName"));
		this.transportMethod.setText(map.get("transportMethod"));
		this.effectTime.setText(map.get("Expdate"));
		this.goodsDescribe.setText(map.get("Dscribe"));
		
		this.get_goods_address.setText(map.get("PickUpAddress"));
		this.get_goods_contact.setText(map.get("PickUpMan"));
		this.get_goods_contact_mobile.setText(map.get("PickUpTell"));
		// An empty pickup phone hides the call button; the listener below is still attached, but a
		// GONE view receives no taps.
		if(map.get("PickUpTell").isEmpty()){
			call_btn.setVisibility(View.GONE);
		}
		call_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_CALL places the call directly rather than opening the dialer, which on
				// Android requires the CALL_PHONE permission.
				Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + CompanyTruckOwnerConfirmToGetGoodsAct.this.map.get("PickUpTell")));  
				CompanyTruckOwnerConfirmToGetGoodsAct.this.startActivity(intent);
			}
		});
		// Province, city and district are joined with no separator, so "P", "C", "D" display as
		// "PCD".
		this.endAddress.setText(map.get("ToProvince")+map.get("ToCity")+map.get("ToDistrict"));
		this.realweight.setText(map.get("WeightTrue"));
		this.realvolume.setText(map.get("VolumeTrue"));
		// transportMethod "0" shows the lingdan label with the weight and volume rows and hides
		// the truck type and length rows. Any other value shows the zhengche label and swaps which
		// rows are visible. Both branches replace the raw value set earlier. Weight "3" shows "3"
		// followed by the unit suffix.
		if(map.get("transportMethod").equals("0")){
			this.transportMethod.setText(getResources().getString(R.string.lingdan));
			this.weightLl.setVisibility(View.VISIBLE);
			this.volumeLl.setVisibility(View.VISIBLE);
			this.volume.setText(map.get("Volume")+"立方米");
			this.weight.setText(map.get("Weight")+"吨");
			this.needTypeLl.setVisibility(View.GONE);
			this.needLengthLl.setVisibility(View.GONE);
		}else{
			this.transportMethod.setText(getResources().getString(R.string.zhengche));
			this.needTruckType.setText(map.get("CarTypeRequest"));
			// A length equal to this literal is shown unchanged; any other value gets "米"
			// appended, e.g. "9.6" becomes "9.6米".
			if(map.get("NeedCarLength").equals("不限车长")){
				this.needLength.setText("不限车长");
			}else{
				this.needLength.setText(map.get("NeedCarLength")+"米");
			}
			this.weightLl.setVisibility(View.GONE);
			this.volumeLl.setVisibility(View.GONE);
			this.needTypeLl.setVisibility(View.VISIBLE);
			this.needLengthLl.setVisibility(View.VISIBLE);
		}
		// logistics entries arrive separated by '@'
		this.logisticsMsg.setText(map.get("wlxx").replace("@", "\n\n"));
		this.receiverName.setText(map.get("ReceiveUser"));
		this.receiverMobile.setText(map.get("ReceiveMobile"));
		this.contactTruckOwner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The truck owner's phone is read from the map at tap time; an empty value shows a
				// toast instead of calling.
				String tell=CompanyTruckOwnerConfirmToGetGoodsAct.this.map.get("CarTell");
				if(!tell.equals("")){
					Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" +tell ));  
		            CompanyTruckOwnerConfirmToGetGoodsAct.this.startActivity(intent);
		        }else{
		            Toast.makeText(CompanyTruckOwnerConfirmToGetGoodsAct.this, getResources().getString(R.string.can_not_get_truck_owner_mobile), Toast.LENGTH_SHORT).show();
		        }
	    }});
	}
}
