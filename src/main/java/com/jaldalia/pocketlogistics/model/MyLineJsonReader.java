/*
 * Parses an XML reply of route lines into string maps appended to the caller's list.
 * MyLineJsonToMaps checks head.code and head.rownum like the other readers and passes each Item to
 * addToMaps. addToMaps copies origin and destination province and city, and derives START_ADDRESS
 * and END_ADDRESS by joining each pair. It then copies end time, the three offers and the line id
 * when present. Codes other than 1 toast the server message, codes 1001 and 1002 then call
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
import com.jaldalia.pocketlogistics.entity.TruckInfo;
import com.jaldalia.pocketlogistics.utils.MyMap;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class MyLineJsonReader {

	public List<Map<String, String>> MyLineJsonToMaps(String result,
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
				// With zero rows the body is never parsed and the list is returned unchanged.
				if (rownum == 0) {
					return maps;
				}
				JSONObject bodyObj = new JSONObject(body);
				// A single Item element becomes an object and several become an array, so rownum
				// picks the getter and must match the element count.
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

			// Checked after the message toast, so both happen for these codes.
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
		// Returns the caller's list, changed in place; rows added before a JSONException remain.
		return maps;
	}

	private List<Map<String, String>> addToMaps(JSONObject jsonObj,
			List<Map<String, String>> maps, Context context)
			throws JSONException {
		Map<String, String> map = new MyMap<String, String>();

		// Province and city are read as a pair, so if either is missing none of the three entries
		// is stored. START_ADDRESS joins them with no separator: province "P" and city "C" give
		// "PC".
		try {
			String FromProvince = jsonObj.getString(TruckInfo.FROM_PROVINCE);
			String NowCity = jsonObj.getString(TruckInfo.FROM_CITY);
			map.put(TruckInfo.FROM_PROVINCE, FromProvince);
			map.put(TruckInfo.FROM_CITY , NowCity);
			map.put(TruckInfo.START_ADDRESS, jsonObj.getString(TruckInfo.FROM_PROVINCE)+jsonObj.getString(TruckInfo.FROM_CITY));
		} catch (Exception e) {
		}
		// Same pairing for the destination: both keys must exist, and END_ADDRESS is province
		// followed directly by city.
		try {
			String ToProvinceName = jsonObj.getString(TruckInfo.TO_PROVINCE);
			String ToCityName = jsonObj.getString(TruckInfo.TO_CITY);
			map.put(TruckInfo.TO_PROVINCE, ToProvinceName);
			map.put(TruckInfo.TO_CITY, ToCityName);
			map.put(TruckInfo.END_ADDRESS, jsonObj.getString(TruckInfo.TO_PROVINCE)+jsonObj.getString(TruckInfo.TO_CITY));
		} catch (Exception e) {
		}
		// The scalar fields are read in separate tries, so an absent one leaves no key while the
		// rest are still copied.
		try {
			String EndTime = jsonObj.getString(TruckInfo.END_TIME);
			map.put(TruckInfo.END_TIME, EndTime);
		} catch (Exception e) {
		}
		try {
			String WeightOffer = jsonObj.getString(TruckInfo.WEIGHT_OFFER);
			map.put(TruckInfo.WEIGHT_OFFER, WeightOffer);
		} catch (Exception e) {
		}
		try {
			String VolumeOffer = jsonObj.getString(TruckInfo.VOLUME_OFFER);
			map.put(TruckInfo.VOLUME_OFFER, VolumeOffer);
		} catch (Exception e) {
		}
		try {
			String AllOffer = jsonObj.getString(TruckInfo.ALL_OFFER);
			map.put(TruckInfo.ALL_OFFER, AllOffer);
		} catch (Exception e) {
		}
		try {
			String SetOutTime = jsonObj.getString(TruckInfo.END_TIME);
			map.put(TruckInfo.END_TIME, SetOutTime);
		} catch (Exception e) {
		}
		try {
			String LineId = jsonObj.getString(TruckInfo.LINE_ID);
			map.put(TruckInfo.LINE_ID, LineId);
		} catch (Exception e) {
		}
		// The map is added for every Item, even when none of the fields was found.
		if (map != null) {
			maps.add(map);
		}
		return maps;
	}

}
