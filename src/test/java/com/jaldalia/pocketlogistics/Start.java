package com.jaldalia.pocketlogistics;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/**
 * The start: runs the app as its host would. Under Robolectric, standing for the phone, it
 * launches the activity that the manifest names as launcher, with the backend replacement
 * running, and prints the texts its first screen shows.
 */
public class Start extends AppCase {

	/** Opens the launcher activity that the manifest declares. */
	static Activity launch(AppCase c) throws ClassNotFoundException {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(c.app().getPackageName());
		ResolveInfo info = c.app().getPackageManager().resolveActivity(main, 0);
		main.setClassName(c.app(), info.activityInfo.name);
		return c.open(Class.forName(info.activityInfo.name).asSubclass(Activity.class), main);
	}

	@Test
	public void start() throws Exception {
		Activity first = launch(this);
		System.out.println("Backend replacement: " + backend.url());
		System.out.println("Started " + first.getClass().getName() + ":");
		print(first.getWindow().getDecorView());
	}

	private static void print(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("  " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
