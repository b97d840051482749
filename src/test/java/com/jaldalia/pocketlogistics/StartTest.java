/*
 * Checks that the launcher resolves to FirstPage in the logged-out state, with its five entry
 * views shown and the management entry hidden. It also checks that each footer tab opens its own
 * screen.
 */
package com.jaldalia.pocketlogistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.jaldalia.pocketlogistics.activity.FirstPage;
import com.jaldalia.pocketlogistics.activity.Me;
import com.jaldalia.pocketlogistics.activity.UnloginCompanyTruckList;
import com.jaldalia.pocketlogistics.activity.UnloginFindGoods;

import org.junit.Test;

public class StartTest extends AppCase {

	@Test
	public void launcherOpensFirstPageLoggedOutWithItsMenu() throws Exception {
		Activity first = Start.launch(this);
		assertTrue(first instanceof FirstPage);
		// Each of these five views must be VISIBLE in the logged-out state.
		for (int id : new int[] { R.id.i_want_to_send_goods_ll, R.id.i_want_to_load_goods_ll, R.id.calculator_ll,
				R.id.login_text, R.id.regist_text }) {
			assertEquals(View.VISIBLE, first.findViewById(id).getVisibility());
		}
		assertEquals(View.GONE, first.findViewById(R.id.management_ll).getVisibility());
	}

	@Test
	public void footerTabsOpenTheirScreens() {
		int[] tabs = { R.id.tv_bidding, R.id.tv_order, R.id.tv_me };
		Class<?>[] screens = { UnloginFindGoods.class, UnloginCompanyTruckList.class, Me.class };
		// tabs and screens are parallel arrays, so tabs[i] must open screens[i].
		for (int i = 0; i < tabs.length; i++) {
			fromFirstPage(tabs[i], screens[i].asSubclass(Activity.class));
		}
	}
}
