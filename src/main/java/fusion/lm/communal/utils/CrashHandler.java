/*
 * Records uncaught crashes and uploads them later. init installs the singleton as the process-wide
 * handler. On a crash it gathers app and Build details plus the stack trace. It writes the report
 * to a file when write-storage permission is granted, and to a database record otherwise. The
 * tryReportLog overloads later post each saved report from a background thread, deleting only
 * those the server accepts with code 0.
 */
package fusion.lm.communal.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Process;

import fusion.lm.communal.bean.LogStatus;
import fusion.lm.communal.primary.PolymerParams;
import fusion.lm.communal.sql.CrashLog;
import fusion.lm.communal.sql.JGDbHelper;
import fusion.lm.communal.urlRequest.PolymerApiUtil;
import fusion.lm.communal.urlRequest.PolymerUrls;
import fusion.lm.communal.utils.various.LmGameLogger;
import fusion.lm.communal.utils.various.PermissionHelper;
import fusion.lm.means.module.CommonInterface;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;
    /**
     * Created eagerly, so getInstance always returns the same handler; init must still run before
     * a crash, or mContext is null when collectDeviceInfo uses it.
     */
    private static CrashHandler INSTANCE = new CrashHandler();
    /**
     * Shared across calls and never cleared: each collectDeviceInfo overwrites the same keys, and
     * saveCrashInfo2File serialises whatever is present.
     */
    private Map<String, String> info = new HashMap<String, String>();
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
    /**
     * Folder name appended to the log directory both when saving and when scanning for uploads, so
     * both must agree on it.
     */
    private String fileN = "lmcrash";
    private boolean isBlocked = false;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
        // Saved before replacing it so uncaughtException can hand the crash on to the handler that
        // was installed previously.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * Runs on a new thread because the upload makes network requests. This overload always takes
     * the file path; uploadCrashLog then checks read permission itself.
     */
    public void tryReportLog(final CommonInterface channelModule) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> headInfo = PolymerApiUtil.getHeadInfo(channelModule);
                uploadCrashLog(headInfo);
            }
        }).start();
    }

    public void tryReportLog(final String channelName, final String channelVersion) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> headInfo = PolymerApiUtil.getHeadInfo(channelName, channelVersion);
                // Mirrors the choice in saveCrashInfo2File: reports were written as files when
                // write permission is held and as database rows otherwise, so each case reads from
                // the matching store.
                if (PermissionHelper.getInstance().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                    uploadCrashLog(headInfo);
                }else{
                    newUploadCrashLog(headInfo);
                }
            }
        }).start();
    }

    void newUploadCrashLog(Map<String, String> param){
        uploadLog(param);
    }

    void uploadLog(Map<String, String> param) {
        List<CrashLog> logs = JGDbHelper.getInstance().getAllList();
        for (CrashLog log : logs) {
            // The same map is reused for every record; these puts overwrite the previous log, so
            // each post carries exactly one report.
            param.put("errorlog", log.toString());
            param.put("extend", "SDK Crash");
            LogStatus requestResult = (LogStatus) PolymerApiUtil.postNafApi(PolymerUrls.getInstance().getUrl(3, "monitor", "error"), param, LogStatus.class);
            // A null result or any nonzero code keeps the row, so it is retried on the next
            // tryReportLog.
            if (requestResult != null && requestResult.getCode() == 0 ){
                JGDbHelper.getInstance().removeLog(log.crashtime);
            }
        }
    }

    public void uncaughtException(Thread thread, Throwable ex) {
        // isBlocked stays false because nothing in this class assigns it, so handleException
        // returns false. The crash therefore goes to the previous handler whenever init found one.
        // Only when there was none does the sleep-then-kill branch run, with the report already
        // saved.
        if (!handleException(ex) && mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            try {
                Thread.sleep(3000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            Process.killProcess(Process.myPid());
            System.exit(1);
        }
    }

    public boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        } else {
            // Must come first, because saveCrashInfo2File writes out the info map that this call
            // fills.
            collectDeviceInfo(mContext);
            saveCrashInfo2File(ex);
            return isBlocked;
        }
    }

    public void collectDeviceInfo(Context ctx) {
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 1);
            if (pi != null) {
                // A missing versionName is stored as the text "null" so the map never holds a null
                // value.
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                this.info.put("versionName", versionName);
                this.info.put("versionCode", versionCode);
                this.info.put("gameId", PolymerParams.getInstance().getFusionGameId());
                this.info.put("pfGameId", PolymerParams.getInstance().getFusionPfGameId());
                this.info.put("version", PolymerParams.SDK_VERSION);
                this.info.put("version_int", "5");
                this.info.put("crasch_time", System.currentTimeMillis() + "");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Every declared field of Build becomes a map entry named after the field, read through
        // reflection.
        Field[] fields = Build.class.getDeclaredFields();
        Field[] allFields = fields;
        int j = fields.length;

        for (int i = 0; i < j; ++i) {
            Field field = allFields[i];

            try {
                field.setAccessible(true);
                // This is the JVM name of the String[] type; such fields, for example the
                // supported ABI list, are stored as JSON array text.
                if (field.getType().getName().equals("[Ljava.lang.String;")) {
                    String[] name1 = (String[]) ((String[]) field.get(new String[0]));
                    JSONArray name = new JSONArray();
                    String[] values = name1;
                    int valueCount = name1.length;

                    for (int k = 0; k < valueCount; ++k) {
                        String s = values[k];
                        name.put(s);
                    }

                    this.info.put(field.getName(), name.toString());
                } else {
                    // The argument is ignored for static fields. A static field whose value is
                    // null is stored as the text "null".
                    this.info.put(field.getName(), String.valueOf(field.get("")));
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

    }

    private String saveCrashInfo2File(Throwable ex) {
        StringBuffer sb = new StringBuffer();
        // Writes one key=value line per entry, ending in CRLF; HashMap iteration gives no fixed
        // order.
        Iterator iterator = this.info.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            sb.append((String) entry.getKey() + "=" + (String) entry.getValue() + "\r\n");
        }

        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);

        // After the full trace, each cause in the chain is printed again as its own trace.
        for (Throwable sw = ex.getCause(); sw != null; sw = sw.getCause()) {
            sw.printStackTrace(printWriter);
        }

        printWriter.close();
        String result = writer.toString();
        sb.append(result);

        try {
            // Decides where the report goes: a file under external storage with permission,
            // otherwise a database row.
            if (PermissionHelper.getInstance().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                long currentTime = System.currentTimeMillis();
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
                String time = formatter.format(new Date());
                // For example "crash-<yyyy-MM-dd-HH-mm-ss>-<millis>.log"; the "crash" prefix is
                // what the upload filter in uploadCrashLog matches.
                String fileName = "crash-" + time + "-" + currentTime + ".log";
                // When storage is not mounted nothing is saved at all, and the method returns
                // null.
                if ("mounted".equals(Environment.getExternalStorageState())) {
                    String path = Environment.getExternalStorageDirectory().getAbsolutePath();
                    String localLogFolderPath = path + "/Android/data/lm/";
                    // From API 30 the folder sits under the app-specific external files directory
                    // instead of the storage root.
                    if (Build.VERSION.SDK_INT >= 30) {
                        localLogFolderPath = mContext.getExternalFilesDir("").getAbsolutePath() + "/Android/data/lm/";
                    }
                    // The extra slash gives "lm//lmcrash", but File normalises repeated
                    // separators, so this is the same folder that uploadCrashLog scans.
                    String logPath = localLogFolderPath + "/" + this.fileN;

                    File dir = new File(logPath);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    FileOutputStream fos = new FileOutputStream(new File(dir, fileName));
                    fos.write(sb.toString().getBytes());
                    fos.close();
                    return fileName;
                }
            } else {
                long saveTime = System.currentTimeMillis();
                // The save time doubles as the row key that uploadLog later passes to removeLog
                // after a successful post.
                CrashLog crashLog = new CrashLog(sb.toString(), saveTime+"");
                JGDbHelper.getInstance().save(crashLog);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Reached after a database save, on unmounted storage or after an IOException; only a file
        // write returns the file name.
        return null;
    }

    void uploadCrashLog(Map<String, String> param) {
        // Without mounted storage, no file reports are looked for or uploaded.
        if ("mounted".equals(Environment.getExternalStorageState())) {
            // Outside a binder transaction these return this process's own pid and uid, so the
            // check tests the app's own permission.
            int people = Binder.getCallingPid();
            int uid = Binder.getCallingUid();
            // -1 means the permission is denied; the method then returns without reading or
            // deleting anything.
            if (this.mContext.checkPermission("android.permission.READ_EXTERNAL_STORAGE", people, uid) == -1) {
                return;
            }

            String path = Environment.getExternalStorageDirectory().getAbsolutePath();
            String localLogFolderPath = path + "/Android/data/lm/";
            if (Build.VERSION.SDK_INT >= 30) {
                localLogFolderPath = mContext.getExternalFilesDir("").getAbsolutePath() + "/Android/data/lm/";
            }
            String logPath = localLogFolderPath + this.fileN;

            File dir = new File(logPath);
            if (!dir.exists()) {
                return;
            }

            // Only names starting with "crash" are taken, matching the names saveCrashInfo2File
            // gives.
            File[] crashFiles = dir.listFiles(new FileFilter() {
                public boolean accept(File pathname) {
                    return pathname.getName().startsWith("crash");
                }
            });
            // listFiles returns null when the folder cannot be listed.
            if (crashFiles == null) {
                return;
            }
            if (crashFiles.length == 0) {
                return;
            }

            File[] files = crashFiles;
            int count = crashFiles.length;

            for (int i = 0; i < count; ++i) {
                File crashFile = files[i];
                // Entries that are not regular files are skipped.
                if (crashFile.isFile()) {
                    uploadLog(param, crashFile);
                }
            }
        }
    }

    void uploadLog(Map<String, String> param, File crashFile) {
        // Missing, non-file or unreadable entries are skipped silently and left in place.
        if (crashFile != null && crashFile.isFile() && crashFile.canRead()) {
            FileInputStream is = null;
            StringBuffer sb = new StringBuffer();

            try {
                is = new FileInputStream(crashFile);
                BufferedReader result = new BufferedReader(new InputStreamReader(is));
                String roomParam = "";

                while ((roomParam = result.readLine()) != null) {
                    // readLine drops each line ending, so the CRLF lines written at save time
                    // arrive joined by "\n".
                    sb.append(roomParam + "\n");
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            // Posts whatever text was read, even if reading failed partway or produced nothing.
            param.put("errorlog", sb.toString());
            param.put("extend", "SDK Crash");
            LogStatus requestResult = (LogStatus) PolymerApiUtil.postNafApi(PolymerUrls.getInstance().getUrl(3, "monitor", "error"), param, LogStatus.class);
            // The file is deleted only when the server returns code 0 and the file is writable;
            // otherwise it stays for the next run.
            if (requestResult != null && requestResult.getCode() == 0 && crashFile.canWrite()) {
                LmGameLogger.d("delete file:" + crashFile.getAbsolutePath());
                crashFile.delete();
            }

        }
    }
}
