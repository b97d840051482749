/*
 * Parses a server reply of order records and appends one string map per order to a list the caller
 * supplies; the reply is XML text whose root element holds a head and a body. OrderJsonToMaps
 * converts the XML to JSON with org.json's XML class, reads the status code from head, and on
 * success passes each Item of body to addToMaps. addToMaps copies a fixed set of order fields,
 * adds unit text to volume and weight, and defaults the offer count to "0". The caller's list is
 * filled in place and returned, so partial results survive an error. Failures are shown as toasts
 * on the supplied context, and codes 1001 and 1002 reopen the Login screen.
 */
package com.jaldalia.pocketlogistics.model;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.activity.Login;
import com.jaldalia.pocketlogistics.application.ExitApplication;
import com.jaldalia.pocketlogistics.entity.OrderInfo;
import com.jaldalia.pocketlogistics.utils.MyMap;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class OrderListJsonReader {
	/**
	 * context is used for toasts, string resources and starting Login, so it must serve all three.
	 * Returns maps, the same object passed in.
	 */
	public List<Map<String,String>> OrderJsonToMaps(String result,Context context,List<Map<String,String>> maps){
		try {
			JSONObject jsonObj1 = XML.toJSONObject(result);
			// Logs the whole converted reply at verbose level before any key is checked.
			Log.v("jsonObj",""+jsonObj1);
			// A missing root, head, body, code or rownum throws JSONException and falls to the
			// catch, which shows the generic error toast.
			String root = jsonObj1.getString("root");
			 jsonObj1=new JSONObject(root);
			String head = jsonObj1.getString("head");
			String body = jsonObj1.getString("body");
			jsonObj1=new JSONObject(head);
			int code = jsonObj1.getInt("code");
            if (code==1){
				Log.i("aaa", "code" + code);
				// rownum picks how Item is read. Converted XML gives one object for a single Item
				// element and an array when it repeats, so 1 takes getJSONObject and any other
				// nonzero count takes getJSONArray. 0 returns before body is parsed.
				int rownum=jsonObj1.getInt("rownum");
				JSONObject item;
				if (rownum==0){
					return  maps;
				}
				else {
					JSONObject order=new JSONObject(body);
					if (rownum==1){
						item=order.getJSONObject("Item");
						maps=addToMaps(item, maps, context);
						Log.i("aaa","物流中心地址解析1");
					}else {
						JSONArray jsonArr=order.getJSONArray("Item");
						// Example: rownum 2 with two Item elements gives a two-element array, two
						// addToMaps calls and two maps appended in order. A JSONException on the
						// second element keeps the first map in the list.
						for (int i=0;i<jsonArr.length();i++)
						{
							item=jsonArr.getJSONObject(i);
							Log.i("aaa","物流中心地址解析2");
							maps=addToMaps(item, maps,context);
						}
					}
				}
			}
			else {
				Log.i("aaa","code"+code);
				// The 1002 and 1001 redirects run before message is read, so Login is started even
				// when message is missing. The resulting JSONException then shows the generic
				// error toast in place of the server text.
				if (code==1002){//token过期
					ExitApplication.getInstance().exit(false);
					context.startActivity(new Intent(context, Login.class));
				}
				if (code==1001){//未登录
					ExitApplication.getInstance().exit(false);
					context.startActivity(new Intent(context, Login.class));
				}
				Log.i("PocketLogistics", jsonObj1.getString("message"));
				Toast.makeText(context, jsonObj1.getString("message"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			// Any failure stops parsing: later Items are not read, and maps already appended stay
			// in the caller's list.
			Toast.makeText(context, context.getResources().getString(R.string.error),Toast.LENGTH_SHORT).show();
			Log.i("PocketLogistics", e.getMessage());
			e.printStackTrace();
		}
		return      maps ;
	}
	/**
	 * Builds one order map from item and appends it. Every field sits in its own try block that
	 * swallows the exception, so an absent key just leaves that entry out and the following fields
	 * are still copied. Each value is stored under the same key it was read from, whether the key
	 * is a literal or an OrderInfo constant.
	 */
	private List<Map<String,String>> addToMaps(JSONObject item , List<Map<String,String>> maps,Context context) throws JSONException {
		Map<String,String> map =new MyMap<String,String>();
		try {
			// Brokerage, winOfferCount and CompanyAddress use literal keys rather than OrderInfo
			// constants; readers of the map must use these exact strings.
			map.put("Brokerage",item.getString("Brokerage"));
		}catch (Exception e){
		}
		try {
			map.put("winOfferCount",item.getString("winOfferCount"));
		}catch (Exception e){
		}
		try {
			map.put("CompanyAddress",item.getString("CompanyAddress"));
		}catch (Exception e){
		}
		try {
			map.put(OrderInfo.COMPANY_TELL,item.getString(OrderInfo.COMPANY_TELL));
		}catch (Exception e){
		}
		try {
			map.put(OrderInfo.OFFERPRICE,item.getString(OrderInfo.OFFERPRICE));
		}catch (Exception e){
		}
		try {
			map.put(OrderInfo.InsuranceSmallPrice,item.getString(OrderInfo.InsuranceSmallPrice));
		}catch (Exception e){
		}
		try {
			map.put(OrderInfo.INVOICEFLAG,item.getString(OrderInfo.INVOICEFLAG));
		}catch (Exception e){
		}
		try {
			map.put("AR_State",item.getString("AR_State"));
		}catch (Exception e){
		}
		try {
			map.put("AR_State",item.getString("AR_State"));
		}catch (Exception e){
		}

		try {
			map.put("CarNumber",item.getString("CarNumber"));
		}catch (Exception e){
		}
		try {
			map.put("CargoName",item.getString("CargoName"));
		}catch (Exception e){
		}
		//类型
		try {
			map.put("CargoType",item.getString("CargoType"));
		}catch (Exception e){
		}
		try {
			map.put("Certification",item.getString("Certification"));
		}catch (Exception e){
		}
		try {
			map.put("CarTypeRequest",item.getString("CarTypeRequest"));
		}catch (Exception e){
		}
		try {
			map.put("CreateTime",item.getString("CreateTime"));
		}catch (Exception e){
		}
		try {
			map.put("Dscribe",item.getString("Dscribe"));
		}catch (Exception e){
		}
		try {
			map.put("Expdate",item.getString("Expdate"));
		}catch (Exception e){
		}
		try {
			map.put("FinalPrice", item.getString("FinalPrice"));
		}catch (Exception e){
		}
		try {
			map.put("FromCity",item.getString("FromCity"));
		}catch (Exception e){
		}
		try {
			map.put("FromDistrict",item.getString("FromDistrict"));
		}catch (Exception e){
		}
		try {
			map.put("FromProvince",item.getString("FromProvince"));
		}catch (Exception e){
		}
		try {
			map.put("HPCount",item.getString("HPCount"));
		}catch (Exception e){
		}
		try {
			map.put("HY_XSLC",item.getString("HY_XSLC"));
		}catch (Exception e){
		}
		//可以运输的最大里程
		try {
			map.put("Xslc",item.getString("Xslc"));
		}catch (Exception e){
		}
		try {
			map.put("ID",item.getString("ID"));
		}catch (Exception e){
		}
		try {
			map.put("OARID",item.getString("OARID"));
		}catch (Exception e){
		}
		try {
			map.put("OrderNo",item.getString("OrderNo"));
		}catch (Exception e){
		}
		try {
			map.put("PayMentMoney",item.getString("PayMentMoney"));
		}catch (Exception e){
		}
		try {
			map.put("PickUpAddress",item.getString("PickUpAddress"));
		}catch (Exception e){
		}
		try {
			map.put("PickUpMan",item.getString("PickUpMan"));
		}catch (Exception e){
		}
		try {
			map.put("PickUpTell",item.getString("PickUpTell"));
		}catch (Exception e){
		}
		try {
			map.put("PriceOffer",item.getString("PriceOffer"));
		}catch (Exception e){
		}
		try {
			map.put("PriceStatus", item.getString("PriceStatus"));
		}catch (Exception e){
		}
		try {
			map.put("ReceiveAddress",item.getString("ReceiveAddress"));
		}catch (Exception e){
		}
		try {
			map.put("ReceiveTime",item.getString("ReceiveTime"));
		}catch (Exception e){
		}
		try {
			map.put("ReceiveMobile",item.getString("ReceiveMobile"));
		}catch (Exception e){
		}
		try {
			map.put("ReceiptImage",item.getString("ReceiptImage"));
		}catch (Exception e){
		}
		try {
			map.put("ReceiveUser",item.getString("ReceiveUser"));
		}catch (Exception e){
		}
		try {
			map.put("Spsj",item.getString("Spsj"));
		}catch (Exception e){
		}
		try {
			map.put("Status",item.getString("Status"));
		}catch (Exception e){
		}
		try {
			map.put("ToCity",item.getString("ToCity"));
		}catch (Exception e){
		}
		try {
			map.put("ToDistrict",item.getString("ToDistrict"));
		}catch (Exception e){
		}
		try {
			map.put("ToProvince",item.getString("ToProvince"));
		}catch (Exception e){
		}
		try {
			map.put("transportMethod",item.getString("transportMethod"));
		}catch (Exception e){
		}
		try {
			map.put("Lenth",item.getString("Lenth"));
		}catch (Exception e){
		}
		try {
			map.put("cllx", item.getString("cllx"));
		}catch (Exception e){
		}
		try {
			map.put("UpdateTime", item.getString("UpdateTime"));
		}catch (Exception e){
		}
		try {
			map.put("Volume",item.getString("Volume"));
		}catch (Exception e){
		}
		try {
			map.put("Weight", item.getString("Weight"));
		}catch (Exception e){
		}
		try {
			map.put("wlxx", item.getString("wlxx"));
		}catch (Exception e){
		}
		//标志位示意若是Flag为1，则是自己车承运 若标志位为0，则是别人车车承运
		try {
			map.put("Flag", item.getString("Flag"));
		}catch (Exception e){
		}
		try {
			map.put("thestar", item.getString("thestar"));
		}catch (Exception e){
		}
		//有关里程
		try {
			map.put("Milage", item.getString("Milage"));
		}catch (Exception e){
		}
		//保险费
		try {
			map.put("InsurancePrice", item.getString("InsurancePrice"));
		}catch (Exception e){
		}
		//车辆照片
		try {
			map.put("CarPhoto", item.getString("CarPhoto"));
		}catch (Exception e){
		}
		//需要的车辆的具体长度
		try {
			map.put("NeedCarLength", item.getString("NeedCarLength"));
		}catch (Exception e){
		}
		//保险单
		try {
			map.put("InsuranceBill", item.getString("InsuranceBill"));
		}catch (Exception e){
		}
		//运费
		try {
			map.put("TransPrice", item.getString("TransPrice"));
		}catch (Exception e){
		}
		//价格
		try {
			map.put("PriceTrue", item.getString("PriceTrue"));
		}catch (Exception e){
		}

		//体积
		try {
			// The unit text from R.string.stere is appended here, and from R.string.ton for weight
			// below, so these two entries are display strings, not bare numbers. Example:
			// VolumeTrue 12 is stored as 12 followed by that unit text. If the key is missing, no
			// entry is made, not even a bare unit.
			map.put("VolumeTrue", item.getString("VolumeTrue")+context.getResources().getString(R.string.stere));
		}catch (Exception e){
		}
		//需要的车辆的具体长度
		try {
			map.put("NeedCarLength", item.getString("NeedCarLength"));
		}catch (Exception e){
		}
		//重量
		try {
			map.put("WeightTrue", item.getString("WeightTrue")+context.getResources().getString(R.string.ton));
		}catch (Exception e){
		}
		//运输单位的手机号码
		try {
			map.put("CarTell", item.getString("CarTell"));
		}catch (Exception e){
		}
		try {
			map.put(OrderInfo.SEND_GOODS_TYPE,item.getString(OrderInfo.SEND_GOODS_TYPE));
		}catch (Exception e){
		}
		try {
			map.put(OrderInfo.SEND_PRICE_TRUE,item.getString(OrderInfo.SEND_PRICE_TRUE));
		}catch (Exception e){
		}
		try {
			map.put(OrderInfo.TAX,item.getString(OrderInfo.TAX));
		}catch (Exception e){
		}

		//最终价格
		try {
			map.put("FinalPrice", item.getString("FinalPrice"));
		}catch (Exception e){
		}

		//货物件数
		try {
			map.put(OrderInfo.GOODSNUMBERS, item.getString(OrderInfo.GOODSNUMBERS));
		}catch (Exception e){
		}
		//支付类型
		try {
			map.put(OrderInfo.PAYTYPE, item.getString(OrderInfo.PAYTYPE));
		}catch (Exception e){
		}
		//支付情况
		try {
			map.put(OrderInfo.GOODS_PAYTYPE, item.getString(OrderInfo.GOODS_PAYTYPE));
		}catch (Exception e){
		}
		//包装类型
		try {
			map.put(OrderInfo.PACKAGING, item.getString(OrderInfo.PACKAGING));
		}catch (Exception e){
		}
		//货物图片
		try {
			map.put(OrderInfo.GOODSIMG, item.getString(OrderInfo.GOODSIMG));
		}catch (Exception e){
		}
		//委托人
		try {
			map.put(OrderInfo.UNDERWRITER, item.getString(OrderInfo.UNDERWRITER));
		}catch (Exception e){
		}
		//询价单位联系人姓名
		try {
			map.put(OrderInfo.SENDREALNAME, item.getString(OrderInfo.SENDREALNAME));
		}catch (Exception e){
		}
		//询价单位联系电话
		try {
			map.put(OrderInfo.SENDMOBILE, item.getString(OrderInfo.SENDMOBILE));
		}catch (Exception e){
		}

		//推荐价格
		try {
			map.put(OrderInfo.SEND_PRICE, item.getString(OrderInfo.SEND_PRICE));
		}catch (Exception e){
		}
		//货源ID
		try {
			map.put(OrderInfo.CARGO_ID, item.getString(OrderInfo.CARGO_ID));
		}catch (Exception e){
		}
		//保险购买标志位 1 代表购买2代表不购买
		try {
			map.put(OrderInfo.IS_BUY_INSURANCE,item.getString(OrderInfo.IS_BUY_INSURANCE));
		}catch (Exception e){
		}
		//0代表不评论 1代表已评论
		try {
			map.put(OrderInfo.IS_COMMENT,item.getString(OrderInfo.IS_COMMENT));
		}catch (Exception e){
		}
		try {
			map.put(OrderInfo.POID, item.getString(OrderInfo.POID));
		}catch (Exception e){
		}
		//平台券标志位
		try {
			map.put(OrderInfo.PUBLISHWAYFLAG, item.getString(OrderInfo.PUBLISHWAYFLAG));
		}catch (Exception e){
		}
		// 公司名字
		try {
			map.put(OrderInfo.COMPANY_NAME, item.getString(OrderInfo.COMPANY_NAME));
		}catch (Exception e){
		}
		///货源ID主位
		try {
			map.put(OrderInfo.CARGOID, item.getString(OrderInfo.CARGOID));
		}catch (Exception e){
		}
		try {
			map.put("personcount",item.getString("personcount"));
		}catch (Exception e){
		}
		try {
			map.put("tn",item.getString("tn"));
		}catch (Exception e){
		}
		try {
			map.put("wl_priceoffier",item.getString("wl_priceoffier"));
		}catch (Exception e){
		}
		try {
			map.put("interestrate",item.getString("interestrate"));
		}catch (Exception e){
		}
		try {
			map.put("payStatus",item.getString("payStatus"));
		}catch (Exception e){
		}
		try {
			map.put(OrderInfo.PUBLISHWAYFLAG,item.getString(OrderInfo.PUBLISHWAYFLAG));
		}catch (Exception e){
		}
		// Unlike the other fields, the offer count is always written. A missing key or any other
		// failure stores "0", and an empty or all-whitespace value also becomes "0". trim is used
		// only for the blank test, so " 3 " is stored with its spaces.
		try {
			String priceofferCount=item.getString(OrderInfo.PRICEOFFERCOUNT);
			if("".equals(priceofferCount.trim())){
				priceofferCount="0";
			}
			map.put(OrderInfo.PRICEOFFERCOUNT,priceofferCount);
		}catch (Exception e){
			map.put(OrderInfo.PRICEOFFERCOUNT,"0");
		}
		if (map != null) {
			// The map is a fresh object on every call, so the list gains one entry per item even
			// when item carried none of the keys.
			maps.add(map);//置入maps
		}
		return  maps;
	}

}
