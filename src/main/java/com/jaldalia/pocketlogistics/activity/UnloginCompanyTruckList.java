/*
 * Shows a paged list of trucks to a user who is not logged in, filtered by an optional start and
 * end province and city. Creating the screen, pulling down, or choosing a place through SelectCity
 * all reset to page 1 and run getList. Pulling up at the footer asks for the next page with
 * loadMore set. getList sends a getcarlist request built from the four place fields plus pageSize
 * and pageNum. It then either replaces maps and the adapter or, on load-more, refreshes the
 * existing adapter. Tapping any row opens a dialog that leads to login or registration.
 */
package com.jaldalia.pocketlogistics.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.adapter.UnloginAllCompanyTruckListAdapter;
import com.jaldalia.pocketlogistics.base.BaseActivity;
import com.jaldalia.pocketlogistics.model.CompanyTruckListJsonReader;
import com.jaldalia.pocketlogistics.utils.MyAlertDialog;
import com.jaldalia.pocketlogistics.utils.RoundDialog;
import com.jaldalia.pocketlogistics.utils.UrlAcess;
import com.jaldalia.pocketlogistics.utils.UrlConst;
import com.jaldalia.pocketlogistics.view.FooterView;
import com.jaldalia.pocketlogistics.view.HeaderView;
import com.jaldalia.pocketlogistics.view.MyListViewPullDownAndUp2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/*  
 * 作用：未登录时候的所有的车源
 */
public class UnloginCompanyTruckList extends BaseActivity implements View.OnClickListener{
	private FooterView footerView;
	private HeaderView headerView;
	/**底部listview**/
	private MyListViewPullDownAndUp2 lv;
	/**查找的车源列表**/
	private List<Map<String,String>> maps;
	/**车源列表的adapter**/
	private UnloginAllCompanyTruckListAdapter adapter;
	/**起始城市**/
	private TextView startAdd;
	/**到达城市**/
	private TextView endAdd;
	/**选择城市的页面**/
	private Intent selectCityIntent;
	/**查询的页数**/
	private int pageNum=1;
	/**每页展示的条数**/
	private int pageSize=15;
	/**看是不是点击加载更多**/
	private boolean loadMore=false;
	/**起始的地址**/
	private String startProvinceName="";
	/**
	 * An empty string means no filter for that end; the four place fields go straight into the
	 * query, so an unset place sends an empty value such as FromCity=.
	 */
	private String startCityName="";
	/**终到地的地址**/
	private String endProvinceName="";
	private String endCityName="";
	@Override
	protected void onCreate_(Bundle savedInstanceState) {
		setContentView(R.layout.company_truck_list_activity);
		
		headerView=(HeaderView)findViewById(R.id.header);
		headerView.setCenterText("我要找车");
		headerView.SetHideBack();
		
		footerView=(FooterView)findViewById(R.id.footer);
		footerView.setCorrectImgAndText(2);
		
		startAdd=(TextView)findViewById(R.id.start_address_edit);
		endAdd=(TextView)findViewById(R.id.end_address_edit);
		
		startAdd.setOnClickListener(this);
		endAdd.setOnClickListener(this);
		
		
		lv=(MyListViewPullDownAndUp2)findViewById(R.id.company_truck_list_lv);
		//下拉刷新的监听
		lv.setOnRefreshListner(new MyListViewPullDownAndUp2.OnRefreshListner() {
			@Override
			public void onRefresh() {
				// Pull-down always starts over at page 1 with loadMore off, so onPostExecute
				// builds a new list and adapter instead of extending the old one.
				loadMore=false;
				pageNum=1;
				new getList().execute();
			}
		});
		//当lv的item被点击的时候
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The position is ignored; every row shows the same login/register prompt.
				showDialog();
			}
		});
		//上拉加载更多的监听
		lv.setOnFootLoadingListener(new MyListViewPullDownAndUp2.OnFootLoadingListener() {
			@Override
			public void onFootLoading() {
				// A list shorter than a full run of pages means the server has run out. For
				// example, with pageSize 15 on page 2, 27 rows is below 30, so nothing is fetched,
				// while 30 rows lets page 3 be requested. A null maps skips this check and
				// requests the next page.
				if(maps!=null&&(maps.size()<(pageSize*pageNum))){
					makeText(UnloginCompanyTruckList.this, getResources().getString(R.string.has_no_more_data));
					//执行完毕之后关闭刚才的下拉刷新
					lv.onFootLoadingComplete();
				}else{
					// pageNum is raised before the request; onPostExecute lowers it again if the
					// reply is null.
					pageNum=pageNum+1;
					loadMore=true;
					new getList().execute();
				}
			}
		});
		//初始化车源列表
		new getList().execute();
	}
	/**展示dialog**/
	public void showDialog(){
		View view = LayoutInflater.from(this).inflate(R.layout.login_regiest_dialog, null);
		TextView text=(TextView)view.findViewById(R.id.dialog_text);
		text.setText("亲爱的用户：\n  请及时登录或注册，您将获得海量的货源信息与车源信息，我们期待您的参与！！！");
		MyAlertDialog myAlertDialog = new MyAlertDialog(UnloginCompanyTruckList.this, view, getResources().getString(R.string.tips));
		// The dialog is final so both button listeners below can dismiss it after starting the
		// next screen.
		final AlertDialog dialog = myAlertDialog.customDialog();
		Button regist=(Button)view.findViewById(R.id.regist);
		Button login=(Button)view.findViewById(R.id.login);
		
		regist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(UnloginCompanyTruckList.this, Regist.class);
				startActivity(intent);
				dialog.dismiss();
			}
		});
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(UnloginCompanyTruckList.this, Login.class);
				startActivity(intent);
				dialog.dismiss();
			}
		});
	}
	/**
	 * 双击退出按钮退出程序
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event){
		// Only the first, non-repeated down event of the back key goes to pressTwiceExit. That
		// event is not passed to the superclass, so the default back handling never sees it. Other
		// keys and events go through as usual.
		if(event.getKeyCode()==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0&&event.getAction()==KeyEvent.ACTION_DOWN){
			pressTwiceExit();
			return false;
		}
		return super.dispatchKeyEvent(event);
	}

	/*
	 * 处理选择出发和到达地址
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes 1 and 2 match the ones onClick starts SelectCity with. resultCode is not
		// checked, so only whether data is null decides the branch.
		switch (requestCode) {
			//点击出发地址的时候
			case 1:
				if(data!=null){
					// Choosing the "all" entry clears the filter and blanks the field. Returning
					// without data also clears it but puts the prompt text back.
					if(!data.getStringExtra("city").equals(getResources().getString(R.string.all))){
						startProvinceName=data.getStringExtra("province");
						startCityName=data.getStringExtra("city");
						startAdd.setText(startProvinceName+startCityName);
					}else{
						startProvinceName="";
						startCityName="";
						startAdd.setText("");
					}
				}else{
					startProvinceName="";
					startCityName="";
					startAdd.setText("选择起运地");
				}
				// Any change to the start place refetches from page 1, so the filtered list
				// replaces what was shown.
				loadMore=false;
				pageNum=1;
				new getList().execute();
				break;
			//点击到达地址的时候
			case 2:
				if(data!=null){
					if(!data.getStringExtra("city").equals(getResources().getString(R.string.all))){
						endProvinceName=data.getStringExtra("province");
						endCityName=data.getStringExtra("city");
						endAdd.setText(endProvinceName+endCityName);
					}else{
						endProvinceName="";
						endCityName="";
						endAdd.setText("");
					}
				}else{
					endProvinceName="";
					endCityName="";
					endAdd.setText("选择目的地");
				}
				// Same reset as for the start place, so a new destination always reloads from the
				// first page.
				loadMore=false;
				pageNum=1;
				new getList().execute();
				break;
		};
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			//出发地址
			case R.id.start_address_edit:
				// One intent is built lazily and shared by both fields; the two launches differ
				// only by request code.
				if(selectCityIntent==null){
					selectCityIntent=new Intent(UnloginCompanyTruckList.this, SelectCity.class);
				}
				startActivityForResult(selectCityIntent, 1);
				break;
			//到达地址
			case R.id.end_address_edit:
				if(selectCityIntent==null){
					selectCityIntent=new Intent(UnloginCompanyTruckList.this, SelectCity.class);
				}
				startActivityForResult(selectCityIntent, 2);
				break;
			default:
				break;
				
		}
	}
	/**公司车辆列表查询**/
	public class getList extends AsyncTask<String,Void,String>{
		@Override
		protected String doInBackground(String... params) {
			// The filter and page fields are read when the task runs on the background thread, not
			// when it is created. The numbers are boxed to fit the %s slots.
			return UrlAcess.communication_get(String.format(UrlConst.TEST_SERVER + "api.ashx?action=getcarlist&FromProvince=%s&FromCity=%s&ToProvince=%s&ToCity=%s&pagesize=%s&currentpage=%s",
					startProvinceName, startCityName, endProvinceName, endCityName,
					Integer.valueOf(pageSize), Integer.valueOf(pageNum)));
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog opened here is cancelled in onPostExecute on every path.
			RoundDialog.showRoundProcessDialog(UnloginCompanyTruckList.this);
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.i("aaa", "未登录时候的所有车源信息:"+result);
			RoundDialog.cancelRoundDialog();
			// A null reply is treated as a network failure, and the current list stays on screen.
			// A failed load-more gives its page number back so the page is asked for again.
			if(result!=null){
				if(!loadMore){
					// A fresh load starts from a new empty list. On load-more, the current list
					// goes to the reader with the reply, and its return value becomes maps.
					maps=new ArrayList<Map<String,String>>();
				}
				maps=new CompanyTruckListJsonReader().CompanyTruckListJsonToMaps(result, UnloginCompanyTruckList.this,maps);
				if(maps!=null&&maps.size()>0){
					// A non-empty load-more only notifies the adapter from the earlier load, while
					// a fresh load installs a new adapter over maps.
					if(loadMore){
						adapter.notifyDataSetChanged();
					}else{
						adapter=new UnloginAllCompanyTruckListAdapter(UnloginCompanyTruckList.this, maps);
						lv.setAdapter(adapter);
					}
				}else{
					// An empty result still installs a new adapter, which removes the old rows
					// from view, and then shows the no-data message.
					adapter=new UnloginAllCompanyTruckListAdapter(UnloginCompanyTruckList.this, maps);
					lv.setAdapter(adapter);
					makeText(UnloginCompanyTruckList.this, getResources().getString(R.string.has_no_data));
				}
			}else{
				if(loadMore){
					pageNum=pageNum-1;
				}
				makeText(UnloginCompanyTruckList.this, getResources().getString(R.string.please_check_net_work));
			}
			//执行完毕之后关闭刚才的下拉刷新和上拉加载更多
			lv.onRefreshComplete();
			lv.onFootLoadingComplete();
		}
	}
}
