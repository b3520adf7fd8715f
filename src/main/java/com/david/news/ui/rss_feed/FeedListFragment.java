/*
 * Shows one category's feed in a RecyclerView through an RssFeedAdapter. RssManager.getNewData
 * requests the data, and the results come back as EventRefreshRssFeedList events handled in
 * onRefreshRssFeedList. The favorites category works differently: it has no swipe refresh and
 * shows a placeholder instead of the loading view when empty. A search filters mRssItemsList by
 * title and sends the matches through the same refresh handler with the query attached. When
 * MainActivity.NOTIFICATION_LINK is set, a fresh list scrolls to the matching item, highlights it,
 * and asks the activity to show this page.
 */
package com.david.news.ui.rss_feed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.david.news.R;
import com.david.news.base.BaseFragment;
import com.david.news.base.EventBusMessages;
import com.david.news.callbacks.IFabVisibility;
import com.david.news.callbacks.INotificationScrollPagePosition;
import com.david.news.callbacks.IRssItemListener;
import com.david.news.callbacks.IScrollFromAdapter;
import com.david.news.rss.Helper.RssFeedHelper;
import com.david.news.rss.RssCategory;
import com.david.news.rss.RssManager;
import com.david.news.rss.model.RssFeedItem;
import com.david.news.util.Analytics;
import com.david.news.util.CustomLog;
import com.david.news.util.Preferences;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * ui to show feed list
 */
public class FeedListFragment extends BaseFragment implements IRssItemListener,
        SwipeRefreshLayout.OnRefreshListener, IScrollFromAdapter {

    /**
     * Bundle key under which newInstance stores the category and onCreate reads it back.
     */
    private static final String ARG_CATEGORY = "Fragment-category";

    public static final String TAG = FeedListFragment.class.getSimpleName();

    /**
     * current fragment category
     */
    private String mCategory;

    /**
     * adapter to populate items
     */
    private RssFeedAdapter mAdapter;

    /**
     * rss item list
     */
    private List<RssFeedItem> mRssItemsList;

    /**
     * manager for rss requests and db handling
     */
    private RssManager rssManager;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private LinearLayout mLoadingView;
    private LinearLayout mFavoritesView;
    private RecyclerView mRecyclerView;

    private Preferences mPreferences;
    /**
     * The show-image setting as it was when the adapter was last built. onResume compares it with
     * the current preference to decide whether to rebuild the adapter.
     */
    private boolean mShowImg;

    /**
     * instance of new fragment
     *
     * @param category to display items
     */
    public static FeedListFragment newInstance(String category) {
        // Keeping the category in the arguments lets the framework restore it when it recreates
        // the fragment.
        FeedListFragment fragment = new FeedListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CATEGORY, category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rssManager = RssManager.getInstance();
        // mPreferences and mShowImg are only set when arguments exist. Later handlers dereference
        // mPreferences without a check, so instances must come from newInstance.
        if (getArguments() != null) {
            mCategory = getArguments().getString(ARG_CATEGORY);
            mPreferences = Preferences.INSTANCE;
            mShowImg = mPreferences.isShowImgEnabled();
        }
        CustomLog.LogDebug(TAG, "onCreate, Category: " + mCategory);
    }

    @Override
    public void onResume() {
        super.onResume();
        /*
         * refresh on resume when opened from a notification, when the update time has passed,
         * when the category preferences changed or when the list is still empty
         */
        CustomLog.LogDebug(TAG, "onResume");
        // Checks run in a fixed order. Favorites reload only in NORMAL_MODE, so an active search
        // is not overwritten. A pending notification link forces a fetch whatever the time.
        // Otherwise an enabled category is refreshed by time, by changed preferences, or because
        // it is still empty.
        if (StringUtils.isNotBlank(mCategory)) {
            if (mCategory.equals(RssCategory.FAVORITES)) {
                if (getActivity() != null) {
                    if (((MainActivity) getActivity()).getSearchMode() == MainActivity.NORMAL_MODE) {
                        rssManager.getNewData(mCategory);
                    }
                }
            } else if (StringUtils.isNotBlank(MainActivity.NOTIFICATION_LINK)) {
                CustomLog.LogDebug(TAG, "Time refresh data " + RssCategory.getCategoryName(mCategory));
                setLoadingView("\u05de\u05d7\u05e4\u05e9 \u05db\u05ea\u05d1\u05d4");
                rssManager.getNewData(mCategory);
                setLastUpDate();
            } else {
                // mAdapter already exists here because onCreateView runs before onResume.
                mAdapter.updatePreferencesSett();
                if (mPreferences.isCategoryEnable(mCategory)) {
                    if (needToUpdate_ByTime()) {
                        CustomLog.LogDebug(TAG, "Time refresh data " + RssCategory.getCategoryName(mCategory));
                        rssManager.getNewData(mCategory);
                        setLastUpDate();
                    } else if (Preferences.INSTANCE.isRssCategoryPreferencesChange(mCategory)) {
                        CustomLog.LogDebug(TAG, " refresh data " + RssCategory.getCategoryName(mCategory));
                        setLastUpDate();
                        rssManager.getNewData(mCategory);
                    } else if (mRssItemsList == null || mRssItemsList.size() == 0) {
                        CustomLog.LogDebug(TAG, " Retry refresh data " + RssCategory.getCategoryName(mCategory));
                        setLastUpDate();
                        rssManager.getNewData(mCategory);
                    } else {
                        // If the show-image setting changed since the adapter was built, a new
                        // adapter is built over the same list. mShowImg is then updated so the
                        // rebuild happens once per change.
                        if (mShowImg != mPreferences.isShowImgEnabled()) {
                            mAdapter = new RssFeedAdapter(mRssItemsList, this, this,
                                    (IFabVisibility) getActivity());
                            // a new adapter starts with no row cap, so the settings go to it too
                            mAdapter.updatePreferencesSett();
                            mRecyclerView.setAdapter(mAdapter);
                            mShowImg = mPreferences.isShowImgEnabled();
                        }
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);

        CustomLog.LogDebug(TAG, "ListFragment - onCreateView");

        Context context = view.getContext();
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(layoutManager);
        mLoadingView = (LinearLayout) view.findViewById(R.id.load_view);
        mFavoritesView = (LinearLayout) view.findViewById(R.id.favorites_view);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        // mCategory must be non-null by now. A missing argument would throw here.
        if (!mCategory.equals(RssCategory.FAVORITES)) {
            mSwipeRefreshLayout.setOnRefreshListener(this);
            mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent,
                    R.color.colorPrimaryDarker);
            mSwipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.colorPrimaryLight);
            mFavoritesView.setVisibility(View.GONE);
        } else {
            mSwipeRefreshLayout.setEnabled(false);
            mFavoritesView.setVisibility(View.VISIBLE);
            mLoadingView.setVisibility(View.GONE);
        }

        // On first creation mRssItemsList is still null. setAdapter then shows the loading view
        // and, for normal categories, replaces the null with an empty ArrayList.
        mAdapter = new RssFeedAdapter(mRssItemsList, this, this, (IFabVisibility) getActivity());
        setAdapter(mRssItemsList);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Remembers the last event sent, so each direction change reaches the activity only
            // once.
            String direction = "";

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // A failed cast, or the null activity of a detached fragment, throws here. The
                // exception is printed and ignored.
                try {
                    IFabVisibility listener = ((IFabVisibility) getActivity());
                    // Any downward scroll hides the button. Upward scrolls, and dy of 0, show it
                    // only once the first visible row is beyond position 2. At position 1 the
                    // button stays hidden.
                    if (dy > 0) {
                        if (!direction.equals(IFabVisibility.HIDE)) {
                            direction = IFabVisibility.HIDE;
                            listener.onFabVisibilityEvent(direction);
                        }
                        //scroll down
                    } else {
                        if (!direction.equals(IFabVisibility.SHOW) && layoutManager.findFirstVisibleItemPosition() > 2) {
                            direction = IFabVisibility.SHOW;
                            listener.onFabVisibilityEvent(direction);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public String getCategory() {
        return mCategory;
    }

    /**
     * Both scroll paths jump to row 0 and hide the floating button. Nothing happens before the
     * view exists.
     */
    public void scrollUp(boolean smooth) {
        if (mRecyclerView != null) {
            if (smooth) {
                mRecyclerView.smoothScrollToPosition(0);
            } else {
                mRecyclerView.scrollToPosition(0);
            }
            ((IFabVisibility) getActivity()).onFabVisibilityEvent(IFabVisibility.HIDE);
        }
    }

    /**
     * For normal categories a null list is not passed to the adapter: it becomes an empty
     * ArrayList and the loading text shows. Favorites pass the list through as it is, null
     * included.
     */
    private void setAdapter(List<RssFeedItem> items) {
        mRssItemsList = items;
        if (mCategory.equals(RssCategory.FAVORITES)) {
            mAdapter.setFavoriteFragment(true);
            mAdapter.setItems(mRssItemsList);
            mAdapter.notifyDataSetChanged();
            setLoadingView(null);
        } else {
            if (items == null) {
                mRssItemsList = new ArrayList<>();
                setLoadingView(getString(R.string.load_rss_items));
            } else {
                mAdapter.setItems(mRssItemsList);
                mAdapter.notifyDataSetChanged();
                setLoadingView(null);
            }
        }
    }

    /**
     * Favorites ignore the text and show their placeholder only when the list is null or empty.
     * For other categories a blank text hides the view, the empty-items text shows without a
     * spinner, and the loading text shows with one. Any other text leaves the view as it was.
     */
    private void setLoadingView(@Nullable String text) {
        if (mCategory.equals(RssCategory.FAVORITES)) {
            mLoadingView.setVisibility(View.GONE);
            if (mRssItemsList == null || mRssItemsList.size() == 0) {
                mFavoritesView.setVisibility(View.VISIBLE);
            } else {
                mFavoritesView.setVisibility(View.GONE);
            }
        } else {
            if (StringUtils.isBlank(text)) {
                mLoadingView.setVisibility(View.GONE);
            } else if (text.equals(getString(R.string.empty_rss_items))) {
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.findViewById(R.id.loading_progressbar).setVisibility(View.GONE);
                ((TextView) mLoadingView.findViewById(R.id.loading_text)).setText(text);

            } else if (text.equals(getString(R.string.load_rss_items))) {
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.findViewById(R.id.loading_progressbar).setVisibility(View.VISIBLE);
                ((TextView) mLoadingView.findViewById(R.id.loading_text)).setText(text);
                mLoadingView.findViewById(R.id.loading_text).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onRefresh() {
        CustomLog.LogDebug(TAG, "ListFragment - onEventSwipeRefreshUpdate from fragment : " +
                RssCategory.getCategoryName(mCategory));
        // The refresh is not handled here directly. It is posted as an event, and every subscribed
        // FeedListFragment whose category is enabled refetches in onSwipeRefreshUpdate.
        EventBus.getDefault().post(new EventBusMessages.EventSwipeRefreshUpdate());
    }

    @Override
    public void onGoUp() {
        scrollUp(false);
    }

    /**
     * Unlike scrollUp this scrolls smoothly to an arbitrary row, but it also hides the floating
     * button.
     */
    @Override
    public void moveTo(int pos) {
        if (mRecyclerView != null) {
            mRecyclerView.smoothScrollToPosition(pos);
            ((IFabVisibility) getActivity()).onFabVisibilityEvent(IFabVisibility.HIDE);
        }
    }

    @Override
    public void onItemClick(RssFeedItem feedItem) {
        if (feedItem != null) {
            String link = feedItem.mLink;
            // A null or empty link opens nothing and only shows a debug toast.
            if (link != null && link.length() > 0) {
                if (Analytics.getInstance() != null) {
                    Analytics.getInstance().logItemClick(feedItem, mCategory);
                }
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                startActivity(browserIntent);
            } else {
                CustomLog.ToastDebug(getContext(), "link Err");
            }
        }
    }

    @Override
    public void shareItem(RssFeedItem feedItem) {
        Analytics.getInstance().logShareItemClick(feedItem, mCategory);
        RssFeedHelper.shareItem(null, this, feedItem);
    }

    /**
     * swipe request from fragment
     *
     * @param data null
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwipeRefreshUpdate(EventBusMessages.EventSwipeRefreshUpdate data) {
        // Disabled or blank categories ignore the broadcast, so only enabled pages start a fetch.
        if (StringUtils.isNotBlank(mCategory) && mPreferences.isCategoryEnable(mCategory)) {
            CustomLog.LogDebug(TAG, " refresh data " + RssCategory.getCategoryName(mCategory));
            setLastUpDate();
            rssManager.getNewData(mCategory);
        }
    }

    @Subscribe
    public void onShowImgPrefsUpdate(EventBusMessages.EventShowImgPrefsUpdate data) {
    }

    @Subscribe
    public void onEventFavoritesRssRemoved(EventBusMessages.EventFavoritesRssRemoved data) {
        // Other categories find the removed item by equals, clear its flag and redraw that one
        // row. For example, if the item sits at index 4, only row 4 is rebound.
        if (!mCategory.equals(RssCategory.FAVORITES)) {
            if (mRssItemsList != null && mRssItemsList.size() > 0) {
                int pos = mRssItemsList.indexOf(data.getRemovedItem());
                if (pos >= 0) {
                    mRssItemsList.get(pos).mFavorites = false;
                    mAdapter.notifyItemChanged(pos);
                }
            }
        }
        // The favorites page reloads its list from RssManager and updates the empty placeholder to
        // match.
        if (mCategory.equals(RssCategory.FAVORITES)) {
            mRssItemsList = RssManager.getInstance().getFavoriteRssItems();
            setLoadingView(null);
        }
    }

    @Subscribe
    public void onDescriptionSizePrefsUpdate(EventBusMessages.EventDescriptionSizePrefsUpdate data) {
        mAdapter.updatePreferencesSett();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventFavoritesUnDo(EventBusMessages.EventFavoritesUnDo data) {
        // The favorites page only reloads the list and toggles the placeholder. Other categories
        // copy the flag from the changed item onto their matching entry.
        if (mCategory.equals(RssCategory.FAVORITES)) {
            mRssItemsList = RssManager.getInstance().getFavoriteRssItems();
            if (mRssItemsList == null || mRssItemsList.size() == 0) {
                mFavoritesView.setVisibility(View.VISIBLE);
            } else {
                mFavoritesView.setVisibility(View.GONE);
            }
        } else {
            if (mRssItemsList != null && mRssItemsList.size() > 0) {
                int index = mRssItemsList.indexOf(data.getChangedItem());
                if (index >= 0) {
                    mRssItemsList.get(index).mFavorites = data.getChangedItem().mFavorites;
                    // The adapter holds the same items, filtered while searching, so it is only
                    // redrawn.
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshRssFeedList(EventBusMessages.EventRefreshRssFeedList data) {
        // Each event names a category, and only the fragment showing that category reacts. For
        // non-favorite categories it must also be enabled.
        if (!StringUtils.isBlank(mCategory) && mCategory.equals(data.getCategory())) {
            if (mCategory.equals(RssCategory.FAVORITES) || mPreferences.isCategoryEnable(mCategory)) {
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                if (mCategory.equals(RssCategory.FAVORITES)) {
                    setLoadingView(null);
                }
                // A non-null search text marks the results as a filtered view. They go only to the
                // adapter, and mRssItemsList keeps the full list so that ending the search can
                // restore it.
                if (data.getSearchText() != null) {
                    mAdapter.setSearchMode(data.getSearchText());
                    mAdapter.setItems(data.getRssItems());
                    if (data.getRssItems().size() > 0) {
                        setLoadingView(null);
                    } else {
                        setLoadingView(getString(R.string.empty_rss_items));
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    // Plain results replace mRssItemsList through setAdapter. A null list becomes
                    // an empty one for normal categories, so the loop below sees size 0.
                    setAdapter(data.getRssItems());

                    String link = MainActivity.NOTIFICATION_LINK;
                    CustomLog.LogDebug("ActivityCallbacks", "1 " + link);
                    // The link is compared without regard to case and only the first match counts.
                    // That match is scrolled to, its page is requested from the activity, and the
                    // row is marked through setFocusView and redrawn.
                    if (StringUtils.isNotBlank(link)) {
                        int size = mRssItemsList.size();
                        for (int i = 0; i < size; i++) {
                            if (link.equalsIgnoreCase(mRssItemsList.get(i).mLink)) {
                                CustomLog.LogDebug("ActivityCallbacks", "yessss " + i + "  " + mCategory);
                                mRecyclerView.smoothScrollToPosition(i);
                                ((INotificationScrollPagePosition) getActivity()).onScrollToPage(mCategory);
                                mAdapter.setFocusView(i);
                                mAdapter.notifyItemChanged(i);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    @Subscribe
    public void onDoSearchInFeed(EventBusMessages.EventDoSearchInFeed data) {
        // A null query ends the search. Search mode is cleared and the stored full list is shown
        // again.
        if (data.getTextQuery() == null) {
            mAdapter.setSearchMode(null);
            setAdapter(mRssItemsList);
            return;
        }
        // Titles are lower-cased and matched as substrings, so "Rain" finds "Heavy rain today".
        // StringUtils treats a null title as no match.
        List<RssFeedItem> searchRssItems = new LinkedList<>();
        int size = mRssItemsList.size();
        String query = data.getTextQuery().toLowerCase();
        for (int i = 0; i < size; i++) {
            if (StringUtils.contains(StringUtils.lowerCase(mRssItemsList.get(i).mTitle), query)) {
                searchRssItems.add(mRssItemsList.get(i));
            }
        }

        // The matches go through the refresh handler with the query as search text. That keeps the
        // category checks and shows the empty-items text when nothing matches.
        onRefreshRssFeedList(new EventBusMessages.EventRefreshRssFeedList(searchRssItems,
                mCategory, data.getTextQuery()));
    }
}
