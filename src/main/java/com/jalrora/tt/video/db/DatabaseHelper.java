/*
 * Opens the local SQLite database through ORMLite and creates the search-record and player-record
 * tables when the database file is first made.
 */
package com.jalrora.tt.video.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.jalrora.tt.video.entity.PlayerRecord;
import com.jalrora.tt.video.entity.SearchRecord;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper{
    private static final String DATABASE_NAME = "db.db";
    private static final int DATABASE_VERSION = 1;
    public DatabaseHelper(Context context) {

        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            // If the first table fails, the exception is printed and the second table is not
            // created.
            TableUtils.createTable(connectionSource, SearchRecord.class);
            TableUtils.createTable(connectionSource,PlayerRecord.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The body is empty, so raising the version leaves existing tables as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {

    }

    @Override
    public void close() {
        super.close();
    }
}
