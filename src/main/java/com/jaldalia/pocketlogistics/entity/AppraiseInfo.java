package com.jaldalia.pocketlogistics.entity;

/**
 * 所有评价字段的实体类...
 */
public class AppraiseInfo {
	/** 发布及时 */
	public static String PublishComplete = "PublishComplete";
	/** 发货及时 */
	public static String DeliverySpeed = "DeliverySpeed";
	/** 服务态度 */
	public static String DeliveryAttitude = "DeliveryAttitude";
	/** 总体满意度 */
	public static String Satisfaction = "Satisfaction";
	/** 评论内容 */
	public static String Content = "Content";
	/** 评价等级 */
	public static String EvaluationLevel = "EvaluationLevel";
}
