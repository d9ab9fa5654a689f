/*
 * Stores crash logs in one SQLite table and reads or deletes them by crash time, through a single
 * shared instance. init must be called with a Context first, since openDatabase and getFirst use
 * the helper it creates. save, getAllList and removeLog share one connection through a counted
 * openDatabase and closeDatabase pair, while getFirst opens and closes its own readable handle.
 * Exceptions in the counted methods are printed and not rethrown.
 */
package fusion.lm.communal.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 提供的api功能
 * 存储一条crash日志，查询存储的全部crash日志，查询最上面那条日志，根据时间删除日志
 */
public class JGDbHelper {

    private JGSQLiteHelper mySQLiteHelper;

    private SQLiteDatabase mDatabase;
    /**
     * Number of callers currently holding mDatabase; the connection is opened for the first holder
     * and closed after the last.
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();

    // Singleton
    private static JGDbHelper INSTANCE;

    private JGDbHelper() {
    }

    /**
     * Creates the instance on the first call; init still has to be called afterwards to attach a
     * Context.
     */
    public static JGDbHelper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new JGDbHelper();
        }
        return INSTANCE;
    }

    /**
     * Only the first call creates the helper; later calls ignore their Context.
     */
    public void init(Context context) {
        if (mySQLiteHelper == null) {
            mySQLiteHelper = new JGSQLiteHelper(context);
        }
    }

    /**
     * Only the call that raises the count from 0 to 1 opens the connection; later calls get the
     * same handle.
     */
    public synchronized SQLiteDatabase openDatabase() {
        if (mOpenCounter.incrementAndGet() == 1) {
            mDatabase = mySQLiteHelper.getWritableDatabase();
        }
        return mDatabase;
    }

    /**
     * Example: two opens give a count of 2, and one close leaves 1 with the database still open.
     * The second close reaches 0 and closes it.
     */
    public synchronized void closeDatabase() {
        if (mOpenCounter.decrementAndGet() == 0) {
            mDatabase.close();
        }
    }


    /**
     * 存储一条log
     *
     * @param crashLog
     */
    public void save(CrashLog crashLog) {
        try {
            SQLiteDatabase database = openDatabase();

            // The cursor is only tested for null before the insert and is then closed; its rows
            // are never read.
            Cursor query = database.query(JGSQLiteHelper.TABLE_NAME, null, null, null, null, null, null); // 返回游标
            if (query != null) {
                ContentValues values = new ContentValues();
                values.put("log", crashLog.log);
                values.put("crashtime", crashLog.crashtime);

                // 插入数据库
                database.insert(JGSQLiteHelper.TABLE_NAME, null, values);

                query.close();
            }
            closeDatabase();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /* 从数据库取出全部日志 */
    public List<CrashLog> getAllList() {

        List<CrashLog> list = new ArrayList<>();

        try {
            SQLiteDatabase database = openDatabase();
            // Rows are sorted by the crashtime text in descending order.
            Cursor cursor = database.rawQuery("select * from " + JGSQLiteHelper.TABLE_NAME + " order by crashtime desc", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String log = cursor.getString(cursor.getColumnIndex("log"));
                    String crashtime = cursor.getString(cursor.getColumnIndex("crashtime"));
                    // A row whose log is null or empty adds a null entry instead of being skipped,
                    // so callers must handle nulls in the list.
                    CrashLog entity = (TextUtils.isEmpty(log) || log == null) ? null : new CrashLog(log, crashtime + "");
                    list.add(entity);
                }
                cursor.close();
            }
            closeDatabase();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return list;
    }

    /* 取出存取到数据库的最上面的那条日志 */
    public CrashLog getFirst() {
        CrashLog crashLog = null;
        // Uses a readable handle outside the open counter and closes it before returning. When the
        // table has no rows, null is returned.
        SQLiteDatabase database = mySQLiteHelper.getReadableDatabase();
        Cursor cursor = database.rawQuery("select * from " + JGSQLiteHelper.TABLE_NAME + " order by crashtime desc limit 1", null);
        if (cursor.moveToFirst()) {
            String log = cursor.getString(cursor.getColumnIndex("log"));
            long crashtime = System.currentTimeMillis();  // 将时间看成当前时间
            crashLog = new CrashLog(log, crashtime + "");

        }
        cursor.close();
        database.close();
        return crashLog;
    }

    /* 根据crashtime移除某条日志 */
    public void removeLog(String crashtime) {
        try {
            SQLiteDatabase database = openDatabase();
            // Deletes every row whose crashtime text equals the argument exactly; if no row
            // matches, nothing is removed.
            database.delete(JGSQLiteHelper.TABLE_NAME, "crashtime = ?", new String[]{crashtime});
            closeDatabase();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
