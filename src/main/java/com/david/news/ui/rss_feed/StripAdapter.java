/*
 * Supplies the tab strip: one text row per name, each bound with the selected state and the accent
 * background when its position equals the current item, and each tap passed to the listener as a
 * position. The owner calls setCurrentItem when the page changes, which redraws every tab so that
 * the old and the new mark both update.
 */
package com.david.news.ui.rss_feed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.david.news.R;
import com.david.news.callbacks.ITabStripListener;

import java.util.ArrayList;

/**
 * The horizontal tab strip above the pages: one tab per page name, the current one marked.
 */
public class StripAdapter extends RecyclerView.Adapter<StripAdapter.ViewHolder> {

    public static final String TAG = StripAdapter.class.getSimpleName();

    private ArrayList<String> mNames;
    private ITabStripListener mListener;
    private int mCurrentItem = 0;

    public StripAdapter(ArrayList<String> names, ITabStripListener listener) {
        mNames = names;
        mListener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final TextView name;

        ViewHolder(View view) {
            super(view);
            name = (TextView) view;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.strip_item, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, not when the holder is made, because holders
                // are reused for other positions; a tap during a pending data change, when the
                // position is NO_POSITION, is dropped.
                if (mListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    mListener.onTabSelected(holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.name.setText(mNames.get(position));
        holder.itemView.setSelected(position == mCurrentItem);
        holder.itemView.setBackgroundResource(position == mCurrentItem ? R.color.colorAccent : R.color.colorPrimaryDark);
    }

    @Override
    public int getItemCount() {
        // A null name list gives an empty strip instead of failing.
        return mNames == null ? 0 : mNames.size();
    }

    public void setCurrentItem(int position) {
        mCurrentItem = position;
        notifyDataSetChanged();
    }
}
