/*
 * Serves both as the parsed login reply, through the JsonResponseParser named in @HttpResponse,
 * and as a row of the xUtils "user" table, with one column per field. The reply fields have
 * getters only, so their values come from parsing or from a database read.
 */
package cst.purchase.bean;

import cst.purchase.utils.JsonResponseParser;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.http.annotation.HttpResponse;

/**
 * 登录返回的用户信息，同时保存在本地数据库中用于自动登录
 */
@HttpResponse(parser = JsonResponseParser.class)
@Table(name = "user")
public class UserRespone {
    /**
     * isId with autoGen lets the database assign this key on save; a freshly parsed reply leaves
     * it 0.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "code")
    private int code;
    @Column(name = "message")
    private String message;
    @Column(name = "store_id")
    private String store_id;
    @Column(name = "user_id")
    private String user_id;
    @Column(name = "user_name")
    private String user_name;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getStore_id() {
        return store_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }
}
