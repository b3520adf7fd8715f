// Stand-in for TapTargetView's TapTarget: the served versions take only AndroidX toolbars, and the
// app passes the support library's Toolbar. It describes one target on a toolbar and its texts.
package com.getkeepsafe.taptargetview;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;

public class TapTarget {

    final Toolbar toolbar;
    final int menuItemId;
    final CharSequence title;
    final CharSequence description;
    int outerCircleColor = android.R.color.black;
    int targetCircleColor = android.R.color.white;
    int textColor = android.R.color.white;
    int titleTextSize = 20;
    int descriptionTextSize = 18;
    boolean cancelable = true;

    private TapTarget(Toolbar toolbar, int menuItemId, CharSequence title, CharSequence description) {
        this.toolbar = toolbar;
        this.menuItemId = menuItemId;
        this.title = title;
        this.description = description;
    }

    public static TapTarget forToolbarNavigationIcon(Toolbar toolbar, CharSequence title, CharSequence description) {
        return new TapTarget(toolbar, View.NO_ID, title, description);
    }

    public static TapTarget forToolbarMenuItem(Toolbar toolbar, int menuItemId, CharSequence title, CharSequence description) {
        return new TapTarget(toolbar, menuItemId, title, description);
    }

    public TapTarget outerCircleColor(int colorRes) {
        outerCircleColor = colorRes;
        return this;
    }

    public TapTarget targetCircleColor(int colorRes) {
        targetCircleColor = colorRes;
        return this;
    }

    public TapTarget textColor(int colorRes) {
        textColor = colorRes;
        return this;
    }

    public TapTarget titleTextSize(int sp) {
        titleTextSize = sp;
        return this;
    }

    public TapTarget descriptionTextSize(int sp) {
        descriptionTextSize = sp;
        return this;
    }

    /**
     * This overlay draws no shadow.
     */
    public TapTarget drawShadow(boolean draw) {
        return this;
    }

    public TapTarget cancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /**
     * The target's view, looked up when needed: the toolbar gets its navigation button and menu
     * only after the tutorial is asked for.
     */
    View findView() {
        if (menuItemId != View.NO_ID) {
            return toolbar.findViewById(menuItemId);
        }
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton && ((ImageButton) child).getDrawable() == toolbar.getNavigationIcon()) {
                return child;
            }
        }
        return null;
    }
}
