/*
 * Converts an XML order-list reply into string maps, one per order, and appends them to the
 * caller's list. OrderJsonToMaps unwraps root and reads code and rownum from head. It then passes
 * body's Item, whether a single object or an array, to addToMaps, which copies the order fields it
 * finds. Codes are handled as in the company reader: a message toast for non-success codes, a
 * Login redirect for 1001 and 1002, and a generic error toast when parsing fails.
 */
package com.jaldalia.pocketlogistics.model;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.activity.Login;
import com.jaldalia.pocketlogistics.application.ExitApplication;
import com.jaldalia.pocketlogistics.entity.AllOrder;
import com.jaldalia.pocketlogistics.utils.MyMap;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class AllOrderListJsonReader {
	/**
	 * Adds to the passed list and returns the same list. The list must be non-null once an Item is
	 * present. If parsing fails partway, the maps added before the failure stay in the list.
	 */
	public List<Map<String, String>> OrderJsonToMaps(String result,Context context,List<Map<String, String>> maps) {
		try {
			
			JSONObject jsonObj=XML.toJSONObject(result);
			// Logs the whole converted reply at verbose level under the tag jsonObj, before any
			// field is checked.
			Log.v("jsonObj", jsonObj+"");
			String root=jsonObj.getString("root");			
			jsonObj=new JSONObject(root);
			String head =jsonObj.getString("head");			
			String body =jsonObj.getString("body");
			
			jsonObj=new JSONObject(head);
			int code=jsonObj.getInt("code");
			if(code==1){
				int rownum=jsonObj.getInt("rownum");
				if(rownum==0){
					return maps;
				}
				
				jsonObj=new JSONObject(body);
				
				// A single Item element converts to an object and repeated ones convert to an
				// array, so rownum 1 uses getJSONObject. Any other positive rownum iterates the
				// array by its real length. If rownum does not match the shape, the JSONException
				// ends in the error toast.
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
			
			// Runs after the message toast. If the message is missing, that lookup throws first
			// and the Login redirect for 1001 or 1002 is skipped.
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
	 * Each order field is read in its own try. A reply that omits a field, such as Volume, still
	 * gives a map, just without that key.
	 */
	private List<Map<String, String>> addToMaps(JSONObject jsonObj,List<Map<String, String>> maps,Context context) throws JSONException{
		Map<String, String> map = new MyMap<String, String>();
		try{
			map.put(AllOrder.ORDER_NO, jsonObj.getString(AllOrder.ORDER_NO));
		}catch(Exception e){
		}
		try{
			map.put(AllOrder.CargoName, jsonObj.getString(AllOrder.CargoName));
		}catch(Exception e){
		}
		try{
			map.put(AllOrder.PriceOfferCount, jsonObj.getString(AllOrder.PriceOfferCount));
		}catch(Exception e){
		}
		try{
			map.put(AllOrder.PAYTYPE, jsonObj.getString(AllOrder.PAYTYPE));
		}catch(Exception e){
		}
		
		try{
			map.put(AllOrder.EXPDATE, jsonObj.getString(AllOrder.EXPDATE));
		}catch(Exception e){
		}
		try{
			map.put(AllOrder.FROM_CITY, jsonObj.getString(AllOrder.FROM_CITY));
		}catch(Exception e){
		}	
		try{
			// The value read with FROM_PROVINCE is stored under the literal key "FromProvince", so
			// anything reading this map must look it up by that literal.
			map.put("FromProvince", jsonObj.getString(AllOrder.FROM_PROVINCE));
		}catch(Exception e){
		}
		try{
			map.put(AllOrder.TO_CITY, jsonObj.getString(AllOrder.TO_CITY));
		}catch(Exception e){
		}
		try{
			map.put(AllOrder.TO_PROVINCE, jsonObj.getString(AllOrder.TO_PROVINCE));
		}catch(Exception e){
		}
		try{
			map.put(AllOrder.TRANSPORT_METHOD, jsonObj.getString(AllOrder.TRANSPORT_METHOD));
		}catch(Exception e){
		}
		try{
			map.put(AllOrder.WEIGHT, jsonObj.getString(AllOrder.WEIGHT));
		}catch(Exception e){
		}
		try{
			map.put(AllOrder.VOLUME, jsonObj.getString(AllOrder.VOLUME));
		}catch(Exception e){
		}
		try{
			map.put(AllOrder.NEEDCARLENGTH, jsonObj.getString(AllOrder.NEEDCARLENGTH));
		}catch(Exception e){
		}
		try{
			map.put(AllOrder.CARTYPEREQUEST, jsonObj.getString(AllOrder.CARTYPEREQUEST));
		}catch(Exception e){
		}
		try{
			map.put(AllOrder.CREATETIME, jsonObj.getString(AllOrder.CREATETIME));
		}catch(Exception e){
		}
		if(map!=null){
			maps.add(map);
		}
		return maps;
	}

}
