/*
 * Parses the XML reply to a login request. On success it stores the body's k value in preferences
 * and turns each Item into a map of user fields appended to the caller's list. LoginJsonToMaps
 * checks head.code and head.rownum like the other readers, reads k before any Item, and then calls
 * addToMaps for each Item. addToMaps copies a fixed list of 21 fields and skips any that are
 * absent. Codes other than 1 toast the server message, codes 1001 and 1002 then call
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
import com.jaldalia.pocketlogistics.utils.PreferencesUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class LoginJsonReader {

	public List<Map<String, String>> LoginJsonToMaps(String result, Context context,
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
				// Zero rows returns before k is read, so the stored preference is left unchanged.
				if (rownum == 0) {
					return maps;
				}
				JSONObject bodyObj = new JSONObject(body);
				//通过登录获得的k为用户的验证
				String k = bodyObj.getString("k");
				// If body had no k, the getString above already threw: nothing is stored, no rows
				// are parsed, and the generic error toast is shown.
				PreferencesUtil.putString("k", k);
				// k is saved before Item parsing, so it stays stored even if a later Item lookup
				// throws.
				if (rownum == 1) {
					JSONObject itemObj = bodyObj.getJSONObject("Item");
					maps = addToMaps(itemObj, maps, context);
				} else {
					// Several Item elements convert to an array; if rownum says more than one but
					// there is only a single element, this getter throws.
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
			
			// Runs after the else branch, so the server message toast comes before Login starts.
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
		// Returns the caller's list, changed in place; rows added before an exception remain.
		return maps;
	}

	private List<Map<String, String>> addToMaps(JSONObject jsonObj, List<Map<String, String>> maps, Context context) throws JSONException {
		// Fields are copied one by one, each in its own try, so an absent field leaves no entry
		// while the others are kept.
		Map<String, String> map = new MyMap<String, String>();
		
		try {
			String CarID = jsonObj.getString("CarID");
			map.put("CarID", CarID);
		} catch (Exception e) {
		}
		try {
			String Company = jsonObj.getString("Company");
			map.put("Company", Company);
		} catch (Exception e) {
		}
		try {
			String ID = jsonObj.getString("ID");
			map.put("ID", ID);
		} catch (Exception e) {
		}
		try {
			String LoginName = jsonObj.getString("LoginName");
			map.put("LoginName", LoginName);
		} catch (Exception e) {
		}
		try {
			String Mobile = jsonObj.getString("Mobile");
			map.put("Mobile", Mobile);
		} catch (Exception e) {
		}
		try {
			String CreateTime = jsonObj.getString("CreateTime");
			map.put("CreateTime", CreateTime);
		} catch (Exception e) {
		}
		try {
			String Credit = jsonObj.getString("Credit");
			map.put("Credit", Credit);
		} catch (Exception e) {
		}
		try {
			String Flag = jsonObj.getString("Flag");
			map.put("Flag", Flag);
		} catch (Exception e) {
		}
		try {
			String State = jsonObj.getString("State");
			map.put("State", State);
		} catch (Exception e) {
		}
		try {
			String Type = jsonObj.getString("Type");
			map.put("Type", Type);
		} catch (Exception e) {
		}
		try {
			String Certification = jsonObj.getString("Certification");
			map.put("Certification", Certification);
		} catch (Exception e) {
		}
		try {
			String isPublishCarSource = jsonObj.getString("isPublishCarSource");
			map.put("isPublishCarSource", isPublishCarSource);
		} catch (Exception e) {
		}
		try {
			String RealName = jsonObj.getString("RealName");
			map.put("RealName", RealName);
		} catch (Exception e) {
		}
		try {
			String sfzhm = jsonObj.getString("sfzhm");
			map.put("sfzhm", sfzhm);
		} catch (Exception e) {
		}
		try {
			String Headimg = jsonObj.getString("Headimg");
			map.put("Headimg", Headimg);
		} catch (Exception e) {
		}
		try {
			String BankAccount = jsonObj.getString("BankAccount");
			map.put("BankAccount", BankAccount);
		} catch (Exception e) {
		}
		try {
			String OpeningBranch = jsonObj.getString("OpeningBranch");
			map.put("OpeningBranch", OpeningBranch);
		} catch (Exception e) {
		}
		try {
			String AccounName = jsonObj.getString("AccounName");
			map.put("AccounName", AccounName);
		} catch (Exception e) {
		}
		try {
			String Pcid = jsonObj.getString("Pcid");
			map.put("Pcid", Pcid);
		} catch (Exception e) {
		}
		try {
			String companyid = jsonObj.getString("companyid");
			map.put("companyid", companyid);
		} catch (Exception e) {
		}
		// k is copied into the row only when the Item element carries its own k, separate from the
		// body-level k stored in preferences.
		try {
			String k = jsonObj.getString("k");
			map.put("k", k);
		} catch (Exception e) {
		}
		
		// The map is added even if none of the 21 fields was present.
		if (map != null) {
			maps.add(map);
		}
		return maps;
	}

}
