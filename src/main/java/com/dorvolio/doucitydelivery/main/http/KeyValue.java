/*
 * Names of the request parameters and the auths header sent to the delivery server, kept as
 * constants so that callers such as MyService and RushOrdersFragment share one spelling.
 */
package com.dorvolio.doucitydelivery.main.http;

public interface KeyValue {
    /**
     * 访问API的密钥
     */
    String auths = "auths";

    /**
     * 用户名
     */
    String userName = "userName";
    /**
     * 密码
     */
    String password = "password";

    /**
     * 获取订单
     *      orderStatus  订单状态
     *      pageNum      页段号
     *      pageRow      页段行数
     */
    String orderStatus = "orderStatus";
    /**
     * RushOrdersFragment sends pageNum counting from 1 and a fixed pageRow of 20.
     */
    String pageNum = "pageNum";
    String pageRow = "pageRow";

    String orderID = "orderID";     //订单ID

    String workStatus = "workStatus";

    String multipartFile = "multipartFile";

    String takeGoodsPic = "takeGoodsPic";

    /**
     * deviceType:设备类型
     */

    String deviceType = "deviceType";


    String registrationID = "registrationID";

    /**
     * Income 获取一段时间订单汇总
     */
    String startTime = "startTime";
    String endTime = "endTime";



}
