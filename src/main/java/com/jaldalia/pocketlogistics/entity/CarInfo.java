package com.jaldalia.pocketlogistics.entity;

/**
 * 货源类实体类
 */
public class CarInfo {
	/** 货物运单订单号 */
	public static String ORDER_NO = "OrderNo";
	/** 货物名称 */
	public static String CargoName = "CargoName";
	/** 报价数量 */
	public static String PriceOfferCount = "PriceOfferCount";
	/** 付款方式 */
	public static String PAYTYPE = "PayType";
	/** 有效日期 */
	public static String EXPDATE = "Expdate";
	/** 始发地市（直辖市） */
	public static String FROM_CITY = "FromCity";
	/** 始发地省份 */
	public static String FROM_PROVINCE = "FromProvince";
	/** 目的地市（直辖市） */
	public static String TO_CITY = "ToCity";
	/** 目的地省份 */
	public static String TO_PROVINCE = "ToProvince";
	/** 物流方式 */
	public static String TRANSPORT_METHOD = "transportMethod";
	/** 货物重量 */
	public static String WEIGHT = "Weight";
	/** 货物体积 */
	public static String VOLUME = "Volume";
	/** 要求车辆长度 */
	public static String NEEDCARLENGTH = "NeedCarLength";
	/** 要求车辆类型 */
	public static String CARTYPEREQUEST = "CarTypeRequest";
	/** 创建时间 */
	public static String CREATETIME = "CreateTime";
}
