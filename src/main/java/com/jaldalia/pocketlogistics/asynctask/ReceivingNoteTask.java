/*
 * Submits a receipt note by passing the given name/value pairs to UrlAcess.communication off the
 * main thread, with a progress dialog while it runs. The request starts as soon as the object is
 * constructed. When XmlReturnSimpleResult yields "1", the calling Activity is finished and the
 * success text is shown. A refresh action is broadcast and the static UnloadSignOff.finishSelf
 * flag is set to true. Any other result is shown as a toast, and the screen stays open.
 */
package com.jaldalia.pocketlogistics.asynctask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.jaldalia.pocketlogistics.activity.truckowner.UnloadSignOff;
import com.jaldalia.pocketlogistics.utils.RoundDialog;
import com.jaldalia.pocketlogistics.utils.UrlAcess;
import com.jaldalia.pocketlogistics.utils.XmlReturnSimpleResult;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * @function 回单
 */
public class ReceivingNoteTask {
    /**
     * Must be an Activity: it is cast for the dialog and finished on success.
     */
    private Context context;
    private String url;
    /**
     * Request parameters, sent through UrlAcess.communication rather than the GET call used by the
     * other tasks here.
     */
    private List<NameValuePair> ps;
    private String successTips;

    public ReceivingNoteTask(Context context, String url, String successTips, List<NameValuePair> ps) {
        this.context = context;
        this.url = url;
        this.successTips = successTips;
        this.ps = ps;
        // Runs immediately, so the fields above must be set before this call.
        new submit().execute();
    }

    private class submit extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            return UrlAcess.communication(url, ps);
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
            XmlReturnSimpleResult xr = new XmlReturnSimpleResult();
            String string = xr.XmlToResult(result, context);
            // Only the exact string "1" counts as success. A null return also falls to the else
            // branch.
            if ("1".equals(string)) {
                ((Activity) context).finish();
                Toast.makeText(context, successTips, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.setAction("com.jaldalia.pocketlogistics.asynctask.refresh");
                context.sendBroadcast(intent);
                // Set only on success; failure leaves the flag unchanged.
                UnloadSignOff.finishSelf=true;
            } else {
                Toast.makeText(context, string, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
