/*
 * Shows the details of one finished order to the goods owner and lets them rate it. init binds the
 * views and starts two background GET requests: getDetail loads the order into maps, and
 * GetEvalution loads any existing evaluation into maps2. Only the first row of each list drives
 * the screen. The appraise button opens a dialog whose submit sends a commentorder request built
 * from row 0 of maps. Submitting therefore depends on getDetail having finished with at least one
 * row. Both tasks call RoundDialog show before the request and cancel after it.
 */
package com.jaldalia.pocketlogistics.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.asynctask.AppraiseTask;
import com.jaldalia.pocketlogistics.base.BaseActivity;
import com.jaldalia.pocketlogistics.entity.AppraiseInfo;
import com.jaldalia.pocketlogistics.entity.OrderInfo;
import com.jaldalia.pocketlogistics.model.EvaluationJsonReader;
import com.jaldalia.pocketlogistics.model.OrderListJsonReader;
import com.jaldalia.pocketlogistics.utils.ImageManager;
import com.jaldalia.pocketlogistics.utils.MyAlertDialog;
import com.jaldalia.pocketlogistics.utils.PreferencesUtil;
import com.jaldalia.pocketlogistics.utils.RoundDialog;
import com.jaldalia.pocketlogistics.utils.UrlAcess;
import com.jaldalia.pocketlogistics.utils.UrlConst;
import com.jaldalia.pocketlogistics.view.HeaderView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GoodsOwnerEndOrderDetail extends BaseActivity {

	private HeaderView headerView;

	private TextView orderNum, goodsNameText, startAddress, endAddress,
			sendTypeText, WeightText, volumeText, truckType,
			truckTypeText, truckNum, sendGoodsTypeText, forecastTotalPrice,
			insurancePriceText, truckLength, goodsNumblerText,
			goodsPackingText, sendgoodsStylesText, tips;
	private ImageView truckImg, goodsImageText, orderNoteImg;
	private TextView registTime, miles, startAddressDetai, endAddressDetail,
			logisticsMsg, receiverName, receiverMobile;
	/**
	 * Order number read from the launching Intent's "OrderNo" extra; both requests use it as their
	 * query key.
	 */
	private String orderId = "";
	private TextView orderNoText, runMiles, truckBindingPrice,
			truckBindingPriceEndTime;

	// 评价
	private View appraise_view;
	private Button apprise;
	private TextView apprise_content;
	private RatingBar stars, public_complete_ratingBar,
			delivery_attritude_ratingBar, delivery_speed_ratingBar,
			satis_faction_ratingBar;
	private RadioButton nice_comment_rb, medium_comment_rb, bad_comment_rb;

	/**
	 * Order rows parsed by OrderListJsonReader in getDetail; the reader receives this list and its
	 * return value replaces it, and only index 0 is read afterwards.
	 */
	private List<Map<String, String>> maps = new ArrayList<Map<String, String>>();
	/**
	 * Evaluation rows parsed by EvaluationJsonReader in GetEvalution, filled and replaced the same
	 * way as maps.
	 */
	private List<Map<String, String>> maps2 = new ArrayList<Map<String, String>>();

	/**
	 * Holds the evaluation level last read from the server; it stays "1" until GetEvalution finds
	 * a row.
	 */
	private String EvaluationLevel = "1";

	private Button lookReceivingNote;

	private LinearLayout weightLl, volumeLl, needTypeLl, needLengthLl,
			goodsImgLl;

	/**
	 * The layout must be set before init, because init looks up every view by id inside it.
	 */
	@Override
	protected void onCreate_(Bundle savedInstanceState) {
		setContentView(R.layout.goods_owner_end_order_detail_activity);
		init();
	}

	/**
	 * URL-encodes a query value as UTF-8 so that spaces, '&' and '=' in user text can't break the
	 * query string, e.g. "a b&c" becomes "a+b%26c". A null input returns null, and the unencoded
	 * value is returned if the charset lookup throws.
	 */
	private static String encodeParam(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * Binds all views and listeners first and starts the two requests last, because both
	 * onPostExecute methods write into these fields on the UI thread.
	 */
	private void init() {
		headerView = (HeaderView) findViewById(R.id.header);
		headerView
				.setCenterText(getResources().getString(R.string.order_detail));
		headerView.setBackLnOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 评价
		appraise_view = findViewById(R.id.appraise_text);
		apprise_content = (TextView) findViewById(R.id.appraise_content);
		public_complete_ratingBar = (RatingBar) findViewById(R.id.public_complete_ratingBar);
		delivery_attritude_ratingBar = (RatingBar) findViewById(R.id.delivery_attritude_ratingBar);
		delivery_speed_ratingBar = (RatingBar) findViewById(R.id.delivery_speed_ratingBar);
		satis_faction_ratingBar = (RatingBar) findViewById(R.id.satis_faction_ratingBar);

		nice_comment_rb = (RadioButton) findViewById(R.id.nice_comment_rb);
		medium_comment_rb = (RadioButton) findViewById(R.id.medium_comment_rb);
		bad_comment_rb = (RadioButton) findViewById(R.id.bad_comment_rb);

		orderId = getIntent().getStringExtra("OrderNo");
		orderNoText = (TextView) findViewById(R.id.order_no_text);
		truckTypeText = (TextView) findViewById(R.id.truck_type_text);
		truckBindingPrice = (TextView) findViewById(R.id.truck_bindingprice);
		truckBindingPriceEndTime = (TextView) findViewById(R.id.truck_bindingprice_endtime);
		orderNum = (TextView) findViewById(R.id.order_num_text);
		goodsNameText = (TextView) findViewById(R.id.goods_name_text);
		startAddress = (TextView) findViewById(R.id.start_address_text);
		endAddress = (TextView) findViewById(R.id.end_address_text);
		truckNum = (TextView) findViewById(R.id.transport_truck_num_text);

		sendTypeText = (TextView) findViewById(R.id.send_type_text);
		WeightText = (TextView) findViewById(R.id.weight_text);
		volumeText = (TextView) findViewById(R.id.volume_text);
		truckType = (TextView) findViewById(R.id.need_truck_type_text);
		truckLength = (TextView) findViewById(R.id.need_length_text);
		sendGoodsTypeText = (TextView) findViewById(R.id.send_goods_type_text);

		forecastTotalPrice = (TextView) findViewById(R.id.total_shipping_text);
		insurancePriceText = (TextView) findViewById(R.id.insurance_price_text);
		goodsPackingText = (TextView) findViewById(R.id.goods_packing_text);
		goodsNumblerText = (TextView) findViewById(R.id.goods_numbler_text);
		sendgoodsStylesText = (TextView) findViewById(R.id.sendgoods_styles_text);

		truckImg = (ImageView) findViewById(R.id.truck_img);
		goodsImageText = (ImageView) findViewById(R.id.goods_image_text);
		orderNoteImg = (ImageView) findViewById(R.id.order_note_img);

		stars = (RatingBar) findViewById(R.id.ratingbar);
		tips = (TextView) findViewById(R.id.tips_text);
		apprise = (Button) findViewById(R.id.apprise_btn);
		apprise.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// The dialog layout is inflated without a parent; MyAlertDialog wraps it and
				// customDialog returns the AlertDialog that submit later dismisses.
				View dataV = LayoutInflater.from(GoodsOwnerEndOrderDetail.this)
						.inflate(R.layout.appraise_dialog, null);
				final AlertDialog dialog = new MyAlertDialog(
						GoodsOwnerEndOrderDetail.this, dataV, getResources()
								.getString(R.string.tips)).customDialog();

				Button submit = (Button) dataV.findViewById(R.id.submit_btn);
				final EditText commentContent = (EditText) dataV
						.findViewById(R.id.comment_content_edit);

				// These radio buttons and rating bars are looked up in the dialog's view, so they
				// are separate from the activity fields with the same ids, which only display an
				// existing evaluation.
				final RadioButton radioButton1 = (RadioButton) dataV
						.findViewById(R.id.nice_comment_rb);
				final RadioButton radioButton2 = (RadioButton) dataV
						.findViewById(R.id.medium_comment_rb);
				final RadioButton radioButton3 = (RadioButton) dataV
						.findViewById(R.id.bad_comment_rb);

				final RatingBar publishComplete_bar = (RatingBar) dataV
						.findViewById(R.id.public_complete_ratingBar);
				final RatingBar deliverySpeed_bar = (RatingBar) dataV
						.findViewById(R.id.delivery_speed_ratingBar);
				final RatingBar deliveryAttitude_bar = (RatingBar) dataV
						.findViewById(R.id.delivery_attritude_ratingBar);
				final RatingBar satisfaction_bar = (RatingBar) dataV
						.findViewById(R.id.satis_faction_ratingBar);

				submit.setTag(v.getTag());
				submit.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String content = commentContent.getText().toString()
								.trim();
						// An empty or whitespace-only comment is replaced with a fixed text, so
						// shippercomments is never sent empty.
						if (content.equals("")) {
							content = "无";
						}
						dialog.dismiss();

						// Maps the checked radio button to level "1", "2" or "3"; if none is
						// checked the level stays "1".
						String shippereValuation = "1";
						if (radioButton1.isChecked()) {
							shippereValuation = "1";
						} else if (radioButton2.isChecked()) {
							shippereValuation = "2";
						} else if (radioButton3.isChecked()) {
							shippereValuation = "3";
						}
						Log.i("aaa", "星星：" + publishComplete_bar.getRating());
						// Builds the commentorder GET URL. The order number comes from row 0 of
						// maps, so this needs getDetail to have loaded a row. The ratings are
						// Floats formatted by %s, so 4 stars is sent as "4.0". AppraiseTask gets
						// the success message to show.
						new AppraiseTask(
								GoodsOwnerEndOrderDetail.this,
								String.format(
										UrlConst.TEST_SERVER + "api.ashx?action=commentorder&orderno=%s&shipperevaluation=%s&shippercomments=%s&PublishComplete=%s&DeliverySpeed=%s&DeliveryAttitude=%s&Satisfaction=%s",
										encodeParam(maps.get(0).get("OrderNo")),
										shippereValuation,
										encodeParam(content),
										publishComplete_bar.getRating(),
										deliverySpeed_bar.getRating(),
										deliveryAttitude_bar.getRating(),
										satisfaction_bar.getRating()),
								getResources().getString(
										R.string.appraise_success));
					}
				});

			}
		});

		weightLl = (LinearLayout) findViewById(R.id.weight_ll);
		volumeLl = (LinearLayout) findViewById(R.id.volume_ll);
		needTypeLl = (LinearLayout) findViewById(R.id.need_truck_type_ll);
		needLengthLl = (LinearLayout) findViewById(R.id.need_length_ll);
		goodsImgLl = (LinearLayout) findViewById(R.id.goods_img_ll);

		registTime = (TextView) findViewById(R.id.regist_time_text);
		runMiles = (TextView) findViewById(R.id.run_miles_text);
		miles = (TextView) findViewById(R.id.miles_text);
		startAddressDetai = (TextView) findViewById(R.id.start_detail_address_text);
		endAddressDetail = (TextView) findViewById(R.id.end_detail_address_text);
		logisticsMsg = (TextView) findViewById(R.id.logistics_msg);
		receiverName = (TextView) findViewById(R.id.contact_text);
		receiverMobile = (TextView) findViewById(R.id.contact_mobile_text);

		lookReceivingNote = (Button) findViewById(R.id.look_order_note_btn);
		lookReceivingNote.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Guards the tap before getDetail has filled maps, or when it parsed no rows.
				if (maps == null || maps.isEmpty()) {
					return;
				}
				Intent intent = new Intent(GoodsOwnerEndOrderDetail.this,
						ReceiptNote.class);
				// Passes the raw ReceiptImage value from the order row; the server path is not
				// prefixed here, unlike the orderNoteImg URL built in getDetail.
				intent.putExtra("ReceiptImage",maps.get(0).get("ReceiptImage"));
				startActivity(intent);

			}
		});
		// The two requests run independently and may finish in either order; they share no data
		// except the views they fill.
		new getDetail().execute();

		new GetEvalution().execute();
	}

	/**
	 * Fetches the stored evaluation for orderId and copies it into the read-only rating bars, the
	 * comment text and the level radio buttons.
	 */
	private class GetEvalution extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			RoundDialog.showRoundProcessDialog(GoodsOwnerEndOrderDetail.this);
		}

		@Override
		protected String doInBackground(String... params) {
			// UrlAcess.communication_get returns the response body; onPostExecute treats a null
			// result as a network failure.
			String status = UrlAcess.communication_get(String.format(
					UrlConst.TEST_SERVER + "api.ashx?action=getevaluation&orderno=%s", encodeParam(orderId)));
			return status;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.i("aaa", "查询评价：" + result);
			RoundDialog.cancelRoundDialog();
			if (result != null) {
				// The parsed rows are used only when XmlToResult reports "1" for the response; any
				// other value leaves the evaluation views untouched without a message.
				String isSuccess = XmlToResult(result);
				if ("1".equals(isSuccess)) {
					maps2 = new EvaluationJsonReader().OrderJsonToMaps(result,
							GoodsOwnerEndOrderDetail.this, maps2);
					if (maps2 != null && maps2.size() > 0) {
						// Each score is stored as text and trimmed before parsing, e.g. " 4.5 "
						// becomes 4.5f on the bar.
						public_complete_ratingBar.setRating(Float
								.parseFloat(maps2.get(0).get(
										AppraiseInfo.PublishComplete).trim()));
						delivery_attritude_ratingBar
								.setRating(Float.parseFloat(maps2.get(0).get(
										AppraiseInfo.DeliveryAttitude).trim()));
						delivery_speed_ratingBar
								.setRating(Float.parseFloat(maps2.get(0).get(
										AppraiseInfo.DeliverySpeed).trim()));
						satis_faction_ratingBar.setRating(Float
								.parseFloat(maps2.get(0).get(
										AppraiseInfo.Satisfaction).trim()));

						apprise_content.setText(maps2.get(0).get(
								AppraiseInfo.Content));
						EvaluationLevel = maps2.get(0).get(
								AppraiseInfo.EvaluationLevel);
						// Level "1", "2" and "3" select the matching radio button, and any other
						// value, including null, falls back to the medium one.
						if ("1".equals(EvaluationLevel)) {
							nice_comment_rb.setChecked(true);
						} else if ("2".equals(EvaluationLevel)) {
							medium_comment_rb.setChecked(true);
						} else if ("3".equals(EvaluationLevel)) {
							bad_comment_rb.setChecked(true);
						} else {
							medium_comment_rb.setChecked(true);
						}

					}
				}
			} else {
				// A null response means no body came back, so a network-check message is shown.
				makeText(GoodsOwnerEndOrderDetail.this, getResources()
						.getString(R.string.please_check_net_work));
			}
		}
	}

	/* 获取详情 */
	private class getDetail extends AsyncTask<String, Void, String> {

		/**
		 * Asks the paged shipper-order endpoint for page 1 with page size 1, filtered by orderid,
		 * so at most one row is expected. The user id comes from preferences key "ID" and defaults
		 * to an empty string.
		 */
		@Override
		protected String doInBackground(String... params) {
			Log.i("aaa", "USER_ID:" + PreferencesUtil.getString("ID", "")
					+ "orderid:" + orderId);
			String status = UrlAcess.communication_get(String.format(
					UrlConst.TEST_SERVER + "api.ashx?action=getshipperorderall&userid=%s&orderid=%s&currentpage=%s&pagesize=%s",
					encodeParam(PreferencesUtil.getString("ID", "")), encodeParam(orderId), 1, 1));
			return status;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			RoundDialog.showRoundProcessDialog(GoodsOwnerEndOrderDetail.this);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.i("aaa", "货主点击已经结束的订单详情：" + result);
			RoundDialog.cancelRoundDialog();
			if (result != null) {
				maps = new OrderListJsonReader().OrderJsonToMaps(result,
						GoodsOwnerEndOrderDetail.this, maps);
				if (maps != null && maps.size() > 0) {
					// For status "9", "10" or "12", an IS_COMMENT of null, "" or "0" means no
					// evaluation yet. In that case the header text changes, the appraise button is
					// shown, and the tips and evaluation block are hidden. Any other IS_COMMENT
					// value shows the evaluation block that GetEvalution fills.
					if (maps.get(0).get("Status").equals("9")
							|| maps.get(0).get("Status").equals("10")
							|| maps.get(0).get("Status").equals("12")) {
						String isComment = maps.get(0).get(
								OrderInfo.IS_COMMENT);
						if (isComment == null || isComment.equals("")
								|| isComment.equals("0")) {
							headerView.setCenterText("等待评价");
							apprise.setVisibility(View.VISIBLE);
							tips.setVisibility(View.GONE);
							appraise_view.setVisibility(View.GONE);
						} else {
							appraise_view.setVisibility(View.VISIBLE);
						}
					}
					// Status "-100" hides the evaluation block and puts a fixed message in tips.
					if (maps.get(0).get("Status").equals("-100")) {
						appraise_view.setVisibility(View.GONE);
						tips.setText("交易取消，正在退款...");
					}
					// Status "11" also hides the evaluation block and puts a different fixed
					// message in tips.
					if (maps.get(0).get("Status").equals("11")) {
						appraise_view.setVisibility(View.GONE);
						appraise_view.setVisibility(View.GONE);
						tips.setText("退款完成");
					}

					// Appends the kilometre unit string to the distance value, e.g. "120" becomes
					// "120" plus R.string.km.
					miles.setText(maps.get(0).get("Xslc")
							+ getResources().getString(R.string.km));

					orderNoText.setText(maps.get(0).get("OrderNo"));

					// The star value is parsed directly without trimming, so it must be plain
					// numeric text such as "4" or "4.5".
					stars.setRating(Float
							.parseFloat(maps.get(0).get("thestar")));
					// Image URLs are formed as TEST_SERVER + "Image/" + the file name stored in
					// the row.
					String truckImgPath = UrlConst.TEST_SERVER + "Image/"
							+ maps.get(0).get("CarPhoto");
					ImageManager.from(GoodsOwnerEndOrderDetail.this)
							.displayImage(truckImg, truckImgPath, 0, true);
					truckTypeText.setText(maps.get(0).get("CarNumber"));
					truckBindingPrice.setText(maps.get(0).get("FinalPrice")
							+ getResources().getString(R.string.yuan));
					truckBindingPriceEndTime.setText(maps.get(0).get("Expdate"));
					orderNum.setText(maps.get(0).get("OrderNo"));
					goodsNameText.setText(maps.get(0).get("CargoName"));
					startAddress.setText(maps.get(0).get("FromProvince")
							+ maps.get(0).get("FromCity"));
					endAddress.setText(maps.get(0).get("ToProvince")
							+ maps.get(0).get("ToCity"));
					truckNum.setText(maps.get(0).get("CarNumber"));

					String transportMethod = maps.get(0).get(
							"transportMethod");
					// transportMethod "0" selects the weight/volume layout and hides the vehicle
					// type and length rows. Any other value selects the vehicle layout and hides
					// weight and volume.
					if (transportMethod.equals("0")) {

						sendTypeText.setText(getResources().getString(
								R.string.lingdan));

						// An empty Weight or Volume hides only its own row; otherwise a unit
						// suffix is appended, e.g. "5" becomes "5吨".
						if (maps.get(0).get("Weight").equals("")) {
							weightLl.setVisibility(View.GONE);
						} else {
							WeightText.setText(maps.get(0).get("Weight")
									+ "吨");
						}
						if (maps.get(0).get("Volume").equals("")) {
							volumeLl.setVisibility(View.GONE);
						} else {
							volumeText.setText(maps.get(0).get("Volume")
									+ "立方米");
						}

						needTypeLl.setVisibility(View.GONE);
						needLengthLl.setVisibility(View.GONE);
					} else {
						String needlength = maps.get(0).get(
								"NeedCarLength");
						// Adds the metre suffix unless the value is empty or equals the fixed text
						// compared here after trimming, e.g. "9.6" becomes "9.6米".
						if (!"不限车长".equals(needlength.trim())
								&& !"".equals(needlength)) {
							needlength = needlength + "米";
						}
						sendTypeText.setText(getResources().getString(
								R.string.zhengche));

						truckType.setText(maps.get(0).get(
								"CarTypeRequest"));
						truckLength.setText(needlength);

						weightLl.setVisibility(View.GONE);
						volumeLl.setVisibility(View.GONE);

						needTypeLl.setVisibility(View.VISIBLE);
						needLengthLl.setVisibility(View.VISIBLE);
					}
					sendGoodsTypeText.setText(maps.get(0).get(
							OrderInfo.SEND_GOODS_TYPE));
					forecastTotalPrice.setText(maps.get(0).get(
							"PriceTrue")
							+ getResources().getString(R.string.yuan));

					// IS_BUY_INSURANCE "0" ends with "0.00" plus the currency string on screen;
					// any other value ends with the has_baofei string.
					if (maps.get(0).get(OrderInfo.IS_BUY_INSURANCE)
							.equals("0")) {
						insurancePriceText
								.setText(getResources().getString(
										R.string.be_insurance_price));
						insurancePriceText.setText("0.00"
								+ getResources().getString(R.string.yuan));
					} else {
						insurancePriceText.setText(getResources().getString(
								R.string.cancel_insurance_price));
						insurancePriceText.setText(getResources().getString(
								R.string.has_baofei));
					}
					goodsNumblerText
							.setText(maps.get(0).get(OrderInfo.GOODSNUMBERS));
					goodsPackingText.setText(maps.get(0).get(
							OrderInfo.PACKAGING));
					// PAYTYPE "1" and "2" each pick a label; any other value leaves the layout's
					// default text in place.
					if (maps.get(0).get(OrderInfo.PAYTYPE).equals("1")) {
						sendgoodsStylesText.setText(getResources().getString(
								R.string.online_trust));
					}
					if (maps.get(0).get(OrderInfo.PAYTYPE).equals("2")) {
						sendgoodsStylesText.setText(getResources().getString(
								R.string.cash_on_delivery));
					}

					startAddressDetai.setText(maps.get(0).get("FromDistrict"));
					endAddressDetail.setText(maps.get(0).get("ToDistrict"));
					// The "@" separators in the logistics text become blank lines, e.g. "a@b" is
					// shown as "a", an empty line, then "b".
					logisticsMsg.setText(maps.get(0).get("wlxx")
							.replace("@", "\n\n"));
					receiverName.setText(maps.get(0).get("ReceiveUser"));
					receiverMobile.setText(maps.get(0).get("ReceiveMobile"));

					// An empty GOODSIMG hides the goods image row. Otherwise the image is loaded
					// and a tap opens ImageClickBigShower with the same full URL, captured in a
					// final local.
					if (maps.get(0).get(OrderInfo.GOODSIMG).equals("")) {
						goodsImgLl.setVisibility(View.GONE);
					} else {
						final String truckImgPath2 = UrlConst.TEST_SERVER + "Image/"
								+ maps.get(0).get(OrderInfo.GOODSIMG);
						ImageManager.from(GoodsOwnerEndOrderDetail.this)
								.displayImage(goodsImageText, truckImgPath2, 0,
										true);
						goodsImageText
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent intent = new Intent(
												GoodsOwnerEndOrderDetail.this,
												ImageClickBigShower.class);
										intent.putExtra("imgPath", truckImgPath2);
										startActivity(intent);
									}
								});
					}

					// The receipt image is loaded whatever the status, and a tap opens the
					// full-size viewer with its URL.
					final String truckImgPath1 = UrlConst.TEST_SERVER + "Image/"
							+ maps.get(0).get("ReceiptImage");
					ImageManager.from(GoodsOwnerEndOrderDetail.this)
							.displayImage(orderNoteImg, truckImgPath1, 0, true);
					orderNoteImg.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(GoodsOwnerEndOrderDetail.this,
									ImageClickBigShower.class);
							intent.putExtra("imgPath", truckImgPath1);
							startActivity(intent);
						}
					});
				}
			} else {
				// Same network message as in GetEvalution, shown when the detail request returns
				// null.
				makeText(GoodsOwnerEndOrderDetail.this, getResources()
						.getString(R.string.please_check_net_work));
			}
		}

	}

}
