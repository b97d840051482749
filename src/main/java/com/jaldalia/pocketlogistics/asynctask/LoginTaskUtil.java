/*
 * Logs a user in. Building a LoginTaskUtil at once starts the inner LoginTask, which sends the
 * URL-encoded name and password as a GET request. LoginJsonReader then parses the reply into a
 * list of maps. On a non-empty list, the first map's fields are written to PreferencesUtil, and
 * the next screen is chosen from the account type and the constructor's flags. A push alias is
 * then set. A null reply shows a network error toast.
 */
package com.jaldalia.pocketlogistics.asynctask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.activity.FirstPage;
import com.jaldalia.pocketlogistics.activity.SendGoods;
import com.jaldalia.pocketlogistics.activity.SendLine;
import com.jaldalia.pocketlogistics.activity.UpdateTruckInfo;
import com.jaldalia.pocketlogistics.model.LoginJsonReader;
import com.jaldalia.pocketlogistics.service.MyLocationService;
import com.jaldalia.pocketlogistics.utils.JpushSetAliasAndTags;
import com.jaldalia.pocketlogistics.utils.PreferencesUtil;
import com.jaldalia.pocketlogistics.utils.RoundDialog;
import com.jaldalia.pocketlogistics.utils.UrlAcess;
import com.jaldalia.pocketlogistics.utils.UrlConst;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/*登录task*/
public class LoginTaskUtil {
    private String userName;
    private String pwd;
    /**
     * Only checked for type "2" accounts, where it opens SendLine straight after login.
     */
    private boolean isFastSend;
    /**
     * Passed into LoginJsonToMaps and replaced by its return value; only the entry at index 0 is
     * ever read.
     */
    private List<Map<String, String>> maps = new ArrayList<Map<String, String>>();
    private Context context;
    /**
     * Decides whether the password is kept in preferences and sets the isRememberPassWord flag.
     */
    private boolean rememberPsdIsChecked;
    /**
     * Only checked for type "1" accounts, where it opens SendGoods straight after login.
     */
    private boolean isfromFastSendGood;
    private boolean isfromFastSendLine;

    public LoginTaskUtil(String userName, String pwd, Context context,
                         boolean rememberPsdIsChecked, boolean isFastSend,boolean isfromFastSendGood,boolean isfromFastSendLine) {
        this.userName = userName;
        this.pwd = pwd;
        this.context = context;
        this.rememberPsdIsChecked = rememberPsdIsChecked;
        this.isFastSend = isFastSend;
        this.isfromFastSendGood=isfromFastSendGood;
        this.isfromFastSendLine=isfromFastSendLine;

        // The request starts as soon as the object is built, so every field must be assigned
        // before this line. AsyncTask requires execute to be called on the main thread, so the
        // constructor must run there too.
        new LoginTask().execute();
    }

    public class LoginTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String send = null;
            try {
                // Both values are URL-encoded as UTF-8 so that characters such as '&' or spaces
                // don't split the query string; for example, the password a&b is sent as a%26b. If
                // encoding throws, send stays null and onPostExecute shows the network toast.
                send = UrlAcess.communication_get(String.format(UrlConst.TEST_SERVER + "api.ashx?action=login&userid=%s&password=%s", URLEncoder.encode(userName, "UTF-8"), URLEncoder.encode(pwd, "UTF-8")));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return send;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The cast means callers must pass an Activity as the context.
            RoundDialog.showRoundProcessDialog((Activity) context);
            Log.i("aaa", "imei：" + PreferencesUtil.getString("imei"));
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            RoundDialog.cancelRoundDialog();
            LoginJsonReader jr = new LoginJsonReader();
            Log.i("aaa", "登录返回的全部信息：," + result);
            if (result != null) {
                // The reader may return null or an empty list; in both cases nothing is stored and
                // no screen is opened.
                maps = jr.LoginJsonToMaps(result, context, maps);
                //验证是否登录成功，如果成功就将ID存在shareperference里面
                if (maps != null && maps.size() > 0) {
                    PreferencesUtil.putBoolean("isLogin", true);
                    PreferencesUtil.putString("ID", maps.get(0).get("ID"));
                    PreferencesUtil.putString("userName", maps.get(0).get("Mobile"));
                    PreferencesUtil.putString("Type", maps.get(0).get("Type"));
                    // Type "2" accounts also store certification, car-source and CarID values.
                    // CarID later decides whether the truck info page opens.
                    if (maps.get(0).get("Type").equals("2")) {
                        PreferencesUtil.putString("Certification", maps.get(0).get("Certification"));
                        PreferencesUtil.putString("isPublishCarSource", maps.get(0).get("isPublishCarSource"));
                        PreferencesUtil.putString("CarID", maps.get(0).get("CarID"));
                    }
                    PreferencesUtil.putString("LoginName", userName);//登录名
                    PreferencesUtil.putString("Mobile", maps.get(0).get("Mobile"));
                    // The password is saved only when remember is checked. Otherwise an empty
                    // string overwrites any value saved earlier.
                    PreferencesUtil.putString("passWord", rememberPsdIsChecked ? pwd : "");
                    PreferencesUtil.putString("Credit", maps.get(0).get("Credit"));
                    PreferencesUtil.putString("Flag", maps.get(0).get("Flag"));
                    PreferencesUtil.putBoolean("isRememberPassWord", rememberPsdIsChecked);


                    PreferencesUtil.putString("RealName", maps.get(0).get("RealName"));
                    PreferencesUtil.putString("sfzhm", maps.get(0).get("sfzhm"));
                    PreferencesUtil.putString("Headimg", maps.get(0).get("Headimg"));


//                    *************************银行卡相关信息********************************
                    PreferencesUtil.putString("BankAccount", maps.get(0).get("BankAccount"));
                    PreferencesUtil.putString("OpeningBranch", maps.get(0).get("OpeningBranch"));
                    PreferencesUtil.putString("AccounName", maps.get(0).get("AccounName"));

                    //货主所在的公司id/司机所在公司id
                    PreferencesUtil.putString("Pcid", maps.get(0).get("Pcid"));
                    PreferencesUtil.putString("companyid", maps.get(0).get("companyid"));
                    PreferencesUtil.putString("Company", maps.get(0).get("Company"));


                    // State "0" only shows a warning toast. The service start, navigation and
                    // alias setup below still run.
                    if (maps.get(0).get("State").equals("0")) {
                        Toast.makeText(context, context.getResources().getString(R.string.cannot_be_use), Toast.LENGTH_SHORT).show();
                    }
                    // Type is read back from preferences, where it was just written from
                    // maps.get(0). Type "2" accounts start MyLocationService.
                    if (PreferencesUtil.getString("Type", "").equals("2")) {
                        context.startService(new Intent(context, MyLocationService.class));
                    }
                    // The branches are tested in order and the first match wins. Type "1" with
                    // isfromFastSendGood opens SendGoods. Type "2" with isFastSend opens SendLine.
                    // Type "2" with an empty CarID opens UpdateTruckInfo with the "first" extra.
                    // Every other case, including type "1" without the flag, opens FirstPage. For
                    // example, type "2" with isFastSend true and no CarID still opens SendLine.
                    if (PreferencesUtil.getString("Type", "").equals("1") && isfromFastSendGood) {
                        Intent intent=new Intent(context, SendGoods.class);
                        intent.putExtra("isFrom_fastsend",true);
                        context.startActivity(intent);
                    } else if (PreferencesUtil.getString("Type", "").equals("2") && isFastSend) {
                        Intent intent=new Intent(context, SendLine.class);
                        intent.putExtra("is_from_by_fast_sendline",true);
                        context.startActivity(intent);//直接启动发布空车页面
                    } else if (PreferencesUtil.getString("Type", "").equals("2") && PreferencesUtil.getString("CarID", "").equals("")) {
                        Intent intent = new Intent(context, UpdateTruckInfo.class);
                        intent.putExtra("first", "first");
                        context.startActivity(intent);
                    } else {
                        context.startActivity(new Intent(context, FirstPage.class));
                    }
                    // Runs on every successful login, after navigation has been started.
                    JpushSetAliasAndTags js = new JpushSetAliasAndTags(context);
                    js.setAlias();
                }

            } else {
                // Reached when the request returned null, which also happens when URL encoding
                // failed.
                Toast.makeText(context, context.getResources().getString(R.string.please_check_net_work), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
