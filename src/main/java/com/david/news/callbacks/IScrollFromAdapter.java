/*
 * Lets an adapter ask its host to scroll to the top or to a position.
 */
package com.david.news.callbacks;

public interface IScrollFromAdapter {

    public void onGoUp();

    public void moveTo(int pos);
}
