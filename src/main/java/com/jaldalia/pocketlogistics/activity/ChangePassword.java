/*
 * Validates the old, new and confirmation passwords on the device, then sends them with the stored
 * user ID to the server in a GET request from a background task. The reply is reduced by
 * XmlToResult; "1" shows success, clears the isLogin preference, opens Login and calls
 * ExitApplication's exit(false). Any other reply text is shown to the user as it is, and a null
 * reply is reported as a network problem.
 */
package com.jaldalia.pocketlogistics.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.application.ExitApplication;
import com.jaldalia.pocketlogistics.base.BaseActivity;
import com.jaldalia.pocketlogistics.utils.PreferencesUtil;
import com.jaldalia.pocketlogistics.utils.RoundDialog;
import com.jaldalia.pocketlogistics.utils.UrlAcess;
import com.jaldalia.pocketlogistics.utils.UrlConst;
import com.jaldalia.pocketlogistics.view.HeaderView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 修改密码界面
 *
 */
public class ChangePassword extends BaseActivity {

    private EditText oldPwd, newPwd, configPwd;
    private Button submit;
    private HeaderView headerView;

    @Override
    protected void onCreate_(Bundle savedInstanceState) {
        setContentView(R.layout.changepassword_activity);
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        headerView = (HeaderView) this.findViewById(R.id.header);
        headerView.setCenterText(getResources().getString(R.string.change_password));
        headerView.setBackLnOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ChangePassword.this.finish();
            }
        });

        oldPwd = (EditText) this.findViewById(R.id.oldpwd_edit);
        newPwd = (EditText) this.findViewById(R.id.newpwd_edit);
        configPwd = (EditText) this.findViewById(R.id.configpwd_edit);
        submit = (Button) this.findViewById(R.id.submit_btn);

        submit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // All three inputs are trimmed, so whitespace-only input counts as empty and
                // surrounding spaces never reach the server.
                String newPwdStr = newPwd.getText().toString().trim();
                String configPwdStr = configPwd.getText().toString().trim();
                String oldPwdStr = oldPwd.getText().toString().trim();

                // The first failing check decides the message; for example, new "abc" with
                // confirmation "abd" reports a mismatch before the length check runs.
                if (oldPwdStr.equals("")) {
                    makeText(getBaseContext(), getResources().getString(R.string.old_psd_not_be_null));
                } else if (newPwdStr.equals("")) {
                    makeText(getBaseContext(), getResources().getString(R.string.new_psd_not_be_null));
                } else if (configPwdStr.equals("")) {
                    makeText(getBaseContext(), getResources().getString(R.string.confirm_psd_not_be_null));
                } else if (!newPwdStr.equals(configPwdStr)) {
                    makeText(getBaseContext(), getResources().getString(R.string.psd_inconsistent));
                } else if (newPwdStr.length() < 4) {
                    makeText(getBaseContext(), getResources().getString(R.string.psd_can_not_be_too_short));
                } else {
                    // An empty ID, the default when the "ID" key is missing, stops the request and
                    // shows the account-not-found message.
                    String id = PreferencesUtil.getString("ID", "");
                    if (id.equals("")) {
                        makeText(getBaseContext(), getResources().getString(R.string.not_find_the_account));
                    } else {
                        String url = "";
                        try {
                            // Each value is URL-encoded as UTF-8 so characters such as "&" or
                            // spaces cannot break the query string.
                            url = String.format(UrlConst.TEST_SERVER + "api.ashx?action=cp&userid=%s&oldpwd=%s&newpwd=%s", URLEncoder.encode(id, "UTF-8"), URLEncoder.encode(oldPwdStr, "UTF-8"), URLEncoder.encode(newPwdStr, "UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        new ChangePsd().execute(url);
                    }
                }
            }
        });
    }


    /**
     * The network call runs in doInBackground, while the dialog and the result handling run on the
     * UI thread in onPreExecute and onPostExecute.
     */
    private class ChangePsd extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // params[0] is the URL built by the submit click; a null return is treated in
            // onPostExecute as a network failure.
            return UrlAcess.communication_get(params[0]);
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            RoundDialog.showRoundProcessDialog(ChangePassword.this);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            RoundDialog.cancelRoundDialog();
            if (result != null) {
                // Only the exact string "1" counts as success; any other message is shown to the
                // user as it is.
                String msg = XmlToResult(result);
                if (msg.equals("1")) {
                    makeText(ChangePassword.this, getResources().getString(R.string.psd_changge_success));

                    // The login flag is cleared before Login starts, so the new screen sees the
                    // user as logged out; control then passes to ExitApplication.exit(false).
                    PreferencesUtil.putBoolean("isLogin", false);
                    startActivity(new Intent(ChangePassword.this, Login.class));
                    ExitApplication.getInstance().exit(false);

                } else {
                    makeText(ChangePassword.this, msg);
                }


            } else {
                makeText(ChangePassword.this, getResources().getString(R.string.please_check_net_work));
            }
        }
    }

}
