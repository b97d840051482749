/*
 * Turns a server reply into truck records appended to a list the caller supplies; the reply is XML
 * text whose root element holds a head and a body. MyTruckJsonToMaps converts the XML to JSON with
 * org.json's XML class, checks the status code in head, and hands each Item of body to addToMaps.
 * addToMaps copies the known truck fields into a fresh map and appends it. The same list object
 * passes through every call, so rows added before a failure stay in it. Problems reach the user as
 * toasts on the given context, and codes 1001 and 1002 send the user to the Login screen.
 */
package com.jaldalia.pocketlogistics.model;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.activity.Login;
import com.jaldalia.pocketlogistics.application.ExitApplication;
import com.jaldalia.pocketlogistics.entity.TruckDetailsInfo;
import com.jaldalia.pocketlogistics.entity.TruckInfo;
import com.jaldalia.pocketlogistics.utils.MyMap;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class MyTruckJsonReader {
    /**
     * Returns the list it was given, with one map appended per Item on success. context must be
     * able to show toasts and start activities, since both happen here.
     */
    public List<Map<String,String>> MyTruckJsonToMaps(String result,Context context,List<Map<String,String>> maps){
        try {
            JSONObject jsonObj1 = XML.toJSONObject(result);//转变
            // head and body are fetched as text and reparsed into objects. If root, head or body
            // is absent, the lookup throws JSONException, which the catch below handles.
            String root = jsonObj1.getString("root");
            jsonObj1=new JSONObject(root);
            String head = jsonObj1.getString("head");
            String body = jsonObj1.getString("body");
            jsonObj1=new JSONObject(head);
            // Only code 1 leads to parsing rows; any other value shows the server's message from
            // head instead.
            int code = jsonObj1.getInt("code");
            if (code==1){
                // rownum sets how Item is read. Converted XML yields a single object for one
                // element and an array when the element repeats, so rownum 1 uses getJSONObject
                // and larger counts use getJSONArray.
                int rownum=jsonObj1.getInt("rownum");
                JSONObject item;
                // No rows: return before body is parsed.
                if (rownum==0){
                    return  maps;
                }
                else {
                    JSONObject order=new JSONObject(body);
                    if (rownum==1){
                        item=order.getJSONObject("Item");
                        maps=addToMaps(item, maps, context);
                    }else {
                        JSONArray jsonArr=order.getJSONArray("Item");
                        // Example: rownum 3 with three Item elements gives an array of length 3,
                        // and three maps are appended in document order.
                        for (int i=0;i<jsonArr.length();i++)
                        {
                            item=jsonArr.getJSONObject(i);
                            maps=addToMaps(item, maps, context);
                        }
                    }
                }
            }
            else {
                // message is read twice, for the log and for the toast. If it is absent, the
                // JSONException skips the login redirect further down, and the generic error toast
                // appears instead.
                Log.i("PocketLogistics", jsonObj1.getString("message"));
                Toast.makeText(context, jsonObj1.getString("message"), Toast.LENGTH_SHORT).show();
            }
            // These checks sit outside the else, yet only non-1 codes match them, so they run
            // after the message toast. ExitApplication's shared instance is told to exit before
            // Login is started from context.
            if (code==1002){//token过期
                ExitApplication.getInstance().exit(false);
                context.startActivity(new Intent(context, Login.class));
            }
            if (code==1001){//未登录
                ExitApplication.getInstance().exit(false);
                context.startActivity(new Intent(context, Login.class));
            }
        } catch (JSONException e) {
            // Any JSONException ends the whole read: remaining Items are skipped and the user sees
            // the generic error string, while maps appended earlier remain in the caller's list.
            Toast.makeText(context, context.getResources().getString(R.string.error),Toast.LENGTH_SHORT).show();
            Log.i("PocketLogistics", e.getMessage());
            e.printStackTrace();
        }
        return maps ;
    }

    /**
     * Copies truck fields from one Item into a new map, appends it to maps and returns that same
     * list. Each field has its own try block, so a key absent from item is left out and the next
     * field is still tried. A map is added even when none of the keys were found.
     */
    private List<Map<String,String>> addToMaps(JSONObject item , List<Map<String,String>> maps,Context context) throws JSONException {
        Map<String,String> map =new MyMap<String,String>();
            try {
                map.put(TruckInfo.TRUCK_NUM,item.getString(TruckInfo.TRUCK_NUM));
            }catch (Exception e){
            }
            //注册手机号码
            try {
                map.put(TruckInfo.CONTACT_MOBILE,item.getString(TruckInfo.CONTACT_MOBILE));
            }catch (Exception e){
            }
            //车辆照片
            try {
                map.put(TruckInfo.TRUCK_PHOTO,item.getString(TruckInfo.TRUCK_PHOTO));
            }catch (Exception e){
            }
            //行驶里程
            try {
                map.put(TruckInfo.RUN_MILES,item.getString(TruckInfo.RUN_MILES));
            }catch (Exception e){
            }
            //车长
            try {
                map.put(TruckInfo.TRUCK_LENGTH,item.getString(TruckInfo.TRUCK_LENGTH));
            }catch (Exception e){
            }
            //注册日期
            try {
                map.put(TruckInfo.REGIST_TIME,item.getString(TruckInfo.REGIST_TIME));
            }catch (Exception e){
            }
            //司机真实姓名
            try {
                map.put(TruckInfo.DRIVER_NAME,item.getString(TruckInfo.DRIVER_NAME));
            }catch (Exception e){
            }
             //是否认证字段
            try {
                map.put(TruckInfo.CERTIFICATION,item.getString(TruckInfo.CERTIFICATION));
            }catch (Exception e){
            }
            //司机星级
            try {
                map.put(TruckInfo.STAR,item.getString(TruckInfo.STAR));
            }catch (Exception e){
            }
            //认证状态
            try {
                map.put(TruckInfo.STATE,item.getString(TruckInfo.STATE));
            }catch (Exception e){
            }
            //车辆类型
            try {
                map.put(TruckInfo.TRUCK_TYPE,item.getString(TruckInfo.TRUCK_TYPE));
            }catch (Exception e){
            }
            //好评数量
            try {
                map.put(TruckInfo.NICE_COUNT,item.getString(TruckInfo.NICE_COUNT));
            }catch (Exception e){
            }
            //中评数量
            try {
                map.put(TruckInfo.MEDIUM_COUNT,item.getString(TruckInfo.MEDIUM_COUNT));
            }catch (Exception e){
            }
            //差评数量
            try {
                map.put(TruckInfo.LOW_COUNT,item.getString(TruckInfo.LOW_COUNT));
            }catch (Exception e){
            }
            //驾驶证图片路径
            try {
                map.put(TruckInfo.JSZ_PHOTO_PATH,item.getString(TruckInfo.JSZ_PHOTO_PATH));
            }catch (Exception e){
            }
            //行驶证图片路径
            try {
                map.put(TruckInfo.XSZ_PHOTO_PATH,item.getString(TruckInfo.XSZ_PHOTO_PATH));
            }catch (Exception e){
            }
            //报价状态
            try {
                map.put(TruckInfo.STATUS,item.getString(TruckInfo.STATUS));
            }catch (Exception e){
            }

        /****************我的车具体信息***********/
           // 认证状态
        try {
                map.put(TruckDetailsInfo.STATE,item.getString(TruckDetailsInfo.STATE));
            }catch (Exception e){
        }
        //是否认证字段
        try {
                map.put(TruckDetailsInfo.CERTIFICATION,item.getString(TruckDetailsInfo.CERTIFICATION));
            }catch (Exception e){
        }
            //报价状态
            try {
                map.put(TruckDetailsInfo.STATUS,item.getString(TruckDetailsInfo.STATUS));
            }catch (Exception e){
            }
        //注册日期
        try {
                map.put(TruckDetailsInfo.REGIST_TIME,item.getString(TruckDetailsInfo.REGIST_TIME));
            }catch (Exception e){
        }
        //车长
        try {
            map.put(TruckDetailsInfo.TRUCK_LENGTH,item.getString(TruckDetailsInfo.TRUCK_LENGTH));
        }catch (Exception e){
        }

        try {
                map.put(TruckDetailsInfo.XSZ_PHOTO_PATH,item.getString(TruckDetailsInfo.XSZ_PHOTO_PATH));
            }catch (Exception e){
        }

        try {
                map.put(TruckDetailsInfo.JSZ_PHOTO_PATH,item.getString(TruckDetailsInfo.JSZ_PHOTO_PATH));
            }catch (Exception e){
        }

        try {
                map.put(TruckDetailsInfo.TRUCK_NUM,item.getString(TruckDetailsInfo.TRUCK_NUM));
            }catch (Exception e){
        }
        //行驶里程
        try {
                map.put(TruckDetailsInfo.RUN_MILES,item.getString(TruckDetailsInfo.RUN_MILES));
            }catch (Exception e){
        }
        //车辆照片
        try {
                map.put(TruckDetailsInfo.TRUCK_PHOTO,item.getString(TruckDetailsInfo.TRUCK_PHOTO));
            }catch (Exception e){
        }
        //车辆类型
        try {
                map.put(TruckDetailsInfo.TRUCK_TYPE,item.getString(TruckDetailsInfo.TRUCK_TYPE));
            }catch (Exception e){
        }

        //司机真实姓名
        try {
                map.put(TruckDetailsInfo.TRUCK_NAME,item.getString(TruckDetailsInfo.TRUCK_NAME));
            }catch (Exception e){
        }
        //星级
        try {
            map.put(TruckDetailsInfo.TRUCK_STAR,item.getString(TruckDetailsInfo.TRUCK_STAR));
        }catch (Exception e){
        }
        //公司
        try {
            map.put(TruckDetailsInfo.TRUCK_Company,item.getString(TruckDetailsInfo.TRUCK_Company));
        }catch (Exception e){
        }




        if (map != null) {
            // The list is changed in place; the return value is the object the caller passed in.
            maps.add(map);//置入maps
        }
        return  maps;
    }
}
