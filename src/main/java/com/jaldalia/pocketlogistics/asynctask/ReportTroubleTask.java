/*
 * Reports an exception on an order. Constructing the class starts a GET request whose query
 * carries the stored user ID, the order number and state, and the type and remark. A progress
 * dialog shows while it runs. When XmlReturnSimpleResult yields "1", a fixed success string from
 * resources is shown, the shared refresh action is broadcast and the calling Activity is finished.
 * Any other result is shown as a toast.
 */
package com.jaldalia.pocketlogistics.asynctask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.utils.PreferencesUtil;
import com.jaldalia.pocketlogistics.utils.RoundDialog;
import com.jaldalia.pocketlogistics.utils.UrlAcess;
import com.jaldalia.pocketlogistics.utils.XmlReturnSimpleResult;
import com.jaldalia.pocketlogistics.utils.UrlConst;

/**
 * @function:司机上报异常
 */
public class ReportTroubleTask {
    /**
     * Must be an Activity, since it is cast for the dialog and for finish().
     */
    private Context context;
    private String ordernum;
    private String type;
    private String orderState;
    private String mark;

    /**
     * The argument order is ordernum, type, orderState, mark. This differs from the query order,
     * so callers must match the parameters by name.
     */
    public ReportTroubleTask(Context context, String ordernum, String type, String orderState, String mark) {
        this.context = context;
        this.ordernum = ordernum;
        this.type = type;
        this.mark = mark;
        this.orderState = orderState;
        new submit().execute();
    }

    private class submit extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // Type and mark are free text, so Uri.encode escapes them; for example, a space
            // becomes %20. The order number and state are inserted unchanged. The user ID comes
            // from the "ID" preference written at login and is empty if none is stored.
            return UrlAcess.communication_get(String.format(UrlConst.TEST_SERVER + "api.ashx?action=addaccidentreport&userid=%s&orderid=%s&orderstate=%s&atype=%s&aremark=%s", PreferencesUtil.getString("ID", ""), ordernum, orderState, Uri.encode(type), Uri.encode(mark)));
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
            if ("1".equals(string)) {
                // Unlike the other tasks here, the success text comes from resources rather than
                // from the caller.
                Toast.makeText(context, context.getResources().getString(R.string.report_trouble_success), Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.setAction("com.jaldalia.pocketlogistics.asynctask.refresh");
                context.sendBroadcast(intent);
                ((Activity) context).finish();
            } else {
                Toast.makeText(context, string, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
