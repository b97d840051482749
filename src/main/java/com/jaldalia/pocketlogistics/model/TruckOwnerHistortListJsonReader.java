/*
 * Parses the server's XML reply of a truck owner's past orders into one string map per Item,
 * appended to a list supplied by the caller. GoodsHistoryJsonToMaps converts the XML to JSON and
 * unwraps root, head and body. It reads rownum only when the head's code is 1 and takes Item as a
 * single object or an array depending on that count. Each Item goes to addToMaps, which copies
 * order number, price, cargo type, route, weight, volume and vehicle fields that are present.
 * Codes other than 1 show the server message, 1001 and 1002 also exit and open Login, and parse
 * failures show a generic error toast.
 */
package com.jaldalia.pocketlogistics.model;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.activity.Login;
import com.jaldalia.pocketlogistics.application.ExitApplication;
import com.jaldalia.pocketlogistics.entity.GoodsInfo;
import com.jaldalia.pocketlogistics.utils.MyMap;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

/**
 * 货车运输历史订单。
 */
public class TruckOwnerHistortListJsonReader {

    /**
     * Mutates and returns the caller's list. When nothing is added, it comes back exactly as
     * passed in.
     */
    public List<Map<String, String>> GoodsHistoryJsonToMaps(String resultStr, Context ctx,
                                                       List<Map<String, String>> maps) {
        try {
            // The converter turns repeated Item elements into a JSONArray and a lone Item into a
            // JSONObject, so the branches below depend on rownum matching that shape.
            JSONObject jsonObj = XML.toJSONObject(resultStr);
            String rootString = jsonObj.getString("root");
            JSONObject rootObj = new JSONObject(rootString);
            String headString = rootObj.getString("head");
            String bodyString = rootObj.getString("body");
            JSONObject headObj = new JSONObject(headString);
            int code = headObj.getInt("code");
            // Any code other than 1 skips the body entirely and falls to the message toast.
            if (code == 1) {//返回正确
                int rownum = headObj.getInt("rownum");
                if (rownum == 0) {//为零条
                } else {
                    JSONObject bodyObj = new JSONObject(bodyString);
                    // With one row, Item is read as an object, since it is not an array after
                    // conversion.
                    if (rownum == 1) {//一条完整数据
                        JSONObject jo = bodyObj.getJSONObject("Item");
                        maps = addToMaps(jo, maps, ctx);//把一条数据加入到maps中
                    } else {//正常情况
                        // For example, rownum 5 with five Item elements yields an array of length
                        // 5 and five appended maps. rownum above 1 with a single Item throws and
                        // shows the error toast.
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
            // Evaluated after the message toast, so codes 1002 and 1001 show the server message
            // and then exit and open Login.
            if (code == 1002) {
                ExitApplication.getInstance().exit(false);
                ctx.startActivity(new Intent(ctx, Login.class));
            }
            if (code == 1001) {
                ExitApplication.getInstance().exit(false);
                ctx.startActivity(new Intent(ctx, Login.class));
            }

        } catch (JSONException e) {
            // Items appended before the exception stay in maps, which is still returned below.
            Toast.makeText(ctx, ctx.getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
            Log.i("PocketLogistics", e.getMessage());
            e.printStackTrace();
        }
        return maps;
    }

    //私有函数：将JOSNObject中的内容加入到maps中
    private List<Map<String, String>> addToMaps(JSONObject jsonObj, List<Map<String, String>> maps, Context ctx) throws JSONException {
        Map<String, String> map = new MyMap<String, String>();

        // Each field has its own try block, so a missing key leaves out only that field while the
        // rest are still copied.
        try {
            map.put(GoodsInfo.ORDER_NO, jsonObj.getString(GoodsInfo.ORDER_NO));
        } catch (Exception e) {
        }
        try {
            map.put(GoodsInfo.FINAL_PRICE_, jsonObj.getString(GoodsInfo.FINAL_PRICE_));
        } catch (Exception e) {
        }
        try {
            map.put(GoodsInfo.CARGO_TYPE, jsonObj.getString(GoodsInfo.CARGO_TYPE));
        } catch (Exception e) {
        }
        try {
            map.put(GoodsInfo.FROM_CITY, jsonObj.getString(GoodsInfo.FROM_CITY));
        } catch (Exception e) {
        }
        try {
            map.put(GoodsInfo.FROM_PROVINCE, jsonObj.getString(GoodsInfo.FROM_PROVINCE));
        } catch (Exception e) {
        }
        try {
            map.put(GoodsInfo.TO_CITY, jsonObj.getString(GoodsInfo.TO_CITY));
        } catch (Exception e) {
        }
        try {
            map.put(GoodsInfo.TO_PROVINCE, jsonObj.getString(GoodsInfo.TO_PROVINCE));
        } catch (Exception e) {
        }
        try {
            map.put(GoodsInfo.WEIGHT_, jsonObj.getString(GoodsInfo.WEIGHT_));
        } catch (Exception e) {
        }
        try {
            map.put(GoodsInfo.VOLUME_, jsonObj.getString(GoodsInfo.VOLUME_));
        } catch (Exception e) {
        }
        try {
            map.put(GoodsInfo.CAR_TYPE_REQUEST, jsonObj.getString(GoodsInfo.CAR_TYPE_REQUEST));
        } catch (Exception e) {
        }
        try {
            map.put(GoodsInfo.TRANSPORT_METHOD, jsonObj.getString(GoodsInfo.TRANSPORT_METHOD));
        } catch (Exception e) {
        }
        try {
            map.put(GoodsInfo.NEED_CAR_LENGTH, jsonObj.getString(GoodsInfo.NEED_CAR_LENGTH));
        } catch (Exception e) {
        }
        // The map is added even when no field was found, so the list keeps one entry per Item.
        if (map != null)
            maps.add(map);

        return maps;
    }

}
