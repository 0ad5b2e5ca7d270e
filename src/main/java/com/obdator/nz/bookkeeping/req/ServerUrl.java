/*
 * Holds the client's server endpoints as string constants: a few base addresses, then full request
 * addresses, most of them made by appending a path to one of those bases. Request code can read a
 * constant here instead of assembling a path itself, so each endpoint is defined in one place and
 * the base it uses decides which server a request reaches. Every field is a static final String
 * built only from literals and other such constants. That makes each one a compile-time constant
 * that javac copies into every class reading it, so after changing a value, every class that reads
 * it must be recompiled or it keeps the old text.
 */
package com.obdator.nz.bookkeeping.req;

/**
 * Has no methods and no instance state, so an instance made through the implicit public
 * constructor carries nothing; all use goes through the static fields.
 */
public class ServerUrl {
    /**
     * Ends with a slash, unlike the bases below it. No constant in this class is built from it,
     * and SERVERURL spells out its own literal, so editing this value does not move SERVERURL or
     * any endpoint built on SERVERURL.
     */
    public static final String SERVER_ADDR = "http://api.example/";
    /**
     * Has no trailing slash, so every path appended to it starts with "/". For example, GETUSER =
     * SERVERURL + "/rest/user/getUser" yields this base followed directly by "/rest/user/getUser",
     * with one separator. Most paths on this base sit under "/rest/", while a few sit under
     * "/app/" instead, such as VERIFICATIONCODE, GETAINONGYOUVERSION, SENDVERIFICATIONREG,
     * GETADVERTISELIST and GETAPPVERSION. Keep that first segment exactly as written when adding
     * or moving an endpoint.
     */
    public static final String SERVERURL = "http://api.example/any";
    /**
     * Has no trailing slash, so the mall paths appended to it start with "/", and all of them end
     * in ".htm". DELADDRESSHTM and SHOPUSERGETADDRESSBYIDHTM repeat this prefix as whole literals
     * instead of concatenating it, so a change here does not reach those two.
     */
    public static final String SERVERURL_MALL = "http://mall.example:8099/wemall";
    /**
     * Serves as the prefix for SSOLOGIN, SSOPOSREGISTER and SSOGETTERMINALGROUPTOREGISTER only.
     * LOGINURL is a separate login endpoint on SERVERURL, so choosing between those constants also
     * chooses the server.
     */
    public static final String SSOSERVER = "http://sso.example:8059/sso-server";
    /**
     * Serves as the prefix for GETADVERTISEINFOGROUP only. GETADVERTISELIST and
     * GETDEFAILADVERTISING are other advertising endpoints, and both live on SERVERURL.
     */
    public static final String ADSERVER ="http://files.example:8010/advertising";//广告接口
    /**
     * Unlike the other bases, this one ends with "/", so paths appended to it carry no leading
     * slash, as in TRANSFER = TV_URL + "account/transfer". A leading slash on such a path would
     * produce "rest//account", and dropping the slash here would merge "rest" and "account" into
     * one segment. TRANSFER, GETPERSONALINFO, GETPROFITLIST, doWithdrawalProfit and
     * GETTVACCOUNTPROFITLIST are built on it.
     */
    public static final String TV_URL = "http://tv.example/jubaoTV/rest/";// 潮玩接口地址
    /**
     * Is already a complete endpoint with its own path rather than a base, and nothing in this
     * class appends to it.
     */
    public static final String SERVER_OPERATION = "http://ops.example:6668/barnacle/rest/getTerminalData";

    /**
     * Is not a URL. Neither it nor PAY_REFERER below is used to build any other constant here.
     */
    public static final String APPNAME = "any";
    /**
     * Is a whole literal, not derived from SERVERURL_MALL, so changing the mall base leaves this
     * value as it is.
     */
    public static final String PAY_REFERER = "http://mall.example";

    //登录注册
    public static final String GETUUID = SERVERURL + "/rest/odrapp/getUUID";
    public static final String LOGINURL = SERVERURL + "/rest/user/validateByPrintStatus";//登录接口
    public static final String GETAPPPRIVACYCONTENT = SERVERURL + "/rest/getAppPrivacyContent";//隐私政策协议内容
    public static final String GETSMSTYPE = SERVERURL + "/rest/sms/getSmsType";//交易权限信息接口
    public static final String VERIFICATIONCODE = SERVERURL + "/app/busEnterprise/verificationCode";//发送验证码接口
    public static final String GETAINONGYOUVERSION = SERVERURL + "/app/getAinongyouVersion";//App版本号
    public static final String ADDREPETITION = SERVERURL + "/rest/goods/addRepetition";//用户注册接口(不管用户名是否重复)
    public static final String REGISTERDEALER = SERVERURL + "/rest/busEnterprise/add";//注册接口
    public static final String MODIFYPASSWORD = SERVERURL + "/rest/changePassword";//修改密码接口接口
    public static final String SAVESYSTEMLOG = SERVERURL + "/rest/deviceEnvironment/save";//保存手机环境日志
    public static final String UPDATEUSER = SERVERURL + "/rest/user/update";//更新用户信息接口
    public static final String SAVEREGISTIONID = SERVERURL + "/rest/user/getRegistrationId";//极光推送code传递接口
    /**
     * Sits among the login and user endpoints but is built on TV_URL rather than SERVERURL, as is
     * GETPERSONALINFO. The comment headings group constants by topic, not by server, so check the
     * base of each constant before assuming which host it calls.
     */
    public static final String TRANSFER = TV_URL + "account/transfer";//设置 支付宝、微信、银联账户接口
    public static final String GETPERSONALINFO = TV_URL + "account/getPersonalCenterInfo";//获取個人中心 個人基本資料
    public static final String GETUSER = SERVERURL + "/rest/user/getUser";
    public static final String GETEMPLOYEEROLE = SERVERURL + "/rest/employee/getEmployeeRole";//获取员工角色

    public static final String RESTWEMALLREGISTER = SERVERURL + "/rest/wemall/register";//验证用户是否已注册接口
    /**
     * Uses SSOSERVER, so this login goes to a different server from LOGINURL. The two are not
     * interchangeable names for one endpoint.
     */
    public static final String SSOLOGIN = SSOSERVER + "/user/login/common";//用户登录
    public static final String SSOPOSREGISTER = SSOSERVER + "/register/userByMachine";//pos终端注册接口
    public static final String SSOGETTERMINALGROUPTOREGISTER = SSOSERVER + "/terminal/getTerminalGroupToRegister";//搜索所有终端所选信息

    public static final String SUBMITSUPPLYASSIGNREPAYMENT = SERVERURL + "/rest/submitSupplyAssignRepayment";//[供货商新版 还款订单] 供货商还款

    public static final String SAVEGOODSDETAILIMG = SERVERURL + "/rest/odrapp/saveGoodsDetailImg";
    //会员管理
    public static final String PILIANGDAORUGONGHUOSHANG = SERVERURL + "/rest/customer/addBatch";//批量导入供货商
    public static final String IMPORTCUSTOMER = SERVERURL + "/rest/local/courier/address/importCustomer";//导入联系人到客户列表
    public static final String ADDSUPPLIERS = SERVERURL + "/rest/supply/add";//添加供货商接口 （供货商版）
    public static final String GETSUPPLYTOTALREPAYMENTMONEY = SERVERURL + "/rest/supply/getSupplyTotalRepaymentMoney";//供货商欠费还款总金额(含欠款)
    public static final String GETSUPPLYTOTALARREARS = SERVERURL + "/rest/supply/getSupplyTotalArrears";//供货商总欠款金额(含欠款)
    public static final String UPDATASUPPLIERS = SERVERURL + "/rest/supply/update";//修改供货商信息接口（供货商版）
    public static final String UPDATEDISABLE = SERVERURL + "/rest/supply/updateDisable";//修改供货商停用状态
    public static final String GETSUPPLYARREARSLIST = SERVERURL + "/rest/supply/getSupplyArrearsList";//欠费供货商列表
    public static final String DELETESUPPLIERS = SERVERURL + "/rest/supply/newDeleteSupply";//根据供货商id删除供货商信息接口
    public static final String ADDSUPPLYBATCH = SERVERURL + "/rest/supply/addSupplyBatch";//批量导入供货商接口
    /**
     * Both this path and STOCKRETURNS below end in "V2" and are top-level "/rest/" paths. They
     * differ from RETURNSALE and RETURNINVENT, which post to "/rest/returnGoods/addForCustom" and
     * "/rest/returnGoods/addForSupply", so a caller reaches different server paths depending on
     * which constant it picks.
     */
    public static final String SALERETURNNEW = SERVERURL + "/rest/submitSaleReturnByCostumerAndRepaymentV2";//[销售新版]会员新版退货
    public static final String STOCKRETURNS = SERVERURL + "/rest/submitInventoryReturnBySupplyV2";//[进货新版]供货商新版退货
    //个人信息
    public static final String GETAREALIST = SERVERURL + "/rest/base/getAreaList";//获取地区信息接口
    public static final String GETFEEPHONEALL = SERVERURL + "/rest/prepaidRefill/getFeePhoneAll";//获取手机话费接口
    /**
     * This constant and the five that follow share the prefix "/rest/products/" and differ only in
     * their last segment. A new product kind would follow the same pattern.
     */
    public static final String ADDPESTICIDE = SERVERURL + "/rest/products/addPesticide";//添加农药信息接口
    public static final String ADDSEED = SERVERURL + "/rest/products/addSeed";//添加种子信息接口
    public static final String ADDVETERINARY = SERVERURL + "/rest/products/addVeterinary";//添加兽药信息接口
    public static final String ADDFEED = SERVERURL + "/rest/products/addFeed";//添加饲料信息接口
    public static final String ADDMUCK = SERVERURL + "/rest/products/addMuck";//添加肥料信息接口
    public static final String ADDOTHER = SERVERURL + "/rest/products/addOther";//添加其他商品信息接口

    //运营
    public static final String GETSALEDETAILLIST = SERVERURL + "/rest/sale/getSaleDetailList";//根据销售订单号获取详情接口
    /**
     * Differs from GETSALEDETAILLIST only by the "ForSale" suffix in its final segment, so the two
     * names reach separate endpoints.
     */
    public static final String RETURNSALEDETAIL = SERVERURL + "/rest/sale/getSaleDetailListForSale"; //[销售新版]销售新版单号查询
    //库存管理
    public static final String RETURNINVENTINFODETAIL = SERVERURL + "/rest/returnGoods/getReturnGoodsSupplyDetailListById";//根据销售退货 id 和供货商id获取详细信息
    public static final String RETURNINVENTINFO = SERVERURL + "/rest/returnGoods/getReturnGoodsSupplyListByStr";//进货与退货管理
    public static final String GETRETURNSUPPLYPURCHASEMLIST = SERVERURL + "/rest/purchase/getReturnSupplyPurchaseMList";//供货商新版：可退货的进货订单列表
    public static final String GETRETURNGOODSCUSTOMLISTBYBUS = SERVERURL + "/rest/returnGoods/getReturnGoodsCustomListByBus";//销售与退货管理列表
    public static final String GETSALERETURNSLIST = SERVERURL + "/rest/returnGoods/getReturnGoodsCustomerByCustomerId";//根据会员id获取销售退货列表
    public static final String GETSTOCKRETURNSLIST = SERVERURL + "/rest/returnGoods/getReturnGoodsSupplyDetialBySupplyId";//根据供货商id获取进货退货列表
    //历史管理
    public static final String GETCUSTOMERLIST = SERVERURL + "/rest/customer/getCustomerList";//获取会员信息接口
    public static final String GETCUSTOMERDETAIL = SERVERURL + "/rest/customer/getCustomerDetail";//获取会员详情
    public static final String GETCUSTOMERVIPDETAIL = SERVERURL + "/rest/customerVip/getCustomerVipDetail";//获取会员vip详情
    public static final String GETSALECODE = SERVERURL + "/rest/serialNumber/getCode";//根据用户id生成流水号接口
    public static final String GETSALEMLIST = SERVERURL + "/rest/sale/getSalemListByStr";//销售管理（根据输入金额、会员等）
    public static final String GETSALEODDNUMBER = SERVERURL + "/rest/sale/getSaleOddNumber";//零售订单（根据输入金额、会员等）
    public static final String UPDATESALECUSTOMER = SERVERURL + "/rest/sale/updateSaleCustomer";//修改销售订单的会员
    public static final String GETPURCHASEARREARSBYSUPPLYID = SERVERURL + "/rest/purchase/getPurchaseArrearsBySupplyId";//采购管理（根据输入金额、供货商等）
    public static final String GETPURCHASEHAVEREPAYMENTBYSUPPLYID = SERVERURL + "/rest/purchase/getPurchaseRepaymentBySupplyId";//已付款采购管理（根据输入金额、供货商等）
    public static final String GETCUSTOMERARREARSLIST = SERVERURL + "/rest/sale/getArrearsSalemListByStrNew";//欠费会员列表
    public static final String GETARREARSSALEMLISTBYSTR = SERVERURL + "/rest/sale/getArrearsSalemListByStr";//欠费订单列表
    public static final String GETARREARSSALEMDETAILLIST = SERVERURL + "/rest/sale/getArrearsSalemDetailList";//欠费单详情
    public static final String ARREARCOUNT = SERVERURL + "/rest/salem/arrearCount";//欠费统计
    public static final String ADDREPAYMENT = SERVERURL + "/rest/repayment/add";//添加还款
    public static final String GETPAYORDERRESULT = SERVERURL + "/rest/pay/getPayOrderResult";//通过订单号获取支付结果接口
    public static final String GETPURCHASEDETAILLIST = SERVERURL + "/rest/purchase/getPurchaseDetailList";//采购订单详情
    public static final String SIMPLESALERPT = SERVERURL + "/rest/report/simpleSaleRpt";//简易销售报表

    //销售管理
    public static final String GETCUSTOM = SERVERURL + "/rest/customer/getCustomerEffectiveness";//获取会员有效性接口
    public static final String GETCARGO = SERVERURL + "/rest/local/courier/getCargo";//获取货源列表 获取需求/订单
    public static final String GETUNFINISHEDORDERFORMREPLENISH = SERVERURL + "/rest/getUnfinishedOrderFormReplenish";

    //水电煤  代替 生活缴费
    public static final String GETELECTRICITYLIST = SERVERURL + "/rest/electricity/getElectricityList";//获取水电煤缴费列表
    public static final String GETELECTRICITYPAYAREA = SERVERURL + "/rest/electricity/getElectricityPayArea";//获取所有地区
    /**
     * Its name is one letter away from GETPRODUCTSLIST, yet the paths differ: this one is
     * "/rest/life/getProductList" and the other is "/rest/products/getProductsListByStr". Check
     * the spelling carefully when referring to either.
     */
    public static final String GETPRODUCTLIST = SERVERURL + "/rest/life/getProductList";//获取生活缴费产品列表
    /**
     * Order submission and record queries split between two path families. Telephone and
     * electricity use "/rest/wikeyun/order/", while water and gas use "/rest/life/order/", and the
     * matching payment constants below follow the same split.
     */
    public static final String ADDTELEPHONE = SERVERURL + "/rest/wikeyun/order/addTelephone";//提交追话费
    public static final String ADDELECTRIC = SERVERURL + "/rest/wikeyun/order/addElectric";//提交电费
    public static final String ADDWATER = SERVERURL + "/rest/life/order/addWater";//提交追水费
    public static final String ADDGAS = SERVERURL + "/rest/life/order/addGas";//提交追煤气费
    public static final String GETPHONERECORDLIST = SERVERURL + "/rest/wikeyun/order/getTelephoneRecordList";//获取话费充值记录
    public static final String GETELECTRICITYRECORDLIST = SERVERURL + "/rest/wikeyun/order/getElectricityRecordList";//获取缴电费记录
    public static final String GETWATERRECORDLIST = SERVERURL + "/rest/life/order/getWaterRecordList";//获取缴水费记录
    public static final String GETGASRECORDLIST = SERVERURL + "/rest/life/order/getGasRecordList";//获取缴煤气费记录
    public static final String GETELECTRICITYCUSTOMERLIST = SERVERURL + "/rest/wikeyun/order/getElectricityCustomerList";//获取缴电费户号列表
    public static final String GETWATERCUSTOMERLIST = SERVERURL + "/rest/life/order/getWaterCustomerList";//获取缴水费户号列表
    public static final String GETGASCUSTOMERLIST = SERVERURL + "/rest/life/order/getGasCustomerList";//获取缴煤气费户号列表
    /**
     * The RECHARGE_ pair pays under "/rest/wikeyun/pay/" and the LIFE_ pair under
     * "/rest/life/pay/", so a payment must use the pair that matches the family its order was
     * submitted to. Within each pair, only the last segment differs.
     */
    public static final String RECHARGE_ALIPAY = SERVERURL + "/rest/wikeyun/pay/ali";//话费电费支付宝支付
    public static final String RECHARGE_WXPAY = SERVERURL + "/rest/wikeyun/pay/wx";//话费电费微信支付
    public static final String LIFE_ALIPAY = SERVERURL + "/rest/life/pay/ali";//水费煤气费支付宝支付
    public static final String LIFE_WXPAY = SERVERURL + "/rest/life/pay/wx";//水费煤气费微信支付
    public static final String SUBMITTELECOM = SERVERURL + "/rest/submitTelecom";//提交数据接口
    public static final String SUBMITREPAYMENT = SERVERURL + "/rest/submitRepayment";//[销售新版]还款
    public static final String OBSOLETEREPAYMENTORDER = SERVERURL + "/rest/obsoleteRepaymentOrder";//作废客户还款单的订单信息
    public static final String OBSOLETESUPPLYREPAYMENTORDER = SERVERURL + "/rest/obsoleteSupplyRepaymentOrder";//作废供货商款单的订单信息
    public static final String CREATEGOODSTOREALLOCATE = SERVERURL + "/rest/createGoodStoreAllocate";//生产配内单详情接口
    public static final String ADDGOODSORDERBYAPPONREAIL = SERVERURL + "/rest/odrapp/addGoodsOrderByAppOnReail";//中小微APP线下 - 创建线下订单接口
    /**
     * Shares the "/rest/pay/" prefix with AGGREGATIONPAY, GETPAYORDERRESULT, GETPAYWAY,
     * UNIFIEDPAYMENTSTATUSQUERY and GETPAYAREAANDBUSTYPE, which are separate endpoints under one
     * group.
     */
    public static final String UNIFIEDPAYMENTORDER = SERVERURL + "/rest/pay/unifiedPaymentOrderAndSaveSaleM";//银联支付请求接口 获取销售订单
    public static final String AGGREGATIONPAY = SERVERURL + "/rest/pay/aggregationPay";//聚合支付
    public static final String OBSOLETEGOODSSALEANDPUR = SERVERURL + "/rest/goods/obsoleteGoodsSaleAndPur";//[中小微APP]线下订单使用 - 根据商品id拆分sale和pur表
    public static final String GETGOODSSECONDCATEGORY = SERVERURL + "/rest/products/getGoodsSecondCategory";//获取商品分类
    public static final String RETURNSALEINFODETAIL = SERVERURL + "/rest/returnGoods/getReturnGoodsCustomDetailListById";//根据销售退货 id 和会员id获取详细信息
    public static final String RETURNSALE = SERVERURL + "/rest/returnGoods/addForCustom";//销售退货
    public static final String RETURNINVENT = SERVERURL + "/rest/returnGoods/addForSupply";//进货退货
    public static final String RETURNSALEINFO = SERVERURL + "/rest/returnGoods/getReturnGoodsCustomListByStr";//销售与退货管理
    public static final String SELLOFF = SERVERURL + "/rest/obsoleteSaleOrder";//销售管理（作废未提交的订单）
    public static final String SCRAP = SERVERURL + "/rest/obsoletePurchaseOrder";//采购管理（作废未提交的订单）
    public static final String ADDSALE = SERVERURL + "/rest/sale/add";//销售管理提交订单接口
    public static final String ADDPURCHASE = SERVERURL + "/rest/purchase/add";//采购管理提交订单接口

    public static final String GETPROFITLIST = TV_URL + "account/getProfitList";//[潮玩]轮询获取分润列表，获取可提现余额
    public static final String GETBASELIST = SERVERURL + "/rest/base/getddList";//获取字典取商品单位数据、供货商的状态

    public static final String GETDEFAILADVERTISING = SERVERURL + "/rest/saleapp/getDefaulAdvertising";//获取默认的轮播图（中小微APP）
    public static final String GETADVERTISELIST = SERVERURL + "/app/getAdvertiseList";//获取广告列表

    //店铺相关接口
    public static final String ODRSHOPINFOFROMAPP = SERVERURL + "/rest/retail/odrShopinfoFromApp";//中小微app用 - 根据userid 获取店铺信息

    /**
     * Differs from GETGOODSLISTFORPURCHASE and the other goods lists by its "/rest/order/"
     * segment, even though the name starts with GETGOODS.
     */
    public static final String GETGOODSLISTONREAIL = SERVERURL + "/rest/order/getGoodsListOnReail";//[中小微APP]获取线下订单列表

    public static final String GETMOBILEPURCHASEMLISTBYSTR = SERVERURL + "/rest/purchase/getMobilePurchaseMListByStr";//[中小微APP]首字母向后递增查询订单方式 - 获取供货商列表
    public static final String ADDGOODS = SERVERURL + "/rest/goods/add";//添加商品(通过条码库获取id)
    public static final String UPDATEGOODS = SERVERURL + "/rest/goods/update";//修改商品

    public static final String GETPRODUCTSLIST = SERVERURL + "/rest/products/getProductsListByStr";//获取商品信息
    public static final String UPDATECUSTOMERSTOPSTATE = SERVERURL + "/rest/customer/updateCustomerStopState";//更新会员有效性接口
    public  static final String ADDCUSTOMER = SERVERURL + "/rest/customer/add";//添加会员接口
    public static final String GETUPCOURIERUSER = SERVERURL + "/rest/local/courier/getUpCourierUser";//根据userid咨询快递商
    public static final String OPEN_COURIER = SERVERURL + "/rest/local/courier/open";//开通
    public static final String HELP = SERVERURL + "/rest/wikeyun/help";//提交到帮客
    public static final String GETOPENSTATE = SERVERURL + "/rest/local/courier/getOpenState";//获取开通状态
    public static final String SENDVERIFICATIONREG = SERVERURL + "/app/sendVerificationReg";//注册发送验证码，未注册用户点击获取验证码就注册成功为主台(绿色背景用)
    /**
     * Carries its version as a final "/v2" path segment, while the names and paths of other
     * endpoints mark versions with "V2" or "V3.0" inside the last segment.
     */
    public static final String DELETECUSTOMERS = SERVERURL + "/rest/customer/delete/v2";
    public static final String GETUSERSMSCOUNT = SERVERURL + "/rest/sms/getUserSmsCount";//根据用户id查询用户可用短信条数接口
    /**
     * Pairs with WXSENDWEIXINPAYBYMALL: one starts a payment and the other reports its success.
     * The matching pair for the other payment kind sits under "/rest/order/" rather than
     * "/rest/sms/", so the two kinds use different path groups.
     */
    public static final String WXPAYSUCCESSCALLBACKBYMALL = SERVERURL + "/rest/sms/paySuccessCallbackByMall";//线上商城微信支付成功后回调
    public static final String ALIPAYSUCCESSCALLBACKBYMALL = SERVERURL + "/rest/order/alipayPaySuccessByMall";//[线上商城]支付宝支付成功后保存支付信息
    public static final String WXSENDWEIXINPAYBYMALL = SERVERURL + "/rest/sms/sendWeiXinPayByMall";//[线上商城]调用微信统一下单接口
    public static final String ALISENDALIPAYBYMALL = SERVERURL + "/rest/order/sendAlipayPayByMall";//[线上商城]调用支付宝支付统一下单接口
    public static final String GETUSERCHARGETIME = SERVERURL + "/rest/local/demand/getUserChargeTime";//查询用户可用条数
    public static final String ADDGOODCOMBO = SERVERURL + "/rest/addGoodCombo";//添加商品套餐
    public static final String CHANGEGOODCOMBO = SERVERURL + "/rest/updateGoodCombo";//修改商品套餐
    public static final String SAVEPURPOSEORDERLIST = SERVERURL + "/rest/local/demand/savePurposeOrderList";//保存意向订单
    public static final String PUBLISH_DEMAND = SERVERURL + "/rest/local/demand/addPurposeOrderList";//发布需求
    public static final String GETPURPOSEORDERLIST = SERVERURL + "/rest/local/demand/getDemandList";//获取意向订单列表
    public static final String DEMANDLIST = SERVERURL + "/rest/local/demand/list";//需求列表
    public static final String DEMANDUPDATESTATEBYID = SERVERURL + "/rest/local/demand/updateStateById";//更新需求状态
    public static final String DEMAND_GETAREABYID = SERVERURL + "/rest/local/demand/getAreaById";//根据id获取需求地区
    public static final String DEMAND_ALIPAY = SERVERURL + "/rest/local/demand/pay/ali";//需求支付宝支付
    public static final String DEMAND_WXPAY = SERVERURL + "/rest/local/demand/pay/wx";//需求微信支付
    public static final String DEMANDDELETEBYID = SERVERURL + "/rest/local/demand/deleteById";//删除意向订单
    public static final String ADDVIDEOCALLRECORD = SERVERURL + "/rest/saleman/addVideoCallRecord";//客户通话视频记录
    public static final String DEDUCTVIDEOCALL = SERVERURL + "/rest/saleman/deductVideoCall";//扣除视频通话次数
    public static final String GETAREASALEMANUSER = SERVERURL + "/rest/saleman/getAreaSaleManUser";//根据区域 获取业务员信息
    public static final String UPDATECUSTOMER = SERVERURL + "/rest/customer/update";//修改会员信息接口
    /**
     * The renewal constants repeat the mall pattern. The first two use "/rest/sms/" and the last
     * two use "/rest/order/", each pair being a request followed by its success callback, and the
     * callback must belong to the same pair as the request.
     */
    public static final String RENEW_SENDWEIXINPAYBYSALEAPPRENEW = SERVERURL + "/rest/sms/sendWeiXinPayBySaleAppRenew";//微信续费
    public static final String RENEW_ISWEIXINPAYBYFACESUCCESS = SERVERURL +"/rest/sms/paySuccessCallbackBySaleAppRenew";//微信续费回调
    public static final String RENEW_SENDALIPAYFACEPAYBYCHARGE = SERVERURL +"/rest/order/sendAlipayPayBySaleAppRenew";//获取支付宝续费信息
    public static final String RENEW_ALIPAYPAYBYFACESUCCESS = SERVERURL +"/rest/order/alipayPaySuccessBySaleAppRenew" ;//支付宝续费回调
    public static final String GETSTOREGOODSNUMBYGOODSID = SERVERURL + "/rest/store/getStoreGoodsNumByGoodsId";//根据商品id和门店id获取门店库存数量
    public static final String GETGOODPRICECHOICE = SERVERURL +"/rest/local/service/getGoodPriceChoice";//获取商品套餐价格详情
    /**
     * Lives under "/rest/local/service/" and is distinct from GETGOODDETAIL, which maps to
     * "/rest/goods/getGoodDetail", even though the final segments match.
     */
    public static final String GETLOCALGOODDETAIL = SERVERURL +"/rest/local/service/getGoodDetail";//根据地域15位编码、业务类型id获取商品详情
    public static final String GETLOCALGOODLIST = SERVERURL +"/rest/local/service/getGoodList";//根据地域15位编码、业务类型id获取商品列表
    public static final String ADDLOCALORDER = SERVERURL +"/rest/local/service/addOrder";//提交到供应商
    public static final String GETLOCALORDERLIST = SERVERURL +"/rest/local/service/getOrderList";//根据地域15位编码、业务类型id获取订单列表
    public static final String GETALLGOODSTORE = SERVERURL +"/rest/getAllGoodStore";//获取所有门店信息
    public static final String DELETEGOODSNOSALEANDPUR = SERVERURL +"/rest/goods/deleteGoodsNoSaleAndPur";//[中小微APP]直接删除多余商品
    public static final String GETGOODDETAIL = SERVERURL +"/rest/goods/getGoodDetail";//获取商品详情
    public static final String BUYAGAIN = SERVERURL +"/rest/order/buyAgain";//msg再次购买商品
    public static final String GETGOODSLISTFORPURCHASE = SERVERURL +"/rest/goods/getGoodsListForPurchase";//[供货商新版]进货商品列表字典
    public static final String GETGOODSLISTFORSALEOTHERBYSTR = SERVERURL +"/rest/goods/getGoodsListForSaleOtherByStr";//进货商品信息（供货商版library调用）
    public static final String DELETEGOODS = SERVERURL +"/rest/order/deleteGoods";//删除订单
    public static final String GETBUSRESIDUEDAY = SERVERURL +"/rest/getBusResidueDay";//返回当前商家展示条数，有效期，是否停用
    public static final String FARMER_ORDERLIST = SERVERURL + "/rest/farmer/getOrderList";//农户订单列表

    /**
     * Resolves to exactly the same string as GETSTOCK on the next line, so both names reach one
     * endpoint. Editing one leaves the other unchanged, so the two can drift apart.
     */
    public static final String GETINVENTORYLISTBYSTR = SERVERURL + "/rest/inventory/getInventoryListForSaleByStr";//[中小微APP]根据关键字模糊查询
    public static final String GETSTOCK = SERVERURL + "/rest/inventory/getInventoryListForSaleByStr";//获取库存
    /**
     * Is still a static final constant despite its lowerCamel name, like
     * getReturnGoodsSupplyByGoodsList, getReturnSaleGoodsByGoodsList,
     * getRepaymentDetailListByCustomerId and doWithdrawalProfit. Callers refer to it by this exact
     * spelling, so renaming it means updating every reference.
     */
    public static final String getReturnGoodsSupplyList = SERVERURL + "/rest/returnGoods/getReturnGoodsSupplyList";//退货列表未完成进货订单列表
    public static final String getReturnGoodsSupplyByGoodsList = SERVERURL + "/rest/returnGoods/getReturnGoodsSupplyByGoodsList";//退货详情未完成进货订单列表
    public static final String getReturnSaleGoodsByGoodsList = SERVERURL + "/rest/salem/getReturnSaleGoodsByGoodsList";//退货详情未完成订单生成方法
    public static final String SHOWSMSSERVICEDETAILLIST = SERVERURL + "/rest/sms/showSmsServiceDetailList";//交易记录
    public static final String SEEDSMS = SERVERURL + "/rest/sms/seedSMS";//发送提醒短信
    public static final String getRepaymentDetailListByCustomerId = SERVERURL + "/rest/customer/getRepaymentDetailListByCustomerId";//充值订单详情
    public static final String VIPBALANCEOFPAYMENTS = SERVERURL + "/rest/customer/getCustomerPrePaymentDetail";//会员预付款明细表
    public static final String VIPRECHARGE = SERVERURL + "/rest/customer/rechargeCustomerPrePayment";//vip用户充值接口
    public static final String GETMANUFACTOR = SERVERURL + "/rest/saleman/getManufactor";//查询所有供货商id、name
    public static final String GETINVENTORYLISTFORSALE = SERVERURL + "/rest/inventory/getInventoryListForSale";//[中小微APP]根据供货商id获取商品
    public static final String SALEMAN_GETINVENTORYLISTFORSALE = SERVERURL + "/rest/saleman/getInventoryListForSale";//货单列表
    /**
     * The path contains "V3.0" with a dot. Java identifiers cannot contain a dot, so the field
     * name writes it as "V3_0", and the dot must stay in the string.
     */
    public static final String GETINVENTORYLISTFORSALEV3_0 = SERVERURL + "/rest/inventory/getInventoryListForSaleV3.0";//根据供货商id获取商品返回供货商信息（新）
    public static final String GETINVENTORYLISTFORSALEDETAILV3_0 = SERVERURL + "/rest/inventory/getInventoryListForSaleDetailV3.0";//根据供货商id获取商品返回全部信息（新）
    public static final String GETINVENTORYLISTFORSALEBYPRINTSTATUS = SERVERURL + "/rest/inventory/getInventoryListForSaleByPrintStatus";//根据rfid获取商品信息
    public static final String GETINVENTORYLISTFORSALEOTHERBYSTR = SERVERURL + "/rest/inventory/getInventoryListForSaleOtherByStr";//根据清单后段模糊区配查询（新）
    public static final String GETTOWNORDERRECORD = SERVERURL + "/rest/express/order/getTownOrderRecord";//菜鸟乡镇揽件列表
    public static final String SAVEEXPRESSORDER = SERVERURL + "/rest/express/order/saveExpressOrder";// [增加] - 保存乡镇揽件记录
    public static final String UPDATEORDERSTATE = SERVERURL + "/rest/express/order/updateOrderState";// 更新订单状态
    public static final String GETVILLAGEORDERRECORD = SERVERURL + "/rest/express/order/getVillageOrderRecord";//菜鸟村揽单列表
    public static final String GETORDERFREIGHTPRICE = SERVERURL + "/rest/express/order/getOrderFreightPrice";//车次查询运费
    public static final String GETALLORDERBYID = SERVERURL + "/rest/order/getAllOrderById";//[中小微APP只底部提示用] 获取全部订单
    public static final String GETCOUPONHTML = SERVERURL + "/rest/coupon/getCouponHtml";//小票A  优惠券详情页面地址
    public static final String CHECKBASECOUPONBYID = SERVERURL + "/rest/coupon/checkBaseCouponById";//根据id校验优惠券
    public static final String DIFDEALLIST = SERVERURL + "/rest/inventory/difDeal/getList";//进销存记录
    public static final String ADD_DIDDEAL = SERVERURL + "/rest/inventory/difDeal/add";//进销存记录添加
    public static final String GETDETAILLIST = SERVERURL + "/rest/inventory/difDeal/getDetailList";//进销存详情
    public static final String UPDATEODESHOPONREAIL = SERVERURL + "/rest/retail/updateOdeShopOnReail";//app同步小程序商家信息
    public static final String GETPAYWAY = SERVERURL + "/rest/pay/getPayWay";//支付方式接口
    public static final String UNIFIEDPAYMENTSTATUSQUERY = SERVERURL + "/rest/pay/unifiedPaymentStatusQuery";//支付状态查询接口
    /**
     * Is the only endpoint on ADSERVER, so moving the advertising server means changing the base
     * and nothing else.
     */
    public static final String GETADVERTISEINFOGROUP = ADSERVER + "/search/advertising/getAdvertisingInfoGroup";//获取广告列表
    public static final String SELECTSALESORDER = SERVERURL+"/rest/selectSalesOrder";//商家端商家全部订单
    public static final String UPDATEGOODSUOORDOWNONREAIL = SERVERURL+"/rest/order/updateGoodsUOorDOWNOnReail";//商家端下架已完成，上架中的订单
    public static final String SHOWSMSLIST = SERVERURL + "/rest/sms/showSmsList";//短信充值记录
    public static final String PAYSMSSERVICE = SERVERURL + "/rest/sms/paySmsService";//短信充值
    public static final String PAYSMSSERVICESUCCESSCALLBACK = SERVERURL + "/rest/sms/paySmsServiceSuccessCallback";//短信支付 回调更新短信数量
    public static final String doWithdrawalProfit = TV_URL + "account/doWithdrawalProfit";//[潮玩]提现
    public static final String GETPAYAREAANDBUSTYPE = SERVERURL + "/rest/pay/getPayAreaAndBusType";//中小微APP扫易生二维码专用

    public static final String GETAPPVERSION = SERVERURL + "/app/getBossAppVersion";//[运营]获取版本号
    public static final String GETREPAYMENTDETAIL = SERVERURL + "/rest/getRepaymentDetail";//[中小微APP后台] - 付款记录详情

    //线上商城
    public  static final String DELADDRESSHTM = "http://mall.example:8099/wemall/user/delAddress.htm";//[超市版前台] - 根据收货地址id 删除默认收货地址
    public  static final String SHOPUSERGETADDRESSBYIDHTM = "http://mall.example:8099/wemall/user/getAddressById.htm";//[超市版前台] - 根据收货地址ID Id 获取地址详情
    /**
     * From here on, the mall endpoints are built on SERVERURL_MALL, and their second segment
     * ("/user/", "/shop/" or "/order/") groups them on that server.
     */
    public static final String SHOPGETALLADDRESSHTM = SERVERURL_MALL + "/user/getAlladdress.htm";//获取全部收货地址
    public static final String SHOPUPDATEADDRESSDEFAULTSTATEHTM = SERVERURL_MALL + "/user/updateAddressDefaultState.htm";//设置默认收货地址
    public static final String SHOPUSERGETAREAJSONHTM = SERVERURL_MALL + "/user/getAreaJson.htm";//获取地区数据
    public static final String SHOPUSERSAVEADDRESSHTM = SERVERURL_MALL + "/user/saveAddress.htm";//保存收货地址
    public static final String USERREGISTERONCEHTM = SERVERURL_MALL + "/user/registerOnce.htm";//商城注册
    public static final String SHOPGOODSHTM = SERVERURL_MALL + "/shop/goods.htm";//商城商品列表
    public static final String SHOPGETGOODDETAILBYIDHTM = SERVERURL_MALL + "/shop/getGoodDetailById.htm";//商城商品详情
    public static final String SHOPADDGOODSCARTHTM = SERVERURL_MALL + "/shop/addGoodsCart.htm";//加入购物车
    public static final String SHOPADDGOODSCARTBYORDERHTM = SERVERURL_MALL + "/shop/addGoodsCartByOrder.htm";//根据订单加入购物车
    public static final String SHOPSHOWGOODSCARTHTM = SERVERURL_MALL + "/shop/showGoodsCart.htm";//查看购物车
    public static final String SHOPREMOVEGOODSCARTHTM = SERVERURL_MALL + "/shop/removeGoodsCart.htm";//移出购物车
    public static final String SHOPGOODSCARTCOUNTADJUSTHTM = SERVERURL_MALL + "/shop/goodsCartCountAdjust.htm";//调整购物车数量
    public static final String SHOPCANCELGOODSCARTSTATEHTM = SERVERURL_MALL + "/shop/cancelGoodsCartState.htm";//取消购物车选中状态
    public static final String SHOPGOODSCARTSETTLEHTM = SERVERURL_MALL + "/shop/goodsCartSettle.htm";//购物车结算
    public static final String SHOPADDORDERHTM = SERVERURL_MALL + "/shop/addOrder.htm";//商城下单
    public static final String ORDERORDERCOFIRMSAVEHTM = SERVERURL_MALL + "/order/orderCofirmSave.htm";//确认订单
    public static final String ORDERGETORDERLISTHTM = SERVERURL_MALL + "/order/getOrderList.htm";//商城订单列表
    public static final String ORDERGETORDERBYIDHTM = SERVERURL_MALL + "/order/getOrderById.htm";//商城订单详情
    /**
     * Sits directly under the mall base with no "/shop/" segment, while LIVEORDERS uses "/buyer/".
     * Both still end in ".htm" like the other mall paths.
     */
    public static final String LIVEGOODURL = SERVERURL_MALL + "/jubao_goods.htm";//直播商品
    public static final String LIVEORDERS = SERVERURL_MALL + "/buyer/online_order.htm";//直播订单

    public static final String GETPLATFORMOPTIMIZATION = SERVERURL+"/rest/supply/getPlatformOptimization";//首次提示支持几个平台
    public static final String ADDORUPDATEGOODSTORE = SERVERURL+"/rest/addOrUpdateGoodStore";//生成配单
    public static final String GETMAKEMONEYAREATELECOM = SERVERURL + "/rest/getMakeMoneyAreaTelecom";//有获取赚钱模块的区域
    public static final String GETMAKEMONEYBUSINESS = SERVERURL + "/rest/business/getMakeMoneyBusiness";//是否开通了最新赚钱模块
    public static final String SAVEMAKEMONEYBUSINESS = SERVERURL + "/rest/business/saveMakeMoneyBusiness";//开通最新赚钱模块
    public static final String GETMAKEMONEYOPENSTATE = SERVERURL + "/rest/getMakeMoneyOpenState";//获取赚钱项目开通状态
    public static final String GETMAKEMONEYREWARDLIST = SERVERURL + "/rest/getMakeMoneyRewardList";//获取奖励列表
    public static final String GETMAKEMONEYACCOUNT = SERVERURL + "/rest/getMakeMoneyAccount";//获取赚钱账户信息
    public static final String GETMAKEMONEYACCOUNTWITHDRAW = SERVERURL + "/rest/getMakeMoneyAccountWithdraw";//获取赚钱账户提现信息
    public static final String SUBMITMAKEMONEYACCOUNTWITHDRAW = SERVERURL + "/rest/submitMakeMoneyAccountWithdraw";//提现提交
    public static final String GETMAKEMONEYDETAIL = SERVERURL + "/rest/getMakeMoneyDetail";//赚钱详情
    public static final String GETREPORT = SERVERURL + "/rest/report/getIndex";//[新版]获取报表数据
    public static final String GETREPORTBYMONTH = SERVERURL + "/rest/report/getReportByMonth";//[新版]根据月份获取数据菜单
    /**
     * Is built on TV_URL, even though the surrounding report and navigation constants use
     * SERVERURL.
     */
    public static final String GETTVACCOUNTPROFITLIST = TV_URL + "account/getTvAccountProfitList";//[潮玩]获取 可提现账户的分润列表的
    public static final String GETNAVIGATIONLIST = SERVERURL + "/rest/saleapp/getNavigationList";//获取导航路径
    public static final String GETSHOPSTATE = SERVERURL + "/rest/busenterprise/getShopState";//更具店长id 查询店铺状态
    public static final String UPDATESTOPSALEGOODSBYID = SERVERURL + "/rest/goods/updateStopSaleGoodsById";//[中小微APP]停售商品，点开关判断是否需要停售.
    public static final String UPDATESALEQUICKCUSTOMER = SERVERURL + "/rest/updateSaleQuickCustomer";// [中小微APP]快速拉单使用 - 保存用户快速添加信息
    public static final String SALEQUICKTOSALE = SERVERURL + "/rest/saleQuickToSale";// [中小微APP]快速拉单使用 - 快速拉单，单比对单生成销售订单
    /**
     * Neither this nor MESSAGEDETAIL has a group segment after "/rest/". The two differ only in
     * their final segment, and the existing comment headings give them no topic.
     */
    public static final String MESSAGELIST = SERVERURL + "/rest/messagePushDetails";
    public static final String MESSAGEDETAIL = SERVERURL + "/rest/messagePushUpdateDetails";
    public static final String GETCOMPANY = SERVERURL + "/rest/local/courier/getCompany";// 获取快递公司
    /**
     * Builds on the "/rest/local/courier/address/" prefix, which it shares with GETADDRESSBOOKLIST
     * and IMPORTCUSTOMER.
     */
    public static final String ADDORUPDATE = SERVERURL + "/rest/local/courier/address/addOrUpdate";// add or update addressBook
    public static final String GETADDRESSBOOKLIST = SERVERURL + "/rest/local/courier/address/getAddressBookList";// 获取联系人列表
    /**
     * Like ADDGOODSORDERBYAPPONREAIL, GETUUID and SAVEGOODSDETAILIMG, it sits under
     * "/rest/odrapp/".
     */
    public static final String UPDATEGOODSINFO = SERVERURL + "/rest/odrapp/updateGoodsInfoOnReail";// [APP接口]*** 上下架修改库存

    /**
     * Differs from ODRSHOPINFOFROMAPP only by the "FromApp" suffix in the path, and both are under
     * "/rest/retail/", so they reach two separate endpoints.
     */
    public static final String ODRSHOPINFO = SERVERURL + "/rest/retail/odrShopinfo";//APP数据回填

}
