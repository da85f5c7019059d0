/*
 * Holds only a result code and a message, parsed by JsonResponseParser as the @HttpResponse
 * annotation names.
 */
package cst.purchase.bean;

import cst.purchase.utils.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * 只有结果码和提示的接口返回值（如 shop/order/modify）
 */
@HttpResponse(parser = JsonResponseParser.class)
public class PublicResultRespone {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
