/*
 * Stores playback-history records, one per album, and reads them back newest first in pages of
 * thirty. Records are deleted by key or by album id.
 */
package com.jalrora.tt.video.db.dao;

import android.content.Context;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.jalrora.tt.video.entity.PlayerRecord;

import java.sql.SQLException;
import java.util.List;

public class PlayerRecordDao extends BaseDao {
    public PlayerRecordDao(Context context) {
        super(context);
    }

    public boolean insert(PlayerRecord playerRecord) {
        boolean result = false;
        try {
            // Removing any record for the same album first keeps at most one row per album.
            deleteByAlbumId(playerRecord.getAlbumid());
            int i = getHelper().getDao(PlayerRecord.class).create(playerRecord);
            // create returns the number of rows added, so any positive count means success.
            if(i > 0) {
                result = true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    public List<PlayerRecord> queryPage(int pageNo){
        List<PlayerRecord> listAll = null;
        try {
            int pageSize = 30;
            // Page 0 and negative pages start at row 0. Page 2 starts at 60 and returns rows 60 to
            // 89, ordered by time, newest first.
            int start = pageNo > 0 ? pageNo * pageSize : 0;
            listAll = getHelper().getDao(PlayerRecord.class).
                    queryBuilder().offset((long)start).limit((long)pageSize).orderBy("time", false).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return listAll;
    }

    public boolean deleteByKey(int key) {
        try {
            DeleteBuilder<PlayerRecord, ?>  deleteBuilder = getHelper().getDao(PlayerRecord.class).deleteBuilder();
            deleteBuilder.where().eq("key",key);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * insert also calls this to clear the album's earlier record.
     */
    public boolean deleteByAlbumId(String albumId) {
        try {
            DeleteBuilder<PlayerRecord, ?> deleteBuilder = getHelper().getDao(PlayerRecord.class).deleteBuilder();
            deleteBuilder.where().eq("albumid", albumId);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return true;
    }
}
