/*
 * Lazily builds a single ORMLite open helper for epub_book.db and creates the book table from the
 * Book annotations when the database is first created.
 */
package com.zenrevik.epubreader.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * 书库数据库 (epub_book.db)
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static DatabaseHelper instance;

    private DatabaseHelper(Context context) {
        super(context, "epub_book.db", null, 1);
    }

    /**
     * synchronized so concurrent first calls cannot build two helpers; once one exists, the
     * context passed to later calls is ignored.
     */
    public static synchronized DatabaseHelper getHelper(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, Book.class);
        } catch (SQLException e) {
            // onCreate cannot throw SQLException, so a failed table creation is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Empty, so a higher version number would leave the existing book table unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }
}
