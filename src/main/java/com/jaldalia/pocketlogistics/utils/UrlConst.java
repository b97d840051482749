/*
 * Holds the base server address and the request templates that the app's network code builds its
 * calls from, all as static string constants with no methods. The base address is read once from
 * the system property pocketlogistics.server when the class is initialized, with a built-in
 * default, and most templates are that base plus an api.ashx path whose action parameter picks the
 * server operation. Each %s is a positional slot, so when filled with String.format the arguments
 * must follow the left-to-right order of the query keys, which differs between templates that look
 * alike. A few constants have no slots and are used as they are, or are bodies-free endpoints
 * whose data travels elsewhere.
 */
package com.jaldalia.pocketlogistics.utils;

/**
 * Only constants live here, so the class is never instantiated for state; callers read the fields
 * directly.
 */
public class UrlConst {

    /**
     * Read a single time at class initialization, so changing the property after this class is
     * first touched has no effect on any constant below. An override must end with "/" because
     * every derived constant appends its path straight after it with no separator; for example,
     * the default plus "api.ashx?action=sl&userid=%s" gives the base, then api.ashx. This field
     * must stay declared above the fields that use it, since Java rejects a simple-name forward
     * reference in a static initializer. Because it comes from a method call it is not a
     * compile-time constant, so the derived strings are built at class initialization, not inlined
     * into other classes.
     */
    public static final String TEST_SERVER = System.getProperty("pocketlogistics.server", "http://203.0.113.10:8021/");

    /**
     * Prefix for server-side images: a relative image path returned by the server is appended to
     * this text, giving the base, then Image/, then that path.
     */
    public static final String IMG_HEAD = TEST_SERVER + "Image/";

    /**
     * Two slots, user id then password. With "u1" and "p" the result is the base followed by
     * api.ashx?action=login&userid=u1&password=p. Values are inserted as given, not URL-encoded,
     * so a value containing "&" or "=" would change how the query is split into parameters.
     */
    public static final String LOGIN = TEST_SERVER + "api.ashx?action=login&userid=%s&password=%s";

    /**
     * Five slots in the order userid, mobile, password, type, code; the code slot is meant for the
     * verification code obtained through one of the send-code templates, so that request has to
     * come first.
     */
    public static final String REGIST = TEST_SERVER + "api.ashx?action=regist&userid=%s&mobile=%s&password=%s&type=%s&code=%s";

    /**
     * Ten slots, with the record id first and then the same route and offer fields that ADD_CAR
     * takes. The route order here is fromcity before fromprovince, the reverse of ADD_CAR, so
     * arguments for the two cannot be passed in the same sequence.
     */
    public static final String UPDATE_LINE_MSG = TEST_SERVER + "api.ashx?action=addpublishcarinfo&id=%s&userid=%s&fromcity=%s&fromprovince=%s&tocity=%s&toprovince=%s&weightoffer=%s&volumeoffer=%s&vehicleoffer=%s&endtime=%s";

    /**
     * One slot, the user id whose vehicle count the server reports.
     */
    public static final String Company_Get_Car_Number = TEST_SERVER + "api.ashx?action=getcarnumber&userid=%s";

    /**
     * Six slots: origin province and city, destination province and city, then pagesize before
     * currentpage. Note that many paged templates in this class put the page number first, so the
     * paging arguments must be matched to each template's key order.
     */
    public static final String GET_ALL_SOURCES_UNLOGIN = TEST_SERVER + "api.ashx?action=getpublishcargolist&FromProvince=%s&FromCity=%s&ToProvince=%s&ToCity=%s&pagesize=%s&currentpage=%s";

    /**
     * 获取车主信息
     */
    public static final String GET_TRUCK_DETAILS = TEST_SERVER + "api.ashx?action=getcarownerinfo&userid=%s";

    /**
     * 版本更新信息
     */
    public static final String IS_HAS_BEW_VERSION = "http://download.example/file/update.txt";

    /**
     * Unlike most constants this one does not start from TEST_SERVER, so the
     * pocketlogistics.server property has no effect on it.
     */
    public static final String APK_DOWNLOAD_URL = "http://download.example";

    /**
     * 运单地图信息
     */
    public static final String GET_ORDER_LOCATION = TEST_SERVER + "api.ashx?action=getgpsinfo&pagenum=%s&pagesize=%s&orderno=%s";

    /**
     * 上传运单位置信息
     */
    public static final String ADD_TRANSPORT_ORDER_LOCATION = TEST_SERVER + "api.ashx?action=addgpsinfo&orderno=%s&longitude=%s&latitude=%s&position=%s";

    /**
     * 订单详细信息
     */
    public static final String ORDER_DETAIL = TEST_SERVER + "api.ashx?action=orderinfo&userid=%s&orderno=%s";

    /**
     * 获取运输中的订单
     */
    public static final String GET_TRANSPORT_ORDER = TEST_SERVER + "api.ashx?action=getorderinfotransport&userid=%s";

    /**
     * 交易完成之后，货主发表评论
     */
    public static final String COMMENT_GOODS_OWNER = TEST_SERVER + "api.ashx?action=shippereval&userid=%s&orderno=%s&evaluation=%s&comments=%s";

    /**
     * 货主评价订单
     */
    public static final String GOODS_OWNER_APPRAISE = TEST_SERVER + "api.ashx?action=commentorder&orderno=%s&shipperevaluation=%s&shippercomments=%s&PublishComplete=%s&DeliverySpeed=%s&DeliveryAttitude=%s&Satisfaction=%s";

    /**
     * 交易完成之后，车主/物流发表评论
     */
    public static final String COMMENT_CAR_OWNER = TEST_SERVER + "api.ashx?action=evaluation&userid=%s&orderno=%s&evaluation=%s&comments=%s";

    /**
     * 交易完成之后,评论详情
     */
    public static final String COMMENTS_DETAIL = TEST_SERVER + "api.ashx?action=gettocarevaluation&userid=%s&pagesize=%s&currentpage=%s&orderno=%s";
    /**
     * 获取评论的星级
     */
    public static final String GETEVALUATION = TEST_SERVER + "api.ashx?action=getevaluation&orderno=%s";

    /**
     * 获取货物详细信息
     */
    public static final String GOODS_DETAIL = TEST_SERVER + "api.ashx?action=goodsdetail&userid=%s&id=%s";
    /***
     * pc端那边删除货物的接口
     */
    public static final String DeleteCargo=TEST_SERVER+"api.ashx?action=deletecargo&cargoid=%s&orderno=%s";

    /**
     * 货主获取订单列表
     */
    public static final String MY_ORDER_LIST_GOODS_OWNER = TEST_SERVER + "api.ashx?action=shipperorder&userid=%s&pagenum=%s&pagerow=%s";

    /**
     * pc端编辑货源的接口
     */
    public static final  String UpdateCargoexpdate=TEST_SERVER+"api.ashx?action=updatecargoexpdate&cargoid=%s&expdate=%s";

    /**
     * pc端获取编辑货源信息的接口
     */
    public  static  final  String GETCARGOINFO=TEST_SERVER+"api.ashx?action=republishcargo&userid=%s&cargoId=%s";

    /**
     * 货主卡车确认价格
     */
    public static final String GOODS_OWNER_CONFIRM_OR_REFUSE_SHIPPING = TEST_SERVER + "api.ashx?action=confirmprice&orderno=%s&optype=%s";

    /**
     * 效验手机号是否被注册（且返回验证码）
     */
    public static final String GET_VERIFYCODE_FOR_REGIST = TEST_SERVER + "api.ashx?action=sendcodeforregist&mobile=%s";

    /**
     * 我的报价/择价得列表（车主）
     */
    public static final String GOODS_SHIIPING_LIST = TEST_SERVER + "api.ashx?action=mypricelist&userid=%s&pagenum=%s&pagerow=%s";

    /**
     * 我的报价（车主删除报价）
     */
    public static final String GOODS_SHIIPING_LIST_DEL_TRUCK_OWNER = TEST_SERVER + "api.ashx?action=delprice&userid=%s&cargoid=%s";

    /**
     * 我的物流信息货源管理列表（货主）
     */
    public static final String GET_MY_LINE = TEST_SERVER + "api.ashx?action=sl&userid=%s";

    /**
     * 删除我的线路
     */
    public static final String DELETE_MY_LINE = TEST_SERVER + "api.ashx?action=dl&userid=%s&id=%s";

    /**
     * 货源/货主报价管理
     */
    public static final String GOODS_SHIIPING_LIST_GOODS_OWNER = TEST_SERVER + "api.ashx?action=shipperpricelist&userid=%s&pagenum=%s&pagerow=%s";

    /**
     * 货源/货主报价管理（查看详情）
     */
    public static final String GOODS_SHIIPING_LIST__DETAIL_GOODS_OWNER = TEST_SERVER + "api.ashx?action=shipperprice&id=%s";

    /**
     * 货源/货主报价管理（删除列表已报价详情）
     */
    public static final String GOODS_SHIIPING_LIST_DEL_GOODS_OWNER = TEST_SERVER + "api.ashx?action=delshipperprice&id=%s";

    /**
     * 货源/货主再次报价
     */
    public static final String GOODS_OWENR_TWICE_PRICE = TEST_SERVER + "api.ashx?action=priceagain&id=%s&price=%s";

    /**
     * 订单管理
     */
    public static final String MY_ORDER_LIST = TEST_SERVER + "api.ashx?action=myorder&userid=%s&pagenum=%s&pagerow=%s";

    /**
     * 货主/管理货源（获取货源）
     */
    public static final String GET_MY_GOODS_LIST_GOODS_OWNER = TEST_SERVER + "api.ashx?action=sc&userid=%s&pagenum=%s&pagesize=%s";

    /**
     * 车主获取货源列表
     */
    public static final String GET_MY_GOODS_LIST_TRUCK_OWNER = TEST_SERVER + "api.ashx?action=getcarsupplyofgood&userid=%s&currentpage=%s&pagesize=%s";

    /**
     * 货主/管理货源（删除货源）
     */
    public static final String DELETE_MY_GOODS = TEST_SERVER + "api.ashx?action=dc&userid=%s&cargoid=%s";

    /**
     * 货主/管理货源（管理货源）
     */
    public static final String CHANGE_MY_GOODS_EFFECT_TIME = TEST_SERVER + "api.ashx?action=uc&userid=%s&cargoid=%s&expdate=%s";

    /**
     * 订单管理（管理货源）
     */
    public static final String BIDDING_LIST = TEST_SERVER + "api.ashx?action=shipperorder&userid=%s&type=%s&pagerow=%s&pagenum=%s";

    /**
     * 清空消息
     */
    public static final String DELETE_MESSAGE = TEST_SERVER + "api.ashx?action=delmessageinfo&userid=%s&mid=%s";


    /**
     * 货源
     */
    public static final String GOODS_LIST = TEST_SERVER + "api.ashx?action=goods&userid=%s&startaddress=%s&endaddress=%s&weight=%s&cartyperequest=%s&pagenum=%s&pagerow=%s";

    /**
     * 常用线路
     */
    public static final String GET_SEND_LINE = TEST_SERVER + "api.ashx?action=getpublishcarinfo&userid=%s";

    /**
     * 主动报价
     */
    public static final String GOODS_SHIIPING_PRICE = TEST_SERVER + "api.ashx?action=addprice&userid=%s&cargoid=%s&price=%s";

    /**
     * 发布货源
     */
    public static final String SEND_GOODS = TEST_SERVER + "api.ashx?action=pc";

    /**
     * 收藏
     */
    public static final String COLLECT = TEST_SERVER + "api.ashx?action=af&userid=%s&coc=%s&type=%s";

    /**
     * 确认收货
     */
    public static final String CONFIRM_GET_GOODS = TEST_SERVER + "api.ashx?action=confirm&userid=%s&orderno=%s";
    /**
     * 支付接口
     */
    public static final String TN_URL = TEST_SERVER + "api.ashx?action=pay&orderno=%s&account=%s&type=%s";
    /**
     * 新的支付接口,VIP专属的支付接口
     */
    public static final String TN_URL_VIP = TEST_SERVER + "api.ashx?action=pay&orderno=%s&account=%s&type=%s&month=%s";

    /**
     * 货主确认交易(只是把状态改成已达成)
     */
    public static final String GOODS_OWNER_SIGNED_OFF = TEST_SERVER + "api.ashx?action=bpupdate&orderno=%s";
    /**
     * 货主签收完成代表订单结束
     */
    public static final String PAY_PAYMENT = TEST_SERVER + "api.ashx?action=apupdate&orderno=%s";
    //线下支付页面，后接订单号
    public static final String PayMoneyOffLine = "http://203.0.113.10:8081/?order=";


    /**
     * 货主取消交易
     */
    public static final String GOODS_OWNER_CANCEL_DEAL = TEST_SERVER + "api.ashx?action=canceldeal&orderno=%s";

    /**
     * 货主选择报价
     */
    public static final String GOODS_OWNER_CHOICE_PRICE = TEST_SERVER + "api.ashx?action=placeorder&orderno=%s&userid=%s&carid=%s";

    /**
     * 获取货源实时价格
     */
    public static final String GOODS_OWNER_GET_BIDDING_ORDER_DETAIL = TEST_SERVER + "api.ashx?action=shipperorderinfo&orderno=%s&currentpage=%s&pagesize=%s";

    /**
     * 获取货源报价列表
     */
    public static final String GET_ALL_COMPANY_BID_LIST = TEST_SERVER + "api.ashx?action=getcarownerpricelist&cargoid=%s&pagesize=%s&currentpage=%s";

    /**
     * 获取货源二次报价主单详细信息（公司）
     */
    public static final String GET_COMPANY_SECOND_BID_GODDS_INFO = TEST_SERVER + "api.ashx?action=getorderinfobyorderno&orderno=%s&userid=%s";

    /**
     * 公司二次报价递交
     */
    public static final String SEND_COMPANY_SECOND_BID_INFO = TEST_SERVER + "api.ashx?action=companyconfirmprice&comUserId=%s&carnumber=%s&cargoId=%s&orderId=%s&companyOffer=%s&carOwnerOffer=%s&ExpTime=%s";

    /**
     * 公司二次报价货源列表（公司）
     */
    public static final String COMPANY_BID_GOODS_LIST = TEST_SERVER + "api.ashx?action=getcompanycargolist&userid=%s&pagesize=%s&currentpage=%s";

    /**
     * 公司报价
     */
    public static final String COMPANY_BIDDING = TEST_SERVER + "api.ashx?action=companypriceoffer&cargoid=%s&priceoffer=%s&userid=%s";

    /**
     * 获取支付交易流水号
     */
    public static final String GET_TN = TEST_SERVER + "api.ashx?action=pay&orderno=%s&orderid=%s&account=%s&type=%s";

    /**
     * 购买线路时，支付完成修改线路信息
     */
    public static final String PAY_ORDER = TEST_SERVER + "api.ashx?action=shipperpay&userid=%s&orderno=%s&serialno=%s";

    /**
     * 车主获取订单详细信息
     */
    public static final String TRUCK_OWNER_GET_ORDER_DETAIL = TEST_SERVER + "api.ashx?action=getorderinfobyid&userid=%s&orderid=%s";

    /**
     * 车主获取订单报价编辑列表
     */
    public static final String TRUCK_OWNER_GET_ORDER_NUM = TEST_SERVER + "api.ashx?action=getorderinfoall&userid=%s&orderid=%s&currentpage=%s&pagesize=%s";

    /**
     * 车主参与报价
     */
    public static final String TRUCK_OWNER_JOIN_BIDDING = TEST_SERVER + "api.ashx?action=carpriceoffer&userid=%s&cargoid=%s&yxq=%s&priceoffer=%s";

    /**
     * 车主修改自己的报价
     */
    public static final String TRUCK_OWNER_CHANGE_SELF_BIDDING = TEST_SERVER + "api.ashx?action=changeprice&userid=%s&cargoid=%s&yxq=%s&price=%s";

    /**
     * 车主上传回单
     */
    public static final String TRUCK_OWNER_UPLOAD_RECEIVING_NOTE = TEST_SERVER + "api.ashx?action=uploadreceipt";

    /**
     * 公司获取订单列表
     */
    public static final String COMPANY_GET_ORDER_NUM = TEST_SERVER + "api.ashx?action=getorderinfocompanyall&cid=%s&orderid=%s&currentpage=%s&pagesize=%s";

    /**
     * 公司获取订单详细信息
     */
    public static final String COMPANY_GET_ORDER_DETAIL = TEST_SERVER + "api.ashx?action=getorderinfocompanyoid&userid=%s&orderid=%s";

    /**
     * 公司获取历史订单列表
     */
    public static final String COMPANY_HISTOR_ORDER = TEST_SERVER + "api.ashx?action=getorderinfocompanyhistory&cid=%s&orderid=%s&currentpage=%s&pagesize=%s";

    /**
     * 公司获取车辆列表1
     */
    public static final String COMPANY_GET_TRUCK_LIST = TEST_SERVER + "api.ashx?action=getallcarinfo&pagenum=%s&pagesize=%s&cid=%s";

    /**
     * 公司撤销定单/确认提货
     */
    public static final String COMPANY_OFFER_ADDRESS = TEST_SERVER + "api.ashx?action=updcompanytocarpickup&userid=%s&orderno=%s&pickupman=%s&pickuptell=%s&pickupaddress=%s";

    /**
     * 公司终价确认
     */
    public static final String COMPANY_CONFIRM_FINAL_PRICE = TEST_SERVER + "api.ashx?action=updcompanyFQ&userid=%s&orderno=%s&weighttrue=%s&volumetrue=%s&pricetrue=%s&optype=%s";

    /**
     * 公司事故管理列表
     */
    public static final String COMPANY_GET_MANAGEMENT = TEST_SERVER + "api.ashx?action=getaccidentreport&userid=%s&orderid=%s&currentpage=%s&pagesize=%s";

    /**
     * 车主确定终价（车辆头像相关）
     */
    public static final String TRUCK_OWNER_FINAL_SHIPPING_HAS_IMG = TEST_SERVER + "api.ashx?action=updcarownerFQ";

    /**
     * 车主确定终价
     */
    public static final String TRUCK_OWNER_FINAL_SHIPPING = TEST_SERVER + "api.ashx?action=updcarownerFQ&orderno=%s&userid=%s&pricetrue=%s&ordercode=%s";

    /**
     * 车主获取历史订单列表
     */
    public static final String TRUCK_OWNER_HISTOR_ORDER = TEST_SERVER + "api.ashx?action=getorderinfohistory&userid=%s&orderid=%s&currentpage=%s&pagesize=%s";

    /**
     * 车主举报事故
     */
    public static final String TRUCK_OWNER_REPORT_TROUBLE = TEST_SERVER + "api.ashx?action=addaccidentreport&userid=%s&orderid=%s&orderstate=%s&atype=%s&aremark=%s";

    /**
     * 车主解决事故
     */
    public static final String TRUCK_OWNER_RELIEVE_TROUBLE = TEST_SERVER + "api.ashx?action=updaccidentreport&id=%s";

    /**
     * 车主改变订单状态
     */
    public static final String TRUCK_OWNER_CHANGE_STATUS = TEST_SERVER + "api.ashx?action=updateorderstate&userid=%s&orderno=%s&orderstate=%s";

    /**
     * 验证手机号，并且获取验证码
     */
    public static final String GET_VERIFYCODE = TEST_SERVER + "api.ashx?action=sendcode&mobile=%s";

    /**
     * 更新个人信息（修改手机号时用到）
     */
    public static final String UPDATE_PERSONAL_MSG = TEST_SERVER + "api.ashx?action=upuserinfo";

    /**
     * 修改密码
     */
    public static final String CHANGE_PWD = TEST_SERVER + "api.ashx?action=cp&userid=%s&oldpwd=%s&newpwd=%s";

    /**
     * 忘记密码时发送验证码
     */
    public static final String FIND_PASSWORD = TEST_SERVER + "api.ashx?action=gp&mobile=%s";

    /**
     * 忘记密码时重置密码
     */
    public static final String GET_PWD = TEST_SERVER + "api.ashx?action=gp&mobile=%s&pwd=%s&cfgpwd=%s&code=%s";

    /**
     * 车主注册
     */
    public static final String TRUCK_OWNER_REGIST = TEST_SERVER + "api.ashx?action=regist";


    /**
     * 删除已添加的车辆
     */
    public static final String DELETED_CAR = TEST_SERVER + "api.ashx?action=dropcar&userid=%s&publishid=%s";

    /**
     * 编辑已添加的车辆
     */
    public static final String EDIT_CAR = TEST_SERVER + "api.ashx?action=editcar&userid=%s&id=%s&fromprovince=%s&fromcity=%s&toprovince=%s&tocity=%s&price=%s&unit=%s&starttime=%s&validity=%s";

    /**
     * 删除发布线路
     */
    public static final String DELETE_LINE = TEST_SERVER + "api.ashx?action=droppublishcar&userId=%s&publishid=%s";

    /**
     * 获取卡车信息
     */
    public static final String GET_TRUCK_INFO = TEST_SERVER + "api.ashx?action=getcarinfo&userid=%s";

    /**
     * 获取详细的车辆信息
     */
    public static final String GET_CAR_INFO_FOR_CAR = TEST_SERVER + "api.ashx?action=%s&userid=%s";

    /**
     * 获取已添加的车辆
     */
    public static final String GET_CAR = TEST_SERVER + "api.ashx?action=getcar&userid=%s";

    /**
     * 更新卡车信息
     */
    public static final String UPDATE_TRUCK_MSG = TEST_SERVER + "api.ashx?action=updcarinfo";

    /**
     * 运费强算
     */
    public static final String GET_CALCULATE_RESULT = TEST_SERVER + "api.ashx?action=calculator&province=%s&city=%s&toprovince=%s&tocity=%s&type=%s&weight=%s&volume=%s";

    /**
     * 运费强算，获取当前区域市
     */
    public static final String GET_CALCULATOR_CITY = TEST_SERVER + "api.ashx?action=getprovincecity&province=%s&city=%s";

    /**
     * 管理保险
     */
    public static final String GET_MY_INSURANCEORDER_LIST = TEST_SERVER + "api.ashx?action=myinsur&pagenum=%s&pagerow=%s&userid=%s";

    /**
     * 管理保险
     */
    public static final String GET_MY_INSURANCEORDER = TEST_SERVER + "api.ashx?action=orderinsur&orderno=%s";

    /**
     * 投保或取消投保
     */
    public static final String INSURANCE_OR_CANCEL = TEST_SERVER + "api.ashx?action=cancelinsured&cargoid=%s&isinsured=%s&orderno=%s";

    /**
     * 保单列表
     */
    public static final String GET_TRUCK_POLICYS = TEST_SERVER + "api.ashx?action=insurancepolicylist&userid=%s&pagesize=%s&currentpage=%s";

    /**
     * 保单详情
     */
    public static final String GET_TRUCK_POLICYS_DETAILS = TEST_SERVER + "api.ashx?action=insurancepolicylistbyid&id=%s";

    /**
     * 加入保险
     */
    public static final String URL_ADD_INSUR = TEST_SERVER + "api.ashx?action=addinsur";

    /**
     * 修改保险
     */
    public static final String URL_EDIT_INSUR = TEST_SERVER + "api.ashx?action=editinsur";

    /**
     * 删除保险
     */
    public static final String URL_DELETE_INSUR = TEST_SERVER + "api.ashx?action=dropinsur&id=%s";

    /**
     * 搜索公司线路
     */
    public static final String SEARCH_LINE_LOGISTICS = TEST_SERVER + "api.ashx?action=sll&fromcity=%s&fromprovince=%s&tocity=%s&toprovince=%s&certification=%s&pagenum=%s&pagesize=%s";

    /**
     * 搜索车辆（公司）
     */
    public static final String SEARCH_TRUCK = TEST_SERVER + "api.ashx?action=scsl&fromcity=%s&fromprovince=%s&tocity=%s&toprovince=%s&cllx=%s&dw=%s&pagenum=%s&pagesize=%s";

    /**
     * 货主认证添加基本信息
     */
    public static final String URL_ADD_BASEINFO_POST = TEST_SERVER + "api.ashx?action=addbase";

    /**
     * 货主认证添加基本信息
     */
    public static final String ADD_BASE_INFO = TEST_SERVER + "api.ashx?action=addbase&userid=%s&carnumber=%s&xszh=%s&cllx=%s&maxweight=%s&length=%s&wide=%s&heigh=%s&carphoto=%s&drivername=%s&driversex=%s&drivermobile=%s";

    /**
     * 货主认证添加审批信息
     */
    public static final String URL_ADD_APPROVE_POST = TEST_SERVER + "api.ashx?action=addcertify";

    /**
     * 货主认证添加审批信息--设置信息
     */
    public static final String ADD_APPROVE_INFO = TEST_SERVER + "api.ashx?action=addcertify&userid=%s&drivername=%s&driversex=%s&drivermobile=%s&drivetype=%s&licence=%s&driverphoto=%s&ownername=%s&id_card=%s&qualificationcode=%s";

    /**
     * 添加银行账户
     */
    public static final String ADD_BANK_ACCOUNT = TEST_SERVER + "api.ashx?action=uai&userid=%s&type=%s&bank=%s&account=%s&accountname=%s";

    /**
     * 货源获取发送货源基本信息
     */
    public static final String GET_BASE_INFO_FOR_GOODS = TEST_SERVER + "api.ashx?action=getsinfo&userid=%s";

    /**
     * 货源添加发送货源基本信息
     */
    public static final String ADD_BASEINFO_FOR_GOODS = TEST_SERVER + "api.ashx?action=ubinfo&userid=%s&shippername=%s&shippermobile=%s&shipperphone=%s&company=%s&isshowmobile=%s";

    /**
     * 货源获取加入设置审批信息
     */
    public static final String ADD_APPROVEINFO_FOR_GOODS = TEST_SERVER + "api.ashx?action=addline&userid=%s&fromcity=%s&fromprovince=%s&tocity=%s&toprovince=%s&weightprice=%s&lightprice=%s&isdshk=%s&istgsp=%s&isgmbx=%s";

    /**
     * 货源获取加入设置审批信息
     */
    public static final String URL_ADD_APPROVE_FOR_GOODS_POST = TEST_SERVER + "api.ashx?action=asc";

    /**
     * 货源获取收藏列表
     */
    public static final String GET_MY_COLLOCTION_CAR = TEST_SERVER + "api.ashx?action=gfc&userid=%s&pagesize=%s&pagenum=%s";

    /**
     * 获取收藏的线路
     */
    public static final String GET_MY_COLLOCTION_LINE = TEST_SERVER + "api.ashx?action=gfcompany&userid=%s&pagesize=%s&pagenum=%s";

    /**
     * 删除收藏的车
     */
    public static final String DELETE_MY_COLLOCTION_CAR = TEST_SERVER + "api.ashx?action=dfc&userid=%s&id=%s";

    /**
     * 删除收藏的线路
     */
    public static final String DELETE_MY_COLLOCTION_LINE = TEST_SERVER + "api.ashx?action=dfcompany&userid=%s&id=%s";

    /**
     * 管理线路，主动报价
     */
    public static final String GET_ALL_SOURCES = TEST_SERVER + "api.ashx?action=getcarorderallbystrw&userid=%s&findtype=%s&pagesize=%s&currentpage=%s";

    /**
     * 公司获取卡车详情
     */
    public static final String TRUCK_DETAIL = TEST_SERVER + "api.ashx?action=ccd&userid=%s&id=%s";

    /**
     * 公司老板获取公司信息
     */
    public static final String COMPANY_DETAIL = TEST_SERVER + "api.ashx?action=gcld&userid=%s";

    /**
     * Nine slots: userid, then route as fromprovince before fromcity and toprovince before tocity,
     * then the weight, volume and vehicle offers and an end time. Same query keys as
     * UPDATE_LINE_MSG apart from the id, but with the province and city order swapped.
     */
    public static final String ADD_CAR = TEST_SERVER + "api.ashx?action=addcar&userid=%s&fromprovince=%s&fromcity=%s&toprovince=%s&tocity=%s&weightoffer=%s&volumeoffer=%s&vehicleoffer=%s&endtime=%s";

    /**
     * Two slots, userid and id. Unlike its neighbours the appended path begins with "/", so the
     * joined text depends on whether the base already ends with a slash.
     */
    public static final String CAR_DETAIL_PRICE_JUMP = TEST_SERVER + "/api.ashx?action=gcod&userid=%s&id=%s";

    /**
     * One slot, the user id for the gcop action.
     */
    public static final String GET_IS_OUT_LINE_PAY = TEST_SERVER + "api.ashx?action=gcop&userid=%s";

    /**
     * Two slots, userid then cargoid, for the myprice action.
     */
    public static final String DRIVER_TWICE_CONFIRM = TEST_SERVER + "api.ashx?action=myprice&userid=%s&cargoid=%s";

    /**
     * Two slots; the first key is caruser rather than userid, followed by cargoid.
     */
    public static final String CREATE_AGREEMENT = TEST_SERVER + "api.ashx?action=addorder&caruser=%s&cargoid=%s";

    /**
     * Seven slots in the order comUserId, carnumber, cargoId, orderId, companyOffer,
     * carOwnerOffer, ExpTime. The same text is held by TRUCK_SEND_GOODS_COLLECTION, so both format
     * identically; SEND_COMPANY_SECOND_BID_INFO uses the same keys in the same order but a
     * different action.
     */
    public static final String TRUCK_SEND_GOODS_SUBMIT_COLLECTION_INFO = TEST_SERVER + "api.ashx?action=trnck&comUserId=%s&carnumber=%s&cargoId=%s&orderId=%s&companyOffer=%s&carOwnerOffer=%s&ExpTime=%s";

    /**
     * Uses the getorderinfoall action like TRUCK_OWNER_GET_ORDER_NUM but with only userid and
     * orderid, so it carries no paging parameters and takes two arguments instead of four.
     */
    public static final String TRUCK_GET_ORDER_DETAIL = TEST_SERVER + "api.ashx?action=getorderinfoall&userid=%s&orderid=%s";

    /**
     * One slot, the order number whose payment status the changepaystatus action updates.
     */
    public static final String CONFIM_RECEIVE_MONEY = TEST_SERVER + "api.ashx?action=changepaystatus&orderno=%s";

    /**
     * Contains no %s slot and can be requested as it stands; passing it through String.format with
     * no arguments returns it unchanged because it has no % characters.
     */
    public static final String GET_COMPANYLIST = TEST_SERVER + "api.ashx?action=getLogisticsCompanys";

    /**
     * Three slots: userid, pagenum, pagesize, page number before page size.
     */
    public static final String GET_MESSAGE_LIST = TEST_SERVER + "api.ashx?action=gmcl&userid=%s&pagenum=%s&pagesize=%s";

    /**
     * Four route slots with the same capitalised keys as GET_ALL_SOURCES_UNLOGIN, but with no
     * pagesize or currentpage, so it takes four arguments, not six.
     */
    public static final String UNlogin_ALL_COMPANY_GET_TRUCK_LIST = TEST_SERVER + "api.ashx?action=getcarlist&FromProvince=%s&FromCity=%s&ToProvince=%s&ToCity=%s";

    /**
     * Two slots, userid then orderno, for the confirmpay action.
     */
    public static final String ORDER_CONFIRM_GET_MONEY = TEST_SERVER + "api.ashx?action=confirmpay&userid=%s&orderno=%s";

    /**
     * Two slots, userid then cargoId; the key uses a capital I, matching the other cargo-collect
     * templates below.
     */
    public static final String GOODS_OWNER_DELETE_COLLECTION_LIST_INFO = TEST_SERVER + "api.ashx?action=deletecargocollect&userid=%s&cargoId=%s";

    /**
     * Two slots, userid and cargoId, reading the collect entry for a single cargo, as opposed to
     * the list form that takes only the user id.
     */
    public static final String GOODS_OWNER_GET_CARGO_COLLECT = TEST_SERVER + "api.ashx?action=getcargocollect&userid=%s&cargoId=%s";

    /**
     * One slot, the user id; unlike the other cargo-collect templates it has no cargoId key and no
     * paging keys.
     */
    public static final String GOODS_OWNER_GET_COLLECTION_LIST_INFO = TEST_SERVER + "api.ashx?action=getcargocollectlist&userid=%s";

    /**
     * Two slots, userid then cargoId; the add counterpart of the delete and get templates above,
     * which share the same key order.
     */
    public static final String GOODS_OWNER_SUBMIT_COLLECTION_INFO = TEST_SERVER + "api.ashx?action=addcargocollect&userid=%s&cargoId=%s";

    /**
     * Same text as TRUCK_SEND_GOODS_SUBMIT_COLLECTION_INFO, seven slots from comUserId to ExpTime,
     * so either constant produces the same request for the same arguments.
     */
    public static final String TRUCK_SEND_GOODS_COLLECTION = TEST_SERVER + "api.ashx?action=trnck&comUserId=%s&carnumber=%s&cargoId=%s&orderId=%s&companyOffer=%s&carOwnerOffer=%s&ExpTime=%s";

    /**
     * Four slots: userid, orderid, currentpage, pagesize, following the same order as
     * TRUCK_OWNER_GET_ORDER_NUM but with the shipper action.
     */
    public static final String GOODS_OWNER_GET_ORDER_NUM = TEST_SERVER + "api.ashx?action=getshipperorderall&userid=%s&orderid=%s&currentpage=%s&pagesize=%s";

    /**
     * Four slots: userid, orderno, pagenum, pagesize. The other history templates key the order as
     * orderid and the page as currentpage, so their arguments cannot be reused here unchanged.
     */
    public static final String GOODS_OWNER_HISTOR_ORDER = TEST_SERVER + "api.ashx?action=getoverorderList&userid=%s&orderno=%s&pagenum=%s&pagesize=%s";

}
