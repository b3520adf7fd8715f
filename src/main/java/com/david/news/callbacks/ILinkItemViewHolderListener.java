/*
 * Holder-level form of the link item clicks, which passes the adapter's view holder instead of the
 * item.
 */
package com.david.news.callbacks;

import com.david.news.ui.my_links.LinkAdapter;

public interface ILinkItemViewHolderListener {

    public void onItemClick(LinkAdapter.ViewHolder holder);

    public void onDeleteClick(LinkAdapter.ViewHolder holder);

    void onEditClick(LinkAdapter.ViewHolder holder);
}
