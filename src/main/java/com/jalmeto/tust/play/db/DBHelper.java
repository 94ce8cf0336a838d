/*
 * Opens the download database and creates its single table, which ThreadDAOImpl reads and writes
 * through the TABLE name. getInstance returns one shared helper built on the application context.
 */
package com.jalmeto.tust.play.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The download queue database: one table, a row per queued file.
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "download.db";
    private static final int VERSION = 1;
    static final String TABLE = "thread_info";

    /**
     * thread_id is unique, so a second row for the same file id is rejected, and ThreadDAOImpl's
     * insert or ignore makes that a no-op. _id grows with each insert and gives the queue order.
     */
    private static final String SQL_CREATE = "create table " + TABLE + " ("
            + "_id integer primary key autoincrement, "
            + "thread_id text unique, url text, name text, finished integer)";
    private static final String SQL_DROP = "drop table if exists " + TABLE;

    private static DBHelper sHelper;
    private Context mContext;

    private DBHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
        mContext = context;
    }

    // One helper per application, so the service's thread and the screens share a connection
    public static synchronized DBHelper getInstance(Context context) {
        Context app = context.getApplicationContext();
        // Only the application context is kept, so passing an activity still returns the same
        // helper.
        if (sHelper == null || sHelper.mContext != app) {
            sHelper = new DBHelper(app);
        }
        return sHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the table and creates it again, discarding every queued row.
        db.execSQL(SQL_DROP);
        db.execSQL(SQL_CREATE);
    }
}
