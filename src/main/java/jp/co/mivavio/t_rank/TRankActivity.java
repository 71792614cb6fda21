/*
 * Shows the ranking screen as a tab host built from the launch intent's extras. The ranking tab,
 * backed by BoardParentFragment, is always added, and the invite tab only when WITH_INVITE is
 * true, which is also the default. The keyboard is closed on each tab switch, and an impression is
 * sent each time onCreate runs. Back on the ranking tab first pops the board fragment's child back
 * stack and closes the activity only when nothing was popped.
 */
package jp.co.mivavio.t_rank;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TabHost;
import android.widget.TabWidget;

import java.util.List;

import jp.co.mivavio.t_rank.view.TabView;

public class TRankActivity extends FragmentActivity {
    private FragmentTabHost host;

    /**
     * Extra keys read in onCreate; TRank's presentRanking and presentInvite set them.
     */
    public static final String BOARD_POSITION = "boardPosition";
    public static final String WITH_INVITE = "with_invite";
    public static final String INVITE = "invite";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing board position reads as -1, and then no argument is put in the bundle, so
        // BoardParentFragment receives an empty bundle.
        int boardPosition = getIntent().getIntExtra(BOARD_POSITION, -1);
        boolean withInvite = getIntent().getBooleanExtra(WITH_INVITE, true);
        boolean invite = getIntent().getBooleanExtra(INVITE, false);

        setContentView(R.layout.tr_activity_trank);

        host = (FragmentTabHost) findViewById(android.R.id.tabhost);
        host.setup(this, getSupportFragmentManager(), R.id.content);
        TabWidget tabBar = (TabWidget) findViewById(android.R.id.tabs);

        Bundle args1 = new Bundle();
        // The position is passed on unchecked, as TRank sent it.
        if (boardPosition != -1) {
            args1.putInt(BOARD_POSITION, boardPosition);
        }
        TabHost.TabSpec tab1 = createTabSpec(host, "tab1", R.layout.tr_tab_ranking);
        host.addTab(tab1, BoardParentFragment.class, args1);

        // Tab order matters: the ranking tab is index 0 and the invite tab index 1, which
        // setCurrentTab and onBackPressed rely on.
        if (withInvite) {
            TabHost.TabSpec tab2 = createTabSpec(host, "tab2", R.layout.tr_tab_invite);
            host.addTab(tab2, InviteFragment.class, null);
            // INVITE has effect only when the invite tab exists; with WITH_INVITE false the
            // ranking tab stays selected.
            if (invite) {
                host.setCurrentTab(1);
            }
        }
        else {
            // With a single tab the bar serves no purpose, so it is removed from the layout.
            tabBar.setVisibility(View.GONE);
        }

        host.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // タブ切り替え時にキーボードを閉じる
                View current = TRankActivity.this.getCurrentFocus();
                if (current != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(current.getWindowToken(), 0);
                }
            }
         });

        // Runs on every onCreate, including when the activity is recreated.
        new ImpressionApi(this).sendImpression();
    }

    @Override
    public void onBackPressed() {
        // Scans the attached fragments for the first BoardParentFragment, because the board
        // screens are stacked in its child fragment manager.
        if (host.getCurrentTab() == 0) {
            List<Fragment> list = getSupportFragmentManager().getFragments();
            Fragment fragment = null;
            for (Fragment f : list) {
                if (f instanceof BoardParentFragment) {
                    fragment = f;
                    break;
                }
            }
            if (fragment != null) {
                FragmentManager manager = fragment.getChildFragmentManager();
                // A successful pop consumes the back press, so the user steps back within the
                // ranking tab before leaving it.
                if (manager.popBackStackImmediate()) {
                    return;
                }
            }
            finish();
        }
        else {
            finish();
        }
    }

    /**
     * Builds a tab whose indicator is a TabView inflated from the given layout instead of a text
     * label.
     */
    private TabHost.TabSpec createTabSpec(TabHost host, String tag, int layoutId) {
        TabHost.TabSpec tab = host.newTabSpec(tag);
        TabView tabWidget = new TabView(this, layoutId);
        tab.setIndicator(tabWidget);
        return tab;
    }
}
