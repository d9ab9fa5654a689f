/*
 * Looks for signs that the app runs on an emulator by checking system properties, known file paths
 * and the app folder layout. Each file-based probe caches its outcome in a static tag, so the
 * filesystem is scanned at most once per process. checkEmulator combines only the property check
 * and the x86 folder check into a "1" or "0" string. checkStaticBin and pingQemu are separate
 * probes that checkEmulator does not call.
 */
package fusion.lm.communal.utils;

import android.os.Build;
import android.util.Log;

import fusion.lm.communal.utils.various.DevicesUtils;
import fusion.lm.communal.utils.various.LmGameLogger;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class EmulatorCheck {

    /**
     * Shared cache convention for all three tags: -1 means not yet checked, 0 means nothing found,
     * and a positive value means a match was found.
     */
    private static int hasX86Tag = -1;
    private static int binTag = -1;
    private static int qimuTag = -1;

    public static boolean checkX86() {
        if (hasX86Tag >= 0) {
            return hasX86Tag <= 0 ? false : true;
        } else {
            // Set before scanning, so even a scan that finds nothing is cached and never repeated.
            hasX86Tag = 0;
            // For example, a path such as /system/app/Foo/lib/x86 is returned as a child of
            // /system/app/Foo/lib and ends with "x86", which sets the tag to 1.
            List<String> path = listPath("/system/app");
            Iterator iterator = path.iterator();

            while (iterator.hasNext()) {
                String result = (String) iterator.next();
                // Stops at the first match, so the tag is at most 1.
                if (result.endsWith("x86")) {
                    ++hasX86Tag;
                    break;
                }
            }

            return (hasX86Tag > 0);
        }
    }

    /**
     * Returns absolute paths found under each subdirectory of path. Files one level down are added
     * directly. For folders one level down, their children are added, reaching two levels below
     * each subdirectory. Deeper levels are not searched, and files directly inside path are
     * ignored.
     */
    public static List<String> listPath(String path) {
        ArrayList result = new ArrayList();

        try {
            File rootDir = new File(path);
            if (rootDir.exists() && rootDir.canRead()) {
                // If any listing returns null, the resulting exception is caught below, and the
                // paths gathered so far are returned.
                File[] subDirs = rootDir.listFiles(new FileFilter() {
                    public boolean accept(File pathname) {
                        return pathname.isDirectory();
                    }
                });
                File[] dirs = subDirs;
                int dirCount = subDirs.length;

                for (int i = 0; i < dirCount; ++i) {
                    File subDir = dirs[i];
                    File[] files = subDir.listFiles();
                    File[] entries = files;
                    int entryCount = files.length;

                    for (int j = 0; j < entryCount; ++j) {
                        File file = entries[j];
                        if (file.isDirectory()) {
                            File[] children = file.listFiles();
                            File[] childList = children;
                            int childCount = children.length;

                            for (int k = 0; k < childCount; ++k) {
                                File son = childList[k];
                                result.add(son.getAbsolutePath());
                            }
                        } else {
                            result.add(file.getAbsolutePath());
                        }
                    }
                }

                return result;
            } else {
                return result;
            }
        } catch (Throwable e) {
            return result;
        }
    }

    public static boolean checkStaticBin() {
        // A cached tag answers at once; only the first call checks the paths.
        if (binTag >= 0) {
            return binTag <= 0 ? false : true;
        } else {
            binTag = 0;
            String path[] = new String[] {
                    "/system/bin/androVM-prop",
                    "/system/bin/androVM-vbox-sf",
                    "/system/bin/androVM_setprop",
                    "/system/bin/get_androVM_host",
                    "/system/bin/mount.vboxsf",
                    "/system/lib/egl/libGLES_emulation.so",
                    "/system/lib/egl/libGLESv1_CM_emulation.so",
                    "/system/lib/egl/libGLESv2_emulation.so",
                    "/system/bin/qemu_props",
                    // 逍遥
                    "/system/bin/microvirtd",
                    "/system/bin/lorretra-prop",
                    // 夜神
                    "/system/bin/nox",
                    "/system/bin/nox-prop",
                    "/system/bin/nox-vbox-sf",
                    "/system/bin/nox-setprop",
                    // 海马
                    "/system/lib/libdroid4x.so",
                    "/system/bin/droid4x",
                    "/system/bin/droid4x-prop",
                    "/system/bin/droid4x-vbox-sf",
                    "/system/bin/droid4x-setprop",
                    // 天天模拟器
                    "/system/bin/ttVM-prop",
                    "/system/bin/ttVM-vbox-sf",
                    "/system/bin/ttVM-setprop",
                    "/system/lib/egl/libEGL_tiantianVM.so",
                    "/system/lib/egl/libGLESv1_CM_tiantianVM.so",
                    "/system/lib/egl/libGLESv2_tiantianVM.so",
                    // bs模拟器
                    "/system/bin/bstcmd_shim",
                    "/system/bin/bstfolderd",
                    "/system/bin/bstsyncfs",
                    "/data/.bluestacks.prop",
                    "/system/lib/egl/libGLES_bst.so",
                    "/system/lib/egl/libGLES_bst.so-arm",
                    // ld模拟器
                    "/system/bin/ldcheck",
                    "/system/bin/ldinit",
                    "/system/bin/ld_vboxsf",
                    "/system/bin/ld-analytics",
                    "/system/lib/libldutils.so",
                    "/system/lib/libldbridge.so",
                    "/data/misc/ld.config",
                    "/data/data/com.android.ld.app",
                    "/data/data/com.android.ld.app/com.ld.data",
                    "/mnt/shared/Other/ldshare",
                    "/data/data/com.android.ld.services",
                    "/data/data/com.ldmnq",
                    // MuMu模拟器
                    "/system/bin/mumu-prop",
                    "/system/bin/mumu_check",
                    "/system/bin/mumu_setprop",
                    "/system/lib/libmumu_vm.so",
                    "/data/misc/mumu.prop",
                    "/data/data/com.mumu.launcher",
                    "/data/data/com.mumu.store",
                    "/mnt/shared/MuMuSharedFolder",
                    "/sdcard/mumudata",
                    //google
                    "/system/lib/libandroidemu.so",
                    "/system/lib/libdroid4x.so",
                    "/system/lib/libldutils.so",
                    "/system/lib64/libandroidemu.so",
                    "/system/lib/libgpustats.so",
                    "/system/lib/libcuttlefish.so",
                    "/system/lib64/libcuttlefish.so"
            };
            try {
                // The first path that exists is logged and ends the loop, so binTag is either 0 or
                // 1.
                for (String aPath : path) {
                    if (new File(aPath).exists()) {
                        Log.e("fusion_lm_sdk", aPath);
                        ++binTag;
                        break;
                    }
                }
            } catch (Throwable ex) {
            }
            return (binTag > 0);
        }
    }

    /**
     * Returns the count itself rather than a boolean: 0 when none of the paths exist and 1 at the
     * first existing path, cached after the first call.
     */
    public static int pingQemu() {
        if (qimuTag >= 0) {
            return qimuTag;
        } else {
            qimuTag = 0;

            try {
                String e[] = new String[]{
                        "/dev/qemu_pipe",
                        "/dev/socket/qemud",
                        "/system/lib/libc_malloc_debug_qemu.so",
                        "/sys/qemu_trace",
                        "/system/bin/qemu-props",
                        "/dev/socket/genyd",
                        "/dev/socket/baseband_genyd",
                };
                for (String aE : e) {
                    if (new File(aE).exists()) {
                        Log.e("fusion_lm_sdk", aE);
                        ++qimuTag;
                        break;
                    }
                }
            } catch (Throwable th) {
            }
            return qimuTag;
        }
    }

    public static String checkEmulator() {
        int scores = 0;

        // One matching system property adds a point on its own.
        if (checkProperties())
            scores += 1;

        // The x86 folders add a point only when the reported ABIs also include an arm one, meaning
        // x86 libraries on a device that reports arm.
        if (checkX86()) {
            // SUPPORTED_ABIS exists from API 21; older versions only have the two CPU_ABI fields.
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                for (String s : Build.SUPPORTED_ABIS) {
                    if (s.contains("arm")) {
                        scores += 1;
                        break;
                    }
                }
            } else {
                if (android.os.Build.CPU_ABI.contains("arm") || android.os.Build.CPU_ABI2.contains("arm")) {
                    scores += 1;
                }
            }


        }

        // A single point is enough, so either check alone yields "1".
        return scores > 0 ? "1" : "0";
    }

    /**
     * Each expected value is matched as a substring of the real property. For example, any
     * ro.build.fingerprint containing "test-keys" counts as a match.
     */
    private static boolean checkProperties() {
        int scores = 0;
        try {
            // LinkedHashMap keeps insertion order, so the properties are checked in the order they
            // are listed.
            LinkedHashMap properties = new LinkedHashMap();
            properties.put("ro.hardware", "goldfish");
            properties.put("ro.kernel.qemu", "1");
            properties.put("ro.product.device", "generic");
            properties.put("ro.product.model", "sdk");
            properties.put("ro.product.brand", "generic");
            properties.put("ro.product.name", "sdk");
            properties.put("ro.build.fingerprint", "test-keys");
            properties.put("ro.product.manufacturer", "unknow");
            Iterator it = properties.keySet().iterator();

            // the loop stops at the first property that matches
            while (it.hasNext()) {
                // Resetting on each pass is safe because the loop ends on the first match.
                scores = 0;
                String key = (String) it.next();
                String value = (String) properties.get(key);
                String property = DevicesUtils.getProperties(key, "");
                // The null check covers a missing property, which then simply does not match.
                if (property != null && property.contains(value)) {
                    scores = 1;
                    break;
                }
            }
        } catch (Exception e) {
            // On an exception the message is logged, and the method returns the result reached so
            // far.
            LmGameLogger.e("lmgame_utils", e.getMessage());
        }

        return (scores > 0);
    }

}
