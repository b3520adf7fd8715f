/*
 * Callback for showing or hiding a floating action button. A source-only string annotation limits
 * the mode to SHOW or HIDE.
 */
package com.david.news.callbacks;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IFabVisibility {

    /**
     * Checked only by lint at build time; at runtime any String is accepted.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({ SHOW, HIDE })
    public @interface VISIBILITY_MODE {
    }

    /**
     * The stored values are "UP" and "DOWN", not the constant names, so compare against the
     * constants.
     */
    public static final String SHOW = "UP";
    public static final String HIDE = "DOWN";

    public void onFabVisibilityEvent(@VISIBILITY_MODE String type);
}
