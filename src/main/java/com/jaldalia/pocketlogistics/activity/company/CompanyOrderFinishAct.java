/*
 * Displays a carrier order in its finished state, titled with the order_status10 string. onCreate_
 * reads the order Map from the "data" extra, then init binds views and initData fills them, so
 * init must come first. Like the rejected-bid screen, it switches rows by transport method. For
 * less-than-truckload it shows only one of weight or volume, with no units. It adds two buttons:
 * one opens the order's comments, the other its receipt note.
 */
package com.jaldalia.pocketlogistics.activity.company;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.activity.CommentDetailSingleOrder;
import com.jaldalia.pocketlogistics.activity.ImageClickBigShower;
import com.jaldalia.pocketlogistics.activity.ReceiptNote;
import com.jaldalia.pocketlogistics.base.BaseActivity;
import com.jaldalia.pocketlogistics.entity.OrderInfo;
import com.jaldalia.pocketlogistics.utils.ImageManager;
import com.jaldalia.pocketlogistics.utils.UrlConst;
import com.jaldalia.pocketlogistics.view.HeaderView;

import java.util.HashMap;
import java.util.Map;

/**
 * 承运订单完成界面
 */
public class CompanyOrderFinishAct extends BaseActivity {

	private TextView order_no, goodsType, goodsName, transportMethod, weight,
					volume, effectDate, goodsDescribe, needLength, needTruckType,
					startAddress, endAddress;
	private TextView logisticsMsg, receiverName, receiverMobile;
	// 发货人联系电话
	private TextView goodsContactText, goodsContactMethodText, goodsNumblerText,
					goodsPackingText,
					sendgoodsStylesText,
	sendGoodstype;
	private LinearLayout weightLl, volumeLl, needTypeLl, needLengthLl,
					goodsImgLl, sendNameLl;

	/**
	 * Overwritten in onCreate_ by the intent's "data" extra. The button listeners read it later,
	 * at click time.
	 */
	private Map<String, String> map = new HashMap<String, String>();

	/**
	 * Listeners for both buttons are attached at the end of initData.
	 */
	private Button lookComment, lookRecriptNote;// 查看评论和回执单
	// 订单的货物图片
	private ImageView goodsImageText;
	private HeaderView headerView;

	@Override
	protected void onCreate_(Bundle savedInstanceState) {
		setContentView(R.layout.company_order_finish);
		headerView = (HeaderView) findViewById(R.id.header);
		headerView.setCenterText(getResources().getString(
						R.string.order_status10));
		headerView.setBackLnOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Unchecked cast: the extra must be a String-valued map containing every key initData
		// reads.
		map = (Map<String, String>) getIntent().getSerializableExtra("data");
		// The view fields must be bound before initData writes to them.
		init();
		initData();
	}

	private void init() {
		order_no = (TextView) findViewById(R.id.order_no_text);
		sendGoodstype = (TextView) findViewById(R.id.send_goods_type_text);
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
		receiverName = (TextView) findViewById(R.id.contact_text);
		receiverMobile = (TextView) findViewById(R.id.contact_method_text);
		lookComment = (Button) findViewById(R.id.look_comment_btn);
		lookRecriptNote = (Button) findViewById(R.id.look_order_note_btn);
		goodsImgLl = (LinearLayout) findViewById(R.id.goods_img_ll);
		sendNameLl = (LinearLayout) findViewById(R.id.sendname_ll);

		goodsContactText = (TextView) findViewById(R.id.goods_contact_text);
		goodsContactMethodText = (TextView) findViewById(R.id.goods_contact_method_text);
		goodsNumblerText = (TextView) findViewById(R.id.goods_numbler_text);
		goodsPackingText = (TextView) findViewById(R.id.goods_packing_text);
		sendgoodsStylesText = (TextView) findViewById(R.id.sendgoods_styles_text);
		goodsImageText = (ImageView) findViewById(R.id.goods_image_text);

	}

	/**
	 * Copies map values into views, picks row visibility, and wires the image and both buttons.
	 */
	private void initData() {
		// Only an empty sender name hides the row. The value must be present, because equals is
		// called on it directly.
		if (map.get(OrderInfo.SENDREALNAME).equals("")) {
			sendNameLl.setVisibility(View.GONE);
		} else {
			goodsContactText.setText(map.get(OrderInfo.SENDREALNAME));
		}
		goodsContactMethodText.setText(map.get(OrderInfo.SENDMOBILE));
		goodsNumblerText.setText(map.get(OrderInfo.GOODSNUMBERS));
		goodsPackingText.setText(map.get(OrderInfo.PACKAGING));

		// 是否是代收货款
		if (map.get(OrderInfo.PAYTYPE).equals("1")) {
			// PAYTYPE "1" means online trust and "2" cash on delivery. Other values leave the
			// layout's text.
			sendgoodsStylesText.setText(getResources().getString(
							R.string.online_trust));
		}
		if (map.get(OrderInfo.PAYTYPE).equals("2")) {
			sendgoodsStylesText.setText(getResources().getString(
							R.string.cash_on_delivery));
		}

		// An empty image name hides the row. Otherwise the image loads from TEST_SERVER + "Image/"
		// + name.
		if (map.get(OrderInfo.GOODSIMG).equals("")) {
			goodsImgLl.setVisibility(View.GONE);
		} else {
			final String truckImgPath = UrlConst.TEST_SERVER + "Image/"
							+ map.get(OrderInfo.GOODSIMG);
			ImageManager.from(getBaseContext()).displayImage(goodsImageText,
							truckImgPath, 0, true);
			// A tap hands the same URL to ImageClickBigShower under "imgPath".
			goodsImageText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(CompanyOrderFinishAct.this,
									ImageClickBigShower.class);
					intent.putExtra("imgPath", truckImgPath);
					startActivity(intent);
				}
			});
		}

		order_no.setText(map.get("OrderNo"));
		sendGoodstype.setText(map.get(OrderInfo.SEND_GOODS_TYPE));
		goodsType.setText(map.get("CargoType"));// 货物类型
		goodsName.setText(map.get("CargoName"));
		// Replaced below by the localized transport label.
		transportMethod.setText(map.get("transportMethod"));// 运送方式
		effectDate.setText(map.get("Expdate"));// 交货日期
		goodsDescribe.setText(map.get("Dscribe"));
		// 货物的起始地到终点
		startAddress.setText(map.get("FromProvince") + map.get("FromCity")
						+ map.get("FromDistrict"));
		endAddress.setText(map.get("ToProvince") + map.get("ToCity")
						+ map.get("ToDistrict"));

		// "0" is less-than-truckload. Any other value is shown as whole truck with the truck-type
		// and length rows.
		if (map.get("transportMethod").equals("0")) {// 零担
			transportMethod.setText(getResources().getString(R.string.lingdan));
			// Weight and volume are treated as alternatives. An empty Weight shows only Volume:
			// Weight "" with Volume "5" shows "5" in the volume row. Any other Weight hides the
			// volume row.
			if (map.get("Weight").equals("")) {
				weightLl.setVisibility(View.GONE);
				volume.setText(map.get("Volume"));
			} else {
				volumeLl.setVisibility(View.GONE);
				weight.setText(map.get("Weight"));
			}
			needTypeLl.setVisibility(View.GONE);
			needLengthLl.setVisibility(View.GONE);
		} else {
			transportMethod.setText(getResources().getString(R.string.zhengche));
			needTruckType.setText(map.get("CarTypeRequest"));
			// Length is shown raw, with no "米" suffix, and "不限车长" gets no special case.
			needLength.setText(map.get("NeedCarLength"));
			weightLl.setVisibility(View.GONE);
			volumeLl.setVisibility(View.GONE);
			needTypeLl.setVisibility(View.VISIBLE);
			needLengthLl.setVisibility(View.VISIBLE);
		}
		// Each "@" in wlxx becomes a blank line between messages.
		logisticsMsg.setText(map.get("wlxx").replace("@", "\n\n"));// 气泡内部
		// 收货人的姓名和手机号
		receiverName.setText(map.get("ReceiveUser"));
		receiverMobile.setText(map.get("ReceiveMobile"));

		// Opens the comment screen for this order with type "company" and the OrderNo from the
		// map.
		lookComment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CompanyOrderFinishAct.this,
								CommentDetailSingleOrder.class);
				intent.putExtra("type", "company");
				intent.putExtra("OrderNo", map.get("OrderNo"));
				startActivity(intent);
			}
		});

		// Passes the raw ReceiptImage value; ReceiptNote receives it as given.
		lookRecriptNote.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CompanyOrderFinishAct.this,
								ReceiptNote.class);
				intent.putExtra("ReceiptImage",
								map.get("ReceiptImage"));
				startActivity(intent);
			}
		});

	}

}
