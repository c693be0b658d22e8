/*
 * Maps an order status code to its display label.
 */
package com.dorvolio.doucitydelivery.main.util;

/**
 * Order status names.
 */
public class OrderStatus {

    public static String showOrderStatus(int orderStatus) {
        switch (orderStatus) {
            case 0:
                return "待抢单";
            case 3:
                return "待取货";
            case 4:
                return "配送中";
            case 5:
                return "已完成";
            case 6:
                return "已取消";
            default:
                // Codes 1 and 2, like any other unlisted value, fall through to the unknown label.
                return "未知";
        }
    }
}
