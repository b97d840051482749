/*
 * Converts an XML server reply to JSON and reads root.head.code. On code 1001 or 1002 it calls
 * ExitApplication's exit(false) and opens Login. It returns "1" for code 1 and head's message for
 * any other code.
 */
package com.jaldalia.pocketlogistics.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.jaldalia.pocketlogistics.activity.Login;
import com.jaldalia.pocketlogistics.application.ExitApplication;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class XmlReturnSimpleResult {
	public String XmlToResult(String ss, Context context) {
		String msg = "";
		try {
			String root = XML.toJSONObject(ss).getString("root");
			String head = new JSONObject(root).getString("head");
			JSONObject jsonObj = new JSONObject(head);
			int code = jsonObj.getInt("code");
			// Codes 1001 and 1002 still fall through and return the message after the redirect.
			if (code == 1002) {
				ExitApplication.getInstance().exit(false);
				context.startActivity(new Intent(
						context, Login.class));
			}
			if (code == 1001) {
				ExitApplication.getInstance().exit(false);
				context.startActivity(new Intent(
						context, Login.class));
			}
			if (code == 1) {
				msg = code + "";
			} else {
				msg = jsonObj.getString("message");
			}

		} catch (JSONException e1) {

			// Missing keys or malformed XML are only logged, and "" is returned.
			Log.i("PocketLogistics", e1.toString());
		}

		return msg;
	}
}
