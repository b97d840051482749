/*
 * Converts the server's XML reply of provinces and cities into one string map per Item, appended
 * to a list supplied by the caller. ProvinceAndCityJsonToMaps unwraps root, head and body and
 * branches on the head's code and rownum. It reads Item as one object or as an array, passing each
 * to addToMaps, which copies only the province and city fields. Codes other than 1 show the server
 * message, codes 1001 and 1002 also exit and open Login, and parse errors show a generic error
 * toast.
 */
package com.jaldalia.pocketlogistics.model;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.activity.Login;
import com.jaldalia.pocketlogistics.application.ExitApplication;
import com.jaldalia.pocketlogistics.entity.ProvinceAndCityInfo;
import com.jaldalia.pocketlogistics.utils.MyMap;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

/**
 * 将服务器返回的省市列表结果解析并加入到 List<Map<String,String>> 中。
 */
public class ProvinceAndCityListJsonReader {

    /**
     * Returns the same list it was given, with zero or more maps appended to it.
     */
    public List<Map<String, String>> ProvinceAndCityJsonToMaps(String resultStr, Context ctx, List<Map<String, String>> maps) {
        try {
            // After conversion, repeated Item elements become a JSONArray and a lone Item becomes
            // a JSONObject, so rownum selects which getter is used.
            JSONObject jsonObj = XML.toJSONObject(resultStr);
            String rootString = jsonObj.getString("root");
            JSONObject rootObj = new JSONObject(rootString);
            String headString = rootObj.getString("head");
            String bodyString = rootObj.getString("body");
            JSONObject headObj = new JSONObject(headString);
            int code = headObj.getInt("code");
            if (code == 1) {//返回正确
                int rownum = headObj.getInt("rownum");
                // With rownum 0 the body is never parsed and maps is left unchanged.
                if (rownum == 0) {//为零条
                } else {
                    JSONObject bodyObj = new JSONObject(bodyString);
                    if (rownum == 1) {//一条完整数据
                        JSONObject jo = bodyObj.getJSONObject("Item");
                        maps = addToMaps(jo, maps, ctx);//把一条数据加入到maps中
                    } else {//正常情况
                        // For example, rownum 2 with two Item elements gives an array of length 2
                        // and appends two maps. A mismatch between rownum and the shape of Item
                        // throws and lands in the catch.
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
            // These checks run after the message toast, so codes 1002 and 1001 show the message
            // and also send the user to Login.
            if (code == 1002) {
                ExitApplication.getInstance().exit(false);
                ctx.startActivity(new Intent(ctx, Login.class));
            }
            if (code == 1001) {
                ExitApplication.getInstance().exit(false);
                ctx.startActivity(new Intent(ctx, Login.class));
            }

        } catch (JSONException e) {
            // Any maps appended before the failure remain in the returned list.
            Toast.makeText(ctx, ctx.getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
            Log.i("PocketLogistics", e.getMessage());
            e.printStackTrace();
        }
        return maps;
    }

    //私有函数：将JOSNObject中的内容加入到maps中
    private List<Map<String, String>> addToMaps(JSONObject jsonObj, List<Map<String, String>> maps, Context ctx) throws JSONException {
        Map<String, String> map = new MyMap<String, String>();

        // A missing province or city key skips only that entry. The map is appended whether or not
        // either key was found.
        try{map.put(ProvinceAndCityInfo.PROVINCE,jsonObj.getString(ProvinceAndCityInfo.PROVINCE));} catch (Exception e) {}
        try{map.put(ProvinceAndCityInfo.CITY,jsonObj.getString(ProvinceAndCityInfo.CITY));} catch (Exception e) {}


        if (map != null)
            maps.add(map);

        return maps;
    }

}
