/*
 * Sends a GET request to a prebuilt address off the main thread and shows a progress dialog during
 * the call. Construction starts the request immediately. When XmlReturnSimpleResult yields "1", it
 * broadcasts the shared refresh action, shows the caller's success text and finishes the calling
 * Activity. Otherwise the returned string is shown as a toast and the screen stays open.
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

/*司机解除异常Task*/
public class RelieveTroubleTask {

    /**
     * Must be an Activity, since it is cast for the dialog and for finish().
     */
    private Context context;
    private String url;
    private String successTips;
    public RelieveTroubleTask(Context context,String url, String successTips){
        this.context=context;
        this.url=url;
        this.successTips=successTips;
        // Starts at once, after all the fields have been set.
        new submit().execute();
    }
    private class submit extends AsyncTask<String, Void, String>
    {

        @Override
        protected String doInBackground(String... params) {
            // The url is used as built by the caller; execute params are ignored.
            return UrlAcess.communication_get(url);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            RoundDialog.showRoundProcessDialog((Activity)context);
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            RoundDialog.cancelRoundDialog();
            XmlReturnSimpleResult xr = new XmlReturnSimpleResult();
            String string=xr.XmlToResult(result, context);
            if("1".equals(string)){
                Intent intent=new Intent();
                // The same action is sent by ReceivingNoteTask and ReportTroubleTask, so a single
                // receiver refreshes after any of the three.
                intent.setAction("com.jaldalia.pocketlogistics.asynctask.refresh");
                context.sendBroadcast(intent);//通知刷新
                Toast.makeText(context,successTips, Toast.LENGTH_SHORT).show();
                ((Activity)context).finish();
            }
            else{
                Toast.makeText(context,string, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
