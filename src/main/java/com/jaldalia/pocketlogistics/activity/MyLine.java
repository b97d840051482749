/*
 * Shows the user's one published truck line, fetched from the server, and lets them edit it,
 * delete it or publish a new one. The screen switches between two states by visibility: the line
 * details with edit and delete buttons, or a single publish button when there is no line.
 * getMyLine fills the details and the lineId field from the first parsed entry. Edit and
 * deleteLine both rely on that lineId, so they act on whatever line the last successful query
 * found. The query runs on create and again on every restart, so returning from SendLine refreshes
 * the screen.
 */
package com.jaldalia.pocketlogistics.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.base.BaseActivity;
import com.jaldalia.pocketlogistics.entity.TruckInfo;
import com.jaldalia.pocketlogistics.model.MyLineJsonReader;
import com.jaldalia.pocketlogistics.utils.MyAlertDialog;
import com.jaldalia.pocketlogistics.utils.PreferencesUtil;
import com.jaldalia.pocketlogistics.utils.RoundDialog;
import com.jaldalia.pocketlogistics.utils.UrlAcess;
import com.jaldalia.pocketlogistics.utils.UrlConst;
import com.jaldalia.pocketlogistics.view.HeaderView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyLine extends BaseActivity {

	private TextView truckNum;//车牌号
	private TextView startAddress;//出发地
	private TextView endAddress;//目的地
	private TextView weightPrice;//按重量报价
	private TextView volumePrice;//按体积报价
	private TextView allPrice;//整车报价
	private TextView effeftTime;//有效时间
	private Button edit;//编辑
	private Button delete;//删除
	private Button sendLineRightNow;//立即发布路线
	private LinearLayout sendLineRightNowLl;
	private LinearLayout editAndDeletell;
	private LinearLayout lineMsgLl;
	/**
	 * Stays "0" until a query returns a line, and keeps its last value after a delete or a failed
	 * query.
	 */
	private String lineId = "0";//路线ID
	private List<Map<String, String>> maps;
	
	private HeaderView headerView;

	@Override
	protected void onCreate_(Bundle savedInstanceState) {
		setContentView(R.layout.my_line_activity);
		headerView = (HeaderView)findViewById(R.id.header);
		headerView.setCenterText(getResources().getString(R.string.my_line));
		headerView.setBackLnOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyLine.this.finish();
			}
		});
		init();
		// The truck number comes only from the launching intent; the line query never sets it.
		Intent intent = getIntent();
		if(intent.hasExtra(TruckInfo.TRUCK_NUM)){
			truckNum.setText(intent.getStringExtra(TruckInfo.TRUCK_NUM));
		}
	}

	private void init() {
		truckNum = (TextView)findViewById(R.id.truck_num_text);
		startAddress = (TextView)findViewById(R.id.start_address_text);
		endAddress = (TextView)findViewById(R.id.end_address_text);
		weightPrice = (TextView)findViewById(R.id.weight_price_text);
		volumePrice = (TextView)findViewById(R.id.volume_price_text);
		allPrice = (TextView)findViewById(R.id.all_truck_price_text);
		effeftTime = (TextView)findViewById(R.id.effect_time_text);
		edit = (Button)findViewById(R.id.edit_btn);
		delete = (Button)findViewById(R.id.delete_btn);
		sendLineRightNow = (Button)findViewById(R.id.send_line_right_now_btn);
		sendLineRightNowLl = (LinearLayout)findViewById(R.id.send_line_right_now_ll);
		editAndDeletell = (LinearLayout)findViewById(R.id.edit_and_delete_ll);
		lineMsgLl = (LinearLayout)findViewById(R.id.line_msg_ll);
		//编辑按钮点击事件
		edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passing the current line id opens SendLine for that line, unlike the publish
				// button, which sends no id.
				Intent intent = new Intent(MyLine.this, SendLine.class);
				intent.putExtra(TruckInfo.LINE_ID, lineId);
				startActivity(intent);
			}
		});
		//删除按钮点击事件
		delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//弹出提示对话框
				new MyAlertDialog(MyLine.this, getResources().getString(R.string.tips), 
												getResources().getString(R.string.confirm_delete_this_line), 
												cancleOnclick, deleteOnclick, 
												getResources().getString(R.string.confirm_delete_line), 
												getResources().getString(R.string.cancel));
			}
		});
		//立即发布路线按钮点击事件
		sendLineRightNow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//跳转到“我要发路线”界面
				Intent intent = new Intent(MyLine.this, SendLine.class);
				startActivity(intent);
			}
		});
		//查询“我的路线”数据
		new getMyLine().execute();
	}
	//对话框--取消监听
	DialogInterface.OnClickListener cancleOnclick = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	};
	//对话框--确定删除监听
	DialogInterface.OnClickListener deleteOnclick = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Deletion starts only after the user confirms in the dialog that the delete button
			// opens.
			dialog.dismiss();
			new deleteLine().execute();//删除线路
		}
	};
	@Override
	protected void onRestart() {
		// Queries again so that changes made in SendLine show when the user comes back to this
		// screen.
		super.onRestart();
		//查询“我的路线”
		new getMyLine().execute();
	}
	private class deleteLine extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... params) {
			// Deletes by the user id stored in preferences and the lineId captured by the last
			// query.
			String deleteLineUrl = String.format(UrlConst.TEST_SERVER + "api.ashx?action=droppublishcar&userId=%s&publishid=%s", PreferencesUtil.getString("ID", ""), lineId);
			String result = UrlAcess.communication_get(deleteLineUrl);
			return result;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			RoundDialog.showRoundProcessDialog(MyLine.this);
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			RoundDialog.cancelRoundDialog();
			if (result != null) {
				// The response is reduced by XmlToResult; "1" means the line was deleted, and any
				// other value is shown to the user as the message.
				String delRes = XmlToResult(result);
				if ("1".equals(delRes)) {
					makeText(MyLine.this, getResources().getString(R.string.delete_success));
					// After a delete, switches to the empty state so only the publish button
					// remains.
					sendLineRightNowLl.setVisibility(View.VISIBLE);
					lineMsgLl.setVisibility(View.GONE);
					editAndDeletell.setVisibility(View.GONE);
				}else {
					makeText(MyLine.this, delRes);
				}
			}else {
				makeText(MyLine.this, getResources().getString(R.string.please_check_net_work));
			}
			
		}
	}
	//查询我的路线
	private class getMyLine extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... params) {
			String getLineUrl = String.format(UrlConst.TEST_SERVER + "api.ashx?action=getpublishcarinfo&userid=%s", PreferencesUtil.getString("ID", ""));
			String result = UrlAcess.communication_get(getLineUrl);
			return result;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			//显示等待对话框
			RoundDialog.showRoundProcessDialog(MyLine.this);
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			//取消等待对话框
			RoundDialog.cancelRoundDialog();
			// On a network failure the views keep whatever state they already had.
			if (result != null) {
				maps = new ArrayList<Map<String,String>>();
				//解析json数据到maps
				maps = new MyLineJsonReader().MyLineJsonToMaps(result, MyLine.this, maps);
				
				// Only the first entry is used. For example, if the response parses into two
				// lines, the screen shows the first line's fields, and edit and delete use its id.
				if (maps != null && maps.size() > 0) {
					lineId = maps.get(0).get(TruckInfo.LINE_ID);
					startAddress.setText(maps.get(0).get(TruckInfo.START_ADDRESS));
					endAddress.setText(maps.get(0).get(TruckInfo.END_ADDRESS));
					weightPrice.setText(maps.get(0).get(TruckInfo.WEIGHT_OFFER));
					volumePrice.setText(maps.get(0).get(TruckInfo.VOLUME_OFFER));
					allPrice.setText(maps.get(0).get(TruckInfo.ALL_OFFER));
					effeftTime.setText(maps.get(0).get(TruckInfo.END_TIME));
					
					sendLineRightNowLl.setVisibility(View.GONE);
					lineMsgLl.setVisibility(View.VISIBLE);
					editAndDeletell.setVisibility(View.VISIBLE);
				}else {
					sendLineRightNowLl.setVisibility(View.VISIBLE);
					lineMsgLl.setVisibility(View.GONE);
					editAndDeletell.setVisibility(View.GONE);
				}
			}else {
				makeText(MyLine.this, getResources().getString(R.string.please_check_net_work));
			}
		}
	}

}
