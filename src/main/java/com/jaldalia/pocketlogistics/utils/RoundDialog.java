/*
 * Shows and dismisses one app-wide loading dialog kept in a static field. A dialog is built only
 * while none is held, and both the back key and cancelRoundDialog clear the field so the next show
 * creates a new one.
 */
package com.jaldalia.pocketlogistics.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.jaldalia.pocketlogistics.R;

public class RoundDialog {
	private static AnimationDrawable animationDrawable;
	private static ImageView imageloading;
	private static Dialog mDialog;
	private static PopupWindow window;

	public static void showRoundProcessDialog(Activity mContext) {

		DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Returns false, so the key is not consumed; clearing mDialog lets a later show
				// build a fresh dialog.
				if (keyCode == KeyEvent.KEYCODE_BACK && mDialog != null) {
					mDialog.dismiss();
					mDialog = null;
				}
				return false;
			}
		};
		// An activity that has a parent hands the dialog to the parent.
		if (mContext.getParent() != null)// 该方法可以消除加载框
			mContext = mContext.getParent();

		if (mDialog == null) {
			mDialog = new AlertDialog.Builder(mContext).create();
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.setOnKeyListener(keyListener);
			mDialog.show();
			// Set after show() so the loading layout replaces the content the AlertDialog installs
			// when it is first shown.
			mDialog.setContentView(R.layout.dialog_loading);


		}


	}

	public static void cancelRoundDialog() {
		if (!isCancelRoundDialog()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	public static Boolean isCancelRoundDialog() {
		return mDialog != null ? false : true;
	}

}
