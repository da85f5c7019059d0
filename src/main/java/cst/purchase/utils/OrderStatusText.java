/*
 * Maps integer order status codes to display text for the order and return flow: 1 to 7 cover
 * submission through completion or cancellation, and 8 to 12 cover the return request and its
 * outcome. Any other code, including 0 and negative values, matches no case and gives an empty
 * string.
 */
package cst.purchase.utils;

/**
 * 订单状态码转换
 */
public class OrderStatusText {
    public static String getStatusText(int status) {
        String statusText = "";
        switch (status) {
            case 1:
                statusText = "订单提交";
                break;
            case 2:
                statusText = "支付成功";
                break;
            case 3:
                statusText = "待备货";
                break;
            case 4:
                statusText = "待配送";
                break;
            case 5:
                statusText = "商家到达取货点";
                break;
            case 6:
                statusText = "已完成";
                break;
            case 7:
                statusText = "取消订单";
                break;
            case 8:
                statusText = "申请退货";
                break;
            case 9:
                statusText = "退货中";
                break;
            case 10:
                statusText = "同意退货";
                break;
            case 11:
                statusText = "拒绝退货";
                break;
            case 12:
                statusText = "退货成功";
                break;
        }
        return statusText;
    }
}
