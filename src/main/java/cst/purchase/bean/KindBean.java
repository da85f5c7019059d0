/*
 * Plain holder of a kind label, visibility flag, id and type; the three-argument constructor
 * leaves type at 0.
 */
package cst.purchase.bean;

public class KindBean {
    public String kind;
    public boolean visible;
    public int id;
    public int type;

    public KindBean() {
    }

    public KindBean(String kind, boolean visible, int id) {
        this.kind = kind;
        this.visible = visible;
        this.id = id;
    }
}
