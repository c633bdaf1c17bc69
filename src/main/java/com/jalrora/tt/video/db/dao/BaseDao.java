/*
 * Base for the data-access classes: it holds a context and hands out the shared database helper
 * from ORMLite's helper manager, or null when there is no context.
 */
package com.jalrora.tt.video.db.dao;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.jalrora.tt.video.db.DatabaseHelper;

public class BaseDao {
    protected Context context;
    public BaseDao(Context context) {
        this.context = context;
    }
    public DatabaseHelper getHelper() {
        return context == null ? null : OpenHelperManager.getHelper(context, DatabaseHelper.class);
    }
}
