package cn.lm.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import cn.lm.sdk.entry.UserInfoList;

import java.io.File;
import java.io.FileReader;
import java.io.BufferedReader;
import java.io.FileWriter;

/**
 * sdk在公共目录中的文件：账号文件USER.DAT、设备标识UTMA.DAT、图片缓存
 */
public class FileUtil {
    /**
     * Ends with "/", which getUserNewList relies on when it appends the file name.
     */
    public static String INFO_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/lm/";
    private static final String UTMA_FILE = "UTMA.DAT";

    public static void initCacheDirPath(Activity activity) {
        // mkdirs returns false when the directory already exists; the result is not checked.
        new File(INFO_DIR).mkdirs();
    }

    /**
     * 保存过的设备标识，没有时为""
     */
    public static String getUtmaInfo(Context context) {
        File file = new File(INFO_DIR, UTMA_FILE);
        // A missing file or a directory reads as "".
        if (!file.isFile()) {
            return "";
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            // Only the first line counts, trimmed of surrounding whitespace.
            String line = reader.readLine();
            return line == null ? "" : line.trim();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void saveUtmaInfo(Context context, String utma) {
        new File(INFO_DIR).mkdirs();
        // false means overwrite; null is saved as empty, which reads back as "".
        try (FileWriter writer = new FileWriter(new File(INFO_DIR, UTMA_FILE), false)) {
            writer.write(utma == null ? "" : utma);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * USER.DAT中保存的账号列表
     */
    public static UserInfoList getUserNewList(Context context) {
        // Resolves to <INFO_DIR>USER.DAT, e.g. ".../Android/data/lm/USER.DAT".
        return UserFileUtil.getInstance(INFO_DIR + "USER.DAT").getUserNewList(context);
    }
}
