/*
 * Hosts the news reader's main screen: a ViewPager of FeedListFragment pages, one per enabled RSS
 * category plus a favorites page, and a horizontal RecyclerView tab strip kept in step with it.
 * fragmentsList and nameCategory are filled together and stay index-aligned, so page i, tab i and
 * the saved fragment key nameCategory[i] all refer to the same category. Search text,
 * swipe-refresh results and search collapse are exchanged with the pages through EventBus, while
 * mSearchMode tracks whether the search action view is in use. Drawer opens, page changes and tab
 * taps also advance a tutorial sequence and a feedback-dialog counter kept in Preferences.
 */
package com.david.news.ui.rss_feed;

import android.app.Activity;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.StringRes;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.david.news.R;
import com.david.news.base.BaseActivity;
import com.david.news.base.EventBusMessages;
import com.david.news.callbacks.IFabVisibility;
import com.david.news.callbacks.INotificationScrollPagePosition;
import com.david.news.callbacks.ITabStripListener;
import com.david.news.database.MySQLiteOpenHelper;
import com.david.news.notifications.NotificationsIntentService;
import com.david.news.rss.RssCategory;
import com.david.news.ui.my_links.MyLinksActivity;
import com.david.news.ui.settings.AboutActivity;
import com.david.news.ui.settings.RssPrefsActivity;
import com.david.news.ui.settings.SettingPrefsActivity;
import com.david.news.util.Analytics;
import com.david.news.util.CustomLog;
import com.david.news.util.Preferences;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;

import java.util.ArrayList;
import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity
        implements NavigationView.OnNavigationItemSelectedListener,
        ITabStripListener, IFabVisibility, SearchView.OnQueryTextListener, INotificationScrollPagePosition, View.OnClickListener {
    /**
     * Values of mSearchMode; SEARCH_MODE is set while the search view is expanded or has had text
     * typed or submitted.
     */
    public static final int NORMAL_MODE = 0;
    public static final int SEARCH_MODE = 1;
    public static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Static, so it holds the link from the notification extra of the most recent onCreate or
     * onResume; onScrollToPage resets it to empty once the matching page is shown.
     */
    public static String NOTIFICATION_LINK = "";
    private int mSearchMode = NORMAL_MODE;
    private MenuItem searchMenuItem;
    private SearchView searchView;
    private RecyclerView mTabStrip;
    private FloatingActionButton fab;
    private StripAdapter mStripAdapter;
    private ViewPager mViewPager;
    private MyPagerAdapter mPagerAdapter;
    /**
     * Pages in display order; the last entry is always the favorites page built by
     * setActiveFragments.
     */
    private LinkedList<FeedListFragment> fragmentsList;
    /**
     * Tab titles, one per entry of fragmentsList at the same index; also used as the keys for
     * saving each fragment in the instance state bundle.
     */
    private ArrayList<String> nameCategory;

    private Preferences mPreferences;
    private DrawerLayout drawer;
    private Toolbar mToolbar;

    // ------------ LIFE CYCLE ----------------------------------------------------------------//
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Builds the screen in a fixed order: views first, then tutorials and the drawer, then the
        // page lists, and only after that the tab strip and pager, since both adapters read
        // fragmentsList and nameCategory.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        if (getIntent().hasExtra(NotificationsIntentService.NOTIFICATION_ITEM_LINK)) {
            NOTIFICATION_LINK = getIntent().getStringExtra(NotificationsIntentService.NOTIFICATION_ITEM_LINK);
        } else {
            NOTIFICATION_LINK = "";
        }
        CustomLog.LogDebug("ActivityCallbacks", "onCreate " + NOTIFICATION_LINK);

        mPreferences = Preferences.INSTANCE;
        // Called only for its side effect; the returned instance is not kept.
        MySQLiteOpenHelper.getInstance();

        mToolbar = findViewById(R.id.toolbar);
        mViewPager = findViewById(R.id.viewPager);
        mTabStrip = findViewById(R.id.recycler_strip);
        drawer = findViewById(R.id.drawer_layout);
        fab = findViewById(R.id.fab);
        // The FAB starts hidden and is shown only when onFabVisibilityEvent receives a mode that
        // does not end with HIDE.
        fab.hide();

        // set LayoutManager and Orientation to strip adapter
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mTabStrip.setLayoutManager(layoutManager);

        // ------------ TUTORIAL ------------------------------------//
        initTutorials(true);
        //----------------------------------------------------------//

        // ------------ TOOL BAR ------------------------------------//
        setSupportActionBar(mToolbar);

        // ------------ NAVIGATION VIEW  ----------------------------//
        setNavigationView();

        // that is mean that its created at first time
        if (savedInstanceState == null) {
            // create all the active fragments
            setActiveFragments();
        } else {
            // On recreation the fragments are not rebuilt but fetched back from the fragment
            // manager, each under the tab title it was saved with in onSaveInstanceState, which
            // keeps both lists in the same order.
            fragmentsList = new LinkedList<>();
            nameCategory = new ArrayList<>(savedInstanceState.getStringArrayList("nameCategory"));
            int size = nameCategory.size();
            for (int index = 0; index < size; index++) {
                fragmentsList.add((FeedListFragment) getSupportFragmentManager().getFragment(savedInstanceState, nameCategory.get(index)));
            }
        }

        // ------------ TAB STRIP -----------------------------------//
        setTabStrip();

        // ------------ VIEW_PAGER  ---------------------------------//
        setViewPager();

        // ------------ FAB SPEED DIAL  -----------------------------//
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls the visible page to its top and hides the button until a page asks for
                // it again.
                mPagerAdapter.getItem(mViewPager.getCurrentItem()).scrollUp(true);
                fab.hide();
            }
        });

        // For an ACTION_VIEW intent the pager gets the list size, one past the last index;
        // ViewPager clamps this to the last page, which is the favorites page.
        if (getIntent() != null && getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_VIEW)) {
            mViewPager.setCurrentItem(fragmentsList.size());
        }
    }

    /**
     * Pops every back stack entry first, then stores the tab titles and each fragment under its
     * own title; a fragment whose putFragment throws IllegalStateException is logged and skipped
     * so the rest are still saved.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        FragmentManager fm = getSupportFragmentManager();
        for (int i = 0; i < fm.getBackStackEntryCount(); ++i) {
            fm.popBackStack();
        }

        outState.putStringArrayList("nameCategory", nameCategory);
        int size = nameCategory.size();
        for (int index = 0; index < size; index++) {
            try {
                getSupportFragmentManager().putFragment(outState, nameCategory.get(index), fragmentsList.get(index));
            }catch (IllegalStateException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Re-reads the notification link because the intent can change while the activity lives;
     * outside search mode it posts a null query, the same message sent when the search view
     * collapses.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (getIntent().hasExtra(NotificationsIntentService.NOTIFICATION_ITEM_LINK)) {
            NOTIFICATION_LINK = getIntent().getStringExtra(NotificationsIntentService.NOTIFICATION_ITEM_LINK);
        } else {
            NOTIFICATION_LINK = "";
        }
        if (mSearchMode != SEARCH_MODE) {
            mSearchMode = NORMAL_MODE;
            EventBus.getDefault().post(new EventBusMessages.EventDoSearchInFeed(null));
        }
        CustomLog.LogDebug("ActivityCallbacks", "onResume " + NOTIFICATION_LINK);
    }

    /**
     * Subscriber methods such as onSwipeRefreshUpdate receive events only between this register
     * and the unregister in onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    /**
     * When the RSS preferences report a change, the pages are rebuilt in dependency order: lists
     * first, then the tab strip that reads nameCategory, then the pager that reads fragmentsList.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (mPreferences.isRssPreferencesChange()) {
            setActiveFragments();
            setTabStrip();
            setViewPager();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    // ------------ NAVIGATION    ----------------------------------------------//
    @Override
    public void onBackPressed() {
        // An open drawer takes the back press; only with it closed does back leave the activity.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    // ------------ ACTION BAR MENU----------------------------//
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Wires the search action view to the searchable config of this activity and to this class
        // as query listener; expanding it enters SEARCH_MODE, collapsing it returns to NORMAL_MODE
        // and posts a null query.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_search, menu);

        SearchManager searchManager =
                (SearchManager) getSystemService(SEARCH_SERVICE);

        searchView =
                (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(this);

        searchMenuItem = menu.findItem(R.id.action_search);
        MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                mSearchMode = SEARCH_MODE;
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                mSearchMode = NORMAL_MODE;
                EventBus.getDefault().post(new EventBusMessages.EventDoSearchInFeed(null));
                return true;
            }
        });
        return true;
    }

    /**
     * Every item, handled or not, is reported as consumed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_search:
                onSearchRequested();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Receives clicks from the two buttons of the feedback dialog built in showFeedBackDialog.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.bt_dialog_rate:
                rateUs();
                break;
            case R.id.bt_dialog_mail:
                contactUs();
                break;
        }
    }

    // ------------ FAB  ----------------------------//
    @Override
    public void onFabVisibilityEvent(String mode) {
        // Only the suffix of mode is checked, so any string ending with HIDE hides the button and
        // every other value, including an empty one, shows it.
        if (mode.endsWith(HIDE)) {
            fab.hide();
        } else {
            fab.show();
        }
    }

    // ------------ NAVIGATION VIEW SELECTION  ----------------------------//
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_rss) {
            startActivity(new Intent(this, RssPrefsActivity.class));
        } else if (id == R.id.nav_settings) {
            startActivity(new Intent(this, SettingPrefsActivity.class));
        } else if (id == R.id.nav_about) {
            startActivity(new Intent(this, AboutActivity.class));
        } else if (id == R.id.contact_us) {
            contactUs();
        } else if (id == R.id.nav_share) {
            shareTheAppToFriends();
        } else if (id == R.id.nav_rate) {
            rateUs();
        } else if (id == R.id.nav_my_links) {
            startActivity(new Intent(this, MyLinksActivity.class));
        }

        // The drawer closes after any selection, including ids that match no branch.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    // ------------ TAB - STRIP  ----------------------------//
    @Override
    public void onTabSelected(int pos) {
        // Advances the tutorial before moving; if the page really changes, onPageSelected calls
        // initTutorials again, so one tap can check off two tutorial steps.
        initTutorials(false);
        mViewPager.setCurrentItem(pos);
        mStripAdapter.setCurrentItem(pos);
    }

    // ------------ SEARCH  ----------------------------//
    @Override
    public boolean onQueryTextChange(String newText) {
        // Every keystroke is posted as a search, so pages can filter live without a submit.
        mSearchMode = SEARCH_MODE;
        EventBus.getDefault().post(new EventBusMessages.EventDoSearchInFeed(newText));

        return true;
    }

    /**
     * A submit also logs the query and hides the keyboard; the query is still posted because a
     * submit can come without a preceding text change.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        Analytics.getInstance().logSearch(query);
        CustomLog.LogDebug(TAG, "onQueryTextSubmit: " + query);
        mSearchMode = SEARCH_MODE;
        EventBus.getDefault().post(new EventBusMessages.EventDoSearchInFeed(query));

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);

        return true;
    }

    // ------------ VIEW PAGE SCROLL TO FEED (NOTIFICATION)  ----------------------//
    @Override
    public void onScrollToPage(String category) {
        // Compares each page category with the given one and moves the pager to a match, clearing
        // NOTIFICATION_LINK so the link is not handled again.
        CustomLog.LogDebug("ActivityCallbacks", "onScrollToPage");
        for (int index = 0; index < fragmentsList.size(); index++) {
            if (fragmentsList.get(index).getCategory().equals(category)) {
                CustomLog.LogDebug("ActivityCallbacks", "onScrollToPage " + category);
                NOTIFICATION_LINK = "";
                // Only the page changes: rebuilding the pager here would give the page a new view
                // and lose its scroll to the item.
                mViewPager.setCurrentItem(index);
            }
        }
    }

    // ------------ EVENT BUS SUBSCRIBE  ----------------------------//
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwipeRefreshUpdate(EventBusMessages.EventSwipeRefreshUpdate data) {
        // A swipe refresh while searching ends the search: the null query is posted, the action
        // view collapsed and the mode reset to NORMAL_MODE.
        if (mSearchMode == SEARCH_MODE) {
            EventBus.getDefault().post(new EventBusMessages.EventDoSearchInFeed(null));
            searchMenuItem.collapseActionView();
            mSearchMode = NORMAL_MODE;
        }
    }

    /**
     * Reports NORMAL_MODE or SEARCH_MODE to callers outside this class.
     */
    public int getSearchMode() {
        return mSearchMode;
    }

    /**
     * LinkedList.get throws IndexOutOfBoundsException for a position outside the current page
     * list.
     */
    public FeedListFragment getFeedPage(int pos){
        return fragmentsList.get(pos);
    }
    //--------------- PRIVATE METHOD ---------------------------------------------------------//
    private void initTutorials(boolean onCreate){
        // Runs only while step 5 is still reported as needed; step 1 shows the welcome tutorial
        // right away, even from onCreate. Later steps run only after onCreate and outside search:
        // each call checks off the first of steps 2, 3 or 4 still pending without showing
        // anything, and when only step 5 remains it shows the search tutorial. So after step 1,
        // the fourth qualifying page or tab change shows the search tutorial.
        if(mPreferences.isNeedforTutorialNumber(5)) {
            if (mPreferences.isNeedforTutorialNumber(1)) {
                mPreferences.initFirstTime();
                startFirstTutorial();
                mPreferences.checkForTutorialNumber(1);
            } else if(!onCreate && mSearchMode != SEARCH_MODE) {
                if (mPreferences.isNeedforTutorialNumber(2)) {
                    mPreferences.checkForTutorialNumber(2);
                } else if (mPreferences.isNeedforTutorialNumber(3)) {
                    mPreferences.checkForTutorialNumber(3);
                } else if (mPreferences.isNeedforTutorialNumber(4)) {
                    mPreferences.checkForTutorialNumber(4);
                } else if (mPreferences.isNeedforTutorialNumber(5)) {
                    startSearchTutorial();
                    mPreferences.checkForTutorialNumber(5);
                }
            }
        }
    }
    /**
     * Counts drawer openings up to a limit. Trace: at count 0 it sets up notification preferences,
     * starts the alarm if the service is not yet initialised, and goes to 1; counts 1 to 6 only
     * increase; at 7 the feedback dialog is shown and the count goes to 8; from then on nothing
     * happens.
     */
    private void initNotificationPreferences() {
        if (mPreferences.getNumFeedbackDialog() <= 7) {
            if (mPreferences.getNumFeedbackDialog() == 0) {
                mPreferences.initNotificationFirstTime();
                if (!Preferences.INSTANCE.isNotificationServiceInit()) {
                    NotificationsIntentService.initAlarm();
                }
                mPreferences.increaseNumFeedback();
            } else {
                if (mPreferences.getNumFeedbackDialog() == 7) {
                    showFeedBackDialog();
                }
                mPreferences.increaseNumFeedback();
            }
        }
    }

    /**
     * Highlights the toolbar search item; unlike the first tutorial this one can be dismissed.
     */
    private void startSearchTutorial() {
        Analytics.getInstance().logTutorial("SearchTutorial");
        TapTargetView.showFor(this,
                TapTarget.forToolbarMenuItem(mToolbar, R.id.action_search,
                        getString(R.string.tutorial_search_title), getString(R.string.tutorial_search_description))
                        .outerCircleColor(R.color.colorPrimaryDark)
                        .targetCircleColor(R.color.colorPrimaryLight)
                        .titleTextSize(30)
                        .descriptionTextSize(26)
                        .textColor(android.R.color.white)
                        .drawShadow(true)
                        .cancelable(true),
                new TapTargetView.Listener() {
                    @Override
                    public void onTargetClick(TapTargetView view) {
                        super.onTargetClick(view);
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                            }
                        }, 500);
                    }
                });
    }

    /**
     * Highlights the drawer icon and cannot be dismissed; tapping the target opens the drawer 500
     * ms later.
     */
    private void startFirstTutorial() {
        Analytics.getInstance().logTutorial("FirstTutorial");
        TapTargetView.showFor(this,
                TapTarget.forToolbarNavigationIcon(mToolbar,
                        getString(R.string.tutorial_welcome_title), getString(R.string.tutorial_welcome_description))
                        .outerCircleColor(R.color.colorPrimaryDark)
                        .targetCircleColor(R.color.colorPrimaryLight)
                        .titleTextSize(30)
                        .descriptionTextSize(26)
                        .textColor(android.R.color.white)
                        .drawShadow(true)
                        .cancelable(false),
                new TapTargetView.Listener() {
                    @Override
                    public void onTargetClick(TapTargetView view) {
                        super.onTargetClick(view);
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                drawer.openDrawer(GravityCompat.START);
                            }
                        }, 500);
                    }
                });
    }


    /**
     * Builds both lists from scratch in category order, keeping only categories Preferences
     * reports as enabled. Example: with only categories 0 and 2 enabled, the pages are 0, 2 and
     * FAVORITES and the titles are entries 0, 2 and 7 of name_category; that array needs at least
     * RssCategory.COUNT entries and at least eight.
     */
    private void setActiveFragments() {
        CustomLog.data();
        String[] tempCategory = getResources().getStringArray(R.array.name_category);
        String category;
        fragmentsList = new LinkedList<>();
        nameCategory = new ArrayList<>();
        int size = RssCategory.COUNT;
        fragmentsList.clear();
        nameCategory.clear();
        // open the enable category only!
        for (int index = 0; index < size; index++) {
            category = RssCategory.intToCategory(index);
            if (mPreferences.isCategoryEnable(category)) {
                fragmentsList.add(FeedListFragment.newInstance(RssCategory.intToCategory(index)));
                nameCategory.add(tempCategory[index]);
            }
        }
        // the favorites page is always added as the last fragment
        fragmentsList.add(FeedListFragment.newInstance(RssCategory.FAVORITES));
        nameCategory.add(getResources().getStringArray(R.array.name_category)[7]);
    }

    /**
     * A new adapter is set on each rebuild, with the previous page position carried over; the
     * offscreen limit equal to the page count keeps every page alive once created.
     */
    private void setViewPager() {
        int pos = mViewPager.getCurrentItem();
        mPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(pos);
        // The listener of an earlier build is dropped, so each page change is handled once.
        mViewPager.clearOnPageChangeListeners();
        mViewPager.addOnPageChangeListener(new PageListener());
        mViewPager.setOffscreenPageLimit(fragmentsList.size());
    }

    /**
     * The drawer slide animation of the toggle icon is turned off after syncState aligns the icon
     * with the drawer state.
     */
    private void setNavigationView() {
        MyActionBarDrawerToggle toggle = new MyActionBarDrawerToggle(
                this, drawer, mToolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        toggle.setDrawerSlideAnimationEnabled(false);

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
    }

    /**
     * A new strip adapter is built from the current titles, with the highlight starting on the
     * first tab.
     */
    private void setTabStrip() {
        mStripAdapter = new StripAdapter(nameCategory, this);
        mStripAdapter.setCurrentItem(0);
        mTabStrip.setAdapter(mStripAdapter);
    }

    /**
     * Serves pages straight from fragmentsList, so the adapter must be recreated in setViewPager
     * whenever that list is replaced; with no list the count is 0, so getItem is never reached.
     */
    private class MyPagerAdapter extends FragmentStatePagerAdapter {
        MyPagerAdapter(FragmentManager fm) {
            super(fm);
            CustomLog.LogDebug(TAG, "MyPagerAdapter constructor");
        }

        @Override
        public FeedListFragment getItem(int pos) {
            FeedListFragment fragment;
            if (fragmentsList == null) {
                fragment = null;
                CustomLog.LogDebug(TAG, " getItem == null !!!!!!!");
            } else {
                CustomLog.LogDebug(TAG, " getItem , pos: " + pos);
                fragment = getFeedPage(pos);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return fragmentsList == null ? 0 : fragmentsList.size();
        }
    }

    /**
     * Besides the usual toggle behaviour, every time the drawer finishes opening it advances the
     * feedback counter in initNotificationPreferences.
     */
    private class MyActionBarDrawerToggle extends ActionBarDrawerToggle {
        public MyActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar, @StringRes int openDrawerContentDescRes, @StringRes int closeDrawerContentDescRes) {
            super(activity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
        }

        @Override
        public void onDrawerOpened(View drawerView) {
            super.onDrawerOpened(drawerView);
            initNotificationPreferences();
        }
    }

    /**
     * Keeps the tab strip on the selected page, scrolling it so the tab is visible, and advances
     * the tutorial on each page change.
     */
    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // do nothing...
        }

        @Override
        public void onPageSelected(int position) {
            mStripAdapter.setCurrentItem(position);
            mTabStrip.smoothScrollToPosition(position);
            initTutorials(false);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // do nothing..
        }
    }

    /**
     * Shows the feedback layout with a dismiss-only negative button; the layout's rate and mail
     * buttons are routed to this activity's onClick, so they must be looked up after show, once
     * the dialog view exists.
     */
    private void showFeedBackDialog() {
        Analytics.getInstance().logTutorial("FeedBackDialog");
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setView(R.layout.feed_back_dialog)
                .setNegativeButton("ביטול", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
        AlertDialog dialog = builder.show();
        dialog.findViewById(R.id.bt_dialog_rate).setOnClickListener(this);
        dialog.findViewById(R.id.bt_dialog_mail).setOnClickListener(this);
    }

}
