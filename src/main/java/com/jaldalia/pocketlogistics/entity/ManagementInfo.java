package com.jaldalia.pocketlogistics.entity;

/** 维护车辆信息中用到的字段 */
public class ManagementInfo {
	/** 车主姓名 (司机) */
	public static final String TRUCK_OWNER = "OwnerName";
	/** 车主手机号码 */
	public static final String TRUCK_OWNER_MOBILE = "Tell";
	/** 创建时间 */
	public static final String CREATE_TIME = "CreateTime";
	/** 运单号 */
	public static final String ORDER_NO = "OrderNo";
	/** 维护车辆信息类型 */
	public static final String MANAGEMENT_CONTENT = "AR_Type";
}
