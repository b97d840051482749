/*
 * Shows an order that is open for bidding and lets the logistics company submit its price. The
 * order arrives as the serializable map extra "data". init binds the views and the bid button;
 * initData copies the map into the views and hides rows that don't apply, so init must run first.
 * CompanySimpleTask sends the bid with a URL built from the order's cargo ID, the entered price
 * and the stored user ID.
 */
package com.jaldalia.pocketlogistics.activity.company;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.activity.ImageClickBigShower;
import com.jaldalia.pocketlogistics.asynctask.CompanySimpleTask;
import com.jaldalia.pocketlogistics.base.BaseActivity;
import com.jaldalia.pocketlogistics.entity.OrderInfo;
import com.jaldalia.pocketlogistics.utils.ImageManager;
import com.jaldalia.pocketlogistics.utils.PreferencesUtil;
import com.jaldalia.pocketlogistics.utils.UrlConst;
import com.jaldalia.pocketlogistics.view.HeaderView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

// 物流公司（竞价中订单-等待物流公司报价）
public class CompanyBiddingAct extends BaseActivity {

	private HeaderView headerView;
	private TextView sendGoodstype, orderNo, goodsType, goodsName,
			transportMethod, weight, volume, needTruckType, needLength,
			effectTime, goodsDescribe, startAddress, endAddress,
			goodsNumblerText, goodsPackingText, sendgoodsStylesText,
			goodsContactText, goodsContactMethodText;
	private LinearLayout weightLl, volumeLl, needTypeLl, needLengthLl,
			goodsImgLl, sendNameLl;
	private ImageView goodsImageText;
	private EditText companyBiddingEdit;//公司报价
	private Button companyBiddingBtn;//立即报价
	/**
	 * This empty map is replaced in onCreate_ by the one from the intent.
	 */
	private Map<String, String> map = new HashMap<String, String>();

	@Override
	protected void onCreate_(Bundle savedInstanceState) {
		setContentView(R.layout.company_bidding);

		headerView = (HeaderView) findViewById(R.id.header);
		headerView.setCenterText(getResources().getString(R.string.company_bidding));
		headerView.setBackLnOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		map = (Map<String, String>) getIntent().getSerializableExtra("data");

		init();
		initData();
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
		effectTime = (TextView) findViewById(R.id.effect_date_text);
		goodsDescribe = (TextView) findViewById(R.id.goods_describe_text);
		startAddress = (TextView) findViewById(R.id.start_address_text);
		endAddress = (TextView) findViewById(R.id.end_address_text);

		weightLl = (LinearLayout) findViewById(R.id.weight_ll);
		volumeLl = (LinearLayout) findViewById(R.id.volume_ll);
		needTypeLl = (LinearLayout) findViewById(R.id.need_truck_type_ll);
		needLengthLl = (LinearLayout) findViewById(R.id.need_length_ll);
		sendNameLl = (LinearLayout) findViewById(R.id.sendname_ll);

		goodsContactText = (TextView) findViewById(R.id.goods_contact_text);
		goodsContactMethodText = (TextView) findViewById(R.id.goods_contact_method_text);
		goodsNumblerText = (TextView) findViewById(R.id.goods_numbler_text);
		goodsPackingText = (TextView) findViewById(R.id.goods_packing_text);
		sendgoodsStylesText = (TextView) findViewById(R.id.sendgoods_styles_text);
		goodsImageText = (ImageView) findViewById(R.id.goods_image_text);
		goodsImgLl = (LinearLayout) findViewById(R.id.goods_img_ll);

		companyBiddingEdit = (EditText) findViewById(R.id.company_bidding_edit);
		companyBiddingBtn = (Button) findViewById(R.id.company_bidding_btn);
		companyBiddingBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String price = companyBiddingEdit.getText().toString().trim();
				// The price is checked only for being empty after trimming; any other text is sent
				// as entered.
				if (price.equals("")) {
					makeText(CompanyBiddingAct.this, getResources().getString(
							R.string.please_fill_in_company_price));
					return;
				}
				try {
					// String.valueOf turns a missing cargo ID into the text "null" instead of
					// throwing. All three values are URL-encoded as UTF-8 and fill
					// UrlConst.COMPANY_BIDDING in this order.
					new CompanySimpleTask(CompanyBiddingAct.this,
							String.format(UrlConst.COMPANY_BIDDING,
									URLEncoder.encode(String.valueOf(map.get(OrderInfo.CARGOID)), "UTF-8"),
									URLEncoder.encode(price, "UTF-8"),
									URLEncoder.encode(PreferencesUtil.getString("ID"), "UTF-8")),
							getResources().getString(R.string.company_bidding_success));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void initData() {
		// 数据
		if (map.get(OrderInfo.SENDREALNAME) == null || map.get(OrderInfo.SENDREALNAME).equals("")) {
			sendNameLl.setVisibility(View.GONE);
		} else {
			goodsContactText.setText(map.get(OrderInfo.SENDREALNAME));
		}

		goodsContactMethodText.setText(map.get(OrderInfo.SENDMOBILE));
		goodsNumblerText.setText(map.get(OrderInfo.GOODSNUMBERS));
		goodsPackingText.setText(map.get(OrderInfo.PACKAGING));
		// PAYTYPE "1" shows the online_trust text and "2" shows the cash_on_delivery text; any
		// other value leaves the layout's own text.
		if ("1".equals(map.get(OrderInfo.PAYTYPE))) {
			sendgoodsStylesText.setText(getResources().getString(R.string.online_trust));
		}
		if ("2".equals(map.get(OrderInfo.PAYTYPE))) {
			sendgoodsStylesText.setText(getResources().getString(R.string.cash_on_delivery));
		}

		// 没有货物照片时隐藏，点击照片查看大图
		if (map.get(OrderInfo.GOODSIMG) == null || map.get(OrderInfo.GOODSIMG).equals("")) {
			goodsImgLl.setVisibility(View.GONE);
		} else {
			// The map's image value becomes a full address with the IMG_HEAD prefix, and the same
			// address is passed to ImageClickBigShower for the large view.
			final String goodsImgPath = UrlConst.IMG_HEAD + map.get(OrderInfo.GOODSIMG);
			ImageManager.from(getBaseContext()).displayImage(
					goodsImageText, goodsImgPath, 0, true);
			goodsImageText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(CompanyBiddingAct.this, ImageClickBigShower.class);
					intent.putExtra("imgPath", goodsImgPath);
					startActivity(intent);
				}
			});
		}

		// These lines mix OrderInfo constants with literal keys; both must match the keys of the
		// map the caller put in "data".
		sendGoodstype.setText(map.get(OrderInfo.SEND_GOODS_TYPE));
		orderNo.setText(map.get("OrderNo"));
		goodsType.setText(map.get("CargoType"));
		goodsName.setText(map.get("CargoName"));
		effectTime.setText(map.get("Expdate"));
		goodsDescribe.setText(map.get("Dscribe"));
		// The parts are joined without separators, and a missing part is appended as the text
		// "null".
		startAddress.setText(map.get("FromProvince")
				+ map.get("FromCity") + map.get("FromDistrict"));
		endAddress.setText(map.get("ToProvince")
				+ map.get("ToCity") + map.get("ToDistrict"));
		// "0"为零担，显示重量体积；其他为整车，显示车型车长
		if ("0".equals(map.get("transportMethod"))) {
			transportMethod.setText(getResources().getString(R.string.lingdan));
			// Units are added after the raw values; for example, Weight "5" shows as 5吨.
			volume.setText(map.get("Volume") + "立方米");
			weight.setText(map.get("Weight") + "吨");
			needTypeLl.setVisibility(View.GONE);
			needLengthLl.setVisibility(View.GONE);
		} else {
			transportMethod.setText(getResources().getString(R.string.zhengche));
			needTruckType.setText(map.get("CarTypeRequest"));
			// The literal "不限车长" is shown as it is; any other value gets the 米 suffix, so "9.6"
			// becomes 9.6米.
			if ("不限车长".equals(map.get("NeedCarLength"))) {
				needLength.setText("不限车长");
			} else {
				needLength.setText(map.get("NeedCarLength") + "米");
			}
			weightLl.setVisibility(View.GONE);
			volumeLl.setVisibility(View.GONE);
		}
	}

}
