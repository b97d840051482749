/*
 * Parses an XML reply of comments into string maps appended to the caller's list.
 * MyCommentsJsonReader's entry method checks head.code and head.rownum like the other readers and
 * passes each Item to addToMaps. addToMaps copies six TruckInfo fields but adds the row only when
 * COMMENT_TIME is non-empty. Codes other than 1 toast the server message, codes 1001 and 1002 then
 * call ExitApplication.exit(false) and start Login, and parse errors toast a generic error.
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

public class MyCommentsJsonReader {

	public List<Map<String, String>> MyCommentsJsonToMaps(String result,
			Context context, List<Map<String, String>> maps) {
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
				// Zero rows returns before the body is parsed, leaving the list as given.
				if (rownum == 0) {
					return maps;
				}
				JSONObject bodyObj = new JSONObject(body);
				// One Item element becomes an object and several become an array, so rownum
				// chooses the getter and must match the element count.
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

			// Runs after the message toast, so the user sees the server text before Login opens.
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
		// Returns the caller's list; rows added before a JSONException stay in it.
		return maps;
	}

	private List<Map<String, String>> addToMaps(JSONObject jsonObj,
			List<Map<String, String>> maps, Context context)
			throws JSONException {
		Map<String, String> map = new MyMap<String, String>();

		// Each field has its own try, so a missing one is left out while the others are still
		// copied.
		try {
			String commentTime = jsonObj.getString(TruckInfo.COMMENT_TIME);
			map.put(TruckInfo.COMMENT_TIME, commentTime);
		} catch (Exception e) {
		}
		try {
			String comments = jsonObj.getString(TruckInfo.COMMENTS);
			map.put(TruckInfo.COMMENTS, comments);
		} catch (Exception e) {
		}
		try {
			String orderNum = jsonObj.getString(TruckInfo.ORDER_NUM);
			map.put(TruckInfo.ORDER_NUM, orderNum);
		} catch (Exception e) {
		}
		try {
			String commentUser = jsonObj.getString(TruckInfo.COMMENT_NAME);
			map.put(TruckInfo.COMMENT_NAME, commentUser);
		} catch (Exception e) {
		}
		try {
			String receiverUser = jsonObj.getString(TruckInfo.RECEIVER_USER);
			map.put(TruckInfo.RECEIVER_USER, receiverUser);
		} catch (Exception e) {
		}
		try {
			String evaluation = jsonObj.getString(TruckInfo.EVALUATION);
			map.put(TruckInfo.EVALUATION, evaluation);
		} catch (Exception e) {
		}
		// Only rows with a non-empty COMMENT_TIME are added. This getString sits outside any try,
		// so an item without COMMENT_TIME throws JSONException out of addToMaps. The caller's
		// catch then shows the error toast, and later items are not parsed.
		if (map != null && jsonObj.getString(TruckInfo.COMMENT_TIME) != null && !jsonObj.getString(TruckInfo.COMMENT_TIME).equals("")) {
			maps.add(map);
			Log.i("aaa", "解析后的maps添加"+maps);
		}
		// Logs the list and this map under tag aaa whether or not the map was added.
		Log.i("aaa", "解析后的maps"+maps);
		Log.i("aaa", "解析后的map"+map);
		return maps;
	}

}
