/*
 * Opens the stats database file at schema version 1 and offers insert, query and delete on its
 * single table. Each call gets the database from the helper: writable for changes, readable for
 * queries.
 */
package cn.alletia.nga.prefs.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SQLite table of stored stats rows. Its columns stand in the order that StatStore reads them
 * by position: _id, data, priority, insert_time, extend1, extend2.
 */
public class StatTable extends SQLiteOpenHelper {

    private static final String TABLE = "stat";

    public StatTable(Context context) {
        super(context, "nga_stat.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, data BLOB, "
                + "priority INTEGER, insert_time INTEGER, extend1 INTEGER, extend2 TEXT)");
    }

    /**
     * Nothing runs on upgrade, so raising the version past 1 would leave the existing table
     * untouched.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public long insert(ContentValues values) {
        return getWritableDatabase().insert(TABLE, null, values);
    }

    /**
     * Passes no grouping or having. The caller owns the returned cursor and must close it.
     */
    public Cursor query(String[] columns, String where, String[] args, String orderBy) {
        return getReadableDatabase().query(TABLE, columns, where, args, null, null, orderBy);
    }

    public int delete(String where, String[] args) {
        return getWritableDatabase().delete(TABLE, where, args);
    }
}
