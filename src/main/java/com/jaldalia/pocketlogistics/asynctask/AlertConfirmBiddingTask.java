/*
 * Sends a changed price for one order to the server and reports the outcome. Creating the object
 * starts the background task at once. It shows a progress dialog and builds a changeprice GET
 * request from the stored user ID, order number, encoded effect time and price. It then parses the
 * XML reply. A parsed result of "1" shows a success toast and broadcasts the mybidding action so
 * listeners can reload; any other result is shown as the toast text.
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

import java.net.URLEncoder;

/**
 * 修改运价
 */
public class AlertConfirmBiddingTask {
    private String ordernum, price,effectTime;
    private Context context;

    /**
     * Must be called on the main thread with an Activity context, since AsyncTask.execute and the
     * dialog cast both need them.
     */
    public AlertConfirmBiddingTask(Context context, String ordernum, String changprice,String effectTime) {
        this.context = context;
        this.ordernum = ordernum;
        this.price = changprice;
        this.effectTime=effectTime;
        new submit().execute();
    }

    private class submit extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // Only the effect time is URL-encoded, using the platform default charset; the user ID
            // comes from preferences under "ID", or "" if none is stored.
            String url = String.format(UrlConst.TEST_SERVER + "api.ashx" + "?action=changeprice&userid=" + "%s&cargoid=%s&yxq=%s" + "&price=%s", PreferencesUtil.getString("ID", ""), ordernum,URLEncoder.encode(effectTime),price);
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
            String ret = "";
            // A null reply skips parsing; ret then stays "", so the server error toast is followed
            // by a toast with empty text from the else branch.
            if (result != null) {
                ret = new XmlReturnSimpleResult().XmlToResult(result, context);
            } else {
                Toast.makeText(context, "服务器异常", Toast.LENGTH_SHORT).show();
            }
            // Comparing with "1".equals keeps this check from throwing when ret is empty.
            if ("1".equals(ret)) {
                Toast.makeText(context, context.getResources().getString(R.string.alter_bidding_success), Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.setAction("com.jaldalia.pocketlogistics.mybidding");
                context.sendBroadcast(intent);
            } else {
                Toast.makeText(context, ret, Toast.LENGTH_SHORT).show();
            }
        }
    }

}
