/*
 * Shows one truck's details, fetched from the server for the truck id passed in the "truckId"
 * intent extra. init binds the views and starts getResult. getResult downloads the getcarownerinfo
 * response off the main thread and fills every view from the first parsed record. A round progress
 * dialog stays up from onPreExecute until onPostExecute. Tapping any of the three photos opens
 * ImageClickBigShower with that photo's URL.
 */
package com.jaldalia.pocketlogistics.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.base.BaseActivity;
import com.jaldalia.pocketlogistics.entity.TruckDetailsInfo;
import com.jaldalia.pocketlogistics.model.MyTruckJsonReader;
import com.jaldalia.pocketlogistics.utils.ImageManager;
import com.jaldalia.pocketlogistics.utils.RoundDialog;
import com.jaldalia.pocketlogistics.utils.UrlAcess;
import com.jaldalia.pocketlogistics.utils.UrlConst;
import com.jaldalia.pocketlogistics.view.HeaderView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/*
 * 车辆详细信息界面
 */

public class TruckDetails extends BaseActivity {

	/**
	 * Read from the intent in init. If the extra is absent it is null, encodeQueryValue passes
	 * null through, and String.format writes the text "null" into the query.
	 */
	private String truckId;
	/**
	 * Filled by MyTruckJsonReader in onPostExecute; only the entry at index 0 is ever read.
	 */
	private List<Map<String, String>> truckDetailsList;

	private HeaderView headerView;
	private TextView truckType; // 车辆类型
	private TextView truckName; // 司机姓名
	private TextView truckNum; // 车牌号码
	private TextView truckLength; // 车辆长度
	private TextView registTime; // 注册时间
	private TextView xslc; // 行驶里程
	private ImageView truckImg; // 车辆图片
	private ImageView jszImg; // 驾驶证照
	private ImageView xszImg; // 行驶证照
	private RatingBar star; // 星级
	private TextView status; // 车辆状态
	private Button ok;

	/**
	 * The layout must be set before init runs, because init looks up every view with findViewById.
	 */
	@Override
	protected void onCreate_(Bundle savedInstanceState) {
		setContentView(R.layout.truckdetails);
		headerView = (HeaderView) findViewById(R.id.header);
		headerView.setCenterText(getResources().getString(R.string.truckdetails));
		// Both the header back control and the ok button just finish this activity.
		headerView.setBackLnOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TruckDetails.this.finish();
			}
		});
		init();
	}

	private void init() {
		truckId = getIntent().getStringExtra("truckId");
		truckNum = (TextView) findViewById(R.id.truck_num_text);
		truckType = (TextView) findViewById(R.id.truck_type_text);
		truckLength = (TextView) findViewById(R.id.truck_length_text);
		status = (TextView) findViewById(R.id.truck_status_text);
		xslc = (TextView) findViewById(R.id.run_miles_text);
		registTime = (TextView) findViewById(R.id.regist_time_text);
		truckName = (TextView) findViewById(R.id.driver_name_text);
		star = (RatingBar) findViewById(R.id.ratingbar);
		xszImg = (ImageView) findViewById(R.id.xszpic__image_text);
		jszImg = (ImageView) findViewById(R.id.jsz_image_text);
		truckImg = (ImageView) findViewById(R.id.truck_image_text);
		ok = (Button) findViewById(R.id.ok);
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				TruckDetails.this.finish();
			}
		});
		// Started only after all views are bound, because onPostExecute writes to them.
		new getResult().execute();
	}

	/**
	 * Percent-encodes a value for the query string, so "a b&c" becomes "a+b%26c". UTF-8 is always
	 * present in Java, so the catch cannot be reached in practice.
	 */
	private static String encodeQueryValue(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private class getResult extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String mUrl = String.format(UrlConst.TEST_SERVER + "api.ashx?action=getcarownerinfo&userid=%s",
					encodeQueryValue(truckId));
			// Runs on the background thread; whatever this returns is handed to onPostExecute,
			// where null is treated as a network problem.
			return UrlAcess.communication_get(mUrl);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			RoundDialog.showRoundProcessDialog(TruckDetails.this);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Dismissed before the null check so the dialog closes on both the success and failure
			// paths.
			RoundDialog.cancelRoundDialog();
			if (result != null) {
				try {

					truckDetailsList = new ArrayList<Map<String, String>>();
					MyTruckJsonReader myTruckJsonReader = new MyTruckJsonReader();
					// The reader is given the fresh list and returns the list that is then used.
					truckDetailsList = myTruckJsonReader.MyTruckJsonToMaps(result, TruckDetails.this,
							truckDetailsList);

					truckNum.setText(truckDetailsList.get(0).get(TruckDetailsInfo.TRUCK_NUM));// 车牌号码
					truckType.setText(truckDetailsList.get(0).get(TruckDetailsInfo.TRUCK_TYPE));// 车辆类型
					truckLength.setText(truckDetailsList.get(0).get(TruckDetailsInfo.TRUCK_LENGTH)
							+ getResources().getString(R.string.meter));// 车辆长度
					// Only the exact string "1" shows the transporting label; "0", an empty string
					// or any other value shows the waiting-for-goods label.
					if (truckDetailsList.get(0).get(TruckDetailsInfo.STATE).equals("1")) {
						status.setText(getResources().getString(R.string.transporting));// 车辆状态
					} else {
						status.setText(getResources().getString(R.string.waite_goods));// 车辆状态
					}
					// The mileage text and the length text above are raw server strings with a
					// unit string appended.
					xslc.setText(truckDetailsList.get(0).get(TruckDetailsInfo.RUN_MILES)
							+ getResources().getString(R.string.km));// 行驶里程
					// Keeps only the first ten characters. A shorter value throws
					// StringIndexOutOfBoundsException, the catch below absorbs it, and the views
					// after this line are left unfilled.
					registTime.setText(truckDetailsList.get(0).get(TruckDetailsInfo.REGIST_TIME).substring(0, 10));// 注册时间
					truckName.setText(truckDetailsList.get(0).get(TruckDetailsInfo.TRUCK_NAME));// 司机姓名
					// Parses the star string, so "4.5" gives a rating of 4.5.
					star.setRating(Float.parseFloat(truckDetailsList.get(0).get(TruckDetailsInfo.TRUCK_STAR)));// 星级
					// Each photo path is the server base plus "Image/" plus the record's path.
					// They are final so the click listeners below can capture them.
					final String truckImgPath = UrlConst.TEST_SERVER + "Image/"
							+ truckDetailsList.get(0).get(TruckDetailsInfo.TRUCK_PHOTO);
					final String jszImgPath = UrlConst.TEST_SERVER + "Image/"
							+ truckDetailsList.get(0).get(TruckDetailsInfo.JSZ_PHOTO_PATH);
					final String xszImgPath = UrlConst.TEST_SERVER + "Image/"
							+ truckDetailsList.get(0).get(TruckDetailsInfo.XSZ_PHOTO_PATH);
					ImageManager.from(TruckDetails.this).displayImage(truckImg, truckImgPath, 0, true);// 车辆照片
					ImageManager.from(TruckDetails.this).displayImage(jszImg, jszImgPath, 0, true);// 驾驶证照
					ImageManager.from(TruckDetails.this).displayImage(xszImg, xszImgPath, 0, true);// 行驶证照
					// Listeners are attached only when parsing got this far. Each one sends its
					// own photo URL as the "imgPath" extra.
					truckImg.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(TruckDetails.this, ImageClickBigShower.class);
							intent.putExtra("imgPath", truckImgPath);
							startActivity(intent);
						}
					});
					jszImg.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(TruckDetails.this, ImageClickBigShower.class);
							intent.putExtra("imgPath", jszImgPath);
							startActivity(intent);
						}
					});
					xszImg.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(TruckDetails.this, ImageClickBigShower.class);
							intent.putExtra("imgPath", xszImgPath);
							startActivity(intent);
						}
					});

				} catch (Exception e) {

				}
			} else {
				// A null result leaves every view empty and only shows this message.
				makeText(TruckDetails.this, getResources().getString(R.string.please_check_net_work));
			}
		}
	}
}
