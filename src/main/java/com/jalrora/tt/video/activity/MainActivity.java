/*
 * Hosts five tabbed fragments and moves a player view into and out of a full-screen container.
 * Checking a tab runs onCheckedChanged, which creates that tab's fragment on first use and
 * afterwards only hides and shows it, so each fragment keeps its state. A fragment hands over its
 * player view, that view's parent and a controller through onFullscreenChanged. That call flips
 * the full-screen window flag and the requested orientation, and the resulting
 * onConfigurationChanged moves the view between its parent and the container. fullScreen and
 * released carry state from the first call to the second.
 */
package com.jalrora.tt.video.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.jalrora.tt.video.R;
import com.jalrora.tt.video.fragment.ChannelFragment;
import com.jalrora.tt.video.fragment.FollowsFragment;
import com.jalrora.tt.video.fragment.HotPointFragment;
import com.jalrora.tt.video.fragment.MainFragment;
import com.jalrora.tt.video.fragment.MySelfFragment;
import com.jalrora.tt.video.fragment.factory.HotPointListener;

/**
 * 主界面：底部导航切换首页、频道、热点、追剧、我的
 */
public class MainActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener,
        VideoSwitchListener {

    /**
     * A tab's position in this array is the index used by fragments and createFragment, so the
     * three must stay in the same order.
     */
    private static final int[] TAB_IDS = {R.id.tab_home, R.id.tab_channel, R.id.tab_hot, R.id.tab_follows, R.id.tab_mine};
    /**
     * Filled lazily: a slot stays null until its tab is first checked.
     */
    private final Fragment[] fragments = new Fragment[TAB_IDS.length];
    /**
     * The fragment now on screen; it is hidden before the next one is shown.
     */
    private Fragment current;

    private FrameLayout fullScreenContainer;
    private ViewGroup playerView, rootView;
    private HotPointListener playerController;
    /**
     * fullScreen tracks whether this activity asked for landscape; released records whether the
     * last call said the player was being let go.
     */
    private boolean fullScreen, released;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        super.onCreate(savedInstanceState);
        fullScreenContainer = (FrameLayout) findViewById(R.id.player_full);
        RadioGroup tabs = (RadioGroup) findViewById(R.id.main_tabs);
        tabs.setOnCheckedChangeListener(this);
        // Checking the home tab fires onCheckedChanged, which adds the first fragment.
        tabs.check(R.id.tab_home);
    }

    /**
     * Any index other than 0 to 3 falls through to MySelfFragment.
     */
    private Fragment createFragment(int index) {
        switch (index) {
            case 0:
                return new MainFragment();
            case 1:
                return new ChannelFragment();
            case 2:
                return new HotPointFragment();
            case 3:
                return new FollowsFragment();
            default:
                return new MySelfFragment();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Finds the index of the checked id; an id not in TAB_IDS changes nothing. Example:
        // tab_hot matches i = 2, so the first time HotPointFragment is created and added, and
        // after that it is only shown.
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] != checkedId) {
                continue;
            }
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (current != null) {
                // Hiding rather than removing keeps the previous fragment's views and state alive.
                transaction.hide(current);
            }
            if (fragments[i] == null) {
                fragments[i] = createFragment(i);
                transaction.add(R.id.main_content, fragments[i]);
            } else {
                transaction.show(fragments[i]);
            }
            transaction.commit();
            // Set after commit so the next switch hides this fragment.
            current = fragments[i];
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape, back only leaves full screen.
        if (fullScreen) {
            exitFullScreen();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onFullscreenChanged(boolean release, ViewGroup playerView, ViewGroup rootView,
                                    HotPointListener playerController) {
        // Kept so onConfigurationChanged can move the player view once the orientation change
        // arrives.
        this.playerView = playerView;
        this.rootView = rootView;
        this.playerController = playerController;
        // As in CustomcateActivity: a released player can only leave full screen; otherwise the call toggles it.
        this.released = release;
        // Example: a first call with release false enters full screen; a second call with either
        // value leaves it; a call with release true while not full screen only stores the views.
        if (fullScreen) {
            exitFullScreen();
        } else if (!release) {
            fullScreen = true;
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Requesting landscape leads to the configuration change handled below, where the view
            // is actually moved.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    private void exitFullScreen() {
        fullScreen = false;
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The portrait request leads to the move back in onConfigurationChanged.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // No player has asked for full screen yet, or the last one was dropped, so there is
        // nothing to move.
        if (playerView == null) {
            return;
        }
        // The player view moves into the full-screen container in landscape and back in portrait.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The view is removed first because a view can have only one parent; adding it while
            // still attached would throw.
            rootView.removeView(playerView);
            fullScreenContainer.addView(playerView);
            fullScreenContainer.setVisibility(View.VISIBLE);
            playerController.showBackButton();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            fullScreenContainer.removeView(playerView);
            fullScreenContainer.setVisibility(View.GONE);
            // A player that was not released goes back to its original parent; a released one is
            // dropped, so later orientation changes return early at the null check.
            if (!released) {
                rootView.addView(playerView);
                playerController.hideBackButton();
            } else {
                playerView = null;
                playerController = null;
            }
        }
    }
}
