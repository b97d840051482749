/*
 * Holds the keys for a logged-in user's data, such as name, head image, mobile, company, bank
 * account, type, login name, ids, device imei, credit, state and certification. It also holds the
 * key names for flags about login, a remembered password, a published line or source, and first
 * use.
 */
package com.jaldalia.pocketlogistics.entity;

/**
 * All keys are final except headImage, so headImage alone can be reassigned. HEAD_IMG ("Headimg")
 * and headImage ("headImage") are separate keys. The strings must keep their spelling exactly,
 * such as "passWord", "AccounName" and "isFirst" for IS_NOT_FIRST.
 */
public class LoginInfo {

		/** 真实姓名 */
		public static final String REAL_NAME = "RealName";
		/** 用户头像 */
		public static final String HEAD_IMG = "Headimg";
		/** 手机号 */
		public static final String MOBILE = "Mobile";
		/** 公司名字 */
		public static final String COMPANY_NAME = "Company";
		/** 银行账户 */
		public static final String BANK_ACCOUNT = "BankAccount";
		/** 账户名 */
		public static final String ACCOUNT_NAME = "AccounName";
		/** 开户支行 */
		public static final String OPENING_BRANCH = "OpeningBranch";
		/** 公司id */
		public static final String COMPANY_ID = "companyid";

		/** 用户类型 */
		public static final String TYPE = "Type";
		/** 创建时间 */
		public static final String CREATETIME = "CreateTime";
		/** 密码 */
		public static final String PASSWORD = "passWord";
		/** 登录名 */
		public static final String LOGIN_NAME = "LoginName";
		/** ID */
		public static final String USER_ID = "ID";
		/** key */
		public static final String KEY = "k";
		/** 设备imei */
		public static final String IMEI = "imei";
		/** cid */
		public static final String PC_ID = "Pcid";
		/** 结果Flag */
		public static final String FLAG = "Flag";
		/** 信用等级 */
		public static final String CREDIT = "Credit";
		/** 用户 */
		public static final String USER_NAME = "userName";
		/** 车主ID在车表中的ID */
		public static final String CAR_ID = "CarID";
		/** 信息 */
		public static final String MESSAGE = "message";
		/** 状态 */
		public static final String STATE = "State";
		/** 用户头像 */
		public static String headImage = "headImage";
		/** 是否认证 */
		public static final String CERTIFICATION = "Certification";
		/** 是否登录 */
		public static final String IS_LOGIN = "isLogin";
		/** 是否记住密码 */
		public static final String IS_REMEMBER_PASSWORD = "isRememberPassWord";
		/** 是否发布过线路  */
		public static final String HAS_SEND_LINE = "hasSendLine";
		/** 是否发布货源 */
		public static final String IS_PUBLISH_CAR_SOURCE = "isPublishCarSource";
		/** 是否第一次 */
		public static final String IS_NOT_FIRST = "isFirst";
		/** 身份证号码 */
		public static final String SFZHM = "sfzhm";
		

}
