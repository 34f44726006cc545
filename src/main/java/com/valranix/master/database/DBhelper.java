/*
 * Builds and reads a SQLite table of regions. When the database is first created, each three-field
 * line of a bundled text asset becomes one row. Later reads return the direct children of a code
 * by matching the parent column. Provinces are the children of "0", so callers walk the tree one
 * level at a time through getChildren.
 */
package com.valranix.master.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valranix.master.entity.Area;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * 省市区数据库。建库时从assets/area.txt(每行 code,name,pcode)读入area表。
 */
public class DBhelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "area.db";
    public static final String AREA_TABLE_NAME = "area";
    public static final int VERSION_CODE = 1;

    private Context context;

    public DBhelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION_CODE);
        // The application context is kept so the helper does not hold on to the caller's context,
        // such as an activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // All three columns are text, so codes are matched as strings; "0" and "00" count as
        // different parents.
        db.execSQL("create table " + AREA_TABLE_NAME + "(code text, name text, pcode text)");
        // 整个文件在一个事务里插入
        db.beginTransaction();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    context.getAssets().open("area.txt"), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines that do not split into exactly three fields are skipped. Blank lines are
                // skipped this way, and so are lines ending in an empty field: "11,Beijing,"
                // splits into only two parts because split drops trailing empty strings.
                String[] item = line.trim().split(",");
                if (item.length != 3) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put("code", item[0]);
                values.put("name", item[1]);
                values.put("pcode", item[2]);
                db.insert(AREA_TABLE_NAME, null, values);
            }
            reader.close();
            // This is reached only when the whole file is read without an IOException; if reading
            // fails, the transaction ends without being marked successful and the inserts are not
            // committed.
            db.setTransactionSuccessful();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 所有省份(pcode为"0")
     */
    public ArrayList<Area> getProvince() {
        return getChildren("0");
    }

    /**
     * code下一级的地区，没有时为空列表
     */
    public ArrayList<Area> getChildren(String code) {
        ArrayList<Area> list = new ArrayList<Area>();
        // Rows are ordered by rowid, which is the order the lines were inserted from the file, so
        // each list keeps the file's order.
        Cursor cursor = getReadableDatabase().rawQuery("select code,name,pcode from "
                + AREA_TABLE_NAME + " where pcode=? order by rowid", new String[]{code});
        // A code with no children leaves the cursor empty, so the result is an empty list rather
        // than null.
        while (cursor.moveToNext()) {
            list.add(new Area(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
        }
        cursor.close();
        return list;
    }
}
