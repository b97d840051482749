// Stand-in for the UnionPay plug-in's UPPayAssistEx: no payment can be made here. startPay reports
// the plug-in present (0) and answers the calling activity's onActivityResult (request code 10) with
// extra "pay_result" = "cancel", posted on the main looper; only a test's own call of
// setNextResultForTest makes the next payment answer otherwise (e.g. "success").
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class UPPayAssistEx {
	private static String nextResult;

	public static void setNextResultForTest(String payResult) {
		nextResult = payResult;
	}

	public static int startPay(final Activity activity, String spId, String sysProvider, String tn, String mode) {
		final String payResult = nextResult != null ? nextResult : "cancel";
		nextResult = null;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Intent data = new Intent().putExtra("pay_result", payResult);
				try {
					Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
					m.setAccessible(true);
					m.invoke(activity, 10, Activity.RESULT_OK, data);
				} catch (InvocationTargetException e) {
					throw new RuntimeException(e.getCause());
				} catch (ReflectiveOperationException e) {
					throw new RuntimeException(e);
				}
			}
		});
		return 0;
	}

	public static boolean installUPPayPlugin(Context context) {
		return false;
	}
}
