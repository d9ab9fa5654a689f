package cn.lm.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.entry.Session;

import fusion.lm.communal.utils.various.LmGameLogger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 已登录账号的本地数据库：每个用户名一行Session，列为Session的字段。update只写入调用方设置了的字段
 * （非null的文本、非0的数值），其余保留原值；getAllSessions按登录时间由近到远。
 */
public class UserDataBase extends SQLiteOpenHelper {
    private static final String TABLE = "session";
    private static UserDataBase instance;
    /**
     * Columns mirror Session's public fields when the table is created. The database version is 1
     * and onUpgrade changes nothing.
     */
    private final Field[] fields = Session.class.getFields();

    private UserDataBase(Context context) {
        super(context, "lm_sdk_user.db", null, 1);
    }

    public static synchronized UserDataBase getInstance(Context context) {
        if (instance == null) {
            // Holds the application context, so the singleton keeps no Activity alive.
            instance = new UserDataBase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // userName is the primary key, so each account has one row. int fields become INTEGER and
        // all others TEXT; a JSONObject is stored as its JSON text.
        StringBuilder sql = new StringBuilder("CREATE TABLE " + TABLE + " (userName TEXT PRIMARY KEY");
        for (Field field : fields) {
            if (!field.getName().equals("userName")) {
                sql.append(", ").append(field.getName()).append(field.getType() == int.class ? " INTEGER" : " TEXT");
            }
        }
        db.execSQL(sql.append(")").toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 按用户名保存或合并一个会话；没有用户名的会话（如网页中修改的密码）属于当前登录的账号
     */
    public synchronized void update(Session session) {
        String userName = session.userName;
        // Falls back to the current session's account. With neither name present, nothing is
        // saved.
        if (TextUtils.isEmpty(userName) && CallbackResultService.mSession != null) {
            userName = CallbackResultService.mSession.userName;
        }
        if (TextUtils.isEmpty(userName)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("userName", userName);
        try {
            for (Field field : fields) {
                Object value = field.get(session);
                if (value instanceof Integer) {
                    // Zero ints are skipped, so update can never set a numeric column back to 0.
                    if ((Integer) value != 0) {
                        values.put(field.getName(), (Integer) value);
                    }
                } else if (value != null && !field.getName().equals("userName")) {
                    values.put(field.getName(), value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            // After a reflection error the row is still written with the values collected so far.
            LmGameLogger.e("UserDataBase", "" + e);
        }
        SQLiteDatabase db = getWritableDatabase();
        // Update first and insert only when no row matched, which gives one row per userName.
        if (db.update(TABLE, values, "userName = ?", new String[]{userName}) == 0) {
            db.insert(TABLE, null, values);
        }
    }

    public synchronized Session[] getAllSessions() {
        List<Session> sessions = new ArrayList<Session>();
        // timestamp is TEXT, so it is cast to sort as a number. As text, descending order puts "9"
        // before "10".
        Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, "CAST(timestamp AS INTEGER) DESC");
        try {
            while (cursor.moveToNext()) {
                Session session = new Session();
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getName());
                    // A NULL text column reads as "". A NULL int column reads as 0 through getInt.
                    String text = cursor.isNull(index) ? "" : cursor.getString(index);
                    if (field.getType() == int.class) {
                        field.setInt(session, cursor.getInt(index));
                    } else if (field.getType() == JSONObject.class) {
                        // An empty column gives a null riskTipsCfg, not an empty object.
                        field.set(session, text.isEmpty() ? null : new JSONObject(text));
                    } else {
                        field.set(session, text);
                    }
                }
                sessions.add(session);
            }
        } catch (Exception e) {
            // Any exception, such as invalid stored JSON or a missing column, stops reading. Rows
            // already read are still returned.
            LmGameLogger.e("UserDataBase", "" + e);
        } finally {
            cursor.close();
        }
        return sessions.toArray(new Session[0]);
    }
}
