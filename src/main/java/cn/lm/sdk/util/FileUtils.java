package cn.lm.sdk.util;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtils {
    /**
     * 删除目录及其中的所有文件
     */
    public static void deleteDir(String path) {
        delete(new File(path));
    }

    private static void delete(File file) {
        // Null for a plain file, so recursion stops there; children go first because a non-empty
        // directory cannot be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // The result is ignored, so a partly deleted tree is not reported.
        file.delete();
    }
}
