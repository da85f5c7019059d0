/*
 * Reply with only a code and message, parsed through JsonResponseParser.
 */
package cst.purchase.bean;

import cst.purchase.utils.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class LoginOut {
    public int code;
    public String message;
}
