/*
 * Parses the server's XML reply for orders in transport and appends one map per Item, holding only
 * the order-number field, to a list supplied by the caller. TransportingOrderToMaps unwraps root,
 * head and body, branches on the head's code and rownum, and calls addToMaps for each Item. Codes
 * other than 1 toast the server's message, and 1001 or 1002 also exit through ExitApplication and
 * start Login. JSON errors toast a generic error string, and the list is returned in whatever
 * state it reached.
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

/**
 * 将服务器返回的运输中订单结果解析并加入到 List<Map<String,String>> 中。
 */
public class TransportingOrderJsonReader {

    /**
     * Takes the list to fill and returns that same list.
     */
    public List<Map<String, String>> TransportingOrderToMaps(String resultStr, Context ctx, List<Map<String, String>> maps) {
        try {
            JSONObject jsonObj = XML.toJSONObject(resultStr);
            String rootString = jsonObj.getString("root");
            JSONObject rootObj = new JSONObject(rootString);
            String headString = rootObj.getString("head");
            String bodyString = rootObj.getString("body");
            JSONObject headObj = new JSONObject(headString);
            int code = headObj.getInt("code");
            // Only code 1 reads rownum and the body.
            if (code == 1) {//返回正确
                int rownum = headObj.getInt("rownum");
                if (rownum == 0) {//为零条
                } else {
                    JSONObject bodyObj = new JSONObject(bodyString);
                    // A single row converts to one Item object rather than an array.
                    if (rownum == 1) {//一条完整数据
                        JSONObject jo = bodyObj.getJSONObject("Item");
                        maps = addToMaps(jo, maps, ctx);//把一条数据加入到maps中
                    } else {//正常情况
                        // For example, rownum 4 with four Item elements appends four maps. If Item
                        // is a single object here, a JSONException reaches the catch.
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
            // Runs after the else branch, so these codes show the message toast before going to
            // Login.
            if (code == 1002) {
                ExitApplication.getInstance().exit(false);
                ctx.startActivity(new Intent(ctx, Login.class));
            }
            if (code == 1001) {
                ExitApplication.getInstance().exit(false);
                ctx.startActivity(new Intent(ctx, Login.class));
            }

        } catch (JSONException e) {
            Toast.makeText(ctx, ctx.getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
            Log.i("PocketLogistics", e.getMessage());
            e.printStackTrace();
        }
        return maps;
    }

    //私有函数：将JOSNObject中的内容加入到maps中
    private List<Map<String, String>> addToMaps(JSONObject jsonObj, List<Map<String, String>> maps, Context ctx) throws JSONException {
        Map<String, String> map = new MyMap<String, String>();

        // If the order-number key is missing, the map is still appended without that entry.
        try{map.put(TruckInfo.ORDER_NUM,jsonObj.getString(TruckInfo.ORDER_NUM));} catch (Exception e) {}


        if (map != null)
            maps.add(map);

        return maps;
    }

}
