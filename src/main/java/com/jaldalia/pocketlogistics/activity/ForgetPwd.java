/*
 * Password recovery screen. It checks the network and then a typed phone number, and sends the
 * number to the server's "gp" action on a background task. A round progress dialog covers the
 * request: it is shown in `onPreExecute` and closed in `onPostExecute`, which turns the reply into
 * a success or error message.
 */
package com.jaldalia.pocketlogistics.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.base.BaseActivity;
import com.jaldalia.pocketlogistics.utils.RoundDialog;
import com.jaldalia.pocketlogistics.utils.UrlAcess;
import com.jaldalia.pocketlogistics.utils.UrlConst;
import com.jaldalia.pocketlogistics.view.HeaderView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 找回密码功能界面
 */

public class ForgetPwd extends BaseActivity {

    private HeaderView headerView;
    private Button verifyMobileBtn;
    private EditText mobileEdit;

    @Override
    protected void onCreate_(Bundle savedInstanceState) {
        setContentView(R.layout.forgetpwd_activity);
        init();
    }

    private void init() {
        headerView = (HeaderView) findViewById(R.id.header);
        headerView.setCenterText(getResources().getString(R.string.forgetpassword));
        headerView.setBackLnOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ForgetPwd.this.finish();
            }
        });
        verifyMobileBtn = (Button) findViewById(R.id.verifymobile);
        mobileEdit = (EditText) findViewById(R.id.mobileedit);
        // The checks run in order: network first, then empty, then length, and only a number that
        // passes all three starts a request.
        verifyMobileBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobileNum = mobileEdit.getText().toString().trim();
                // The network check comes before the number checks, so with no connection the
                // empty-number message is never shown.
                if (!isNetworkConnected()) {
                    ForgetPwd.this.makeText(ForgetPwd.this, "网络连接错误，请检查网络设置！");
                    return;
                }
                if (mobileNum.equals("")) {
                    ForgetPwd.this.makeText(ForgetPwd.this, "手机号不能为空！");
                } else {
                    // Only the length is checked, so any 11 characters are accepted here.
                    if (mobileNum.length() != 11) {
                        ForgetPwd.this.makeText(ForgetPwd.this, "手机号码格式不正确！");
                    } else {
                        // A new task is made on every tap, because an AsyncTask instance can be
                        // executed only once.
                        new findPsd().execute(mobileNum);
                    }
                }
            }
        });

    }

    // 发送信息的异步任务
    private class findPsd extends AsyncTask<String, Void, String> {

        /**
         * Runs off the main thread and returns the raw reply text; a null return reaches
         * `onPostExecute` and is reported as a network error.
         */
        @Override
        protected String doInBackground(String... params) {
            // 手机号作为查询参数需编码
            String mobile;
            try {
                // Java always supports UTF-8, so the catch is not expected to run; a digits-only
                // number such as "13800000000" passes through unchanged.
                mobile = URLEncoder.encode(params[0], "UTF-8");
            } catch (UnsupportedEncodingException e) {
                return null;
            }
            return UrlAcess.communication_get(String.format(
                    UrlConst.TEST_SERVER + "api.ashx?action=gp&mobile=%s", mobile));

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            RoundDialog.showRoundProcessDialog(ForgetPwd.this);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is closed before any message, on every outcome.
            RoundDialog.cancelRoundDialog();
            if (result != null) {
                // The reply is reduced by `XmlToResult`; "1" shows the success string, and any
                // other text is shown to the user as the error.
                String msg = XmlToResult(result);
                if (msg.equals("1")) {
                    ForgetPwd.this.makeText(ForgetPwd.this,
                            ForgetPwd.this.getResources().getString(R.string.find_psd_success));
                } else {
                    ForgetPwd.this.makeText(ForgetPwd.this, msg);
                }
            } else {
                ForgetPwd.this.makeText(ForgetPwd.this, "网络连接错误，请检查网络设置！");
            }
        }

    }
}
