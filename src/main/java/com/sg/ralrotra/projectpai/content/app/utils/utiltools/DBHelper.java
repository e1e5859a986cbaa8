package com.sg.ralrotra.projectpai.content.app.utils.utiltools;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sg.ralrotra.projectpai.content.app.application.MyApplication_Pai;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The app's SQLite databases, one helper per database name, on the application context. The
 * schema (table MainTabCategory of BeanCategory) is created with the database.
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final int DB_VERSION = 1;

    private static final String CREATE_MAIN_TAB_CATEGORY = "create table if not exists MainTabCategory ("
            + "Id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "UserID TEXT, "
            + "Name TEXT, "
            + "CategoryId INTEGER, "
            + "SortIndex INTEGER, "
            + "AddState INTEGER, "
            + "Type INTEGER, "
            + "IfMove INTEGER)";

    private static final HashMap<String, DBHelper> mInstances = new HashMap<String, DBHelper>();

    /**
     * The application this helper was opened for. A new application (a new process) gets a new
     * helper.
     */
    private final Context mAppContext;

    private DBHelper(Context context, String dbName) {
        super(context, dbName, null, DB_VERSION);
        mAppContext = context;
    }

    /**
     * The helper of the database dbName (e.g. "audio.db"); null when there is no application
     * context yet.
     */
    public static synchronized DBHelper getInstance(String dbName) {
        Context context = MyApplication_Pai.getContext();
        if (context == null) {
            return null;
        }
        context = context.getApplicationContext();
        DBHelper helper = mInstances.get(dbName);
        if (helper == null || helper.mAppContext != context) {
            helper = new DBHelper(context, dbName);
            mInstances.put(dbName, helper);
        }
        return helper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_MAIN_TAB_CATEGORY);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Rows of a select with ? arguments; each row maps column name to its value as a String
     * (null for SQL NULL). Returns null when the query fails.
     */
    public synchronized ArrayList<HashMap<String, Object>> query(String sql, String[] args) {
        ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().rawQuery(sql, args);
            while (cursor.moveToNext()) {
                HashMap<String, Object> row = new HashMap<String, Object>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    row.put(cursor.getColumnName(i), cursor.getString(i));
                }
                rows.add(row);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return rows;
    }

    /**
     * True when the row was inserted.
     */
    public synchronized boolean insert(String table, String nullColumnHack, ContentValues values) {
        try {
            return getWritableDatabase().insert(table, nullColumnHack, values) != -1;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * True when the delete ran (also when no row matched).
     */
    public synchronized boolean delete(String table, String whereClause, String[] whereArgs) {
        try {
            getWritableDatabase().delete(table, whereClause, whereArgs);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
