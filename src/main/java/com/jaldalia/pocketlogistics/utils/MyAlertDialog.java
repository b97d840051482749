/*
 * Wraps AlertDialog. The String-message constructor stores its arguments and shows the dialog at
 * once through show(). The SpannableStringBuilder constructor builds and shows a dialog without
 * storing anything. The View constructor only stores, and customDialog must then be called to show
 * it. The submit text goes on the positive button and the cancel text on the negative button.
 */
package com.jaldalia.pocketlogistics.utils;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.text.SpannableStringBuilder;
import android.view.View;

/**
 * 封装的dialog,可以自定义dialog里面的内容，如果使用SpannableStringBuilder类型的内容，文本中的样式可以自行设定
 */
public class MyAlertDialog {

	private Context context;
	private String message;
	private View view;
	private String title;
	private OnClickListener submitOnclick;
	private OnClickListener cancleOnclick;
	private String submit;
	private String cancel;

	/**
	 * The cancel listener comes before the submit listener in the arguments, while the labels come
	 * submit first.
	 */
	public MyAlertDialog(Context context, String title, String message,
						 OnClickListener cancleOnclick,
						 OnClickListener submitOnclick, String submit, String cancel) {

		this.context = context;
		this.title = title;
		this.message = message;
		this.submitOnclick = submitOnclick;
		this.cancleOnclick = cancleOnclick;
		this.submit = submit;
		this.cancel = cancel;
		show();
	}

	/**
	 * Styled text keeps its spans because it is passed straight to setMessage, and no fields of
	 * this object are set.
	 */
	public MyAlertDialog(Context context, String title, SpannableStringBuilder message,
						 OnClickListener cancleOnclick,
						 OnClickListener submitOnclick, String submit, String cancel) {
		AlertDialog.Builder builer = new Builder(context);
		builer.setTitle(title);
		builer.setMessage(message);
		builer.setPositiveButton(submit, submitOnclick);
		builer.setNegativeButton(cancel, cancleOnclick);
		AlertDialog dialog = builer.create();
		dialog.show();
	}

	public void show() {
		AlertDialog.Builder builer = new Builder(context);
		builer.setTitle(title);
		builer.setMessage(message);
		builer.setPositiveButton(submit, submitOnclick);
		builer.setNegativeButton(cancel, cancleOnclick);
		AlertDialog dialog = builer.create();
		dialog.show();
	}

	/**
	 * Shows nothing by itself, and customDialog must be called to display the view.
	 */
	public MyAlertDialog(Context context, View view, String title){
		this.context = context;
		this.view = view;
		this.title = title;
	}

	/**
	 * Returns the dialog after showing it, so the caller can dismiss it later.
	 */
	public AlertDialog customDialog(){
		AlertDialog.Builder builer = new Builder(context);
		builer.setView(view);
		builer.setTitle(title);
		AlertDialog dialog = builer.create();
		dialog.show();
		return  dialog;
	}

}
