/*
 * Saves search terms with the current time and returns the five most recent distinct terms. It can
 * also clear them all through the shared database helper.
 */
package com.jalrora.tt.video.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.jalrora.tt.video.entity.SearchRecord;

import java.sql.SQLException;
import java.util.List;

public class SearchRecordDao extends BaseDao {
    public SearchRecordDao(Context context) {
        super(context);
    }

    public boolean save(SearchRecord record) {
        boolean result = false;
        try {
            // The time is set on every save, and queryRecent orders by it.
            record.setTime(System.currentTimeMillis());
            Dao.CreateOrUpdateStatus sr = getHelper().getDao(SearchRecord.class).createOrUpdate(record);
            if(sr != null) {
                result = true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    public boolean clearAll() {
        boolean result = false;
        try {
            String sql = "Delete from SearchRecord";
            int i = getHelper().getDao(SearchRecord.class).executeRaw(sql);
            // The result is true only when at least one row was deleted, so clearing an empty
            // table returns false.
            if(i > 0) {
                result = true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    public List<SearchRecord> queryRecent() {
        List<SearchRecord> listAll = null;
        try {
            listAll = getHelper().getDao(SearchRecord.class).
                    queryBuilder().limit((long)5).orderBy("time", false).groupBy("content").query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return listAll;
    }
}
