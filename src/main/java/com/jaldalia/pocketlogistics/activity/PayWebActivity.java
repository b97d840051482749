/*
 * Opens the "url" extra in a ProgressWebView with JavaScript turned on, and keeps every link the
 * page follows inside this view.
 */
package com.jaldalia.pocketlogistics.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.base.BaseActivity;
import com.jaldalia.pocketlogistics.view.ProgressWebView;

public class PayWebActivity extends BaseActivity{
	WebView payweb;
	String url="";
	@Override
	protected void onCreate_(Bundle savedInstanceState) {
		try {
			setContentView(R.layout.payweb);
			url=getIntent().getStringExtra("url");
			
		  payweb = (ProgressWebView) findViewById(R.id.payweb);
	
		  payweb.getSettings().setJavaScriptEnabled(true); //设置WebView属性,运行执行Js脚本
		  payweb.setWebViewClient(new WebViewClient(){	 
			  @Override
			  public boolean shouldOverrideUrlLoading(WebView view, String url) {
				  view.loadUrl(url);
				  return true;
			  }
		  });
		  
		  payweb.loadUrl(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
