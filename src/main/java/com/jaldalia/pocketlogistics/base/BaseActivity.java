/*
 * Base class for the app's activities: it runs the subclass's onCreate_ hook, registers each
 * instance with ExitApplication, and shows a toast when no network is up. Subclasses call its
 * helpers for short toasts, a full-width dialog, direct phone calls, a double-press exit that
 * keeps its timer in exitTime, parsing a server XML reply into a result, and enlarging a text
 * prefix. onResume and onPause pass each activity to MobclickAgent for analytics.
 */
package com.jaldalia.pocketlogistics.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.activity.Login;
import com.jaldalia.pocketlogistics.application.ExitApplication;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

/**
 * 自定义的activity父类
 */
public abstract class BaseActivity extends Activity {
	/** 与按两次退出相关的时间 */
	private long exitTime = 0;

	/**
	 * Subclasses build their screen here. It runs after super.onCreate and before the activity is
	 * registered and the network is checked.
	 */
	protected abstract void onCreate_(Bundle savedInstanceState);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onCreate_(savedInstanceState);
		// Registers this activity with the shared ExitApplication instance, on which
		// pressTwiceExit and XmlToResult later call exit.
		ExitApplication.getInstance().addActivity(this);
		if (!isNetworkConnected()) {
			makeText(
					this,
					getResources().getString(
							R.string.please_check_net_work));
		}
	}

	/**
	 * 显示短时间的土司
	 * 
	 * @param context
	 *            上下文
	 * @param text
	 *            土司文本
	 */
	public void makeText(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 创建一个宽度铺满、点击外部可取消的对话框,并显示
	 * 
	 * @param context
	 *            上下文
	 * @return 已显示的对话框
	 */
	public AlertDialog createMyDialog(Context context) {
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		// The window attributes are changed after show(), so they apply to the window already on
		// screen.
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.x = 0;
		// A negative y moves the dialog 150 pixels up from its default place.
		params.y = -150;
		dialog.getWindow().setAttributes(params);
		return dialog;
	}

	/**
	 * 编写拨打电话号码函数
	 * 
	 * @param phoneNum
	 *            所拨打的手机号码电话
	 */
	public void call(String phoneNum) {
		// ACTION_CALL dials at once instead of opening the dialer, and Android requires the
		// CALL_PHONE permission for it.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
				+ phoneNum));
		startActivity(intent);
	}
	
	/** 检测网络是否连接 */
	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// A null NetworkInfo means there is no active network and counts as disconnected. A
		// network that is still connecting counts as connected.
		return ni != null && ni.isConnectedOrConnecting();
	}

	/**
	 * 按两次返回键退出
	 */
	public void pressTwiceExit() {
		// A press more than 2000 ms after the last one shows the hint and restarts the timer. A
		// second press within that time exits. For example, presses at 0 and 1500 ms exit, but
		// presses at 0 and 2500 ms only show the hint again.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(getApplicationContext(), R.string.once_more_exit,
					Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			ExitApplication.getInstance().exit(true);
		}
	}

	/**
	 * 解析网络发回的xml格式，得出其中的json格式
	 * 
	 * @param json
	 *            String类型的数据
	 * @return String 成功:1,失败:message的内容
	 */
	public String XmlToResult(String json) {
		// The method returns "" when parsing fails, because the JSONException is only logged.
		String msg = "";
		try {
			// 将xml格式的转换成json格式：root节点
			JSONObject Json = XML.toJSONObject(json);
			// The reply must be XML with a root node that holds a head node with code and message.
			// Each node is read as a string and parsed again as JSON.
			String js_string = Json.getString("root");
			// 将root节点包含的数据转为json格式
			JSONObject jsobject1 = new JSONObject(js_string);
			// 获取json中的head节点的json
			final String head = jsobject1.getString("head");
			// 将head的值转为json
			JSONObject jsobject = new JSONObject(head);
			int code = jsobject.getInt("code");
			// Code 1 becomes "1", and any other code returns head's message text.
			if (code == 1) {
				msg = "1";
			} else {
				msg = jsobject.getString("message");
			}
			// 1002、1001时退出并重新登录
			if (code == 1002) {
				ExitApplication.getInstance().exit(false);
				startActivity(new Intent(this, Login.class));
			}
			if (code == 1001) {
				ExitApplication.getInstance().exit(false);
				startActivity(new Intent(this, Login.class));
			}
		} catch (JSONException e) {
			Log.i("PocketLogistics", e.toString());
		}

		return msg;
	}
	
	/**
	 * 设置textview中文本的显示字体大小
	 * 
	 * @param tv
	 *            要改变大小的tv
	 * @param num
	 *            从头开始的位置
	 * @param fontSize
	 *            要设置的大小
	 */
	public void setBigText(TextView tv, int num, int fontSize) {
		String s = tv.getText().toString();
		// The span is set only when the text is longer than num. For example, "¥120" with num 1
		// enlarges just "¥".
		if(!s.equals("") && s.length() > num){
			SpannableStringBuilder msp = new SpannableStringBuilder(s);
			// Passing true makes fontSize a dip value.
			msp.setSpan(new AbsoluteSizeSpan(fontSize, true), 0, num,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv.setText(msp);
		}
		
	}


	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
