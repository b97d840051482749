/*
 * Parses an XML reply listing locations into string maps, one per Item, and appends them to the
 * caller's list. LocationJsonToMaps checks head.code and head.rownum the same way the other
 * readers here do. addToMaps keeps only five fields: CreateTime, Latitude, Longitude, OrderNo and
 * Position. Codes other than 1 toast the server message, codes 1001 and 1002 then call
 * ExitApplication.exit(false) and start Login, and parse errors toast a generic error.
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

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class LocationListJsonReader {

	public List<Map<String, String>> LocationJsonToMaps(String result, Context context,
			List<Map<String, String>> maps) {
		try {
			JSONObject jsonObj = XML.toJSONObject(result);
			String root = jsonObj.getString("root");
			JSONObject rootObj = new JSONObject(root);
			String head = rootObj.getString("head");
			String body = rootObj.getString("body");
			JSONObject headObj = new JSONObject(head);
			int code = headObj.getInt("code");
			if (code == 1) {
				int rownum = headObj.getInt("rownum");
				// With no rows the body is never parsed, and the list comes back as it was given.
				if (rownum == 0) {
					return maps;
				}
				JSONObject bodyObj = new JSONObject(body);
				// One Item element converts to an object and several convert to an array, so
				// rownum chooses the getter and must match the element count.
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
			
			// Runs after the message toast above, so the user sees the server text before Login
			// opens.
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
		// The caller's list is changed in place and returned; after a JSONException it keeps the
		// rows added so far.
		return maps;
	}

	private List<Map<String, String>> addToMaps(JSONObject jsonObj, List<Map<String, String>> maps, Context context) throws JSONException {
		Map<String, String> map = new MyMap<String, String>();
		
		// Each field is read in its own try, so a missing one is skipped and the rest are still
		// stored.
		try {
			String CreateTime = jsonObj.getString("CreateTime");
			map.put("CreateTime", CreateTime);
		} catch (Exception e) {
		}
		try {
			String Latitude = jsonObj.getString("Latitude");
			map.put("Latitude", Latitude);
		} catch (Exception e) {
		}
		try {
			String Longitude = jsonObj.getString("Longitude");
			map.put("Longitude", Longitude);
		} catch (Exception e) {
		}
		try {
			String OrderNo = jsonObj.getString("OrderNo");
			map.put("OrderNo", OrderNo);
		} catch (Exception e) {
		}
		try {
			String Position = jsonObj.getString("Position");
			map.put("Position", Position);
		} catch (Exception e) {
		}
		
		// The map is added even when none of the five fields was found, giving an empty row.
		if (map != null) {
			maps.add(map);
		}
		return maps;
	}

}
