/*
 * Turns an XML server reply into rows of string maps, one map per Item element, and appends them
 * to the list the caller passes in. jsonToMaps converts the XML to JSON, checks head.code and
 * head.rownum, and hands each Item object to addToMaps. addToMaps copies every key of that object
 * into a new MyMap, using the key list from analyzeJsonToArray. A code other than 1 shows the
 * server message as a toast, codes 1001 and 1002 then call ExitApplication.exit(false) and start
 * Login, and any JSONException shows a generic error toast.
 */
package com.jaldalia.pocketlogistics.model;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.activity.Login;
import com.jaldalia.pocketlogistics.application.ExitApplication;
import com.jaldalia.pocketlogistics.utils.MyMap;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class ListJsonReader {

	public List<Map<String, String>> jsonToMaps(String result, Context context,
			List<Map<String, String>> maps) {
		try {
			// The reply must have a root element holding head and body; if it doesn't, getString
			// throws and the catch below runs.
			JSONObject jsonObj = XML.toJSONObject(result);
			Log.v("jsonObj", "" + jsonObj);
			String root = jsonObj.getString("root");
			// head and body are read as text and parsed again into objects.
			JSONObject rootObj = new JSONObject(root);
			String head = rootObj.getString("head");
			String body = rootObj.getString("body");
			JSONObject headObj = new JSONObject(head);
			int code = headObj.getInt("code");
			if (code == 1) {
				int rownum = headObj.getInt("rownum");
				// Zero rows returns the list untouched before body is parsed.
				if (rownum == 0) {
					return maps;
				}
				JSONObject bodyObj = new JSONObject(body);
				// The XML conversion gives one object for a single Item element and an array for
				// several, so rownum picks the getter; if rownum disagrees with the number of Item
				// elements, the getter throws JSONException.
				if (rownum == 1) {
					JSONObject itemObj = bodyObj.getJSONObject("Item");
					maps = addToMaps(itemObj, maps, context);
				} else {
					JSONArray items = bodyObj.getJSONArray("Item");
					for (int i = 0; i < items.length(); i++) {
						headObj = items.getJSONObject(i);
						maps = addToMaps(headObj, maps, context);
					}
				}
			} else {
				Log.i("PocketLogistics", headObj.getString("message"));
				Toast.makeText(context, headObj.getString("message"),
						Toast.LENGTH_SHORT).show();
			}
			// These checks run after the else branch, so for 1001 or 1002 the message toast
			// appears first and then Login starts.
			if (code == 1002) {
				ExitApplication.getInstance().exit(false);
				context.startActivity(new Intent(context, Login.class));
			}
			if (code == 1001) {
				ExitApplication.getInstance().exit(false);
				context.startActivity(new Intent(context, Login.class));
			}
		} catch (JSONException e) {
			Toast.makeText(context,
					context.getResources().getString(R.string.error),
					Toast.LENGTH_SHORT).show();
			Log.i("PocketLogistics", e.getMessage());
			e.printStackTrace();
		}
		// The caller's list is returned; rows added before an exception stay in it.
		return maps;
	}

	private List<Map<String, String>> addToMaps(JSONObject jsonObj,
			List<Map<String, String>> maps, Context context)
			throws JSONException {
		Map<String, String> map = new MyMap<String, String>();
		// Every key the Item element had becomes an entry, so rows can differ in their keys.
		String[] keys = analyzeJsonToArray(jsonObj, "key");
		for (String key : keys) {
			String value = jsonObj.getString(key);
			map.put(key, value);
		}
		if (map != null) {
			maps.add(map);
		}
		return maps;
	}

	/**
	 * 解析json数组，得到所有关键字或关键值
	 */
	private String[] analyzeJsonToArray(JSONObject jsonject, String type) {
		// The keys are read from the object itself, so commas, braces or colons inside values
		// or nested elements do not produce false keys.
		String[] strings = new String[jsonject.length()];
		Iterator<?> iter = jsonject.keys();
		// Names are copied in the order the object's iterator gives them, and the length bound
		// keeps the copy inside the array.
		for (int i = 0; i < strings.length && iter.hasNext(); i++) {
			strings[i] = (String) iter.next();
		}
		// "key" returns a copy of the names, so {A:1,B:2} gives [A, B]; "value" returns each
		// name's optString, giving ["1", "2"]; any other type returns null.
		if (type.equals("key")) {
			String[] stringsName = new String[strings.length];
			for (int i = 0; i < strings.length; i++) {
				stringsName[i] = strings[i];
			}
			return stringsName;
		} else if (type.equals("value")) {
			String[] stringsName = new String[strings.length];
			for (int i = 0; i < strings.length; i++) {
				stringsName[i] = jsonject.optString(strings[i]);
			}
			return stringsName;
		}
		return null;
	}

}
