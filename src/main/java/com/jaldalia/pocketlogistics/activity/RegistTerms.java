/*
 * Shows the sender registration terms and returns to the caller through either the agree button or
 * the header back arrow. Agree finishes with RESULT_OK, while the back arrow finishes with no
 * result set, which the caller receives as RESULT_CANCELED. Regist opens this page with request
 * code 0.
 */
package com.jaldalia.pocketlogistics.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.base.BaseActivity;
import com.jaldalia.pocketlogistics.view.HeaderView;

/**
 * 注册阅读用户须知
 *
 */
public class RegistTerms extends BaseActivity {
	
	private HeaderView headerView;
	private Button aggreBtn;
	@Override
	protected void onCreate_(Bundle savedInstanceState) {
		setContentView(R.layout.registterms_activity);
		init();
	}
	private void init(){
		headerView = (HeaderView) findViewById(R.id.header);
		headerView.setCenterText(getResources().getString(R.string.click_say_useragreement_midle));
		headerView.setBackLnOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RegistTerms.this.finish();
			}
		});
		
		
		aggreBtn= (Button) findViewById(R.id.read_aggree);
		aggreBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 同意注册条款，返回给上个界面
				Intent it = new Intent();
				// The intent carries no extras; only the result code marks acceptance.
				setResult(RESULT_OK, it);
				RegistTerms.this.finish();
			}
		});
	}
	/**
	 * 因为是阅读注册有关条款，不允许返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key press, not only back, is reported as unhandled, and the superclass handler is
		// skipped.
		return false;
	}
}
