/*
 * Holds the server base address in a mutable static field shared across the whole process.
 */
package cst.com.base.util;

/**
 * 服务端基础地址
 */
public class ApiConfig {
    public static String baseUrl = "http://api.example/";
}
