/*
 * Runs one GET request for a freight-company action and, on success, refreshes listeners and
 * sometimes closes the screen. The constructor starts the task, which shows a progress dialog,
 * fetches the URL and parses the XML reply. On a result of "1" it always broadcasts the company
 * refresh action. It then compares the success text with four string resources to pick extra
 * broadcasts and decide whether to finish the activity.
 */
package com.jaldalia.pocketlogistics.asynctask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.utils.RoundDialog;
import com.jaldalia.pocketlogistics.utils.UrlAcess;
import com.jaldalia.pocketlogistics.utils.XmlReturnSimpleResult;

/**
 * 货运公司的简单操作
 */
public class CompanySimpleTask {
    private Context context;
    private String successTips;
    private String url;

    /**
     * successTips drives behaviour as well as the toast, so it must be passed exactly as the
     * matching resource text for the extra steps to run; the context must be an Activity.
     */
    public CompanySimpleTask(Context context, String url, String successTips) {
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
            String ret = new XmlReturnSimpleResult().XmlToResult(result,context);
            if ("1".equals(ret)) {
                Intent intent = new Intent();
                // Sent before any of the text checks, so company listeners reload on every
                // success.
                intent.setAction("com.jaldalia.pocketlogistics.asynctask.company.refresh");
                context.sendBroadcast(intent);
                Toast.makeText(context, successTips, Toast.LENGTH_SHORT).show();
                // Each check is independent and matches exact text, e.g. the company bidding text
                // adds the allresource broadcast and then finishes; a text matching none of the
                // four leaves the activity open.
                if (successTips.equals(context.getResources().getString(R.string.company_bidding_success))) {
                    Intent intent2 = new Intent();
                    intent2.setAction("com.jaldalia.pocketlogistics.allresource");
                    context.sendBroadcast(intent2);
                    ((Activity) context).finish();
                }
                // This text closes the screen without any extra broadcast.
                if (successTips.equals(context.getResources().getString(R.string.get_goods_address_send_success))) {
                    ((Activity) context).finish();
                }
                // The truck owner bidding text and the generic success text both send the general
                // refresh action and finish.
                if (successTips.equals(context.getResources().getString(R.string.truck_owner_bidding_success))) {
                    Intent intent2 = new Intent();
                    intent2.setAction("com.jaldalia.pocketlogistics.asynctask.refresh");
                    context.sendBroadcast(intent2);
                    ((Activity) context).finish();
                }
                if (successTips.equals(context.getResources().getString(R.string.operation_success))) {
                    Intent intent2 = new Intent();
                    intent2.setAction("com.jaldalia.pocketlogistics.asynctask.refresh");
                    context.sendBroadcast(intent2);
                    ((Activity) context).finish();
                }

            } else {
                // On any result other than "1", the parsed text itself is shown.
                Toast.makeText(context, ret, Toast.LENGTH_SHORT).show();
            }
        }
    }

}
