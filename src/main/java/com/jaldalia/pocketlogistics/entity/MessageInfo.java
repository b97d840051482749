package com.jaldalia.pocketlogistics.entity;

/**
 * 消息类型实体类
 */
public class MessageInfo {
	/** 运单订单号 */
	public static String ORDER_NO = "OrderNo";
	/** 消息类型 */
	public static String MSG_TYPE = "MsgType";
	/** 消息内容 */
	public static String MESSAGE = "Message";
	/** 创建时间 */
	public static String CREATE_TIME = "CreateTime";
	/** 是否选中 */
	public static String IS_CHEKED = "isChecked";
	/** 消息ID */
	public static String MESSAGE_ID = "ID";
}
