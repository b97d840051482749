package com.jaldalia.pocketlogistics.entity;

/**
 * 省市实体类
 */
public class ProvinceAndCityInfo {
	/** 省份 */
	public static String PROVINCE = "province";
	/** 城市 */
	public static String CITY = "citystring";
}
