/*
 * Keeps a local SQLite table of orders that still need a status check. SQLiteOpenHelper calls
 * onCreate for a new database, and calls onUpgrade when the stored version is lower than the
 * version passed to the constructor.
 */
package com.mk.sdk.manager.api;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地订单库（"MKOrderStatus.DB"，版本 3）：表 MKOrderStatus 存待查询的订单。
 * time 是下次查询的时间（秒），count 是已查询次数，totalFee 以分计。
 */
public class MKSQLiteOpenHelper extends SQLiteOpenHelper {

    /**
     * "if not exists" keeps this statement harmless when the table is already there, because
     * onUpgrade runs it again right after its drop.
     */
    private static final String CREATE_ORDER_STATUS = "create table if not exists MKOrderStatus("
            + "orderId text, productName text, time integer, count integer, totalFee integer, status integer)";

    public MKSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_ORDER_STATUS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //旧版本的表结构不同，升级时重建
        db.execSQL("drop table if exists MKOrderStatus");
        // The drop runs first, so any pending orders stored under the old schema are lost, and the
        // upgraded database starts with an empty table.
        onCreate(db);
    }
}
