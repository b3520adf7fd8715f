/*
 * Holds the app's custom messaging permission name as a string constant.
 */
package com.david.news;

@SuppressWarnings("all")
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.david.news.permission.C2D_MESSAGE";
    }
}
