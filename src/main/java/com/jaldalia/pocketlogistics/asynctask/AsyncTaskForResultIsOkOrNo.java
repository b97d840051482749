/*
 * An AsyncTask that sends a given GET URL and reports the parsed XML result, optionally
 * broadcasting an action on success. Unlike the sibling tasks, it does not start itself. The
 * caller must call execute() on the main thread after construction, and any params passed there
 * are ignored in favour of the stored URL.
 */
package com.jaldalia.pocketlogistics.asynctask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.jaldalia.pocketlogistics.utils.RoundDialog;
import com.jaldalia.pocketlogistics.utils.UrlAcess;
import com.jaldalia.pocketlogistics.utils.XmlReturnSimpleResult;

public class AsyncTaskForResultIsOkOrNo extends AsyncTask<String, Void, String> {
    private Context context;
    private String successTips;
    private String url;
    private String notifaction="";

    /**
     * The context must be an Activity, since onPreExecute casts it to show the progress dialog.
     */
    public AsyncTaskForResultIsOkOrNo(Context context, String url, String successTips, String notifaction) {
        this.context = context;
        this.url = url;
        this.successTips = successTips;
        this.notifaction =notifaction;
    }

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
            // An empty action means no broadcast is sent; the success toast still shows.
            if (!"".equals(notifaction)) {
                Intent intent = new Intent();
                intent.setAction(notifaction);
                context.sendBroadcast(intent);
            }
            Toast.makeText(context, successTips, Toast.LENGTH_SHORT).show();
        } else {
            // On any result other than "1", the parsed text itself becomes the message.
            Toast.makeText(context, ret, Toast.LENGTH_SHORT).show();
        }
    }
}
