/*
 * Opens the second unpacked dictionary database, dcti1.db, through MySQLiteHelper.
 */
package com.solmeria.plugin.Indonesian;

import android.content.Context;

public class MySQLiteHelper1 extends MySQLiteHelper {

    public MySQLiteHelper1(Context context) {
        super(context, "dcti1.db");
    }
}
