/*
 * Runs the signed-in home screen: a ViewPager of pages kept in step with a bottom navigation bar
 * in both directions, where the camera position is never left selected but opens the camera screen
 * instead. mCurrentPage remembers the last real tab so the pager can snap back to it. Local
 * broadcasts with four actions set the notification badge, refresh the balance on the home and
 * store pages, show a snack bar, or switch to the store tab. The receiver lives from onCreate to
 * onDestroy, while isMainPage on the application is true only between onResume and onPause.
 */
package com.edmodo.edmodostudy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.edmodo.edmodostudy.base.BaseAppCompatActivity;
import com.edmodo.edmodostudy.base.MainTabFragmentBase;
import com.edmodo.edmodostudy.manager.analytics.AnalyticsManager;
import com.edmodo.edmodostudy.notification.BadgeActionProvider;
import com.edmodo.edmodostudy.notification.FirebaseNotificationHelper;
import com.edmodo.edmodostudy.notification.NotificationActivity;
import com.edmodo.edmodostudy.section.question.camera.CustomCameraActivity;
import com.edmodo.edmodostudy.section.settings.SettingsActivity;
import com.edmodo.edmodostudy.ui.main.SectionsPagerAdapter;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;

/**
 * The signed-in home: tabs for the sessions, the camera and the store, with the notification
 * badge and the way to settings in the action bar. The camera tab opens the camera screen instead
 * of a page.
 */
public class MainActivity extends BaseAppCompatActivity {

    /**
     * Pager positions. onPageSelected also uses them as menu item indexes, so the adapter's pages
     * and the bottom menu's items must share this order.
     */
    private static final int PAGE_HOME = 0;
    private static final int PAGE_CAMERA = 1;
    private static final int PAGE_STORE = 2;

    private ViewPager mViewPager;
    private BottomNavigationView mNavView;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private BadgeActionProvider mBadgeActionProvider;
    /**
     * The last parsed badge count, kept so the badge can still be applied when the options menu is
     * created after a broadcast has already arrived.
     */
    private int mBadgeCount;
    /**
     * The last selected page other than the camera; it starts at the home page.
     */
    private int mCurrentPage = PAGE_HOME;

    private final BroadcastReceiver mLocalReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The extra is a number as text, which setBadge parses.
            if ("main_page_badge_action".equals(action)) {
                setBadge(intent.getStringExtra("badge"));
            } else if ("need_refresh_balance".equals(action)) {
                refreshBalance();
            } else if ("show_charged_session_snack_bar".equals(action)) {
                // A charge also changes the balance, so the pages are refreshed after the snack
                // bar.
                Snackbar.make(mViewPager, R.string.main_charged_session_snack_bar, Snackbar.LENGTH_LONG).show();
                refreshBalance();
            } else if ("no_session_action".equals(action)) {
                goToSection(R.id.navigation_store);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mViewPager = findViewById(R.id.view_pager);
        mNavView = findViewById(R.id.nav_view);

        mSectionsPagerAdapter = new SectionsPagerAdapter(this, getSupportFragmentManager());
        mViewPager.setAdapter(mSectionsPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == PAGE_CAMERA) {
                    // The camera page holds no content: open the camera and stay on the last tab.
                    mViewPager.setCurrentItem(mCurrentPage);
                    goCameraFloatingAction();
                } else {
                    mCurrentPage = position;
                    mNavView.getMenu().getItem(position).setChecked(true);
                }
            }
        });
        mNavView.setOnNavigationItemSelectedListener(item -> {
            goToSection(item.getItemId());
            // Returning false for the camera keeps the previous item highlighted, since
            // goToSection only opened the camera screen.
            return item.getItemId() != R.id.navigation_camera;
        });

        IntentFilter filter = new IntentFilter();
        filter.addAction("main_page_badge_action");
        filter.addAction("need_refresh_balance");
        filter.addAction("show_charged_session_snack_bar");
        filter.addAction("no_session_action");
        // Registering here rather than in onResume means badge and balance broadcasts are still
        // received while another screen covers this one.
        LocalBroadcastManager.getInstance(this).registerReceiver(mLocalReceiver, filter);

        FirebaseNotificationHelper.init(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        customApplication.isMainPage = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        customApplication.isMainPage = false;
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mLocalReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem notificationItem = menu.findItem(R.id.item_notification);
        // This is null when the notification item has no BadgeActionProvider, and the item then
        // stays a plain menu entry.
        mBadgeActionProvider = (BadgeActionProvider) MenuItemCompat.getActionProvider(notificationItem);
        if (mBadgeActionProvider != null) {
            // Inflating the item's view makes the icon and badge settable.
            MenuItemCompat.getActionView(notificationItem);
            mBadgeActionProvider.setIcon(R.drawable.ic_notification);
            // Applies a count that arrived before the menu existed.
            mBadgeActionProvider.setBadge(mBadgeCount);
            // The provider's own view takes the taps, so they are routed to the same handling as a
            // menu selection.
            mBadgeActionProvider.setOnClickListener(v -> onOptionsItemSelected(notificationItem));
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.item_notification) {
            startActivity(NotificationActivity.createIntent(this));
            return true;
        } else if (id == R.id.item_settings) {
            AnalyticsManager.trackButtonEvent("tap_home_setting", null);
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the tab of a bottom navigation item, e.g. R.id.navigation_store.
     */
    public void goToSection(int menuId) {
        if (menuId == R.id.navigation_camera) {
            goCameraFloatingAction();
            return;
        }
        // Any id other than the store, such as navigation_home, lands on the home page.
        int page = menuId == R.id.navigation_store ? PAGE_STORE : PAGE_HOME;
        mCurrentPage = page;
        // false skips the scroll animation; when the page changes, the page listener still runs
        // and keeps mCurrentPage and the checked item in step.
        mViewPager.setCurrentItem(page, false);
        mNavView.getMenu().findItem(menuId == R.id.navigation_store ? R.id.navigation_store : R.id.navigation_home)
                .setChecked(true);
    }

    /**
     * Starts asking a question: the camera screen.
     */
    public void goCameraFloatingAction() {
        startActivity(new Intent(this, CustomCameraActivity.class));
    }

    private void setBadge(String badge) {
        try {
            // A null value or text that is not a whole number gives 0; for example, "7" gives 7
            // and "abc" gives 0.
            mBadgeCount = badge == null ? 0 : Integer.parseInt(badge);
        } catch (NumberFormatException e) {
            mBadgeCount = 0;
        }
        // Before onCreateOptionsMenu the provider is null, so the count waits in mBadgeCount.
        if (mBadgeActionProvider != null) {
            mBadgeActionProvider.setBadge(mBadgeCount);
        }
    }

    private void refreshBalance() {
        // The camera page is skipped; only the home and store pages are visited.
        for (int page : new int[]{PAGE_HOME, PAGE_STORE}) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(
                    "android:switcher:" + R.id.view_pager + ":" + mSectionsPagerAdapter.getItemId(page));
            // A page that has not been created yet gives null and is skipped; isAdded keeps a
            // detached fragment from being refreshed.
            if (fragment instanceof MainTabFragmentBase && fragment.isAdded()) {
                ((MainTabFragmentBase) fragment).refreshBalance();
            }
        }
    }
}
