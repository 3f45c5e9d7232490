/*
 * Opens the third unpacked dictionary database, dcti2.db, through MySQLiteHelper.
 */
package com.solmeria.plugin.Indonesian;

import android.content.Context;

public class MySQLiteHelper2 extends MySQLiteHelper {

    public MySQLiteHelper2(Context context) {
        super(context, "dcti2.db");
    }
}
