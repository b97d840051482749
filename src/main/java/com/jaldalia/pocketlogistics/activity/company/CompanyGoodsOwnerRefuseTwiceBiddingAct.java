/*
 * Displays the details of an order whose bid the goods owner rejected a second time; the header
 * reads 竞价失败. onCreate_ sets the layout and header, then takes a Map<String, String> from the
 * intent's "data" extra. init binds every view field, and initdata then copies map values into
 * those views, so init must run first. The "transportMethod" value decides which rows appear:
 * weight and volume, or truck type and length. If the goods image is shown, tapping it opens a
 * full-size viewer.
 */
package com.jaldalia.pocketlogistics.activity.company;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.activity.ImageClickBigShower;
import com.jaldalia.pocketlogistics.base.BaseActivity;
import com.jaldalia.pocketlogistics.entity.OrderInfo;
import com.jaldalia.pocketlogistics.utils.ImageManager;
import com.jaldalia.pocketlogistics.utils.UrlConst;
import com.jaldalia.pocketlogistics.view.HeaderView;

import java.util.HashMap;
import java.util.Map;

/**
 * 货主二次拒绝报价,企业订单详情
 */
public class CompanyGoodsOwnerRefuseTwiceBiddingAct extends BaseActivity {

	/**
	 * Text views bound in init and filled in initdata from the order map.
	 */
	private TextView orderNo, goodsType, goodsName, transportMethod, weight, volume,
					effectDate, goodsDescribe, needLength, needTruckType,
					startAddress, endAddress, companyNameText;
	private TextView logisticsMsg, realweight, realvolume, receiverMobile;
	// 发货人联系电话
	private TextView goodsContactText, goodsContactMethodText, goodsNumblerText,goodsPackingText,
					sendgoodsStylesText, receiverName,
	sendGoodstype;
	/**
	 * Whole rows whose visibility initdata switches, so a label and its value hide together.
	 */
	private LinearLayout weightLl, volumeLl, needTypeLl, needLengthLl,
					goodsImgLl, sendNameLl;
	private HeaderView headerView;
	/**
	 * Replaced in onCreate_ by the intent's "data" extra, so the initial empty HashMap is never
	 * read.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	// 订单的货物图片
	private ImageView goodsImageText;

	@Override
	protected void onCreate_(Bundle savedInstanceState) {
		// The layout must be set before any findViewById call, or every lookup returns null.
		setContentView(R.layout.company_goods_owner_refuse_twice_bidding);
		headerView = (HeaderView) findViewById(R.id.header);
		headerView.setCenterText("竞价失败");
		headerView.setBackLnOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Unchecked cast: the extra must be a Map with String values, keyed by the OrderInfo
		// constants and the literal keys initdata reads.
		map = (Map<String, String>) getIntent().getSerializableExtra("data");
		// init fills the view fields that initdata writes to, so this order is required.
		init();
		initdata();
	}

	private void init() {
		sendGoodstype = (TextView) findViewById(R.id.send_goods_type_text);
		orderNo = (TextView) findViewById(R.id.order_no_text);
		goodsType = (TextView) findViewById(R.id.goods_type_text);
		goodsName = (TextView) findViewById(R.id.goods_name_text);
		transportMethod = (TextView) findViewById(R.id.send_type_text);
		weight = (TextView) findViewById(R.id.weight_text);
		volume = (TextView) findViewById(R.id.volume_text);
		needTruckType = (TextView) findViewById(R.id.need_truck_type_text);
		needLength = (TextView) findViewById(R.id.need_length_text);
		effectDate = (TextView) findViewById(R.id.effect_date_text);
		goodsDescribe = (TextView) findViewById(R.id.goods_describe_text);
		startAddress = (TextView) findViewById(R.id.start_address_text);
		endAddress = (TextView) findViewById(R.id.end_address_text);

		weightLl = (LinearLayout) findViewById(R.id.weight_ll);
		volumeLl = (LinearLayout) findViewById(R.id.volume_ll);
		needTypeLl = (LinearLayout) findViewById(R.id.need_truck_type_ll);
		needLengthLl = (LinearLayout) findViewById(R.id.need_length_ll);
		logisticsMsg = (TextView) findViewById(R.id.logistics_msg);
		realweight = (TextView) findViewById(R.id.company_goods_real_weight);
		realvolume = (TextView) findViewById(R.id.company_goods_real_volume);
		receiverName = (TextView) findViewById(R.id.contact_text);
		receiverMobile = (TextView) findViewById(R.id.contact_method_text);
		goodsImgLl = (LinearLayout) findViewById(R.id.goods_img_ll);
		sendNameLl = (LinearLayout) findViewById(R.id.sendname_ll);

		goodsContactText = (TextView) findViewById(R.id.goods_contact_text);
		goodsContactMethodText = (TextView) findViewById(R.id.goods_contact_method_text);
		goodsNumblerText = (TextView) findViewById(R.id.goods_numbler_text);
		goodsPackingText = (TextView) findViewById(R.id.goods_packing_text);
		sendgoodsStylesText = (TextView) findViewById(R.id.sendgoods_styles_text);
		goodsImageText = (ImageView) findViewById(R.id.goods_image_text);

		companyNameText = (TextView) findViewById(R.id.company_name_text);
	}

	/**
	 * Fills views straight from the map and switches row visibility by payment type, image
	 * presence and transport method.
	 */
	private void initdata() {
		companyNameText.setText(map.get(OrderInfo.COMPANY_NAME));


		// A null or empty sender name hides the whole sender row. No other key read here gets a
		// null check.
		if (null != map.get(OrderInfo.SENDREALNAME) && !map.get(OrderInfo.SENDREALNAME).equals("")) {
			goodsContactText.setText(map.get(OrderInfo.SENDREALNAME));
		} else {
			sendNameLl.setVisibility(View.GONE);
		}
		goodsContactMethodText.setText(map.get(OrderInfo.SENDMOBILE));
		goodsNumblerText.setText(map.get(OrderInfo.GOODSNUMBERS));
		goodsPackingText.setText(map.get(OrderInfo.PACKAGING));

		// 是否是代收货款
		if (map.get(OrderInfo.PAYTYPE).equals("1")) {
			// PAYTYPE "1" shows the online-trust label and "2" the cash-on-delivery label. Any
			// other value keeps the text from the layout.
			sendgoodsStylesText.setText(getResources().getString(
							R.string.online_trust));
		}
		if (map.get(OrderInfo.PAYTYPE).equals("2")) {
			sendgoodsStylesText.setText(getResources().getString(
							R.string.cash_on_delivery));

		}

		// An empty image name hides the image row. Otherwise the URL is TEST_SERVER + "Image/" +
		// name; for example, "a.jpg" gives TEST_SERVER + "Image/a.jpg".
		if (map.get(OrderInfo.GOODSIMG).equals("")) {
			goodsImgLl.setVisibility(View.GONE);
		} else {
			final String truckImgPath = UrlConst.TEST_SERVER + "Image/"
							+ map.get(OrderInfo.GOODSIMG);
			ImageManager.from(getBaseContext()).displayImage(goodsImageText,
							truckImgPath, 0, true);
			// A tap passes the same URL to ImageClickBigShower as "imgPath".
			goodsImageText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(
									CompanyGoodsOwnerRefuseTwiceBiddingAct.this,
									ImageClickBigShower.class);
					intent.putExtra("imgPath", truckImgPath);
					startActivity(intent);
				}
			});
		}

		sendGoodstype.setText(map.get(OrderInfo.SEND_GOODS_TYPE));
		orderNo.setText(map.get("OrderNo"));
		goodsType.setText(map.get("CargoType"));// 货物类型
		goodsName.setText(map.get("CargoName"));
		// The raw code set here is overwritten below by the 零担 or 整车 label.
		transportMethod.setText(map.get("transportMethod"));// 运送方式
		effectDate.setText(map.get("Expdate"));// 交货日期
		goodsDescribe.setText(map.get("Dscribe"));
		// 货物的起始地到终点
		startAddress.setText(map.get("FromProvince") + map.get("FromCity")
						+ map.get("FromDistrict"));
		// Province, city and district are joined with no separator. A missing part appears as the
		// text "null" because of Java string concatenation.
		endAddress.setText(map.get("ToProvince") + map.get("ToCity")
						+ map.get("ToDistrict"));

		// 货物的承运公司填的体积和重量
		realweight.setText(map.get("WeightTrue"));
		// The carrier's actual weight and volume are shown unformatted.
		realvolume.setText(map.get("VolumeTrue"));

		// "0" means less-than-truckload: weight and volume get units, so Weight "3" shows "3吨".
		// Any other value is treated as a whole-truck order.
		if (map.get("transportMethod").equals("0")) {// 零担
			transportMethod.setText(getResources().getString(R.string.lingdan));
			weightLl.setVisibility(View.VISIBLE);
			volumeLl.setVisibility(View.VISIBLE);
			volume.setText(map.get("Volume") + "立方米");
			weight.setText(map.get("Weight") + "吨");
			needTypeLl.setVisibility(View.GONE);
			needLengthLl.setVisibility(View.GONE);
		} else {
			transportMethod.setText(getResources().getString(R.string.zhengche));
			needTruckType.setText(map.get("CarTypeRequest"));
			// "不限车长" is shown as is. Any other length gets "米", so "9.6" shows "9.6米".
			if (map.get("NeedCarLength").equals("不限车长")) {
				needLength.setText("不限车长");
			} else {
				needLength.setText(map.get("NeedCarLength") + "米");
			}
			weightLl.setVisibility(View.GONE);
			volumeLl.setVisibility(View.GONE);
			needTypeLl.setVisibility(View.VISIBLE);
			needLengthLl.setVisibility(View.VISIBLE);
		}
		// "@" separates the logistics messages. Each one becomes a blank line, so "a@b" shows as
		// "a", an empty line, then "b".
		logisticsMsg.setText(map.get("wlxx").replace("@", "\n\n"));// 气泡内部
		// 收货人的姓名和手机号
		receiverName.setText(map.get("ReceiveUser"));
		receiverMobile.setText(map.get("ReceiveMobile"));

	}
}
