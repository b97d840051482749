/*
 * Holds the string keys for a cargo source's fields: route, weight, volume, vehicle needs,
 * contacts, price, status, insurance, payment, packaging, images, invoice and comment flags. The
 * keys come in two spellings for the same data. One set is capitalized, such as "CargoName" and
 * "FromCity". The other is lowercase, such as "cargotype" and "fromcity". Callers must pick the
 * constant whose exact case matches the data they read, because the keys are case-sensitive.
 */
package com.jaldalia.pocketlogistics.entity;

/**
 * A trailing underscore marks the other-case twin of a key. WEIGHT is "Weight" but WEIGHT_ is
 * "weight". FINAL_PRICE is "FinalPrice" but FINAL_PRICE_ is "finalprice". PAYTYPE is "paytype" but
 * PAYTYPE_ is "PayType". GOODSNUMBERS is "numbers" but GOODSNUMBERS_ is "Numbers". ORDER_STATUS
 * ("Status") and STATUS ("status") differ only in case. IS_LINGDAN holds "transportMethod" and
 * TRANSPORT_METHOD holds "transportmethod". All fields are non-final statics.
 */
public class GoodsInfo {
	/** 货源id */
	public static String CARGO_ID = "cargoId";
	/** 货物id */
	public static String GOODS_ID = "ID";
	/** 货物类型 */
	public static String GOODS_TYPE = "CargoType";
	/** 货物名字 */
	public static String GOODS_NAME = "CargoName";
	/** 始发地城市 */
	public static String START_CITY = "FromCity";
	/** 始发地省份 */
	public static String START_PROVINCE = "FromProvince";
	/** 始发地详细地址 */
	public static String START_ADDRESS = "FromDistrict";
	/** 目的地城市 */
	public static String END_CITY = "ToCity";
	/** 目的地省份 */
	public static String END_PROVINCE = "ToProvince";
	/** 目的地详细地址 */
	public static String END_ADDRESS = "ToDistrict";
	/** 是否零担 */
	public static String IS_LINGDAN = "transportMethod";
	/** 货物重量 */
	public static String WEIGHT = "Weight";
	/** 货物体积 */
	public static String VOLUME = "Volume";
	/** 需要的车类型 */
	public static String NEED_TRUCK_TYPE = "CarTypeRequest";
	/** 需要的车长度 */
	public static String NEED_LENGTH = "NeedCarLength";
	/** 有效日期 */
	public static String EFFECT_TIME = "Expdate";
	/** 联系人 */
	public static String CONTACT = "ReceivePerson";
	/** 联系人电话 */
	public static String CONTACT_MOBILE = "ReceiveMobile";
	/** 货物描述 */
	public static String GOODS_DESCRIBE = "Dscribe";
	/** 预计成交价 */
	public static String FINAL_PRICE = "FinalPrice";
	/** 货源状态 */
	public static String ORDER_STATUS = "Status";
	/** 货源抢单的状态 */
	public static String STATUS = "status";
	/** 货源状态，货主界面 */
	public static String ORDER_STATUS_GOODS_OWNER = "OrderStatus";
	/** 货源订单号 */
	public static String ORDER_NO = "orderno";
	/** 最后确定的收入价 */
	public static String FINAL_PRICE_ = "finalprice";
	/** 货物类型 */
	public static String CARGO_TYPE = "cargotype";
	/** 发货城市 */
	public static String FROM_CITY = "fromcity";
	/** 发货省份 */
	public static String FROM_PROVINCE = "fromprovince";
	/** 收货城市 */
	public static String TO_CITY = "tocity";
	/** 收货省份 */
	public static String TO_PROVINCE = "toprovince";
	/** 货物重量 */
	public static String WEIGHT_ = "weight";
	/** 货物体积 */
	public static String VOLUME_ = "volume";
	/** 要求车类型 */
	public static String CAR_TYPE_REQUEST = "cartyperequest";
	/** 物流服务类型 */
	public static String TRANSPORT_METHOD = "transportmethod";
	/** 需要车的长度 */
	public static String NEED_CAR_LENGTH = "needcarlength";
	/** 保险报价 */
	public static String INSURANCE_PRICE = "insurancePrice";
	/** 发布方式 */
	public static String SEND_GOODS_TYPE = "PublishWay";
	/** 货物数量 */
	public static String GOODSNUMBERS = "numbers";
	/** 货物数量 */
	public static String GOODSNUMBERS_ = "Numbers";
	/** 付款方式 */
	public static String PAYTYPE = "paytype";
	/** 货物包装 */
	public static String PACKAGING = "packaging";
	/** 货物包装 */
	public static String PACKAGING_ = "PackagIng";
	/** 货物图片 */
	public static String GOODSIMG = "goodsimg";
	/** 货物图片 */
	public static String GOODSIMG_ = "GoodsImg";
	/** 发布者电话 */
	public static String SENDMOBILE = "sendMobile";
	/** 发布者姓名 */
	public static String SENDREALNAME = "sendRealName";
	/** 付款方式 */
	public static String PAYTYPE_ = "PayType";
	/** 是否购买保险 */
	public static String IS_INSURED = "IsInsured";
	/** 发布方式标识 */
	public static String PUBLISHWAYFLAG = "PublishWayFlag";
	/** 是否要票 */
	public static String INVOICEFLAG = "InvoiceFlag";
	/** 发票抬头 */
	public static String INVOICENAME = "InvoiceName";
	/** 是否评价 */
	public static String IS_COMMENT = "IsComment";

}
