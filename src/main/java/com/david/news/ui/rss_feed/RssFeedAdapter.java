/*
 * Feeds a RecyclerView with RSS items, choosing per row between an image card and a plain card
 * from the show-images preference and whether the item has an image URL. Binding fills the title
 * (with the search match highlighted), time, channel, thumbnail and favicon via Picasso, and a
 * description that Jsoup strips of HTML before it is cut to the preferred length. Row holders
 * report clicks through IRssItemViewHolderListener, which the adapter implements by passing shares
 * and opens to IRssItemListener and favourite toggles to RssManager. Preferences are read at
 * construction, in setItems and in updatePreferencesSett.
 */
package com.david.news.ui.rss_feed;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.david.news.R;
import com.david.news.base.EventBusMessages;
import com.david.news.base.NewsApplication;
import com.david.news.callbacks.IFabVisibility;
import com.david.news.callbacks.IRssItemListener;
import com.david.news.callbacks.IRssItemViewHolderListener;
import com.david.news.callbacks.IScrollFromAdapter;
import com.david.news.rss.Helper.RssFeedHelper;
import com.david.news.rss.RssManager;
import com.david.news.rss.model.RssFeedItem;
import com.david.news.util.CustomLog;
import com.david.news.util.Preferences;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class RssFeedAdapter extends RecyclerView.Adapter<RssFeedAdapter.ViewHolder> implements IRssItemViewHolderListener {

    /**
     * Passing this as a limit to setDescription shows the whole text with a collapse arrow.
     */
    private static final int NO_LIMIT_DESCRIPTION = -1;
    /**
     * Static, so one value is shared by every adapter and read directly by the nested ViewHolder
     * when it collapses a description.
     */
    private static int mPrefsDescriptionLimit = 80;
    private static final int IMG_VIEW_HOLDER = 1;
    private static final int SIMPLE_VIEW_HOLDER = 2;
    public static final String TAG = RssFeedAdapter.class.getSimpleName();
    private List<RssFeedItem> mListItems;
    private IScrollFromAdapter mUpListener;
    private IFabVisibility mFabListener;
    private IRssItemListener mItemListener;
    /**
     * -1 means no cap on the number of rows shown; any other value caps getItemCount.
     */
    private int mPrefsItemCount = -1;
    /**
     * Kept lower-cased so it can be matched against a lower-cased title; null means no
     * highlighting.
     */
    private String mSearchText = null;
    private int mFocusViewIndex = -1;

    private Context mAppContext;
    private boolean mInFavoriteFragment = false;

    private boolean mPrefsShowImg;

    private int imgSize;

    public RssFeedAdapter(List<RssFeedItem> listItems,
                          IRssItemListener itemListener,
                          IScrollFromAdapter upListener,
                          IFabVisibility fabListener) {
        mListItems = listItems;
        mUpListener = upListener;
        mFabListener = fabListener;
        mItemListener = itemListener;
        // Thumbnails are resized to an 80dp square, converted to pixels once here rather than on
        // each bind.
        imgSize = convertDpToPixel(80);
        mAppContext = NewsApplication.getContext();

        mPrefsShowImg = Preferences.INSTANCE.isShowImgEnabled();
    }

    @Override
    public int getItemViewType(int position) {
        if(!mPrefsShowImg){
            return SIMPLE_VIEW_HOLDER;
        }

        // With images enabled, a blank or missing image URL still falls back to the plain layout,
        // so the cast in onBindViewHolder only happens for rows inflated as ViewHolderImg.
        return StringUtils.isNotBlank(mListItems.get(position).mImg) ? IMG_VIEW_HOLDER : SIMPLE_VIEW_HOLDER;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        ViewHolder holder;

        switch (viewType) {
            case IMG_VIEW_HOLDER:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_item_img, parent, false);
                holder = new ViewHolderImg(v, this);
                break;

            case SIMPLE_VIEW_HOLDER:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_item, parent, false);
                holder = new ViewHolder(v, this);
                break;

            default:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_item, parent, false);
                holder = new ViewHolder(v, this);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final RssFeedItem item = mListItems.get(position);

        CustomLog.LogDebug(TAG, "position: " + position);

        // Binding the second row is taken as the list having moved past the top, so the FAB is
        // told to hide.
        if (position == 1) {
            mFabListener.onFabVisibilityEvent(IFabVisibility.HIDE);
        }

        // Every row in the favourites screen is a favourite, so the star is forced on instead of
        // trusting the item's flag.
        if (mInFavoriteFragment) {
            holder.btFavorite.setSelected(true);
        } else {
            holder.btFavorite.setSelected(item.mFavorites);
        }

        // Turns Java-style escape sequences in the stored title into real characters; a null title
        // comes back null, which the check below handles.
        String msg = StringEscapeUtils.unescapeJava(item.mTitle);

        if (msg != null) {
            msg = msg.trim();

            if (mSearchText != null) {
                try {
                    // If the search text is not in the title, i is -1 and setSpan throws
                    // IndexOutOfBoundsException, so the catch falls back to the plain title.
                    // Example: title "Rain Today" and search "today" give i = 5 and x = 10,
                    // highlighting "Today".
                    int i = msg.toLowerCase().indexOf(mSearchText);
                    int x = i + mSearchText.length();

                    Spannable spanText = Spannable.Factory.getInstance().newSpannable(msg);
                    spanText.setSpan(new BackgroundColorSpan(0xCCEFC96B), i, x, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    holder.title.setText(spanText);

                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                    holder.title.setText(msg);
                }

            } else {
                holder.title.setText(msg);
            }
        } else {
            holder.title.setText("");
        }

        // set time
        String time = RssFeedHelper.getTimeAsStrFormat(item.mDate, item.mStrDate);
        holder.time.setText(time);

        // set channel
        String strUrlLink = item.mLink;
        String channel = RssFeedHelper.getFeedItemChannel(strUrlLink);
        holder.channel.setText(channel);

        //set image
        if (getItemViewType(position) == IMG_VIEW_HOLDER) {
            Picasso.with(NewsApplication.getContext())
                    .load(Uri.parse(item.mImg))
                    .centerCrop()
                    .resize(imgSize, imgSize)
                    .into(((ViewHolderImg) holder).image);
        }

        /* Load FeviconUrl Image */
        String faviconUrl = RssFeedHelper.getFaviconUrl(item.mLink);
        if (StringUtils.isNotBlank(faviconUrl)) {
            // Recycled holders may still be GONE from an earlier failed load, so visibility is
            // restored before each new request; onError hides it again.
            holder.btFavicon.setVisibility(View.VISIBLE);
            Picasso.with(NewsApplication.getContext())
                    .load(Uri.parse(faviconUrl))
                    .into(holder.btFavicon, new Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError() {
                            holder.btFavicon.setVisibility(View.GONE);
                        }
                    });

        } else {
            holder.btFavicon.setVisibility(View.GONE);
        }

        //set description
        String docStr = item.mDescription;
        if (StringUtils.isNotBlank(docStr)) {
            // Descriptions may hold HTML; only the body's plain text is shown.
            Document doc = Jsoup.parse(docStr);
            String description = doc.body().text();

            if (mInFavoriteFragment) {
                // A limit of 0 turns any non-blank description into "..." with an expand arrow, so
                // favourites start collapsed until tapped.
                holder.setDescription(description, 0);
            } else {
                holder.setDescription(description, mPrefsDescriptionLimit);
            }

        } else {
            holder.setDescription("", mPrefsDescriptionLimit);
        }

    }

    @Override
    public int getItemCount() {
        // Empty list gives 0; with a cap of 20 and 50 items it returns 20, with 10 items it
        // returns 10, and with the cap at -1 it returns all 50.
        return mListItems == null ? 0 : (mPrefsItemCount == -1 ? mListItems.size() : (mListItems.size() > mPrefsItemCount ? mPrefsItemCount : mListItems.size()));
    }

    public void setFocusView(int index) {
        mFocusViewIndex = index;
    }

    public void setItems(List<RssFeedItem> rssItemsList) {
        // Swaps the backing list and rereads the image and description preferences; no notify call
        // is made here.
        mListItems = rssItemsList;
        mPrefsShowImg = Preferences.INSTANCE.isShowImgEnabled();
        mPrefsDescriptionLimit = Preferences.INSTANCE.getSettDescriptionSize();
    }

    /**
     * This method converts dp unit to equivalent pixels, depending on device density.
     *
     * @param dp A value in dp (density independent pixels) unit. Which we need to convert into
     *           pixels
     * @return An int value to represent px equivalent to dp depending on device density
     */
    public static int convertDpToPixel(float dp) {
        Resources resources = NewsApplication.getContext().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Scales by density relative to 160 dpi and truncates; 80dp on a 480 dpi screen gives 80 *
        // 3 = 240 px.
        float px = dp * (metrics.densityDpi / 160f);
        return (int) px;
    }

    public void setShowImg(boolean showImg) {
        this.mPrefsShowImg = showImg;
        // A full rebind is needed because the setting changes which view type every row gets.
        notifyDataSetChanged();
    }

    public void updatePreferencesSett() {
        int temp = Preferences.INSTANCE.getSettDescriptionSize();
        // Each setting triggers a rebind only when it actually changed, so unchanged preferences
        // cost nothing.
        if (temp != mPrefsDescriptionLimit) {
            mPrefsDescriptionLimit = temp;
            notifyDataSetChanged();
        }

        temp = Preferences.INSTANCE.getSettItemCount();
        if (temp != mPrefsItemCount) {
            // The list is scrolled to the top before the row cap changes, since the current
            // position may lie past the new count.
            mUpListener.onGoUp();
            mPrefsItemCount = temp;
            notifyDataSetChanged();
        }
    }

    public void setSearchMode(String text) {
        // A null argument leaves the previous search text in place.
        if (text != null) {
            mSearchText = text.toLowerCase();
        }
    }

    public void setFavoriteFragment(boolean favoriteFragment) {
        this.mInFavoriteFragment = favoriteFragment;

    }

    /**
     * Adds the thumbnail view to the plain card; created only for IMG_VIEW_HOLDER rows.
     */
    private static class ViewHolderImg extends ViewHolder {

        final ImageView image;

        ViewHolderImg(View v, IRssItemViewHolderListener listener) {
            super(v, listener);
            image = (ImageView) v.findViewById(R.id.img);
        }
    }

    @Override
    public void onShare(ViewHolder holder) {
        // NO_POSITION means the row is mid-removal or not yet laid out, so the tap is dropped
        // rather than indexing the list with -1.
        if (mItemListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
            mItemListener.shareItem(mListItems.get(holder.getAdapterPosition()));
        }
    }

    @Override
    public void onOpenLink(ViewHolder holder) {
        if (mItemListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
            mItemListener.onItemClick(mListItems.get(holder.getAdapterPosition()));
        }
    }

    @Override
    public void onFavoriteClick(final ViewHolder holder, boolean isFavorite) {

        final int pos = holder.getAdapterPosition();
        // A second tap on a row already being removed has no position.
        if (pos == RecyclerView.NO_POSITION) {
            return;
        }
        final RssFeedItem itemToDelete = mListItems.get(pos);

        // isFavorite is the star state after the holder has already flipped it, so true means the
        // user just added the item.
        if (isFavorite) {
            //add to favorites
            RssManager.getInstance().addToFavorite(mListItems.get(holder.getAdapterPosition()));

        } else  if(mInFavoriteFragment) {
            //delete from favorites, with undo
            Snackbar.make(holder.itemView, "\u05db\u05ea\u05d1\u05d4 \u05e0\u05de\u05d7\u05e7\u05d4..", Snackbar.LENGTH_LONG).setAction("\u05d1\u05d9\u05d8\u05d5\u05dc", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Undo takes the list RssManager rebuilds, scrolls to the removed row's old
                    // position and animates it back in; pos was captured before the removal below.
                    mListItems = RssManager.getInstance().undoDeleteFavorite();
                    mUpListener.moveTo(pos);
                    notifyItemInserted(pos);
                }
            }).setActionTextColor(mAppContext.getResources().getColor(R.color.snackAction)).show();

            // Removed by object, not by index, then the removal is animated at the captured
            // position, announced on the EventBus and finally persisted through RssManager.
            mListItems.remove(itemToDelete);
            notifyItemRemoved(pos);
            EventBus.getDefault().post(new EventBusMessages.EventFavoritesRssRemoved(itemToDelete, mInFavoriteFragment));

            RssManager.getInstance().removeFromFavorite(itemToDelete, mInFavoriteFragment);

        } else {
            // Outside the favourites screen the row stays visible; only the stored favourite flag
            // is cleared.
            RssManager.getInstance().removeFromFavorite(mListItems.get(pos), mInFavoriteFragment);
        }
    }

    @Override
    public boolean isInFavoriteMode() {
        return mInFavoriteFragment;
    }

    /**
     * Holds a card's views and routes its clicks to the listener, which the adapter supplies as
     * itself. It also keeps the full description so it can toggle between short and full text
     * without rebinding.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final CardView cardView;
        public final TextView title;
        public final TextView description;
        public final TextView time;
        public final TextView channel;
        public final ImageView btExpand;
        public final ImageView btShare;
        public final ImageView btFavorite;
        public final ImageView btFavicon;
        public final RelativeLayout line;
        private String strDescription;
        /**
         * True while the full description is shown, so the next expand tap collapses it.
         */
        private boolean expand_bool = false;
        private final IRssItemViewHolderListener mListener;

        ViewHolder(View view, IRssItemViewHolderListener listener) {
            super(view);
            mListener = listener;
            cardView = (CardView) view.findViewById(R.id.card_view);
            line = (RelativeLayout) view.findViewById(R.id.view_line);
            title = (TextView) view.findViewById(R.id.title);
            description = (TextView) view.findViewById(R.id.description);
            time = (TextView) view.findViewById(R.id.time);
            channel = (TextView) view.findViewById(R.id.channel);
            btExpand = (ImageView) view.findViewById(R.id.expand);
            btShare = (ImageView) view.findViewById(R.id.share);
            btFavorite = (ImageView) view.findViewById(R.id.favorite);
            btFavicon = (ImageView) view.findViewById(R.id.favicon);

            // The card itself opens the link; the favourite and share buttons and the separator
            // line get their own branches in onClick.
            itemView.setOnClickListener(this);
            btFavorite.setOnClickListener(this);
            btShare.setOnClickListener(this);
            line.setOnClickListener(this);
        }

        /**
         * A blank description hides the text and the arrow and detaches the expand listeners, so
         * tapping the line does nothing. Otherwise the limit picks full text, truncated text with
         * a down arrow, or full text with no arrow when it already fits.
         */
        void setDescription(String description, int limit) {
            strDescription = description.trim();

            if (StringUtils.isBlank(strDescription)) {
                this.description.setVisibility(View.GONE);
                btExpand.setVisibility(View.GONE);
                expand_bool = false;

                // remove button listener
                btExpand.setOnClickListener(null);
                line.setOnClickListener(null);

            } else {

                // set button listener
                btExpand.setOnClickListener(this);
                line.setOnClickListener(this);

                this.description.setVisibility(View.VISIBLE);
                // Full text with an up arrow; the next tap collapses it again.
                if (limit == NO_LIMIT_DESCRIPTION) {
                    this.description.setText(strDescription);

                    btExpand.setImageResource(R.drawable.ic_vector_arrow_up);
                    btExpand.setVisibility(View.VISIBLE);
                    expand_bool = true;

                } else if (strDescription.length() > limit) {
                    this.description.setText(strDescription.substring(0, limit) + "...");

                    btExpand.setImageResource(R.drawable.ic_vector_arrow_down);
                    btExpand.setVisibility(View.VISIBLE);
                    expand_bool = false;
                } else {
                    this.description.setText(strDescription);
                    btExpand.setVisibility(View.GONE);
                    expand_bool = true;
                }
            }
        }


        @Override
        public void onClick(View v) {
            if (v.getId() == itemView.getId() && mListener != null) {
                mListener.onOpenLink(this);


            } else if (v.getId() == btShare.getId() && mListener != null) {
                mListener.onShare(this);

            } else if (v.getId() == btFavorite.getId() && mListener != null) {
                // The star is toggled on screen first, and the new state is what onFavoriteClick
                // receives.
                boolean state = !(btFavorite.isSelected());
                btFavorite.setSelected(state);

                mListener.onFavoriteClick(this, state);

            } else if (v.getId() == btExpand.getId() || v.getId() == line.getId()) {
                // Collapsing uses 0 in favourites mode and the shared preference limit elsewhere,
                // matching what onBindViewHolder applied.
                if (expand_bool) {
                    if (mListener.isInFavoriteMode()) {
                        setDescription(strDescription, 0);
                    } else
                        setDescription(strDescription, mPrefsDescriptionLimit);

                } else {
                    setDescription(strDescription, NO_LIMIT_DESCRIPTION);
                }
            }
        }
    }
}
