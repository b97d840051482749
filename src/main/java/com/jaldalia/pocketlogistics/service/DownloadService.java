/*
 * Downloads an update APK in the background and installs it. A client binds, may register a
 * callback through DownloadBinder, then calls start, which shows the progress notification and
 * runs download on a new thread. The thread posts codes to mHandler on the main thread. mHandler
 * updates the notification; on success or failure it cancels the notification, clears the
 * application's download flag, installs on success, and reports "finish" to the callback either
 * way. The source address comes from LogisticsCloudApplication. The file lives in the app's
 * external files directory, where ApkProvider also reads it for the installer on Android 7.0 and
 * later.
 */
package com.jaldalia.pocketlogistics.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.application.LogisticsCloudApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本apk的服务，显示下载进度通知，下载完成后安装
 */
public class DownloadService extends Service {
	private static final int NOTIFY_ID = 0;
	private static final String CHANNEL_ID = "download";
	private static final String APK_TYPE = "application/vnd.android.package-archive";
	private NotificationManager mNotificationManager;
	private Notification.Builder mBuilder;
	private RemoteViews contentView;
	/**
	 * Holds one callback; a later addCallback replaces the earlier one.
	 */
	private ICallbackResult callback;
	private DownloadBinder binder = new DownloadBinder();
	private LogisticsCloudApplication app;
	private File apkFile;

	//下载结果回调
	public interface ICallbackResult {
		void OnBackResult(Object result);
	}

	public class DownloadBinder extends Binder {
		public void addCallback(ICallbackResult callback) {
			DownloadService.this.callback = callback;
		}

		public void start() {
			// The notification must exist first, because the handler updates contentView and
			// mBuilder as soon as the first progress message arrives.
			showNotification();
			new Thread() {
				@Override
				public void run() {
					download();
				}
			}.start();
		}
	}

	// 1:进度 0:完成 2:失败
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		// The handler is tied to the main looper, so messages from the download thread update the
		// notification and show toasts on the main thread.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// arg1 carries the whole percent, from 1 to 100.
				contentView.setTextViewText(R.id.tv_progress, msg.arg1 + "%");
				contentView.setProgressBar(R.id.progressbar, 100, msg.arg1, false);
				mNotificationManager.notify(NOTIFY_ID, mBuilder.build());
				break;
			case 0:
				mNotificationManager.cancel(NOTIFY_ID);
				app.setDownload(false);
				installApk();
				if (callback != null) {
					callback.OnBackResult("finish");
				}
				break;
			case 2:
				mNotificationManager.cancel(NOTIFY_ID);
				app.setDownload(false);
				Toast.makeText(DownloadService.this, "下载失败", Toast.LENGTH_SHORT).show();
				if (callback != null) {
					callback.OnBackResult("finish");
				}
				break;
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		app = (LogisticsCloudApplication) getApplication();
		apkFile = apkFile(this);
	}

	/** 下载的apk存放的位置，服务和ApkProvider共用 */
	private static File apkFile(Context context) {
		// Static so that ApkProvider, which has no service instance, resolves the same file from
		// its own context.
		return new File(context.getExternalFilesDir(null), "update.apk");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/** 显示下载进度通知 */
	private void showNotification() {
		contentView = new RemoteViews(getPackageName(), R.layout.download_notification_layout);
		contentView.setTextViewText(R.id.name, "正在下载新版本");
		contentView.setTextViewText(R.id.tv_progress, "0%");
		contentView.setProgressBar(R.id.progressbar, 100, 0, false);
		// Notification channels exist from API 26 on, and creating the channel again on a later
		// download changes nothing. IMPORTANCE_LOW keeps the progress updates silent.
		if (Build.VERSION.SDK_INT >= 26) {
			mNotificationManager.createNotificationChannel(new NotificationChannel(
					CHANNEL_ID, "下载", NotificationManager.IMPORTANCE_LOW));
			mBuilder = new Notification.Builder(this, CHANNEL_ID);
		} else {
			mBuilder = new Notification.Builder(this);
		}
		mBuilder.setSmallIcon(android.R.drawable.stat_sys_download)
				.setContent(contentView)
				.setOngoing(true);
		mNotificationManager.notify(NOTIFY_ID, mBuilder.build());
	}

	/** 下载apk（后台线程） */
	private void download() {
		HttpURLConnection conn = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			conn = (HttpURLConnection) new URL(app.getApkUrl()).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			// This is -1 when the server sends no length; progress is then never reported, and
			// only the end message follows.
			int length = conn.getContentLength();
			is = conn.getInputStream();
			fos = new FileOutputStream(apkFile);
			byte[] buf = new byte[8192];
			long count = 0;
			int lastProgress = 0;
			int numread;
			while ((numread = is.read(buf)) != -1) {
				fos.write(buf, 0, numread);
				count += numread;
				if (length > 0) {
					// count is a long so that count * 100 can't overflow; for a 30,000,000-byte
					// file an int product would pass 2^31. With length 2,000,000, reading 20,480
					// bytes gives 1%. A message goes out only when the whole percent rises, so at
					// most 100 are sent.
					int progress = (int) (count * 100 / length);
					if (progress > lastProgress) {
						lastProgress = progress;
						mHandler.obtainMessage(1, progress, 0).sendToTarget();
					}
				}
			}
			// The streams are closed before the success message so that the installer finds the
			// complete file.
			fos.close();
			is.close();
			conn.disconnect();
			mHandler.sendEmptyMessage(0);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure becomes code 2, including a bad address or a connect or read timeout
			// after 15 s.
			mHandler.sendEmptyMessage(2);
		} finally {
			// Releases whatever is still open on the failure path.
			closeQuietly(fos);
			closeQuietly(is);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception ignored) {
			}
		}
	}

	/** 安装下载的apk */
	private void installApk() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Android 7.0起file://地址会抛出FileUriExposedException，改由ApkProvider交出文件
		intent.setDataAndType(Build.VERSION.SDK_INT >= 24 ? Uri.parse("content://" + getPackageName() + ".apk/" + apkFile.getName())
				: Uri.fromFile(apkFile), APK_TYPE);
		// The read grant lets the installer open the content URI served by ApkProvider. The URI's
		// authority is the package name plus ".apk", so ApkProvider has to be registered under
		// that authority.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 把下载的apk只读地交给安装程序 */
	public static class ApkProvider extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return APK_TYPE;
		}

		/**
		 * Ignores the URI and the requested mode and always opens update.apk read-only.
		 */
		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			return ParcelFileDescriptor.open(apkFile(getContext()), ParcelFileDescriptor.MODE_READ_ONLY);
		}

		/**
		 * The provider works only through openFile; query and the write operations do nothing.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}
}
