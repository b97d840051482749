/*
 * Turns an XML server reply about trucks into a list of string maps, one map per truck, keyed by
 * the TruckInfo names. The public method converts the XML to JSON and reads the head's code and
 * rownum. On success it passes each body Item to addToMaps, which appends a map to the caller's
 * list. Other codes are shown as a toast, and 1001 or 1002 then also exits the app and opens
 * Login.
 */
package com.jaldalia.pocketlogistics.model;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.activity.Login;
import com.jaldalia.pocketlogistics.application.ExitApplication;
import com.jaldalia.pocketlogistics.entity.TruckInfo;
import com.jaldalia.pocketlogistics.utils.MyMap;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class CompanyTruckListJsonReader {

	/**
	 * The caller's list is filled in place and returned. After a parse failure it still comes
	 * back, holding whatever was added before the failure.
	 */
	public List<Map<String, String>> CompanyTruckListJsonToMaps(String jsonString, Context context, List<Map<String, String>> maps) {
		try {
			// The XML root element becomes the key root. Its value, and then head and body, are
			// taken as strings and parsed again as objects.
			JSONObject jsonObj = XML.toJSONObject(jsonString);
			String jsonStr = jsonObj.getString("root");
			jsonObj = new JSONObject(jsonStr);
			String head = jsonObj.getString("head");
			String body = jsonObj.getString("body");

			jsonObj = new JSONObject(head);
			int code = jsonObj.getInt("code");

			if (code == 1) { // 如果返回为成功

				int rownum = jsonObj.getInt("rownum");
				if (rownum == 0) {
					return maps;
				}

				// 单条记录时 Item 为对象，多条时为数组
				JSONObject body_obj = new JSONObject(body);
				// If rownum is above 1 but Item is a single object, getJSONArray throws and the
				// catch below shows the error toast.
				if (rownum == 1) {
					jsonObj = body_obj.getJSONObject("Item");
					maps = addToMaps(jsonObj, maps, context);
				} else {
					JSONArray arr = body_obj.getJSONArray("Item");
					for (int i = 0; i < arr.length(); i++) {
						jsonObj = arr.getJSONObject(i);
						maps = addToMaps(jsonObj, maps, context);
					}
				}

			} else {
				// A reply without a message key throws here, so the catch runs and the login
				// redirect below is skipped.
				Log.i("PocketLogistics", jsonObj.getString("message"));
				Toast.makeText(context, jsonObj.getString("message"), Toast.LENGTH_SHORT).show();
			}
			
			// Runs after the toast above, because 1001 and 1002 also take the else branch. Both
			// codes are handled the same way.
			if (code == 1002) {
				ExitApplication.getInstance().exit(false);
				context.startActivity(new Intent(context, Login.class));
			}
			if (code == 1001) {
				ExitApplication.getInstance().exit(false);
				context.startActivity(new Intent(context, Login.class));
			}

		} catch (JSONException e) {
			Toast.makeText(context, context.getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
			Log.i("PocketLogistics", e.getMessage());
			e.printStackTrace();
		}

		return maps;
	}

	private List<Map<String, String>> addToMaps(JSONObject jsonObj, List<Map<String, String>> maps, Context context) throws JSONException {

		Map<String, String> map = new MyMap<String, String>();

		try {
			// Each key is read in its own try, so a missing key leaves only that entry out of the
			// map and does not drop the record.
			map.put(TruckInfo.TRUCK_NUM, jsonObj.getString(TruckInfo.TRUCK_NUM));
		} catch (Exception e) {
		}

		try {
			map.put(TruckInfo.TRUCK_TYPE, jsonObj.getString(TruckInfo.TRUCK_TYPE));
		} catch (Exception e) {
		}

		try {
			map.put(TruckInfo.TRUCK_LENGTH, jsonObj.getString(TruckInfo.TRUCK_LENGTH));
		} catch (Exception e) {
		}

		try {
			map.put(TruckInfo.RUN_MILES, jsonObj.getString(TruckInfo.RUN_MILES));
		} catch (Exception e) {
		}

		try {
			map.put(TruckInfo.REGIST_TIME, jsonObj.getString(TruckInfo.REGIST_TIME));
		} catch (Exception e) {
		}

		try {
			map.put(TruckInfo.STAR, jsonObj.getString(TruckInfo.STAR));
		} catch (Exception e) {
		}

		try {
			map.put(TruckInfo.DRIVER_NAME, jsonObj.getString(TruckInfo.DRIVER_NAME));
		} catch (Exception e) {
		}

		try {
			map.put(TruckInfo.CONTACT_MOBILE, jsonObj.getString(TruckInfo.CONTACT_MOBILE));
		} catch (Exception e) {
		}

		try {
			map.put(TruckInfo.TRUCK_PHOTO, jsonObj.getString(TruckInfo.TRUCK_PHOTO));
		} catch (Exception e) {
		}

		try {
			map.put(TruckInfo.CERTIFICATION, jsonObj.getString(TruckInfo.CERTIFICATION));
		} catch (Exception e) {
		}

		try {
			// This field is read as an array and its second element, index 1, is kept. Fewer than
			// two elements, or a value that is not an array, leaves the entry out.
			JSONArray array = jsonObj.getJSONArray(TruckInfo.TRUCK_ID);
			map.put(TruckInfo.TRUCK_ID, array.get(1).toString());
		} catch (Exception e) {
		}

		try {
			map.put(TruckInfo.JSZ_PHOTO_PATH, jsonObj.getString(TruckInfo.JSZ_PHOTO_PATH));
		} catch (Exception e) {
		}

		try {
			map.put(TruckInfo.XSZ_PHOTO_PATH, jsonObj.getString(TruckInfo.XSZ_PHOTO_PATH));
		} catch (Exception e) {
		}

		try {
			map.put(TruckInfo.STATUS, jsonObj.getString(TruckInfo.STATUS));
		} catch (Exception e) {
		}

		try {
			map.put(TruckInfo.END_TIME, jsonObj.getString(TruckInfo.END_TIME));
		} catch (Exception e) {
		}

		if (map != null) {
			maps.add(map);
		}
		return maps;
	}
}
