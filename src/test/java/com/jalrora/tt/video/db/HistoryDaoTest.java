/*
 * Tests the two history DAOs against a real ORMLite database under Robolectric. Search records are
 * saved, then read back with repeats merged and the newest first, then cleared. Play records of
 * the same album collapse into one row. Each test builds its DAO from the application context, and
 * the After hook drops ORMLite's cached helper so the next test opens its own database.
 */
package com.jalrora.tt.video.db;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.jalrora.tt.video.db.dao.PlayerRecordDao;
import com.jalrora.tt.video.db.dao.SearchRecordDao;
import com.jalrora.tt.video.entity.PlayerRecord;
import com.jalrora.tt.video.entity.SearchRecord;
import com.jalrora.tt.video.entity.VideoUrl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HistoryDaoTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void dropHelper() {
        // Each test has its own database; the helper cached by ORMLite belongs to the last one.
        OpenHelperManager.setHelper(null);
    }

    @Test
    public void searchHistoryListsEachSearchOnceNewestFirstUntilCleared() throws Exception {
        SearchRecordDao dao = new SearchRecordDao(context);
        for (String text : new String[]{"西游记", "三国", "西游记", "水浒"}) {
            SearchRecord record = new SearchRecord();
            record.setContent(text);
            assertTrue(dao.save(record));
            // Spaces the four saves at least 5 ms apart, so newest-first ordering never meets two
            // records saved at the same moment.
            Thread.sleep(5);
        }
        List<SearchRecord> recent = dao.queryRecent();
        // Four saves with one repeated text leave three rows. The second 西游记 replaces the first,
        // so it ranks after 水浒 (saved last) and before 三国.
        assertEquals(3, recent.size());
        assertEquals("水浒", recent.get(0).getContent());
        assertEquals("西游记", recent.get(1).getContent());
        assertEquals("三国", recent.get(2).getContent());

        assertTrue(dao.clearAll());
        assertTrue(dao.queryRecent().isEmpty());
    }

    @Test
    public void playHistoryKeepsOneRowPerAlbumNewestFirst() {
        PlayerRecordDao dao = new PlayerRecordDao(context);
        // Times 1000, 2000 and 3000. The third play is of album a1 again, so a1 keeps a single row
        // holding 第2集 at time 3000, which sorts ahead of a2 at 2000.
        play(dao, "a1", "第1集", 1000);
        play(dao, "a2", "第1集", 2000);
        play(dao, "a1", "第2集", 3000);

        List<PlayerRecord> page = dao.queryPage(0);
        assertEquals(2, page.size());
        assertEquals("a1", page.get(0).getAlbumid());
        assertEquals("第2集", page.get(0).getTitle());
        assertEquals("dcdvideoapp://tvplay?albumid=a1", page.get(0).getPath());
        assertEquals("a2", page.get(1).getAlbumid());
    }

    /**
     * The title comes from a VideoUrl through fromVideoUrl, and path and album id are set after
     * that call, so whatever fromVideoUrl sets cannot replace them. Insert must report success.
     */
    private static void play(PlayerRecordDao dao, String albumId, String title, long time) {
        VideoUrl episode = new VideoUrl();
        episode.setTitle(title);
        PlayerRecord record = new PlayerRecord();
        record.setTime(time);
        record.fromVideoUrl(episode);
        record.setPath("dcdvideoapp://tvplay?albumid=" + albumId);
        record.setAlbumid(albumId);
        assertTrue(dao.insert(record));
    }
}
