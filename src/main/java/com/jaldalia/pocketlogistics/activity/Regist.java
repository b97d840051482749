/*
 * Registration screen that collects a mobile number, a password typed twice, an SMS code and a
 * sender or carrier role, submits them to the server, and on success hands the credentials to a
 * login helper. The mobile number is used as the account id. All view clicks go through onClick,
 * which re-reads the mobile field on every click before dispatching on the view id. The getCode,
 * registCommit and getCompany tasks each show a round progress dialog, make one GET request off
 * the main thread and handle the reply on the main thread. A successful code request starts a
 * 60-second countdown on the code button's label, and that label decides whether another request
 * may be sent. Camera captures for three photo slots and returns from the terms pages arrive in
 * onActivityResult, told apart by request code.
 */
package com.jaldalia.pocketlogistics.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.asynctask.LoginTaskUtil;
import com.jaldalia.pocketlogistics.base.BaseActivity;
import com.jaldalia.pocketlogistics.entity.AllCompanyInfo;
import com.jaldalia.pocketlogistics.model.AllCompanyListJsonReader;
import com.jaldalia.pocketlogistics.utils.ConstantUtil;
import com.jaldalia.pocketlogistics.utils.FileUtil;
import com.jaldalia.pocketlogistics.utils.ImgTools;
import com.jaldalia.pocketlogistics.utils.RoundDialog;
import com.jaldalia.pocketlogistics.utils.UrlAcess;
import com.jaldalia.pocketlogistics.utils.UrlConst;
import com.jaldalia.pocketlogistics.view.AbstractSpinerAdapter;
import com.jaldalia.pocketlogistics.view.HeaderView;
import com.jaldalia.pocketlogistics.view.SpinerPopWindow;

import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册Activity
 *
 */
public class Regist extends BaseActivity implements View.OnClickListener {
    // 标题栏
    private HeaderView headerView;
    private EditText mobieEdit, pwdEdit, configPwdEdit,
            verifyNumEdit, TruckOwnerNameEdit, TruckOwnerTellEdit, truckNumEdit;
    private Button registBtn;
    private TextView getVerifyNum;
    private String photoName;
    private CheckBox agreeCb;
    /**
     * Seconds left in the resend countdown; startCount decrements it once per tick and puts it
     * back to 60 on reaching zero, so the next countdown starts full.
     */
    private int count = 60;
    /**
     * Timer from the latest startCount call, kept so the countdown can cancel itself and onDestroy
     * can stop it.
     */
    private Timer timer;
    private String password, userMobile;
    /**
     * Set when the agreement box is checked at submit time, or when a terms page returns under
     * request code 0.
     */
    boolean isRead = false;
    private LinearLayout isTruckOwnerLl, userAgreement;

    /**
     * selectRole opens mSpinerPopWindow and selectCompany opens companySpinerPopWindow.
     */
    private TextView selectRole, selectCompany;
    private SpinerPopWindow mSpinerPopWindow, companySpinerPopWindow;
    private List<String> objectList = new ArrayList<String>();
    private List<String> companyList = new ArrayList<String>();
    /**
     * Id of the selected company, taken from the same maps entry as the name shown in
     * selectCompany.
     */
    private String companyID;
    /**
     * Each flag turns true once a capture for its slot returns RESULT_OK and then stays true, so a
     * later cancelled retake does not delete the file.
     */
    private boolean isTakeXszPhoto = false, isTakeJszPhoto = false, isTakeClPhoto = false;
    private ImageView xszImg, jszImg, clImg;
    /**
     * Company rows parsed by getCompany; their positions match companyList, so one popup position
     * indexes both.
     */
    private List<Map<String, String>> maps;
    private RadioButton relationOfCompany_directly, relationOfCompany_guakao;
    /**
     * Role code sent to the server: "1" or "2". init may preset it, but the submit branch of
     * onClick always recomputes it from the role label.
     */
    private String type;

    private String xszImgBase64 = "", jszImgBase64 = "", clImgBase64 = "";

    // 是否从快速发布货源那点击跳转而来
    private boolean isfromFastSendGoods = false;
    /**
     * Read from the "isfromFastSendLine" intent extra; in this class it is only forwarded to
     * LoginTaskUtil after a successful registration.
     */
    private boolean isfromFastSendLine = false;
    // 是否为快速发布
    private boolean isFastSend = false;

    @Override
    protected void onCreate_(Bundle savedInstanceState) {
        // The layout must be inflated before init, because init looks up every view by id.
        setContentView(R.layout.regist_activity);
        init();
    }

    private void init() {
        isfromFastSendGoods = getIntent().getBooleanExtra("isFrom_fastsend", false);
        isfromFastSendLine = getIntent().getBooleanExtra("isfromFastSendLine", false);
        // The type extra must be exactly "fastsend" to set isFastSend; hasExtra is checked first,
        // so a missing extra leaves the flag false instead of calling equals on null.
        if(getIntent().hasExtra("type") && getIntent().getStringExtra("type").equals("fastsend")){
            isFastSend = true;
        }
        headerView = (HeaderView) findViewById(R.id.header);
        headerView.setCenterText(getResources().getString(R.string.regist));

        headerView.setBackLnOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
        // The role popup reports position 0 or 1, which indexes these two labels.
        objectList.add(getResources().getString(R.string.i_want_to_send_goods));
        objectList.add(getResources().getString(R.string.i_want_to_load_goods));
        selectRole = (TextView) findViewById(R.id.tv_select_role);
        selectCompany = (TextView) findViewById(R.id.tv_company_name);
        mobieEdit = (EditText) findViewById(R.id.mobileedit);
        pwdEdit = (EditText) findViewById(R.id.passwordedit);
        configPwdEdit = (EditText) findViewById(R.id.configpasswordedit);
        verifyNumEdit = (EditText) findViewById(R.id.verifynumedit);
        truckNumEdit = (EditText) findViewById(R.id.truck_num_edit);
        TruckOwnerNameEdit = (EditText) findViewById(R.id.truck_owner_name_edit);
        TruckOwnerTellEdit = (EditText) findViewById(R.id.truck_owner_mobile_edit);
        xszImg = (ImageView) findViewById(R.id.xsz_img);
        jszImg = (ImageView) findViewById(R.id.jsz_img);
        clImg = (ImageView) findViewById(R.id.cl_img);
        registBtn = (Button) findViewById(R.id.registbtn);
        userAgreement = (LinearLayout) findViewById(R.id.userAgreement);
        getVerifyNum = (TextView) findViewById(R.id.getverifynum);
        agreeCb = (CheckBox) findViewById(R.id.agree_checkbox);
        isTruckOwnerLl = (LinearLayout) findViewById(R.id.truck_owner_ll);

        registBtn.setOnClickListener(this);
        userAgreement.setOnClickListener(this);
        getVerifyNum.setOnClickListener(this);
        selectRole.setOnClickListener(this);
        selectCompany.setOnClickListener(this);
        xszImg.setOnClickListener(this);
        jszImg.setOnClickListener(this);
        clImg.setOnClickListener(this);

        // The company popup starts empty; only getCompany fills it and sets its listener.
        companySpinerPopWindow = new SpinerPopWindow(this);
        mSpinerPopWindow = new SpinerPopWindow(this);
        mSpinerPopWindow.refreshData(objectList, 0);
        mSpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {

            @Override
            public void onItemClick(int pos) {
                // The submit branch maps this label text, not the position, to a type code.
                selectRole.setText(objectList.get(pos));

            }
        });

        // When a fast-send flag is set, the role is fixed here and onClick keeps the role popup
        // closed. If both flags are set, the carrier branch runs last and wins.
        if (isfromFastSendGoods) {
            selectRole.setText("我要发货");
            type = "1";
        }
        if (isFastSend) {
            selectRole.setText("我要运货");
            type = "2";
        }

    }

    /**
     * Opens the camera with the named file as its output target. The request code lets
     * onActivityResult tell the slots apart: 1 is jsz, 2 is xsz, 3 is cl. If creating the file
     * throws, the trace is printed and the output extra is null.
     */
    private void ChoicePic(String photoName, int type) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri photoUrl = null;
        // 指定图片输出地址
        try {
            // onActivityResult later reads the picture from ConstantUtil.PHOTO_PATH_DIR under this
            // same name.
            photoUrl = Uri.fromFile(new FileUtil().createFileInSDCard(photoName, "/"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUrl);
        startActivityForResult(intent, type);
    }

    @Override
    public void onClick(View v) {
        // Read on every click, so getCode's background request uses the number present at the most
        // recent click.
        userMobile = mobieEdit.getText().toString().trim();// 手机就是账号
        switch (v.getId()) {
            case R.id.tv_select_role:
                // The role stays fixed when a fast-send flag chose it in init.
                if(!isFastSend && !isfromFastSendGoods) {
                    mSpinerPopWindow.setWidth(v.getWidth());
                    mSpinerPopWindow.showAsDropDown(v);
                }
                break;
            case R.id.getverifynum:
                // A code request needs a non-empty mobile of exactly 11 characters and a network
                // connection; only the length of the content is checked.
                if (userMobile.equals("")) {
                    Toast.makeText(getBaseContext(), getResources().getString(R.string.phone_num_can_not_be_null), Toast.LENGTH_SHORT).show();
                } else if (userMobile.length() != 11) {
                    Toast.makeText(getBaseContext(), getResources().getString(R.string.phone_num_error), Toast.LENGTH_SHORT).show();
                } else if (!isNetworkConnected()) {
                    Toast.makeText(getBaseContext(), getResources().getString(R.string.please_check_net_work), Toast.LENGTH_SHORT).show();
                } else {
                    // The request is sent only when the label shows the initial or the retry text.
                    // During a countdown the label holds seconds, so taps do nothing.
                    if (getVerifyNum.getText().toString().trim().equals(getResources().getString(R.string.getverifynum))
                            || getVerifyNum.getText().toString().trim().equals(getResources().getString(R.string.reget_code))
                            ) {
                        new getCode().execute();
                    }
                }
                break;
            case R.id.xsz_img:
                ChoicePic("xszimage.jpg", 2);
                break;
            case R.id.jsz_img:
                ChoicePic("jszimage.jpg", 1);
                break;
            case R.id.cl_img:
                ChoicePic("climage.jpg", 3);
                break;
            case R.id.userAgreement:
                // 按所选身份打开寄货人或车主的注册条款
                if (selectRole.getText().toString().equals(getResources().getString(R.string.i_want_to_send_goods))) {
                    Intent i = new Intent(this, RegistTerms.class);
                    startActivityForResult(i, 0);
                } else {
                    Intent i = new Intent(this, RegistTermsForTruck.class);
                    startActivityForResult(i, 0);
                }
                break;
            case R.id.registbtn:
                // A checked box counts as agreement here; a return from a terms page also sets
                // isRead in onActivityResult.
                if (agreeCb.isChecked()) {
                    isRead = true;
                }
                String userID = userMobile;// 手机就是账号
                password = pwdEdit.getText().toString().trim();
                String Code = verifyNumEdit.getText().toString().trim();
                // Only the carrier label maps to "2"; any other text, including the unselected
                // default, maps to "1".
                type = selectRole.getText().toString().trim();
                if (type.equals(getResources().getString(R.string.i_want_to_load_goods))) {
                    type = "2";
                } else {
                    type = "1";
                }
                // The checks run in this order and only the first failure is shown. For example, a
                // 10-character mobile shows phone_num_error even if the passwords also differ.
                if (userMobile.equals("") || userMobile.length() != 11) {
                    Toast.makeText(getBaseContext(), getResources().getString(R.string.phone_num_error),
                            Toast.LENGTH_SHORT).show();
                } else if (userID.equals("")) {
                    Toast.makeText(getBaseContext(), getResources().getString(R.string.account_can_not_be_null),
                            Toast.LENGTH_SHORT).show();
                } else if (userID.length() > 15) {
                    Toast.makeText(getBaseContext(), getResources().getString(R.string.account_too_long),
                            Toast.LENGTH_SHORT).show();
                } else if (userID.length() < 4) {
                    Toast.makeText(getBaseContext(), getResources().getString(R.string.account_too_short),
                            Toast.LENGTH_SHORT).show();
                } else if (password.equals("") || configPwdEdit.getText().toString().trim().equals("")) {
                    Toast.makeText(getBaseContext(), getResources().getString(R.string.psd_can_not_be_null),
                            Toast.LENGTH_SHORT).show();
                } else if (!password.equals(configPwdEdit.getText().toString().trim())) {
                    Toast.makeText(getBaseContext(), getResources().getString(R.string.psd_inconsistent),
                            Toast.LENGTH_SHORT).show();
                } else if (Code.equals("")) {
                    Toast.makeText(getBaseContext(), getResources().getString(R.string.code_can_not_be_null),
                            Toast.LENGTH_SHORT).show();
                } else if (password.length() < 4) {
                    Toast.makeText(getBaseContext(), getResources().getString(R.string.psd_can_not_be_too_short),
                            Toast.LENGTH_SHORT).show();
                } else if (password.length() > 30) {
                    Toast.makeText(getBaseContext(), getResources().getString(R.string.psd_can_not_be_too_long),
                            Toast.LENGTH_SHORT).show();
                } else if (!isRead) {
                    Toast.makeText(getBaseContext(), getResources().getString(R.string.please_agree_agreement),
                            Toast.LENGTH_SHORT).show();
                } else if (!isNetworkConnected()) {
                    Toast.makeText(getBaseContext(), getResources().getString(R.string.please_check_net_work),
                            Toast.LENGTH_SHORT).show();
                } else {
                    // The argument order must match the query placeholders in registCommit:
                    // userid, mobile, password, type, code.
                    new registCommit().execute(userID, userMobile, password, type, Code);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Request code 0 comes from the terms pages; 1, 2 and 3 are the camera slots set by ChoicePic.
     * For a slot, a non-OK result deletes the file only if no capture was accepted before. An OK
     * result marks the slot, scales the saved picture into a thumbnail bitmap and passes the file
     * to ImgTools.pressImg under its name without the extension. A FileNotFoundException from
     * pressImg is printed, and the thumbnail is still set.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 从条款页返回即视为已同意
        if (requestCode == 0) {
            isRead = true;
            agreeCb.setChecked(true);
        }
        if (requestCode == 1 && resultCode != RESULT_OK) {
            if (!isTakeJszPhoto)
                ImgTools.deletedFile(ConstantUtil.PHOTO_PATH_DIR + "/jszimage.jpg");
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            isTakeJszPhoto = true;
            Bitmap bp = ImgTools.ScalePicture(ConstantUtil.PHOTO_PATH_DIR + "/jszimage.jpg", true);
            try {
                ImgTools.pressImg(ConstantUtil.PHOTO_PATH_DIR + "/jszimage.jpg", "jszimage");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            jszImg.setImageBitmap(bp);

        }
        if (requestCode == 2 && resultCode != RESULT_OK) {
            if (!isTakeXszPhoto)
                ImgTools.deletedFile(ConstantUtil.PHOTO_PATH_DIR + "/xszimage.jpg");
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            isTakeXszPhoto = true;
            Bitmap bp = ImgTools.ScalePicture(ConstantUtil.PHOTO_PATH_DIR + "/xszimage.jpg", true);
            try {
                ImgTools.pressImg(ConstantUtil.PHOTO_PATH_DIR + "/xszimage.jpg", "xszimage");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            xszImg.setImageBitmap(bp);
        }
        if (requestCode == 3 && resultCode != RESULT_OK) {
            if (!isTakeClPhoto)
                ImgTools.deletedFile(ConstantUtil.PHOTO_PATH_DIR + "/climage.jpg");
        } else if (requestCode == 3 && resultCode == RESULT_OK) {
            isTakeClPhoto = true;
            Bitmap bp = ImgTools.ScalePicture(ConstantUtil.PHOTO_PATH_DIR + "/climage.jpg", true);
            try {
                ImgTools.pressImg(ConstantUtil.PHOTO_PATH_DIR + "/climage.jpg", "climage");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            clImg.setImageBitmap(bp);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Asks the server to send a code to the userMobile field, URL-encoded into the query; it does
     * not read its params.
     */
    private class getCode extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String result;
            try {
                result = UrlAcess.communication_get(String.format(UrlConst.TEST_SERVER + "api.ashx?action=sendcode&mobile=%s",
                        URLEncoder.encode(userMobile, "UTF-8")));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                result = null;
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            RoundDialog.showRoundProcessDialog(Regist.this);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            RoundDialog.cancelRoundDialog();
            // A reply that XmlToResult turns into "1" starts the countdown. Any other value is
            // shown as the message, and the label switches to the retry text so the next tap sends
            // again. A null reply shows the network message.
            if (result != null) {
                String mesRes = XmlToResult(result);
                if ("1".equals(mesRes)) {
                    makeText(Regist.this, getResources().getString(R.string.send_success));
                    startCount();// 倒计时
                } else {
                    makeText(Regist.this, mesRes);
                    getVerifyNum.setText(getResources().getString(R.string.reget_code));
                }
            } else {
                makeText(Regist.this, getResources().getString(R.string.please_check_net_work));
            }
        }
    }

    private class getCompany extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String result;
            try {
                result = UrlAcess.communication_get(String.format(UrlConst.TEST_SERVER + "api.ashx?action=getLogisticsCompanys",
                        URLEncoder.encode(userMobile, "UTF-8")));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                result = null;
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            RoundDialog.showRoundProcessDialog(Regist.this);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            RoundDialog.cancelRoundDialog();
            if (result != null) {
                maps = new ArrayList<Map<String, String>>();
                // The reader's result replaces the empty list created just above, and may be null,
                // which the next check covers.
                maps = new AllCompanyListJsonReader().companyJsonToMaps(result, Regist.this, maps);
                if (maps == null || maps.size() <= 0) {
                    makeText(Regist.this, getResources().getString(R.string.not_get_company_info));
                } else {
                    // companyList is filled in the same order as maps, so the first company and
                    // its id are preselected together, and a later popup position picks the
                    // matching name and id.
                    for (int i = 0; i < maps.size(); i++) {
                        companyList.add(maps.get(i).get(AllCompanyInfo.COMPANY));
                    }
                    selectCompany.setText(companyList.get(0));
                    companyID = maps.get(0).get(AllCompanyInfo.ID);
                    companySpinerPopWindow.refreshData(companyList, 0);
                    companySpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
                        @Override
                        public void onItemClick(int pos) {
                            selectCompany.setText(companyList.get(pos));
                            companyID = maps.get(pos).get(AllCompanyInfo.ID);
                        }
                    });
                }
            } else {
                makeText(Regist.this, getResources().getString(R.string.please_check_net_work));
            }
        }
    }

    /**
     * Submits the registration as one GET request with the five params URL-encoded in the order
     * built by onClick.
     */
    private class registCommit extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String result;
            try {
                result = UrlAcess.communication_get(String.format(UrlConst.TEST_SERVER + "api.ashx?action=regist&userid=%s&mobile=%s&password=%s&type=%s&code=%s",
                        URLEncoder.encode(params[0], "UTF-8"),
                        URLEncoder.encode(params[1], "UTF-8"),
                        URLEncoder.encode(params[2], "UTF-8"),
                        URLEncoder.encode(params[3], "UTF-8"),
                        URLEncoder.encode(params[4], "UTF-8")
                ));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                result = null;
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            RoundDialog.showRoundProcessDialog(Regist.this);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.i("aaa", "注册返回:"+result);
            RoundDialog.cancelRoundDialog();
            if (result != null) {
                String mesRes = XmlToResult(result);
                // On "1" the screen closes, and the mobile and password just submitted go to
                // LoginTaskUtil with the three fast-send flags; any other value is shown as
                // returned.
                if ("1".equals(mesRes)) {
                    makeText(Regist.this, getResources().getString(R.string.regist_success));
                    // finish() only schedules the close, so this activity is still a live context
                    // when the login helper is built on the next line.
                    Regist.this.finish();
                    //注册成功后,直接去调用登陆的操作
                    new LoginTaskUtil(userMobile, password, Regist.this, true
                            , isFastSend, isfromFastSendGoods, isfromFastSendLine);

                } else {
                    Log.i("aaa", "注册失败返回信息:"+mesRes);
                    makeText(Regist.this, mesRes);
                }
            } else {
                makeText(Regist.this, getResources().getString(R.string.please_check_net_work));
            }
        }

    }

    // 60秒的倒计时
    private void startCount() {
        // Created on the calling thread, which is the main thread because onPostExecute calls
        // startCount. handleMessage can therefore set the label while the TimerTask runs on the
        // Timer's own thread.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                getVerifyNum.setText((String) msg.obj);
            }
        };
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // Trace: the ticks show 60, 59, ... 1 with the seconds suffix. The 61st tick, 60
                // seconds after the first, shows the retry label, cancels the timer and resets
                // count to 60.
                if (count > 0) {
                    // 发送消息
                    handler.sendMessage(handler.obtainMessage(0, count + getResources().getString(R.string.second_reget)));
                } else {
                    // 发送消息
                    handler.sendMessage(handler.obtainMessage(0, getResources().getString(R.string.reget_code)));
                    timer.cancel();
                    count = 60;
                    return;
                }
                count--;
            }
        };
        // 立即开始，每1000毫秒执行一次
        timer.schedule(timerTask, 0, 1000);
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so no further ticks post label updates after the screen is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
