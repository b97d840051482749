/*
 * Starts a UnionPay payment. If money and orderNo are both "1", the constructor posts type
 * directly as the transaction number. Otherwise getTn asks the server for a transaction number and
 * posts it on code 1. handleMessage shows a network error for an empty value. Otherwise it
 * launches the UnionPay plugin with mode "00" and offers to install the plugin when it is missing.
 * context is cast to Activity, so it must be one.
 */
package com.jaldalia.pocketlogistics.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.unionpay.UPPayAssistEx;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

/**
 * 项目名：PocketLogistics
 * 包名：com.jaldalia.pocketlogistics.utils
 */
public class Pay implements Handler.Callback {
    private Context context;
    private Handler mHandler = null;
    private String mMode = "00";
    private String orderNo;
    private String money;
    private String type;
    private static final int TYPE_ORDER = 1;//订单付款
    private static final int TYPE_INSURANCE = 2;//车辆保险付款
    private static final int TYPE_VIP = 3;//会员付款

    // 这里的常量值是插件返回的,
    // 不用修改,属于插件机制
    private static final int PLUGIN_VALID = 0;
    private static final int PLUGIN_NOT_INSTALLED = -1;
    private static final int PLUGIN_NEED_UPGRADE = 2;
    public Pay(Context context, String money, String orderNo,String type){
        this.context = context;
        mHandler = new Handler(this);
        this.money = money;
        this.orderNo = orderNo;
        this.type = type;
        // When both strings equal "1", no server call is made and type itself is sent as the
        // transaction number.
        if(money.equals("1")&&orderNo.equals("1")){
            Message msg = mHandler.obtainMessage();
            msg.obj = type;
            mHandler.sendMessage(msg);
        }else {
            new getTn().execute();
        }

    }

    public boolean handleMessage(Message msg) {
        Log.e("", " " + msg.obj);

        // A null or empty message object is treated as a failed network request.
        if (msg.obj == null || ((String) msg.obj).length() == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("错误提示");
            builder.setMessage("网络连接失败,请重试!");
            builder.setNegativeButton("确定",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        } else {
            String tn = "";
            tn = (String) msg.obj;
            /*************************************************
             * 通过银联工具类启动支付插件
             ************************************************/
            int ret = UPPayAssistEx.startPay((Activity) context, null, null, tn, mMode);
            if (ret == PLUGIN_NOT_INSTALLED) {
                Log.e("", " plugin not found or need upgrade!!!");
                // 没有找到插件,弹出选择提示框
                // 如果用户确定,将安装插件
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("提示");
                builder.setMessage("完成支付需要安装银联支付控件，是否安装？");

                // The negative button carries the confirm label and installs the plugin, while the
                // positive button carries the cancel label and only dismisses.
                builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                UPPayAssistEx.installUPPayPlugin(context);
                                dialog.dismiss();
                            }
                        });

                 builder.setPositiveButton("取消",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                    }
                         });
                 builder.create().show();
            }
                Log.e("", "" + ret);
        }
        // Returning false marks the message as not handled, so the Handler also runs its own
        // handleMessage afterwards.
        return false;
    }

    private class getTn extends AsyncTask<String,Void,String>{

        @Override
        protected String doInBackground(String... params) {
            // The stored user ID is sent as orderid, alongside the order number, amount and
            // payment type.
            String result = UrlAcess.communication_get(String.format(UrlConst.TEST_SERVER + "api.ashx?action=pay&orderno=%s&orderid=%s&account=%s&type=%s",orderNo, PreferencesUtil.getString("ID",""),money,type));
            return  result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A progress dialog covers the request, and onPostExecute closes it before parsing.
            RoundDialog.showRoundProcessDialog((Activity) context);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            RoundDialog.cancelRoundDialog();
            try {
                // The reply is XML, read along root, then head, then code and message.
                String root = XML.toJSONObject(s).getString("root");
                String head = new JSONObject(root).getString("head");
                JSONObject jsonObject = new JSONObject(head);
                if(jsonObject.getInt("code")==1){
                    // On code 1 the message field holds the transaction number, and this local
                    // shadows the orderNo field.
                    String orderNo = jsonObject.getString("message");
                    Message msg = mHandler.obtainMessage();
                    msg.obj =orderNo;
                    mHandler.sendMessage(msg);
                }else {
                    // For any other code the server's message is shown as a short toast.
                    Toast.makeText(context,jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                // A parse failure is only printed, and no dialog is shown.
                e.printStackTrace();
            }
        }
    }
}
