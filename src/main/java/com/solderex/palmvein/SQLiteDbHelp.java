/*
 * Opens the local SQLite database palm_index.db and defines its single palm_index table, which
 * holds an auto-incremented palmId, two BLOB template columns and a palmToken that must be unique
 * and non-null. The table is created the first time the database is opened, and it is dropped and
 * rebuilt whenever DATABASE_VERSION is raised.
 */
package com.solderex.palmvein;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteDbHelp extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "palm_index.db";

    public static final int DATABASE_VERSION = 1;

    public static final String TABLE_NAME = "palm_index";

    /**
     * "palmId" INTEGER PRIMARY KEY  得静脉特征ID
     * "indexTmpl" blob 本地索引得信息得数据
     * "palmToken" VARCHAR(128) UNIQUE NOT NULL 客户的唯一标识
     * "palmTmpl" blob 采集静脉数据生成得静脉模板
     */

    public SQLiteDbHelp(Context context) {
        // Passing null for the cursor factory gives default cursors; raising DATABASE_VERSION
        // above the version stored on the device makes the helper call onUpgrade.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version bump drops the table and every stored row, so enrolled palm data does not
        // survive an upgrade.
        db.execSQL(SQL_DELETE_ENTRIES);
        onCreate(db);
    }

    /**
     * Because of the UNIQUE NOT NULL rule on palmToken, inserting a duplicate token or a row
     * without a token fails with a constraint error.
     */
    private static final String SQL_CREATE_TABLE =
            "CREATE TABLE " + TABLE_NAME + " (" +
                    "\"palmId\" INTEGER PRIMARY KEY AUTOINCREMENT " + "," +
                    "\"indexTmpl\" BLOB" + "," +
                    "\"palmToken\" VARCHAR(128) UNIQUE NOT NULL" + "," +
                    "\"palmTmpl\" BLOB" + ");";

    private static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + TABLE_NAME;
}
