/*
 * Builds a list of goods listings from an XML server reply, one string map per Item, keyed by
 * GoodsInfo field names. GoodsJsonToMaps converts the XML to JSON and re-parses root, head and
 * body. When the head's code is 1, it sends each Item to addToMaps, which appends a map to the
 * list passed in. Other codes show the server's message as a toast, and 1001 and 1002 then also
 * exit the app and start Login.
 */
package com.jaldalia.pocketlogistics.model;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.activity.Login;
import com.jaldalia.pocketlogistics.application.ExitApplication;
import com.jaldalia.pocketlogistics.entity.GoodsInfo;
import com.jaldalia.pocketlogistics.utils.MyMap;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class GoodsListJsonReader {

	/**
	 * Returns the same list object it was given, after adding to it. The list must be non-null and
	 * modifiable, and calling again with the same list adds to what is already there.
	 */
	public List<Map<String, String>> GoodsJsonToMaps(String jsonString, Context context, List<Map<String, String>> maps) {
		try {
			JSONObject jsonObj = XML.toJSONObject(jsonString);
			String jsonStr = jsonObj.getString("root");
			jsonObj = new JSONObject(jsonStr);
			String head = jsonObj.getString("head");
			String body = jsonObj.getString("body");

			jsonObj = new JSONObject(head);
			int code = jsonObj.getInt("code");

			// Only code 1 reads rownum, so for other codes the head need not carry it.
			if (code == 1) { // 如果返回为成功

				int rownum = jsonObj.getInt("rownum");
				if (rownum == 0) {
					return maps;
				}

				// 单条记录时 Item 为对象，多条时为数组
				JSONObject body_obj = new JSONObject(body);
				// Example: rownum 1 reads Item as one object and adds one map. rownum 3 reads Item
				// as an array, and the loop adds one map per array entry, so the array length, not
				// rownum, sets how many are added.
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
				Log.i("PocketLogistics", jsonObj.getString("message"));
				Toast.makeText(context, jsonObj.getString("message"), Toast.LENGTH_SHORT).show();
			}
			
			// Checked after the success/else branch, so the server's message toast appears before
			// Login starts.
			if (code == 1002) {
				ExitApplication.getInstance().exit(false);
				context.startActivity(new Intent(context, Login.class));
			}
			if (code == 1001) {
				ExitApplication.getInstance().exit(false);
				context.startActivity(new Intent(context, Login.class));
			}

		} catch (JSONException e) {
			// Maps added before the exception stay in the list that is returned below.
			Toast.makeText(context, context.getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
			Log.i("PocketLogistics", e.getMessage());
			e.printStackTrace();
		}

		return maps;
	}

	private List<Map<String, String>> addToMaps(JSONObject jsonObj, List<Map<String, String>> maps, Context context) throws JSONException {

		Map<String, String> map = new MyMap<String, String>();

		try {
			// One try per key, so an absent or unreadable field does not stop the remaining fields
			// from being copied.
			map.put(GoodsInfo.GOODS_NAME, jsonObj.getString(GoodsInfo.GOODS_NAME));
		} catch (Exception e) {
		}

		try {
			map.put(GoodsInfo.CONTACT, jsonObj.getString(GoodsInfo.CONTACT));
		} catch (Exception e) {
		}

		try {
			map.put(GoodsInfo.CONTACT_MOBILE, jsonObj.getString(GoodsInfo.CONTACT_MOBILE));
		} catch (Exception e) {
		}

		try {
			map.put(GoodsInfo.EFFECT_TIME, jsonObj.getString(GoodsInfo.EFFECT_TIME));
		} catch (Exception e) {
		}

		try {
			map.put(GoodsInfo.END_ADDRESS, jsonObj.getString(GoodsInfo.END_ADDRESS));
		} catch (Exception e) {
		}

		try {
			map.put(GoodsInfo.END_CITY, jsonObj.getString(GoodsInfo.END_CITY));
		} catch (Exception e) {
		}

		try {
			map.put(GoodsInfo.END_PROVINCE, jsonObj.getString(GoodsInfo.END_PROVINCE));
		} catch (Exception e) {
		}

		try {
			map.put(GoodsInfo.GOODS_DESCRIBE, jsonObj.getString(GoodsInfo.GOODS_DESCRIBE));
		} catch (Exception e) {
		}

		try {
			map.put(GoodsInfo.GOODS_TYPE, jsonObj.getString(GoodsInfo.GOODS_TYPE));
		} catch (Exception e) {
		}

		try {
			map.put(GoodsInfo.IS_LINGDAN, jsonObj.getString(GoodsInfo.IS_LINGDAN));
		} catch (Exception e) {
		}

		try {
			map.put(GoodsInfo.NEED_LENGTH, jsonObj.getString(GoodsInfo.NEED_LENGTH));
		} catch (Exception e) {
		}

		try {
			map.put(GoodsInfo.NEED_TRUCK_TYPE, jsonObj.getString(GoodsInfo.NEED_TRUCK_TYPE));
		} catch (Exception e) {
		}

		try {
			map.put(GoodsInfo.START_ADDRESS, jsonObj.getString(GoodsInfo.START_ADDRESS));
		} catch (Exception e) {
		}

		try {
			map.put(GoodsInfo.START_CITY, jsonObj.getString(GoodsInfo.START_CITY));
		} catch (Exception e) {
		}

		try {
			map.put(GoodsInfo.START_PROVINCE, jsonObj.getString(GoodsInfo.START_PROVINCE));
		} catch (Exception e) {
		}

		try {
			map.put(GoodsInfo.VOLUME, jsonObj.getString(GoodsInfo.VOLUME));
		} catch (Exception e) {
		}

		try {
			map.put(GoodsInfo.WEIGHT, jsonObj.getString(GoodsInfo.WEIGHT));
		} catch (Exception e) {
		}

		try {
			map.put(GoodsInfo.GOODS_ID, jsonObj.getString(GoodsInfo.GOODS_ID));
		} catch (Exception e) {
		}

		try {
			map.put(GoodsInfo.FINAL_PRICE, jsonObj.getString(GoodsInfo.FINAL_PRICE));
		} catch (Exception e) {
		}

		try {
			map.put(GoodsInfo.ORDER_STATUS, jsonObj.getString(GoodsInfo.ORDER_STATUS));
		} catch (Exception e) {
		}

		try {
			map.put(GoodsInfo.ORDER_STATUS_GOODS_OWNER, jsonObj.getString(GoodsInfo.ORDER_STATUS_GOODS_OWNER));
		} catch (Exception e) {
		}

		// The map is appended even when none of the keys were found, so every Item processed adds
		// one map to the list.
		if (map != null) {
			maps.add(map);
		}
		return maps;
	}
}
