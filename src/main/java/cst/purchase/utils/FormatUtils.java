/*
 * Static helpers for rounding, timestamp parsing and display strings for counts and a refund
 * countdown. formatCount relies on roundDouble for half-up rounding before formatting; the other
 * methods stand alone.
 */
package cst.purchase.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class FormatUtils {

    /**
     * double型四舍五入
     */
    public static double roundDouble(double value, int scale) {
        // Going through Double.toString keeps the shortest decimal form, so 2.675 rounds half-up
        // to 2.68 rather than being hit by binary representation error.
        String s = Double.toString(value);
        BigDecimal bd = new BigDecimal(s);
        bd = bd.setScale(scale, BigDecimal.ROUND_HALF_UP);//舍入模式：四舍五入
        return bd.doubleValue();
    }

    /**
     * 将yyyy-MM-dd HH:mm:ss转为long型时间戳
     */
    public static long parseDateTime(String dateTime) {
        // If parsing fails, the stack trace is printed and 0 is returned; parsing uses the default
        // time zone.
        long date = 0;

        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        try {
            date = sdf.parse(dateTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    /**
     * 格式化评价次数
     */
    public static String formatCount(int appraisal_count) {

        String formatCount = "";
        DecimalFormat df = new DecimalFormat("######0.00");
        // Examples: 9999 gives "9999"; 20000 gives "2万"; 12345 becomes 1.2345, rounds to 1.23 and
        // gives "1.23万"; 100001 becomes 10.0001, formats as "10.00", has ".00" stripped and gives
        // "10万".
        if (appraisal_count < 10000) {
            formatCount = appraisal_count + "";
        } else if (appraisal_count >= 10000) {
            if (appraisal_count % 10000 == 0) {
                formatCount = appraisal_count / 10000 + "万";

            } else {
                double appraisalcount = appraisal_count / 10000.0;
                formatCount = df
                        .format(FormatUtils.roundDouble(appraisalcount, 2))
                        + "";
                if (formatCount.endsWith(".00")) {
                    formatCount = formatCount.substring(0,
                            formatCount.length() - 3);
                }
                formatCount += "万";
            }

        }
        return formatCount;
    }

    /**
     * 计算退款时间方法
     */
    public static String formatRefundCountdown(long creatTime, long nowTime) {
        long hours = 0;
        long minutes = 0;

        String time = "";
        //判断当前时间 是否在设置的时间之前
        if (nowTime >= creatTime) {
            // Elapsed milliseconds are floored to whole minutes, and hours are split off only
            // above 60 minutes; if nowTime precedes creatTime, hours and minutes stay 0.
            long compareTime = nowTime - creatTime;
            minutes = compareTime / (60 * 1000);
            //判断有无超过 1个小时
            if (minutes > 60) {
                long h = minutes / 60;
                minutes = minutes % 60;
                hours = h;
            }

        }

        // Example: 90 minutes elapsed gives hours 1 and minutes 30, so the text shows 22 hours 30
        // minutes; 2 hours exactly shows 22 hours. Reaching 24 hours takes the already-refunded
        // message.
        if (hours <= 24 && (hours != 24 || minutes < 0)) {
            if (minutes == 0) {
                time = "超过" + (24 - hours) + "小时申请达成自动退款给用户";
            } else {
                long h = 23 - hours;
                long m = 60 - minutes;
                if (h == 0) {
                    time = "超过" + (60 - minutes) + "分钟申请达成自动退款给用户";
                } else {
                    time = "超过" + h + "小时"
                            + m + "分钟申请达成自动退款给用户";
                }
            }
        } else {
            time = "超过24小时申请达成,已经自动退款给用户";
        }
        return time;
    }

}
