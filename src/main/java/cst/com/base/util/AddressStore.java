package cst.com.base.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 服务端地址的本地存储
 */

public class AddressStore {
    /**
     * 获取保存的服务端地址
     *
     * @param context 上下文
     * @return 服务端地址，未保存时为null
     */
    public static String getAddress(Context context) {
        // The reader and the writer must use the same file name and key.
        SharedPreferences sp = context.getSharedPreferences("APPSERIVERCESharedPreferences", Context.MODE_PRIVATE);
        String path = sp.getString("APPSERIVERADDRESS", null);
        return path;
    }

    /**
     * 保存服务端地址
     *
     * @param context 上下文
     * @param path    服务端地址
     */
    public static void saveAddress(Context context, String path) {
        // Same file and key as getAddress, so a value saved here is what getAddress reads back.
        SharedPreferences sp = context.getSharedPreferences("APPSERIVERCESharedPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("APPSERIVERADDRESS", path);
        // commit writes synchronously, so the address is stored before this returns.
        editor.commit();

    }

}
