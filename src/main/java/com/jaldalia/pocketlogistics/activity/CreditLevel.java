/*
 * Shows the logged-in user's truck and its credit standing: plate, type, length, mileage,
 * registration date, good/medium/poor comment counts, photo, status and star rating. onCreate_
 * binds the views through init and then starts getTruckInfo, which fetches by the stored user ID.
 * The task parses the reply with MyTruckJsonReader and fills the views from the first returned row
 * only. The detail button opens CommentDetail, and tapping the photo opens it full size.
 */
package com.jaldalia.pocketlogistics.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.base.BaseActivity;
import com.jaldalia.pocketlogistics.entity.TruckInfo;
import com.jaldalia.pocketlogistics.model.MyTruckJsonReader;
import com.jaldalia.pocketlogistics.utils.ImageManager;
import com.jaldalia.pocketlogistics.utils.PreferencesUtil;
import com.jaldalia.pocketlogistics.utils.RoundDialog;
import com.jaldalia.pocketlogistics.utils.UrlAcess;
import com.jaldalia.pocketlogistics.utils.UrlConst;
import com.jaldalia.pocketlogistics.view.HeaderView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CreditLevel extends BaseActivity {

	private HeaderView headerView;
	private TextView truckNum;
	private TextView truckType;
	private TextView truckLength;
	private TextView status;
	private TextView runMiles;
	private TextView registTime;
	private TextView niceCount,mediumCount,lowCount;
	private TextView starTruckOwner;
	private ImageView truck;
	private RatingBar ratingBar;
	private Button lookDetail;
	/**
	 * Starts empty and is handed to the JSON reader, then replaced by the list the reader returns.
	 */
	private List<Map<String, String>>  maps=new ArrayList<Map<String,String>>();
	
	@Override
	protected void onCreate_(Bundle savedInstanceState) {
		setContentView(R.layout.credit_level_activity);
		headerView=(HeaderView) findViewById(R.id.header);
		headerView.setCenterText(getResources().getString(R.string.credit_level));
		headerView.setBackLnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// init must run before the task starts, because onPostExecute writes into the views it
		// assigns.
		init();
		new getTruckInfo().execute();
	}
	private void init() {
		truckNum=(TextView) findViewById(R.id.truck_num_text);
		truckType=(TextView) findViewById(R.id.truck_type_text);
		truckLength=(TextView) findViewById(R.id.truck_length_text);
		status=(TextView) findViewById(R.id.status_text);
		runMiles=(TextView) findViewById(R.id.run_miles_text);
		registTime=(TextView) findViewById(R.id.regist_time_text);
		niceCount=(TextView) findViewById(R.id.nice_comments_num_text);
		mediumCount=(TextView) findViewById(R.id.medium_comments_num_text);
		lowCount=(TextView) findViewById(R.id.low_comments_num_text);
		
		starTruckOwner=(TextView) findViewById(R.id.you_are_star_truckowner_text);
		truck=(ImageView) findViewById(R.id.truck_img);
		ratingBar=(RatingBar) findViewById(R.id.ratingbar);
		lookDetail=(Button) findViewById(R.id.look_detail_btn);
		lookDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(CreditLevel.this,CommentDetail.class));
			}
		});
	}
	
	/**
	 * Turns the first character of a star value into a Chinese numeral, e.g. "4.5" gives "4" and
	 * then "四". Only 0 to 5 are mapped, so any other digit gives an empty string. A non-digit
	 * first character throws NumberFormatException, and an empty string fails at substring, so
	 * callers pass only non-empty values.
	 */
	private String numToText(String num){
		String s="";
		switch(Integer.parseInt(num.substring(0, 1))){
		
		case 0:
			s="零";
			break;
		case 1:
			s="一";
			break;
		case 2:
			s="二";
			break;
		case 3:
			s="三";
			break;
		case 4:
			s="四";
			break;
		case 5:
			s="五";
			break;
		}
		return s;
	}
	
	private class getTruckInfo extends AsyncTask<String, Void, String>{
		@Override
		protected String doInBackground(String... params) {
			// Queries by the user ID stored in preferences, defaulting to an empty string.
			String url = String.format(UrlConst.TEST_SERVER + "api.ashx?action=getcarinfo&userid=%s", PreferencesUtil.getString("ID", ""));
			return UrlAcess.communication_get(url);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			RoundDialog.showRoundProcessDialog(CreditLevel.this);
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog is closed whatever happens. A null result changes no views and shows no
			// message.
			RoundDialog.cancelRoundDialog();
			if(result!=null){
				
				// Only row 0 is read below, so any further rows are ignored.
				maps=new MyTruckJsonReader().MyTruckJsonToMaps(result,CreditLevel.this,maps);
				
				if(maps!=null&&maps.size()>0){
					//初始化车辆详细数据
					truckNum.setText(maps.get(0).get(TruckInfo.TRUCK_NUM));
					truckType.setText(maps.get(0).get(TruckInfo.TRUCK_TYPE));
					truckLength.setText(maps.get(0).get(TruckInfo.TRUCK_LENGTH)+getResources().getString(R.string.meter));
					runMiles.setText(maps.get(0).get(TruckInfo.RUN_MILES)+getResources().getString(R.string.km));
					String registTimeStr=maps.get(0).get(TruckInfo.REGIST_TIME);
					// The value needs at least 10 characters, or subSequence throws.
					if(registTimeStr!=null&&!registTimeStr.equals("")){
						registTime.setText(registTimeStr.subSequence(0, 10));//取前10个字符, 即year-month-day
					}
					niceCount.setText(maps.get(0).get(TruckInfo.NICE_COUNT));
					mediumCount.setText(maps.get(0).get(TruckInfo.MEDIUM_COUNT));
					lowCount.setText(maps.get(0).get(TruckInfo.LOW_COUNT));
					
					//车辆照片
					final String truckImgPath=UrlConst.TEST_SERVER + "Image/"+maps.get(0).get(TruckInfo.TRUCK_PHOTO);
					ImageManager.from(CreditLevel.this).displayImage(truck, truckImgPath, 0,true);
					truck.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(CreditLevel.this, ImageClickBigShower.class);
							intent.putExtra("imgPath", truckImgPath);
							startActivity(intent);
						}
					});
					//判断状态
					if(maps.get(0).get(TruckInfo.STATE).equals("1")){
						status.setText(getResources().getString(R.string.transporting));
					}else{
						status.setText(getResources().getString(R.string.waite_goods));
					}
					//设置是否是星级车主
					String stars=maps.get(0).get(TruckInfo.STAR);
					// A missing or empty star value gives a rating of 0; "3" gives three stars.
					ratingBar.setRating(stars==null||stars.equals("")?0:Float.parseFloat(stars));
					// With stars "3" the text reads now_you_are + "三" + star_truck_owner. Without
					// a value the numeral is left out, and numToText is never called with an empty
					// string.
					if(stars!=null&&!stars.equals("")){
						starTruckOwner.setText(getResources().getString(R.string.now_you_are)+numToText(stars)+getResources().getString(R.string.star_truck_owner));
					}else{
						starTruckOwner.setText(getResources().getString(R.string.now_you_are)+getResources().getString(R.string.star_truck_owner));
					}
				}else {
					makeText(CreditLevel.this, getResources().getString(R.string.has_no_data));
				}
			}
		}
	}
}
