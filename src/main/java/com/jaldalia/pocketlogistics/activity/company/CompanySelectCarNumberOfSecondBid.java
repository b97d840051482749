/*
 * Lists car numbers from the "carnumberlist" extra and returns the one the user taps to the
 * calling activity. The header's back control is hidden, so leaving is meant to go through a
 * selection.
 */
package com.jaldalia.pocketlogistics.activity.company;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.base.BaseActivity;
import com.jaldalia.pocketlogistics.view.HeaderView;

import java.util.ArrayList;

public class CompanySelectCarNumberOfSecondBid extends BaseActivity {

	private HeaderView header;
	private ListView carnum_lv;
	private ArrayList<String> al;
	private String carnumber;
	@Override
	protected void onCreate_(Bundle savedInstanceState) {
		setContentView(R.layout.companyselectcarnumberofsecondbid);
		header = (HeaderView) findViewById(R.id.header);
		carnum_lv = (ListView) findViewById(R.id.company_carlist);
		header.setCenterText(getResources().getString(R.string.select_carnumber));
		header.SetHideBack();
		init();
	}

	public void init(){
		try {
			// Each list position maps to the same index in al, which the click handler relies on.
			al = getIntent().getStringArrayListExtra("carnumberlist");
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,al);
			carnum_lv.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
								long arg3) {
					carnumber = al.get(arg2);
					// Returns result code 200, not RESULT_OK, by putting "carnumber" on the
					// launching intent. The caller must check for 200.
					setResult(200, getIntent().putExtra("carnumber", carnumber));
					finish();
				}
			});
			carnum_lv.setAdapter(adapter);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
