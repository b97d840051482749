/*
 * Sends a prepared GET URL for a pickup or loading confirmation. On success it follows up with a
 * refresh broadcast and a location service start. The constructor runs the task at once, and the
 * dialog is dismissed before the reply is parsed. The success text picks which refresh action is
 * sent; MyLocationService is then started and the activity finished.
 */
package com.jaldalia.pocketlogistics.asynctask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.service.MyLocationService;
import com.jaldalia.pocketlogistics.utils.RoundDialog;
import com.jaldalia.pocketlogistics.utils.UrlAcess;
import com.jaldalia.pocketlogistics.utils.XmlReturnSimpleResult;

public class ConfirmToGetGoodsOrLoadGoodsOnTruckTask {

	private Context context;
	private String successTips;
	private String url;

	/**
	 * The context must be an Activity, because the dialog and finish steps cast it.
	 */
	public ConfirmToGetGoodsOrLoadGoodsOnTruckTask(Context context, String url, String successTips) {
		this.context = context;
		this.url = url;
		this.successTips = successTips;
		new submit().execute();
	}

	private class submit extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			return UrlAcess.communication_get(url);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			RoundDialog.showRoundProcessDialog((Activity) context);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			RoundDialog.cancelRoundDialog();
			String ret = new XmlReturnSimpleResult().XmlToResult(result, context);
			if ("1".equals(ret)) {
				Intent intent = new Intent();
				Toast.makeText(context, successTips, Toast.LENGTH_SHORT).show();
				// Only the agree-price text sends the goods-owner refresh; any other success text
				// sends the general refresh action.
				if (successTips.equals(context.getResources().getString(R.string.agree_price_success))) {
					intent.setAction("com.jaldalia.pocketlogistics.asynctask.goodsowner.refresh");
				} else {
					intent.setAction("com.jaldalia.pocketlogistics.asynctask.refresh");
				}
				context.sendBroadcast(intent);
				// The service is started on every success, whichever action was broadcast.
				Intent location = new Intent(context, MyLocationService.class);
				context.startService(location);
				((Activity) context).finish();
			} else {
				// On failure, nothing is broadcast, no service starts and the screen stays open.
				Toast.makeText(context, ret, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
