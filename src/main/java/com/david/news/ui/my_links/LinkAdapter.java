/*
 * Shows the user's saved links as cards with a title, a favicon, an edit button and a delete
 * button. Each ViewHolder sends its clicks to the adapter, which turns the holder's position into
 * a LinkItem and passes it to the outer ILinkItemListener. A delete removes the row at once and
 * shows a Snackbar with an undo action. The outer listener hears of the delete only when that
 * Snackbar closes without the action being used. The adapter keeps the list it is given and
 * changes it in place.
 */
package com.david.news.ui.my_links;

import android.content.Context;
import android.net.Uri;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.david.news.R;
import com.david.news.base.NewsApplication;
import com.david.news.callbacks.ILinkItemListener;
import com.david.news.callbacks.ILinkItemViewHolderListener;
import com.david.news.my_links.LinkItem;
import com.david.news.rss.Helper.RssFeedHelper;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class LinkAdapter extends RecyclerView.Adapter<LinkAdapter.ViewHolder> implements ILinkItemViewHolderListener {

    public static final String TAG = LinkAdapter.class.getSimpleName();

    /**
     * This is the caller's list itself, so removals and undo inserts show up in it.
     */
    private List<LinkItem> mItems;

    private ILinkItemListener mListener;

    private Context mContext;


    /**
     * One click listener serves the edit button, the delete button and the whole row, told apart
     * by view id.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        public final CardView cardView;
        public final TextView title;
        public final ImageButton btEdit;
        public final ImageButton btDel;
        public final ImageView favicon;

        private ILinkItemViewHolderListener mListener;


        ViewHolder(View view, ILinkItemViewHolderListener listener) {
            super(view);

            cardView = (CardView) view.findViewById(R.id.card_view);

            title = (TextView) view.findViewById(R.id.title);


            btEdit = (ImageButton) view.findViewById(R.id.edit);
            btDel = (ImageButton) view.findViewById(R.id.delete);


            favicon = (ImageView) view.findViewById(R.id.favicon);


            mListener = listener;
            btDel.setOnClickListener(this);
            btEdit.setOnClickListener(this);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // A tap on a row already being removed, which has no position, is ignored.
            if (mListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                int id = v.getId();
                // The buttons are checked by id first. Any other view, such as the row itself,
                // counts as an item click.
                if (R.id.edit == id) {

                    mListener.onEditClick(this);
                } else
                    if (R.id.delete == id) {

                        mListener.onDeleteClick(this);
                    } else {
                        mListener.onItemClick(this);


                    }
            }
        }


    }


    public LinkAdapter(List<LinkItem> items,
                       Context context,
                       ILinkItemListener listener) {
        mItems = items;
        mContext = context;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.link_item, parent, false);

        // Holders report to the adapter rather than to the outer listener, so the adapter can turn
        // positions into items.
        return new ViewHolder(view, this);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        LinkItem link = mItems.get(position);


        holder.title.setText(link.text);


        String faviconUrl = RssFeedHelper.getFaviconUrl(link.link);

        // Visibility is set on every bind because a recycled holder may still be hidden from an
        // earlier failed load.
        if (StringUtils.isNotBlank(faviconUrl)) {
            holder.favicon.setVisibility(View.VISIBLE);
            Picasso.with(NewsApplication.getContext())
                    .load(Uri.parse(faviconUrl))

                    .into(holder.favicon, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {

                            // A failed favicon load collapses the icon instead of leaving an empty
                            // space.
                            holder.favicon.setVisibility(View.GONE);

                        }
                    });
        } else {
            holder.favicon.setVisibility(View.GONE);
        }

    }


    @Override
    public int getItemCount() {
        // A null list is shown as an empty one.
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public void onItemClick(ViewHolder holder) {
        if (mListener != null) {

            // The holder has already rejected NO_POSITION before calling this, so the index is a
            // live one.
            mListener.onItemClick(mItems.get(holder.getAdapterPosition()));
        }
    }

    @Override
    public void onEditClick(ViewHolder holder) {
        if (mListener != null) {

            mListener.onEditClick(mItems.get(holder.getAdapterPosition()));
        }
    }

    @Override
    public void onDeleteClick(final ViewHolder holder) {
        if (mListener != null) {
            // The position is captured now, and undo puts the item back at this same index.
            final int pos = holder.getAdapterPosition();

            // This object is both what undo reinserts and what the listener finally receives to
            // delete.
            final LinkItem linkItem = new LinkItem(mItems.get(pos));
            mItems.remove(pos);
            notifyItemRemoved(pos);

            // The item is removed from the list at once; the listener deletes it only if the undo action was not used
            Snackbar
                    .make(holder.itemView, R.string.card_deleted, Snackbar.LENGTH_LONG)
                    .setAction(android.R.string.cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The item is put back at the captured index. The listener is not
                            // called, because the Snackbar closes with DISMISS_EVENT_ACTION.
                            mItems.add(pos, linkItem);
                            notifyItemInserted(pos);
                        }
                    })
                    .setActionTextColor(mContext.getResources().getColor(R.color.colorAccent))
                    .setCallback(new Snackbar.Callback() {
                        @Override
                        public void onDismissed(Snackbar snackbar, int event) {
                            super.onDismissed(snackbar, event);
                            // Every other way of closing confirms the delete: timeout, a swipe
                            // away, or a newer Snackbar taking its place. For example, deleting
                            // two rows quickly closes the first Snackbar as consecutive and
                            // commits the first delete.
                            if (event != DISMISS_EVENT_ACTION) {
                                mListener.onDeleteClick(linkItem, pos);
                            }
                        }
                    })
                    .show();

        }
    }


    /**
     * This does not notify the RecyclerView, so a refresh has to be requested separately.
     */
    public void setItems(List<LinkItem> items) {
        mItems = items;
    }

    public List<LinkItem> getItems() {
        return mItems;
    }
}
