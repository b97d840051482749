/*
 * Shows the signed-in truck owner's first truck. On creation the screen binds its views, then runs
 * an AsyncTask that fetches car info for the stored "ID" preference, parses it into a list of
 * string maps and fills the views from the first map. The maps field is shared between that task
 * and the edit link. Once a truck is loaded, the link packs its fields into a twelve-entry list
 * for UpdateTruckInfo; otherwise it opens that screen with a "first" flag. Any returned result
 * carrying a TRUCK_NUM extra starts another fetch.
 */
package com.jaldalia.pocketlogistics.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.base.BaseActivity;
import com.jaldalia.pocketlogistics.entity.TruckDetailsInfo;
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

public class TruckOwnerMyTruck extends BaseActivity
{

	private HeaderView headerView;
	@Override
	protected void onCreate_(Bundle savedInstanceState) 
	{
		// The layout must be set before init looks up views, and init must run before the task
		// starts so onPostExecute finds every view bound.
		setContentView(R.layout.truck_owner_mytruck_activity);
		headerView = (HeaderView)this.findViewById(R.id.header);
		headerView.setCenterText(this.getResources().getString(R.string.my_trucks));
		headerView.setBackLnOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});
		init();
		new getTruckInfo().execute();
	}
	
	/** 定义车主个人车辆信息所需的组件 */
	private TextView truckNum;//车牌号
	private TextView truckType;//车型
	private TextView truckLength;//车长
	private TextView status;//状态
	private TextView runMiles;//已行驶里程
	private TextView registTime;//注册时间
	private TextView driverName;//驾驶员
	private TextView contactMethod;//联系方式
	private TextView change;//修改
	private Button editLine;//编辑常跑路线
	private ImageView truck;//车的照片
	private ImageView certification;//认证成功标志
	private ImageView unCertification;//认证失败标志
	private RatingBar ratingBar;//车辆星级
	
	/** 封装从网络得到的每辆车的相关信息 */
	private List<Map<String, String>> maps = new ArrayList<Map<String,String>>();
	private void init()
	{
		truckNum = (TextView)this.findViewById(R.id.truck_num_text);
		truckType = (TextView)this.findViewById(R.id.truck_type_text);
		truckLength = (TextView)this.findViewById(R.id.truck_length_text);
		status = (TextView)this.findViewById(R.id.status_text);
		runMiles = (TextView)this.findViewById(R.id.run_miles_text);
		registTime = (TextView)this.findViewById(R.id.regist_time_text);
		driverName = (TextView)this.findViewById(R.id.driver_name_text);
		contactMethod = (TextView)this.findViewById(R.id.contact_method_text);
		change = (TextView)this.findViewById(R.id.change_text);
		editLine =(Button)this.findViewById(R.id.edit_line_btn);
		truck = (ImageView)this.findViewById(R.id.truck_img);
		certification = (ImageView)this.findViewById(R.id.certification_img);
		unCertification = (ImageView)this.findViewById(R.id.un_certification_img);
		ratingBar = (RatingBar)this.findViewById(R.id.ratingbar);
		//编辑常跑路线点击事件
		editLine.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0)
			{
				Intent intent = new Intent(TruckOwnerMyTruck.this, MyLine.class);
				// Sends the plate as currently displayed, so before a load it carries whatever
				// text the layout holds.
				intent.putExtra(TruckInfo.TRUCK_NUM, truckNum.getText().toString().trim());
				startActivity(intent);
			}
		});
		
		//修改按钮点击事件
		change.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				if(maps!=null && maps.size()>0)
				{
					Intent intent = new Intent(TruckOwnerMyTruck.this,UpdateTruckInfo.class);
					Map<String, String> map = maps.get(0);
					// Positions are fixed: 0 plate, 1 type, 2 length, 3 miles, 4 registration
					// time, 5 driver, 6 mobile, 7 photo, 8 user ID, 9 JSZ photo path, 10 XSZ photo
					// path, 11 company. Each add appends, so the index argument always equals the
					// current size.
					ArrayList<String> list = new ArrayList<String>();
					// Every one of these keys must be present in the map, since get followed by
					// toString needs a non-null value; empty values are stored as "".
					if(map.get(TruckInfo.TRUCK_NUM).toString().equals(""))list.add(0,"");
					else list.add(0, map.get(TruckInfo.TRUCK_NUM));
					if(map.get(TruckInfo.TRUCK_TYPE).toString().equals(""))list.add(1,"");
					else list.add(1, map.get(TruckInfo.TRUCK_TYPE));
					if(map.get(TruckInfo.TRUCK_LENGTH).toString().equals(""))list.add(2,"");
					else list.add(2, map.get(TruckInfo.TRUCK_LENGTH));
					if(map.get(TruckInfo.RUN_MILES).toString().equals(""))list.add(3,"");
					else list.add(3, map.get(TruckInfo.RUN_MILES));
					if(map.get(TruckInfo.REGIST_TIME).toString().equals(""))list.add(4,"");
					else list.add(4, map.get(TruckInfo.REGIST_TIME).substring(0, map.get(TruckInfo.REGIST_TIME).length()-8));
					if(map.get(TruckInfo.DRIVER_NAME).toString().equals(""))list.add(5,"");
					else list.add(5, map.get(TruckInfo.DRIVER_NAME));
					if(map.get(TruckInfo.CONTACT_MOBILE).toString().equals(""))list.add(6,"");
					else list.add(6, map.get(TruckInfo.CONTACT_MOBILE));
					if(map.get(TruckInfo.TRUCK_PHOTO).toString().equals(""))list.add(7,"");
					else list.add(7, map.get(TruckInfo.TRUCK_PHOTO));
					// The user ID comes from preferences, not from the parsed truck map.
					list.add(8, PreferencesUtil.getString("ID", ""));
					if(map.get(TruckInfo.JSZ_PHOTO_PATH).toString().equals(""))list.add(9,"");
					else list.add(9, map.get(TruckInfo.JSZ_PHOTO_PATH));
					if(map.get(TruckInfo.XSZ_PHOTO_PATH).toString().equals(""))list.add(10,"");
					else list.add(10, map.get(TruckInfo.XSZ_PHOTO_PATH));
					if(map.get(TruckDetailsInfo.TRUCK_Company).toString().equals(""))list.add(11,"");
					else list.add(11, map.get(TruckDetailsInfo.TRUCK_Company));
					intent.putStringArrayListExtra("list", list);
					// Request code 3 is not checked on return; only the TRUCK_NUM extra decides
					// whether to reload.
					startActivityForResult(intent, 3);
				}else 
				{
					Intent intent = new Intent(TruckOwnerMyTruck.this,UpdateTruckInfo.class);
					// No truck loaded yet, so the update screen gets only a "first" marker instead
					// of a field list.
					intent.putExtra("first", "first");
					startActivityForResult(intent, 3);
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		// The returned intent is null when the started screen finishes without data, so the reload
		// needs both the intent and its TRUCK_NUM extra.
		if(intent!=null && intent.hasExtra(TruckInfo.TRUCK_NUM))
		{
			new getTruckInfo().execute();
		}
	}
	
	/**
	 * 获取单辆车的状态信息
	 * 异步任务getTruckInfo,访问网络，解析从网络返回的json数据，并填充界面组件
	 */
	private class getTruckInfo extends AsyncTask<String, Void, String>
	{
		@Override
		protected String doInBackground(String... str) 
		{
			// Builds a GET URL on the test server with the stored ID, or an empty userid when none
			// is saved. The returned string, possibly null, goes to onPostExecute.
			return UrlAcess.communication_get(
					String.format(UrlConst.TEST_SERVER + "api.ashx?action=getcarinfo&userid=%s", PreferencesUtil.getString("ID", "")));
		}
		
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// The progress dialog opens on the UI thread before the request and closes at the
			// start of onPostExecute.
			RoundDialog.showRoundProcessDialog(TruckOwnerMyTruck.this);
		}
		
		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			Log.i("aaa", "车辆信息："+result);
			RoundDialog.cancelRoundDialog();
			// A null result only closes the dialog: the views keep their old values and no message
			// is shown.
			if(result!=null)
			{
				maps = new ArrayList<Map<String,String>>();
				// The reader receives a fresh list, and its return value replaces maps.
				maps = new MyTruckJsonReader().MyTruckJsonToMaps(result, TruckOwnerMyTruck.this, maps);
				if(maps!=null&&maps.size()>0)
				{
					truckNum.setText(maps.get(0).get(TruckInfo.TRUCK_NUM));
					truckType.setText(maps.get(0).get(TruckInfo.TRUCK_TYPE));
					truckLength.setText(maps.get(0).get(TruckInfo.TRUCK_LENGTH)
							+TruckOwnerMyTruck.this.getResources().getString(R.string.meter));
					runMiles.setText(maps.get(0).get(TruckInfo.RUN_MILES)+TruckOwnerMyTruck.this.getResources().getString(R.string.km));
					String time = maps.get(0).get(TruckInfo.REGIST_TIME);
					// Cut the same way as in the edit list; a null or empty time leaves the
					// previous text in place.
					if(time!=null && !(time.equals("")))registTime.setText(time.subSequence(0, time.length()-8));
					driverName.setText(maps.get(0).get(TruckInfo.DRIVER_NAME));
					contactMethod.setText(maps.get(0).get(TruckInfo.CONTACT_MOBILE));
					// Values "2" and "3" show the certified badge, and any other value shows the
					// uncertified one. Both branches save the raw value under CERTIFICATION in
					// preferences. A missing value would throw on equals.
					boolean isLevelTwo = maps.get(0).get(TruckInfo.CERTIFICATION).equals("2");
					if(maps.get(0).get(TruckInfo.CERTIFICATION).equals("3")|isLevelTwo)
					{
						certification.setVisibility(View.VISIBLE);
						unCertification.setVisibility(View.GONE);
						PreferencesUtil.putString(TruckInfo.CERTIFICATION, maps.get(0).get(TruckInfo.CERTIFICATION));
					}else 
					{
						PreferencesUtil.putString(TruckInfo.CERTIFICATION, maps.get(0).get(TruckInfo.CERTIFICATION));
						certification.setVisibility(View.GONE);
						unCertification.setVisibility(View.VISIBLE);
					}
					// Server base plus "Image/" plus the photo name. Declared final so the click
					// listener can capture it for the full-size viewer.
					final String truckImgPath = UrlConst.TEST_SERVER + "Image/"+maps.get(0).get(TruckInfo.TRUCK_PHOTO);
					ImageManager.from(TruckOwnerMyTruck.this).displayImage(truck, truckImgPath, 0, true);
					// Each successful load installs a new listener that replaces the previous one.
					truck.setOnClickListener(new View.OnClickListener() 
					{
						@Override
						public void onClick(View arg0)
						{
							Intent intent = new Intent(TruckOwnerMyTruck.this,ImageClickBigShower.class);
							intent.putExtra("imgPath", truckImgPath);
							startActivity(intent);
						}
					});
					// State "1" means transporting, and any other value shows waiting for goods.
					if(maps.get(0).get(TruckInfo.STATE).equals("1"))
					{
						status.setText(TruckOwnerMyTruck.this.getResources().getString(R.string.transporting));
					}else
					{
						status.setText(TruckOwnerMyTruck.this.getResources().getString(R.string.waite_goods));
					}
					String rating = maps.get(0).get(TruckInfo.STAR);
					// A missing or empty star value shows as zero stars; a non-numeric value would
					// make parseFloat throw.
					if(rating==null || rating.equals(""))
					{
						rating = "0";
					}
					ratingBar.setRating(Float.parseFloat(rating));
				}
				else 
				{
					// The server replied but nothing parsed, so a no-data toast appears and the
					// views keep any earlier values.
					makeText(TruckOwnerMyTruck.this, TruckOwnerMyTruck.this.getResources().getString(R.string.has_no_data));
				}
			}
			
		}
	}
	
}
