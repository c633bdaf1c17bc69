/*
 * Robolectric tests that drive SearchActivity only through its views, the way a user would. They
 * cover opening it from the main screen's search boxes, the typed-word tips, the hot list and its
 * cache, the history list, paging by pull, the empty view and searches that overlap. Each test
 * reaches the screen through open, or through Robolectric directly for the cache test. The search
 * and results helpers then type, tap and read back the titles the result list would show. The
 * shadow keyboard below is applied to every test in the class through the Config annotation.
 */
package com.jalrora.tt.video.search;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.jalrora.tt.video.Launch;
import com.jalrora.tt.video.R;
import com.jalrora.tt.video.StandInTest;
import com.jalrora.tt.video.activity.MainActivity;
import com.jalrora.tt.video.activity.SearchActivity;
import com.jalrora.tt.video.db.dao.SearchRecordDao;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SearchActivityTest.TypingKeyboard.class)
public class SearchActivityTest extends StandInTest {

    /** While the user types, the soft keyboard is active (Robolectric's never is), as the Enter key needs. */
    @Implements(InputMethodManager.class)
    public static class TypingKeyboard extends ShadowInputMethodManager {
        /**
         * Robolectric uses this shadow for every InputMethodManager while these tests run, so the
         * activity's Enter handling sees an active keyboard.
         */
        @Implementation
        protected boolean isActive() {
            return true;
        }
    }


    /**
     * Clears ORMLite's static helper after each test, so the next test, which runs on a fresh
     * application, does not reuse a helper built on this test's context.
     */
    @After
    public void dropHelper() {
        OpenHelperManager.setHelper(null);
    }

    private static SearchActivity open(Intent intent) {
        // setup() runs create, start, resume and visible, and the window focus is given
        // afterwards. A null intent opens the screen with no extras, as the history and paging
        // tests do.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().windowFocusChanged(true).get();
        // Every test built on open starts only after the hot list has at least one row.
        Launch.settle(3000, () -> ((LinearLayout) search.findViewById(R.id.hot_search_listview)).getChildCount() > 0);
        return search;
    }

    private static List<String> texts(View view) {
        return Launch.visibleTexts(view, new ArrayList<String>());
    }

    /** The titles in the result list, once a search started by the tap has answered. */
    private static List<String> search(SearchActivity search, String word, int tap) {
        ((TextView) search.findViewById(R.id.input)).setText(word);
        // The condition never holds, so this call only lets time pass before the tap.
        Launch.settle(1000, () -> false);
        search.findViewById(tap).performClick();
        return results(search);
    }

    private static List<String> results(SearchActivity search) {
        Launch.settle(1000, () -> false);
        ListView list = ((PullToRefreshListView) search.findViewById(R.id.listview)).getRefreshableView();
        List<String> titles = new ArrayList<>();
        // isShown is checked on each pass, so a hidden result list yields an empty list even if
        // its adapter still holds rows. After clear_input, for example, results returns [].
        for (int i = 0; search.findViewById(R.id.listview).isShown() && i < list.getAdapter().getCount(); i++) {
            // A fresh row is built for each adapter position with no convertView, so titles are
            // read even for rows the ListView has not laid out.
            View row = list.getAdapter().getView(i, null, list);
            // Rows without a title view are skipped, so only album rows count.
            if (row.findViewById(R.id.title) != null) titles.add(((TextView) row.findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void searchBoxesOpenSearchWithTheHintAndATypedTipSearchesIt() {
        MainActivity main = Launch.start();
        // The test waits for the main screen's hint, because the search screen opened from that
        // box must show the same word in its input.
        Launch.settle(3000, () -> texts(main.findViewById(R.id.tv_search_hint)).contains("搜索 山海长歌"));
        main.findViewById(R.id.tab_channel).performClick();
        Launch.settle(3000, () -> false);
        // The channel tab's search button is found among the visible touchables by its id. Its
        // start of SearchActivity is then checked from the next started intent.
        for (View view : main.getWindow().getDecorView().getTouchables()) {
            if (view.getId() == R.id.search && view.isShown()) view.performClick();
        }
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.tab_home).performClick();
        main.findViewById(R.id.main_search).performClick();
        // The intent from the home tab's box is opened as it is, so the hint has to travel in that
        // intent to reach the input.
        SearchActivity search = open(shadowOf(main).getNextStartedActivity());
        AutoCompleteTextView input = search.findViewById(R.id.input);
        assertEquals("搜索 山海长歌", input.getText().toString());

        // Robolectric leaves the window's visibility at GONE, and a drop-down shows only in a visible window.
        ReflectionHelpers.setField(ReflectionHelpers.getField(input.getRootView(), "mAttachInfo"), "mWindowVisibility", View.VISIBLE);
        input.requestFocus();
        input.setText("林");
        Launch.settle(3000, input::isPopupShowing);
        // The autocomplete's drop-down is the application's most recent ListPopupWindow.
        ListView tips = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().getListView();
        assertEquals(Arrays.asList("山海长歌", "远航", "长街烟火", "林远"), texts(tips));
        // Position 1 picks the second tip. The search then runs for that word alone and also
        // records it in history.
        tips.performItemClick(tips.getChildAt(1), 1, 1);
        assertEquals(Arrays.asList("远航"), results(search));
        assertEquals(Arrays.asList("远航"), texts(search.findViewById(R.id.search_listview)));
    }

    @Test
    public void hotListComesFromTheServerIsCachedForTheNextVisitAndTappingOneSearchesIt() {
        // Only create runs here, so the assertion below shows that no hot words are filled in
        // before start.
        ActivityController<SearchActivity> first = Robolectric.buildActivity(SearchActivity.class).create();
        LinearLayout hot = first.get().findViewById(R.id.hot_search_listview);
        assertEquals(0, hot.getChildCount());
        first.start().resume().visible();
        Launch.settle(3000, () -> hot.getChildCount() > 0);
        // Each word follows its rank, in the order the views hold them.
        List<String> hotList = Arrays.asList("1", "山海长歌", "2", "远航", "3", "欢乐周末", "4", "星际小队");
        assertEquals(hotList, texts(hot));

        // The second visit reads its list straight after setup with no wait, so the words must
        // come from the first visit's cache.
        SearchActivity second = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertEquals(hotList, texts(second.findViewById(R.id.hot_search_listview)));
        ((LinearLayout) second.findViewById(R.id.hot_search_listview)).getChildAt(2).performClick();
        // Child 2 is the third hot entry. Tapping it searches that word and writes it into the
        // input.
        assertEquals(Arrays.asList("欢乐周末"), results(second));
        assertEquals("欢乐周末", ((TextView) second.findViewById(R.id.input)).getText().toString());
    }

    @Test
    public void historyListsTheSearchesTappingOneSearchesAgainAndClearEmptiesIt() {
        SearchActivity search = open(null);
        // With no saved searches the history block is hidden.
        assertEquals(View.GONE, search.findViewById(R.id.search_local_layout).getVisibility());
        // The two searches use the two different buttons, and both save their word.
        search(search, "苏晴", R.id.search);
        search(search, "远航", R.id.search_icon);
        LinearLayout history = search.findViewById(R.id.search_listview);
        // The newest search comes first.
        assertEquals(Arrays.asList("远航", "苏晴"), texts(history));

        // Child 1 is the older word. Searching it again moves it to the top, as the next assertion
        // shows.
        history.getChildAt(1).performClick();
        assertEquals(Arrays.asList("山海长歌", "城市微光", "雪夜追踪"), results(search));
        assertEquals(Arrays.asList("苏晴", "远航"), texts(history));

        search.findViewById(R.id.clear).performClick();
        assertEquals(View.GONE, search.findViewById(R.id.search_local_layout).getVisibility());
        // Clearing removes the records from the database, not only from the view.
        assertTrue(new SearchRecordDao(search).queryRecent().isEmpty());
    }

    @Test
    public void resultsPageOnPullUpReloadOnPullDownAndOpenTheirAlbum() {
        SearchActivity search = open(null);
        TextView input = search.findViewById(R.id.input);
        input.setText("苏晴");
        // The Enter key starts the search only because the shadow keyboard reports itself active.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        List<String> firstPage = Arrays.asList("山海长歌", "城市微光", "雪夜追踪");
        assertEquals(firstPage, results(search));

        PullToRefreshListView list = search.findViewById(R.id.listview);
        // A pull-up appends the next page, here one more title after the first three.
        search.onPullUpToRefresh(list);
        assertEquals(Arrays.asList("山海长歌", "城市微光", "雪夜追踪", "青瓦巷"), results(search));
        // A pull-down drops the extra page and loads page one again.
        search.onPullDownToRefresh(list);
        assertEquals(firstPage, results(search));

        ListView rows = list.getRefreshableView();
        // Tapping a result opens its album through an ACTION_VIEW intent on the app's own link
        // scheme.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        Intent opened = shadowOf(search).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("dcdvideoapp://tvplay?albumid=a1", opened.getDataString());
    }

    @Test
    public void noResultShowsTheEmptyViewAndClearInputResetsThePage() {
        SearchActivity search = open(null);
        View empty = search.findViewById(R.id.not_search_result);
        // A word with no albums gives an empty list and shows the empty view.
        assertEquals(Arrays.asList(), search(search, "不存在的", R.id.search));
        assertTrue(empty.isShown());
        // a later search that finds albums shows them, not the empty view
        assertEquals(Arrays.asList("远航"), search(search, "远航", R.id.search));
        // The empty view is made INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, empty.getVisibility());

        search.findViewById(R.id.clear_input).performClick();
        // Clearing the input brings back the start page and hides the result list.
        assertTrue(search.findViewById(R.id.scrollview).isShown());
        assertEquals(Arrays.asList(), results(search));
        // the same word again starts over from its first page
        assertEquals(Arrays.asList("远航"), search(search, "远航", R.id.search));

        // an empty box is refused: nothing is searched and nothing saved
        search.findViewById(R.id.clear_input).performClick();
        // A blank word gives no results.
        assertEquals(Arrays.asList(), search(search, " ", R.id.search));
        // History keeps each earlier word once, newest first, and has no entry for the blank box.
        assertEquals(Arrays.asList("远航", "不存在的"), texts(search.findViewById(R.id.search_listview)));
    }

    @Test
    public void aSearchTypedWhileAPageLoadsLeavesThatPageAndAPullOnAnErasedBoxEnds() {
        SearchActivity search = open(null);
        TextView input = search.findViewById(R.id.input);
        input.setText("苏晴");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        results(search);
        PullToRefreshListView list = search.findViewById(R.id.listview);
        search.onPullUpToRefresh(list);
        input.setText("远航");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // The second word was entered while page two was still loading. The list still shows the
        // first word's four titles.
        assertEquals(Arrays.asList("山海长歌", "城市微光", "雪夜追踪", "青瓦巷"), results(search));
        // the next pull searches the word now in the box from its first page
        search.onPullUpToRefresh(list);
        assertEquals(Arrays.asList("远航"), results(search));

        input.setText("");
        // setRefreshing puts the list into its refreshing state without scrolling, which the next
        // pull is expected to end.
        list.setRefreshing(false);
        search.onPullUpToRefresh(list);
        Launch.settle(500, () -> false);
        // A pull with an empty box must not leave the list stuck in its refreshing state.
        assertFalse(list.isRefreshing());
    }
}
