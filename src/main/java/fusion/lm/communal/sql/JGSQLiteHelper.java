/*
 * Creates and opens the crash log database, which has one table with an autoincrement id plus
 * crashtime and log text columns.
 */
package fusion.lm.communal.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class JGSQLiteHelper extends SQLiteOpenHelper {

    private static final int VERSION = 1; //版本
    private static final String NAME = "jg"; //数据库的名字
    public static final String TABLE_NAME = "jg_crash_table";

    public JGSQLiteHelper(Context context) {
        super(context, NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper runs this only when the database file is first created.
        db.execSQL("create table " + TABLE_NAME + " (id integer primary key autoincrement," +
                "crashtime  text,log text)");
    }

    /**
     * Raising VERSION would call this method, which leaves the schema unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
