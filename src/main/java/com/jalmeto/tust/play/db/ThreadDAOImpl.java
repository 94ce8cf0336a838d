/*
 * Reads and writes download-queue rows through the shared DBHelper, mapping a ThreadInfo's id,
 * url, name and finished count to the columns thread_id, url, name and finished. Every method is
 * synchronized on this DAO instance, and values are passed as bind arguments, not pasted into the
 * SQL. Progress, end and speed are not stored, so getThread returns them as 0.
 */
package com.jalmeto.tust.play.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalmeto.tust.play.datas.ThreadInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The download queue kept in SQLite; rows come back in the order they were queued.
 */
public class ThreadDAOImpl implements ThreadDAO {
    private DBHelper mHelper;

    public ThreadDAOImpl(Context context) {
        mHelper = DBHelper.getInstance(context);
    }

    @Override
    public synchronized boolean isExists(String id) {
        SQLiteDatabase db = mHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select _id from " + DBHelper.TABLE + " where thread_id = ?",
                new String[]{id});
        // moveToNext is true only when at least one row matched, and the cursor is closed before
        // the result is returned.
        boolean exists = cursor.moveToNext();
        cursor.close();
        return exists;
    }

    @Override
    public synchronized void insertThread(ThreadInfo threadInfo) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // Because thread_id is unique, queuing an id already present leaves the existing row and
        // its finished count unchanged.
        db.execSQL("insert or ignore into " + DBHelper.TABLE + " (thread_id, url, name, finished) values (?, ?, ?, ?)",
                new Object[]{threadInfo.getId(), threadInfo.getUrl(), threadInfo.getName(), threadInfo.getFinished()});
    }

    @Override
    public synchronized void deleteThread(String id) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        db.execSQL("delete from " + DBHelper.TABLE + " where thread_id = ?", new Object[]{id});
    }

    @Override
    public synchronized void updateThread(String id, long finished) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // Only the finished count changes; an id with no row updates nothing.
        db.execSQL("update " + DBHelper.TABLE + " set finished = ? where thread_id = ?",
                new Object[]{finished, id});
    }

    @Override
    public synchronized void deleteAll() {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        db.execSQL("delete from " + DBHelper.TABLE);
    }

    @Override
    public synchronized List<ThreadInfo> getThread() {
        List<ThreadInfo> list = new ArrayList<>();
        SQLiteDatabase db = mHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select thread_id, url, name, finished from " + DBHelper.TABLE
                + " order by _id", null);
        while (cursor.moveToNext()) {
            ThreadInfo info = new ThreadInfo();
            info.setId(cursor.getString(0));
            info.setUrl(cursor.getString(1));
            info.setName(cursor.getString(2));
            info.setFinished(cursor.getLong(3));
            list.add(info);
        }
        cursor.close();
        return list;
    }
}
