/*
 * Shows one row per driver quote for a goods order and lets the owner pick a truck, open its
 * location or view its details. getView builds each row from the `maps` list, then tags the
 * buttons with the row position so click handlers can find their row again. Picking a quote stores
 * that position in `whichPosition`, asks for confirmation, and then runs `choiceTurck`. That task
 * sends the order number, owner id and truck id to the server and reads the XML reply. A success
 * code opens the order list and finishes the hosting Activity.
 */
package com.jaldalia.pocketlogistics.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.activity.CompanyLocation;
import com.jaldalia.pocketlogistics.activity.GoodsOwnerOrder;
import com.jaldalia.pocketlogistics.activity.ImageClickBigShower;
import com.jaldalia.pocketlogistics.activity.TruckDetails;
import com.jaldalia.pocketlogistics.entity.ChoicePriceInfo;
import com.jaldalia.pocketlogistics.utils.ImageManager;
import com.jaldalia.pocketlogistics.utils.RoundDialog;
import com.jaldalia.pocketlogistics.utils.UrlAcess;
import com.jaldalia.pocketlogistics.utils.UrlConst;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

/**
 * 选价列表
 *
 */
public class ChoicePriceListAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this with the caller's list; a null list gives zero rows rather
	 * than an error.
	 */
	private List<Map<String, String>> maps = new ArrayList<Map<String, String>>();
	// 上下文环境
	private Context context;
	private LayoutInflater mInflater;
	// 选中的选项
	private int whichPosition;
	// 订单号
	private String orderNo;

	/**
	 * The context is cast to Activity for the progress dialog and for finish(), so it must be an
	 * Activity.
	 */
	public ChoicePriceListAdapter(Context context, List<Map<String, String>> maps, String orderNo) {
		mInflater = LayoutInflater.from(context);
		this.maps = maps;
		this.context = context;
		this.orderNo = orderNo;
	}

	@Override
	public int getCount() {
		if (maps == null) {
			return 0;
		} else {
			return maps.size();
		}
	}

	@Override
	public Object getItem(int position) {
		// Rows are never fetched through getItem or getItemId; getView and the click handlers read
		// `maps` directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		View view = mInflater.inflate(R.layout.order_detail_item, null);
		// 每次都新建布局，因此总是新建缓冲类
		if (true) {
			mViewHolder = new ViewHolder();
			mViewHolder.effietTime = (TextView) view.findViewById(R.id.end_time_text);
			mViewHolder.truckNum = (TextView) view.findViewById(R.id.truck_num_text);
			mViewHolder.truckLength = (TextView) view.findViewById(R.id.truck_length_text);
			mViewHolder.price = (TextView) view.findViewById(R.id.price_text);
			mViewHolder.runMiles = (TextView) view.findViewById(R.id.run_miles_text);
			mViewHolder.registTime = (TextView) view.findViewById(R.id.regist_time_text);
			mViewHolder.stars = (RatingBar) view.findViewById(R.id.ratingbar);
			mViewHolder.truckImg = (ImageView) view.findViewById(R.id.truck_img);
			mViewHolder.choice = (Button) view.findViewById(R.id.choice_over_btn);
			mViewHolder.location = (Button) view.findViewById(R.id.location_btn);
			mViewHolder.certificationImg = (ImageView) view.findViewById(R.id.certification_img);
			mViewHolder.unCertificationImg = (ImageView) view.findViewById(R.id.un_certification_img);
			view.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) view.getTag();
		}
		mViewHolder.truckNum.setText(maps.get(position).get(ChoicePriceInfo.TRUCK_NUM));
		mViewHolder.truckLength.setText(maps.get(position).get(ChoicePriceInfo.TRUCK_LENGTH)
				+ context.getResources().getString(R.string.meter));
		mViewHolder.runMiles.setText(maps.get(position).get(ChoicePriceInfo.RUN_MILES)
				+ context.getResources().getString(R.string.km));
		mViewHolder.registTime.setText(maps.get(position).get(ChoicePriceInfo.REGIST_TIME));
		// Keeps only the first 10 characters, so a value shaped like "yyyy/MM/dd HH:mm:ss" shows
		// just "yyyy/MM/dd". A value shorter than 10 characters throws
		// StringIndexOutOfBoundsException.
		mViewHolder.effietTime.setText(maps.get(position).get(ChoicePriceInfo.EFFECT_TIME).substring(0, 10));
		
		// Blank prices become "0.0" because new BigDecimal("") would throw NumberFormatException;
		// any other non-numeric text still throws.
		String price_offer = maps.get(position).get(ChoicePriceInfo.PRICE_OFFER).trim();
		if ("".equals(price_offer)) {
			price_offer = "0.0";
		}
		String COMPANY_PRICE = maps.get(position).get(ChoicePriceInfo.COMPANY_PRICE).trim();
		if ("".equals(COMPANY_PRICE)) {
			COMPANY_PRICE = "0.0";
		}
		String TRANSPRICE = maps.get(position).get(ChoicePriceInfo.TRANSPRICE).trim();
		if ("".equals(TRANSPRICE)) {
		}
		BigDecimal offerPrice = new BigDecimal(price_offer);
		BigDecimal companyPrice = new BigDecimal(COMPANY_PRICE);
		// The shown price is the driver's offer plus the company's price, added as decimals. For
		// example, "120.5" plus "30" gives 150.5, followed by the currency string.
		BigDecimal sum = offerPrice.add(companyPrice);
		mViewHolder.price.setText(sum + context.getResources().getString(R.string.yuan));
		// STARS must parse as a float. A missing key or non-numeric text throws at this point.
		mViewHolder.stars.setRating(Float.parseFloat(maps.get(position).get(ChoicePriceInfo.STARS)));
		// 判断是否从车主那边认证过
		if (maps.get(position).get(ChoicePriceInfo.CERTIFICATION).equals("3")) {
			mViewHolder.certificationImg.setVisibility(View.VISIBLE);
		} else {
			mViewHolder.unCertificationImg.setVisibility(View.VISIBLE);
		}
		// 图片路径
		final String truckImgPath = UrlConst.TEST_SERVER + "Image/" + maps.get(position).get(ChoicePriceInfo.TRUCK_PHOTO_PATH);
		ImageManager.from(context).displayImage(mViewHolder.truckImg, truckImgPath, 0, true);
		Log.i("aaa", "图片地址：" + truckImgPath);
		mViewHolder.truckImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChoicePriceListAdapter.this.context,
						ImageClickBigShower.class);
				intent.putExtra("imgPath", truckImgPath);
				context.startActivity(intent);
			}
		});
		// 选价按钮
		mViewHolder.choice.setTag(position);
		mViewHolder.choice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The position comes from the button's tag, which this method set above, rather
				// than from the captured parameter.
				whichPosition = (Integer) v.getTag();
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("确认下单");
				builder.setPositiveButton(
						"确认下单", new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface arg0, int arg1) {
								// Passes the owner id as params[0] and the truck id as params[1];
								// doInBackground depends on this order.
								new choiceTurck().execute(maps.get(whichPosition).get(
												ChoicePriceInfo.TRUCK_OWNER_USER_ID), maps
										.get(whichPosition).get(ChoicePriceInfo.TRUCK_ID));
							}
						});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface arg0, int arg1) {
					}
				});
				builder.create().show();
			}
		});
		// 定位按钮
		mViewHolder.location.setVisibility(View.VISIBLE);
		mViewHolder.location.setTag(position);
		mViewHolder.location.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 传入车的经纬度
				Intent intent = new Intent(context, CompanyLocation.class);
				// Passes the row's raw LOCATION string unchanged to the location screen.
				intent.putExtra(
						"location",
						maps.get((Integer) v.getTag())
								.get(ChoicePriceInfo.LOCATION));
				context.startActivity(intent);

			}
		});
		// 点击车头查看车辆详情
		mViewHolder.truckImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,TruckDetails.class);
				intent.putExtra("truckId", maps.get(position).get(ChoicePriceInfo.TRUCK_OWNER_USER_ID));
				context.startActivity(intent);
			}
		});
		return view;
	}

	/***
	 * 控件的缓冲类
	 * 
	 */
	private class ViewHolder {
		TextView effietTime;
		TextView truckNum;
		TextView truckLength;
		// 司机响应的运费价格
		TextView price;
		TextView runMiles;
		TextView registTime;
		RatingBar stars;
		ImageView truckImg;
		Button choice;
		Button location;
		ImageView certificationImg;
		ImageView unCertificationImg;
	}

	/**
	 * Returns null for null input, which String.format then prints as the text "null". UTF-8 is
	 * always available on Java, so the fallback branch returns the value unencoded.
	 */
	private static String encodeQueryValue(String value) {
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
	 * 异步提交选车下单
	 * 
	 */
	private class choiceTurck extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// Every query value is URL-encoded, so characters such as '&' or spaces in an id
			// cannot split or break the query string.
			String httpUrl = String.format(UrlConst.TEST_SERVER + "api.ashx?action=placeorder&orderno=%s&userid=%s&carid=%s",
					encodeQueryValue(orderNo), encodeQueryValue(params[0]), encodeQueryValue(params[1]));
			String result = UrlAcess.communication_get(httpUrl);
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows the progress dialog before the request starts; each path in onPostExecute
			// cancels it first.
			RoundDialog.showRoundProcessDialog((Activity) context);
		}

		// json解析
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			RoundDialog.cancelRoundDialog();
			if (result != null) {
				try {
					// The reply is XML, converted to JSON and unwrapped in two steps, root then
					// head. The "code" field under head decides the result: 1 means success, and
					// any other code shows the server's "message".
					JSONObject jsonObj = XML.toJSONObject(result);
					String root = jsonObj.getString("root");
					String head = new JSONObject(root).getString("head");
					jsonObj = new JSONObject(head);
					if (jsonObj.getInt("code") == 1) {
						Toast.makeText(
								context,
								context.getResources().getString(R.string.choice_price_success),
								Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(context, GoodsOwnerOrder.class);
						context.startActivity(intent);

						((Activity) context).finish();
					} else {
						Toast.makeText(
								context,
								jsonObj.getString("message"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Covers replies that are not XML or lack root, head or code. The request may
					// still have gone through, so the user is pointed to the order list.
					Toast.makeText(
							context,
							"无法确认下单结果，请在订单列表中查看",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(
						context,
						context.getResources().getString(R.string.please_check_net_work),
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
