/*
 * Wraps one SQLite database holding the table_down download records behind static helpers, so
 * callers never hold a DBHelper instance. Every helper goes through db(), which builds a single
 * DBHelper on first use and returns its writable database. Insert, update and delete can run
 * inside a transaction that is marked successful only when the call returns without throwing, and
 * is ended in finally either way. Queries return a live Cursor that the caller then owns.
 */
package com.garvavia.multifiledownloader.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 下载记录数据库 (download.db)，只有 table_down 一张表。
 * 各方法的 boolean 参数为 true 时，该次修改在一个事务中执行。
 */
public class DBHelper extends SQLiteOpenHelper {

    /**
     * Created by the first db() call and never replaced afterwards, so all helpers share one open
     * database.
     */
    private static DBHelper sHelper;

    private DBHelper(Context context) {
        // Version 1 with an empty onUpgrade, so raising this number would run onUpgrade and leave
        // the existing table as it is.
        super(context, "download.db", null, 1);
    }

    /**
     * synchronized so two threads cannot both see null and build two helpers; the application
     * context is used because the helper outlives any single Activity that called it.
     */
    private static synchronized SQLiteDatabase db(Context context) {
        if (sHelper == null) {
            sHelper = new DBHelper(context.getApplicationContext());
        }
        return sHelper.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // down_id is the primary key, so inserting an id that already exists fails and insertInfo
        // returns false.
        db.execSQL("CREATE TABLE table_down (down_id TEXT PRIMARY KEY, down_name TEXT, down_icon TEXT, "
                + "down_url TEXT, down_file_path TEXT, down_state INTEGER, down_file_size INTEGER, "
                + "down_file_size_ing INTEGER, down_support_range INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Pairs cols[i] with vals[i]. A vals array shorter than cols throws
     * ArrayIndexOutOfBoundsException, and extra vals are ignored. Every value goes in as a string,
     * and SQLite's type affinity converts it for the INTEGER columns.
     */
    private static ContentValues values(String[] cols, String[] vals) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < cols.length; i++) {
            values.put(cols[i], vals[i]);
        }
        return values;
    }

    public static boolean insertInfo(Context context, boolean transaction, String table, String[] cols, String[] vals) {
        SQLiteDatabase db = db(context);
        // The transaction begins before the try, so endTransaction in finally only runs once a
        // transaction really exists.
        if (transaction) db.beginTransaction();
        try {
            long row = db.insert(table, null, values(cols, vals));
            // Reached only when insert did not throw; without this call, endTransaction rolls the
            // insert back.
            if (transaction) db.setTransactionSuccessful();
            // insert reports a failed row as -1, for example a duplicate down_id.
            return row != -1;
        } finally {
            if (transaction) db.endTransaction();
        }
    }

    public static Cursor selectInfo(Context context, String table, String[] columns, String selection,
                                    String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        // Runs without a transaction, and the Cursor stays open until the caller closes it.
        return db(context).query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    public static int updateInfo(Context context, boolean transaction, String table, String[] cols, String[] vals,
                                 String where, String[] whereArgs) {
        SQLiteDatabase db = db(context);
        if (transaction) db.beginTransaction();
        try {
            // Returns the number of rows the where clause matched; a null where updates every row
            // in the table.
            int rows = db.update(table, values(cols, vals), where, whereArgs);
            if (transaction) db.setTransactionSuccessful();
            return rows;
        } finally {
            if (transaction) db.endTransaction();
        }
    }

    public static int deleteInfo(Context context, boolean transaction, String table, String where, String[] whereArgs) {
        SQLiteDatabase db = db(context);
        if (transaction) db.beginTransaction();
        try {
            // A null where deletes every row in the table, and the return value is the count
            // removed.
            int rows = db.delete(table, where, whereArgs);
            if (transaction) db.setTransactionSuccessful();
            return rows;
        } finally {
            if (transaction) db.endTransaction();
        }
    }
}
