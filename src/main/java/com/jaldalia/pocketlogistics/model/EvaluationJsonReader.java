/*
 * Turns an XML server reply holding evaluations into a list of string maps, one per Item, keyed by
 * the AppraiseInfo field names. OrderJsonToMaps converts the XML to JSON, checks the head's code
 * and rownum, and hands each Item to addToMaps, which appends to the caller's list. Non-success
 * codes are shown as a toast, and 1001 or 1002 then exits the app and opens Login.
 */
package com.jaldalia.pocketlogistics.model;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.activity.Login;
import com.jaldalia.pocketlogistics.application.ExitApplication;
import com.jaldalia.pocketlogistics.entity.AppraiseInfo;
import com.jaldalia.pocketlogistics.utils.MyMap;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class EvaluationJsonReader {

	public List<Map<String, String>> OrderJsonToMaps(String jsonString,
			Context context, List<Map<String, String>> maps) {
		try {
			JSONObject jsonObj = XML.toJSONObject(jsonString);
			// Logs the whole converted reply at verbose level before any key is read.
			Log.v("jsonObj", "" + jsonObj);
			String jsonStr = jsonObj.getString("root");
			jsonObj = new JSONObject(jsonStr);
			String head = jsonObj.getString("head");
			String body = jsonObj.getString("body");

			jsonObj = new JSONObject(head);
			int code = jsonObj.getInt("code");

			if (code == 1) { // 如果返回为成功
				Log.i("aaa", "物流中心地址解析0");
				int rownum = jsonObj.getInt("rownum");
				// A zero row count returns the caller's list unchanged, without reading the body.
				if (rownum == 0) {
					return maps;
				}

				// 单条记录时 Item 为对象，多条时为数组
				JSONObject body_obj = new JSONObject(body);
				// The shape of Item depends on rownum. A count that does not match the body throws
				// JSONException and ends in the error toast.
				if (rownum == 1) {
					jsonObj = body_obj.getJSONObject("Item");
					maps = addToMaps(jsonObj, maps, context);

					Log.i("aaa", "物流中心地址解析1");
				} else {
					JSONArray arr = body_obj.getJSONArray("Item");
					for (int i = 0; i < arr.length(); i++) {
						jsonObj = arr.getJSONObject(i);
						Log.i("aaa", "物流中心地址解析2");
						maps = addToMaps(jsonObj, maps, context);
					}
				}

			} else {
				Log.i("PocketLogistics", jsonObj.getString("message"));
				Toast.makeText(context, jsonObj.getString("message"),
						Toast.LENGTH_SHORT).show();
			}

			if (code == 1002) {
				ExitApplication.getInstance().exit(false);
				context.startActivity(new Intent(context, Login.class));
			}
			if (code == 1001) {
				ExitApplication.getInstance().exit(false);
				context.startActivity(new Intent(context, Login.class));
			}

		} catch (JSONException e) {
			// Any JSONException lands here and shows the generic error string, not the server's
			// message. This includes the conversion and a missing root, head, body, code or
			// rownum.
			Toast.makeText(context,
					context.getResources().getString(R.string.error),
					Toast.LENGTH_SHORT).show();
			Log.i("PocketLogistics", e.getMessage());
			e.printStackTrace();
		}

		return maps;
	}

	private List<Map<String, String>> addToMaps(JSONObject jsonObj,
			List<Map<String, String>> maps, Context context)
			throws JSONException {

		Map<String, String> map = new MyMap<String, String>();

		// Each evaluation field is optional: a missing key is skipped and the map lacks it, while
		// the other fields are still read.
		try {
			map.put(AppraiseInfo.PublishComplete,
					jsonObj.getString(AppraiseInfo.PublishComplete));
		} catch (Exception e) {
		}

		try {
			map.put(AppraiseInfo.DeliveryAttitude,
					jsonObj.getString(AppraiseInfo.DeliveryAttitude));
		} catch (Exception e) {
		}

		try {
			map.put(AppraiseInfo.DeliverySpeed,
					jsonObj.getString(AppraiseInfo.DeliverySpeed));
		} catch (Exception e) {
		}

		try {
			map.put(AppraiseInfo.Satisfaction,
					jsonObj.getString(AppraiseInfo.Satisfaction));
		} catch (Exception e) {
		}

		try {
			map.put(AppraiseInfo.Content, jsonObj.getString(AppraiseInfo.Content));
		} catch (Exception e) {
		}

		try {
			map.put(AppraiseInfo.EvaluationLevel,
					jsonObj.getString(AppraiseInfo.EvaluationLevel));
		} catch (Exception e) {
		}

		if (map != null) {
			maps.add(map);
		}

		return maps;
	}
}
