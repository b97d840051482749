/*
 * Displays a read-only summary of one order at the unload and sign-off stage, filled from a string
 * map passed in the launching Intent under "data". onCreate_ sets the layout and header title,
 * takes the map, binds views in init, then fills them in initData, in that order because initData
 * uses the bound fields. Rows are shown or hidden from map values in the same way as in the
 * pickup-stage screen, and this screen also shows the start address. Its one action besides
 * enlarging the goods image opens ReceiptNote with the order's receipt image value.
 */
package com.jaldalia.pocketlogistics.activity.company;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.activity.ImageClickBigShower;
import com.jaldalia.pocketlogistics.activity.ReceiptNote;
import com.jaldalia.pocketlogistics.base.BaseActivity;
import com.jaldalia.pocketlogistics.entity.OrderInfo;
import com.jaldalia.pocketlogistics.utils.ImageManager;
import com.jaldalia.pocketlogistics.utils.UrlConst;
import com.jaldalia.pocketlogistics.view.HeaderView;

import java.util.HashMap;
import java.util.Map;

public class CompanyTruckOwnerUnloadSignOffAct  extends BaseActivity {
	private HeaderView headerView;
	private TextView sendGoodstype,orderNo,goodsType,goodsName,transportMethod,
	weight,volume,needTruckType,needLength,effectTime,goodsDescribe,startAddress,
	endAddress,receiverName,receiverMobile,realweight,realvolume,logisticsMsg,
	companyNameText;
	private LinearLayout weightLl,volumeLl,needTypeLl,needLengthLl,goodsImgLl,sendNameLl;
	private TextView goodsContactText,goodsContactMethodText,goodsNumblerText,goodsPackingText,
	sendgoodsStylesText;
	private ImageView goodsImageText;
	private Button lookRecriptNote;
    /**
     * Replaced in onCreate_ by the Intent's map before initData reads it. Keys whose values are
     * tested with equals or replace must hold non-null values.
     */
    private Map<String, String> map=new HashMap<String, String>();
	@Override
	protected void onCreate_(Bundle savedInstanceState) {
		this.setContentView(R.layout.company_truck_owner_unload_sign_off);
		this.headerView=(HeaderView) this.findViewById(R.id.header);
		// The title comes from a string resource, so it follows the app's localized strings.
		this.headerView.setCenterText(this.getResources().getString(R.string.order_status9));
		this.headerView.setBackLnOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			  CompanyTruckOwnerUnloadSignOffAct.this.finish();
		}});
		// Unchecked cast of the Serializable extra to Map; every get below assumes string keys and
		// values.
		map=(Map)getIntent().getSerializableExtra("data");
		this.init();
		this.initData();
	}
	/**
	 * Only assigns widget fields from the current layout. Each field that initData uses is set
	 * here, so this must run first.
	 */
	private void init() {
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
		this.goodsDescribe=(TextView) this.findViewById(R.id.goods_describe_text);
		this.startAddress=(TextView) this.findViewById(R.id.start_address_text);
		this.endAddress=(TextView) this.findViewById(R.id.end_address_text);
		this.realweight=(TextView) this.findViewById(R.id.company_goods_real_weight);
		this.realvolume=(TextView) this.findViewById(R.id.company_goods_real_volume);
		this.weightLl=(LinearLayout) this.findViewById(R.id.weight_ll);
		this.volumeLl=(LinearLayout) this.findViewById(R.id.volume_ll);
		this.needTypeLl=(LinearLayout) this.findViewById(R.id.need_truck_type_ll);
		this.needLengthLl=(LinearLayout) this.findViewById(R.id.need_length_ll);
		this.logisticsMsg=(TextView) this.findViewById(R.id.logistics_msg);
		this.receiverName=(TextView) this.findViewById(R.id.contact_text);
		this.receiverMobile=(TextView) this.findViewById(R.id.contact_method_text);
		this.lookRecriptNote=(Button) this.findViewById(R.id.look_order_note_btn);
		
		goodsImgLl=(LinearLayout) findViewById(R.id.goods_img_ll);
		sendNameLl=(LinearLayout) findViewById(R.id.sendname_ll);
		goodsContactText=(TextView) findViewById(R.id.goods_contact_text);
		goodsContactMethodText=(TextView) findViewById(R.id.goods_contact_method_text);
		goodsNumblerText=(TextView) findViewById(R.id.goods_numbler_text);
		goodsPackingText=(TextView) findViewById(R.id.goods_packing_text);
		sendgoodsStylesText=(TextView) findViewById(R.id.sendgoods_styles_text);
		goodsImageText=(ImageView) findViewById(R.id.goods_image_text);
		this.companyNameText=(TextView) this.findViewById(R.id.company_name_text);
		
	}
	private void initData() {
		this.companyNameText.setText(map.get(OrderInfo.COMPANY_NAME));
		// An empty sender name collapses the sender row; otherwise only the name text is set.
		if(map.get(OrderInfo.SENDREALNAME).equals("")){
			this.sendNameLl.setVisibility(View.GONE);
		}else{
			this.goodsContactText.setText(map.get(OrderInfo.SENDREALNAME));
		}
		this.goodsContactMethodText.setText(map.get(OrderInfo.SENDMOBILE));
		this.goodsNumblerText.setText(map.get(OrderInfo.GOODSNUMBERS));
		this.goodsPackingText.setText(map.get(OrderInfo.PACKAGING));
		// Only pay types "1" and "2" change the label; other values keep the layout's text.
		if(map.get(OrderInfo.PAYTYPE).equals("1")){
			this.sendgoodsStylesText.setText(getResources().getString(R.string.online_trust));
		}
		if(map.get(OrderInfo.PAYTYPE).equals("2")){
			this.sendgoodsStylesText.setText(getResources().getString(R.string.cash_on_delivery));
		}
		if(map.get(OrderInfo.GOODSIMG).equals("")){
			this.goodsImgLl.setVisibility(View.GONE);
		}else{
			// The image URL is the server base + "Image/" + the file name. Tapping the image
			// passes this same URL to ImageClickBigShower under "imgPath".
			final String truckImgPath=UrlConst.TEST_SERVER + "Image/" + map.get(OrderInfo.GOODSIMG);
			ImageManager.from(this.getBaseContext()).displayImage(goodsImageText, truckImgPath, 0, true);
			this.goodsImageText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent ii=new Intent(CompanyTruckOwnerUnloadSignOffAct.this,ImageClickBigShower.class);
					ii.putExtra("imgPath", truckImgPath);
					CompanyTruckOwnerUnloadSignOffAct.this.startActivity(ii);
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
		// Start and end addresses join province, city and district without separators, e.g.
		// "P"+"C"+"D" gives "PCD".
		this.startAddress.setText(map.get("FromProvince")+map.get("FromCity")+map.get("FromDistrict"));
		this.endAddress.setText(map.get("ToProvince")+map.get("ToCity")+map.get("ToDistrict"));
		this.realweight.setText(map.get("WeightTrue"));
		this.realvolume.setText(map.get("VolumeTrue"));
		// Value "0" selects the lingdan label, shows weight and volume with unit suffixes and
		// hides truck type and length. Any other value selects zhengche and inverts that
		// visibility, overwriting the raw transportMethod text set above.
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
			// A length equal to this literal is shown unchanged; other values get "米" appended,
			// e.g. "13" becomes "13米".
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
		this.lookRecriptNote.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent ii=new Intent(CompanyTruckOwnerUnloadSignOffAct.this,ReceiptNote.class);
				// The receipt image value is passed as is under "ReceiptImage". Unlike the goods
				// image, no server URL prefix is added here.
				ii.putExtra("ReceiptImage", map.get("ReceiptImage"));
				CompanyTruckOwnerUnloadSignOffAct.this.startActivity(ii);
			}
		});
		
	}
}
