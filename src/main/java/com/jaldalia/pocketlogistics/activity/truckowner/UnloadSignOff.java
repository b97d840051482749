/*
 * Shows an in-transit waybill to the truck owner, including the start and end addresses, the
 * receiver's contact details, goods details and logistics messages, all taken from a
 * String-to-String map in the "data" extra. onCreate_ stores the map and calls init, which binds
 * the views, and then initData, which fills them and wires three click handlers. The handlers
 * enlarge the goods image, call the receiver and open UploadReceivingNote for the order. onResume
 * closes the screen once when the public static finishSelf flag is set.
 */
package com.jaldalia.pocketlogistics.activity.truckowner;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.activity.ImageClickBigShower;
import com.jaldalia.pocketlogistics.activity.UploadReceivingNote;
import com.jaldalia.pocketlogistics.base.BaseActivity;
import com.jaldalia.pocketlogistics.entity.OrderInfo;
import com.jaldalia.pocketlogistics.utils.ImageManager;
import com.jaldalia.pocketlogistics.utils.UrlConst;
import com.jaldalia.pocketlogistics.view.HeaderView;

import java.util.HashMap;
import java.util.Map;

/**
 * 车主卸货签收界面
 */
public class UnloadSignOff extends BaseActivity {

	/**
	 * 运单编号
	 */
	private TextView orderNo;
	/**
	 * 发货方式
	 */
	private TextView sendGoodstype;
	/**
	 * 货物货(物)物种
	 */
	private TextView goodsType;
	/**
	 * 托运方式(0零担 1整车)
	 */
	private TextView transportMethod;
	/**
	 * 重量
	 */
	private TextView weight;
	/**
	 * 包装
	 */
	private TextView packaging;
	/**
	 * 付款方式
	 */
	private TextView payType;

	/**
	 * 体积
	 */
	private TextView volume;
	/**
	 * 体积
	 */
	private LinearLayout volumeLl;
	/**
	 * 重量
	 */

	private LinearLayout weightLl;
	/**
	 * 需要车辆类型
	 */
	private TextView needTruckType;
	/**
	 * 需求长度
	 */
	private TextView needLength;

	/**
	 * 有效日期
	 */
	private TextView effectTime;
	/**
	 * 货物描述
	 */
	private TextView goodsDescribe;
	private LinearLayout hasGoodsimg;
	private ImageView goodsImg;

	/**
	 * 起始地址
	 */
	private TextView startAddress;
	/**
	 * 终点地址
	 */
	private TextView endAddress;
	/**
	 * 物流信息
	 */
	private TextView logisticsMsg;
	/**
	 * 实际重量
	 */
	private TextView realweight;
	/**
	 * 实际体积
	 */
	private TextView realvolume;
	/**
	 * 联系人姓名
	 */
	private TextView receiverName;
	/**
	 * 联系方式
	 */
	private TextView receiverMobile;
	/**
	 * 件数
	 */
	private TextView number;

	private LinearLayout needTypeLl;

	private LinearLayout needLengthLl;
	/**
	 * 货物名称
	 */
	private TextView goodsName;
	/**
	 * 联系
	 */
	private Button call_btn;
	/**
	 * 卸货签收上传运单
	 */
	private Button uploadOrderNote;
	/**
	 * 标题栏
	 */
	private HeaderView headerView;
	/**
	 * 关闭自己的标志
	 */
	public static boolean finishSelf = false;
	/**
	 * Replaced in onCreate_ by the intent's map, so every lookup in initData reads the order data
	 * passed in.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	/**
	 * 公司名称
	 */
	private TextView companyName;

	@Override
	protected void onCreate_(Bundle savedInstanceState) {

		setContentView(R.layout.truck_owner_unload_sign_off);

		headerView = (HeaderView) findViewById(R.id.header);
		headerView.setCenterText(getResources()
				.getString(R.string.transporting));
		// 返回按钮的处理
		headerView.setBackLnOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Unchecked cast: the extra must be a serializable Map of String to String.
		map = (Map<String, String>) getIntent().getSerializableExtra("data");
		init();
		// initData depends on the view fields assigned in init, so the two calls must stay in this
		// order.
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
		weightLl = (LinearLayout) findViewById(R.id.weight_ll);
		volumeLl = (LinearLayout) findViewById(R.id.volume_ll);
		needTruckType = (TextView) findViewById(R.id.need_truck_type_text);
		needLength = (TextView) findViewById(R.id.need_length_text);
		effectTime = (TextView) findViewById(R.id.effect_date_text);
		goodsDescribe = (TextView) findViewById(R.id.goods_describe_text);
		startAddress = (TextView) findViewById(R.id.start_address_text);
		endAddress = (TextView) findViewById(R.id.end_address_text);
		logisticsMsg = (TextView) findViewById(R.id.logistics_msg);
		realweight = (TextView) findViewById(R.id.truck_goods_real_weight);
		realvolume = (TextView) findViewById(R.id.truck_goods_real_volume);
		receiverName = (TextView) findViewById(R.id.contact_text);
		receiverMobile = (TextView) findViewById(R.id.contact_method_text);
		call_btn = (Button) findViewById(R.id.call_btn);
		needTypeLl = (LinearLayout) findViewById(R.id.need_truck_type_ll);
		needLengthLl = (LinearLayout) findViewById(R.id.need_length_ll);
		uploadOrderNote = (Button) findViewById(R.id.upload_order_note_btn);
		number = (TextView) findViewById(R.id.goods_numbler_text);
		packaging = (TextView) findViewById(R.id.goods_packing_text);
		payType = (TextView) findViewById(R.id.sendgoods_styles_text);
		goodsImg = (ImageView) findViewById(R.id.goods_img);
		hasGoodsimg = (LinearLayout) findViewById(R.id.has_goods_img_ll);
		companyName = (TextView) findViewById(R.id.company_name_text);
	}

	private void initData() {

		companyName.setText(map.get(OrderInfo.COMPANY_NAME));

		number.setText(map.get(OrderInfo.GOODSNUMBERS));
		packaging.setText(map.get(OrderInfo.PACKAGING));
		String payTypeStr = "";
		// Only "1" shows the online-payment label; any other value shows the offline one.
		if (map.get(OrderInfo.PAYTYPE).equals("1")) {
			payTypeStr = getResources().getString(R.string.pay_online);
		} else {
			payTypeStr = getResources().getString(R.string.pay_offline);
		}
		payType.setText(payTypeStr);
		String truckImgPath = map.get(OrderInfo.GOODSIMG);
		// An empty or null path hides the whole image row; otherwise the path is prefixed with
		// UrlConst.TEST_SERVER + "Image/" and loaded into goodsImg.
		if (truckImgPath != null && truckImgPath.length() > 0) {
			truckImgPath = UrlConst.TEST_SERVER + "Image/" + truckImgPath;
			hasGoodsimg.setVisibility(View.VISIBLE);
			ImageManager.from(UnloadSignOff.this).displayImage(goodsImg,
					truckImgPath, 0, true);
			goodsImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {// 大图查看图片

					// The click handler recomputes the same URL from the map and passes it as
					// "imgPath" to the full-size viewer.
					String truckImgPath = UrlConst.TEST_SERVER + "Image/"
							+ map.get(OrderInfo.GOODSIMG);

					Intent intent = new Intent();
					intent.setClass(UnloadSignOff.this,
							ImageClickBigShower.class);
					intent.putExtra("imgPath", truckImgPath);
					startActivity(intent);

				}
			});
		} else {
			hasGoodsimg.setVisibility(View.GONE);
		}
		sendGoodstype.setText(map.get(OrderInfo.SEND_GOODS_TYPE));
		orderNo.setText(map.get("OrderNo"));
		goodsType.setText(map.get("CargoType"));// 货物货(物)物种
		goodsName.setText(map.get("CargoName"));// 货物名称
		// The raw value is overwritten below with the 零担 or 整车 label.
		transportMethod.setText(map.get("transportMethod"));// 托运方式
		needTruckType.setText(map.get("cllx"));// 需要车辆类型
		effectTime.setText(map.get("Expdate"));// 有效日期
		goodsDescribe.setText(map.get("Dscribe"));// 货物描述
		// Province, city and district are joined with no separator, for both the start and the end
		// address.
		startAddress.setText(map.get("FromProvince") + map.get("FromCity")
				+ map.get("FromDistrict"));// 省市区
		endAddress.setText(map.get("ToProvince") + map.get("ToCity")
				+ map.get("ToDistrict"));// 省市区
		receiverName.setText(map.get("ReceiveUser"));// 联系人姓名
		receiverMobile.setText(map.get("ReceiveMobile"));// 联系方式
		// When the mobile number is empty the call button is hidden, but its listener is still
		// attached.
		if (map.get("ReceiveMobile").isEmpty()) {
			call_btn.setVisibility(View.GONE);
		}

		call_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_CALL places the call directly rather than opening the dialer, which on
				// Android requires the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ map.get("ReceiveMobile")));
				startActivity(intent);
			}
		});
		realweight.setText(map.get("WeightTrue"));// 实际重量
		realvolume.setText(map.get("VolumeTrue"));// 实际体积
		// "0" is the 零担 case: weight (吨) and volume (立方米) are shown and the truck-type and length
		// rows are hidden. Any other value is handled as 整车, which reverses that visibility.
		if (map.get("transportMethod").equals("0")) {// 零担
			transportMethod.setText(getResources().getString(R.string.lingdan));
			weightLl.setVisibility(View.VISIBLE);
			volumeLl.setVisibility(View.VISIBLE);

			volume.setText(map.get("Volume") + "立方米");
			weight.setText(map.get("Weight") + "吨");

			needTypeLl.setVisibility(View.GONE);
			needLengthLl.setVisibility(View.GONE);

		} else {// 整车
			transportMethod.setText(getResources().getString(R.string.zhengche));
			// Replaces the "cllx" value set earlier with "CarTypeRequest".
			needTruckType.setText(map.get("CarTypeRequest"));
			// The literal "不限车长" is displayed unchanged; other values get 米 appended, for example
			// "13" becomes "13米".
			if ((map.get("NeedCarLength")).equals("不限车长")) {
				needLength.setText("不限车长");
			} else {
				needLength.setText(map.get("NeedCarLength") + "米");
			}

			weightLl.setVisibility(View.GONE);
			volumeLl.setVisibility(View.GONE);

			needTypeLl.setVisibility(View.VISIBLE);
			needLengthLl.setVisibility(View.VISIBLE);

		}
		// Every "@" becomes a blank-line break between the segments of the logistics text.
		logisticsMsg.setText((map.get("wlxx")).replace("@", "\n\n"));
		uploadOrderNote.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UnloadSignOff.this,
						UploadReceivingNote.class);
				// UploadReceivingNote gets only the order number; the rest of the map is not
				// forwarded.
				intent.putExtra("OrderNo", map.get("OrderNo"));
				startActivity(intent);
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();// 被标记为需要关闭时结束自身
		// The flag is read before it is reset, so one set flag finishes this screen once, and the
		// reset to false prevents a later visit from closing by a stale value.
		if (finishSelf == true) {
			finish();
		}
		finishSelf = false;
	}

}
