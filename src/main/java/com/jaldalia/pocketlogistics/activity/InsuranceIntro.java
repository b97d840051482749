/*
 * Static insurance detail screen: its only behaviour is setting the header title and a back button
 * that finishes the activity.
 */
package com.jaldalia.pocketlogistics.activity;

import android.os.Bundle;
import android.view.View;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.base.BaseActivity;
import com.jaldalia.pocketlogistics.view.HeaderView;

/**
 * 保险详情
 */
public class InsuranceIntro extends BaseActivity{
	
	private HeaderView headerView;
	@Override
	protected void onCreate_(Bundle savedInstanceState) {
		setContentView(R.layout.insurance_intro_activity);
		init();
	}

	private void init() {
		headerView=(HeaderView)findViewById(R.id.header);
		headerView.setCenterText(getResources().getString(R.string.insurance_detail));
		// Back only finishes this activity; it does not start any other screen.
		headerView.setBackLnOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	

}
