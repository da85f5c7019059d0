package cst.purchase.bean;

/**
 * Plain display holder; every value, including amounts, is a string.
 */
public class AfterSalesBean {
    public String orderHappenTime;//审核时间
    public String orderNum;//进货单号
    public String payForMoney;//实付款
    public String waitHanlde;//待处理
    public String refundReason;//退款原因
    public String phoneNum;//客户电话

}
