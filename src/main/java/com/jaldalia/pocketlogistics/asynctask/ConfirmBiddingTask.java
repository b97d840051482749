/*
 * Submits a price offer on a cargo order and reports the result. Construction starts the task,
 * which shows a progress dialog. It builds a carpriceoffer GET URL from the stored user ID, order
 * number, effect time and price, then parses the XML reply. A result of "1" shows the bidding
 * success text, broadcasts the general refresh action and finishes the activity. Any other result
 * is shown as a toast.
 */
package com.jaldalia.pocketlogistics.asynctask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.utils.PreferencesUtil;
import com.jaldalia.pocketlogistics.utils.RoundDialog;
import com.jaldalia.pocketlogistics.utils.UrlAcess;
import com.jaldalia.pocketlogistics.utils.XmlReturnSimpleResult;
import com.jaldalia.pocketlogistics.utils.UrlConst;

public class ConfirmBiddingTask {
    private String ordernum, price, effectTime;
    private Context context;

    /**
     * Needs an Activity context on the main thread, because of the dialog cast, finish and
     * AsyncTask.execute.
     */
    public ConfirmBiddingTask(Context context, String ordernum, String price, String effectTime) {
        this.context = context;
        this.ordernum = ordernum;
        this.price = price;
        this.effectTime = effectTime;
        new submit().execute();
    }

    private class submit extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // String.format inserts the four values into the query as given; the user ID falls
            // back to "" when no "ID" preference is stored.
            String url = String.format(UrlConst.TEST_SERVER + "api.ashx" + "?action=carpriceoffer&userid=" + "%s&cargoid=%s&yxq=%s" + "&priceoffer=%s", PreferencesUtil.getString("ID", ""), ordernum, effectTime, price);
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
                Toast.makeText(context, context.getResources().getString(R.string.bidding_success), Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                // The refresh broadcast goes out before the activity finishes, so listening
                // screens reload as this one closes.
                intent.setAction("com.jaldalia.pocketlogistics.asynctask.refresh");
                context.sendBroadcast(intent);
                ((Activity) context).finish();
            } else {
                Toast.makeText(context, ret, Toast.LENGTH_SHORT).show();
            }
        }
    }

}
