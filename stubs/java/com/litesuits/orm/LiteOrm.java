// Stand-in for LiteOrm (com.litesuits.orm), a library no registry serves here: written here from the
// app's callers (KDBBApplication, util.KdbbDB), not the real library. newSingleInstance opens the
// named SQLite database once per application and hands back the same DataBase on later calls.
package com.litesuits.orm;

import android.content.Context;

import com.litesuits.orm.db.DataBase;

public class LiteOrm {
    private static Context openedFor;
    private static String openedName;
    private static DataBase instance;

    public static synchronized DataBase newSingleInstance(Context context, String dbName) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || openedFor != app || !dbName.equals(openedName)) {
            instance = new DataBase(app, dbName);
            openedFor = app;
            openedName = dbName;
        }
        return instance;
    }
}
