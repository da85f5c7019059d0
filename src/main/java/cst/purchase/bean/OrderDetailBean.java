/*
 * Public name, money and num strings, all kept as text.
 */
package cst.purchase.bean;

public class OrderDetailBean {
    public String name;
    public String money;
    public String num;
}
