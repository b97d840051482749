/*
 * Registers the JPush alias for this device. setAlias chooses the stored login name or a
 * placeholder and posts it to the Handler. The Handler passes it to JPushInterface.setAliasAndTags
 * with null tags and mAliasCallback. On timeout code 6002, the callback reposts the same alias
 * after 60 seconds if the network is connected.
 */
package com.jaldalia.pocketlogistics.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

/**
 * 项目名：PocketLogistics
 * 包名：com.jaldalia.pocketlogistics.utils
 */
public class JpushSetAliasAndTags {
    /**
     * What values for the Handler, and only MSG_SET_ALIAS triggers any work.
     */
    private static final int MSG_SET_ALIAS = 1001;
    private static final int MSG_SET_TAGS = 1002;
    /**
     * Used both for the JPush call and for the connectivity check before a retry.
     */
    private Context context;

    public JpushSetAliasAndTags(Context context) {
        this.context = context;
    }

    public void setAlias() {
        //如果用户已经登录，用登录名(手机号)作为极光推送的alias，否则alias为00000000000
        if (PreferencesUtil.getBoolean("isLogin", false)) {
            // The placeholder is also used when the user is logged in but no login name is stored.
            String alias = PreferencesUtil.getString("LoginName", "00000000000");
            Log.i(ConstantUtil.TAG, "alias:" + alias);
            mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
        } else {
            Log.i(ConstantUtil.TAG, "用户未登录，alias为00000000000");
            mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, "00000000000"));
        }
    }


    public final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            // Code 0 is success, 6002 is a timeout that is retried, and every other code is only
            // logged as an error.
            switch (code) {
                case 0:
                    String logs = "Set tag and alias success";
                    Log.i(ConstantUtil.TAG, logs);
                    break;
                case 6002:
                    logs = "Failed to set alias and tags due to timeout. " + "Try again after 60s.";
                    Log.i(ConstantUtil.TAG, logs);
                    // 延迟 60 秒来调用 Handler 设置别名
                    if (ExampleUtil.isConnected(context)) {
                        // The retry uses the alias passed back to the callback, so it repeats
                        // every 60 seconds for as long as timeouts occur and the network is up.
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    } else {
                        Log.i(ConstantUtil.TAG, "No network");
                    }
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
            Log.e(ConstantUtil.TAG, logs);
            }
        }
    };

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this object, so
     * that thread must have a looper.
     */
    public final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:

                    Log.d(ConstantUtil.TAG, "Set alias in handler.");
                    MD5.Md5((String) msg.obj);
                    JPushInterface.setAliasAndTags(context, (String) msg.obj, null, mAliasCallback);
                    break;

                // Nothing is done for tags.
                case MSG_SET_TAGS:
                    break;

                default:
                    Log.i(ConstantUtil.TAG, "Unhandled msg - " + msg.what);
            }
        }
    };
}
