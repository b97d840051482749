/*
 * Bottom navigation bar of four text tabs inflated from app_foot. Each tab click goes through
 * open, which reads the login flag and account type from PreferencesUtil to pick the target
 * screen, starts it and finishes the hosting activity. setCorrectImgAndText highlights the hosting
 * screen's tab, and that same index makes a click on it do nothing.
 */
package com.jaldalia.pocketlogistics.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.activity.BiddingTab;
import com.jaldalia.pocketlogistics.activity.CompanyOrder;
import com.jaldalia.pocketlogistics.activity.FirstPage;
import com.jaldalia.pocketlogistics.activity.GoodsOwnerOrder;
import com.jaldalia.pocketlogistics.activity.Me;
import com.jaldalia.pocketlogistics.activity.TruckOwnerOrder;
import com.jaldalia.pocketlogistics.activity.UnloginCompanyTruckList;
import com.jaldalia.pocketlogistics.activity.UnloginFindGoods;
import com.jaldalia.pocketlogistics.utils.PreferencesUtil;

/**
 * 底部导航栏:首页、竞价、订单、我的
 */
public class FooterView extends LinearLayout {
	private static final int[] TAB_IDS = { R.id.tv_first_page, R.id.tv_bidding, R.id.tv_order, R.id.tv_me };
	private TextView[] tabs = new TextView[TAB_IDS.length];
	/** 当前所在的标签 */
	private int current = -1;

	public FooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.app_foot, this, true);
		for (int i = 0; i < TAB_IDS.length; i++) {
			// The listener needs a final copy of the loop index to capture.
			final int tab = i;
			tabs[i] = (TextView) findViewById(TAB_IDS[i]);
			tabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					open(tab);
				}
			});
		}
	}

	/** 高亮当前标签 */
	public void setCorrectImgAndText(int tab) {
		// Until this is called, current stays -1, so every tab, including the hosting screen's
		// own, opens a new screen.
		current = tab;
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setTextColor(getResources().getColor(i == tab ? R.color.green : R.color.gray));
			tabs[i].setBackgroundColor(getResources().getColor(i == tab ? R.color.white : R.color.black_light));
		}
	}

	private void open(int tab) {
		if (tab == current) {
			return;
		}
		boolean isLogin = PreferencesUtil.getBoolean("isLogin");
		String type = PreferencesUtil.getString("Type");
		Class<?> target = null;
		if (tab == 0) {
			target = FirstPage.class;
		} else if (tab == 1) {
			target = isLogin ? BiddingTab.class : UnloginFindGoods.class;
		} else if (tab == 2) {
			// For the order tab, a logged-out user gets the truck list. A logged-in user gets the
			// order screen for Type 1, 2 or 3. Any other type leaves target null, so the click
			// does nothing.
			if (!isLogin) {
				target = UnloginCompanyTruckList.class;
			} else if ("1".equals(type)) {
				target = GoodsOwnerOrder.class;
			} else if ("2".equals(type)) {
				target = TruckOwnerOrder.class;
			} else if ("3".equals(type)) {
				target = CompanyOrder.class;
			}
		} else if (tab == 3) {
			target = Me.class;
		}
		if (target == null) {
			return;
		}
		Context context = getContext();
		context.startActivity(new Intent(context, target));
		// 各标签页按返回键都是退出程序,切换标签时关闭当前页
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}
}
