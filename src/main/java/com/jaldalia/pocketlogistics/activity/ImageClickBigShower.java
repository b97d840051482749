/*
 * Shows one image full screen, loaded by Picasso from the "imgPath" extra. A progress dialog
 * covers the load, and any touch closes the screen.
 */
package com.jaldalia.pocketlogistics.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.utils.RoundDialog;
import com.squareup.picasso.Picasso;

/**
 * 点击图片换乘大图的浏览
 */
public class ImageClickBigShower extends Activity {
	private ImageView img_big;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imageshower);

		String imgPath = getIntent().getStringExtra("imgPath");

		img_big = (ImageView) findViewById(R.id.img_big);
		RoundDialog.showRoundProcessDialog(this);
		Picasso.with(this).load(imgPath).into(img_big);
		  // The dialog is dismissed after a fixed 1000 ms, whether or not Picasso has finished
		  // loading.
		  new Handler().postDelayed(new Runnable() {//Delay 1 second cancel round dialog
			    public void run() {
			    	RoundDialog.cancelRoundDialog();
			    }
			  }, 1*1000);//1 second

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch event, including the first ACTION_DOWN, finishes the activity and reports
		// the event as consumed.
		finish();
		return true;
	}

}
