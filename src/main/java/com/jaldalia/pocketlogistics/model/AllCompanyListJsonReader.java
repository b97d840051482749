/*
 * Converts an XML company-list reply into string maps, one per company record, and appends them to
 * the list the caller passes in. companyJsonToMaps turns the XML into JSON, unwraps root, and
 * splits it into head and body. Head's code and rownum decide whether body's Item is read as one
 * object, as an array, or not at all. Each Item goes to addToMaps, which copies a fixed set of
 * company fields one by one. Non-success codes are shown to the user, codes 1001 and 1002 also
 * open the Login screen, and parse failures show a generic error toast.
 */
package com.jaldalia.pocketlogistics.model;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.activity.Login;
import com.jaldalia.pocketlogistics.application.ExitApplication;
import com.jaldalia.pocketlogistics.entity.AllCompanyInfo;
import com.jaldalia.pocketlogistics.entity.ChoicePriceInfo;
import com.jaldalia.pocketlogistics.utils.MyMap;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class AllCompanyListJsonReader {
	
	/**
	 * Adds to the list it is given and returns that same list, so the caller's list grows in
	 * place. The list must be non-null whenever at least one Item is present, because addToMaps
	 * calls add on it. On a JSONException the list comes back with whatever was added before the
	 * failure.
	 */
	public List<Map<String, String>> companyJsonToMaps(String result,Context context,List<Map<String, String>> maps) {

		try {
			// XML.toJSONObject turns the XML envelope into nested objects. Root is read as text
			// and parsed again so that head and body can each be parsed on their own.
			JSONObject jsonObj=XML.toJSONObject(result);
			
			String root=jsonObj.getString("root");
			
			jsonObj=new JSONObject(root);
			
			String head =jsonObj.getString("head");			
			String body =jsonObj.getString("body");			
			jsonObj=new JSONObject(head);
			int code=jsonObj.getInt("code");
			// Rows are read only for code 1. A rownum of 0 returns at once without parsing body.
			if(code==1){
				int rownum=jsonObj.getInt("rownum");
				if(rownum==0){
					return maps;
				}
				
				jsonObj=new JSONObject(body);
				
				// XML.toJSONObject gives a single object for one Item element and an array for
				// repeated ones, so rownum picks the accessor. For example, three Item elements
				// give an array, and the loop, which runs to item.length rather than rownum,
				// appends three maps. If rownum disagrees with that shape, a JSONException is
				// thrown and handled by the catch.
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
			
			// These checks run after the message toast. A reply with code 1001 or 1002 but no
			// message element throws there first and never reaches the Login redirect.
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
	 * Builds one map for each Item. Each field has its own try, so a missing or unreadable key
	 * drops only that entry, and the map is still appended. The PRICE_OFFER key comes from
	 * ChoicePriceInfo rather than AllCompanyInfo, so it matches the key the price reader uses.
	 */
	private List<Map<String, String>> addToMaps(JSONObject jsonObj,List<Map<String, String>> maps,Context context) throws JSONException{
		Map<String, String> map = new MyMap<String, String>();
		try{
			map.put(AllCompanyInfo.ID, jsonObj.getString(AllCompanyInfo.ID));
		}catch(Exception e){
		}
		try{
			map.put(AllCompanyInfo.ACCOUNT, jsonObj.getString(AllCompanyInfo.ACCOUNT));
		}catch(Exception e){
		}
		try{
			map.put(AllCompanyInfo.ADDRESS, jsonObj.getString(AllCompanyInfo.ADDRESS));
		}catch(Exception e){
		}
		try{
			map.put(AllCompanyInfo.COMPANY, jsonObj.getString(AllCompanyInfo.COMPANY));
		}catch(Exception e){
		}	
		try{
			map.put(AllCompanyInfo.CREATETIME, jsonObj.getString(AllCompanyInfo.CREATETIME));
		}catch(Exception e){
		}
		try{
			map.put(AllCompanyInfo.ENTITYKEY, jsonObj.getString(AllCompanyInfo.ENTITYKEY));
		}catch(Exception e){
		}
		try{
			map.put(AllCompanyInfo.ENTITYSTATE, jsonObj.getString(AllCompanyInfo.ENTITYSTATE));
		}catch(Exception e){
		}
		try{
			map.put(AllCompanyInfo.ISACTIVE, jsonObj.getString(AllCompanyInfo.ISACTIVE));
		}catch(Exception e){
		}
		try{
			map.put(AllCompanyInfo.ISCERTIFICATION, jsonObj.getString(AllCompanyInfo.ISCERTIFICATION));
		}catch(Exception e){
		}
		try{
			map.put(AllCompanyInfo.ISDELETE, jsonObj.getString(AllCompanyInfo.ISDELETE));
		}catch(Exception e){
		}
		try{
			map.put(AllCompanyInfo.LOCATION, jsonObj.getString(AllCompanyInfo.LOCATION));
		}catch(Exception e){
		}
		try{
			map.put(AllCompanyInfo.PASSWORD, jsonObj.getString(AllCompanyInfo.PASSWORD));
		}catch(Exception e){
		}
		try{
			map.put(AllCompanyInfo.PERMIT, jsonObj.getString(AllCompanyInfo.PERMIT));
		}catch(Exception e){
		}
		try{
			map.put(ChoicePriceInfo.PRICE_OFFER, jsonObj.getString(ChoicePriceInfo.PRICE_OFFER));
		}catch(Exception e){
		}
		try{
			map.put(AllCompanyInfo.QUALIFICATION, jsonObj.getString(AllCompanyInfo.QUALIFICATION));
		}catch(Exception e){
		}
		try{
			map.put(AllCompanyInfo.SCOPE, jsonObj.getString(AllCompanyInfo.SCOPE));
		}catch(Exception e){
		}
		try{
			map.put(AllCompanyInfo.SERVICE, jsonObj.getString(AllCompanyInfo.SERVICE));
		}catch(Exception e){
		}
		try{
			map.put(AllCompanyInfo.UPDATETIME, jsonObj.getString(AllCompanyInfo.UPDATETIME));
		}catch(Exception e){
		}
		if(map!=null){
			maps.add(map);
		}
		return maps;
	}
}
