/*
 * Title bar inflated from app_head that exposes its three TextViews through setters: the back
 * control, the centred title and the right-hand text. The hosting screen supplies every click
 * handler, since none is set here.
 */
package com.jaldalia.pocketlogistics.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldalia.pocketlogistics.R;

/**
 * 标题栏:左边返回,中间标题,右边文字
 */
public class HeaderView extends LinearLayout {
	private TextView backLn;
	private TextView centerText;
	private TextView rightText;

	public HeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.app_head, this, true);
		backLn = (TextView) findViewById(R.id.backLn);
		centerText = (TextView) findViewById(R.id.textcenter);
		rightText = (TextView) findViewById(R.id.righttext);
	}

	public void setCenterText(String text) {
		centerText.setText(text);
	}

	public void setBackLnOnClickListener(View.OnClickListener listener) {
		backLn.setOnClickListener(listener);
	}

	/** 隐藏返回键 */
	public void SetHideBack() {
		backLn.setVisibility(View.GONE);
	}

	public void setRightText(String text) {
		rightText.setText(text);
		// Setting text also makes the right-hand view visible, whatever the layout's default
		// visibility.
		rightText.setVisibility(View.VISIBLE);
	}

	public void setRightTextOnClickListener(View.OnClickListener listener) {
		rightText.setOnClickListener(listener);
	}
}
