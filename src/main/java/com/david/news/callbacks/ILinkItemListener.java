/*
 * Callbacks for clicks on a link item: open it, delete it at a list position, or edit it.
 */
package com.david.news.callbacks;

import com.david.news.my_links.LinkItem;

public interface ILinkItemListener {

    public void onItemClick(LinkItem linkItem);
    public void onDeleteClick(LinkItem linkItem, int position);
    void onEditClick(LinkItem linkItem);
}
