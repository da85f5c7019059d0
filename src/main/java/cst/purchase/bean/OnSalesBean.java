/*
 * Plain public holder of seven strings describing one item, with no accessors.
 */
package cst.purchase.bean;

public class OnSalesBean {
    public String salesName;
    public String salesVolume;
    public String salesGood;
    public String salesNum;
    public String salesKind;
    public String salesInventory;
    public String imageUrl;
}
