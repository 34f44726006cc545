/*
 * Opens a local SQLite database named constellation at version 1 that holds one user table of uid
 * and name. The open handle is cached in the public db field. getWritableDB and getReadableDB
 * share that field, so whichever runs first decides the handle both return afterwards. selectUser
 * opens the handle first and then queries by uid.
 */
package com.valranix.master.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    public static final String USER_TABLE_NAME = "tb_user";
    public static final String DATABASE_NAME = "constellation";
    public static int VERSION_CODE = 1;

    public SQLiteDatabase db;


    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                          int version) {
        super(context, name, factory, version);
    }


    public DatabaseHelper(Context context) {
        this(context, DATABASE_NAME, null, VERSION_CODE);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The name column has no declared type, which SQLite accepts.
        db.execSQL("create table " + USER_TABLE_NAME + "(uid int,name)");


    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {


    }

    public Cursor selectUser(String uid) {
        getWritableDB();
        // The uid is bound as a query argument rather than joined into the SQL. The returned
        // cursor belongs to the caller.
        return db.rawQuery("select * from tb_user where uid=?", new String[]{uid});
    }


    public SQLiteDatabase getWritableDB() {
        // The handle is opened on first use only; later calls return the cached one.
        if (db == null) {
            db = getWritableDatabase();
            return db;
        }
        return db;

    }

    public SQLiteDatabase getReadableDB() {
        if (db == null) {
            db = getReadableDatabase();
            return db;
        }
        return db;

    }

}
