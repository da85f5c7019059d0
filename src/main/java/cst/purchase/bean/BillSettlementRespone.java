/*
 * Maps a bill settlement reply parsed through JsonResponseParser into an integer code, a message
 * and a list of DataEntity rows. Unlike BillListRespone it keeps counts as int and money as
 * double. It does not implement Parcelable.
 */
package cst.purchase.bean;

import cst.purchase.utils.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class BillSettlementRespone {
    private int code;
    private String message;
    private List<DataEntity> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<DataEntity> getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    /**
     * One settlement row of counts and money for a time label; numeric fields the parser does not
     * set stay 0, and time stays null.
     */
    public static class DataEntity {
        private int back_num;
        private double back_money;
        private int sale_num;
        private String time;
        private double sale_money;

        public int getBack_num() {
            return back_num;
        }

        public double getBack_money() {
            return back_money;
        }

        public int getSale_num() {
            return sale_num;
        }

        public String getTime() {
            return time;
        }

        public double getSale_money() {
            return sale_money;
        }

        public void setBack_num(int back_num) {
            this.back_num = back_num;
        }

        public void setBack_money(double back_money) {
            this.back_money = back_money;
        }

        public void setSale_num(int sale_num) {
            this.sale_num = sale_num;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setSale_money(double sale_money) {
            this.sale_money = sale_money;
        }
    }
}
