package com.jaldalia.pocketlogistics.entity;

/**
 * 订单位置实体类...
 */
public class OrderLocation {

	/** 运单订单号. */
	public static final String OrderNo = "OrderNo";

	/** 位置. */
	public static final String Postion = "Position";

	/** 经度. */
	public static final String Longitude = "Longitude";

	/** 纬度. */
	public static final String Latitude = "Latitude";
	
	/** 创建时间. */
	public static final String CreateTime  = "CreateTime";

}
