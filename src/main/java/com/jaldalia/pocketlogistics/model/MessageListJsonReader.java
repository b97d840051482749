/*
 * Parses an XML reply of messages into display rows appended to the caller's list.
 * MessageJsonToMaps checks head.code and head.rownum as the other readers do and passes each Item
 * to addToMaps. Each row gets a flag of "0", the order number, a sentence built from string
 * resources around that number, and the create time, message text and message id when they are
 * present. Codes other than 1 toast the server message, codes 1001 and 1002 then call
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
import com.jaldalia.pocketlogistics.entity.MessageInfo;
import com.jaldalia.pocketlogistics.utils.MyMap;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class MessageListJsonReader {

	public List<Map<String, String>> MessageJsonToMaps(String result, Context context,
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
				// No rows means the body is not parsed and the list is returned unchanged.
				if (rownum == 0) {
					return maps;
				}
				JSONObject bodyObj = new JSONObject(body);
				// One Item element converts to an object and several convert to an array, so
				// rownum must match the element count.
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
			
			// Checked after the message toast, so both the toast and the Login start happen for
			// these codes.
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
		return maps;
	}

	private List<Map<String, String>> addToMaps(JSONObject jsonObj, List<Map<String, String>> maps, Context context) throws JSONException {
		// The flag entry is put before any lookup, so every row has it even when every other field
		// is missing.
		Map<String, String> map = new MyMap<String, String>();
		//添加判断选定属性
		map.put(MessageInfo.IS_CHEKED, "0");
		
		// MSG_TYPE must exist for this block to store anything, but its value is not kept. The
		// entry becomes your_order_num + order number + has_new_status, so order "A1" gets "A1"
		// placed between those two resource strings. If either key is absent, neither entry is
		// stored.
		try {
			String OrderNo = jsonObj.getString(MessageInfo.ORDER_NO);
			String MsgType = jsonObj.getString(MessageInfo.MSG_TYPE);
			map.put(MessageInfo.ORDER_NO, OrderNo);
			map.put(MessageInfo.MSG_TYPE, context.getResources().getString(R.string.your_order_num)+jsonObj.getString(MessageInfo.ORDER_NO)+context.getResources().getString(R.string.has_new_status));
		} catch (Exception e) {
		}
		// The remaining fields are each read in their own try, so one absent field doesn't drop
		// the others.
		try {
			String CreateTime = jsonObj.getString(MessageInfo.CREATE_TIME);
			map.put(MessageInfo.CREATE_TIME, CreateTime);
		} catch (Exception e) {
		}
		try {
			String Message = jsonObj.getString(MessageInfo.MESSAGE);
			map.put(MessageInfo.MESSAGE, Message);
		} catch (Exception e) {
		}
		try {
			String MessageID = jsonObj.getString(MessageInfo.MESSAGE_ID);
			map.put(MessageInfo.MESSAGE_ID, MessageID);
		} catch (Exception e) {
		}
		
		// A row is added for every Item, even if only the flag entry is set.
		if (map != null) {
			maps.add(map);
		}
		return maps;
	}

}
