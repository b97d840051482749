package com.jaldalia.pocketlogistics.entity;

/**
 * 用于"我的保单"实体类
 */
public class MyPolicyInfo { 
	/** 保单号 */
	public static String InsuranceBill = "InsuranceBill";
	/** ID */
	public static String ID = "ID";
	/** 用户id */
	public static String USERID = "user_ID";
	/** 保险公司名称 */
	public static String INSURANCENAME = "insuranceName";
	/** 货物类型*/
	public static String CARGOTYPE = "cargoType"; 
	/** 货物名称*/
	public static String CARGONAME = "cargoName";
	/** 发布方式 */
	public static String PUBLISHWAY = "publishWay";
	/** 物流类型 */
	public static String TRANSPORT_METHOD = "transportMethod";
	/** 货物重量 */
	public static String WEIGHT = "weight";
	/** 货物体积 */
	public static String VOLUME = "volume";
	/** 需要车长 */
	public static String NEEDCARLENGTH = "NeedCarLength";
	/** 需要车辆类型 */
	public static String CARTYPEREQUEST = "CarTypeRequest";
	/** 保险总价格 */
	public static String INSURANCEPRICE = "insurancePrice";
	/** 保险小票金额 */
	public static String INSURANCESMALLPRICE = "insuranceSmallPrice";
	/** 保单生成时间 */
	public static String TIME = "createTime";
	/** 被保险人 */
	public static String UNDERWRITER = "underWriter";
	/** 被保险人身份证号 */
	public static String UWIDCARD = "uwIdCard";
	/** 货物包装 */
	public static String PACKAGING = "packaging";
	/** 发货地省份 */
	public static String FROMPROVINCE = "fromProvince";
	/** 发货地城市*/
	public static String FROMCITY = "fromCity";
	/** 发货地详细地址*/
	public static String FROMDISTRICT = "FromDistrict";
	/** 收货地省份 */
	public static String TOPROVINCE = "toProvince";
	/** 收货地城市 */
	public static String TOCITY = "toCity";
	/** 收货地详细地址*/
	public static String TODISTRICT = "toDistrict";
	/** 货源的订单号 */
	public static String ORDERNO = "orderno";
	/** 车牌号 */
	public static String  CARNO = "carnumber";
	
	
}
