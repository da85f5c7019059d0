/*
 * Builds xUtils request params by appending a path to ApiConfig.baseUrl, read on each call, so
 * "shop/me" becomes baseUrl + "shop/me"; baseUrl must end with "/".
 */
package cst.purchase.utils;

import cst.com.base.util.ApiConfig;

import org.xutils.http.RequestParams;

/**
 * 接口请求参数：服务端地址在每次调用时读取，环境切换后立即生效
 */
public class ApiRequest {
    private static final ApiRequest instance = new ApiRequest();

    public static ApiRequest getInstance() {
        return instance;
    }

    public RequestParams createParams(String path) {
        return new RequestParams(ApiConfig.baseUrl + path);
    }
}
