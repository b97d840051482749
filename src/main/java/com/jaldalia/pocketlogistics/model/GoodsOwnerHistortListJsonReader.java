/*
 * Builds a list of a goods owner's past orders from an XML server reply, one string map per Item,
 * keyed by GoodsInfo names such as ORDER_NO and IS_COMMENT. GoodsHistoryJsonToMaps converts the
 * XML to JSON, reads code and rownum from the head, and passes each Item in the body to addToMaps,
 * which appends to the caller's list. A non-success code shows the server's message, and codes
 * 1001 and 1002 then close the app and open Login.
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

public class GoodsOwnerHistortListJsonReader {

	/**
	 * Each path returns the list passed in, possibly with new maps appended. The early return for
	 * rownum 0 leaves it untouched.
	 */
	public List<Map<String, String>> GoodsHistoryJsonToMaps(String jsonString, Context context, List<Map<String, String>> maps) {
		try {
			JSONObject jsonObj = XML.toJSONObject(jsonString);
			// getString on a nested object yields its JSON text, which is why each level is parsed
			// again with new JSONObject.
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
				// With rownum 1, Item is read as one object. With any other nonzero count it must
				// be an array, and the loop follows the array's length.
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
			
			// Both redirect codes run the same two steps. They follow the message toast because
			// neither is code 1.
			if (code == 1002) {
				ExitApplication.getInstance().exit(false);
				context.startActivity(new Intent(context, Login.class));
			}
			if (code == 1001) {
				ExitApplication.getInstance().exit(false);
				context.startActivity(new Intent(context, Login.class));
			}

		} catch (JSONException e) {
			// Shows the generic error string. Any maps appended before the failure remain in the
			// returned list.
			Toast.makeText(context, context.getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
			Log.i("PocketLogistics", e.getMessage());
			e.printStackTrace();
		}

		return maps;
	}

	/**
	 * Uses FINAL_PRICE_, WEIGHT_ and VOLUME_ rather than FINAL_PRICE, WEIGHT and VOLUME. Any key
	 * absent from an Item is left out of its map, so readers of the list must allow for missing
	 * entries.
	 */
	private List<Map<String, String>> addToMaps(JSONObject jsonObj, List<Map<String, String>> maps, Context context) throws JSONException {

		Map<String, String> map = new MyMap<String, String>();

		try {
			map.put(GoodsInfo.ORDER_NO, jsonObj.getString(GoodsInfo.ORDER_NO));
		} catch (Exception e) {
		}

		try {
			map.put(GoodsInfo.FINAL_PRICE_, jsonObj.getString(GoodsInfo.FINAL_PRICE_));
		} catch (Exception e) {
		}

		try {
			map.put(GoodsInfo.CARGO_TYPE, jsonObj.getString(GoodsInfo.CARGO_TYPE));
		} catch (Exception e) {
		}

		try {
			map.put(GoodsInfo.FROM_CITY, jsonObj.getString(GoodsInfo.FROM_CITY));
		} catch (Exception e) {
		}

		try {
			map.put(GoodsInfo.FROM_PROVINCE, jsonObj.getString(GoodsInfo.FROM_PROVINCE));
		} catch (Exception e) {
		}

		try {
			map.put(GoodsInfo.TO_CITY, jsonObj.getString(GoodsInfo.TO_CITY));
		} catch (Exception e) {
		}

		try {
			map.put(GoodsInfo.TO_PROVINCE, jsonObj.getString(GoodsInfo.TO_PROVINCE));
		} catch (Exception e) {
		}

		try {
			map.put(GoodsInfo.WEIGHT_, jsonObj.getString(GoodsInfo.WEIGHT_));
		} catch (Exception e) {
		}

		try {
			map.put(GoodsInfo.VOLUME_, jsonObj.getString(GoodsInfo.VOLUME_));
		} catch (Exception e) {
		}

		try {
			map.put(GoodsInfo.CAR_TYPE_REQUEST, jsonObj.getString(GoodsInfo.CAR_TYPE_REQUEST));
		} catch (Exception e) {
		}

		try {
			map.put(GoodsInfo.TRANSPORT_METHOD, jsonObj.getString(GoodsInfo.TRANSPORT_METHOD));
		} catch (Exception e) {
		}

		try {
			map.put(GoodsInfo.NEED_CAR_LENGTH, jsonObj.getString(GoodsInfo.NEED_CAR_LENGTH));
		} catch (Exception e) {
		}

		try {
			map.put(GoodsInfo.GOODSNUMBERS, jsonObj.getString(GoodsInfo.GOODSNUMBERS));
		} catch (Exception e) {
		}

		try {
			map.put(GoodsInfo.PAYTYPE, jsonObj.getString(GoodsInfo.PAYTYPE));
		} catch (Exception e) {
		}

		try {
			map.put(GoodsInfo.PACKAGING, jsonObj.getString(GoodsInfo.PACKAGING));
		} catch (Exception e) {
		}

		try {
			map.put(GoodsInfo.GOODSIMG, jsonObj.getString(GoodsInfo.GOODSIMG));
		} catch (Exception e) {
		}

		try {
			map.put(GoodsInfo.SENDREALNAME, jsonObj.getString(GoodsInfo.SENDREALNAME));
		} catch (Exception e) {
		}

		try {
			map.put(GoodsInfo.SENDMOBILE, jsonObj.getString(GoodsInfo.SENDMOBILE));
		} catch (Exception e) {
		}

		try {
			map.put(GoodsInfo.SEND_GOODS_TYPE, jsonObj.getString(GoodsInfo.SEND_GOODS_TYPE));
		} catch (Exception e) {
		}

		try {
			map.put(GoodsInfo.STATUS, jsonObj.getString(GoodsInfo.STATUS));
		} catch (Exception e) {
		}

		try {
			map.put(GoodsInfo.IS_COMMENT, jsonObj.getString(GoodsInfo.IS_COMMENT));
		} catch (Exception e) {
		}

		// Appended even when no field was found, so each history Item yields exactly one map in
		// the list.
		if (map != null) {
			maps.add(map);
		}
		return maps;
	}
}
