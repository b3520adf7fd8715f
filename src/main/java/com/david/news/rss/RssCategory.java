/*
 * Category keys are strings that start with "rss_" and end with an underscore; RssSourcesManager
 * appends a source index to them to form map keys. intToCategory maps tab indexes 0 to 6 to the
 * seven non-favorite keys. getCategoryPrefix finds which key a longer string starts with.
 * getCategoryName strips the prefix and the final character to get a bare name.
 */
package com.david.news.rss;

import android.support.annotation.Nullable;
import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RssCategory {
    public static final String prefix= "rss_";
    public final static String FAVORITES = "rss_favorites_";
    public final static String FLASH_NEWS = "rss_flash_";
    public final static String HEAD_LINES = "rss_headline_";
    public final static String SPORT = "rss_sport_";
    public final static String FINANCIAL = "rss_financial_";
    public final static String TECHNOLOGY = "rss_technology_";
    public final static String LIFESTYLE= "rss_lifestyle_";
    public final static String OTHERS = "rss_others_";
    /**
     * Equals the number of indexes intToCategory maps; FAVORITES is not among them.
     */
    public final static int COUNT = 7;

    public static int getCategoryCount() {
        return COUNT;
    }

    @Nullable
    public static String intToCategory(int categoryIndex) {
        // Every valid case overwrites this initial value. Indexes outside 0 to 6, such as -1 or 7,
        // return null.
        String res="";
        switch (categoryIndex){
            case 0:
                res = FLASH_NEWS;
                break;

            case 1:
                res = HEAD_LINES;
                break;

            case 2:
                res = SPORT;
                break;

            case 3:
                res = FINANCIAL;
                break;

            case 4:
                res = TECHNOLOGY;
                break;

            case 5:
                res = LIFESTYLE;
                break;

            case 6:
                res = OTHERS;
                break;

            default:
                res = null;
                break;
        }
        return res;
    }

    @Nullable
    public static String getCategoryPrefix(String category) {
        // "rss_sport_3" gives SPORT. Null is returned when no listed key matches, and FAVORITES is
        // never matched. A null category throws NullPointerException.
        String res = null;
        if (category.startsWith(RssCategory.FLASH_NEWS)) {
            res = RssCategory.FLASH_NEWS;
        } else if (category.startsWith(RssCategory.HEAD_LINES)) {
            res = RssCategory.HEAD_LINES;
        } else if (category.startsWith(RssCategory.LIFESTYLE)) {
            res = RssCategory.LIFESTYLE;
        } else if (category.startsWith(RssCategory.FINANCIAL)) {
            res = RssCategory.FINANCIAL;
        } else if (category.startsWith(RssCategory.SPORT)) {
            res = RssCategory.SPORT;
        } else if (category.startsWith(RssCategory.TECHNOLOGY)) {
            res = RssCategory.TECHNOLOGY;
        } else if (category.startsWith(RssCategory.OTHERS)) {
            res =RssCategory.OTHERS;
        }
        return res;
    }

    /**
     * Drops the four-character "rss_" prefix and the last character, so "rss_sport_" becomes
     * "sport". Strings without the prefix come back unchanged.
     */
    public static String getCategoryName(String category) {
        if (category.startsWith(prefix)) {
            int last = category.length() - 1;
            category = category.substring(4, last);
        }
        return category;
    }

    /**
     * Source-retention string typedef that lets lint check that annotated values are one of these
     * eight keys.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({FAVORITES, FLASH_NEWS, HEAD_LINES, TECHNOLOGY, LIFESTYLE, FINANCIAL, SPORT, OTHERS})
    public @interface RSS_KEY_CATEGORY {
    }
}
