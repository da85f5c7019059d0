/*
 * Maps complaint reason codes "1" to "4" to display text; any other code gives an empty string,
 * and a null code throws NullPointerException.
 */
package cst.purchase.utils;

public class ComplaintReason {

    public static String getReasonText(String reason) {
        String str = "";
        if (reason.equals("1")) {
            str = "质量问题";

        } else if (reason.equals("2")) {
            str = "送货速度慢";

        } else if (reason.equals("3")) {
            str = "商品破损/变形";

        } else if (reason.equals("4")) {
            str = "其他";

        }
        return str;
    }
}
