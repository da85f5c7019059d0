/*
 * Parses a JSON string into an instance of the given class with a fresh Gson each call. If parsing
 * throws, it prints the stack trace and a message and returns null.
 */
package cst.com.base.util;

import com.google.gson.Gson;

/**
 * Gson解析对象
 */

public class JsonUtils {

    /**
     * Json解析成对象，解析失败返回null
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        T result = null;
        try {
            Gson gson = new Gson();
            result = gson.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("解析json失败");

        }
        return result;
    }

}
