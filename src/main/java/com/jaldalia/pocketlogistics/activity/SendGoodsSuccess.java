/*
 * Confirmation screen shown after goods are sent. The header's back control closes it, and the
 * button opens BiddingTab so the user can look at orders.
 */
package com.jaldalia.pocketlogistics.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.base.BaseActivity;
import com.jaldalia.pocketlogistics.view.HeaderView;

public class SendGoodsSuccess extends BaseActivity {

	private HeaderView headerView;
	private Button lookOrderBtn;

	@Override
	protected void onCreate_(Bundle savedInstanceState) {
		setContentView(R.layout.sendgoodssuccess_activity);
		init();
	}

	private void init() {
		headerView = (HeaderView) findViewById(R.id.header);
		headerView.setCenterText(getResources().getString(R.string.send_goods_success_));
		headerView.setBackLnOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lookOrderBtn = (Button)findViewById(R.id.look_order_right_now_btn);
		lookOrderBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// BiddingTab is started without finishing this screen, so pressing back from it
				// returns here.
				Intent intent = new Intent(SendGoodsSuccess.this,BiddingTab.class);
				startActivity(intent);
			}
		});
	}

}
