/*
 * Home screen that runs a banner, swaps its header between login/register links and the stored
 * user's name and photo, and trims the four function tiles by the stored "Type" value. For "Type"
 * "2" it also starts MyLocationService. The banner advances every five seconds from a Timer and on
 * horizontal flings, and four dots track the current page through `page`. The timer thread cannot
 * touch views, so each tick posts `rightToLeft` through `mHandler`, which is created on the main
 * thread. `onDestroy` cancels the timer and clears the handler. `onRestart` resets the tiles to
 * their defaults, then applies the same login and Type rules as `init`, so returning to this
 * screen picks up changed preferences.
 */
package com.jaldalia.pocketlogistics.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.base.BaseActivity;
import com.jaldalia.pocketlogistics.entity.LoginInfo;
import com.jaldalia.pocketlogistics.service.MyLocationService;
import com.jaldalia.pocketlogistics.utils.ConstantUtil;
import com.jaldalia.pocketlogistics.utils.ImageManager;
import com.jaldalia.pocketlogistics.utils.ImgTools;
import com.jaldalia.pocketlogistics.utils.PreferencesUtil;
import com.jaldalia.pocketlogistics.utils.UrlConst;
import com.jaldalia.pocketlogistics.view.CircleImageView;
import com.jaldalia.pocketlogistics.view.FooterView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the `GestureDetector` listener so that flings arrive in `onFling`; the other gesture
 * callbacks either do nothing or return false.
 */
public class FirstPage extends BaseActivity implements GestureDetector.OnGestureListener {

    private ViewFlipper viewFlippe;
    private GestureDetector gestureDetector;
    private ImageView point1, point2, point3, point4;// 默认图片索引标识符
    /**
     * One-based index of the page the dots mark; `rightToLeft` and `leftToRight` keep it in
     * 1..totalPage by wrapping at both ends.
     */
    private int page = 1;
    /**
     * Must stay at four to match the four dot views, since `setPoint` handles only cases 1 to 4.
     */
    private int totalPage = 4;
    private CircleImageView userPhoto;
    private TextView username;
    private LinearLayout iWantToSendGoods, iWantToLoadGoods, calculater, management;
    /**
     * Built in `init` on the main thread, so runnables posted from the timer thread run where
     * views may be changed.
     */
    private Handler mHandler;
    private MyTask myTask;
    /**
     * Scheduled in `init` and cancelled in `onDestroy`.
     */
    private Timer timer;
    private FooterView footerView;
    private TextView login, regist;
    @Override
    protected void onCreate_(Bundle savedInstanceState) {
        setContentView(R.layout.firstpage_activity);
        init();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    //图片滚动效果实现
    private void rightToLeft() {
        // 设置动画
        viewFlippe.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
        viewFlippe.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
        // `page` is stepped after the flip and wraps from `totalPage` back to 1, so with four
        // pages the sequence runs 3, 4, 1.
        viewFlippe.showNext(); // 向前滚动
        //玩完之后改变索引
        if (page < totalPage)
            page++;
        else
            page = 1;

        // 设置相应图片索引
        setPoint();

    }

    /**
     * Mirror of `rightToLeft`: it slides in from the left, shows the previous child and steps
     * `page` down, wrapping 1 to `totalPage` (1 becomes 4).
     */
    private void leftToRight() {
        viewFlippe.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
        viewFlippe.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
        viewFlippe.showPrevious(); // 向后滚动
        if (page > 1)
            page--;
        else
            page = totalPage;
        // 设置相应图片索引

        setPoint();
    }

    /**
     * The current page's dot gets `bot2` and the other three get `bot1`; a `page` outside 1..4
     * leaves the dots as they were.
     */
    private void setPoint() {
        switch (page) {
            case 1:
                point1.setBackgroundResource(R.drawable.bot2);
                point2.setBackgroundResource(R.drawable.bot1);
                point3.setBackgroundResource(R.drawable.bot1);
                point4.setBackgroundResource(R.drawable.bot1);
                break;
            case 2:
                point1.setBackgroundResource(R.drawable.bot1);
                point2.setBackgroundResource(R.drawable.bot2);
                point3.setBackgroundResource(R.drawable.bot1);
                point4.setBackgroundResource(R.drawable.bot1);
                break;
            case 3:
                point1.setBackgroundResource(R.drawable.bot1);
                point2.setBackgroundResource(R.drawable.bot1);
                point3.setBackgroundResource(R.drawable.bot2);
                point4.setBackgroundResource(R.drawable.bot1);
                break;
            case 4:
                point1.setBackgroundResource(R.drawable.bot1);
                point2.setBackgroundResource(R.drawable.bot1);
                point3.setBackgroundResource(R.drawable.bot1);
                point4.setBackgroundResource(R.drawable.bot2);
                break;

            default:
                break;
        }
    }

    // 获得ImageView对象
    private View getImageView(String url) {
        // Each banner page is a bare `ImageView` whose background is the `maingg` drawable.
        ImageView imgView = new ImageView(this);
        imgView.setBackgroundDrawable(getResources().getDrawable(R.drawable.maingg));
        return imgView;
    }


    /**
     * Looks up every view and wires listeners once per activity creation. `mHandler` is created
     * before the timer is scheduled, so the first tick (after 5000 ms) always has a handler to
     * post to.
     */
    private void init() {
        viewFlippe = (ViewFlipper) findViewById(R.id.vf_show);
        gestureDetector = new GestureDetector(this);
        viewFlippe.addView(getImageView("url"));

        point1 = (ImageView) findViewById(R.id.point1);
        point2 = (ImageView) findViewById(R.id.point2);
        point3 = (ImageView) findViewById(R.id.point3);
        point4 = (ImageView) findViewById(R.id.point4);

        mHandler = new Handler();
        myTask = new MyTask();
        timer = new Timer();
        // The first run comes after 5 s, then every 5 s; each run moves the banner one page
        // forward.
        timer.schedule(myTask, 5000, 5000);
        ll_user_info = (LinearLayout) findViewById(R.id.ll_user_info);


        username = (TextView) findViewById(R.id.username);
        userPhoto = (CircleImageView) findViewById(R.id.user_photo);
        login = (TextView) findViewById(R.id.login_text);
        regist = (TextView) findViewById(R.id.regist_text);
        footerView = (FooterView) findViewById(R.id.footer);
        footerView.setCorrectImgAndText(0);

        iWantToSendGoods = (LinearLayout) findViewById(R.id.i_want_to_send_goods_ll);
        iWantToLoadGoods = (LinearLayout) findViewById(R.id.i_want_to_load_goods_ll);
        calculater = (LinearLayout) findViewById(R.id.calculator_ll);
        management = (LinearLayout) findViewById(R.id.management_ll);


        // When logged out, the user panel is hidden and the login and register links are shown and
        // wired. When logged in, the name and photo are filled and the tiles are trimmed by Type.
        if (!PreferencesUtil.getBoolean("isLogin", false)) {
            ll_user_info.setVisibility(View.GONE);
            login.setVisibility(View.VISIBLE);
            regist.setVisibility(View.VISIBLE);
            login.setOnClickListener(loginOnClickListener);
            regist.setOnClickListener(registOnClickListener);

        } else {
            username.setText(PreferencesUtil.getString("userName", ""));
            showUserPhoto();

            // "1" hides the load-goods tile. "2" starts MyLocationService and hides send-goods and
            // calculator. "3" hides those same two and shows management. Any other value leaves
            // the tiles as laid out.
            if (PreferencesUtil.getString("Type").equals("1")) {
                iWantToLoadGoods.setVisibility(View.GONE);
            } else if (PreferencesUtil.getString("Type").equals("2")) {
                Log.i("aaa", "开起服务,给服务器发送自己的位置");
                startService(new Intent(FirstPage.this, MyLocationService.class));
                iWantToSendGoods.setVisibility(View.GONE);
                calculater.setVisibility(View.GONE);

            } else if (PreferencesUtil.getString("Type").equals("3")) {
                iWantToSendGoods.setVisibility(View.GONE);
                calculater.setVisibility(View.GONE);
                management.setVisibility(View.VISIBLE);
            }
        }

        // Opens CompanyMangeMent; `init` and `onRestart` make this tile visible only for Type "3".
        management.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FirstPage.this, CompanyMangeMent.class));
            }
        });

        // Logged-out users go to SimpleSendGoods and logged-in users go to SendGoods, whatever
        // their Type.
        iWantToSendGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //先判断是不是司机，由于司机没有发货的选项，所以不判断没关系
                if (PreferencesUtil.getString("Type").equals("2")) {
                }
                //如果没有登录，则跳到临时发货界面，
                if (!PreferencesUtil.getBoolean("isLogin")) {
                    startActivity(new Intent(FirstPage.this, SimpleSendGoods.class));
                } else {
                    startActivity(new Intent(FirstPage.this, SendGoods.class));
                }
            }
        });

        // Only a logged-in user with Type "3" reaches CompanyTruckList; everyone else, including
        // logged-out users, goes to SendLine.
        iWantToLoadGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果已经登录，而且登录状态是企业,进入企业车辆列表界面
                if (PreferencesUtil.getBoolean("isLogin", false) && PreferencesUtil.getString("Type", "").equals("3")) {
                    startActivity(new Intent(FirstPage.this, CompanyTruckList.class));
                } else {
                    startActivity(new Intent(FirstPage.this, SendLine.class));
                }
            }
        });

        calculater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FirstPage.this, Calculator.class));
            }
        });
    }

    /***
     * 捕捉返回事件按钮
     * */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the first ACTION_DOWN of a back press is diverted to `pressTwiceExit`, and that
        // event never reaches super. Held repeats and the ACTION_UP still go through the normal
        // dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            pressTwiceExit();
            return false;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * User name and photo panel; `init` assigns it and only hides it, while `onRestart` also shows
     * it when logged in.
     */
    private LinearLayout ll_user_info;

    @Override
    protected void onRestart() {
        // Runs when the activity is shown again after being stopped, such as on return from Login.
        // All tiles go back to their defaults first, so a Type that changed since the last display
        // cannot leave a tile hidden.
        super.onRestart();
        iWantToSendGoods.setVisibility(View.VISIBLE);
        iWantToLoadGoods.setVisibility(View.VISIBLE);
        calculater.setVisibility(View.VISIBLE);
        management.setVisibility(View.GONE);
        if (!PreferencesUtil.getBoolean("isLogin", false)) {
            ll_user_info.setVisibility(View.GONE);
            login.setVisibility(View.VISIBLE);
            regist.setVisibility(View.VISIBLE);
            login.setOnClickListener(loginOnClickListener);
            regist.setOnClickListener(registOnClickListener);

        } else {
            ll_user_info.setVisibility(View.VISIBLE);
            login.setVisibility(View.GONE);
            regist.setVisibility(View.GONE);
            username.setText(PreferencesUtil.getString("userName", ""));
            showUserPhoto();
            if (PreferencesUtil.getString("Type").equals("1")) {
                iWantToLoadGoods.setVisibility(View.GONE);
            } else if (PreferencesUtil.getString("Type").equals("2")) {
                startService(new Intent(FirstPage.this, MyLocationService.class));
                iWantToSendGoods.setVisibility(View.GONE);
                calculater.setVisibility(View.GONE);

            } else if (PreferencesUtil.getString("Type").equals("3")) {
                iWantToSendGoods.setVisibility(View.GONE);
                calculater.setVisibility(View.GONE);
                management.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showUserPhoto() {
        String headImgPath = PreferencesUtil.getString("Headimg", "");
        // When the "Headimg" value does not contain "headimage.jpg" and `LoginInfo.headImage` is
        // empty, the photo is fetched from the server. For example, "a.png" gives TEST_SERVER +
        // "Image/a.png". Otherwise the value is treated as a file name under PHOTO_PATH_DIR and
        // loaded from disk.
        if (!headImgPath.contains("headimage.jpg")) {

            if ("".equals(PreferencesUtil.getString(LoginInfo.headImage, ""))) {
                // 设置了头像，则去ImageManager服务器获取头像
                headImgPath = UrlConst.TEST_SERVER + "Image/"
                        + PreferencesUtil.getString("Headimg", "");
                ImageManager.from(this).displayImage(userPhoto, headImgPath, 0, true);
            }
        } else {
            Bitmap bm = ImgTools.ScalePicture(
                    ConstantUtil.PHOTO_PATH_DIR + "/" + headImgPath, true);
            userPhoto.setImageBitmap(bm);
        }

        // A non-empty `LoginInfo.headImage` path is loaded last, so its bitmap replaces whatever
        // the branch above set.
        if (!"".equals(PreferencesUtil.getString(LoginInfo.headImage, ""))) {
            Bitmap bm = ImgTools.ScalePicture(
                    PreferencesUtil.getString(LoginInfo.headImage, ""), true);
            userPhoto.setImageBitmap(bm);
        }
    }

    @Override
    protected void onDestroy() {
        // Stopping the timer and dropping any queued `rightToLeft` keeps both from touching views
        // after the activity is gone.
        timer.cancel();
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Attached to the login link only while logged out, by `init` and `onRestart`.
     */
    View.OnClickListener loginOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            startActivity(new Intent(FirstPage.this, Login.class));
        }
    };

    View.OnClickListener registOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            startActivity(new Intent(FirstPage.this, Regist.class));
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (gestureDetector != null) {
            if (gestureDetector.onTouchEvent(ev)) {
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * `run` executes on the Timer's own thread, so the view change has to be handed to `mHandler`
     * rather than done here.
     */
    private class MyTask extends TimerTask {

        @Override
        public void run() {
            new Thread() {
                public void run() {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            rightToLeft();
                        }
                    });
                }
            }.start();
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        // The horizontal travel must exceed 120 px. A finger moving left (for example x from 400
        // to 200, a difference of 200) advances the banner, and moving right goes back. Shorter
        // horizontal moves change nothing.
        if (e1.getX() - e2.getX() > 120) {
            rightToLeft();
        } else if (e2.getX() - e1.getX() > 120) {
            leftToRight();
        }

        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }
}
