/*
 * Converts the server's XML reply listing policies into one string map per policy Item and appends
 * them to a list supplied by the caller. OrderJsonToMaps turns the XML into JSON and unwraps root,
 * head and body. It checks the head's code and rownum, then passes each Item object to addToMaps,
 * which copies whichever policy fields are present. A code other than 1 shows the server's
 * message, and codes 1001 and 1002 also call ExitApplication and open Login. JSON failures show a
 * generic error toast. The same list is changed in place and returned.
 */
package com.jaldalia.pocketlogistics.model;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.activity.Login;
import com.jaldalia.pocketlogistics.application.ExitApplication;
import com.jaldalia.pocketlogistics.entity.MyPolicyInfo;
import com.jaldalia.pocketlogistics.utils.MyMap;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

/**
 * 将服务器返回的保单列表结果解析并加入到 List<Map<String,String>> 中。
 */
public class PolicyListJsonReader {

    /**
     * Expects a root element holding a head (code, rownum, message) and a body of Item elements.
     * It returns maps in every case, including when nothing was added.
     */
    public List<Map<String, String>> OrderJsonToMaps(String resultStr, final Context ctx, List<Map<String, String>> maps) {
        try {
            // XML.toJSONObject turns a repeated element name into a JSONArray but leaves a single
            // element as a JSONObject, which is why rownum decides below how Item is read.
            JSONObject jsonObj = XML.toJSONObject(resultStr);
            Log.v("jsonObj", jsonObj +"");
            // root, head and body are each read as strings and parsed again into JSONObjects
            // before their fields are used.
            String rootString = jsonObj.getString("root");
            JSONObject rootObj = new JSONObject(rootString);
            final String headString = rootObj.getString("head");
            final String bodyString = rootObj.getString("body");
            JSONObject headObj = new JSONObject(headString);
            int code = headObj.getInt("code");
            // Only code 1 leads to reading the body; every other code goes to the message toast in
            // the else branch.
            if (code == 1) {//返回正确
                int rownum = headObj.getInt("rownum");
                // A count of zero adds nothing, so the caller gets its list back unchanged.
                if (rownum == 0) {//为零条
                } else {
                    JSONObject bodyObj = new JSONObject(bodyString);
                    // With exactly one row, the converter yields Item as a single object, and
                    // getJSONArray would fail here.
                    if (rownum == 1) {//一条完整数据
                        JSONObject jo = bodyObj.getJSONObject("Item");
                        maps = addToMaps(jo, maps, ctx);//把一条数据加入到maps中
                    } else {//正常情况
                        // For example, rownum 3 with three Item elements gives an array of length
                        // 3 and appends three maps. If rownum says several rows but Item is a
                        // single object, getJSONArray throws and the catch below shows the error
                        // toast.
                        JSONArray jsArr = bodyObj.getJSONArray("Item");
                        for (int i = 0; i < jsArr.length(); i++) {
                            JSONObject jo = jsArr.getJSONObject(i);
                            maps = addToMaps(jo, maps, ctx);
                        }
                    }
                }
            } else {
                Log.i("PocketLogistics", headObj.getString("message"));
                Toast.makeText(ctx, headObj.getString("message"), Toast.LENGTH_SHORT).show();
            }
            // These checks run after the if/else above, so codes 1002 and 1001 first toast the
            // server message and then end the session and open the Login screen.
            if (code == 1002) {
                ExitApplication.getInstance().exit(false);
                ctx.startActivity(new Intent(ctx, Login.class));
            }
            if (code == 1001) {
                ExitApplication.getInstance().exit(false);
                ctx.startActivity(new Intent(ctx, Login.class));
            }

        } catch (JSONException e) {
            // Maps that addToMaps appended before the exception stay in the list, because it adds
            // to that list in place.
            Toast.makeText(ctx, ctx.getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
            Log.i("PocketLogistics", e.getMessage());
            e.printStackTrace();
        }
        return maps;
    }

    //私有函数：将JOSNObject中的内容加入到maps中
    private List<Map<String, String>> addToMaps(JSONObject jsonObj, List<Map<String, String>> maps, Context ctx) throws JSONException {
        // Each field is read in its own try block, so a key missing from this Item skips only that
        // field and the others are still copied.
        Map<String, String> map = new MyMap<String, String>();

        try{map.put(MyPolicyInfo.ID,jsonObj.getString(MyPolicyInfo.ID));} catch (Exception e) {}
        try{map.put(MyPolicyInfo.CARGONAME,jsonObj.getString(MyPolicyInfo.CARGONAME));} catch (Exception e) {}
        try{map.put(MyPolicyInfo.CARGOTYPE,jsonObj.getString(MyPolicyInfo.CARGOTYPE));} catch (Exception e) {}
        try{map.put(MyPolicyInfo.USERID,jsonObj.getString(MyPolicyInfo.USERID));} catch (Exception e) {}
        try{map.put(MyPolicyInfo.INSURANCENAME,jsonObj.getString(MyPolicyInfo.INSURANCENAME));} catch (Exception e) {}
        try{map.put(MyPolicyInfo.PUBLISHWAY,jsonObj.getString(MyPolicyInfo.PUBLISHWAY));} catch (Exception e) {}
        try{map.put(MyPolicyInfo.TRANSPORT_METHOD,jsonObj.getString(MyPolicyInfo.TRANSPORT_METHOD));} catch (Exception e) {}
        try{map.put(MyPolicyInfo.WEIGHT,jsonObj.getString(MyPolicyInfo.WEIGHT));} catch (Exception e) {}
        try{map.put(MyPolicyInfo.VOLUME,jsonObj.getString(MyPolicyInfo.VOLUME));} catch (Exception e) {}
        try{map.put(MyPolicyInfo.NEEDCARLENGTH,jsonObj.getString(MyPolicyInfo.NEEDCARLENGTH));} catch (Exception e) {}
        try{map.put(MyPolicyInfo.CARTYPEREQUEST,jsonObj.getString(MyPolicyInfo.CARTYPEREQUEST));} catch (Exception e) {}
        try{map.put(MyPolicyInfo.INSURANCEPRICE,jsonObj.getString(MyPolicyInfo.INSURANCEPRICE));} catch (Exception e) {}
        try{map.put(MyPolicyInfo.InsuranceBill,jsonObj.getString(MyPolicyInfo.InsuranceBill));} catch (Exception e) {}
        try{map.put(MyPolicyInfo.INSURANCESMALLPRICE,jsonObj.getString(MyPolicyInfo.INSURANCESMALLPRICE));} catch (Exception e) {}
        try{map.put(MyPolicyInfo.TIME,jsonObj.getString(MyPolicyInfo.TIME));} catch (Exception e) {}
        try{map.put(MyPolicyInfo.UNDERWRITER,jsonObj.getString(MyPolicyInfo.UNDERWRITER));} catch (Exception e) {}
        try{map.put(MyPolicyInfo.UWIDCARD,jsonObj.getString(MyPolicyInfo.UWIDCARD));} catch (Exception e) {}
        try{map.put(MyPolicyInfo.PACKAGING,jsonObj.getString(MyPolicyInfo.PACKAGING));} catch (Exception e) {}
        try{map.put(MyPolicyInfo.FROMPROVINCE,jsonObj.getString(MyPolicyInfo.FROMPROVINCE));} catch (Exception e) {}
        try{map.put(MyPolicyInfo.FROMCITY,jsonObj.getString(MyPolicyInfo.FROMCITY));} catch (Exception e) {}
        try{map.put(MyPolicyInfo.TOPROVINCE,jsonObj.getString(MyPolicyInfo.TOPROVINCE));} catch (Exception e) {}
        try{map.put(MyPolicyInfo.TOCITY,jsonObj.getString(MyPolicyInfo.TOCITY));} catch (Exception e) {}
        try{map.put(MyPolicyInfo.FROMDISTRICT,jsonObj.getString(MyPolicyInfo.FROMDISTRICT));} catch (Exception e) {}
        try{map.put(MyPolicyInfo.TODISTRICT,jsonObj.getString(MyPolicyInfo.TODISTRICT));} catch (Exception e) {}
        try{map.put(MyPolicyInfo.CARNO,jsonObj.getString(MyPolicyInfo.CARNO));} catch (Exception e) {}
        try{map.put(MyPolicyInfo.ORDERNO,jsonObj.getString(MyPolicyInfo.ORDERNO));} catch (Exception e) {}


        // The map is appended even if none of the keys were found, which keeps one list entry per
        // Item.
        if (map != null)
            maps.add(map);

        return maps;
    }

}
