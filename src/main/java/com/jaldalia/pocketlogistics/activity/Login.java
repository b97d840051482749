/*
 * Login screen that prefills remembered credentials and routes button clicks to the calculator,
 * registration, password reset or login. A login attempt must pass network and empty-field checks,
 * then hands the credentials, the remember flag and three launch flags from the intent to
 * LoginTaskUtil. onResume closes the screen after a "fastsend" registration hand-off or when the
 * user is already logged in. Back is routed through pressTwiceExit.
 */
package com.jaldalia.pocketlogistics.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.asynctask.LoginTaskUtil;
import com.jaldalia.pocketlogistics.base.BaseActivity;
import com.jaldalia.pocketlogistics.utils.PreferencesUtil;

public class Login extends BaseActivity implements View.OnClickListener {
	private EditText userNameEdit;// 用户名
	private EditText pwdEdit;// 密码
	private TextView forgetPwd;// 忘记密码
	private TextView regist;// 注册
	private Button loginBtn;// 登录
	private Button calculator;
	private CheckBox rememberPsd;// 记住密码
	private String userName = "";
	private String pwd = "";
	private boolean isFinishSelf = false;

	@Override
	protected void onCreate_(Bundle savedInstanceState) {
		setContentView(R.layout.login_activity);
		init();
	}

	private void init() {
		rememberPsd = (CheckBox) findViewById(R.id.remember_psd_checkbox);
		userNameEdit = (EditText) findViewById(R.id.usernameedit);
		pwdEdit = (EditText) findViewById(R.id.passwordedit);
		loginBtn = (Button) findViewById(R.id.login);
		calculator = (Button) findViewById(R.id.calculator);
		regist = (TextView) findViewById(R.id.regist);
		forgetPwd = (TextView) findViewById(R.id.forgetpwd);

		// The preference defaults to true, so on first run the fields are filled from stored
		// values (empty strings if none) and the checkbox keeps its layout state.
		if (PreferencesUtil.getBoolean("isRememberPassWord", true)) {
			userNameEdit.setText(PreferencesUtil.getString("LoginName", ""));
			pwdEdit.setText(PreferencesUtil.getString("passWord", ""));
		} else {
			rememberPsd.setChecked(false);
		}
		loginBtn.setOnClickListener(this);
		calculator.setOnClickListener(this);
		regist.setOnClickListener(this);
		forgetPwd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.calculator:
			startActivity(new Intent(Login.this, Calculator.class));
			break;
		case R.id.regist:
			Intent intent = new Intent(Login.this, Regist.class);
			// When this screen was opened with type "fastsend", the type is forwarded to Regist
			// and isFinishSelf is set, so onResume closes Login when the user comes back.
			if (getIntent().hasExtra("type")
					&& getIntent().getStringExtra("type").equals("fastsend")) {
				intent.putExtra("type", "fastsend");
				isFinishSelf = true;
			}
			startActivity(intent);
			break;
		case R.id.forgetpwd:
			startActivity(new Intent(Login.this, ForgetPwd.class));
			break;
		case R.id.login:
			// Each failed check breaks out of the switch after a message, so no login task is
			// created.
			if (!isNetworkConnected()) {
				makeText(Login.this, getResources().getString(R.string.network_erro));
				break;
			}
			userName = userNameEdit.getText().toString().trim();
			pwd = pwdEdit.getText().toString().trim();

			// Values are trimmed first, so input made only of spaces counts as empty.
			if (userName.equals("") || pwd.equals("")) {
				makeText(Login.this, getResources().getString(R.string.accout_or_password_cannot_be_null));
				break;
			}
			boolean isFastSend = false;
			if (getIntent().hasExtra("type")
					&& getIntent().getStringExtra("type").equals("fastsend")) {
				isFastSend = true;
			}
			boolean isfromFastSendGood = getIntent().getBooleanExtra(
					"isFrom_fastsend", false);
			boolean isfromFastSendLine = getIntent().getBooleanExtra(
					"isfromFastSendLine", false);
			// The instance is not kept; every input reaches it through the constructor, including
			// the three launch flags read from the intent.
			new LoginTaskUtil(userName, pwd, Login.this,
					rememberPsd.isChecked(), isFastSend, isfromFastSendGood,
					isfromFastSendLine);

			break;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first ACTION_DOWN of Back is intercepted. Returning false without calling super
		// keeps the default back handling from closing the screen. Repeats and key-ups fall
		// through.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			pressTwiceExit();
			return false;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onResume() {
		super.onResume();
		// isFinishSelf is checked before the login state, so returning from a fastsend
		// registration always just closes this screen.
		if (isFinishSelf) {
			finish();
		} else if (PreferencesUtil.getBoolean("isLogin")) {
			// 已经登录
			startActivity(new Intent(Login.this, FirstPage.class));
			finish();
		}
	}
}
