/*
 * Shows the amount to pay and a highlighted tip, and starts a Pay with the price, order number and
 * type. onActivityResult then reads the "pay_result" extra. On "success" it uses type "1", "2" or
 * "3" to set the isFinishSelf flag on PayForPrePayment, ShippingTwiceConfirm or TruckOwnerPayment.
 * It then broadcasts a refresh action and finishes.
 */
package com.jaldalia.pocketlogistics.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.activity.goodsowner.PayForPrePayment;
import com.jaldalia.pocketlogistics.activity.goodsowner.ShippingTwiceConfirm;
import com.jaldalia.pocketlogistics.activity.truckowner.TruckOwnerPayment;
import com.jaldalia.pocketlogistics.base.BaseActivity;
import com.jaldalia.pocketlogistics.utils.Pay;
import com.jaldalia.pocketlogistics.view.HeaderView;

public class PayMoney extends BaseActivity {
	private HeaderView headerView;
	private TextView thisMoney, pay_tips;
	private Button payBtn;
	private String price, orderNo;
	/**
	 * Replaced by the "type" extra in init. Both the pay button and onActivityResult use it to
	 * choose the follow-up.
	 */
	private String type="";

	@Override
	protected void onCreate_(Bundle savedInstanceState) {
		setContentView(R.layout.pay_money_activity);
		init();
	}

	private void init() {
		headerView = (HeaderView) findViewById(R.id.header);
		headerView.setCenterText(getResources().getString(R.string.pay_money));
		headerView.setBackLnOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		thisMoney = (TextView) findViewById(R.id.this_spare_money_text);

		Intent intent=getIntent();
		type=intent.getStringExtra("type");
		// All three types read the same "OrderNo" and "PayMentMoney" extras. Any other type leaves
		// price and orderNo null and the amount text unset.
		if(type.equals("1")){
			orderNo=intent.getStringExtra("OrderNo");
			price=intent.getStringExtra("PayMentMoney");
			thisMoney.setText(price+getResources().getString(R.string.yuan));
		}else if(type.equals("2")){
			
			price=intent.getStringExtra("PayMentMoney");
			thisMoney.setText(price+getResources().getString(R.string.yuan));
			
			orderNo=intent.getStringExtra("OrderNo");
			
		}else if(type.equals("3")){
			
			price=intent.getStringExtra("PayMentMoney");
			thisMoney.setText(price+getResources().getString(R.string.yuan));	
			
			orderNo=intent.getStringExtra("OrderNo");
		}

		pay_tips = (TextView) findViewById(R.id.pay_tips);
		String pay_spare_moneny_intro_tip = getResources().getString(
				R.string.pay_spare_moneny_intro_tip);
		// 调整特定字体颜色
		SpannableStringBuilder style = new SpannableStringBuilder(
				pay_spare_moneny_intro_tip);
		// These offsets are character positions in the pay_spare_moneny_intro_tip resource, so
		// changing that text changes which characters turn red.
		style.setSpan(new ForegroundColorSpan(Color.RED), 2, 5,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		style.setSpan(new ForegroundColorSpan(Color.RED), 17, 25,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		style.setSpan(new ForegroundColorSpan(Color.RED), 54, 56,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		style.setSpan(new ForegroundColorSpan(Color.RED), 94, 105,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		style.setSpan(new ForegroundColorSpan(Color.RED), 128, 130,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		pay_tips.setText(style);

		payBtn = (Button) findViewById(R.id.confirm_pay_money_btn);
		payBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("aaa", "orderNo:"+orderNo+"pricethisMoney"+String.valueOf(thisMoney));
				
				// Pay is given this activity, the price, the order number and the type chosen
				// above.
				new Pay(PayMoney.this,price,orderNo,type);
			}
		});

	}

	/*
	 * 支付结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null data intent shows no message at all.
		if (data != null) {
			String msg = "";
			// 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
			String payResult = data.getExtras().getString("pay_result");
			if (payResult.equalsIgnoreCase("success")) {
				msg = "支付成功！";
				if (payResult.equalsIgnoreCase("success")) {
					if(type.equals("1")){
						// Type "1" shows the pay_success toast in addition to the generic success
						// message at the end.
						PayForPrePayment.isFinishSelf=true;
						makeText(PayMoney.this,getResources().getString(R.string.pay_success));
						Intent intent = new Intent();
						intent.setAction("com.jaldalia.pocketlogistics.asynctask.goodsowner.refresh");
						sendBroadcast(intent);
						finish();
					}
					else if(type.equals("2")){
					    ShippingTwiceConfirm.isFinishSelf=true;
					    Intent intent = new Intent();
						intent.setAction("com.jaldalia.pocketlogistics.asynctask.goodsowner.refresh");
						sendBroadcast(intent);
					    
						finish();
					}else if(type.equals("3")){
						TruckOwnerPayment.isFinishSelf=true;
						Intent intent = new Intent();
						// Type "3" broadcasts a different refresh action from types "1" and "2".
						intent.setAction("com.jaldalia.pocketlogistics.asynctask.refresh");
						sendBroadcast(intent);
						finish();
					}
				}

			} else if (payResult.equalsIgnoreCase("fail")) {
				msg = "支付失败！";
			} else if (payResult.equalsIgnoreCase("cancel")) {
				msg = "用户取消了支付";
			}
			// A pay_result other than success, fail or cancel leaves msg as "", so an empty toast
			// is shown.
			makeText(PayMoney.this, msg);
		}

	}

}
