/*
 * Shows one cargo order to a logistics company and lets it submit a second bid on it. onCreate_
 * finds the views and reads cargoid and orderno from the launching intent, then
 * getSecondBidGoodsInfo fetches the order, fills the cargo panel and stores shortPrice and
 * orderid. Tapping the join button runs getCarNumberOfCompany, which fetches the company's car
 * numbers and opens the bid dialog; a car picked in CompanySelectCarNumberOfSecondBid comes back
 * through onActivityResult into your_car. Confirming copies the inputs into fields that
 * submitSecondBidInfo reads on its background thread; on success the join button is hidden and the
 * user can open the order screen with the cargo and reply data merged.
 */
package com.jaldalia.pocketlogistics.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.activity.company.CompanySelectCarNumberOfSecondBid;
import com.jaldalia.pocketlogistics.base.BaseActivity;
import com.jaldalia.pocketlogistics.model.ListJsonReader;
import com.jaldalia.pocketlogistics.utils.ImageManager;
import com.jaldalia.pocketlogistics.utils.PreferencesUtil;
import com.jaldalia.pocketlogistics.utils.RegexUtils;
import com.jaldalia.pocketlogistics.utils.RoundDialog;
import com.jaldalia.pocketlogistics.utils.SerializableMap;
import com.jaldalia.pocketlogistics.utils.UrlAcess;
import com.jaldalia.pocketlogistics.utils.UrlConst;
import com.jaldalia.pocketlogistics.view.FooterView;
import com.jaldalia.pocketlogistics.view.HeaderView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * @ Description:物流公司二次报价界面
 */
public class CompanySecondBidActivity extends BaseActivity {

    private HeaderView headerView;
    private FooterView footerView;
    /**
     * Starts the car-number fetch on each tap and is set to GONE once a second bid has been
     * submitted successfully.
     */
    private Button join_bidding_btn;
//    货物信息区的页面控件
    private TextView  goods_type_text, goods_name_text, transport_style_text, weight_and_volume_text,
            weight_and_volume_text_ll,is_todoor_goods, expiration_date, goods_describe_text,
            goods_numbler_text, goods_packing_text, sendgoods_styles_text, start_address_text,
            end_address_text;

    private ImageView  goods_img;

    /**
     * Assigned only when a bid dialog is built in getCarNumberOfCompany.onPostExecute, so it
     * always refers to the car field of the most recently opened dialog.
     */
    private EditText your_car;
    /**
     * cargoid and orderno come from the launching intent; orderid is filled from the "ID" of the
     * first order record fetched by getSecondBidGoodsInfo.
     */
    private String cargoid,orderid,orderno;
    /**
     * Written on the UI thread when the bid is confirmed and read by
     * submitSecondBidInfo.doInBackground; shortPrice is first seeded from the order's "ComOffer"
     * so the dialog's short price field starts with it.
     */
    private String yourCar,shortPrice,longPrice,time;

    /**
     * Parsed order records; only element 0 is read, and that same map is later merged with the
     * submit reply.
     */
    List<Map<String,String>> listInfo = new ArrayList<Map<String,String>>();
    /**
     * Reused by two tasks: it first holds the car-number records, then is replaced by the parsed
     * reply of the bid submission.
     */
    List<Map<String, String>> carInfoList = new ArrayList<Map<String, String>>();


    @Override
    protected void onCreate_(Bundle savedInstanceState) {
        setContentView(R.layout.activity_company_second_bid);

        // initView must run before setListenner, which attaches listeners to the views it finds,
        // and both run before the fetch so its onPostExecute has views to fill.
        initView();
        initData();
        setListenner();
        // Loads the order details as soon as the screen opens; the bid itself is only offered
        // after the join button is tapped.
        new getSecondBidGoodsInfo().execute();
    }

    private void initView() {
        headerView = (HeaderView) findViewById(R.id.header);
        headerView.setCenterText(getResources().getString(R.string.bid));
        footerView = (FooterView) findViewById(R.id.footer);
        footerView.setCorrectImgAndText(1);

//        加载页面
        goods_type_text = (TextView) findViewById(R.id.goods_type_text);
        goods_name_text = (TextView) findViewById(R.id.goods_name_text);
        transport_style_text = (TextView) findViewById(R.id.transport_style_text);
        weight_and_volume_text = (TextView) findViewById(R.id.weight_and_volume_text);
        weight_and_volume_text_ll = (TextView) findViewById(R.id.weight_and_volume_text_ll);
        is_todoor_goods= (TextView) findViewById(R.id.is_todoor_goods);
        expiration_date= (TextView) findViewById(R.id.expiration_date);
        goods_describe_text= (TextView) findViewById(R.id.goods_describe_text);
        goods_numbler_text= (TextView) findViewById(R.id.goods_numbler_text);
        goods_packing_text= (TextView) findViewById(R.id.goods_packing_text);
        sendgoods_styles_text= (TextView) findViewById(R.id.sendgoods_styles_text);
        start_address_text= (TextView) findViewById(R.id.start_address_text);
        end_address_text= (TextView) findViewById(R.id.end_address_text);
        goods_img= (ImageView) findViewById(R.id.goods_img);
        join_bidding_btn= (Button) findViewById(R.id.join_bidding_btn);
    }

    private void initData() {
        // getStringExtra yields null for a missing extra, and String.format writes null into the
        // request URL as the text "null".
        cargoid= getIntent().getStringExtra("cargoid");
        orderno= getIntent().getStringExtra("orderno");
    }

    private void setListenner() {
        headerView.setBackLnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                finish();
            }
        });

        join_bidding_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap starts a fresh fetch and, when a result arrives, builds a new bid
                // dialog.
                new getCarNumberOfCompany().execute();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The first ACTION_DOWN of the back key goes to pressTwiceExit and never reaches super, so
        // the default back handling is not started from it; repeats and all other key events pass
        // through unchanged.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)
                && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            pressTwiceExit();
            return false;
        }
        return super.dispatchKeyEvent(event);
    }

/*--------------------------------------------------回调--------------------------------------------------------------*/
@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Dispatches on resultCode, not requestCode: any result returned with 200 is taken as a car
    // choice, and the picker itself is started with request code 100.
    switch (resultCode) {
        case 200:
            // The catch absorbs a null data intent or a your_car that has not been assigned yet,
            // leaving the field unchanged.
            try {
                your_car.setText(data.getStringExtra("carnumber"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
    }
}
    /*-----------------------------------------------AsyncTask-----------------------------------------------------------*/

    private class getCarNumberOfCompany extends AsyncTask<String, Void, String>{
        @Override
        protected String doInBackground(String... params) {
            // Uses the stored user ID, or an empty string when none is saved, to ask for this
            // company's car numbers.
            String url = String.format(UrlConst.TEST_SERVER + "api.ashx?action=getcarnumber&userid=%s",
                    PreferencesUtil.getString("ID",""));
            // Returns the response text; onPostExecute treats a null result as a network failure.
            String data = UrlAcess.communication_get(url);
            return data;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the UI thread before the request and cancelled first thing in
            // onPostExecute, whatever the outcome.
            RoundDialog.showRoundProcessDialog(CompanySecondBidActivity.this);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            RoundDialog.cancelRoundDialog();
            Log.i("aaa","车牌号码："+result);
            if (result != null) {
                carInfoList=new ArrayList<Map<String,String>>();
                // jsonToMaps returns the parsed list, and that return value replaces the list just
                // created.
                carInfoList=new ListJsonReader().jsonToMaps(result,
                        CompanySecondBidActivity.this, carInfoList);

//                将有效的车牌号数据添加到车牌列表里
                if (carInfoList != null && carInfoList.size() >=0) {

                    final ArrayList<String> goodsStylesObjectList = new ArrayList<String>();
                    // Collects each record's "CarNumber" in server order; with no records the
                    // picker receives an empty list.
                    if (carInfoList != null && carInfoList.size() > 0) {
                        for (int i = 0; i < carInfoList.size(); i++) {
                            goodsStylesObjectList.add(carInfoList.get(i).get("CarNumber"));
                        }
                    }
//                  弹出二次报价界面的dialog
//                    1.把视图view加载进来，2.设置视图样式并显示出来
                    final View layout= LayoutInflater.from(getBaseContext()).inflate(R.layout.dialog_company_second_bid, null);
                    final Dialog dialog = new Dialog(CompanySecondBidActivity.this, R.style.dialog);
                    dialog.setContentView(layout);
                    dialog.show();

//            选择车牌号
                    Button select_carNumber_btn=(Button)layout.findViewById(R.id.select_carNumber_btn);
                    select_carNumber_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(CompanySecondBidActivity.this, CompanySelectCarNumberOfSecondBid.class);
                            // ArrayList is Serializable, so the whole list can be passed as a
                            // single extra.
                            intent.putExtra("carnumberlist", goodsStylesObjectList);
                            startActivityForResult(intent,100);
                        }
                    });

                    // Stored in the field, not a local, so onActivityResult can write the picked
                    // car number into this dialog.
                    your_car=(EditText)layout.findViewById(R.id.your_car);
                    final EditText shor_price=(EditText)layout.findViewById(R.id.shor_price);
                    // Prefills with shortPrice, which holds "ComOffer" from the order fetch, or
                    // the value typed at the last confirm attempt.
                    shor_price.setText(shortPrice);
                    final EditText long_price=(EditText)layout.findViewById(R.id.long_price);
                    // Filled only by the date-time picker below, as "yyyy-MM-dd HH:mm:00".
                    final TextView effectTime=(TextView)layout.findViewById(R.id.effect_time_text);
                    Button confirmBidding=(Button)layout.findViewById(R.id.confirm_bidding_btn);
                    Button doNotBidding=(Button)layout.findViewById(R.id.do_not_bidding_btn);

//                    创建日期时间选择对话框并进行日期和时间的设置
                    effectTime.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            AlertDialog.Builder builder= new AlertDialog.Builder(CompanySecondBidActivity.this);
                            View dialogView = View.inflate(CompanySecondBidActivity.this, R.layout.date_dialog, null);
                            final DatePicker datePicker = (DatePicker) dialogView.findViewById(R.id.date_picker);
                            final TimePicker timePicker = (TimePicker) dialogView.findViewById(R.id.time_picker);
                            builder.setView(dialogView);

                            // 当前时间，秒数清零
                            final  Calendar cal = Calendar.getInstance();
                            // Clears the seconds so comparisons use whole minutes; milliseconds
                            // are left as they are.
                            cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), 0);
                            
                            // The date picker opens three days ahead of today, while the earliest
                            // selectable day is set to now on the next line.
                            datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)+3, null);
                            datePicker.setMinDate(cal.getTimeInMillis());

                            timePicker.setIs24HourView(true);
                            // The time picker opens at the current hour and minute in 24-hour
                            // form.
                            timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
                            timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));

                            timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                                @Override
                                public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                                    // Only when today is selected is the time checked against now;
                                    // for example at 14:30, picking 13:10 resets the hour to 14,
                                    // and picking 14:30 or earlier sets the minute to min(30 + 3,
                                    // 59) = 33.
                                    if (datePicker.getYear() == cal.get(Calendar.YEAR) && datePicker.getMonth() == cal.get(Calendar.MONTH)
                                            && datePicker.getDayOfMonth() == cal.get(Calendar.DAY_OF_MONTH)) {
                                        if (timePicker.getCurrentHour() < cal.get(Calendar.HOUR_OF_DAY)) {
                                            Toast.makeText(CompanySecondBidActivity.this, "请选择大于当前时间的时间", Toast.LENGTH_SHORT).show();
                                            timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
                                        } else if (timePicker.getCurrentHour() == cal.get(Calendar.HOUR_OF_DAY) && timePicker.getCurrentMinute() <= cal.get(Calendar.MINUTE)) {
                                            Toast.makeText(CompanySecondBidActivity.this, "请选择大于当前时间的时间", Toast.LENGTH_SHORT).show();
                                            // Math.min keeps the minute in range: at 14:58 it
                                            // becomes 59, not 61.
                                            timePicker.setCurrentMinute(Math.min(cal.get(Calendar.MINUTE) + 3, 59));
                                        }
                                    }
                                }
                            });

                            builder.setTitle(getResources().getString(R.string.please_choice_end_time));
                            // DatePicker中定义的月份,取值0-11，而Calendar中使用0代表1月，因此，显示用和取值需各自+1，或-1

                            builder.setPositiveButton(getResources().getString(R.string.ok),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Builds the expiry text; the month gets +1 for
                                            // display, so hour 9 minute 5 gives a time part of
                                            // "09:05", and ":00" is appended to fill the seconds.
                                            StringBuffer sb = new StringBuffer();
                                            sb.append(String.format("%d-%02d-%02d", datePicker.getYear(),
                                                    datePicker.getMonth() + 1,
                                                    datePicker.getDayOfMonth()));
                                            sb.append(" ");
                                            sb.append(String.format("%02d:%02d",
                                                    timePicker.getCurrentHour(),
                                                    timePicker.getCurrentMinute()));
                                            effectTime.setText(sb+":00");
                                            // This dialog is the picker's own, shadowing the bid
                                            // dialog, so only the picker closes.
                                            dialog.cancel();

                                        }
                                    });

                            // A separate dialog stacked over the bid dialog; the bid dialog stays
                            // open underneath.
                            Dialog dialog = builder.create();
                            dialog.show();
                        }
                    });

                    confirmBidding.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Values are copied into fields before the task starts, because
                            // submitSecondBidInfo reads them rather than taking parameters.
                            yourCar=your_car.getText().toString().trim();
                            shortPrice=shor_price.getText().toString().trim();
                            longPrice =long_price.getText().toString().trim();
                            time =effectTime.getText().toString().trim();

                            // Checks run in this order and stop at the first failure, showing a
                            // toast and keeping the dialog open; only when all pass is the bid
                            // sent and the dialog closed.
                            if (!RegexUtils.checktrucknum(yourCar)) {
                                Toast.makeText(getApplicationContext(), "车牌号格式不正确",Toast.LENGTH_SHORT).show();
                            }else if (shortPrice.isEmpty()) {
                                Toast.makeText(getApplicationContext(), "短途报价不能为空",Toast.LENGTH_SHORT).show();
                            }else if (longPrice.isEmpty()) {
                                Toast.makeText(getApplicationContext(), "长途报价不能为空",Toast.LENGTH_SHORT).show();
                            }else if (time.isEmpty()) {
                                Toast.makeText(getApplicationContext(), "有效期不能为空",Toast.LENGTH_SHORT).show();
                            }else {
//                                提交报价并关闭对话框
                                new submitSecondBidInfo().execute();
                                dialog.cancel();
                            }

                        }
                    });

                    doNotBidding.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Closes without submitting; the join button stays visible so the user
                            // can try again.
                            dialog.cancel();
                        }
                    });


                } else {
                    // makeText here is the two-argument helper of BaseActivity, not
                    // Toast.makeText.
                    makeText(CompanySecondBidActivity.this,

                            getResources().getString(R.string.no_data));
                }
            } else {
                makeText(CompanySecondBidActivity.this,
                        getResources().getString(R.string.please_check_net_work));
            }
        }
    }

    private class getSecondBidGoodsInfo extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // Fetches the order by its number; this call uses the one-argument
            // PreferencesUtil.getString for the user ID.
            String url = String.format(
                     UrlConst.TEST_SERVER + "api.ashx?action=getorderinfobyorderno&orderno=%s&userid=%s",orderno,PreferencesUtil.getString("ID"));
            String data = UrlAcess.communication_get(url);
            return data;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            RoundDialog.showRoundProcessDialog(CompanySecondBidActivity.this);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            RoundDialog.cancelRoundDialog();
            Log.i("aaa","物流公司竞价:"+result);
            if (result != null) {
                listInfo=new ArrayList<Map<String,String>>();
                listInfo=new ListJsonReader().jsonToMaps(result, CompanySecondBidActivity.this, listInfo);
                // Only the first record is used; an empty or unparsable reply shows the no-data
                // message instead.
                if (listInfo != null && listInfo.size() >=1) {
                    // shortPrice seeds the bid dialog's short price, and orderid is needed later
                    // by the submit request.
                    shortPrice=listInfo.get(0).get("ComOffer");
                    orderid=listInfo.get(0).get("ID");
                    goods_type_text.setText(listInfo.get(0).get("CargoType"));
                    goods_name_text.setText(listInfo.get(0).get("CargoName"));
                    // "0" shows the bulk cargo label and any other value the whole-truck label.
                    transport_style_text.setText(listInfo.get(0).get("transportMethod").equals("0")?"散货":"整车");
                    weight_and_volume_text.setText(listInfo.get(0).get("Weight") + "吨/" + listInfo.get(0).get("Volume")+ "立方米");
                    // For whole-truck orders ("1") the label switches to truck type and length,
                    // and the weight/volume text set just above is replaced, for example by
                    // CarTypeRequest "flatbed" and NeedCarLength "9.6" as "flatbed/9.6".
                    if("1".equals(listInfo.get(0).get("transportMethod"))){
                        weight_and_volume_text_ll.setText(getResources().getString(R.string.truck_style_length_show));
                        weight_and_volume_text.setText(listInfo.get(0).get("CarTypeRequest") + "/" +  listInfo.get(0).get("NeedCarLength"));
                    }
                    // PublishWayFlag "0" shows yes; any other value shows no.
                    is_todoor_goods.setText(listInfo.get(0).get("PublishWayFlag").equals("0")?"是":"否");
                    expiration_date.setText(listInfo.get(0).get("Expdate"));
                    goods_describe_text.setText(listInfo.get(0).get("Dscribe"));
                    goods_numbler_text.setText(listInfo.get(0).get("Numbers")+"件");
                    goods_packing_text.setText(listInfo.get(0).get("PackagIng"));
                    // paytype "1" shows online escrow; any other value shows cash on delivery.
                    sendgoods_styles_text.setText(listInfo.get(0).get("paytype").equals("1")?"线上托管":"货到付款");
                    start_address_text.setText(listInfo.get(0).get("FromProvince") + listInfo.get(0).get("FromCity"));
                    end_address_text.setText(listInfo.get(0).get("ToProvince") + listInfo.get(0).get("ToCity"));
                    // The same path feeds both the thumbnail and the full-screen viewer opened on
                    // tap.
                    final String goodsImgPath=UrlConst.TEST_SERVER + "Image/"+listInfo.get(0).get("GoodsImg");
                    ImageManager.from(CompanySecondBidActivity.this).
                            displayImage(goods_img, goodsImgPath, 0, true);
                    goods_img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent =new Intent(CompanySecondBidActivity.this,
                                    ImageClickBigShower.class);
                            intent.putExtra("imgPath", goodsImgPath);
                            startActivity(intent);
                        }
                    });

                } else {
                    makeText(CompanySecondBidActivity.this,
                            getResources().getString(R.string.no_data));
                }
            } else {
                makeText(CompanySecondBidActivity.this,
                        getResources().getString(R.string.please_check_net_work));
            }
        }
    }

    private class submitSecondBidInfo extends AsyncTask<String, Void, String>{
        @Override
        protected String doInBackground(String... params) {
            // companyOffer takes shortPrice and carOwnerOffer takes longPrice; only the expiry
            // time is URL-encoded, since its space and colons would otherwise break the query,
            // while the other values go in as typed.
            String url = String.format(UrlConst.TEST_SERVER + "api.ashx?action=companyconfirmprice&comUserId=%s&carnumber=%s&cargoId=%s&orderId=%s&companyOffer=%s&carOwnerOffer=%s&ExpTime=%s",
                        PreferencesUtil.getString("ID",""), yourCar,
                        cargoid, orderid, shortPrice, longPrice, URLEncoder.encode(time));
            Log.i("aaa", "二次报价url:"+ url);
            String data = UrlAcess.communication_get(url);
            return data;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            RoundDialog.showRoundProcessDialog(CompanySecondBidActivity.this);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The progress dialog from onPreExecute is cancelled here before the reply is
            // inspected.
            Log.i("aaa","二次报价提交后返回信息"+result);
            RoundDialog.cancelRoundDialog();
            if (result != null) {
                carInfoList=new ArrayList<Map<String,String>>();
                // Replaces the car-number list with the parsed submit reply, which the look button
                // later merges into the cargo map.
                carInfoList=new ListJsonReader().jsonToMaps(result,
                            CompanySecondBidActivity.this, carInfoList);
//                提交二次报价成功后，设置报价按钮不可见，同时弹出报价提示框
                if (carInfoList != null && carInfoList.size() >=1) {
                    // Hiding the button keeps the bid from being submitted again from this screen.
                    join_bidding_btn.setVisibility(View.GONE);
                    // 显示文本提示框
                    final View layout = LayoutInflater.from(getBaseContext()).inflate(R.layout.dialog_company_second_bid_success, null);
                    final Dialog  dialog = new Dialog(CompanySecondBidActivity.this, R.style.dialog);
                    dialog.setContentView(layout);
                    dialog.show();

                    //查看按钮
                    Button lookAtFirst = (Button) layout.findViewById(R.id.look_btn);
                    lookAtFirst.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
//                         把货物信息与报价提交后返回的信息合并到同一个map中进行传递
                            Map<String, String> goodsInfo = listInfo.get(0);
                            goodsInfo.putAll(carInfoList.get(0));

                            Intent intent = new Intent(CompanySecondBidActivity.this, CompanySecondBidGoodsOrderActivity.class);
                            // Wrapped in SerializableMap because Bundle.putSerializable needs a
                            // Serializable and the Map type does not guarantee one.
                            SerializableMap myMap = new SerializableMap();
                            myMap.setMap(goodsInfo);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("goodsInfo", myMap);
                            intent.putExtras(bundle);

                            startActivity(intent);
                            // Finishing here means backing out of the order screen does not return
                            // to this bid screen.
                            CompanySecondBidActivity.this.finish();
                            dialog.cancel();
                        }
                    });

                } else {
                    makeText(CompanySecondBidActivity.this,
                            getResources().getString(R.string.no_data));
                }
            } else {
                makeText(CompanySecondBidActivity.this,
                        getResources().getString(R.string.please_check_net_work));
            }
        }
    }

}
