/*
 * Converts an XML reply listing price offers into string maps, one per offer, and appends them to
 * the caller's list. ChoicePriceJsonToMaps unwraps root into head and body. Head's code decides
 * between reading rows and reporting a message, and rownum decides whether Item is a single object
 * or an array. Each offer goes to addToMaps, which copies truck, pricing and location fields under
 * their ChoicePriceInfo keys. Codes 1001 and 1002 send the user back to Login, and parse failures
 * show a generic error toast.
 */
package com.jaldalia.pocketlogistics.model;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.activity.Login;
import com.jaldalia.pocketlogistics.application.ExitApplication;
import com.jaldalia.pocketlogistics.entity.ChoicePriceInfo;
import com.jaldalia.pocketlogistics.utils.MyMap;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class ChoicePriceListJsonReader {
	
	/**
	 * The caller's list is extended in place and returned, and it must be non-null if any Item
	 * arrives. Maps added before a JSONException stay in the list.
	 */
	public List<Map<String, String>> ChoicePriceJsonToMaps(String result,Context context,List<Map<String, String>> maps) {

		try {
			JSONObject jsonObj=XML.toJSONObject(result);
			
			String root=jsonObj.getString("root");
			
			jsonObj=new JSONObject(root);
			
			String head =jsonObj.getString("head");			
			String body =jsonObj.getString("body");			
			jsonObj=new JSONObject(head);
			int code=jsonObj.getInt("code");
			if(code==1){
				int rownum=jsonObj.getInt("rownum");
				// An empty result returns before body is parsed, so body can be any text when
				// rownum is 0.
				if(rownum==0){
					return maps;
				}
				
				jsonObj=new JSONObject(body);
				
				// rownum selects the accessor because XML.toJSONObject makes one Item element an
				// object and several an array. For example, rownum 2 with two Item elements runs
				// the loop twice and appends two maps.
				if(rownum==1){
					jsonObj=jsonObj.getJSONObject("Item");
					maps=addToMaps(jsonObj,maps,context);
				}else{
					JSONArray item = jsonObj.getJSONArray("Item");
					for (int i = 0; i< item.length(); i++) {
						jsonObj = item.getJSONObject(i);
						maps=addToMaps(jsonObj,maps,context);
					}
				}				
			}else{
				Log.i("PocketLogistics", jsonObj.getString("message"));
				Toast.makeText(context, jsonObj.getString("message"), Toast.LENGTH_SHORT).show();
			}
			
			// Both session codes also go through the message branch above. If their message
			// element is missing, that lookup throws and this redirect is never reached.
			if(code==1002){
				ExitApplication.getInstance().exit(false);
				context.startActivity(new Intent(context,Login.class));
			}
			if(code==1001){
				ExitApplication.getInstance().exit(false);
				context.startActivity(new Intent(context,Login.class));
			}
			
		} catch (JSONException e) {
			Toast.makeText(context, context.getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
			Log.i("PocketLogistics", e.getMessage());
			e.printStackTrace();
		}

		return maps;
	}
	
	
	/**
	 * Copies up to nineteen offer fields. A failure on any one key skips only that key, so offers
	 * with different field sets still produce one map each.
	 */
	private List<Map<String, String>> addToMaps(JSONObject jsonObj,List<Map<String, String>> maps,Context context) throws JSONException{
		Map<String, String> map = new MyMap<String, String>();
		try{
			map.put(ChoicePriceInfo.CERTIFICATION, jsonObj.getString(ChoicePriceInfo.CERTIFICATION));
		}catch(Exception e){
		}
		try{
			map.put(ChoicePriceInfo.TRANSPRICE, jsonObj.getString(ChoicePriceInfo.TRANSPRICE));
		}catch(Exception e){
		}
		try{
			map.put(ChoicePriceInfo.EFFECT_TIME, jsonObj.getString(ChoicePriceInfo.EFFECT_TIME));
		}catch(Exception e){
		}
		try{
			map.put(ChoicePriceInfo.PRICE, jsonObj.getString(ChoicePriceInfo.PRICE));
		}catch(Exception e){
		}
		try{
			map.put(ChoicePriceInfo.REGIST_TIME, jsonObj.getString(ChoicePriceInfo.REGIST_TIME));
		}catch(Exception e){
		}
		try{
			map.put(ChoicePriceInfo.RUN_MILES, jsonObj.getString(ChoicePriceInfo.RUN_MILES));
		}catch(Exception e){
		}
		try{
			map.put(ChoicePriceInfo.STARS, jsonObj.getString(ChoicePriceInfo.STARS));
		}catch(Exception e){
		}
		try{
			map.put(ChoicePriceInfo.TRUCK_LENGTH, jsonObj.getString(ChoicePriceInfo.TRUCK_LENGTH));
		}catch(Exception e){
		}
		try{
			map.put(ChoicePriceInfo.TRUCK_NUM, jsonObj.getString(ChoicePriceInfo.TRUCK_NUM));
		}catch(Exception e){
		}
		try{
			map.put(ChoicePriceInfo.TRUCK_PHOTO_PATH, jsonObj.getString(ChoicePriceInfo.TRUCK_PHOTO_PATH));
		}catch(Exception e){
		}	
		try{
			map.put(ChoicePriceInfo.TRUCK_TYPE, jsonObj.getString(ChoicePriceInfo.TRUCK_TYPE));
		}catch(Exception e){
		}
		try{
			map.put(ChoicePriceInfo.TRUCK_ID, jsonObj.getString(ChoicePriceInfo.TRUCK_ID));
		}catch(Exception e){
		}
		try{
			map.put(ChoicePriceInfo.TRUCK_OWNER_USER_ID, jsonObj.getString(ChoicePriceInfo.TRUCK_OWNER_USER_ID));
		}catch(Exception e){
		}
		try{
			map.put(ChoicePriceInfo.FINAL_PRICE, jsonObj.getString(ChoicePriceInfo.FINAL_PRICE));
		}catch(Exception e){
		}
		// PRICE_OFFER is the same key the company reader fills, so maps from both readers can be
		// read by that one key.
		try{
			map.put(ChoicePriceInfo.PRICE_OFFER, jsonObj.getString(ChoicePriceInfo.PRICE_OFFER));
		}catch(Exception e){
		}
		try{
			map.put(ChoicePriceInfo.CARGOID, jsonObj.getString(ChoicePriceInfo.CARGOID));
		}catch(Exception e){
		}
		try{
			map.put(ChoicePriceInfo.LOCATION, jsonObj.getString(ChoicePriceInfo.LOCATION));
		}catch(Exception e){
		}	
		try{
			map.put(ChoicePriceInfo.COMPANY_PRICE, jsonObj.getString(ChoicePriceInfo.COMPANY_PRICE));
		}catch(Exception e){
		}
		try{
			map.put(ChoicePriceInfo.INTEREST_RATE, jsonObj.getString(ChoicePriceInfo.INTEREST_RATE));
		}catch(Exception e){
		}
		if(map!=null){
			maps.add(map);
		}
		return maps;
	}
}
