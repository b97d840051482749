/*
 * Holds the keys for a price offer from a company or a vehicle: offer and final price, vehicle
 * number, mileage, type, length, photo, ids, rating, company rate and location. Keys such as
 * "Xslc", "cllx" and "Lenth" must keep this exact spelling.
 */
package com.jaldalia.pocketlogistics.entity;

/**
 * PRICE and TRANSPRICE both hold "TransPrice", so they name the same field. All fields are
 * non-final statics.
 */
public class ChoicePriceInfo {
	/** 最终公司或者车的价格 */
	public static String PRICE_OFFER = "PriceOffer";
	/** 最终报价 */
	public static String FINAL_PRICE = "FinalPrice";
	/** 车牌号 */
	public static String TRUCK_NUM = "CarNumber";
	/** 行驶里程 */
	public static String RUN_MILES = "Xslc";
	/** 车辆类型 */
	public static String TRUCK_TYPE = "cllx";
	/** 车辆长度 */
	public static String TRUCK_LENGTH = "Lenth";
	/** 注册时间 */
	public static String REGIST_TIME = "Spsj";
	/** 认证信息 */
	public static String CERTIFICATION = "Certification";
	/** 星星 */
	public static String STARS = "TheStar";
	/** 有效期 */
	public static String EFFECT_TIME = "ExpTime";
	/** 公司或者车的价格 */
	public static String PRICE = "TransPrice";
	/** 车头照片 */
	public static String TRUCK_PHOTO_PATH = "CarPhoto";
	/** 车辆的ID */
	public static String TRUCK_ID = "CarId";
	/** 车主账户id */
	public static String TRUCK_OWNER_USER_ID = "CarUserId";
	/** 货源id */
	public static String CARGOID = "CargoId";
	/** 位置 */
	public static String LOCATION = "location";
	/** 公司平台报价 */
	public static String COMPANY_PRICE = "CompanyPrice";
	/** 公司报价利率 */
	public static String INTEREST_RATE = "InterestRate";
	/** 公司最后报价 */
	public static String TRANSPRICE = "TransPrice";

}
