/*
 * Creates a directory and any missing parents only when nothing exists at the path. It returns
 * true if the path already exists; otherwise it returns the mkdirs result.
 */
package cst.com.base.util;

import java.io.File;

/**
 * 目录工具：目录不存在时创建
 */
public final class DirUtils {
    public static boolean ensureDir(File file) {
        boolean result = true;
        if (!file.exists()) {
            result = file.mkdirs();
        }
        return result;
    }
}
