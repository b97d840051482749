/*
 * Shows an about screen. The header gets a title and a back action that closes the screen, a text
 * view shows the installed version name, and a button starts an update check through
 * UpdateManager. init looks up views from the layout, so it must run after setContentView.
 */
package com.jaldalia.pocketlogistics.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.base.BaseActivity;
import com.jaldalia.pocketlogistics.utils.UpdateManager;
import com.jaldalia.pocketlogistics.view.HeaderView;

public class AboutUs extends BaseActivity{
	private HeaderView headerView;
	private TextView nowVersion;
	private Button isHasNewVersion;

	@Override
	protected void onCreate_(Bundle savedInstanceState) {
		setContentView(R.layout.aboutus_activity);
		init();
	}
	
	private void init(){
		headerView=(HeaderView)findViewById(R.id.header);
		headerView.setCenterText(this.getResources().getString(R.string.about_us));
		headerView.setBackLnOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		nowVersion=(TextView)findViewById(R.id.now_version_text);
		nowVersion.setText(getVersionName());
		isHasNewVersion=(Button)findViewById(R.id.is_has_new_version_button);
		isHasNewVersion.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each tap makes a new UpdateManager tied to this activity, with the false flag
				// passed as shown.
				UpdateManager um=new UpdateManager(AboutUs.this, false);
				um.checkUpdateInfo();
			}
		});
	}
	
	/**
	 * 获取当地版本信息
	 */
	private String getVersionName(){
		String versionName = "";
		try{
			// Looks up this app's own package by its fixed name. If the lookup fails, the stack
			// trace is printed and the empty string is returned, so the version text stays blank.
			versionName = this.getPackageManager().getPackageInfo("com.jaldalia.pocketlogistics", PackageManager.GET_ACTIVITIES).versionName; 
		}catch(PackageManager.NameNotFoundException e){
			e.printStackTrace();
		}
		return versionName;
	}
}
