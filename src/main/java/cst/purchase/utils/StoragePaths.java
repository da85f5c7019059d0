/*
 * Public static, non-final settings: two external-storage photo directories built when the class
 * loads, and a 30-second connection timeout.
 */
package cst.purchase.utils;

import android.os.Environment;

public class StoragePaths {

    // sd卡系统相册存放路径
    public static String cameraDirectory = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";
    // APP照片存放路径
    public static String photoDirectory = Environment.getExternalStorageDirectory() + "/Photo_CstManage/";
    /** 一次性连接超时时间*/
    public static int timeoutMillis = 30 * 1000;
}
