/*
 * Checks for a newer app build and drives the upgrade. checkUpdateInfo starts a background task
 * that shows the shared loading dialog and fetches update text over HTTP. It then parses the
 * version, download URL, mandatory flag and description into fields that the prompt and the
 * download use. When the server version string differs from the installed one, the prompt is
 * shown. Otherwise, or when nothing was fetched, a manager built with needFinish closes its
 * activity and opens FirstPage or Login according to the stored isLogin flag. Choosing to upgrade
 * starts and binds DownloadService, whose finish callback unbinds and stops it.
 */
package com.jaldalia.pocketlogistics.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.activity.FirstPage;
import com.jaldalia.pocketlogistics.activity.Login;
import com.jaldalia.pocketlogistics.application.LogisticsCloudApplication;
import com.jaldalia.pocketlogistics.service.DownloadService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * app更新管理器：本地版本和服务器版本判断，提示框和下载管理。
 * 
 */

public class UpdateManager {

	private DownloadService.DownloadBinder binder;
	private boolean needFinish;// 是否退出如需要退出则给该变量赋值
	/**
	 * Must be an Activity: the constructor, the background task and every finish() call cast it.
	 */
	private Context context;
    /**
     * Empty until a server reply is parsed; the parsed value is also passed to the application
     * object through setApkUrl.
     */
    private String downloadUrl = "";// apk下载链接地址
    private String description;// 版本更新描述信息
    private LogisticsCloudApplication app;
    /**
     * Set when ismustupdate equals "1". It hides the later-upgrade button and leaves back-key
     * handling off the prompt.
     */
    private boolean isMustUpdate = false;

	public UpdateManager(Context context, boolean needFinish) {
		this.context = context;
		this.needFinish = needFinish;
		// Throws ClassCastException unless context is an Activity whose application is a
		// LogisticsCloudApplication.
		app = (LogisticsCloudApplication) ((Activity) context).getApplication();
	}

	/**
	 * 检查App更新信息
	 * 
	 */
	public void checkUpdateInfo() {
		// Each call runs a new task, and its result is handled on the main thread in
		// onPostExecute.
		new getServerVersion().execute();
	}

	/**
	 * 获取当前应用版本名字
	 * 
	 * @param context
	 * @return 当前应用版本名字
	 */
	private String getVersionName(Context context) {
		String versionName = "";
		try {
			// Returns "" if the package is not found. An empty name then differs from any
			// non-empty server version and triggers the prompt.
			versionName = context.getPackageManager().getPackageInfo("com.jaldalia.pocketlogistics", PackageManager.GET_ACTIVITIES).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * 更新提示
	 */
	private void showNoticeDialog() {
			View view = LayoutInflater.from(context).inflate(
                    R.layout.update_dialog, null);
            final AlertDialog dialog = new MyAlertDialog(context, view,
                    context.getResources().getString(R.string.tips)).customDialog();
            Button downLoad = (Button) view.findViewById(R.id.upload_btn);
            Button cancel = (Button) view.findViewById(R.id.cancel_btn);
            TextView msg = (TextView) view.findViewById(R.id.desciption);
            // description is filled in by onPostExecute before this method is called.
            msg.setText(description);
            // 立即升级按钮监听
            downLoad.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Sets the application's download flag, which downLoad() checks before
                            // starting the service.
                            app.setDownload(true);
                            downLoad();
                            // With a mandatory update the activity is closed without opening
                            // another screen, and the download carries on.
                            if (needFinish) {
                                ((Activity) context).finish();
                                if (isMustUpdate == false) {
                                    if (PreferencesUtil.getBoolean("isLogin")) {
                                        context.startActivity(new Intent(
                                                context,
                                                FirstPage.class));
                                    } else {
                                        context.startActivity(new Intent(
                                                context,
                                                Login.class));
                                    }

                                }

                            }
                        }
                    });
            // A mandatory update offers no way to defer.
            if (isMustUpdate) {
                cancel.setVisibility(View.GONE);
            }
            // 稍后升级按钮监听
            cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Deferring continues the normal start-up: close this activity, then
                            // open FirstPage when logged in, else Login.
                            if (needFinish) {
                                ((Activity) context).finish();
                                if (PreferencesUtil.getBoolean("isLogin")) {
                                    context.startActivity(new Intent(
                                            context,
                                            FirstPage.class));
                                } else {
                                    context.startActivity(new Intent(
                                            context,
                                            Login.class));
                                }

                            }
                        }
                    });
            // Back is handled only for optional updates. It behaves like the later-upgrade button
            // and returns true to consume the key.
            if (!isMustUpdate) {
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                            KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dialog.dismiss();
                            if (needFinish) {
                                ((Activity) context).finish();
                                if (PreferencesUtil
                                        .getBoolean("isLogin")) {
                                    context.startActivity(new Intent(
                                            context,
                                            FirstPage.class));
                                } else {
                                    context.startActivity(new Intent(
                                            context,
                                            Login.class));
                                }
                            }
                            return true;
                        }
                        return false;
                    }
                });

            }
        }

    private class getServerVersion extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // Runs off the main thread; getUpdate returns "" on any failure.
            return getUpdate("http://updates.example/file/update.txt");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown before the request starts and dismissed first in onPostExecute.
            RoundDialog.showRoundProcessDialog(((Activity) context));
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            RoundDialog.cancelRoundDialog();
            // An empty result means the fetch failed, and that path skips the prompt.
            if (result != null && !result.equals("")) {
                try {
                    // The reply nests root and then body as JSON text, and body holds an Item
                    // object. A missing key throws JSONException, which is only printed, so no
                    // dialog and no navigation follow.
                    String root = new JSONObject(result).getString("root");
                    String body = new JSONObject(root).getString("body");
                    JSONObject jsonObj = new JSONObject(body)
                            .getJSONObject("Item");
                    downloadUrl = jsonObj.getString("downloadurl");
                    app.setApkUrl(downloadUrl);
                    isMustUpdate = jsonObj.getString("ismustupdate").equals(
                            "1");
                    description = jsonObj.getString("description");
                    boolean isNeedUpdate = false;
                    String curVersion = getVersionName(context);
                    System.out.println("@@@@@@@@@@@@@@@@@@@@@@" + curVersion
                            + "@@@@@@@@@@@@@@@@@@@@"
                            + jsonObj.getString("version"));
                    // This is a plain string inequality, so any difference prompts an update,
                    // older or newer, e.g. server 1.0.2 against installed 1.0.3.
                    if (!(jsonObj.getString("version").equals(curVersion))) {
                        isNeedUpdate = true;
                    }
                    if (isNeedUpdate) {
                        showNoticeDialog();
                    } else {
                        if (needFinish) {
                            ((Activity) context).finish();
                            if (PreferencesUtil.getBoolean("isLogin")) {
                                context.startActivity(new Intent(
                                        context,
                                        FirstPage.class));
                            } else {
                                context.startActivity(new Intent(
                                        context,
                                        Login.class));
                            }
                        } else {
                            // Without needFinish the activity stays open, and a toast reports that
                            // the app is current.
                            Toast.makeText(
                                    context,
                                    context.getResources().getString(R.string.you_are_the_newest_version),
                                    Toast.LENGTH_SHORT).show();
                        }

                    }
                } catch (JSONException e1) {

                    e1.printStackTrace();
                }

            } else {
                // With needFinish the activity still moves on to FirstPage or Login even when
                // nothing could be fetched.
                if (needFinish) {
                    ((Activity) context).finish();
                    if (PreferencesUtil.getBoolean("isLogin")) {
                        context.startActivity(new Intent(
                                context,
                                FirstPage.class));
                    } else {
                        context.startActivity(new Intent(
                                context,
                                Login.class));
                    }
                }

            }

        }

    }

	/**
	 * Does nothing unless the application's download flag is set.
	 */
	private void downLoad() {
		if (app.isDownload()) {
			Intent it = new Intent(context, DownloadService.class);
			context.startService(it);// 必须先startService，在bind不会结束服务
			// Bound through the application object, not the activity, which may be finished right
			// after this call.
			app.bindService(it, conn, Context.BIND_AUTO_CREATE);
		}

	}

	/**
	 * 获取服务器端最新版app信息
	 * 
	 */
	private String getUpdate(String path) {
		// Returned unchanged as "" when any exception occurs.
		String strs = "";
		HttpURLConnection conn = null;
		BufferedReader bin = null;
		try {
			// 建立连接
			URL url = new URL(path);
			conn = (HttpURLConnection) url.openConnection();
			// 设置超时时间
			conn.setConnectTimeout(3000);
			// 读取数据
			InputStream is = conn.getInputStream();
			// Decoded as GB2312. readLine drops the line breaks, so the lines are joined without
			// separators.
			bin = new BufferedReader(new InputStreamReader(is,
					"GB2312"));// 这里设置编码方式
			StringBuffer sb = new StringBuffer();
			String str = "";
			while ((str = bin.readLine()) != null) {
				sb.append(str);
			}
			strs = sb.toString();
		} catch (Exception e) {
			System.out.println("update_Exception:" + e);
		} finally {
			// The reader is closed and the connection dropped on both success and failure.
			if (bin != null) {
				try {
					bin.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return strs;
	}

	/**
	 * Receives DownloadService once downLoad binds it. The callback is added before start() so it
	 * is in place when the download runs.
	 */
	ServiceConnection conn = new ServiceConnection() { // 下载服务的连接对象
		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.i("PocketLogistics", "onServiceDisconnected");
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			binder = (DownloadService.DownloadBinder) service;
			Log.i("PocketLogistics", "服务启动!!!");
			// 设置binder回调
			binder.addCallback(callback);
			// 启动服务
			binder.start();
		}
	};

	/**
	 * Only the string "finish" ends the download. The service is unbound and then stopped, because
	 * it was both started and bound; the activity then closes if needFinish is set.
	 */
	private DownloadService.ICallbackResult callback = new DownloadService.ICallbackResult() {
		@Override
		public void OnBackResult(Object values) {
			if ("finish".equals(values)) {
				Intent it = new Intent(context, DownloadService.class);
				app.unbindService(conn);
				context.stopService(it);
				Log.i("PocketLogistics", "服务结束!!!");
				if (needFinish) {
					((Activity) context).finish();
				}
			}
		}
	};

}
