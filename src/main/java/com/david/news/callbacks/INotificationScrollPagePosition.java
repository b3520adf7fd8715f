/*
 * Callback asking a listener to scroll to the page for a category.
 */
package com.david.news.callbacks;

public interface INotificationScrollPagePosition {

    public void onScrollToPage(String category);
}
