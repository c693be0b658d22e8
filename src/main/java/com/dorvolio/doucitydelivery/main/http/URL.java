/*
 * Paths of the delivery server's endpoints. MyService.getRequestService joins each one to SERVICE
 * by plain concatenation, so LIST_MOBILE_ORDER becomes SERVICE followed by
 * /mobileOrder/listMobileOrder.
 */
package com.dorvolio.doucitydelivery.main.http;

/**
 * SERVICE reads the system property once, when this interface is first initialized, so later
 * changes to the property have no effect. Every path starts with a slash, so a SERVICE value that
 * ends in a slash produces a double slash.
 */
public interface URL {

    /**
     * The system property delivery.service overrides the server address; without it the default
     * below is used.
     */
    String SERVICE = System.getProperty("delivery.service", "https://api.delivery-app.example");

    /**
     * MobileLogin
     * 登录
     */
    String MOBILELOGIN_LOGIN = "/mobileLogin/login";

    /**
     * MobileOrderController
     * 获取用户信息
     */
    String GET_MOBILE_DELIVERYMAN = "/mobileOrder/getMobileDeliveryman";
    /**
     * 获取订单列表
     */
    String LIST_MOBILE_ORDER = "/mobileOrder/listMobileOrder";
    /**
     * 获取订单统计数
     */
    String GET_ROB_ORDER_NUMS = "/mobileOrder/getRobOrderNums";
    /**
     * 获取新增订单
     */
    String GET_MOBILE_ORDER = "/mobileOrder/getMobileOrder";
    /**
     * 抢订单，派送订单
     */
    String UPDATE_MOBILE_ORDER = "/mobileOrder/updateMobileOrder";
    /**
     * 更新送货员信息
     */
    String UPDATE_MOBILE_DELIVERYMAN = "/mobileOrder/updateMobileDeliveryman";
    /**
     * 更新订单状态
     */
    String UPDATE_ORDER_STATUS = "/mobileOrder/updateOrderStatus";
    /**
     * 添加取货拍照
     */
    String ADD_TAKE_GOODS_PIC = "/mobileOrder/addTakeGoodsPic";
    /**
     * 添加送货拍照
     */
    String ADD_DELIVER_GOODS_PIC = "/mobileOrder/addDeliverGoodsPic";
    /**
     * 获取网点排名
     */
    String GET_STATION_ORDER = "/mobileOrder/getStationOrder";

    /**
     * 获取订单当日收益
     */
    String GET_INCOME = "/mobileOrder/getIncome";
    /**
     * 获取订单近七天时间内的收益
     */
    String GET_DAYIN_WEEK_INCOME = "/mobileOrder/getDayInWeekIncome";
    /**
     * 获取订单近30天时间内的收益
     */
    String GET_DAY_IN_MONTH_INCOME = "/mobileOrder/getDayInMonthIncome";

    /**
     * 获取近一段时间订单汇总
     */
    String GET_DAY_IN_ANY_TIME_INCOME = "/mobileOrder/getDayInAnyTimeIncome";


    /**
     * 添加 订单终点定位许和金额上交利润确认进行照相录入
     */
    String ADD_GOODS_IMG = "/mobileOrder/addGoodsImg";

    /**
     * 获取APP信息拖过版本信息获取当前最新的版本号
     * （当版本号与手机的最新版本一致所有信息不返回只返回版本号，如不相等反回所有信息）
     */
    String GET_UPDATE_INFO = "/mobileOrder/getUpdateInfo";

    /**
     * 获取网点信息
     */
    String GET_REGISTRATION_ID = "/mobileOrder/getRegistrationID";

}
