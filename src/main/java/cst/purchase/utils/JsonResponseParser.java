/*
 * Parses xUtils HTTP responses: the before and after request hooks do nothing, and each raw
 * response string is logged, then mapped by JsonUtils onto the requested result class.
 */
package cst.purchase.utils;

import android.util.Log;

import java.lang.reflect.Type;

import cst.com.base.util.JsonUtils;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class JsonResponseParser implements ResponseParser<String> {
    private static final String TAG = "JsonResponseParser";

    @Override
    public void beforeRequest(UriRequest request) {
    }

    @Override
    public void afterRequest(UriRequest request) {
    }

    @Override
    public Object parse(Type resultType, Class<?> resultClass, String result) {
        Log.i(TAG, "result=" + result);
        return JsonUtils.fromJson(result, resultClass);
    }
}
