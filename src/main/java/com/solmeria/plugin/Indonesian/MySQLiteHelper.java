package com.solmeria.plugin.Indonesian;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// opens dcti.db, the dictionary of the most common words; DctService unpacks it before the first open
public class MySQLiteHelper extends SQLiteOpenHelper {

    public MySQLiteHelper(Context context) {
        this(context, "dcti.db");
    }

    MySQLiteHelper(Context context, String name) {
        super(context, name, null, 1);
    }

    // DctService unpacks the dictionaries and creates the user tables itself
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
