/*
 * Static helpers that turn feed item fields into display values. They extract a link from the
 * description HTML, build a share intent, derive a source label and a favicon URL from the item
 * link, and produce a relative time string. getDate tries a fixed list of date patterns in order,
 * and getTimeAsStrFormat falls back to it when no parsed Date is supplied. The methods keep no
 * state; the only shared data are the favicon prefix constant and the pattern array.
 */
package com.david.news.rss.Helper;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.david.news.rss.model.RssFeedItem;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class RssFeedHelper {

    public final static String TAG = "RssFeedHelper";
    public final static String GOOGLE_FAVICONS_TOOL = "https://www.google.com/s2/favicons?domain=";
    /**
     * getDate tries these in this order with Locale.US, and the first pattern that parses wins.
     * SimpleDateFormat.parse reads only a prefix of the string, so text in the first pattern
     * followed by seconds and a zone matches it. The trailing seconds and zone are ignored, and
     * the time is taken in the default time zone.
     */
    private static String[] arrTimeFormat = {"EEE, dd MMM yyyy HH:mm", "yyyy-MM-dd'T'HH:mm",
            "EEE dd MMM yyyy HH:mm", "EEE,dd MMM yyyy HH:mm", "EEE,dd-MMM-yyyy HH:mm",
            "yyyy-MM-dd'T'HH:mm:ss", "yyMMddHHmmss", "EEE, MMM d, ''yy", "MM-dd-yyyy HH:mm"};

    /**
     * Returns the href of the first anchor in the description HTML that carries one, or an empty
     * string when no such anchor exists.
     */
    public static String getFeedItemUrl(RssFeedItem feedItem) {
        String res = "";
        Document doc = Jsoup.parse(feedItem.mDescription);
        Element link = doc.select("a[href]").first();
        if (link != null) {
            res = link.attr("href");
        }
        return res;
    }

    /**
     * Starts the chooser from fromActivity when it is non-null, otherwise from fromFragment. With
     * both null the intent is built but nothing is started.
     */
    public static void shareItem(Activity fromActivity, Fragment fromFragment, RssFeedItem feedItem) {
        // Create intent to show chooser
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, feedItem.mLink);
        share.putExtra(Intent.EXTRA_SUBJECT, feedItem.mTitle);
        // This replaces the EXTRA_TEXT value set just before, so the shared text is the fixed
        // Hebrew prefix, a newline, then the link.
        share.putExtra(Intent.EXTRA_TEXT, " שותף באמצעות אפליקצית מבזקונים. \n" + feedItem.mLink);

        // Create chooser
        if (fromActivity != null) {
            fromActivity.startActivity(Intent.createChooser(share, "שתף באמצעות"));
        } else if (fromFragment != null){
            fromFragment.startActivity(Intent.createChooser(share, "שתף באמצעות"));
        }

    }

    /**
     * Returns an empty string for a blank link. Otherwise it lower-cases the link and tests
     * substrings in order, and the first match wins. Order matters where one substring is
     * contained in another: the regional variant of one outlet is tested before its general
     * substring. Two different substrings map to the same label.
     */
    public static String getFeedItemChannel(String itemLink) {
        String strChannel = "";
        if (StringUtils.isBlank(itemLink)) {
            return strChannel;
        }

        String link = itemLink.toLowerCase();
        if (link.contains("ynet.co")) {
            strChannel = "Ynet";

        } else if (link.contains("israelhayom.co")) {
            strChannel = "ישראל היום";

        } else if (link.contains("walla.co")) {
            strChannel = "וואלה";

        } else if (link.contains("nrg.co")) {
            strChannel = "NRG";

        } else if (link.contains("haaretz")) {
            strChannel = "הארץ";

        } else if (link.contains("inn.co")) {
            strChannel = "ערוץ 7";

        } else if (link.contains("rotter")) {
            strChannel = "רוטר";

        } else if (link.contains("espn")) {
            strChannel = "ESPN";

        } else if (link.contains("cnn")) {
            strChannel = "CNN";

        } else if (link.contains("www.nba")) {
            strChannel = "NBA.com";

        } else if (link.contains("mymoney")){
            strChannel = "נענע 10";

        } else if (link.contains("nana10.co")) {
            strChannel = "נענע 10";

        } else if (link.contains("one.co")) {
            strChannel = "ONE";

        } else if (link.contains("bizportal")) {
            strChannel = "ביזפורטל";

        } else if (link.contains("techonline")) {
            strChannel = "New-Techonline";

        } else if (link.contains("geektime.co.il")) {
            strChannel = "גיקטיים";

        } else if (link.contains("pcworld")) {
            strChannel = "PCWorld";

        } else if (link.contains("cnet")) {
            strChannel = "Cnet";

        } else if (link.contains("calcalist.co")) {
            strChannel = "כלכליסט";

        } else if (link.contains("mako.co")) {
            strChannel = "מאקו";

        } else if (link.contains("tgspot.co")) {
            strChannel = "TGspot";

        } else if (link.contains("gadgety")) {
            strChannel = "גאדג'טי";

        } else if (link.contains("iopanel")) {
            strChannel = "IOPanel";

        } else if (link.contains("scientificamerican.com")) {
            strChannel = "Scientific American";

        } else if (link.contains("techcrunch")) {
            strChannel = "Tech Crunch";

        } else if (link.contains("reuters")) {
            strChannel = "Reuters";

        } else if (link.contains("jpost.com")) {
            strChannel = "Jerusalem Post";
        } else if (link.contains("themarker")) {
            strChannel = "דה מרקר";
        } else if (link.contains("globes.co")) {
            strChannel = "גלובס";
        } else if (link.contains("hayadan.")) {
            strChannel = "הידען";
        } else if (link.contains("kikar.co")) {
            strChannel = "כיכר השבת";
        } else if (link.contains("laptopmag")) {
            strChannel = "Laptop Mag";
        } else if (link.contains("gsmarena")) {
            strChannel = "GSM Arena";
        } else if (link.contains("androidpolice")) {
            strChannel = "Android Police";
        } else if (link.contains("uk.businessi")) {
            strChannel = "Business Insider - UK";
        } else if (link.contains("businessinsider")) {
            strChannel = "Business Insider";
        } else if (link.contains("protocol.co.il")) {
            strChannel = "פרוטוקול";
        }
        else {
            try {
                URL tempUrl = new URL(link);
                strChannel = tempUrl.getHost();
                if (strChannel.startsWith("www.")) {
                    strChannel = strChannel.substring(4);
                }
                strChannel = strChannel.trim();
            } catch (MalformedURLException e) {
                strChannel = "";
                e.printStackTrace();
            }
        }
        return strChannel;
    }

    /**
     * Appends the host of itemLink to the favicon service prefix, with one source substring forced
     * to a fixed host. Unlike getFeedItemChannel, the link is not lower-cased. A blank or
     * malformed link gives an empty string.
     */
    public static String getFaviconUrl(String itemLink) {
        String res = "";
        if (StringUtils.isBlank(itemLink)) {
            return res;
        }

        if (itemLink.contains("laptopmag")) {
            res = GOOGLE_FAVICONS_TOOL + "www.laptopmag.com";
        } else {
            try {
                URL tempUrl = new URL(itemLink);
                res = GOOGLE_FAVICONS_TOOL + tempUrl.getHost();
            } catch (MalformedURLException e) {
                res = "";
                e.printStackTrace();
            }
        }
        return res;
    }

    /**
     * A supplied date is used as is; strDate is parsed only when date is null. A blank strDate
     * returns an empty string even when date is set, and an unparseable strDate also returns an
     * empty string.
     */
    public static String getTimeAsStrFormat(Date date, String strDate) {
        String res = "";
        Date tempSrcDate;
        if (StringUtils.isBlank(strDate)) {
            return res;
        }

        if (date == null) {
            tempSrcDate = RssFeedHelper.getDate(strDate);
        } else {
            tempSrcDate = date;
        }

        if (tempSrcDate == null) {
            return res;
        }

        String strHour;
        String dayOfWeek = null;
        long diffInMilli;

        Calendar currentTime = Calendar.getInstance();
        Calendar rssFeedTime = Calendar.getInstance();
        rssFeedTime.setTime(tempSrcDate);
        long millisecondsCurrent = new Date().getTime();
        long millisecondsDate = tempSrcDate.getTime();
        // toMinutes truncates, so 9 minutes 59 seconds counts as 9. A future time gives a negative
        // difference, which falls into the under-ten-minutes branch below.
        long diffMin = TimeUnit.MILLISECONDS.toMinutes(millisecondsCurrent - millisecondsDate);
        // day-of-month comparisons below are only meaningful within the same month
        boolean sameMonth = currentTime.get(Calendar.YEAR) == rssFeedTime.get(Calendar.YEAR)
                && currentTime.get(Calendar.MONTH) == rssFeedTime.get(Calendar.MONTH);

        if (diffMin < 10) {
            res = "עכשיו";
        } else {
            // On the same calendar day, an equal hour returns one fixed label. An hour-of-day
            // difference of one picks between two labels by minute: at 14:20, an item at 13:40
            // gets the first label and one at 13:10 the second. Any other same-day time gets the
            // today label plus the hour.
            if (sameMonth && currentTime.get(Calendar.DAY_OF_MONTH) == rssFeedTime.get(Calendar.DAY_OF_MONTH)) {
                if (currentTime.get(Calendar.HOUR_OF_DAY) == rssFeedTime.get(Calendar.HOUR_OF_DAY)) {
                    return "לפני כשעה";
                }
                if (currentTime.get(Calendar.HOUR_OF_DAY) - rssFeedTime.get(Calendar.HOUR_OF_DAY) == 1) {
                    return currentTime.get(Calendar.MINUTE) < rssFeedTime.get(Calendar.MINUTE) ?
                            "לפני כשעה" : "לפני כשעתיים";
                }
                dayOfWeek = "היום";

            } else if (sameMonth && (currentTime.get(Calendar.DAY_OF_MONTH) - rssFeedTime.get(Calendar.DAY_OF_MONTH)) == 1) {
                dayOfWeek = "אתמול";
            }

            // Both formats use the default locale. Older items, including those from other months
            // or years, show hour:minute, a dash, then day/month with no year.
            if (dayOfWeek != null) {
                // return relative day with hour
                SimpleDateFormat newDateFormat = new SimpleDateFormat("- HH:mm", Locale.getDefault());
                strHour = newDateFormat.format(tempSrcDate);
                res = dayOfWeek + " " + strHour;
            } else {
                // return date with slash '/'
                SimpleDateFormat newDateFormat = new SimpleDateFormat("HH:mm - dd/MM", Locale.getDefault());
                res = newDateFormat.format(tempSrcDate);
            }
        }
        return res;
    }


    /**
     * Builds a fresh formatter for each attempt and returns the first successful parse. Returns
     * null when every pattern fails; a null input also ends as null, because each parse throws and
     * the exception is caught.
     */
    @Nullable
    public static Date getDate(String date) {
        Date res = null;
        for (String format : arrTimeFormat) {
            try {
                DateFormat formatter = new SimpleDateFormat(format, Locale.US);
                res = formatter.parse(date);
                break;
            } catch (Exception e) {
                // try the next format
            }
        }
        return res;
    }


}
