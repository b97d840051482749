package com.jaldalia.pocketlogistics.entity;

/**
 * 抢单页面车辆信息字段
 */
public class TruckInfo {
	/** 车辆运费总价 */
	public static String PRICE = "price";
	/** 车辆驾驶里程 */
	public static String DRIVE_MILES = "driveMiles";
	/** 发货地市（直辖市） */
	public static String FROM_CITY = "FromCity";
	/** 发货地省份 */
	public static String FROM_PROVINCE = "FromProvince";
	/** 收货地市（直辖市） */
	public static String TO_CITY = "ToCity";
	/** 收货地省份 */
	public static String TO_PROVINCE = "ToProvince";
	/** 发布截止时间 */
	public static String END_TIME = "EndTime";
	/** 按重量报价 */
	public static String WEIGHT_OFFER = "WeightOffer";
	/** 按体积报价 */
	public static String VOLUME_OFFER = "VolumeOffer";
	/** 整车报价 */
	public static String ALL_OFFER = "VehicleOffer";
	/** 货主发货地址 */
	public static String START_ADDRESS = "startAddress";
	/** 货主收货地址 */
	public static String END_ADDRESS = "endAddress";
	/** 车辆牌照编号 */
	public static String TRUCK_NUM = "CarNumber";
	/** 车主手机号码 */
	public static String CONTACT_MOBILE = "Tell";
	/** 车辆照片 */
	public static String TRUCK_PHOTO = "CarPhoto";
	/** 车辆id */
	public static String TRUCK_ID = "id";
	/** 行驶里程 */
	public static String RUN_MILES = "Xslc";
	/** 车辆类型 */
	public static String TRUCK_TYPE = "cllx";
	/** 车辆长度 */
	public static String TRUCK_LENGTH = "Lenth";
	/** 注册时间 */
	public static String REGIST_TIME = "Spsj";
	/** 车主 */
	public static String DRIVER_NAME = "OwnerName"; 
	/** 认证信息 */
	public static String CERTIFICATION = "Certification";
	/** 状态 */
	public static String STATE = "State";
	/** 星级 */
	public static String STAR = "Start";
	/** 线路ID */
	public static String LINE_ID = "ID";
	/** 好评数量 */
	public static String NICE_COUNT = "HPCount";
	/** 中评数量 */
	public static String MEDIUM_COUNT = "ZPCount";
	/** 差评数量 */
	public static String LOW_COUNT = "CPCount";
	/** 评论者姓名 */
	public static String COMMENT_NAME = "SendName";
	/** 评论的运单号 */
	public static String ORDER_NUM = "OrderNo";
	/** 评论时间 */
	public static String COMMENT_TIME = "ShipperEvaluationTime";
	/** 评论内容 */
	public static String COMMENTS = "ShipperComments";
	/** 评分 */
	public static String EVALUATION = "ShipperEvaluation";
	/** 收货人 */
	public static String RECEIVER_USER = "ReceiveUser";
	/** 驾驶证照片 */
	public static String JSZ_PHOTO_PATH = "Jsz";
	/** 行驶证照片 */
	public static String XSZ_PHOTO_PATH = "Xsz";
	/** 运单状态 */
	public static String STATUS = "status";
	/** 车主姓名 */
	public static String TRUCK_NAME = "realName";
	/** 车辆星级 */
	public static String TRUCK_STAR = "theStar";
}
