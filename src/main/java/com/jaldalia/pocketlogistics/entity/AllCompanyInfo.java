package com.jaldalia.pocketlogistics.entity;

/**
 * 所有公司信息的实体类...
 */
public class AllCompanyInfo {
	/** 公司ID */
	public static String ID = "ID";
	/** 公司电话 */
	public static String TEL_PHONE = "TelPhone";
	/** 密码 */
	public static String PASSWORD = "Password";
	/** 公司名称 */
	public static String COMPANY = "Company";
	/** 公司地址 */
	public static String ADDRESS = "Address";
	/** 资质 */
	public static String QUALIFICATION = "Qualification";
	/** 公路运输经营许可证 */
	public static String PERMIT = "Permit";
	/** 主要往来银行帐号 */
	public static String ACCOUNT = "Account";
	/** 运营范围 */
	public static String SCOPE = "Scope";
	/** 主要服务路线 */
	public static String SERVICE = "Service";
	/** 是否认证 */
	public static String ISCERTIFICATION = "IsCertification";
	/** 更新时间 */
	public static String UPDATETIME = "UpdateTime";
	/** 创建时间 */
	public static String CREATETIME = "CreateTime";
	/** 是否活动 */
	public static String ISACTIVE = "IsActive";
	/** 是否删除 */
	public static String ISDELETE = "IsDelete";
	/** 公司位置 */
	public static String LOCATION = "Location";
	/** 实例状态 */
	public static String ENTITYSTATE = "EntityState";
	/** 实例键 */
	public static String ENTITYKEY = "EntityKey";
}
