/*
 * Builds the account screen. onCreate_ inflates the layout and points every control at this
 * activity's onClick; when the isLogin preference is set, it also fills in the name and mobile
 * fields and shows or hides menu buttons by the stored Type value. The avatar is resolved from
 * preferences both in onCreate_ and in onResume, so changes made on other screens show on return.
 * onClick sends each control to its target activity, several of them branching on Type. Logging
 * out goes through a confirmation dialog whose accept listener calls ExitApplication's
 * exit(false), opens Login and blanks the stored account and search preferences.
 */
package com.jaldalia.pocketlogistics.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.activity.truckowner.MyCollection;
import com.jaldalia.pocketlogistics.application.ExitApplication;
import com.jaldalia.pocketlogistics.base.BaseActivity;
import com.jaldalia.pocketlogistics.entity.GoodsInfo;
import com.jaldalia.pocketlogistics.entity.LoginInfo;
import com.jaldalia.pocketlogistics.entity.TruckInfo;
import com.jaldalia.pocketlogistics.utils.ConstantUtil;
import com.jaldalia.pocketlogistics.utils.ImageManager;
import com.jaldalia.pocketlogistics.utils.ImgTools;
import com.jaldalia.pocketlogistics.utils.MyAlertDialog;
import com.jaldalia.pocketlogistics.utils.PreferencesUtil;
import com.jaldalia.pocketlogistics.utils.UrlConst;
import com.jaldalia.pocketlogistics.view.FooterView;
import com.jaldalia.pocketlogistics.view.HeaderView;

public class Me extends BaseActivity implements View.OnClickListener {
	private HeaderView headerView;
	private FooterView footerView;

	/**
	 * Several of these buttons are shown or hidden per Type in onCreate_; the ones a branch does
	 * not touch keep whatever visibility the layout gives them.
	 */
	private Button exitBtn,creditLevelBtn,settingBtn, myTruckBtn,
			myGoodsBtn,myPolicyBtn,myMsgBtn,iWantToPay,myCollection;
	/**
	 * userName and mobileNumHead are only looked up inside the logged-in branch of onCreate_, so
	 * they stay null when the screen opens logged out.
	 */
	private TextView callText, aboutUsText,userName,mobileNumHead;


	private ImageView headImg;
	private Button personalBtn;
	private RelativeLayout personalRl;
	/**
	 * Holds the raw Headimg preference at first, and is replaced by the full server URL when the
	 * avatar is fetched remotely.
	 */
	private String headImgPath;
	@Override
	protected void onCreate_(Bundle savedInstanceState) {
		// The layout must be set before init, because init resolves every view with findViewById.
		setContentView(R.layout.me_activity);
		init();
		if (PreferencesUtil.getBoolean("isLogin")) {
			userName = (TextView) findViewById(R.id.username_text);
			mobileNumHead = (TextView) findViewById(R.id.mobilenum_text);
			mobileNumHead.setText(PreferencesUtil.getString("LoginName", ""));
			userName.setText(PreferencesUtil.getString("RealName", ""));
			// Baseline for any logged-in user: goods hidden, policy and messages shown. The Type
			// branches below then override parts of it.
			myGoodsBtn.setVisibility(View.GONE);
			myPolicyBtn.setVisibility(View.VISIBLE);
			myMsgBtn.setVisibility(View.VISIBLE);
			// For Type "3", only the truck button is added; goods, policy and pay are hidden, and
			// the personal button's label is replaced with a fixed string.
			if(PreferencesUtil.getString("Type", "").equals("3"))
			{

				personalBtn.setText("配送中心信息");
				myTruckBtn.setVisibility(View.VISIBLE);
				myGoodsBtn.setVisibility(View.GONE);
				myPolicyBtn.setVisibility(View.GONE);
				iWantToPay.setVisibility(View.GONE);
			}
			// For Type "2", the truck and credit-level buttons are shown and policy and pay are
			// hidden, while messages stay visible from the baseline.
			if(PreferencesUtil.getString("Type", "").equals("2")){
				myTruckBtn.setVisibility(View.VISIBLE);
				creditLevelBtn.setVisibility(View.VISIBLE);
				myPolicyBtn.setVisibility(View.GONE);
				iWantToPay.setVisibility(View.GONE);
			}
			// Type "1" only reveals the collection button and otherwise keeps the baseline. Any
			// other Type value gets the baseline alone.
			if(PreferencesUtil.getString("Type", "").equals("1"))
				myCollection.setVisibility(View.VISIBLE);

			// Example: Headimg "a.png" with an empty LoginInfo.headImage gives TEST_SERVER +
			// "Image/a.png", which is loaded through ImageManager. Headimg "xheadimage.jpg"
			// instead loads PHOTO_PATH_DIR + "/xheadimage.jpg" from local storage.
			headImgPath = PreferencesUtil.getString("Headimg", "");
			if(!headImgPath.contains("headimage.jpg")){
				if("".equals(PreferencesUtil.getString(LoginInfo.headImage, ""))){
					headImgPath = UrlConst.TEST_SERVER + "Image/"+PreferencesUtil.getString("Headimg", "");
					ImageManager.from(this).displayImage(headImg, headImgPath,0,true);
				}
			}else{

				headImg.setImageBitmap(ImgTools.ScalePicture(ConstantUtil.PHOTO_PATH_DIR+"/"+headImgPath,true));
			}

			// A non-empty LoginInfo.headImage path wins over both branches above, because it is
			// applied last. It is also the only way a non-"headimage.jpg" avatar is shown when
			// that path is set, since the remote branch skips it.
			if(!"".equals(PreferencesUtil.getString(LoginInfo.headImage, ""))){
				Bitmap bm = ImgTools.ScalePicture(PreferencesUtil.getString(LoginInfo.headImage, ""),true) ;
				headImg.setImageBitmap(bm);
			}
		}
	}

	/**
	 * Every control, including both personalBtn and the personalRl row around it, gets this
	 * activity as its click listener. onClick tells them apart by view id.
	 */
	private void init() {
		headerView = (HeaderView) findViewById(R.id.header);
		headImg = (ImageView)findViewById(R.id.personal_img);
		headerView.setCenterText(getResources().getString(R.string.me));
		headerView.SetHideBack();
		footerView = (FooterView) findViewById(R.id.footer);
		footerView.setCorrectImgAndText(3);
		exitBtn = (Button) findViewById(R.id.exit_login_btn);
		callText = (TextView) findViewById(R.id.client_call_text);
		personalBtn = (Button)findViewById(R.id.personal_message_btn);
		personalRl = (RelativeLayout)findViewById(R.id.personal_msg_rl);
		creditLevelBtn = (Button)findViewById(R.id.credit_level_btn);
		myGoodsBtn = (Button)findViewById(R.id.my_goods_order_btn);
		settingBtn = (Button)findViewById(R.id.setting_btn);
		aboutUsText = (TextView) findViewById(R.id.about_us_text);
		myTruckBtn = (Button) findViewById(R.id.my_truck_btn);
		myPolicyBtn = (Button) findViewById(R.id.my_goods_policy_btn);
		myMsgBtn = (Button) findViewById(R.id.my_msg_btn);
		iWantToPay = (Button) findViewById(R.id.i_want_to_pay_btn);
		myCollection = (Button) findViewById(R.id.my_send_goods_collection_btn);
		exitBtn.setOnClickListener(this);
		callText.setOnClickListener(this);
		personalBtn.setOnClickListener(this);
		creditLevelBtn.setOnClickListener(this);
		settingBtn.setOnClickListener(this);
		aboutUsText.setOnClickListener(this);
		myTruckBtn.setOnClickListener(this);
		myGoodsBtn.setOnClickListener(this);
		personalRl.setOnClickListener(this);
		myPolicyBtn.setOnClickListener(this);
		myMsgBtn.setOnClickListener(this);
		iWantToPay.setOnClickListener(this);
		myCollection.setOnClickListener(this);
	}

	@Override
	public void onResume(){
		super.onResume();

		headImgPath = PreferencesUtil.getString("Headimg", "");
		if(!headImgPath.contains("headimage.jpg")){
			if("".equals(PreferencesUtil.getString(LoginInfo.headImage, ""))){
				headImgPath = UrlConst.TEST_SERVER + "Image/"+PreferencesUtil.getString("Headimg", "");
				ImageManager.from(this).displayImage(headImg, headImgPath,0,true);
			}
		}else{
			headImg.setImageBitmap(ImgTools.ScalePicture(ConstantUtil.PHOTO_PATH_DIR+"/"+headImgPath,true));
		}
		if(!"".equals(PreferencesUtil.getString(LoginInfo.headImage, ""))){
			Bitmap bm = ImgTools.ScalePicture(PreferencesUtil.getString(LoginInfo.headImage, ""),true) ;
			headImg.setImageBitmap(bm);
		}
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Returning false for the intercepted back press means the event is not passed to super,
		// so the activity's default back handling never sees it.
		boolean ret = false;
		// Only the first key-down of a back press goes to pressTwiceExit; repeats, key-ups and all
		// other keys take the normal dispatch path.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN) {
			pressTwiceExit();
		} else {
			ret = super.dispatchKeyEvent(event);
		}
		return ret;
	}
	/** 接受注销登陆监听的监听  */
	DialogInterface.OnClickListener submitOnclick = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			ExitApplication.getInstance().exit(false);
			startActivity(new Intent(Me.this, Login.class));
			// This runs in the same main-thread callback as startActivity, so the preferences are
			// already blank by the time Login is created.
			cleanInfo();
		}
	};
	/**
	 * Cancel only closes the dialog; no preference changes.
	 */
	DialogInterface.OnClickListener cancleOnclick = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	};

	/**
	 * Sets isLogin to false and blanks the profile keys, so onCreate_ skips the logged-in setup
	 * next time. Keys not listed here, such as LoginName and LoginInfo.headImage, keep their
	 * stored values.
	 */
	public void cleanInfo(){
		PreferencesUtil.putBoolean("isLogin", false);
		PreferencesUtil.putString("AccounName", "");
		PreferencesUtil.putString("BankAccount", "");
		PreferencesUtil.putString("CreateTime", "");
		PreferencesUtil.putString("Credit", "");
		PreferencesUtil.putString("Flag", "");
		PreferencesUtil.putString("Headimg", "");
		PreferencesUtil.putString("Mobile", "");
		PreferencesUtil.putString("OpeningBranch", "");
		PreferencesUtil.putString("RealName", "");
		PreferencesUtil.putString("sfzhm", "");
		PreferencesUtil.putString("State", "");
		PreferencesUtil.putString("Type", "");
		PreferencesUtil.putString("ID", "");
		PreferencesUtil.putString("userName", "");
		//truck 刷新的内容清空
		PreferencesUtil.putString(TruckInfo.FROM_PROVINCE,"");
		PreferencesUtil.putString(TruckInfo.FROM_CITY,"");
		PreferencesUtil.putString(TruckInfo.TO_PROVINCE,"");
		PreferencesUtil.putString(TruckInfo.TO_CITY,"");
		PreferencesUtil.putString(TruckInfo.WEIGHT_OFFER,"");
		PreferencesUtil.putString(TruckInfo.VOLUME_OFFER,"");
		PreferencesUtil.putString(TruckInfo.ALL_OFFER,"");
		PreferencesUtil.putString(TruckInfo.END_TIME,"");
		PreferencesUtil.putString(TruckInfo.TRUCK_NUM,"");
		//goods 刷新的内容清空
		PreferencesUtil.putString(GoodsInfo.SEND_GOODS_TYPE,"");
		PreferencesUtil.putString(GoodsInfo.GOODS_TYPE,"");
		PreferencesUtil.putString(GoodsInfo.GOODS_NAME,"");
		PreferencesUtil.putString(GoodsInfo.START_ADDRESS,"");
		PreferencesUtil.putString(GoodsInfo.START_PROVINCE,"");
		PreferencesUtil.putString(GoodsInfo.START_CITY,"");
		PreferencesUtil.putString(GoodsInfo.END_ADDRESS,"");
		PreferencesUtil.putString(GoodsInfo.END_PROVINCE,"");
		PreferencesUtil.putString(GoodsInfo.END_CITY,"");
		PreferencesUtil.putString(GoodsInfo.WEIGHT,"");
		PreferencesUtil.putString(GoodsInfo.VOLUME,"");
		PreferencesUtil.putString(GoodsInfo.NEED_LENGTH,"");
		PreferencesUtil.putString(GoodsInfo.NEED_TRUCK_TYPE,"");
		// Unlike the other search keys, the transport method is reset to "0" rather than to an
		// empty string.
		PreferencesUtil.putString(GoodsInfo.TRANSPORT_METHOD,"0");
	}


	@Override
	public void onClick(View view) {
		// Type is read fresh from preferences on each click, so routing follows the latest stored
		// value.
		switch (view.getId()) {
			// The whole row and the button inside it open the same screen: GoodsOwnerPersonalMsg
			// for Type "1", and TruckOwnerPersonalMsg for every other value, including empty.
			case R.id.personal_msg_rl:
				if (PreferencesUtil.getString("Type", "").equals("1")){
					startActivity(new Intent(Me.this, GoodsOwnerPersonalMsg.class));
				}
				else
					startActivity(new Intent(Me.this, TruckOwnerPersonalMsg.class));
				break;
			case R.id.personal_message_btn:
				if (PreferencesUtil.getString("Type", "").equals("1")){
					startActivity(new Intent(Me.this, GoodsOwnerPersonalMsg.class));
				}
				else
					startActivity(new Intent(Me.this, TruckOwnerPersonalMsg.class));
				break;
			case R.id.my_send_goods_collection_btn://我的货主收藏
				startActivity(new Intent(Me.this, MyCollection.class));
				break;
			case R.id.i_want_to_pay_btn: //我要缴费
				startActivity(new Intent(Me.this, CaptureActivity.class));
				break;
			case R.id.my_truck_btn://我的车辆
				// Type "3" opens CompanyTruckList; every other Type, including "2", opens
				// TruckOwnerMyTruck.
				if(PreferencesUtil.getString("Type", "").equals("3")){
					startActivity(new Intent(Me.this, CompanyTruckList.class));
				}else{
					startActivity(new Intent(Me.this, TruckOwnerMyTruck.class));
				}
				break;

			case R.id.credit_level_btn:
				startActivity(new Intent(Me.this, CreditLevel.class));
				break;
			case R.id.my_goods_order_btn:
				startActivity(new Intent(Me.this, MyGoodsList.class));
				break;
			case R.id.my_goods_policy_btn:
				startActivity(new Intent(Me.this, GoodsMyPolicy.class));
				break;
			case R.id.setting_btn:
				startActivity(new Intent(Me.this, ChangePassword.class));
				break;
			case R.id.my_msg_btn:
				startActivity(new Intent(Me.this, Message.class));
				break;
			case R.id.exit_login_btn:
				// MyAlertDialog is given both listeners; only submitOnclick logs out, and
				// cancleOnclick merely dismisses.
				new MyAlertDialog(Me.this, getResources().getString(R.string.tips),
						getResources().getString(R.string.are_you_sure_exit),
						cancleOnclick,submitOnclick,
						getResources().getString(R.string.exit),getResources().getString(R.string.cancel));
				break;
			case R.id.client_call_text:
				// The hot_line string resource is passed straight to the inherited call helper.
				call(getResources().getString(R.string.hot_line));
				break;
			case R.id.about_us_text:
				startActivity(new Intent(Me.this, AboutUs.class));
				break;
			default:
				break;
		}
	}
}
