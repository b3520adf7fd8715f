/*
 * Tells a listener which tab index was selected.
 */
package com.david.news.callbacks;

public interface ITabStripListener {

    public void onTabSelected(int index);
}
