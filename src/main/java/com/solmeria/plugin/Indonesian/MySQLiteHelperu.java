/*
 * Opens usdb.db, the database that holds the user's learned words.
 */
package com.solmeria.plugin.Indonesian;

import android.content.Context;

public class MySQLiteHelperu extends MySQLiteHelper {

    public MySQLiteHelperu(Context context) {
        super(context, "usdb.db");
    }
}
