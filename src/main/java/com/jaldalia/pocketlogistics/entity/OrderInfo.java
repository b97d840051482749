package com.jaldalia.pocketlogistics.entity;

/**
 * 车主和货主端共用的订单实体类
 */
public class OrderInfo {

	/** 通用id. */
	public static final String ID = "ID";

	/** 好评数量. */
	public static final String HP_COUNT = "HPCount";

	/** 收货时间. */
	public static final String RECEIVE_TIME = "ReceiveTime";

	/** 车主手机号码. */
	public static final String TRUCK_OWNER_MOBILE = "CarTell";
	
	/** 公司订单置顶ID. */
	public static String POID = "poid";
	
	/**公司所在地*/
	public static final String CompanyAddress = "CompanyAddress";
	
	/** 保险保单号. */
	public static final String INSURANCE_BILL = "InsuranceBill";

	/** 里程. */
	public static final String MILES = "Milage";

	/** 创建时间. */
	public static final String CREATE_TIME = "CreateTime";

	/** 更新时间. */
	public static final String UPDATE_TIME = "UpdateTime";

	/** 运单编号. */
	public static final String ORDER_NO = "OrderNo";

	/** 车辆长度. */
	public static final String TRUCK_LENGTH = "Lenth";

	/** 实际价格. */
	public static final String REAL_PRICE = "PriceTrue";

	/** 实际重量. */
	public static final String REAL_WEIGHT = "WeightTrue";

	/** 实际体积. */
	public static final String REAL_VOLUME = "VolumeTrue";

	/** 货物描述. */
	public static final String DESCRIBE = "Dscribe";

	/** 注册时间. */
	public static final String REGIST_TIME = "Spsj";

	/** 标识. */
	public static final String FLAG = "Flag";
	
	/** 利率. */
	public static final String INTERESTRATE = "interestrate";

	/** 收货城市. */
	public static final String TO_CITY = "ToCity";

	/** 订单的装货与配送状态. */
	public static final String AR_STATE = "AR_State";

	/** 佣金. */
	public static final String Brokerage = "Brokerage";

	/** 运输方式. */
	public static final String TRANSPORT_METHOD = "transportMethod";

	/** 最终报价. */
	public static final String FINAL_PRICE = "FinalPrice";

	/** 车认证信息. */
	public static final String CERTIFICATION = "Certification";

	/** 车辆类型. */
	public static final String TRUCK_TYPE = "cllx";

	/** 需要车长度. */
	public static final String NEED_TRUCK_LENGTH = "NeedCarLength";

	/** 提货人. */
	public static final String PICK_UP_MAN = "PickUpMan";

	/** OARID. */
	public static final String OARID = "OARID";

	/** 报价. */
	public static final String PRICE_OFFER = "PriceOffer";

	/** 物流信息 */
	public static final String WLXX = "wlxx";

	/** 车辆牌照编号. */
	public static final String TRUCK_NUMBER = "CarNumber";

	/** 物流公司报价. */
	public static final String COMPANY_PRICE = "wl_priceoffier";

	/** 需要车类型. */
	public static final String CAR_TYPE_REQUEST = "CarTypeRequest";

	/** 货物名称. */
	public static final String CARGO_NAME = "CargoName";

	/** 车辆照片. */
	public static final String TRUCK_PHOTO_PATH = "CarPhoto";
	
	/** 星级. */
	public static final String STARS = "thestar";
	
	/** 收货人姓名. */
	public static final String RECEIVER_USER = "ReceiveUser";

	/** 收货人地址. */
	public static final String RECEIVE_ADDRESS = "ReceiveAddress";

	/** 货物类型. */
	public static final String CARGO_TYPE = "CargoType";

	/** 运费. */
	public static final String TRANS_PRICE = "TransPrice";

	/** 状态. */
	public static final String STATUS = "Status";

	/** 订单状态/订单执行状态. */
	public static final String STATUS_ = "status";

	/** 发货人省. */
	public static final String FROM_PROVINCE = "FromProvince";

	/** 公司. */
	public static String COMPANY_NAME = "companyName";

	/** 发货人市. */
	public static final String FROM_CITY = "FromCity";

	/** 发货人详细地区. */
	public static final String FROM_DISTRICT = "FromDistrict";

	/** 收货人省份. */
	public static final String TO_PROVINCE = "ToProvince";

	/** 收货人详细地区. */
	public static final String TO_DISTRICT = "ToDistrict";

	/** 收货人电话. */
	public static final String RECEIVER_MOBILE = "ReceiveMobile";

	/** 截止日期. */
	public static final String EXPDATE = "Expdate";

	/** 重量. */
	public static final String WEIGHT = "Weight";

	/** 总保险价格. */
	public static final String INSURANCE_PRICE = "InsurancePrice";

	/** 体积. */
	public static final String VOLUME = "Volume";

	/** 回单图片. */
	public static final String RECERPT_IMAGE = "ReceiptImage";

	/** 行驶里程. */
	public static final String RUN_MILES = "Xslc";

	/** 提货人手机号码. */
	public static final String PICK_UP_TELL = "PickUpTell";

	/** 提货地址. */
	public static final String PICK_UP_ADDRESS = "PickUpAddress";

	/** HY_XSLC. */
	public static final String HY_XSLC = "HY_XSLC";

	/** 报价状态. */
	public static final String PRICE_STATUS = "PriceStatus";

	/** 付款金额. */
	public static final String PAYMENT_MONEY = "PayMentMoney";

	/** 支付状态. */
	public static final String PAY_STATE = "payStatus";

	/** 人数. */
	public static final String PERSON_COUNT = "personcount";

	/** tn. */
	public static final String TN = "tn";

	/** 中标数量. */
	public static final String WinOfferCount = "winOfferCount";

	/** 是否购买保险. */
	public static String IS_BUY_INSURANCE = "IsInsured";
	
	/** 是否评价订单. */
	public static String IS_COMMENT = "IsComment";

	/** 发布方式 */
	public static String SEND_GOODS_TYPE = "PublishWay";
	/** 抢单人数 */
	public static String PRICEOFFERCOUNT = "PriceOfferCount";
	/** 发货人的报价 */
	public static String SEND_PRICE_TRUE = "SendPriceTrue";
	/** 保险金额 */
	public static String InsuranceSmallPrice = "InsuranceSmallPrice";
	/** 发货人的预设价 */
	public static String SEND_PRICE = "SendPrice";
	/** 抢单的报价 */
	public static String OFFERPRICE = "PriceOffer";
	/** 是否有发票 */
	public static String INVOICEFLAG = "InvoiceFlag";
	/** 税率 */
	public static String TAX = "Tax";
	
	/** 货物数量 */
	public static String GOODSNUMBERS = "numbers";
	/** 付款方式 */
	public static String PAYTYPE = "paytype";
	
	/** 被保险人 */
	public static String UNDERWRITER = "underwriter";
	/** 被保险人身份证号 */
	public static String UWIDCARD = "uwidcard";
	/** 货源ID */
	public static String CARGO_ID = "cargoid";
	
	/** 发货人手机号码 */
	public static String SENDMOBILE = "sendMobile";
	/** 发货人真实姓名 */
	public static String SENDREALNAME = "sendRealName";
	/** 付款方式 */
	public static String GOODS_PAYTYPE = "PayType";
	
	/** 发布方式标识 */
	public static  String PUBLISHWAYFLAG = "PublishWayFlag";
	
	/** 公司电话 */
	public static String COMPANY_TELL = "CompanyTell";
	/** 货源ID */
	public static String CARGOID = "CargoId";
	/** 包装 */
	public static String PACKAGING = "packaging";
	/** 货源图片 */
	public static String GOODSIMG = "goodsimg";
	
}
