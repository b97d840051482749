/*
 * Shows one goods order from the second round of bidding, read-only, built from a string map that
 * the launching Intent carries under "goodsInfo". onCreate_ first copies that map into goodsMap,
 * then finds and fills every view from it, then wires the header buttons, and each step needs the
 * one before it. The truck photo and goods photo are loaded from the server's Image/ path, and
 * tapping either one opens ImageClickBigShower with the same URL. A first back-key press is sent
 * to pressTwiceExit instead of closing the screen.
 */
package com.jaldalia.pocketlogistics.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.base.BaseActivity;
import com.jaldalia.pocketlogistics.utils.ImageManager;
import com.jaldalia.pocketlogistics.utils.SerializableMap;
import com.jaldalia.pocketlogistics.utils.UrlConst;
import com.jaldalia.pocketlogistics.view.FooterView;
import com.jaldalia.pocketlogistics.view.HeaderView;

import java.util.HashMap;
import java.util.Map;

/**
 * 企业主二次竞标货运单页面
 */
public class CompanySecondBidGoodsOrderActivity extends BaseActivity{
	private HeaderView headerView;
	private FooterView footerView;
	private TextView goods_type_text;//类型
	private TextView goods_name_text;//品名
	private TextView transport_style_text;//托运类型
	private TextView weight_and_volume_text;//重量&体积
	private TextView is_todoor_goods;//是否上门取货
	private TextView expiration_date;//管限期
	private TextView goods_describe_text;//货物描述
	private TextView goods_numbler_text;//货物件数
	private TextView goods_packing_text;//货物包装
	private TextView sendgoods_styles_text;//出货方式
	private ImageView truck_img;//车头图片
	private TextView car_no;//车牌号
	private RatingBar ratingbar;//星级
	private TextView xslc;//行驶里程
	private TextView effect_time;//距离报价结束时间
	/**
	 * Holds the Serializable wrapper taken from the Intent; after initData only its inner map,
	 * goodsMap, is read.
	 */
	SerializableMap map;
	private TextView start_address_text;//取货地址
	private TextView end_address_text;//送货地址
	private ImageView goods_img;//货物图片
	private TextView weight_and_volume_text_ll;
	/**
	 * The empty HashMap here is replaced in initData, so every lookup in initView reads the
	 * Intent's map.
	 */
	Map<String, String> goodsMap=new HashMap<String,String>();
	@Override
	protected void onCreate_(Bundle savedInstanceState) {
		setContentView(R.layout.activity_company_second_bid_goodsorder);
		// initData must come before initView because initView reads goodsMap, and setListenner
		// must come after it because it uses headerView, which initView assigns.
		initData();
		initView();
		setListenner();
	}
	
	private void initView() {
		headerView=(HeaderView) findViewById(R.id.header);
		headerView.setCenterText(getResources().getString(R.string.bid));
		headerView.setRightText("查看已结束货运单");
		footerView=(FooterView) findViewById(R.id.footer);
		footerView.setCorrectImgAndText(1);
		goods_type_text=(TextView) findViewById(R.id.goods_type_text);
		goods_name_text=(TextView) findViewById(R.id.goods_name_text);
		transport_style_text=(TextView) findViewById(R.id.transport_style_text);
		weight_and_volume_text=(TextView) findViewById(R.id.weight_and_volume_text);
		is_todoor_goods=(TextView) findViewById(R.id.is_todoor_goods);
		expiration_date=(TextView) findViewById(R.id.expiration_date);
		goods_describe_text=(TextView) findViewById(R.id.goods_describe_text);
		goods_numbler_text=(TextView) findViewById(R.id.goods_numbler_text);
		goods_packing_text=(TextView) findViewById(R.id.goods_packing_text);
		sendgoods_styles_text=(TextView) findViewById(R.id.sendgoods_styles_text);
		truck_img=(ImageView) findViewById(R.id.truck_img);
		car_no=(TextView) findViewById(R.id.car_no);
		ratingbar=(RatingBar) findViewById(R.id.ratingbar);
		xslc=(TextView) findViewById(R.id.xslc);
		effect_time=(TextView) findViewById(R.id.effect_time);
		start_address_text=(TextView) findViewById(R.id.start_address_text);
		end_address_text=(TextView) findViewById(R.id.end_address_text);
		goods_img=(ImageView) findViewById(R.id.goods_img);
		weight_and_volume_text_ll=(TextView) findViewById(R.id.weight_and_volume_text_ll);
		// Keys are the server's field names as received. transportMethod, PublishWayFlag, paytype
		// and ComOfferExpTime have equals called on them directly, so those keys must be present
		// or a NullPointerException is thrown.
		goods_type_text.setText(goodsMap.get("CargoType"));
		goods_name_text.setText(goodsMap.get("CargoName"));
		// "0" shows bulk cargo (散货); any other value shows full truckload (整车).
		transport_style_text.setText(goodsMap.get("transportMethod").equals("0")?"散货":"整车");
		// Weight "5" and Volume "12" display as "5吨/12立方米" (tons / cubic meters).
		weight_and_volume_text.setText(goodsMap.get("Weight")+"吨/"+goodsMap.get("Volume")+"立方米");
		// For a full-truck order ("1") both the label and the value are overwritten, showing
		// required truck type and length, e.g. "厢式/9.6". The constant comes first in equals, so a
		// missing key here does not throw.
		if ("1".equals(goodsMap.get("transportMethod"))) {
			weight_and_volume_text_ll.setText(getResources().getString(R.string.truck_style_length_show));
			weight_and_volume_text.setText(goodsMap.get("CarTypeRequest")+"/"+goodsMap.get("NeedCarLength"));
		}
		// PublishWayFlag "0" shows yes (是); anything else shows no (否).
		is_todoor_goods.setText(goodsMap.get("PublishWayFlag").equals("0")?"是":"否");
		expiration_date.setText(goodsMap.get("Expdate"));
		goods_describe_text.setText(goodsMap.get("Dscribe"));
		goods_numbler_text.setText(goodsMap.get("Numbers")+"件");
		goods_packing_text.setText(goodsMap.get("PackagIng"));
		// paytype "1" shows online escrow (线上托管); any other value shows cash on delivery (货到付款).
		sendgoods_styles_text.setText(goodsMap.get("paytype").equals("1")?"线上托管":"货到付款");
		// Declared final so the click listener below can capture the same URL it was loaded from.
		final String truckImgPath=UrlConst.TEST_SERVER + "Image/" + goodsMap.get("CarPhoto");
		Log.i("aaa", "车辆图片 "+truckImgPath);
		ImageManager.from(this).displayImage(truck_img, truckImgPath, 0, true);
		truck_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CompanySecondBidGoodsOrderActivity.this, ImageClickBigShower.class);
				intent.putExtra("imgPath", truckImgPath);
				startActivity(intent);
			}
		});
		
		car_no.setText(goodsMap.get("CarNumber"));
		// A missing TheStar becomes "0" stars; a present but non-numeric value makes parseFloat
		// throw NumberFormatException.
		ratingbar.setRating(Float.parseFloat(goodsMap.get("TheStar")==null?"0":goodsMap.get("TheStar")));
		xslc.setText(goodsMap.get("XSLC")+"公里");
		// The far-future value "9999/1/1 0:00:00" is shown as 无限期 (no time limit); any other value
		// is shown exactly as the server sent it.
		effect_time.setText(goodsMap.get("ComOfferExpTime").equals("9999/1/1 0:00:00")?"无限期":goodsMap.get("ComOfferExpTime"));
		// Province, city and district are joined with no separator.
		start_address_text.setText(goodsMap.get("FromProvince")+goodsMap.get("FromCity")+goodsMap.get("FromDistrict"));
		end_address_text.setText(goodsMap.get("ToProvince")+goodsMap.get("ToCity")+goodsMap.get("ToDistrict"));
		final String GoddsImgPath=UrlConst.TEST_SERVER + "Image/"+goodsMap.get("GoodsImg");
		ImageManager.from(this).displayImage(goods_img, GoddsImgPath, 0, true);
		goods_img.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CompanySecondBidGoodsOrderActivity.this, ImageClickBigShower.class);
				intent.putExtra("imgPath", GoddsImgPath);
				startActivity(intent);
			}
		});
	}

	private void initData() {
		// Requires extras to exist and "goodsInfo" to hold a SerializableMap; otherwise this line
		// throws and the screen cannot be built.
		map = (SerializableMap)getIntent().getExtras().get("goodsInfo");
		goodsMap = map.getMap();
	}

	private void setListenner() {
		headerView.setBackLnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CompanySecondBidGoodsOrderActivity.this.finish();
			}
		});
		// The right-hand header text opens CompanyOrder with toEndOrder set, so that screen can
		// show the finished orders.
		headerView.setRightTextOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(CompanySecondBidGoodsOrderActivity.this,CompanyOrder.class);
				intent.putExtra("toEndOrder", true);
				startActivity(intent);
			}
		});
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ret=true;
		// Only the first ACTION_DOWN of a back press (repeat count 0) is caught. It returns false
		// and calls pressTwiceExit, while every other key event, including the back key's
		// ACTION_UP, goes to the normal dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0&& event.getAction() == KeyEvent.ACTION_DOWN) {
			ret=false;
			pressTwiceExit();
		}else{
			ret= super.dispatchKeyEvent(event);
		}
		return ret;
	}
	/**
	 * Replaces goodsMap but does not refill the views, which initView fills only once.
	 */
	public void setMap(Map<String,String> map) {
		this.goodsMap = map;
	}

}
