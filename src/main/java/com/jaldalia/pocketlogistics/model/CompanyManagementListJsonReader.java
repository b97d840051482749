/*
 * Converts an XML management-list reply into string maps with five fixed keys and appends them to
 * the caller's list. CompanyManagementJsonToMaps unwraps root into head and body. It checks head's
 * code and uses rownum to read Item as a single object or as an array, then passes each Item to
 * addToMaps. Error handling follows the other list readers: a message toast for non-success codes,
 * a Login redirect for 1001 and 1002, and a generic error toast on parse failure.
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

public class CompanyManagementListJsonReader {
	
	/**
	 * Adds to the list it is given and returns that same list. The list must be non-null once an
	 * Item is present.
	 */
	public List<Map<String, String>> CompanyManagementJsonToMaps(String result,Context context,List<Map<String, String>> maps) {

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
				if(rownum==0){
					return maps;
				}
				
				jsonObj=new JSONObject(body);
				
				// One Item element converts to an object and several convert to an array, hence
				// the rownum split. A mismatch throws a JSONException and shows the error toast.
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
	 * The same string literal is used both to read each JSON field and to store it in the map, so
	 * the map keys match the server's field names exactly. A field the server omits is left out of
	 * the map without an error.
	 */
	private List<Map<String, String>> addToMaps(JSONObject jsonObj,List<Map<String, String>> maps,Context context) throws JSONException{
		Map<String, String> map = new MyMap<String, String>();
		try{
			map.put("CreateTime", jsonObj.getString("CreateTime"));
		}catch(Exception e){
		}
		try{
			map.put("AR_Type", jsonObj.getString("AR_Type"));
		}catch(Exception e){
		}
		try{
			map.put("OrderNo", jsonObj.getString("OrderNo"));
		}catch(Exception e){
		}
		try{
			map.put("OwnerName", jsonObj.getString("OwnerName"));
		}catch(Exception e){
		}
		try{
			map.put("Tell", jsonObj.getString("Tell"));
		}catch(Exception e){
		}		
		if(map!=null){
			maps.add(map);
		}
		return maps;
	}
}
